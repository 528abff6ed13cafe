// Stand-in for the publisher's SDK (com.mobilegames.sdk), which no registry serves: only what the app calls.
package com.mobilegames.sdk.base.entity;

import java.io.Serializable;

/** One Facebook friend. */
public class FriendInfo implements Serializable {
    public String id;
    public String name;
    public String picture;
}
