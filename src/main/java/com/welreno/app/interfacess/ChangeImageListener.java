/*
 * Callback pair that receives a clicked view id or an image position.
 */
package com.welreno.app.interfacess;

public interface ChangeImageListener {

      void clickListener(int viewId);
      void changeCurrentImage(int pos);

}
