package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class AccountAuthManager {
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    /** The sign-in page's result: its statusCode extra, 0 for signed in. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        int code = data.getIntExtra("statusCode", 0);
        if (code != 0) {
            return Task.forException(new ApiException(new Status(code, null)));
        }
        return Task.forResult(AuthAccount.signedIn);
    }
}
