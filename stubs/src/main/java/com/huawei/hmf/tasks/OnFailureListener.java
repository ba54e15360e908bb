package com.huawei.hmf.tasks;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
