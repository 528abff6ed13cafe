// Stand-in for the publisher's SDK (com.mobilegames.sdk), which no registry serves: only what the app calls.
package com.mobilegames.sdk;

/** Answer the game hands back to the SDK. */
public interface MobileGamesCallback {
    void success(String value);
}
