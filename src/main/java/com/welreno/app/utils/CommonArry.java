package com.welreno.app.utils;

import java.util.ArrayList;

/**
 * Static state shared between screens.
 */
public class CommonArry {

    public static boolean isfromProfileScreen = false;
    public static boolean isfromSplashScreen = false;
    public static boolean isfromPhoneLogin = false;
    public static boolean isfromPhoneRegScreen = false;
    public static boolean iswanttomoveback = false;
    // Facebook-login images of the signed-in user
    public static ArrayList<String> fbimages = new ArrayList<>();
    // Images of the profile shown full screen, and the index of the one shown
    public static ArrayList<String> images = new ArrayList<>();
    public static int profile_image_position = 0;
    // Profile card slot the picker was opened for
    public static int card_pos = 0;
    // Path or URL of the profile video
    public static String videPath = "";
    // Set by the video picker on its way back to the profile screen
    public static String isfrom = "";
}
