/*
 * Checks Util's conversions between JSON, Bundle, maps and streams, its matching of gravity names,
 * and httpPost against a local server. The expected values show which value types each conversion
 * keeps, drops or turns into strings.
 */
package com.teltavel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.teltavel.app.AppHost;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class UtilTest extends AppHost {
	@Test
	public void jsonAndBundleConversions() throws JSONException {
		// Only the int, boolean and string values survive, so the double and the nested object are
		// dropped.
		Bundle bundle = Util.toBundle(new JSONObject("{\"i\":1,\"b\":true,\"s\":\"x\",\"d\":1.5,\"o\":{}}"));
		assertEquals("[b, i, s]", new TreeSet<String>(bundle.keySet()).toString());
		assertEquals(1, bundle.getInt("i"));
		bundle.putIntArray("a", new int[] {1, 2});
		bundle.putString("n", null);
		// The round trip back to JSON keeps the int array and writes the null string as JSON null.
		// A TreeMap sorts the keys so the text compares exactly.
		assertEquals("{\"a\":[1,2],\"b\":true,\"i\":1,\"n\":null,\"s\":\"x\"}",
				new JSONObject(new TreeMap<String, Object>(Util.toHashMap(Util.toJSONObject(bundle)))).toString());
		assertEquals(JSONObject.NULL, Util.toJSONValue(null));
		assertEquals("[1,\"a\"]", Util.toJSONValue(Arrays.asList(1, "a")).toString());
		assertEquals("{\"k\":1}", Util.toJSONValue(Collections.singletonMap("k", 1)).toString());
		// A BigDecimal comes back as its string, and a type with no JSON form comes back as null.
		assertEquals("1.5", Util.toJSONValue(new BigDecimal("1.5")));
		assertEquals(null, Util.toJSONValue(new Point(1, 2)));
		try {
			Util.toJSONArray("not an array");
			fail();
		} catch (JSONException expected) {
		}
		JSONObject nested = new JSONObject("{\"o\":{\"b\":1}}");
		// toHashMap leaves a nested object as a JSONObject, while toStringHashMap turns it into
		// its JSON text.
		assertTrue(Util.toHashMap(nested).get("o") instanceof JSONObject);
		assertEquals("{\"b\":1}", Util.toStringHashMap(nested).get("o"));
		assertEquals(null, Util.toHashMap(null));
		// The stream is parsed across line breaks, and text that is not JSON gives null.
		assertEquals(1, Util.toJSONObject(new ByteArrayInputStream("{\"k\":\n1}".getBytes())).getInt("k"));
		assertEquals(null, Util.toJSONObject(new ByteArrayInputStream("not json".getBytes())));
		// Every line, the last included, is followed by a newline.
		assertEquals("a\nb\n", Util.toString(new ByteArrayInputStream("a\nb".getBytes())));
	}

	@Test
	public void parseGravityMatchesBySubstring() {
		// Names are matched by substring, so "centerHorizontal" also yields full CENTER, and
		// "fillVertical" also yields FILL. An empty string gives 0.
		assertEquals(Gravity.CENTER | Gravity.TOP, Util.parseGravity("centerHorizontal|top"));
		assertEquals(Gravity.FILL_VERTICAL | Gravity.FILL | Gravity.END, Util.parseGravity("fillVertical|end"));
		assertEquals(0, Util.parseGravity(""));
	}

	@Test
	public void httpPostSendsBodyAndLogsAnswerOrFailure() throws Exception {
		final List<String> methods = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				methods.add(exchange.getRequestMethod());
				byte[] answer = "pong".getBytes();
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
		// The first post reaches the live server as a POST and logs its answer. The second post,
		// made after the server is stopped, must log the failure.
		Util.httpPost(url, new Util.RequestBody(), 2000);
		server.stop(0);
		assertEquals(Arrays.asList("POST"), methods);
		assertTrue(lastLog("ModLog").endsWith("response = pong\n"));
		Util.httpPost(url, new Util.RequestBody(), 2000);
		assertEquals("Util.httpPost failed", lastLog("ModLog"));
	}
}
