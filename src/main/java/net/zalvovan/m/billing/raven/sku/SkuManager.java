/*
 * querySkuList builds a JSON request from the game, store, nation and language codes on a new
 * thread, and loadSkuList picks the source. A cache younger than reqTime is used with no request.
 * Otherwise one POST asks for the server's version, and a matching version keeps the cache.
 * Otherwise a second POST fetches the list and saves it with its version. post does each HTTP
 * exchange, and the outcome returns through the main-thread handler.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.zalvovan.m.billing.raven.Sku;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.data.SkuData;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the product list from the product server and keeps it in CacheManager. The request runs on
 * its own thread; the listener is called on the main thread.
 */
public class SkuManager {
    private static final String TAG = "SkuManager";
    /**
     * Compared as text through optString, so a numeric 0 in the answer also counts as success.
     */
    private static final String RESULT_SUCCESS = "0";
    /**
     * IAPResult.isSuccess treats any nonzero code as failure.
     */
    private static final int RESULT_ERROR = -1;

    private final Context context;
    private final SkuEnvironment environment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SkuManager(Context context) {
        this.context = context;
        this.environment = new SkuEnvironment(context);
    }

    /**
     * reqTime is in seconds: a cached list younger than that is given without asking the server.
     * Otherwise the server's version decides whether the cached list is still good; a failed
     * request gives a failed result and a null list.
     */
    public void querySkuList(final int reqTime, final String gameCode, final String storeCode, final String nationCode,
                             final String languageCode, final OnSkuListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IAPResult result;
                List<Sku> skuList = null;
                try {
                    JSONObject request = new JSONObject().put(IAPConsts.PARAM_REQ_GAME_CD, gameCode)
                            .put(IAPConsts.PARAM_REQ_STORE_CD, storeCode).put(IAPConsts.PARAM_REQ_NATION_CD, nationCode)
                            .put(IAPConsts.PARAM_REQ_LANG_CD, languageCode);
                    // Copying widens the List<IAPSku> from loadSkuList to the listener's
                    // List<Sku>.
                    skuList = new ArrayList<Sku>(loadSkuList(reqTime, request));
                    result = new IAPResult(IAPResult.RESPONSE_OK, "success");
                } catch (Exception e) {
                    Log.e(TAG, "querySkuList failed", e);
                    result = new IAPResult(RESULT_ERROR, e.getMessage());
                }
                final IAPResult finalResult = result;
                final List<Sku> finalList = skuList;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSkuList(finalResult, finalList);
                    }
                });
            }
        }).start();
    }

    private List<IAPSku> loadSkuList(int reqTime, JSONObject request) throws IOException, JSONException {
        // The cache is null when loadInformation fails, which skips both shortcuts below and
        // fetches the full list.
        List<IAPSku> cached = CacheManager.loadInformation(context) ? CacheManager.loadSkuList(context) : null;
        // A reqTime of 300 allows 300000 ms, so a list saved 120000 ms ago is returned. 1000L
        // keeps the product in long, since an int would overflow above 2147483 seconds.
        if (cached != null && System.currentTimeMillis() - CacheManager.getTimestamp() < reqTime * 1000L) {
            return cached;
        }

        // The version is requested even with no cache, so a cold start makes two requests.
        String version = post(environment.getVersionUrl(), request).getString(IAPConsts.PARAM_RES_VER);
        if (cached != null && version.equals(CacheManager.getVersion())) {
            // Refreshing the timestamp lets later calls within reqTime skip the server again.
            CacheManager.updateTimestamp(context);
            return cached;
        }

        JSONObject answer = post(environment.getSkuListUrl(), request);
        JSONArray data = answer.getJSONArray(IAPConsts.PARAM_RES_DATA);
        List<IAPSku> skuList = new ArrayList<IAPSku>();
        for (int i = 0; i < data.length(); i++) {
            SkuData sku = new SkuData(data.getJSONObject(i));
            skuList.add(new IAPSku(sku.getProductId(), sku.getMarketProductId(), sku.getAmount(), sku.getCurrencyCd(),
                    sku.getCurrencySymbol(), sku.getDispName(), sku.getDispNote()));
        }
        // Saved under the version in this answer, not the one from the version request.
        CacheManager.saveSkuList(context, answer.getString(IAPConsts.PARAM_RES_VER), skuList);
        return skuList;
    }

    /**
     * Sends the request as a JSON body; an answer whose result code is not success fails with the
     * server's message.
     */
    private JSONObject post(String url, JSONObject request) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", IAPConsts.HEADER_CONTENT_TYPE);
            connection.setRequestProperty("Accept", IAPConsts.HEADER_ACCEPT);
            OutputStream out = connection.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            // The \\A delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException, which querySkuList catches.
            JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            if (!RESULT_SUCCESS.equals(answer.optString(IAPConsts.PARAM_RES_RESULT))) {
                // An answer without a result field reads as "" and fails too; the exception
                // message is the server's message or an empty string.
                throw new IOException(answer.optString(IAPConsts.PARAM_RES_MSG));
            }
            return answer;
        } finally {
            // In finally, so the connection is released on the failure paths as well.
            connection.disconnect();
        }
    }
}
