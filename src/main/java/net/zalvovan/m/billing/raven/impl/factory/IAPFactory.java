package net.zalvovan.m.billing.raven.impl.factory;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.google.googleplay.GooglePlayIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * Picks the store implementation for a StoreType.
 */
public class IAPFactory {
    /**
     * Null for a type that has no implementation.
     */
    public static IIAP create(StoreType type) {
        if (StoreType.GooglePlay == type) {
            return new GooglePlayIAP();
        }
        return null;
    }
}
