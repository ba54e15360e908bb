package com.huawei.hms.support.feature.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public interface AuthService {
    Task<Void> signOut();

    Intent getSignInIntent();
}
