/*
 * Keeps one cached copy of the product SKU list in the private SharedPreferences file "SkuCache",
 * as a single JSON string under "skulist" that holds a version, a save time in epoch milliseconds
 * and an array of SKU objects. Every method calls createPreference first, so the static handle is
 * bound by whichever Context arrives first and is reused after that. loadInformation copies only
 * the version and timestamp into the static fields that getVersion and getTimestamp return.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {
	public static final String TAG = "CacheManager";
	
	public static final String VERSION = "version";
	public static final String LIST = "list";
	public static final String TIMESTAMP = "timestamp";

	private static SharedPreferences preference = null;
	public static final String SETTING_FILENAME = "SkuCache";
	public static final String SKULIST = "skulist";
	private static String version = null;
	private static long timestamp = 0;

	public static void createPreference(Context context) {
		if(preference == null) {
			preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Returns without writing for a null context or list. An empty list is still written, with an
	 * empty array. The stored timestamp is always the current time.
	 */
	public static void saveSkuList(Context context, String version, List<IAPSku> skulist) {
		if(context == null || skulist == null) return;
		createPreference(context);

		Date date = new Date();
		long timestamp = date.getTime();
		JSONObject jobj = new JSONObject();
		try {
			jobj.put(VERSION, version);
			jobj.put(TIMESTAMP, timestamp);
			JSONArray jarray = new JSONArray();
			for(IAPSku item : skulist) {
				JSONObject skuItem = new JSONObject();
				skuItem.put("productId", item.getProductId());
				skuItem.put("amount", item.getAmount());
				skuItem.put("currencyCd", item.getCurrencyCd());
				skuItem.put("currencySymbol", item.getCurrencySymbol());
				skuItem.put("dispName", item.getDispName());
				skuItem.put("dispNote", item.getDispNote());
				jarray.put(skuItem);
			}
			jobj.put(LIST, jarray);
		} catch (JSONException e) {
		}

		// The catch above is empty, so if a put throws, whatever was added before it is still
		// serialized and committed.
		String saveList = jobj.toString();

		SharedPreferences.Editor edit = preference.edit();
		edit.putString(SKULIST, saveList);
		edit.commit();
	}

	/**
	 * Returns null when nothing is stored, or when any entry lacks one of the six fields or has
	 * the wrong type. One bad item discards the whole list rather than giving a partial one.
	 */
	public static List<IAPSku> loadSkuList(Context context) {
		createPreference(context);
		String jstr = preference.getString(SKULIST, "");
		if(jstr.length() == 0) {
			return null;
		}

		List<IAPSku> skulist = null;
		try {
			JSONObject jobj = new JSONObject(jstr);
			skulist = new ArrayList<IAPSku>();
			JSONArray jarr = new JSONArray(jobj.getString(LIST));
			for(int i=0; i<jarr.length(); i++) {
				JSONObject item = jarr.getJSONObject(i);
				IAPSku skuItem = new IAPSku();
				skuItem.setProductId(item.getString("productId"));
				skuItem.setAmount(item.getDouble("amount"));
				skuItem.setCurrencyCd(item.getString("currencyCd"));
				skuItem.setCurrencySymbol(item.getString("currencySymbol"));
				skuItem.setDispName(item.getString("dispName"));
				skuItem.setDispNote(item.getString("dispNote"));
				skulist.add(skuItem);
			}
		} catch (JSONException e) {
			return null;
		}

		return skulist;
	}

	/**
	 * Re-saves the stored list with a fresh timestamp, reading the stored version into the static
	 * field first so it is kept. With nothing stored, loadSkuList gives null and saveSkuList
	 * returns without writing.
	 */
	public static void updateTimestamp(Context context) {
		createPreference(context);
		loadInformation(context);

		List<IAPSku> skulist = loadSkuList(context);
		saveSkuList(context, version, skulist);
	}

	/**
	 * Returns true once the stored string parses, even if version or timestamp is absent. Absent
	 * keys leave the static fields at their previous values.
	 */
	public static boolean loadInformation(Context context) {
		boolean bResult = false;
		createPreference(context);
		String jstr = preference.getString(SKULIST, "");
		if(jstr.length() == 0) {
			return bResult;
		}

		try {
			JSONObject jobj = new JSONObject(jstr);
			if(jobj.has(VERSION))
				version = jobj.getString(VERSION);
			if(jobj.has(TIMESTAMP))
				timestamp = jobj.getLong(TIMESTAMP);
			bResult = true;
		} catch (JSONException e) {
		}

		return bResult;
	}
	
	/**
	 * Checks only that a non-empty string is stored, without parsing it, so this can be true while
	 * loadSkuList returns null.
	 */
	public static boolean isSkuList(Context context) {
		boolean bResult = false;
		createPreference(context);
		String jstr = preference.getString(SKULIST, "");
		if(jstr.length() == 0) {
			return bResult;
		}
		
		return true;
	}

	public static String getVersion() { return version; }

	public static long getTimestamp() { return timestamp; }

}
