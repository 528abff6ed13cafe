// Stand-in for the publisher's SDK (com.mobilegames.sdk), which no registry serves: only what the app calls.
package com.mobilegames.sdk.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of Facebook friends; it travels in an Intent extra. */
public class FBPageInfo implements Serializable {
    public List<FriendInfo> data = new ArrayList<>();
}
