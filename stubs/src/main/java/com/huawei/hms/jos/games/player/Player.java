package com.huawei.hms.jos.games.player;

import android.net.Uri;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class Player {
    private final String displayName;
    private final String unionId;

    public Player(String displayName, String unionId) {
        this.displayName = displayName;
        this.unionId = unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }

    /**
     * Always false here; the real player reports whether it has one.
     */
    public boolean hasHiResImage() {
        return false;
    }

    public Uri getHiResImageUri() {
        return null;
    }

    public boolean hasIconImage() {
        return false;
    }

    public Uri getIconImageUri() {
        return null;
    }
}
