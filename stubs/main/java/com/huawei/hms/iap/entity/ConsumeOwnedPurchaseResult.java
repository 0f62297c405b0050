package com.huawei.hms.iap.entity;

/** Stand-in for the HMS IAP consume result. */
public class ConsumeOwnedPurchaseResult {
}
