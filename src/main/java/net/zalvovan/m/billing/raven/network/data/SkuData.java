/*
 * Turns one JSON object from a product list response into a product record. The constructor copies
 * every field whose upper-case key from IAPConsts is present. Any absent key leaves that field at
 * its initial value of an empty string or 0. No setters exist, so the record does not change after
 * construction, and the getters simply return what the constructor stored.
 */
package net.zalvovan.m.billing.raven.network.data;

import net.zalvovan.m.billing.raven.network.IAPConsts;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuData {

    /**
     * These initial values are what callers see for any key the response left out, so an empty
     * string or 0 means "not supplied" as well as a real empty or zero value.
     */
    private String appno		    = "";
    private String productId		     = "";
    private String marketProductId  = "";
    private String bindingProdcutId = "";
    private String storeCd = "";
    private String langCd = "";
    private double amount		    = 0;
    private String currencyCd		 = "";
    private String currencySymbol    = "";
    private String pointCd           = "";
    private double point = 0;
    private String dispName = "";
    private String dispNote = "";
    private int rowCount = 0;

    /**
     * Each key is tested with has() before it is read, so a missing field is never an error. A
     * present key whose value cannot be converted to the requested type makes getInt or getDouble
     * throw JSONException, and no object is built. For example, {"AMT":"1200","TOTALROWS":3} gives
     * amount 1200.0 and a row count of 3, and every string field stays empty.
     */
    public SkuData(JSONObject jsonObj) throws JSONException {

        // The total row count is read from the same object as the product fields, so every record
        // carries its own copy and it stays 0 when the key is absent.
        if (jsonObj.has(IAPConsts.PARAM_RES_TOT_LOWS)) {
            rowCount = jsonObj.getInt(IAPConsts.PARAM_RES_TOT_LOWS);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_PRODUCT_NO)) {
            productId = jsonObj.getString(IAPConsts.PARAM_RES_PRODUCT_NO);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_MARKET_PRODUCT_NO)) {
            marketProductId = jsonObj.getString(IAPConsts.PARAM_RES_MARKET_PRODUCT_NO);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_PRODUCT_NAME)) {
            dispName = jsonObj.getString(IAPConsts.PARAM_RES_PRODUCT_NAME);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_PRODUCT_NOTE)) {
            dispNote = jsonObj.getString(IAPConsts.PARAM_RES_PRODUCT_NOTE);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_POINT_UNIT_CD)) {
            pointCd = jsonObj.getString(IAPConsts.PARAM_RES_POINT_UNIT_CD);
        }
        // Point and amount are read as doubles, so a string value such as "1200" is also accepted
        // if it parses as a number.
        if (jsonObj.has(IAPConsts.PARAM_RES_POINT)) {
            point = jsonObj.getDouble(IAPConsts.PARAM_RES_POINT);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_AMT)) {
            amount = jsonObj.getDouble(IAPConsts.PARAM_RES_AMT);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_CURNCY_UNIT_CD)) {
            currencyCd = jsonObj.getString(IAPConsts.PARAM_RES_CURNCY_UNIT_CD);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_CURNCY_SYMB)) {
            currencySymbol = jsonObj.getString(IAPConsts.PARAM_RES_CURNCY_SYMB);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_APP_NO)) {
            appno = jsonObj.getString(IAPConsts.PARAM_RES_APP_NO);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_BINDING_PRODUCT_NO)) {
            bindingProdcutId = jsonObj.getString(IAPConsts.PARAM_RES_BINDING_PRODUCT_NO);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_STORE_CD)) {
            storeCd = jsonObj.getString(IAPConsts.PARAM_RES_STORE_CD);
        }
        if (jsonObj.has(IAPConsts.PARAM_RES_LANG_CD)) {
            langCd = jsonObj.getString(IAPConsts.PARAM_RES_LANG_CD);
        }
    }

    /**
     * Returns the TOTALROWS value captured in the constructor, or 0 if the object had none.
     */
    public int getTotRow() {
        return rowCount;
    }

    public String getProductId() {
        return productId;
    }

    public String getMarketProductId() {
        return marketProductId;
    }

    public double getAmount() {
        return amount;
    }

    public double getPoint() {
        return point;
    }

    public String getPointCd() {
        return pointCd;
    }

    public String getCurrencyCd() {
        return currencyCd;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDispName() {
        return dispName;
    }

    public String getDispNote() {
        return dispNote;
    }

    public String getAppno() {
        return appno;
    }

    public String getBindingProdcutId() {
        return bindingProdcutId;
    }

    public String getStoreCd() {
        return storeCd;
    }

    public String getLangCd() {
        return langCd;
    }
}
