package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.feature.service.AuthService;

/**
 * Stand-in for the Huawei HMS account service: silent sign-in gives the device's account, unless a
 * test sets silentSignInFailureCode; then the code opens the sign-in page.
 */
public class AccountAuthService implements AuthService {
    public static int silentSignInFailureCode = 0;

    public Task<AuthAccount> silentSignIn() {
        if (silentSignInFailureCode != 0) {
            return Task.forException(new ApiException(new Status(silentSignInFailureCode, null)));
        }
        return Task.forResult(AuthAccount.signedIn);
    }

    @Override
    public Task<Void> signOut() {
        return Task.forResult(null);
    }

    @Override
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN");
    }
}
