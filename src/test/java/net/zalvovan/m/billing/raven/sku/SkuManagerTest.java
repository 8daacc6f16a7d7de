/*
 * Runs IAP.skuList against a ProductServer serving a temporary catalog file, with HTTP routed to
 * it through the standard proxy properties. query waits for the callback. The tests then check the
 * list, what CacheManager keeps, and how reqTime and LASTUPDATE choose between cache and server.
 */
package net.zalvovan.m.billing.raven.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynovia.unityplugins.PluginTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.zalvovan.m.billing.raven.Sku;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** IAP.skuList against the product server stand-in; each test has a LASTUPDATE of its own. */
public class SkuManagerTest extends PluginTest {
	Path catalog;
	ProductServer server;
	/**
	 * nanoTime makes the version new for each test, so a version cached by another test never
	 * matches.
	 */
	String version = "v" + System.nanoTime();
	IAPResult result;
	List<Sku> list;

	@Before
	public void startServer() throws Exception {
		catalog = Files.createTempFile("catalog", ".json");
		write(version, "Gem Pack");
		server = new ProductServer(catalog);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		// Clearing the host alone turns the proxy off; the port property stays set.
		System.clearProperty("http.proxyHost");
	}

	void write(String lastUpdate, String name) throws Exception {
		// Each DATA field maps to one Sku getter, as the first test spells out.
		Files.write(catalog, ("{\"LASTUPDATE\":\"" + lastUpdate + "\",\"DATA\":[{\"CP_SUPPLY_BINDING_PRODUCT_NO\":\"gem1\","
				+ "\"STORE_PRODUCT_NO\":\"pack1\",\"AMT\":\"4.99\",\"CURRENCY_UNIT_CD\":\"USD\",\"CURRENCY_SYMBOL_CVALUE\":\"$\","
				+ "\"PRODUCT_NAME\":\"" + name + "\",\"PRODUCT_NOTE\":\"80 gems\"}]}").getBytes("UTF-8"));
	}

	void query(int reqTime, String gameCode) throws Exception {
		result = null;
		IAP.skuList(activity, reqTime, gameCode, "GP", "US", "en", (r, skus) -> { result = r; list = skus; });
		// Polls up to 1000 times at 10 ms, about 10 seconds, calling idle each round. If the
		// callback never comes, result stays null and the test's asserts fail.
		for (int i = 0; result == null && i < 1000; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void firstCallGetsServerListAndCachesIt() throws Exception {
		query(0, "creature");
		assertTrue(result.getMessage(), result.isSuccess());
		Sku sku = list.get(0);
		assertEquals("gem1 pack1 4.99 USD $ Gem Pack 80 gems", sku.getProductId() + " " + sku.getMarketId() + " "
				+ sku.getAmount() + " " + sku.getCurrencyCd() + " " + sku.getCurrencySymbol() + " " + sku.getDispName() + " " + sku.getDispNote());
		assertTrue(CacheManager.loadInformation(activity));
		assertEquals(version, CacheManager.getVersion());
		assertEquals("Gem Pack", CacheManager.loadSkuList(activity).get(0).getDispName());
	}

	@Test
	public void callWithinReqTimeUsesCache() throws Exception {
		query(0, "creature");
		server.stop();
		// With the server stopped, reqTime 3600 still succeeds from the cache.
		query(3600, "creature");
		assertTrue(result.isSuccess());
		assertEquals("Gem Pack", list.get(0).getDispName());
	}

	@Test
	public void afterReqTimeServerVersionDecides() throws Exception {
		query(0, "creature");
		CacheManager.loadInformation(activity);
		long stamp = CacheManager.getTimestamp();
		// Lets the clock move so that the next timestamp can be larger.
		Thread.sleep(5);
		write(version, "Renamed");
		query(0, "creature");
		// With the same LASTUPDATE, the cached list is kept despite the new name, but its
		// timestamp is renewed.
		assertEquals("Gem Pack", list.get(0).getDispName());
		CacheManager.loadInformation(activity);
		assertTrue(CacheManager.getTimestamp() > stamp);
		write(version + "b", "Renamed");
		query(0, "creature");
		assertEquals("Renamed", list.get(0).getDispName());
	}

	@Test
	public void failedRequestsFail() throws Exception {
		// An empty gameCode fails with this message, and a request with the server down also
		// fails.
		query(0, "");
		assertFalse(result.isSuccess());
		assertEquals("missing gameCode", result.getMessage());
		server.stop();
		query(0, "creature");
		assertFalse(result.isSuccess());
	}
}
