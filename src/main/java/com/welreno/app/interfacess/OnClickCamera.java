/*
 * Single callback taking an int flag; its method shares the interface's name.
 */
package com.welreno.app.interfacess;

public interface OnClickCamera {

    public void OnClickCamera(int flag);
}
