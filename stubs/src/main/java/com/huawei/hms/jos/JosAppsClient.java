package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the Huawei HMS game service init: succeeds, unless a test sets failureCode. It keeps
 * the anti-addiction callback, which the service calls when play time is up.
 */
public class JosAppsClient {
    public static int failureCode = 0;
    public static AntiAddictionCallback antiAddictionCallback;

    public Task<Void> init(AppParams params) {
        antiAddictionCallback = params.antiAddictionCallback;
        if (failureCode != 0) {
            return Task.forException(new ApiException(new Status(failureCode, null)));
        }
        return Task.forResult(null);
    }
}
