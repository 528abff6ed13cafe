/*
 * Holds the shared strings and numbers for the game shell. The `SDK_*` values are the
 * `functionType` names that `JSInterface` matches against the JSON the page sends.
 */
package com.torderex.ezbkm.oas.android;

/**
 * Application static constant
 *
 */
public class AppConstant {

    /**
     * Taken from the build configuration. `GameShellActivity` adds `&uid=` to it to build the page
     * address, and compares its scheme and host to decide which links stay inside the WebView.
     */
    public static final String GAME_URL = BuildConfig.GAME_URL;
    public static final String SERVER_TYPE_ANDROID = "android";
    public static final int SPLASH_DEPLOY_TIMES = 3000;
    public static final String SDK_FACEBOOK_APP_URL = "https://www.facebook.com/example.game.page/";



    //SDK related:
    public static final String SDK_FUNC_TYPE = "functionType";
    /**
     * The switch in `JSInterface` compares these values exactly and is case-sensitive, so the page
     * must send each name spelled as shown or the call is silently ignored.
     */
    public static final String SDK_LOGIN = "login";
    public static final String SDK_ADD_PLAYER = "addPlayerInfo";
    public static final String SDK_PAY = "pay";
    public static final String SDK_CONNECT_KE_FU = "connectKeFu";
    public static final String SDK_SWITCH_ACCOUNT = "switchAccount";
    public static final String SDK_BIND_OPENID = "bindOpenId";
    public static final String SDK_SHARE_FACEBOOK = "shareByFacebook";
    public static final String SDK_TRACK_ROLE_LEVEL = "trackRoleLevel";
}
