/*
 * Contract that each store backend meets: setup with a key, a query of owned purchases, a purchase
 * by product id with an order number, and consumption of a list of purchases.
 */
package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

/**
 * One store's implementation, which refer.IAP forwards to. Results come back through IAP's on*
 * callbacks.
 */
public interface IIAP {
    void initialize(Context context, String key, OnInitializeListener listener);

    void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

    void purchase(Activity activity, long orderNumber, String itemId, OnPurchaseListener listener);

    /**
     * Takes the same values as the other overload in a different order; GooglePlayIAP forwards
     * that one to this one.
     */
    void purchase(Activity activity, String productId, long orderNumber, OnPurchaseListener listener);

    void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener);
}
