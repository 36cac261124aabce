/*
 * Keeps the app's per-user settings and profile values in one private SharedPreferences file, as
 * strings, booleans and one int, each under its own fixed key. The constructor opens the file and
 * creates one editor that every setter shares. Each setter commits right after its put, so the
 * value is written before the call returns. Getters read straight from the preferences and return
 * a fixed default when a key was never written: an empty string, 0 or false, except the sound,
 * push, matching-tutorial and confirmation flags, which default to true.
 */
package com.welreno.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SessionManager {

    private static final String PREF_NAME = "session_Slidndir";
    /**
     * Read side of the file. Getters go through it, so they see what any setter has committed.
     */
    SharedPreferences pref;
    /**
     * One editor is kept for the life of this object and reused by all setters. Since each put is
     * followed by commit, no change waits in it between calls.
     */
    SharedPreferences.Editor editor;
    Context context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManager(Context context) {
        this.context = context;
        // Private mode, so only this app can read the file. The file name is the
        // storage key, so renaming it leaves earlier saved values behind in the old file.
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //Tutorial play
    public void setTutorialPlay(String istutplay) {
        editor.putString("tutorial_play", istutplay);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is not checked here.
        editor.commit();
    }


    public String getTutorialPlay() {
        // Returns an empty string when nothing was saved, which callers cannot tell apart from a
        // saved empty value.
        return pref.getString("tutorial_play", "");
    }

    //SEt DEvicetoken

    public void setDeviceToken(String token) {
        // The token lives under the key "regId", which getDeviceToken reads back with an
        // empty-string default.
        editor.putString("regId", token);
        editor.commit();
    }

    //is usre wnat to get loc

    public boolean isYouWantToGetLoc() {
        // Returns false until setYouWantToGetLoc has stored a value.
        return pref.getBoolean("isYouWantToGetLoc", false);
    }

    public void setYouWantToGetLoc(boolean isUserWantFetchlocation) {
        editor.putBoolean("isYouWantToGetLoc", isUserWantFetchlocation);
        editor.commit();
    }

    public String getDeviceToken() {
        return pref.getString("regId", "");
    }

    //Facebook id
    public void setFacebookId(String facebookId) {
        editor.putString("facebookId", facebookId);
        editor.commit();
    }

    public String getFacebookId() {
        return pref.getString("facebookId", "");
    }

    //For opponer faceboo id
    public void setOpponentFacebookId(String fbId) {
        editor.putString("facebookIdOppo", fbId);
        editor.commit();

        // TextUtils.isEmpty is true for both null and "", so clearing the opponent id also blanks
        // the stored opponent picture and the picture cannot outlive the id.
        if (TextUtils.isEmpty(fbId)) {
            setOppoPPic("");
        }
    }

    public String getOpponentFacebookId() {
        return pref.getString("facebookIdOppo", "");
    }

    //firstName
    public void setFirsName(String firstname) {
        editor.putString("first_name", firstname);
        editor.commit();
    }

    public String getFirsName() {
        return pref.getString("first_name", "");
    }

    //Email
    public void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public String getEmail() {
        return pref.getString("email", "");
    }

    //Last count
    public void setMyLastCount(int count) {
        // The only int value in the file. getMyLastCount returns 0 when it was never set.
        editor.putInt("lastCount", count);
        editor.commit();
    }

    public int getMyLastCount() {
        return pref.getInt("lastCount", 0);
    }

    //Date of birth

    public void setDob(String DOB) {
        editor.putString("dob", DOB);
        editor.commit();
    }

    public String getDob() {
        return pref.getString("dob", "");
    }

    //Gender
    public void setGender(String gender) {
        editor.putString("gender", gender);
        editor.commit();
    }

    public String getGender() {
        return pref.getString("gender", "");
    }

    //Profile PIc
    public void setPPic(String profilPic) {
        editor.putString("pro_pic", profilPic);
        editor.commit();
    }

    public String getPPic() {
        return pref.getString("pro_pic", "");
    }
    public void setOppoPPic(String profilPic) {
        editor.putString("oppo_pro_pic", profilPic);
        editor.commit();
    }

    public String getOppoPPic() {
        return pref.getString("oppo_pro_pic", "");
    }

    //Brain type
    public void setBrainType(String brainType) {
        // The key "braintype12" must stay as written to keep reading saved values.
        editor.putString("braintype12", brainType);
        editor.commit();
    }

    public String getBrainType() {
        return pref.getString("braintype12", "");
    }

    //loking for
    public void setLookingFor(String looking_for) {
        editor.putString("looking_for", looking_for);
        editor.commit();
    }

    public String getLookingFor() {
        return pref.getString("looking_for", "");
    }

    //i am here to

    public void setIamhereto(String i_am_here) {
        editor.putString("Iamhereto", i_am_here);
        editor.commit();
    }

    public String getIamhereto() {
        return pref.getString("Iamhereto", "");
    }

    //user Activities
    public void setActivities(String activities) {
        editor.putString("activities", activities);
        editor.commit();
    }

    public String getActivities() {
        return pref.getString("activities", "");
    }


    //set User Works
    public void setWork(String works) {
        editor.putString("work", works);
        editor.commit();
    }

    /**
     * Location text is stored under "loc" exactly as given; no format is checked.
     */
    public String getLoc() {
        return pref.getString("loc", "");
    }

    public void setLoc(String loc) {
        editor.putString("loc", loc);
        editor.commit();
    }

    public String getWork() {
        return pref.getString("work", "");
    }

    //User education
    public void setEdu(String edu) {
        editor.putString("education", edu);
        editor.commit();
    }

    public String getEdu() {
        return pref.getString("education", "");
    }

    //Is Usre Notification recived
    public void setIsNotficationReceived(boolean notficationReceived) {
        editor.putBoolean("isnotification_recived", notficationReceived);
        editor.commit();
    }

    public boolean getIsNotficationReceived() {
        return pref.getBoolean("isnotification_recived", false);
    }

    //Is USer signedUp
    public void setSignedUp(boolean signedup) {
        // Stored under the key "isusersignin", which getSignedUp reads. Both methods must use the
        // same key, or the flag reads back as false.
        editor.putBoolean("isusersignin", signedup);
        editor.commit();
    }

    public boolean getSignedUp() {
        return pref.getBoolean("isusersignin", false);
    }

    //User MsgJsonData
    public void setMsgJsonData(String msgJsonsonData) {
        // The JSON is kept as a plain string. Parsing it and handling the empty default are left
        // to the caller.
        editor.putString("msgjsondata", msgJsonsonData);
        editor.commit();
    }

    public String getMsgJsonData() {
        return pref.getString("msgjsondata", "");
    }

    //User profile json
    public void setProfileJson(String jsonData) {
        // Stored as raw text under "profile_jsondata" and read back unchanged by getProfileJson.
        editor.putString("profile_jsondata", jsonData);
        editor.commit();
    }


    public String getAccesstoken() {
        return pref.getString("accesstoken", "");
    }

    public void setAccessToken(String accesstoken) {
        editor.putString("accesstoken", accesstoken);
        editor.commit();
    }

    public String getProfileJson() {
        return pref.getString("profile_jsondata", "");
    }

    //Is clear up to match
    public void setIsClearUptoMatch(boolean isclear) {
        editor.putBoolean("setIsClear", isclear);
        editor.commit();
    }

    public boolean getIsClearUptoMatch() {
        return pref.getBoolean("setIsClear", false);
    }

    //is Sound enable
    public void setSoundEnable(boolean issoundenable) {
        editor.putBoolean("issoundenable", issoundenable);
        editor.commit();
    }

    public boolean getSoundEnable() {
        // Defaults to true, so sound counts as on until false has been saved.
        return pref.getBoolean("issoundenable", true);
    }

    //is Push enable
    public void setPushEnable(boolean ispushenable) {
        editor.putBoolean("ispushenable", ispushenable);
        editor.commit();
    }

    public boolean getPushEnable() {
        // Like sound, push counts as enabled until it is explicitly turned off.
        return pref.getBoolean("ispushenable", true);
    }


    //Matching tutorail ins how or not
    public void setMatchingTutPlay(boolean istutplay) {
        editor.putBoolean("ismatchingtutplay", istutplay);
        editor.commit();
    }

    public boolean getMatchingTutPlay() {
        // Defaults to true, so the matching tutorial counts as due until false is stored.
        return pref.getBoolean("ismatchingtutplay", true);
    }

    //Confirmation show
    public void setConfirmationShow(boolean show) {
        editor.putBoolean("confirmationshow", show);
        editor.commit();
    }

    public boolean getConfirmationShow() {
        // Defaults to true until setConfirmationShow(false) is saved.
        return pref.getBoolean("confirmationshow", true);
    }


    //is first time listener start

    public void setListenerFirstTime(boolean firstTime) {
        editor.putBoolean("listenerfirsttime", firstTime);
        editor.commit();
    }

    public boolean getListenerFirstTime() {
        // Unlike the flags above, this one defaults to false.
        return pref.getBoolean("listenerfirsttime", false);
    }

    //Is service started
    public void setIsServiceStarted(boolean serviceStarted) {
        editor.putBoolean("isservicestarted", serviceStarted);
        editor.commit();
    }

    public boolean getIsServiceStarted() {
        // This is only a saved flag. Nothing here checks whether a service is running, so the
        // value is whatever was last stored.
        return pref.getBoolean("isservicestarted", false);
    }

    //Save BecameFroundTime 
    public void setBacameForgroundTime(String time) {
        // The time is kept as the caller's string with no format applied; getBacameForgroundTime
        // returns "" before the first save.
        editor.putString("BacameForgroundTime", time);
        editor.commit();
    }

    public String getBacameForgroundTime() {
        return pref.getString("BacameForgroundTime", "");
    }


}
