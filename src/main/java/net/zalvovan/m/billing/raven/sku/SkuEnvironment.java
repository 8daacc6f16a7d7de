/*
 * Builds the version-check and list URLs by appending fixed paths to one of three hosts, chosen
 * when an instance is constructed. The URL fields are static, so each new instance overwrites the
 * values that every instance returns.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.util.Log;

import net.zalvovan.m.billing.raven.helper.Utility;

/**
 * Chooses the product-server endpoints from the manifest meta-data
 * "net.zalvovan.m.billing.raven.sku.env". The value is lowercased first, so matching ignores
 * case.
 */
public class SkuEnvironment {
	private static final String TAG = "SkuManager";

	private static String mSkuVerURL = null;
	private static String mSkuURL = null;
	
	private static final String SKU_HOST_DEV = "http://product-dev.example";
	private static final String SKU_HOST_REL = "http://product.example";
	private static final String SKU_HOST_AKA = "http://sproduct.example";

	private static final String SKU_VER_URL = "/product/product_update_check";
	private static final String SKU_URL = "/product/product_list";
	
	public SkuEnvironment(Context context){
		String skuEnv = getConfiguration(context);
		setHostInfo(skuEnv);
	}
	
	public String getVersionUrl()
	{
		return mSkuVerURL;
	}
	
	public String getSkuListUrl()
	{
		return mSkuURL;
	}
	
	private String getConfiguration(Context context)
	{
		String skuEnv = Utility.getMetaData(context, "net.zalvovan.m.billing.raven.sku.env");
		if (skuEnv != null) skuEnv = skuEnv.toLowerCase();
		return skuEnv;
	}
	
	/**
	 * A value containing "dev" anywhere wins, so "Dev-Aka" becomes "dev-aka" and selects the dev
	 * host. Only exactly "aka" selects the third host; null or anything else falls back to
	 * release.
	 */
	private void setHostInfo(String envValue)
	{
		String skuHost;
		
		
		if (envValue == null)
		{
			skuHost = SKU_HOST_REL;
		}
		else
		{
			if (envValue.contains("dev"))
			{
				skuHost = SKU_HOST_DEV;
			}
			else if (envValue.equals("aka"))
			{
				skuHost = SKU_HOST_AKA;
			}
			else 
			{
				skuHost = SKU_HOST_REL;
			}
		}
		
		mSkuVerURL = skuHost + SKU_VER_URL;
		mSkuURL = skuHost + SKU_URL;
		
		Log.e(TAG, "SKU Environment : " + skuHost);
	}
	

}
