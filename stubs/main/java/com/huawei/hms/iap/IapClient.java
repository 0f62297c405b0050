package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;

/**
 * Stand-in for the HMS IAP client (billing service, not rebuilt here). Prices come from the catalogue
 * file (system property iap.catalogue, else stubs/catalogue.properties); owned purchases live in
 * memory; the payment page answers unpaid.
 */
public class IapClient {
    /** Owned purchases as {inAppPurchaseData, signature}: none unless a test adds one. */
    public static final List<String[]> owned = new ArrayList<>();
    /** The payment page's result; null: returnCode 60000 (cancelled). Only tests set it. */
    public static Intent pageAnswer;

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always ready here, unlike HMS, whose check fails when no HUAWEI ID is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<>(new IsEnvReadyResult(), null);
    }

    /**
     * Prices come from a local file, re-read on every call, unlike HMS, which fetches them from
     * AppGallery's server.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        Properties catalogue = catalogue();
        List<ProductInfo> found = new ArrayList<>();
        for (String id : req.getProductIds()) {
            if (catalogue.containsKey(id)) found.add(new ProductInfo(id, catalogue.getProperty(id)));
        }
        return new Task<>(new ProductInfoResult(found), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (!catalogue().containsKey(req.getProductId())) {
            return new Task<>(null, new IllegalArgumentException("unknown product " + req.getProductId()));
        }
        Intent page = new Intent(activity, PaymentActivity.class).putExtra("productId", req.getProductId());
        return new Task<>(new PurchaseIntentResult(new Status(page)), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    /**
     * The request's price type is ignored and every owned purchase is returned, unlike HMS, which
     * lists only purchases of the requested type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<>(new OwnedPurchasesResult(owned), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (String[] purchase : owned) {
            try {
                if (new InAppPurchaseData(purchase[0]).getPurchaseToken().equals(req.getPurchaseToken())) {
                    owned.remove(purchase);
                    return new Task<>(new ConsumeOwnedPurchaseResult(), null);
                }
            } catch (JSONException e) {
            }
        }
        return new Task<>(null, new IllegalStateException("not owned: " + req.getPurchaseToken()));
    }

    private static Properties catalogue() {
        Properties catalogue = new Properties();
        String file = System.getProperty("iap.catalogue", "stubs/catalogue.properties");
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return catalogue;
    }
}
