/*
 * Gives callers a static entry point to in-app billing, backed by a single shared IAP object that
 * get() hands out. createIAP must run first: it records the store type and obtains the
 * store-specific implementation from IAPFactory. initialize, getRemainTransactions, purchase and
 * consumeItems each save the caller's listener and then forward to that implementation. The
 * implementation reports back through the static on… methods, which pass the result to the saved
 * listener. Calling anything else before createIAP, or a callback before its matching request,
 * reaches a null field.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.sku.SkuManager;

public class IAP {

    private static final String VERSION = "2.5.2_r1";
    /**
     * The debug flag and the log buffer are static, so they are shared by all callers. The buffer
     * keeps growing with every logged message while debugging is on.
     */
    private static boolean isDebuggable = false;
    private static StringBuffer logString = new StringBuffer();

    /* IAP Instance */
    private IIAP iap = null;
    /* Sku Manager */
    private SkuManager sku = null;
    /* IAP type */
    private StoreType type = null;
    /* Listener */
    private OnInitializeListener initializeListener = null;
    /**
     * Only one listener is held per kind of request. A second request made before the first one's
     * callback replaces the listener, so both results then go to the second listener.
     */
    private OnPurchaseListener purchaseListener = null;
    private OnGetRemainTransactionsListener getRemainTransactionListener = null;
    private OnConsumeItemsListener consumeListener = null;

    /* Google helper */
    private IabHelper iabHelper;
    /* singleton */
    static IAP theInstance;
    /**
     * Caches the shared instance per thread, so get() takes the lock only on a thread's first
     * call.
     */
    static final ThreadLocal<IAP> perThreadInstance = new ThreadLocal<IAP>();
    static final Object lock = new Object();

    public static String getVersion() {
        return VERSION;
    }

    public static String getVersion(StoreType storeType) {
        return storeType.getVersion();
    }

    /**
     * The debug flag is set even when creation fails. The result is false only when the factory
     * returns null. Calling this again replaces the type and the implementation on the shared
     * instance but keeps the listeners already saved.
     */
    public static boolean createIAP(StoreType type, boolean isDebuggable) {
        boolean bState = false;

        IAP.isDebuggable = isDebuggable;
        IAP instInstance = IAP.get();

        if (null != instInstance) {
            instInstance.type = type;
            instInstance.iap = IAPFactory.create(type);
            if (null != instInstance.iap) {
                bState = true;
            }
        }
        return bState;
    }

    public static boolean createIAP(String type, boolean isDebuggable) {
        // An unrecognised name returns false before the debug flag is touched.
        StoreType sType = StoreType.getType(type);
        if (null == sType) {
            return false;
        }

        return IAP.createIAP(sType, isDebuggable);
    }

    public static void logIAP(String tag, String message) {
        // Messages are written to Logcat and to the buffer only in debug mode. Each entry is
        // appended as "[tag] message" followed by a newline.
        if(IAP.isDebuggable) {
            Log.i(tag, message);

            logString.append("[" + tag + "] " + message);
            logString.append("\n");
        }
    }

    public static String getLog() {
        return logString.toString();
    }


    public static boolean getDebuggable() {
        return isDebuggable;
    }

    public static void initialize(Context context, String key, OnInitializeListener listener) {
        IAP mgr = IAP.get();
        mgr.initializeListener = listener;
        // For GooglePlay the helper is created before the implementation's initialize runs, which
        // lets that code fetch it with getHelper(). If createIAP was never called, type is null
        // and this line throws.
        if (mgr.type.equals(StoreType.GooglePlay) ) {
            IAP.getHelper(context);
        }
        mgr.iap.initialize(context, key, listener);
    }

    public static void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
        IAP mgr = IAP.get();
        mgr.getRemainTransactionListener = listener;
        mgr.iap.getRemainTransactions(context, listener);
    }

    @Deprecated
    public static void purchase(Activity activity, long orderNumber, String itemId, OnPurchaseListener listener) {
        IAP mgr = IAP.get();

        mgr.purchaseListener = listener;
        mgr.iap.purchase(activity, orderNumber, itemId, listener);
    }

    public static void purchase(Activity activity, String productId, long orderNumber, OnPurchaseListener listener) {
        IAP mgr = IAP.get();

        mgr.purchaseListener = listener;
        mgr.iap.purchase(activity, productId, orderNumber, listener);
    }

    public static void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
        IAP mgr = IAP.get();

        mgr.consumeListener = listener;
        mgr.iap.consumeItems(context, purchases, listener);
    }

    public static void skuList(Context context, int reqTime, String reqGameCode, String reqStoreCode, String reqNationCode, String reqLanguageCode, OnSkuListener listener) {
        IAP mgr = IAP.get();

        // The SkuManager is built on the first call using that call's context; later calls reuse
        // it and their context is not used for it.
        if(null == mgr.sku) {
            mgr.sku = new SkuManager(context);
        }
        mgr.sku.querySkuList(reqTime, reqGameCode, reqStoreCode, reqNationCode, reqLanguageCode, listener);
    }

    // Internal Use
    public static void onInitialize(IAPResult result) {
        // Called by the store implementation when initialization finishes. This throws if
        // initialize has not stored a listener first; the same precondition applies to the other
        // three callbacks.
        IAP mgr = IAP.get();
        mgr.initializeListener.onInitialize(result);
    }

    // Internal Use
    public static void onPurchase(IAPResult result, Purchase purchase) {
        IAP mgr = IAP.get();
        mgr.purchaseListener.onPurchase(result, purchase);
    }

    // Internal Use
    public static void onGetRemainTransactions(IAPResult result, List<Purchase> purchases) {
        IAP mgr = IAP.get();
        mgr.getRemainTransactionListener.onGetRemainTransactions(result, purchases);
    }

    // Internal Use
    public static void onConsumeItems(IAPResult result) {
        IAP mgr = IAP.get();
        mgr.consumeListener.onConsumeItems(result);
    }

    public static IabHelper getHelper() {
        // Returns null until getHelper(Context) has run at least once.
        IAP mgr = IAP.get();
        return mgr.iabHelper;
    }

    // Internal Use
    public static IabHelper getHelper(Context context) {
        IAP mgr = IAP.get();
        if (mgr.iabHelper == null) {
            mgr.iabHelper = new IabHelper(context);
        }
        return mgr.iabHelper;
    }

    /**
     * The thread-local is checked first; on a miss, the lock ensures only one IAP is ever created
     * across threads. The shared instance is then stored for this thread, so every thread works on
     * the same object and the same listeners.
     */
    private static IAP get() {
        IAP retInst = IAP.perThreadInstance.get();
        if (retInst == null) {
            synchronized (IAP.lock) {
                if (IAP.theInstance == null) {
                    IAP.theInstance = new IAP();
                }
                retInst = IAP.theInstance;
            }
            IAP.perThreadInstance.set(retInst);
        }
        return retInst;
    }
}
