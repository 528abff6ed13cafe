// Stand-in for the publisher's SDK (com.mobilegames.sdk), which no registry serves: only what the app calls.
package com.mobilegames.sdk;

/** Currency of a Google Play purchase. */
public enum CurrencyCode {
    USD
}
