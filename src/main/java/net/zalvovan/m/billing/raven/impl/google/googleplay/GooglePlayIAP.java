/*
 * Each method takes the helper from IAP.getHelper and starts a store request. In the helper's
 * callback it converts IabResult to IAPResult, and IabPurchase plus Inventory to Purchase, then
 * calls the matching IAP static. A purchase takes two steps: the purchase flow, then an inventory
 * query that supplies the price. consumeItems calls helper.consume directly and reports before it
 * returns.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

/**
 * Google Play implementation. It works through IAP's shared IabHelper and reports through IAP's
 * on* callbacks; results carry the store's response code and message. The order number travels as
 * the purchase's developer payload and comes back as the transaction id.
 */
public class GooglePlayIAP implements IIAP {
    /**
     * Request code the purchase flow is started with.
     */
    static final int PURCHASE_REQUEST_CODE = 10001;

    @Override
    public void initialize(Context context, String key, OnInitializeListener listener) {
        IAP.getHelper(context).startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                IAP.onInitialize(toResult(result));
            }
        });
    }

    @Override
    public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
        // The inventory has to carry product details, because toPurchase reads each purchase's
        // price from them.
        IAP.getHelper(context).queryInventoryAsync(context, true, null, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // Null, not empty, when the query failed; an empty list means success with nothing
                // owned.
                List<Purchase> purchases = null;
                if (result.isSuccess()) {
                    purchases = new ArrayList<Purchase>();
                    for (IabPurchase purchase : inv.getAllPurchases()) {
                        purchases.add(toPurchase(purchase, inv));
                    }
                }
                IAP.onGetRemainTransactions(toResult(result), purchases);
            }
        });
    }

    @Override
    public void purchase(Activity activity, long orderNumber, String itemId, OnPurchaseListener listener) {
        // Only reorders the arguments.
        purchase(activity, itemId, orderNumber, listener);
    }

    @Override
    public void purchase(final Activity activity, String productId, long orderNumber, OnPurchaseListener listener) {
        final IabHelper helper = IAP.getHelper(activity);
        helper.launchPurchaseFlow(activity, productId, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, final IabPurchase info) {
                // A failed flow reports with a null purchase and skips the inventory query.
                if (!result.isSuccess()) {
                    IAP.onPurchase(toResult(result), null);
                    return;
                }
                // The purchase's price comes from the store's details of its SKU.
                helper.queryInventoryAsync(activity, true, null, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        // The reported result is the query's, not the flow's: a failed query gives
                        // its own failure and a null purchase even though the flow succeeded.
                        IAP.onPurchase(toResult(result), result.isSuccess() ? toPurchase(info, inv) : null);
                    }
                });
            }
        }, Long.toString(orderNumber));
    }

    /**
     * Consumes the purchases in order and stops at the first that fails.
     */
    @Override
    public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
        IabHelper helper = IAP.getHelper(context);
        // Start value, so an empty list reports success with this message.
        IabResult result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Nothing to consume");
        for (Purchase purchase : purchases) {
            result = helper.consume(purchase.getReceipt());
            if (!result.isSuccess()) {
                break;
            }
        }
        // Reports OK only when every purchase was consumed; otherwise it reports the first
        // failure, and the purchases after it were not tried.
        IAP.onConsumeItems(toResult(result));
    }

    private static IAPResult toResult(IabResult result) {
        return new IAPResult(result.getResponse(), result.getMessage());
    }

    private static Purchase toPurchase(IabPurchase purchase, Inventory inv) {
        SkuDetails details = inv.getSkuDetails(purchase.getSku());
        // The developer payload becomes transactionId, the token becomes the receipt and the
        // store's order id becomes transactionIdOnMarket; a payload that is not a decimal long
        // throws NumberFormatException.
        return new Purchase(purchase.getSku(), Long.parseLong(purchase.getDeveloperPayload()), purchase.getOriginalJson(),
                purchase.getSignature(), purchase.getToken(), purchase.getOrderId(),
                details.getPriceAmountMicros(), details.getPriceCurrencyCode());
    }
}
