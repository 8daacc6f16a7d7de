/*
 * Holds the fixed strings this billing code uses to talk to its server: the header values for JSON
 * requests, the lower-camel-case parameter keys used on the request side, and the upper-case keys
 * found in product list responses. Nothing here has state or behaviour. The string value, not the
 * constant name, is what appears on the wire, and several names differ from their values.
 */
package net.zalvovan.m.billing.raven.network;

public class IAPConsts {

    /**
     * Content-Type value for request bodies, paired with an Accept value that admits any response
     * type.
     */
    public static final String HEADER_CONTENT_TYPE = "application/json";
    public static final String HEADER_ACCEPT = "*/*";
    public static final String PARAM_RSCODE = "resCode";

    /**
     * Lower-camel-case keys; the value string is the JSON field name that gets sent or read, so
     * editing one changes the wire format for every user of the constant.
     */
    public static final String PARAM_MARKET_ITEMID = "marketItemId";
    public static final String PARAM_ERROR_CODE = "errorCode";
    public static final String PARAM_BILL_VERIFY_RESULT = "billVerifyResult";

    public static final String PARAM_APPLICATION_ID = "applicationId";
    public static final String PARAM_ACCOUNTSEQ = "accountSeq";
    public static final String PARAM_USER_PHONE_NUMBER = "userPhoneNumber";
    public static final String PARAM_NOTIFY_URL = "notifyUrl";
    public static final String PARAM_APPLICATION_KEY = "applicationKey";
    public static final String PARAM_APPLICATION_NAME = "applicationName";
    public static final String PARAM_TRANSACTIONID = "transactionId";
    public static final String PARAM_BILLING_ACCOUNT = "billingAccount";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_RESULTS = "results";
    public static final String PARAM_TRAMSACTIONIDS = "transactionIds";
    public static final String PARAM_ISPRESENT = "isPresent";
    /**
     * The name and value differ here: the field actually sent is "targetAccountSeq".
     */
    public static final String PARAM_RECEIVER_ACCOUNTSEQ = "targetAccountSeq";
    public static final String PARAM_STORE_TYPE = "storeType";
    public static final String PARAM_REQ_NATION_CD = "nationCd";
    public static final String PARAM_REQ_GAME_CD = "gameCode";
    public static final String PARAM_REQ_STORE_CD = "storeCd";
    public static final String PARAM_REQ_PRODUCT_TYPE = "productType";

    public static final String PARAM_REQ_LANG_CD = "languageCd";

    public static final String PARAM_PURCHASES = "purchases";
    public static final String PURCHASES_CONTENT_KEY = "purchasesReq";
    public static final String PURCHASE_CONTENT_KEY = "purchaseReq";
    public static final String PARAM_PURCHASE_DATA = "purchaseData";
    public static final String PARAM_SIGNATURE = "signature";
    public static final String PARAM_RESULT = "result";

    /**
     * Upper-case keys for product list response fields. SkuData checks each with has() before
     * reading it, so changing one of these values makes that field silently keep its default
     * instead of raising an error.
     */
    public static final String PARAM_RES_PRODUCT_NO = "CP_SUPPLY_BINDING_PRODUCT_NO";
    public static final String PARAM_RES_PRODUCT_NAME = "PRODUCT_NAME";
    public static final String PARAM_RES_PRODUCT_NOTE = "PRODUCT_NOTE";
    public static final String PARAM_RES_MARKET_PRODUCT_NO = "STORE_PRODUCT_NO";
    public static final String PARAM_RES_RESULT = "RESULTCODE";
    /**
     * The value is "TOTALROWS" despite the constant's spelling; SkuData reads it into its row
     * count.
     */
    public static final String PARAM_RES_TOT_LOWS = "TOTALROWS";
    public static final String PARAM_RES_MSG = "RESULTMESSAGE";
    public static final String PARAM_RES_VER = "LASTUPDATE";
    public static final String PARAM_RES_DATA = "DATA";
    public static final String PARAM_RES_POINT = "POINT";
    public static final String PARAM_RES_POINT_UNIT_CD = "POINT_UNIT_CD";
    public static final String PARAM_RES_AMT = "AMT";
    public static final String PARAM_RES_CURNCY_SYMB = "CURRENCY_SYMBOL_CVALUE";
    public static final String PARAM_RES_CURNCY_UNIT_CD = "CURRENCY_UNIT_CD";
    public static final String PARAM_RES_APP_NO = "APP_NO";
    public static final String PARAM_RES_BINDING_PRODUCT_NO = "BINDING_PRODUCT_NO";
    public static final String PARAM_RES_STORE_CD = "STORE_CD";
    public static final String PARAM_RES_LANG_CD = "LANGUAGE_CD";
    public static final String PARAM_SIGNED_DATA = "signedData";

    public static final String PARAM_NONCE = "nonce";

    public static final String PARAM_SUCCESS = "success";
    public static final String PARAM_RATE = "rate";
}
