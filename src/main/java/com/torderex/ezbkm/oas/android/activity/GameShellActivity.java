/*
 * Hosts the game in a WebView and connects it to the mobile games SDK. `onCreate` starts the SDK,
 * registers `MobileGamesInterfaceImpl` and begins an SDK login. The `reloadGame` callback then
 * builds the game URL with the player's uid and calls `loadWebViewUrl`, which sets up the WebView
 * and adds the `JSInterface` bridge. Page calls arrive through that bridge at `pay`,
 * `addPlayerInfo` and the other public methods, which forward to the SDK. `gameOrderId` is shared
 * state: `pay` stores it and `getExtendValue` returns it to the SDK. The lifecycle methods report
 * to SDK tracking and tell the page `setGameState(1)` or `setGameState(0)`.
 */
package com.torderex.ezbkm.oas.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torderex.ezbkm.oas.android.AppConstant;
import com.torderex.ezbkm.oas.android.ISDKlogic;
import com.torderex.ezbkm.oas.android.JSInterface;
import com.torderex.ezbkm.oas.android.R;
import com.mobilegames.sdk.CurrencyCode;
import com.mobilegames.sdk.MobileGamesCallback;
import com.mobilegames.sdk.MobileGamesPlatform;
import com.mobilegames.sdk.MobileGamesPlatformInterface;
import com.mobilegames.sdk.base.entity.FBPageInfo;
import com.mobilegames.sdk.base.entity.FriendInfo;
import com.mobilegames.sdk.base.entity.UserInfo;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 初始化步骤，玩家登录SDK login,玩家加入游戏传入用户信息，加载游戏
 * 玩家充值：SDK toGoogleBillPayPage
 *
 */
public class GameShellActivity extends Activity implements ISDKlogic {

    private static final String TAG = GameShellActivity.class.getSimpleName();
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String gameOrderId = null;
    public GameShellActivity activity = null;
    public MyHandler myHandler = null;


    /**
     * The SDK is started first, then the callback object is registered, and only then is
     * `login(this, -1)` begun, so that object is already in place before login starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_shell);

        mProgressBar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.x5_webview);
        activity = this;
        myHandler = new MyHandler(activity);
        MobileGamesPlatform.init(this);

        MobileGamesPlatform.setMobileGamesPlatformInterfaceImpl(new MobileGamesInterfaceImpl());
        Log.e(TAG, this.getPackageName());
        MobileGamesPlatform.trackOnCreate(this);
        MobileGamesPlatform.login(this, -1);

        getFBKeyHash();

    }

    /**
     * Reads `buyCount`, `price`, `productId` and `gameOrderId` in that order. A missing key throws
     * before the SDK call, so no payment page opens, and `gameOrderId` only changes if all four
     * are present.
     */
    @Override
    public void pay(String data) {

        try {
            JSONObject jsonData = new JSONObject(data);
            int buyCount = jsonData.getInt("buyCount");
            double OrderAmount = jsonData.getDouble("price");
            String productId = jsonData.getString("productId");
            gameOrderId =  jsonData.getString("gameOrderId");
            // Currency is always USD and 100001 is passed as-is. For example
            // `{"buyCount":1,"price":0.99,"productId":"p1","gameOrderId":"o7"}` gives
            // `toGoogleBillPayPage(this, 100001, "p1", USD, 0.99, 1)` and leaves `gameOrderId` as
            // `"o7"`.
            MobileGamesPlatform.toGoogleBillPayPage(this, 100001, productId, CurrencyCode.USD, OrderAmount, buyCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login() {
        // 登录已在 onCreate 中通过 SDK 发起
    }

    /**
     * Needs `serverId`, `serverName`, `userName` and `roleID`, spelled with that exact casing. The
     * server type is always `"android"`. The JSON is logged only on success; a parse failure goes
     * to the crash reporter instead.
     */
    @Override
    public void addPlayerInfo(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String serverID = jsonObj.getString("serverId");
            String serverName = jsonObj.getString("serverName");
            String userName = jsonObj.getString("userName");
            String roleID = jsonObj.getString("roleID");
            MobileGamesPlatform.setUserInfo(serverID, serverName, AppConstant.SERVER_TYPE_ANDROID, userName, roleID);
            BuglyLog.d(TAG, jsonStr);
        } catch (JSONException e) {
            CrashReport.postCatchedException(e);
        }

    }

    /**
     * These three methods, like `shareByFacebook`, forward straight to the SDK with this activity,
     * and are reached from `JSinvoke` on the bridge thread.
     */
    public void openCustomerService() {
        MobileGamesPlatform.openCustomerService(this);

    }
    public void switchUser(){
        MobileGamesPlatform.switchUser(this);

    }
    public void bindOpenId(){
        MobileGamesPlatform.openBindFunction(this);

    }

    /**
     * Every share uses the same fixed picture, title, description and page URL from `AppConstant`,
     * with `null` for the fifth argument, so nothing from the page affects what is shared.
     */
    public void shareByFacebook(){
        String picture = "http://img.example/share_picture";
        String name = "Catch Them";
        String desc = "A game where you can catch Pokémons, train them and start a Pokémon battle. Join us！";
        MobileGamesPlatform.shareByFacebook(this,AppConstant.SDK_FACEBOOK_APP_URL,picture,name,null,desc);
    }

    public void trackRoleLevel(String jsonStr) {
        try {
            JSONObject jsonData = new JSONObject(jsonStr);
            // `getString` turns a numeric JSON value into text, so `{"level":12}` yields `"12"`
            // and the event name built below becomes `"lv12"`.
            String roleLevel = jsonData.getString("level");
            StringBuilder event = new StringBuilder("lv");
            event.append(roleLevel);
            MobileGamesPlatform.trackEvent(this, 1, event.toString(), null, null);
            Log.d(TAG, "trackRoleLevel: " + jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The page is told `setGameState(1)` on resume and `setGameState(0)` in `onPause`. The
     * JavaScript result is only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobileGamesPlatform.trackOnResume(this);

        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:setGameState(1)", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d("app", "onReceiveValue: " + s);
                }
            });
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        MobileGamesPlatform.trackOnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MobileGamesPlatform.trackOnRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileGamesPlatform.trackOnPause(this);

        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:setGameState(0)", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d("app", "onReceiveValue: " + s);
                }
            });
        }

    }

    /**
     * Here and in `onDestroy` the SDK is notified before `super`. On destroy the SDK is released
     * after its destroy tracking call.
     */
    @Override
    protected void onStop() {
        MobileGamesPlatform.trackOnStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MobileGamesPlatform.trackOnDestroy(this);
        MobileGamesPlatform.destroy(this);
        super.onDestroy();
    }

    /**
     * Runs on each successful `reloadGame`. It reapplies settings, loads the URL, replaces both
     * clients and registers the bridge, which the page reaches as `window.JSInterface`.
     */
    private void loadWebViewUrl(String url) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // 关闭缩放控件
        webSettings.setBuiltInZoomControls(false);

        mWebView.loadUrl(url);

        //重写WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // 游戏站点内的Url在当前的WebView中跳转，其他Url交给系统打开
                if (isGameSiteUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "no activity for url");
                    }
                }
                // Returning `true` means the WebView never loads the address by itself; in-site
                // loads happen only through the explicit `view.loadUrl` above.
                return true;
            }

            // On a network failure the progress bar is hidden and nothing else happens; no reload
            // is attempted.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                //断网或者网络连接超时
                mProgressBar.setVisibility(View.GONE);

            }

            // Only the cookie length is logged, never the cookie text.
            @Override
            public void onPageFinished(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();
                String CookieStr = cookieManager.getCookie(url);

                if (CookieStr != null) {
                    Log.i("cookie", "cookie length: " + CookieStr.length());
                }
            }

        });

        //重写WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            // 加载进度回调
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                CrashReport.setJavascriptMonitor(webView, true);
                // Progress 100 hides the bar; any other value shows it with that percentage.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        //添加js交互接口类，并起别名 JSInterface
        mWebView.addJavascriptInterface(new JSInterface(mWebView, this), "JSInterface");
    }

    /**
     * An inner class, so the SDK callbacks can reach this activity's `gameOrderId`,
     * `loadWebViewUrl` and `showNotice`.
     */
    class MobileGamesInterfaceImpl implements MobileGamesPlatformInterface{

        /**
         * A null `UserInfo` is treated as a failed or cancelled login and only shows a toast.
         * Otherwise the game page is loaded for that user.
         */
        @Override
        public void reloadGame(UserInfo userInfo) {
            if(userInfo == null){
                Toast.makeText(GameShellActivity.this,"登录失败！用户取消操作",Toast.LENGTH_LONG).show();
            }else{
                String uId = userInfo.getUid();
                userInfo.getUsername();
                // `GAME_URL` already has a query, hence `&`. For uid `"42"` the result is
                // `GAME_URL` followed by `&uid=42`. The uid is appended without URL encoding.
                String gameStr = AppConstant.GAME_URL+"&uid="+uId;
                loadWebViewUrl(gameStr);
            }
        }

        /**
         * -1 shows a success notice; 0, 1, 2 and 11 show the SDK's message; any other code shows
         * nothing.
         */
        @Override
        public void paymentCallback(String payMethod, int error, String errorMessage) {
            switch (error){
                case -1:
                    showNotice("游戏提示：充值成功");
                    break;
                case 0:
                case 1:
                case 2:
                case 11:
                    showNotice("游戏提示：" +errorMessage);
                    break;
                default:
                    break;
            }
        }

        /**
         * A `resultsCode` of -1 counts as success. Only `requestType` 0 produces a notice, in
         * either branch.
         */
        @Override
        public void fbRequestCallback(int requestType, int resultsCode, String fbRequestId) {
            Log.d("MainActvity", "动作："+requestType+"   resultCode："+resultsCode);
            if(resultsCode != -1){
                switch (requestType) {
                    case 0://分享失败
                        showNotice("游戏方提示：分享失败");
                        break;
                    default:
                        break;
                }
            }else {
                switch (requestType) {
                    case 0://分享成功
                        showNotice("游戏方提示：分享成功");
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Acts only when `resultsCode` is -1. `friendType` is 1 for request 100100, 2 for 100101,
         * and is left out for any other type.
         */
        @Override
        public void fbFriendsListCallback(int requestType, int resultsCode, FBPageInfo fbPageInfo) {
            if(resultsCode == -1){
                for(FriendInfo user:fbPageInfo.data){
                    System.out.println("id="+user.id+"  name="+user.name+" \n "+user.picture);
                }
                Intent in = new Intent();
                in.putExtra("fbpageinfo",fbPageInfo);
                if(requestType == 100100){
                    in.putExtra("friendType",1);
                }else if(requestType == 100101){
                    in.putExtra("friendType",2);
                }
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no activity for friends list");
                }
            }
        }

        /**
         * Hands the SDK the order id from the most recent `pay` whose JSON parsed fully, or `null`
         * if there was none.
         */
        @Override
        public void getExtendValue(MobileGamesCallback mobileGamesCallback) {
            mobileGamesCallback.success(gameOrderId);//支付附加值：游戏订单号
        }
    }

    String uri;
    /**
     * Shows the SDK menu with type 1 and the given production flag.
     */
    public void showOGMenu(boolean isProduction) {
        MobileGamesPlatform.showMenu(activity, 1, isProduction);
        if (uri != null && !TextUtils.isEmpty(uri)) {

            Uri uriObject = Uri.parse(uri);
            String requestIDs = uriObject.getQueryParameter("request_ids");
            if(TextUtils.isEmpty(requestIDs)){
            }
        }

    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive. Created in `onCreate`,
     * it uses the main thread's looper. Message 1000 opens the menu with production `true`;
     * message 100 shows a toast.
     */
    public static class MyHandler extends Handler {
        private WeakReference<GameShellActivity> mOuter;

        public MyHandler(GameShellActivity activity) {
            mOuter = new WeakReference<GameShellActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GameShellActivity outer = mOuter.get();

            switch (msg.what) {
                case 1000:
                    outer.showOGMenu(true);
                    break;
                case 100:
                    Toast.makeText(outer,"FB请求操作成功",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
    private void showNotice(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Only scheme and host are compared, case-insensitively; port and path are ignored. Null or
     * relative URLs have no scheme or host and return `false`.
     */
    private static boolean isGameSiteUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri game = Uri.parse(AppConstant.GAME_URL);
        Uri target = Uri.parse(url);
        return target.getScheme() != null && target.getHost() != null
                && target.getScheme().equalsIgnoreCase(game.getScheme())
                && target.getHost().equalsIgnoreCase(game.getHost());
    }
    private void getFBKeyHash(){
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Each signing certificate is hashed with SHA and Base64-encoded. `Base64.DEFAULT`
                // adds a trailing newline. Both caught exceptions are ignored, so failure logs
                // nothing.
                String keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", keyhash);
            }
        }catch (PackageManager.NameNotFoundException e){

        }catch (NoSuchAlgorithmException e){

        }
    }
}
