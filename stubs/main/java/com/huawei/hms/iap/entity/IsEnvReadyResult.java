package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP environment check result. */
public class IsEnvReadyResult {
}
