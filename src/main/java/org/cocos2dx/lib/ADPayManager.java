/*
 * Sells four consumable gold products through the IAP client and reports each outcome to native
 * code through JNI methods. setActivity must run first: it stores the static activity that every
 * IAP call passes and fills productIdList, which maps the numeric ids used by callers to store
 * product names. initPay probes the environment and sets isSupportIap, which addPay and addOrder
 * require before doing anything. addPay opens the payment screen with request code 1000, and
 * pay_result parses the returned Intent, verifies it with doCheck against _pub_key, consumes the
 * purchase and calls onPaySuccess. addOrder re-reads owned purchases and reports each verified
 * known one, while getProductPrice pushes prices back through setProductPrice.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Base64;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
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

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ADPayManager {
    /**
     * Pairs each numeric product id with its store product name; empty until setActivity fills it,
     * so lookups before then return -1 or an empty name.
     */
    List<ProductEntry> productIdList = new ArrayList<>();

    /**
     * Base64 X.509-encoded RSA public key that every doCheck call in this class verifies against.
     */
    private String _pub_key = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAhe/6cOq9sfneG2lHpoCI3efQD6O80yr9BPYZ12JxsaqDXV+nHLbBeXZFuF82mvMCGwD39vaj3yfPFi18NRPxTIj3HoZgZuFVETEKhpp5mPuZQ1ovY4GQfnXXcr2XdmKzl10/2z7rdaLOPjYNbWYZvxr7dcYuS/KwUPQDwRIOvfH8HehVlxN0TvSYFMo3SQfrZU4eno2ve72b3zGkzlh1Zrj2SS11wKd/LfJLCdBb/QmU2bF+DwMTsw0RGDzis3dup0PM68tEp495jd8Ph88THNcDwmMKK98zDuIkOKaqlUrHIIdIFDVLP2HGQe8FEWUFI/+jIIwUB/U4tHDoqdFjD/zGFg6WRWajz28zAN5LFCD6bGinn+kR08k5RttnfQnsfpUacR4+Arqwy/JNPUMMOa3uUFdxyE0ymaBwi8kMuQ+ERrftF9koH/m+EPlge4tfU3HHWemqH1QtnWuWnPfQUbmMHjj+GMzZyOeeNAxCowcVtb6j/xtdZ0eHriD1uW6DAgMBAAE=";
    /**
     * Static, so it is shared by all instances; it must be set by setActivity before any call that
     * builds an IAP client.
     */
    static Activity _activity;
    public String _pay_rID;

    //product stat reset;
    public void reset_product_stat(String inAppPurchaseData, String inAppDataSignature) {
        // Verifying before consuming means a payload whose signature fails is never consumed and
        // stays owned.
        if(!this.doCheck(inAppPurchaseData, inAppDataSignature, this._pub_key)) {
            Log.i("huawei_pay", "验签失败");

            return;
        }

        String purchaseToken = "";
        // If the JSON does not parse, purchaseToken stays empty and the consume request is still
        // sent with it.
        try {
            InAppPurchaseData p = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = p.getPurchaseToken();
        } catch (JSONException e) {
        }

        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        // Consuming clears ownership so the consumable can be bought again; both listeners are
        // empty, so neither the success nor the failure of consumption is reported anywhere.
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(_activity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        
        
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult consumeOwnedPurchaseResult) {

            }
        }).addOnFailureListener(new OnFailureListener(){
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    // RSA验签
    public static boolean doCheck(String content, String sign, String publicKey) {
        // Null sign or key returns false; a null content is not caught here and raises
        // NullPointerException from getBytes, which the RuntimeException branch rethrows.
        if (sign == null) {
            Log.i("huawei_pay", "sign = nullptr");
            return false;
        }
        if (publicKey == null) {
            Log.i("huawei_pay", "publicKey = nullptr");
            return false;
        }

        Log.i("huawei_pay", content+"---"+sign);
        
        try {
            // Decodes the key, rebuilds the RSA public key, then checks a SHA256withRSA signature
            // over the UTF-8 bytes of content.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));
            boolean verify = signature.verify(Base64.decode(sign, Base64.DEFAULT));


            return verify;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //初始化pay;
    public void initPay() {
        // The update check is started first; isSupportIap becomes true only when isEnvReady
        // succeeds and stays false on failure.
        new ADHuaWeiUpdateManager().checkUpdate(_activity);
        Iap.getIapClient(_activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Set on an asynchronous callback, so addPay or addOrder called right after
                // initPay may still see false and return early.
                isSupportIap = true;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    public void setActivity(Activity current_activity)
    {
        _activity = current_activity;

        // Ids 0 to 3 are the values callers pass as cid and that setProductPrice receives as pid.
        ProductEntry gold24600 = new ProductEntry();
        gold24600.id = 0;
        gold24600.productName="gold_24600";  

        ProductEntry gold7500 = new ProductEntry();
        gold7500.id = 1;
        gold7500.productName="gold_7500";        

        ProductEntry gold2000 = new ProductEntry();
        gold2000.id = 2;
        gold2000.productName="gold_2000";                

        ProductEntry gold600 = new ProductEntry();
        gold600.id = 3;
        gold600.productName="gold_600";
        
        // Each call appends four entries, so calling setActivity again adds duplicates with the
        // same ids and names.
        this.productIdList.add(gold24600);
        this.productIdList.add(gold7500);
        this.productIdList.add(gold2000);
        this.productIdList.add(gold600);
    
    }

    public static native void onPaySuccess();   
    
    public static native void setProductPrice(int pid,String price);

    
    public static native void onPayChaXunFail();
    public static native void onPayChaXunSuccess();    


    /**
     * Linear search returning the first matching id, or -1 for an unknown name; for example
     * "gold_600" gives 3.
     */
    public int getProductID(String productName)
    {
        for(ProductEntry p : productIdList)
        {
            if( p.productName.equals( productName ) )    
            {
                return p.id;
            }
        }
        
        return -1;
    }

    /**
     * Keeps the last match, or an empty string for an unknown pid; for example 2 gives "gold_2000"
     * and 7 gives "".
     */
    public String getProductName(int pid)
    {
        String name = "";
        
        for(ProductEntry p : productIdList)
        {
            if(p.id == pid)
            {
                name = p.productName;
            }  
        }
        
        Log.i("huawei_pay",name);
        
        return name;
    }

    public void pay_result(Intent data)
    {
        // Expects the Intent delivered for the payment screen that addPay opens; only return code
        // 0 leads to consumption and a native callback.
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(_activity).parsePurchaseResultInfoFromIntent(data);

        switch (purchaseResultInfo.getReturnCode()) {
        // 支付成功
        case 0:
            //支付成功后,需要对订单进行校验
                if(!doCheck(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature(), this._pub_key)) {
                    Log.i("huawei_pay", "验签失败");
                    break;
                }

                // Consumption runs asynchronously and verifies the signature again, so
                // onPaySuccess is called without waiting for it to finish.
                reset_product_stat(purchaseResultInfo.getInAppPurchaseData(),purchaseResultInfo.getInAppDataSignature());

                onPaySuccess();
                
                Log.i("huawei_pay", "支付成功");
            break;
        // 取消支付
        case 60000:
                Log.i("huawei_pay", "支付取消");
            break;
        // 支付失败
        case -1:
                Log.i("huawei_pay", "支付失败");
            break;
        // 商品已拥有
        case 60051:
                // An already owned product is only logged here; addOrder is the path that reports
                // such owned purchases to native code.
                Log.i("huawei_pay", "商品已拥有");
            break;
        // Any other return code is ignored without a log.
        default:
            break;

        }
    }

    //获取商品价格
    public void getProductPrice(int cid)
    {
        List<String> productIds = new ArrayList<>();
        // An unknown cid adds an empty product name to the request.
        productIds.add(this.getProductName(cid));
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型商品;
        req.setPriceType(0);
        req.setProductIds(productIds);

        // 获取商品信息。
        Task<ProductInfoResult> task = Iap.getIapClient(_activity).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
             @Override
             public void onSuccess(ProductInfoResult result) {
                 List<ProductInfo> productList = null;
                 if (result != null && result.getProductInfoList() != null) {
                     productList = result.getProductInfoList();
                 } else {
                     // A null result or list ends silently, so native code receives no price.
                     return;
                 }

                 for (ProductInfo product : productList) {
            // Only products found in productIdList are forwarded; for example "gold_7500" gives
            // setProductPrice(1, price string).
            int pid = getProductID(product.getProductId());
            if(pid >= 0)
                setProductPrice( pid,product.getPrice() );              
                 }   

             }
         }).addOnFailureListener(new OnFailureListener() {
             // A failed query is ignored, so no price reaches native code.
             @Override
             public void onFailure(Exception e) {
             }
         });
    }    


    public void addOrder()
    {
        Log.i("huawei_pay", "addOrder");

        // Until initPay has succeeded, neither ChaXun callback fires.
        if(!this.isSupportIap)
        return;
    
            OwnedPurchasesReq req = new OwnedPurchasesReq();  
            req.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(_activity).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {

                
                if (result != null && result.getInAppPurchaseDataList() != null) 
                {
                    boolean chaxun_result = false;
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) 
                    {
                        String inAppPurchaseDataStr = result.getInAppPurchaseDataList().get(i);
                        // Signatures are read at the same index as the data list, so the two lists
                        // are taken to match in length and order.
                        String signature = result.getInAppSignature().get(i);
                        // 使用RSA验签，验签逻辑与支付结果中的验签逻辑一致。
                        boolean success = doCheck(inAppPurchaseDataStr, signature, _pub_key); 
                        if(!success)
                        {
                            // A purchase that fails verification is skipped and does not count
                            // toward chaxun_result.
                            continue;
                        }

                        InAppPurchaseData inAppPurchaseData = null;
                        try {
                            inAppPurchaseData = new InAppPurchaseData(inAppPurchaseDataStr);
                        }
                        catch(JSONException e) {
                            continue;
                        }            
                        String productID =  inAppPurchaseData.getProductId();
                        int pid = getProductID(productID);
                        if(pid < 0)
                            continue;
                        // Each verified, known purchase triggers its own onPaySuccess, so two
                        // owned purchases give two calls; they are not consumed here and remain
                        // owned.
                        chaxun_result = true;             
                        onPaySuccess();
                    } 

                    // Success needs at least one counted purchase; an empty list, failed
                    // verification or unknown ids on every entry give onPayChaXunFail.
                    if(chaxun_result == true)
                    {
                        onPayChaXunSuccess();
                    }
                    else
                    {
                        onPayChaXunFail();
                    }
                }
                else
                {
                    onPayChaXunFail();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed query fires neither onPayChaXunSuccess nor onPayChaXunFail.
            @Override
            public void onFailure(Exception e) {

            }
        }); 
    }

    //商品支付
    private PurchaseIntentReq createPayReq(int cid)
    {
        PurchaseIntentReq req = new PurchaseIntentReq();
        // Product id comes from the numeric cid; an unknown cid sends an empty id.
        req.setProductId( getProductName(cid));
        req.setPriceType(0);
        return req;
    }    
    
        public boolean isSupportIap = false;
    

    public void addPay(int cid)
    {
        // Returns before any request while the environment check has not succeeded.
        if(!this.isSupportIap)
        return;
            
        PurchaseIntentReq req = createPayReq(cid);
        Task<PurchaseIntentResult> task = Iap.getIapClient(_activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // 拉起支付页面。
                Status status = result.getStatus();
                // The payment screen's outcome comes back to _activity as an Intent for request
                // code 1000, which pay_result then parses; without a resolution nothing is shown.
                if (status.hasResolution()) {
                    try {
                        // 1000为请求码，可以是整数范围内的一个自定义值。
                        status.startResolutionForResult(_activity, 1000);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });    
    }


    /**
     * Inner class holding one id and name pair for productIdList lookups.
     */
    private class ProductEntry
    {
        public int id;
        public String productName;
    };
}
