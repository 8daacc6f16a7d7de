package net.zalvovan.m.billing.raven.impl.google.googleplay;

import org.json.JSONObject;

/**
 * Stand-in for Google Play billing's SKU details, read from one catalog entry.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    public SkuDetails(JSONObject json) {
        sku = json.optString("productId");
        price = json.optString("price");
        priceCurrencyCode = json.optString("price_currency_code");
        priceAmountMicros = json.optLong("price_amount_micros");
    }

    public String getSku() { return sku; }

    public String getPrice() { return price; }

    public String getPriceCurrencyCode() { return priceCurrencyCode; }

    public long getPriceAmountMicros() { return priceAmountMicros; }
}
