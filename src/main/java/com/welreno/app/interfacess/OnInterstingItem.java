/*
 * Two callbacks, each passing an int flag, for the alert and save-profile actions.
 */
package com.welreno.app.interfacess;

public interface OnInterstingItem {

     void OnInterstingItemClickForAlerrt(int flag);
     void OnInterstingItemClickForSaveProfile(int flag);

}
