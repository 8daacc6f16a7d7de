/*
 * A mutable product description that implements the Sku interface. It holds an ID, a market ID, a
 * price with its currency, and display text. The no-argument constructor leaves strings empty and
 * the amount at 0.0. The full constructor and the setters store whatever they are given, including
 * null, without checking it.
 */
package net.zalvovan.m.billing.raven.refer;

import net.zalvovan.m.billing.raven.Sku;

public class IAPSku implements Sku {

	private String productId  = "";
    private String marketId   = "";
    private double amount = 0.0;
    private String currencyCd = "";
    private String currencySymbol    = "";
    private String dispName = "";
    private String dispNote = "";

    public IAPSku() {

    }

    /**
     * The arguments are assigned by position, so callers must pass the product ID before the
     * market ID, and the currency code before the symbol.
     */
    public IAPSku(String productId, String marketId, double amount, String currencyCd, String currencySymbol, String dispName, String dispNote) {
        this.productId = productId;
        this.marketId = marketId;
        this.amount = amount;
        this.currencyCd = currencyCd;
        this.currencySymbol = currencySymbol;
        this.dispName = dispName;
        this.dispNote = dispNote;
    }

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public String getMarketId() {
		return marketId;
	}

	@Override
	public double getAmount() {
		return amount;
	}

	@Override
	public String getCurrencyCd() {
		return currencyCd;
	}

	@Override
	public String getCurrencySymbol() {
		return currencySymbol;
	}

	@Override
	public String getDispName() {
		return dispName;
	}
	@Override
	public String getDispNote() {
		return dispNote;
	}

	/**
	 * Each setter overwrites its field directly, which changes what every holder of this object
	 * sees.
	 */
	@Override
	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	@Override
	public void setAmount(double amount) {
		this.amount = amount;
	}

	@Override
	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	@Override
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	@Override
	public void setDispName(String dispName) {
		this.dispName = dispName;
	}
	@Override
	public void setDispNote(String dispNote) {
		this.dispNote = dispNote;
	}
}
