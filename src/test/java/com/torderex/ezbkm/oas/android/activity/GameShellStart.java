package com.torderex.ezbkm.oas.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.mobilegames.sdk.MobileGamesPlatform;
import com.mobilegames.sdk.base.entity.UserInfo;
import com.torderex.ezbkm.oas.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app the way this machine hosts it (README): GameShellActivity launched by Robolectric
 * with the SDK stand-in's account signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShellStart {

    /**
     * Gives the package a signing certificate, as a signed install would, signs the stand-in's
     * account in (null plays a cancelled login) and launches the activity to its resumed state.
     */
    static ActivityController<GameShellActivity> launch(UserInfo account) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the certificate is already there when the activity
        // starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
        // Must come before setup(): login runs during the launch and signs in whatever account is
        // set at that moment.
        MobileGamesPlatform.setSignedInUser(account);
        // setup() runs create, start, postCreate, resume and visible, so the login and the first
        // page load have already happened when it returns.
        return Robolectric.buildActivity(GameShellActivity.class).setup();
    }

    @Test
    public void start() {
        GameShellActivity activity = launch(new UserInfo("10001", "player")).get();
        WebView webView = activity.findViewById(R.id.x5_webview);
        System.out.println("GameShellActivity loaded " + shadowOf(webView).getLastLoadedUrl());
    }
}
