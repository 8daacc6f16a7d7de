/*
 * Callback for the outcome of consuming a batch of purchases.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnConsumeItemsListener {
    void onConsumeItems(IAPResult result);
}
