/*
 * Declares three SDK actions that `GameShellActivity` implements and that `JSInterface` calls with
 * the page's raw JSON.
 */
package com.torderex.ezbkm.oas.android;

public interface ISDKlogic {
    void pay(String jsonStr); //payment
    void login();
    void addPlayerInfo(String jsonStr);
}
