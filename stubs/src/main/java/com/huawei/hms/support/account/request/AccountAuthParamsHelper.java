package com.huawei.hms.support.account.request;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class AccountAuthParamsHelper {
    private final AccountAuthParams params;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        this.params = params;
    }

    /**
     * No effect here; the real helper asks for an authorization code.
     */
    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParams createParams() {
        return params;
    }
}
