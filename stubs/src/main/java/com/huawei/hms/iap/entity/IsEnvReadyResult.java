package com.huawei.hms.iap.entity;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class IsEnvReadyResult {
}
