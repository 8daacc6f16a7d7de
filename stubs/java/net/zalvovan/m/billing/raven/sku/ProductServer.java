package net.zalvovan.m.billing.raven.sku;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import net.zalvovan.m.billing.raven.network.IAPConsts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's product server: HTTP on 127.0.0.1 answering the version and list paths
 * from a catalog file ({"LASTUPDATE": ..., "DATA": [...]}), read anew for every request. A request
 * that lacks one of its four codes gets a failure result code. SkuManager reaches it through the
 * JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=getPort()).
 */
public class ProductServer implements HttpHandler {
    private final HttpServer server;
    private final Path catalog;

    public ProductServer(Path catalog) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/product/product_update_check", this);
        server.createContext("/product/product_list", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            JSONObject stored = new JSONObject(new String(Files.readAllBytes(catalog), "UTF-8"));
            String[] codes = { IAPConsts.PARAM_REQ_GAME_CD, IAPConsts.PARAM_REQ_STORE_CD, IAPConsts.PARAM_REQ_NATION_CD, IAPConsts.PARAM_REQ_LANG_CD };
            for (String code : codes) {
                if (request.optString(code).isEmpty()) {
                    answer.put(IAPConsts.PARAM_RES_RESULT, "1").put(IAPConsts.PARAM_RES_MSG, "missing " + code);
                }
            }
            if (!answer.has(IAPConsts.PARAM_RES_RESULT)) {
                answer.put(IAPConsts.PARAM_RES_RESULT, "0").put(IAPConsts.PARAM_RES_MSG, "success")
                        .put(IAPConsts.PARAM_RES_VER, stored.getString(IAPConsts.PARAM_RES_VER));
                if (exchange.getRequestURI().getPath().endsWith("product_list")) {
                    answer.put(IAPConsts.PARAM_RES_TOT_LOWS, stored.getJSONArray(IAPConsts.PARAM_RES_DATA).length())
                            .put(IAPConsts.PARAM_RES_DATA, stored.getJSONArray(IAPConsts.PARAM_RES_DATA));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", IAPConsts.HEADER_CONTENT_TYPE);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String read(InputStream in) {
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
