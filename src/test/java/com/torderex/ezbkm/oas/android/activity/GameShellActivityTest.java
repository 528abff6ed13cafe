/*
 * Drives GameShellActivity under Robolectric and checks its work through three outputs: the SDK
 * calls logged under the tag "MobileGamesSDK", the toasts, and the WebView shadow (loaded URL,
 * evaluated JavaScript, registered clients and the "JSInterface" bridge). Each test first calls
 * launch, which sets the signed-in account and takes the activity to its resumed state. During
 * that launch the SDK's login answers through reloadGame with that account. Game requests arrive
 * as JSON strings passed to JSinvoke, as page JavaScript would send them. SDK results are played
 * by calling the interface registered with MobileGamesPlatform, so static state set in one step,
 * such as the signed-in account, shapes the next reload.
 */
package com.torderex.ezbkm.oas.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mobilegames.sdk.MobileGamesPlatform;
import com.mobilegames.sdk.MobileGamesPlatformInterface;
import com.mobilegames.sdk.base.entity.FBPageInfo;
import com.mobilegames.sdk.base.entity.FriendInfo;
import com.mobilegames.sdk.base.entity.UserInfo;
import com.torderex.ezbkm.oas.android.AppConstant;
import com.torderex.ezbkm.oas.android.JSInterface;
import com.torderex.ezbkm.oas.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs (../shared/JOBS.md), each from a launched GameShellActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameShellActivityTest {

    /**
     * The controller is kept so that a test can step the lifecycle (pause, stop, destroy) after
     * launch.
     */
    private ActivityController<GameShellActivity> controller;
    private GameShellActivity activity;
    private WebView webView;

    /**
     * A null account makes login answer reloadGame(null), which
     * cancelledSignInShowsNoticeAndNoPage treats as a cancelled sign-in.
     */
    private void launch(UserInfo account) {
        controller = GameShellStart.launch(account);
        activity = controller.get();
        // The view is looked up after setup() has inflated the layout.
        webView = activity.findViewById(R.id.x5_webview);
    }

    private void launch() {
        // The uid "10001" is what the URL assertions expect: GAME_URL + "&uid=10001".
        launch(new UserInfo("10001", "player"));
    }

    /** The bridge the app registered on its WebView, as the page's JavaScript reaches it. */
    private JSInterface bridge() {
        // The bridge is fetched by the name it was registered under, so a renamed registration
        // breaks every bridge test here.
        return (JSInterface) shadowOf(webView).getJavascriptInterface("JSInterface");
    }

    private String invoke(String json) {
        // Returns whatever JSinvoke returns; bridgeErrorsAndPageOnlyCallsReachNothing expects "msg
        // from java" for each input it sends.
        return bridge().JSinvoke(json);
    }

    /**
     * Each entry reads "name [args]", built with Arrays.toString, so assertions compare exact
     * strings such as "login [-1]".
     */
    private static List<String> sdkCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileGamesSDK")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * True on the first entry under the tag whose message contains msg; false if nothing was
     * logged under the tag.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls on this interface play the SDK's results, such as paymentCallback, as if the SDK had
     * sent them.
     */
    private static MobileGamesPlatformInterface sdkAnswers() {
        return MobileGamesPlatform.getMobileGamesPlatformInterfaceImpl();
    }

    @Test
    public void startInitsSdkAndAsksForLogin() {
        launch();
        assertNotNull(webView);
        assertNotNull(activity.findViewById(R.id.progressBar));
        // init must be the first SDK call; the other calls only need to appear somewhere in the
        // log.
        assertEquals("init []", sdkCalls().get(0));
        assertTrue(sdkCalls().contains("trackOnCreate []"));
        assertTrue(sdkCalls().contains("login [-1]"));
        // The launch gives the package a signature, so there is a key hash to log.
        assertFalse(ShadowLog.getLogsForTag("MY KEY HASH:").isEmpty());
    }

    @Test
    public void signInLoadsTheGameForTheAccount() {
        launch();
        assertEquals(AppConstant.GAME_URL + "&uid=10001", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("JSInterface") instanceof JSInterface);
    }

    @Test
    public void cancelledSignInShowsNoticeAndNoPage() {
        launch(null);
        assertEquals("登录失败！用户取消操作", ShadowToast.getTextOfLatestToast());
        // A null URL means loadUrl was never called.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void payHandsTheGameOrderToTheSdk() {
        launch();
        invoke("{\"functionType\":\"pay\",\"buyCount\":2,\"price\":0.99,\"productId\":\"gold_60\","
                + "\"gameOrderId\":\"order-7\"}");
        // buyCount 2 becomes count and price 0.99 becomes amount. "order-7" appears only because
        // the SDK logs the extend value that the app's getExtendValue hands back, which proves
        // that gameOrderId reached it.
        assertTrue(sdkCalls().contains("toGoogleBillPayPage [100001, gold_60, USD, 0.99, 2, order-7]"));
        // The SDK then reports error 1 through paymentCallback, so a prefixed notice appears; its
        // full text is not pinned.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("游戏提示："));
    }

    @Test
    public void paymentCodesGiveTheirNotice() {
        launch();
        // Code -1 gives a fixed success text, 11 shows the SDK's message, and 5 shows no toast,
        // checked by an unchanged toast count.
        sdkAnswers().paymentCallback("google", -1, "ok");
        assertEquals("游戏提示：充值成功", ShadowToast.getTextOfLatestToast());
        sdkAnswers().paymentCallback("google", 11, "卡片被拒");
        assertEquals("游戏提示：卡片被拒", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        sdkAnswers().paymentCallback("google", 5, "other");
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void playerInfoGoesToTheSdk() {
        launch();
        invoke("{\"functionType\":\"addPlayerInfo\",\"serverId\":\"1\",\"serverName\":\"S1\","
                + "\"userName\":\"Ann\",\"roleID\":\"77\"}");
        // The server type "android" is filled in by the app, not taken from the JSON.
        assertTrue(sdkCalls().contains("setUserInfo [1, S1, android, Ann, 77]"));
    }

    @Test
    public void playerInfoWithAMissingFieldGoesToBuglyOnly() {
        launch();
        // roleID is missing, so setUserInfo must not be called. The test takes the CrashReport log
        // line as evidence that the error was handed to the crash reporter.
        invoke("{\"functionType\":\"addPlayerInfo\",\"serverId\":\"1\",\"serverName\":\"S1\",\"userName\":\"Ann\"}");
        for (String call : sdkCalls()) {
            assertFalse(call.startsWith("setUserInfo"));
        }
        assertTrue(logged("CrashReport", "has not been initialed"));
    }

    @Test
    public void roleLevelIsTrackedAsAnEvent() {
        launch();
        invoke("{\"functionType\":\"trackRoleLevel\",\"level\":\"12\"}");
        // Level "12" becomes event type 1 named "lv12".
        assertTrue(sdkCalls().contains("trackEvent [1, lv12, null, null]"));
    }

    @Test
    public void customerServiceBindAndSwitchAccountReachTheSdk() {
        launch();
        invoke("{\"functionType\":\"connectKeFu\"}");
        invoke("{\"functionType\":\"bindOpenId\"}");
        assertTrue(sdkCalls().contains("openCustomerService []"));
        assertTrue(sdkCalls().contains("openBindFunction []"));
        // switchAccount leads to switchUser, which reloads with the static signed-in user, so
        // setting it first decides the uid 20002 in the new URL.
        MobileGamesPlatform.setSignedInUser(new UserInfo("20002", "second"));
        invoke("{\"functionType\":\"switchAccount\"}");
        assertEquals(AppConstant.GAME_URL + "&uid=20002", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void facebookShareAndItsResult() {
        launch();
        invoke("{\"functionType\":\"shareByFacebook\"}");
        // The caption is passed as null; the other share arguments are fixed by the app.
        assertTrue(sdkCalls().contains("shareByFacebook [" + AppConstant.SDK_FACEBOOK_APP_URL
                + ", http://img.example/share_picture, Catch Them, null, A game where you can catch Pokémons,"
                + " train them and start a Pokémon battle. Join us！]"));
        // The SDK answers at once with fbRequestCallback(0, -1, id), which gives the success
        // notice; result code 3 gives the failure notice.
        assertEquals("游戏方提示：分享成功", ShadowToast.getTextOfLatestToast());
        sdkAnswers().fbRequestCallback(0, 3, "r1");
        assertEquals("游戏方提示：分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeErrorsAndPageOnlyCallsReachNothing() {
        launch();
        // None of the calls below may add an SDK call: they cover unparsable JSON, a missing
        // functionType, an unknown one, "login", and the two page-side methods.
        int calls = sdkCalls().size();
        assertEquals("msg from java", invoke("not json"));
        assertEquals("msg from java", invoke("{\"level\":\"3\"}"));
        assertEquals("msg from java", invoke("{\"functionType\":\"fly\"}"));
        assertEquals("msg from java", invoke("{\"functionType\":\"login\"}"));
        bridge().callJS("x");
        bridge().setGameState("1");
        assertEquals(calls, sdkCalls().size());
    }

    @Test
    public void lifecycleIsTrackedAndTellsThePage() {
        launch();
        // Launch ends in the resumed state, so the page was last told state 1; pausing tells it 0.
        assertEquals("javascript:setGameState(1)", shadowOf(webView).getLastEvaluatedJavascript());
        controller.pause();
        assertEquals("javascript:setGameState(0)", shadowOf(webView).getLastEvaluatedJavascript());
        // Runs the rest of the lifecycle; each tracker call and destroy must appear at least once.
        controller.stop().restart().resume().pause().stop().destroy();
        List<String> calls = sdkCalls();
        for (String call : new String[]{"trackOnStart []", "trackOnResume []", "trackOnPause []",
                "trackOnStop []", "trackOnRestart []", "trackOnDestroy []", "destroy []"}) {
            assertTrue(call, calls.contains(call));
        }
    }

    @Test
    public void gameSiteLinksStayAndOthersOpenElsewhere() {
        launch();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An upper-case game-site URL is still loaded in the WebView itself, and the override
        // returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "HTTPS://CDN.GAME.EXAMPLE/next.html"));
        assertEquals("HTTPS://CDN.GAME.EXAMPLE/next.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/page"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/page", opened.getDataString());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that no activity resolves, so the mailto link shows that the app logs the failure
        // instead of crashing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@example.org"));
        assertTrue(logged("GameShellActivity", "no activity for url"));
    }

    @Test
    public void loadingShowsProgressAndHidesWhenDoneOrFailed() {
        launch();
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // At 40 the bar is shown with progress 40, and at 100 it is hidden. Progress 10 starts a
        // new load, which the error then hides.
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onProgressChanged(webView, 10);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", AppConstant.GAME_URL);
        assertEquals(View.GONE, bar.getVisibility());
        // "sid=abc" is 7 characters, so onPageFinished is expected to log "cookie length: 7".
        CookieManager.getInstance().setCookie(AppConstant.GAME_URL, "sid=abc");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, AppConstant.GAME_URL);
        assertTrue(logged("cookie", "cookie length: 7"));
    }

    @Test
    public void friendsListStartsTheFriendsPage() {
        launch();
        FBPageInfo page = new FBPageInfo();
        FriendInfo friend = new FriendInfo();
        friend.id = "9";
        friend.name = "Bo";
        page.data.add(friend);
        // Request type 100100 maps to friendType 1 and 100101 to 2. Result code 0 with a null page
        // starts nothing.
        sdkAnswers().fbFriendsListCallback(100100, -1, page);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("friendType", 0));
        assertNotNull(started.getSerializableExtra("fbpageinfo"));
        sdkAnswers().fbFriendsListCallback(100101, -1, page);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("friendType", 0));
        sdkAnswers().fbFriendsListCallback(100101, 0, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // From here startActivity throws, and the app must log "no activity for friends list"
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        sdkAnswers().fbFriendsListCallback(100100, -1, page);
        assertTrue(logged("GameShellActivity", "no activity for friends list"));
    }

    @Test
    public void handlerShowsMenuAndFacebookNotice() {
        launch();
        // Message 1000 shows the SDK menu at position 1 in production mode, and message 100 shows
        // the Facebook success toast.
        activity.myHandler.handleMessage(Message.obtain(activity.myHandler, 1000));
        assertTrue(sdkCalls().contains("showMenu [1, true]"));
        activity.myHandler.handleMessage(Message.obtain(activity.myHandler, 100));
        assertEquals("FB请求操作成功", ShadowToast.getTextOfLatestToast());
    }
}
