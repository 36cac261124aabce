/*
 * Public fields for one matched user's profile, read and written directly with no accessors or
 * checks. Every String starts null except strCardtype, which starts empty; isTutplay starts false
 * and compatibility 0.
 */
package com.welreno.app.getset;

public class MatchedUserProfileItem {

    public String user_name;

    public String user_fb_id;
    public String email;
    public String dob;
    public String gender;
    public String profile_pic;

    /**
     * Four more image names, kept apart from profile_pic.
     */
    public String image1;
    public String image2;
    public String image3;
    public String image4;

    public String location;
    public String location_radius;

    public String about_me;
    public String education;
    public String looking_for;
    public String iam_here_to;
    public String height;
    public String work;

    public String occupation;
    public String kids;
    public String activities;
    public String brain;
    public String fav_sport_team_1;
    public String fav_sport_team_2;
    public String fav_sport_team_3;
    public String fav_sport_team_4;

    /**
     * Each range is one string; nothing here splits or parses it.
     */
    public String age_range;
    public String height_range;

    public String profile_video,strthumbnailpic;

    public   String strCardtype = "";
    public boolean isTutplay = false;

    public int compatibility = 0;

}
