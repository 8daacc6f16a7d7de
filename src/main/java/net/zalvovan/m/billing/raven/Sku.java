/*
 * Product record from the product server's list, with price, currency and display text; SkuManager
 * fills it from the server's answer.
 */
package net.zalvovan.m.billing.raven;

/**
 * A product of the product server's list.
 */
public interface Sku {
    String getProductId();

    String getMarketId();

    double getAmount();

    String getCurrencyCd();

    String getCurrencySymbol();

    String getDispName();

    String getDispNote();

    void setProductId(String productId);

    void setMarketId(String marketId);

    void setAmount(double amount);

    void setCurrencyCd(String currencyCd);

    void setCurrencySymbol(String currencySymbol);

    void setDispName(String dispName);

    void setDispNote(String dispNote);
}
