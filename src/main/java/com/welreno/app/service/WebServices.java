/*
 * Holds the server's base URLs and the query strings that pick each endpoint, as public static
 * strings shared across the app. The API base ends in "?", so a caller builds a request URL by
 * appending one of these strings, each a model and type pair, as its query. The fields are not
 * final, so code anywhere can reassign them at runtime.
 */
package com.welreno.app.service;

public class WebServices {
    /**
     * Ends in "?", so the endpoint string appended to it becomes the query without a separator
     * being added.
     */
    public static String SlinderBaseUrl = "https://api.datingapp.example/web-services/index.php?";
    /**
     * Ends in "/", so a media file name can be appended straight after it.
     */
    public static String SlinderMediaBaseUrl = "https://api.datingapp.example/web-services/media/";

    public static String checkPhone = "model=user&type=checkPhone";
    public static String sendPhoneCode = "model=user&type=sendPhoneCode";
    public static String loginPhone = "model=user&type=loginPhone";
    public static String checkPhoneCode = "model=user&type=checkPhoneCode";
    public static String requestMailCode = "model=user&type=requestMailCode";
    public static String checkEmailCode = "model=user&type=checkEmailCode";
    public static String changePassword = "model=user&type=changePassword";
    public static String login = "model=user&type=login";
    public static String savedevicetoken = "model=user&type=save-device-token";
    public static String fetchMatchedUser = "model=match&type=fetch-matched-profiles";
    public static String fetchMatchedUserTest = "model=testmatch&type=fetch-matched-profiles-test";
    public static String dislikeuser = "model=dislike&type=dislike-user";
    public static String declineFriendrequest = "model=friend&type=accept-decline-friend-request";
    public static String sendFriendrequest = "model=friend&type=send-friend-request";
    public static String fetchFriends = "model=friend&type=fetch-friends-list";
    public static String moveusertopermanent = "model=friend&type=move-users-to-permanent-list";
    public static String fetchenduserdetail = "model=user&type=get-end-user-details";
    public static String sendchatmessage = "model=chat&type=new-message-received";
    public static String registerNewUser = "model=user&type=registernewuser";
    public static String upLoadfile = "model=user&type=upload-file";
    /**
     * Both upload services post to the base URL followed by this string, which becomes the query
     * model=user&type=upload-profile-video.
     */
    public static String uploadProfileVideo = "model=user&type=upload-profile-video";
    public static String save_user_activities = "model=user&type=save-user-activities";
    public static String req_new_activities = "model=user&type=request-new-activities";
    public static String getFirebaseAuthToken = "model=user&type=getFirebaseAuthToken";
    public static String save_user_profile = "model=user&type=update-profile";
    public static String setuserloc = "model=user&type=set-user-location";
    public static String logoutacct = "model=user&type=logout";
    public static String deleteaccount = "model=user&type=delete-account";
    public static String fetchuserdetail = "model=user&type=get-user-details";
    public static String reportuser = "model=report&type=report-user";
    public static String blockuserapi = "model=user&type=block-user";
    public static String fetchUserQuizs = "model=quiz&type=fetch-user-quiz";
    public static String saveUserQuizs = "model=quiz&type=save-user-quiz";
}
