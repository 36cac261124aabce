/*
 * Callbacks for a scroll offset change and for reaching the last point.
 */
package com.welreno.app.interfacess;

public interface ScrollViewListener {
    void onScrollChanged(int scrollDiff);

    void onLastPoint();


}
