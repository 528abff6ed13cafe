/*
 * Is the bridge object that the WebView exposes to page JavaScript. `JSinvoke` parses a JSON
 * string, reads its `functionType`, and calls the matching method on the hosting
 * `GameShellActivity`, passing the original JSON on where that method needs it. `callJS` and
 * `setGameState` have empty bodies.
 */
package com.torderex.ezbkm.oas.android;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torderex.ezbkm.oas.android.activity.GameShellActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface for JS to make SDK related calls
 */
public class JSInterface {

    /**
     * Both fields are set once in the constructor. `mContext` must be a `GameShellActivity`,
     * because `JSinvoke` casts it to that type.
     */
    private WebView mWebView;
    private Context mContext;

    /** 创建对象时将WebView传入 */
    public JSInterface(WebView webView, Context context) {
        mWebView = webView;
        mContext = context;
    }

    /** 调用方法
     * @param data json format data from JS
     * @return the java code return string
     */
    @JavascriptInterface
    public String JSinvoke(final String data) {

        // `@JavascriptInterface` methods run on the WebView's bridge thread, not the UI thread, so
        // every activity method reached from here starts on that thread.
        try {
            JSONObject json = new JSONObject(data);
            String functionType = json.getString(AppConstant.SDK_FUNC_TYPE);
            // The cast is not inside the `JSONException` handler, so any other `Context` type
            // would throw `ClassCastException` to the caller.
            GameShellActivity activity = (GameShellActivity) mContext;
            // An unknown `functionType` matches no case and falls through to the final return. For
            // example `{"functionType":"trackRoleLevel","level":5}` reaches `trackRoleLevel` with
            // the whole string.
            switch (functionType) {
                case AppConstant.SDK_PAY:
                    activity.pay(data);
                    return "msg from java";
                case AppConstant.SDK_LOGIN:
                    activity.login();
                    return "msg from java";
                case AppConstant.SDK_ADD_PLAYER:
                    activity.addPlayerInfo(data);
                    return "msg from java";
                case AppConstant.SDK_CONNECT_KE_FU:
                    activity.openCustomerService();
                    return "msg from java";
                case AppConstant.SDK_SWITCH_ACCOUNT:
                    activity.switchUser();
                    return "msg from java";
                case AppConstant.SDK_BIND_OPENID:
                    activity.bindOpenId();
                    return "msg from java";
                case AppConstant.SDK_SHARE_FACEBOOK:
                    activity.shareByFacebook();
                    return "msg from java";
                case AppConstant.SDK_TRACK_ROLE_LEVEL:
                    activity.trackRoleLevel(data);
                    return "msg from java";
            }

        } catch (JSONException e) {
            // Invalid JSON or a missing `functionType` ends up here. Nothing is called, and the
            // page still gets the same reply.
            e.printStackTrace();
        }

        // The page receives this same fixed text on every path, so the reply cannot tell the page
        // whether the action ran.
        return "msg from java";

    }

    /** Called from JS; no action. */
    @JavascriptInterface
    public void callJS(String data) {

    }

    /** Called from JS with the game state; no action. */
    @JavascriptInterface
    public void setGameState(String state) {
    }



}
