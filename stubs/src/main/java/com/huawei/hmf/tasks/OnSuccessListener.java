package com.huawei.hmf.tasks;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
