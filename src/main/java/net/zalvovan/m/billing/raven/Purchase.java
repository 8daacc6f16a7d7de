/*
 * Immutable value that GooglePlayIAP builds from a store purchase and the product's details, and
 * that is handed back to consumeItems.
 */
package net.zalvovan.m.billing.raven;

/**
 * A purchase as the store reported it. The transaction id is the order number given to purchase.
 */
public class Purchase {
    private final String itemId;
    private final long transactionId;
    /**
     * The store's raw purchase JSON, kept together with signature.
     */
    private final String purchaseData;
    private final String signature;
    /**
     * The store's purchase token; GooglePlayIAP.consumeItems passes it to the helper to consume
     * the purchase.
     */
    private final String receipt;
    /**
     * The store's own order id, unlike transactionId, which is the game's order number.
     */
    private final String transactionIdOnMarket;
    /**
     * Price in millionths of the currency unit, e.g. 1990000 for 1.99.
     */
    private final long amountMicrosOnMarket;
    private final String currencyCodeOnMarket;

    public Purchase(String itemId, long transactionId, String purchaseData, String signature, String receipt,
                    String transactionIdOnMarket, long amountMicrosOnMarket, String currencyCodeOnMarket) {
        this.itemId = itemId;
        this.transactionId = transactionId;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.receipt = receipt;
        this.transactionIdOnMarket = transactionIdOnMarket;
        this.amountMicrosOnMarket = amountMicrosOnMarket;
        this.currencyCodeOnMarket = currencyCodeOnMarket;
    }

    public String getItemId() { return itemId; }

    public long getTransactionId() { return transactionId; }

    public String getPurchaseData() { return purchaseData; }

    public String getSignature() { return signature; }

    public String getReceipt() { return receipt; }

    public String getTransactionIdOnMarket() { return transactionIdOnMarket; }

    public long getAmountMicrosOnMarket() { return amountMicrosOnMarket; }

    public String getCurrencyCodeOnMarket() { return currencyCodeOnMarket; }
}
