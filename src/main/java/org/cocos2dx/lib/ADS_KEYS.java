/*
 * Collects the app, ad-unit and first-splash identifiers as static final String constants, so
 * other classes read them without creating an instance.
 */
package org.cocos2dx.lib;

public class ADS_KEYS 
{
    public static final String appid = "YOUR_APP_ID";    
    public static final String appKey = "YOUR_APP_KEY";
    public static final String banner_key = "YOUR_BANNER_KEY";
    public static final String reward_key = "YOUR_REWARD_KEY";
    public static final String splash_key = "YOUR_SPLASH_KEY";
    public static final String interstial_key = "YOUR_INTERSTITIAL_KEY";

    public static final String first_splash_appID = "YOUR_FIRST_SPLASH_APP_ID";
    public static final String first_splash_slotID = "YOUR_FIRST_SPLASH_SLOT_ID";
    public static final String first_splash_sourceID = "YOUR_FIRST_SPLASH_SOURCE_ID";
    

}
