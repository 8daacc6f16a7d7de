package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Google Play's in-app billing service and its helper. The store's catalog is a JSON
 * array of SKU details (productId, price, price_currency_code, price_amount_micros) in the file
 * named by the system property "googleplay.catalog"; without one the catalog is empty. It answers
 * unpaid: every purchase flow ends "user cancelled" unless a test's own setPaid(true) says the
 * buyer pays. A paid purchase is owned until it is consumed. Results come back at once.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String CATALOG_PROPERTY = "googleplay.catalog";

    private static boolean paid = false;
    /** Owned, unconsumed purchases by SKU. */
    private static final Map<String, IabPurchase> owned = new LinkedHashMap<String, IabPurchase>();
    private static int orders = 0;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, IabPurchase info);
    }

    private final Context context;

    public IabHelper(Context context) {
        this.context = context;
    }

    /** Only a test's own call sets the buyer paying. */
    public static void setPaid(boolean paid) {
        IabHelper.paid = paid;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(Context context, boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        try {
            Map<String, SkuDetails> catalog = catalog();
            for (IabPurchase purchase : owned.values()) {
                inv.addPurchase(purchase);
                if (querySkuDetails && catalog.containsKey(purchase.getSku())) {
                    inv.addSkuDetails(catalog.get(purchase.getSku()));
                }
            }
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    if (catalog.containsKey(sku)) {
                        inv.addSkuDetails(catalog.get(sku));
                    }
                }
            }
        } catch (Exception e) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e), null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        IabResult result;
        IabPurchase purchase = null;
        if (!paid) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else if (owned.containsKey(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned");
        } else if (!catalog().containsKey(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item Unavailable");
        } else {
            purchase = new IabPurchase("GPA.1234-5678-" + (++orders), context.getPackageName(), sku, extraData);
            owned.put(sku, purchase);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        }
        listener.onIabPurchaseFinished(result, purchase);
    }

    public IabResult consume(String token) {
        for (IabPurchase purchase : owned.values()) {
            if (purchase.getToken().equals(token)) {
                owned.remove(purchase.getSku());
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
    }

    private static Map<String, SkuDetails> catalog() {
        Map<String, SkuDetails> catalog = new LinkedHashMap<String, SkuDetails>();
        String path = System.getProperty(CATALOG_PROPERTY);
        if (path != null) {
            try {
                JSONArray items = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
                for (int i = 0; i < items.length(); i++) {
                    SkuDetails details = new SkuDetails(items.getJSONObject(i));
                    catalog.put(details.getSku(), details);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return catalog;
    }
}
