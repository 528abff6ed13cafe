// Stand-in for the publisher's SDK (com.mobilegames.sdk), which no registry serves: only what the app calls.
package com.mobilegames.sdk;

import com.mobilegames.sdk.base.entity.FBPageInfo;
import com.mobilegames.sdk.base.entity.UserInfo;

/** What the game implements to hear the SDK's results. */
public interface MobileGamesPlatformInterface {
    void reloadGame(UserInfo userInfo);

    void paymentCallback(String payMethod, int error, String errorMessage);

    void fbRequestCallback(int requestType, int resultsCode, String fbRequestId);

    void fbFriendsListCallback(int requestType, int resultsCode, FBPageInfo fbPageInfo);

    void getExtendValue(MobileGamesCallback mobileGamesCallback);
}
