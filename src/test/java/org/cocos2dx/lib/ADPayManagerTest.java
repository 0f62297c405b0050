/*
 * Checks ADPayManager through a Host activity built by Robolectric, with the shadow recording
 * native callbacks and the stub billing client supplying prices, owned purchases and page answers.
 * All of that state is static or a system property, so clear() resets it before every test, and
 * each test seeds it before building the host or calling pay. Payment pages are answered through
 * ExampleGame.answerPage, which routes the page's result to pay_result.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hms.iap.IapClient;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Each job of ADPayManager through the game host, with the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ADPayManagerTest {
    /**
     * Product gold_7500 is id 1 in the lookups below, and token t1 is what the stub's
     * consumeOwnedPurchase matches on.
     */
    static final String PAYLOAD = "{\"productId\":\"gold_7500\",\"purchaseToken\":\"t1\"}";
    /** A signature of the right length for _pub_key that does not verify. */
    static final String BAD_SIGNATURE = Base64.encodeToString(new byte[384], Base64.NO_WRAP);
    /**
     * Same list object as the shadow's static one, so what the shadow records shows up here and
     * clearing it here empties it there.
     */
    final List<String> calls = ShadowADPayManager.calls;

    /**
     * Without this reset, a purchase, page answer, version property or recorded callback from one
     * test would leak into the next.
     */
    @Before
    public void clear() {
        calls.clear();
        IapClient.owned.clear();
        IapClient.pageAnswer = null;
        System.clearProperty("appgallery.version");
    }

    /**
     * setup() runs onCreate, so the returned host's pay has already had setActivity and initPay
     * called on it.
     */
    static ExampleGame.Host host() {
        return Robolectric.buildActivity(ExampleGame.Host.class).setup().get();
    }

    /**
     * Matches the whole message exactly against any huawei_pay log line, so a match may come from
     * any earlier step of the same test.
     */
    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("huawei_pay").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void lookupsMapIdsAndNames() {
        ADPayManager pay = host().pay;
        // Unknown names give -1 and unknown ids give an empty string, not null.
        assertEquals(2, pay.getProductID("gold_2000"));
        assertEquals(-1, pay.getProductID("gold_1"));
        assertEquals("gold_7500", pay.getProductName(1));
        assertEquals("", pay.getProductName(4));
    }

    @Test
    public void initPayReadiesIapAndPromptsOnlyForANewerVersion() {
        // With no appgallery.version the stub reports version 0, which is not newer than the
        // installed app, so no dialog appears.
        assertTrue(host().pay.isSupportIap);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The test relies on 5 exceeding the installed version code, so the second host's initPay
        // shows the prompt.
        System.setProperty("appgallery.version", "5");
        host();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void pricesReachTheGameForKnownIdsOnly() {
        ADPayManager pay = host().pay;
        // Only id 2 has a product, so id 7 reaches no setProductPrice call; the price string comes
        // from the catalogue file.
        pay.getProductPrice(2);
        pay.getProductPrice(7);
        assertEquals(List.of("setProductPrice 2 ¥18.00"), calls);
    }

    @Test
    public void addPayStartsThePageWithRequestCode1000ForAKnownId() {
        ExampleGame.Host host = host();
        // An unknown id starts no page at all.
        host.pay.addPay(9);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // Id 1 starts the page with its product name gold_7500 as the productId extra.
        host.pay.addPay(1);
        IntentForResult page = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1000, page.requestCode);
        assertEquals("gold_7500", page.intent.getStringExtra("productId"));
    }

    @Test
    public void addPayAndAddOrderDoNothingBeforeInitPay() {
        ExampleGame.Host host = host();
        // This manager has an activity but initPay was never called on it, so neither call may
        // start a page or reach a native callback.
        ADPayManager pay = new ADPayManager();
        pay.setActivity(host);
        pay.addPay(1);
        pay.addOrder();
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void payResultCreditsNothingWhenCancelledOrUnverified() throws Exception {
        ExampleGame.Host host = host();
        // No page answer is set, so the stub page returns 60000 and pay_result must log the cancel
        // message.
        host.pay.addPay(1);
        ExampleGame.answerPage(host);
        assertTrue(logged("支付取消"));
        // Now the page reports success for an owned purchase whose signature fails verification,
        // so pay_result must log the failure and credit nothing.
        IapClient.owned.add(new String[] {PAYLOAD, BAD_SIGNATURE});
        IapClient.pageAnswer = new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", PAYLOAD).putExtra("inAppDataSignature", BAD_SIGNATURE);
        host.pay.addPay(1);
        ExampleGame.answerPage(host);
        assertTrue(logged("验签失败"));
        assertTrue(calls.isEmpty());
        // Still owned: a failed verification must not consume the purchase.
        assertEquals(1, IapClient.owned.size());
    }

    @Test
    public void addOrderReportsFailWithoutAVerifiedPurchase() {
        ADPayManager pay = host().pay;
        // Once with nothing owned and once with an unverifiable purchase; each time addOrder
        // reports onPayChaXunFail and never success.
        pay.addOrder();
        IapClient.owned.add(new String[] {PAYLOAD, BAD_SIGNATURE});
        pay.addOrder();
        assertEquals(List.of("onPayChaXunFail", "onPayChaXunFail"), calls);
    }

    @Test
    public void resetProductStatConsumesNothingOnABadSignature() {
        // The purchase must stay owned, because reset_product_stat only consumes after the
        // signature verifies.
        IapClient.owned.add(new String[] {PAYLOAD, BAD_SIGNATURE});
        host().pay.reset_product_stat(PAYLOAD, BAD_SIGNATURE);
        assertTrue(logged("验签失败"));
        assertEquals(1, IapClient.owned.size());
    }

    @Test
    public void doCheckVerifiesSha256WithRsa() throws Exception {
        // A fresh key pair for each run keeps the check independent of _pub_key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(PAYLOAD.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT wraps lines, so doCheck must accept line-wrapped Base64 for both the
        // signature and the key.
        String sign = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
        assertTrue(ADPayManager.doCheck(PAYLOAD, sign, key));
        // Changing t1 to t2 alters the signed bytes, and a null signature or null key must give
        // false rather than throw.
        assertFalse(ADPayManager.doCheck(PAYLOAD.replace("t1", "t2"), sign, key));
        assertFalse(ADPayManager.doCheck(PAYLOAD, null, key));
        assertFalse(ADPayManager.doCheck(PAYLOAD, sign, null));
    }
}
