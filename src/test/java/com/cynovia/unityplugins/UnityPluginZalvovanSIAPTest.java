/*
 * Exercises the purchase plugin and the IAP facade against a Google Play billing class whose
 * static paid flag decides whether purchases succeed. createStore sets up a GooglePlay store
 * before each test and keeps the initialize result. unpaid resets the flag so that a paid test
 * cannot carry over into the next.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UnityPluginZalvovanSIAPTest extends PluginTest {
	static final String PACK1 = "com.kabam.creature.gempack1.android";
	static final String PACK5 = "com.kabam.creature.gempack5.android";
	/**
	 * Holds the last result handed to an initialize or purchase listener.
	 */
	IAPResult result;

	@Before
	public void createStore() {
		IAP.createIAP(StoreType.GooglePlay, false);
		IAP.initialize(activity, activity.getPackageName(), r -> result = r);
	}

	@After
	public void unpaid() {
		IabHelper.setPaid(false);
	}

	@Test
	public void initSendsCatalogGemPacks() throws Exception {
		UnityPluginZalvovanSIAP.init();
		JSONArray products = new JSONArray(message("OnGetProducts"));
		// Five gem packs, each an object with itemid, localcurrency and price in that order.
		// Larger prices carry a grouping comma.
		assertEquals(5, products.length());
		assertEquals("{\"itemid\":\"" + PACK1 + "\",\"localcurrency\":\"USD\",\"price\":\"4.99\"}", products.getString(0));
		assertEquals("1,099.00", products.getJSONObject(4).getString("price"));
	}

	@Test
	public void unpaidPurchaseFails() {
		UnityPluginZalvovanSIAP.Purchase("700", PACK1);
		// Here transactionId is a number, while OnPurchase gives it as a string.
		assertEquals("{\"transactionId\":700,\"error\":1}", message("OnPurchaseFailed"));
	}

	@Test
	public void paidPurchaseRemainsUntilConsumed() throws Exception {
		UnityPluginZalvovanSIAP.GetRemainTransactions();
		assertEquals("", message("OnGetRemainTransactions"));
		IabHelper.setPaid(true);
		UnityPluginZalvovanSIAP.Purchase("701", PACK5);
		JSONObject bought = new JSONArray(message("OnPurchase")).getJSONObject(0);
		assertEquals(PACK5, bought.getString("itemId"));
		assertEquals("701", bought.getString("transactionId"));
		// 1,099.00 USD in micro units: 1099 × 1,000,000.
		assertEquals(1099000000L, bought.getLong("localmicrocents"));
		assertEquals("USD", bought.getString("localcurrency"));
		// The transaction id passed to Purchase comes back as the developer payload.
		assertEquals("701", new JSONObject(bought.getString("purchaseData")).getString("developerPayload"));
		assertTrue(bought.getString("marketTID").startsWith("GPA."));
		assertFalse(bought.getString("signature").isEmpty() || bought.getString("receiptData").isEmpty());

		UnityPluginZalvovanSIAP.GetRemainTransactions();
		// A bought item stays listed, unchanged, until it is consumed.
		assertEquals(bought.toString(), new JSONArray(message("OnGetRemainTransactions")).getString(0));
		UnityPluginZalvovanSIAP.Consume("{\"transactionIds\":[\"701\"]}");
		assertEquals("[{\"transactionId\":\"701\"}]", message("OnConsume"));
		UnityPluginZalvovanSIAP.GetRemainTransactions();
		assertEquals("", message("OnGetRemainTransactions"));
		// Malformed JSON is expected to give an empty OnConsume message.
		UnityPluginZalvovanSIAP.Consume("{transactionIds");
		assertEquals("", message("OnConsume"));
	}

	@Test
	public void facade() {
		assertTrue(result.isSuccess());
		assertFalse(IAP.createIAP("NoSuchStore", true));
		assertEquals("3", IAP.getVersion(StoreType.GooglePlay));
		// This line is not kept, since createStore created the store with false. Once createIAP
		// succeeds with true, lines are kept as "[tag] message" plus a newline.
		IAP.logIAP("IAP", "hidden");
		assertTrue(IAP.createIAP("GooglePlay", true));
		IAP.logIAP("IAP", "kept");
		assertFalse(IAP.getLog().contains("hidden"));
		assertTrue(IAP.getLog().contains("[IAP] kept\n"));
		IAP.purchase(activity, PACK1, 702L, (r, purchase) -> result = r);
		// With the paid flag off, a purchase comes back as user-cancelled.
		assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, result.getResponse());
	}
}
