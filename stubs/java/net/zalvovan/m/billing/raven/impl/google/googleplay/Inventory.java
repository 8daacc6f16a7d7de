package net.zalvovan.m.billing.raven.impl.google.googleplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play billing's inventory: the SKU details asked for and the owned purchases.
 */
public class Inventory {
    private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
    private final List<IabPurchase> purchases = new ArrayList<IabPurchase>();

    void addSkuDetails(SkuDetails skuDetails) {
        details.put(skuDetails.getSku(), skuDetails);
    }

    void addPurchase(IabPurchase purchase) {
        purchases.add(purchase);
    }

    public boolean hasDetails(String sku) {
        return details.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }

    public List<IabPurchase> getAllPurchases() {
        return purchases;
    }
}
