package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play billing's purchase record. The store has no signing key here, so the
 * signature is a digest of the purchase data.
 */
public class IabPurchase {
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token = UUID.randomUUID().toString();
    private final String originalJson;
    private final String signature;

    IabPurchase(String orderId, String packageName, String sku, String developerPayload) {
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
        try {
            originalJson = new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes()), Base64.NO_WRAP);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() { return orderId; }

    public String getSku() { return sku; }

    public String getDeveloperPayload() { return developerPayload; }

    public String getToken() { return token; }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }
}
