// Stand-in for the publisher's SDK (com.mobilegames.sdk), which no registry serves: only what the app calls.
// No screens and no network: each call is logged under the tag "MobileGamesSDK", sign-in answers with
// the account a run or a test set, and payment always answers unpaid.
package com.mobilegames.sdk;

import android.app.Activity;
import android.util.Log;

import com.mobilegames.sdk.base.entity.UserInfo;

import java.util.Arrays;
import java.util.UUID;

public final class MobileGamesPlatform {
    private static final String TAG = "MobileGamesSDK";
    private static MobileGamesPlatformInterface platformInterface;
    private static UserInfo signedInUser;

    private MobileGamesPlatform() {
    }

    /** The account the next login or switch signs in; null plays a cancelled login. */
    public static void setSignedInUser(UserInfo user) {
        signedInUser = user;
    }

    /** The game's interface, for a test to play the SDK's other answers. */
    public static MobileGamesPlatformInterface getMobileGamesPlatformInterfaceImpl() {
        return platformInterface;
    }

    public static void setMobileGamesPlatformInterfaceImpl(MobileGamesPlatformInterface impl) {
        platformInterface = impl;
    }

    public static void init(Activity activity) {
        log("init");
    }

    public static void login(Activity activity, int loginType) {
        log("login", loginType);
        platformInterface.reloadGame(signedInUser);
    }

    public static void switchUser(Activity activity) {
        log("switchUser");
        platformInterface.reloadGame(signedInUser);
    }

    public static void toGoogleBillPayPage(Activity activity, final int requestCode, final String productId,
                                           final CurrencyCode currency, final double amount, final int count) {
        platformInterface.getExtendValue(new MobileGamesCallback() {
            @Override
            public void success(String extendValue) {
                log("toGoogleBillPayPage", requestCode, productId, currency, amount, count, extendValue);
            }
        });
        platformInterface.paymentCallback("google", 1, "payment cancelled: no billing service here");
    }

    public static void shareByFacebook(Activity activity, String link, String picture, String name,
                                       String caption, String description) {
        log("shareByFacebook", link, picture, name, caption, description);
        platformInterface.fbRequestCallback(0, -1, UUID.randomUUID().toString());
    }

    public static void setUserInfo(String serverId, String serverName, String serverType, String userName,
                                   String roleId) {
        log("setUserInfo", serverId, serverName, serverType, userName, roleId);
    }

    public static void trackEvent(Activity activity, int eventType, String eventName, String value, String extra) {
        log("trackEvent", eventType, eventName, value, extra);
    }

    public static void trackOnCreate(Activity activity) {
        log("trackOnCreate");
    }

    public static void trackOnStart(Activity activity) {
        log("trackOnStart");
    }

    public static void trackOnRestart(Activity activity) {
        log("trackOnRestart");
    }

    public static void trackOnResume(Activity activity) {
        log("trackOnResume");
    }

    public static void trackOnPause(Activity activity) {
        log("trackOnPause");
    }

    public static void trackOnStop(Activity activity) {
        log("trackOnStop");
    }

    public static void trackOnDestroy(Activity activity) {
        log("trackOnDestroy");
    }

    public static void destroy(Activity activity) {
        log("destroy");
    }

    public static void openCustomerService(Activity activity) {
        log("openCustomerService");
    }

    public static void openBindFunction(Activity activity) {
        log("openBindFunction");
    }

    public static void showMenu(Activity activity, int position, boolean isProduction) {
        log("showMenu", position, isProduction);
    }

    private static void log(String call, Object... args) {
        Log.i(TAG, call + " " + Arrays.toString(args));
    }
}
