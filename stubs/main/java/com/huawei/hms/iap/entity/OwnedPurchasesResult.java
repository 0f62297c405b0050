package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the HMS IAP owned-purchases result: payloads and their signatures, index by index. */
public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList = new ArrayList<>();
    private final List<String> inAppSignature = new ArrayList<>();

    /**
     * All purchases come in one page; HMS pages them with a continuation token.
     */
    public OwnedPurchasesResult(List<String[]> owned) {
        for (String[] purchase : owned) {
            inAppPurchaseDataList.add(purchase[0]);
            inAppSignature.add(purchase[1]);
        }
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
