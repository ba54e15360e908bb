package com.huawei.hms.support.account.result;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class AuthAccount {
    /** The account this device is signed in with. */
    public static final AuthAccount signedIn = new AuthAccount("Player", "union-0001");

    private final String displayName;
    private final String unionId;

    public AuthAccount(String displayName, String unionId) {
        this.displayName = displayName;
        this.unionId = unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAvatarUriString() {
        return "";
    }

    @Override
    public String toString() {
        return "AuthAccount{" + displayName + "," + unionId + "}";
    }
}
