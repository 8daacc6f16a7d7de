/*
 * Bridges Unity to an in-app billing library for listing products, buying, restoring pending
 * transactions and consuming them, and reports each outcome to "Plugin Callback Object" as a JSON
 * string. Each entry point posts its billing call to Common's handler and returns at once, so
 * results arrive later in the listener fields. init creates and initializes the IAP instance that
 * the later calls go through. Purchase and GetRemainTransactions replace the shared
 * purchasedItems_ list. Consume resolves transaction ids against that list, and a successful
 * consume sets it to null, so another Consume needs a new purchase or remain query first.
 */
package com.cynovia.unityplugins;

import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabResult;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Inventory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.SkuDetails;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPluginZalvovanSIAP {
	public static final boolean bDebugBuild = false;
	public static final StoreType CURRENT_BILLING_STORE_TYPE = StoreType.GooglePlay;

	/**
	 * SKUs to query, appended on each successful initialize and read back in this order when the
	 * product list is built.
	 */
	static List<String> m_skuList = new ArrayList<String>();
	
	/**
	 * Product and transaction id of the latest Purchase call; m_TID is also echoed in the
	 * OnPurchaseFailed payload.
	 */
	private static String m_PID;
	private static long m_TID;
	/**
	 * Purchases from the latest purchase or remain-transactions result; Consume looks ids up here,
	 * and the consume listener reports the contents and then sets it to null.
	 */
	private static List<Purchase> purchasedItems_ = new ArrayList<Purchase>();
	
	static 
	{
		Log.Print("Created UnityPluginZalvovanSIAP.");
		Common.addActivityHandler( UnityPluginZalvovanSIAP.class );
	}
	
	public static void onDestroy()
	{
	}
	
	public static void create()
	{
	}
	
	public static void init()
	{
		// Billing calls are posted to Common's handler, so they run on that handler's thread
		// rather than the caller's.
		Common.getHandler().post(new Runnable() {
			public void run() {
				Log.Print("initbilling");
				IAP.createIAP(CURRENT_BILLING_STORE_TYPE, bDebugBuild);
				IAP.initialize(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName(), initializeBillingListener);
			}
		});
	}
	
	private static OnInitializeListener initializeBillingListener = new OnInitializeListener() {
		@Override
		public void onInitialize(IAPResult result) {
			Log.Print("initializeBillingListener :" + result.isSuccess());
			if (result.isSuccess())
			{
				m_skuList.add("com.kabam.creature.gempack1.android");
				m_skuList.add("com.kabam.creature.gempack2.android");
				m_skuList.add("com.kabam.creature.gempack3.android");
				m_skuList.add("com.kabam.creature.gempack4.android");		
				m_skuList.add("com.kabam.creature.gempack5.android");		
				// The callback emits one {itemid, localcurrency, price} object per SKU that has
				// details, in m_skuList order, and sends nothing when the query fails.
				IAP.getHelper().queryInventoryAsync(UnityPlayer.currentActivity, true, m_skuList, new IabHelper.QueryInventoryFinishedListener() {
					
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (result.isSuccess()) 
						{
							JSONArray jsonArray = new JSONArray();
							
							for (int i = 0; i < m_skuList.size(); i++) {
								String sku = m_skuList.get(i);
								if (inv.hasDetails(sku)) 
								{
									JSONObject jsonObject = new JSONObject();
									
									SkuDetails details = inv.getSkuDetails(sku);

									try {
										jsonObject.put("itemid", details.getSku());
										jsonObject.put("localcurrency", details.getPriceCurrencyCode());
										// Surrounding currency symbols are removed, so a listed
										// "$4.99" is sent as "4.99".
										jsonObject.put("price", getPriceString(details.getPrice()));
									} catch (JSONException e) {
									}
									// If a put fails, the partly filled object is still added.
									jsonArray.put(jsonObject);
								}
							}
							
							Log.Print("onQueryInventoryFinished:" + jsonArray.toString());

							UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetProducts", jsonArray.toString());
						}
					}
				});
			}
		}
	};

	// Strips leading and trailing non-digit characters (e.g. currency symbols)
	static String getPriceString(String price) 
	{
		// begin starts past the end and end starts before the start, so each scan moves them only
		// when it finds a digit; callers must pass a string with at least one digit, or
		// substring(length, 0) throws.
		int begin = price.length();
		int end = -1;

		for (int i = 0; i < price.length(); i++) 
		{
			if('0' <= price.charAt(i) && price.charAt(i) <= '9')
			{
				begin = i;
				break;
			}
		}
		
		for (int i = price.length() - 1; i >= 0 ; i--)
		{
			if ('0' <= price.charAt(i) && price.charAt(i) <= '9') 
			{
				end = i;
				break;
			}
		}

		// Example: for "$4.99", begin is 1 and end is 4, so substring(1, 5) returns "4.99";
		// separators between digits, such as commas, are kept.
		return price.substring(begin, end + 1);
	}

	public static void GetRemainTransactions()
	{
		Common.getHandler().post(new Runnable() {
			public void run() {
				Log.Print("GetRemainTransactions");
						
				// The result arrives in remainListener.
				IAP.getRemainTransactions(UnityPlayer.currentActivity, remainListener);
			}
		});
	}
	
	private static OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {
		@Override
		public void onGetRemainTransactions(IAPResult result, List<Purchase> itemList) {
			if (result.isSuccess())
			{
				// The new list replaces the old one, so ids from an earlier purchase can no longer
				// be consumed after this succeeds.
				purchasedItems_ = new ArrayList<Purchase>();
				if(itemList != null)
				{
					purchasedItems_.addAll(itemList);
					processRemainTransactions(false);
				}
				else
				{
					// A null list and a failed query both report an empty string to
					// OnGetRemainTransactions.
					UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetRemainTransactions", "");
				}
			}
			else
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetRemainTransactions", "");

		}
	};
	
	public static void Purchase(String strTID, String strPID)
	{
		Log.Print("Purchase strTID : " + strTID + ", strPID : " + strPID);

		// Parsed on the caller's thread before posting, so a non-numeric id throws to the caller
		// and no purchase starts.
		m_TID = Long.parseLong(strTID);
		m_PID = strPID;

		Common.getHandler().post(new Runnable() {
			public void run() {
				IAP.purchase(UnityPlayer.currentActivity, m_TID, m_PID, purchaseListener);
			}
		});
	}
	
	private static OnPurchaseListener purchaseListener = new OnPurchaseListener() {
		
		@Override
		public void onPurchase(IAPResult result, Purchase purchase) {
			if (result.isSuccess()) 
			{
				// The stored list now holds only this purchase, which is then reported through
				// processRemainTransactions.
				purchasedItems_ = new ArrayList<Purchase>();
				if(purchase != null)
					purchasedItems_.add(purchase);
				processRemainTransactions(true);

			}
			else 
			{
				// On failure, Unity receives the transaction id from the Purchase call and the
				// library's response value.
				JSONObject errorObj = new JSONObject();
				try {
					errorObj.put("transactionId", m_TID);
					errorObj.put("error", result.getResponse());
				} catch (JSONException e1) {
				}

				Log.Print("purchaseError:" + result.getMessage());
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnPurchaseFailed", errorObj.toString());
			}
		}
	};
	
	public static void Consume(final String param)
	{
		Common.getHandler().post(new Runnable() {
			public void run() {
				// The list is null after a successful consume; a request made then is dropped and
				// no callback is sent.
				if(purchasedItems_ != null) 
				{
					Log.Print(param);

					try {
						// Expected input looks like {"transactionIds": ["123", "456"]}; each id is
						// a string parsed to long, and ids not found in purchasedItems_ are
						// skipped.
						JSONObject jsonRoot = new JSONObject(param);
						JSONArray consumeArray = jsonRoot.getJSONArray("transactionIds");

						List<Purchase> consumeItems = new ArrayList<Purchase>();
							
						for(int i = 0; i < consumeArray.length(); i++)
						{
							Log.Print(consumeArray.getString(i));
							
							Purchase foundPurchase = findPurchaseData(Long.parseLong(consumeArray.getString(i)));
							if(foundPurchase != null)
								consumeItems.add(foundPurchase);
						}
						
						// Consumption is requested even when no id matched, and then the list is
						// empty.
						IAP.consumeItems(UnityPlayer.currentActivity, consumeItems, consumeListener);

					} catch (JSONException e) {
						// Malformed JSON reports an empty string to OnConsume.
						UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConsume", "");
					}
				}
			}
		});
	}
	
	private static OnConsumeItemsListener consumeListener = new OnConsumeItemsListener() 
	{
		@Override
		public void onConsumeItems(IAPResult result)
		{
			if (result.isSuccess()) 
			{
				JSONArray jsonArray = new JSONArray();
				
				// Reports every purchase still held in purchasedItems_, not only the ids passed to
				// Consume.
				for (int i = 0; i < purchasedItems_.size(); i++) 
				{
					JSONObject jsonObject = new JSONObject();
					Purchase purchase = purchasedItems_.get(i);
					try 
					{
						jsonObject.put("transactionId", Long.toString(purchase.getTransactionId()));						
					} catch (JSONException e) {
					}
					jsonArray.put(jsonObject);
				}
				
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConsume", jsonArray.toString());
				// Cleared, so a later Consume is ignored until a purchase or remain query fills
				// the list again.
				purchasedItems_ = null;
			}
			else
			{
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnConsume", "");
			}
		}
	};

	/**
	 * Linear search that returns the first held purchase whose transaction id equals TID, or null
	 * when none match; purchasedItems_ must not be null.
	 */
	private static Purchase findPurchaseData(long TID)
	{
		Purchase foundPurchaseData = null;
		for( int i = 0; i < purchasedItems_.size(); i++)
		{
			Purchase checkPurchase = purchasedItems_.get(i);

			if(checkPurchase.getTransactionId() == TID)
			{
				foundPurchaseData = checkPurchase;
				break;
			}
		}
		return foundPurchaseData;
	}

	/**
	 * Serializes each held purchase with its ids, receipt fields and market amount and currency,
	 * then sends the array to OnPurchase when bPurchase is true, otherwise to
	 * OnGetRemainTransactions; an empty list sends an empty string to OnGetRemainTransactions in
	 * both cases.
	 */
	private static void processRemainTransactions(boolean bPurchase)
	{
		if (!purchasedItems_.isEmpty())
		{
			JSONArray jsonArray = new JSONArray();
			
			for (int i = 0; i < purchasedItems_.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				Purchase purchase = purchasedItems_.get(i);
				try {
					jsonObject.put("itemId", purchase.getItemId());
					jsonObject.put("transactionId", Long.toString(purchase.getTransactionId()));
					jsonObject.put("purchaseData", purchase.getPurchaseData());
					jsonObject.put("signature", purchase.getSignature());
					jsonObject.put("receiptData", purchase.getReceipt());
					jsonObject.put("marketTID", purchase.getTransactionIdOnMarket());
					// The library's amount in micros is passed through unchanged.
					jsonObject.put("localmicrocents", purchase.getAmountMicrosOnMarket());
					jsonObject.put("localcurrency", purchase.getCurrencyCodeOnMarket());	

					Log.Print(purchase.getAmountMicrosOnMarket());
				} catch (JSONException e) {
				}
				jsonArray.put(jsonObject);
			}
			
			if(bPurchase)
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnPurchase", jsonArray.toString());
			else 
				UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetRemainTransactions", jsonArray.toString());

		}
		else 
		{
			UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnGetRemainTransactions", "");
		}
	}
}
