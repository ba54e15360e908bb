package com.huawei.hmf.tasks;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
