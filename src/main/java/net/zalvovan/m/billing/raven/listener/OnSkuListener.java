/*
 * Callback for the product list; SkuManager calls it on the main thread, with a null list on
 * failure.
 */
package net.zalvovan.m.billing.raven.listener;

import java.util.List;

import net.zalvovan.m.billing.raven.Sku;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnSkuListener {
    void onSkuList(IAPResult result, List<Sku> skuList);
}
