/*
 * Static helpers for the script layer. They convert between dp or sp and pixels, turn a gravity
 * keyword string into Android Gravity flags, send a blocking HTTP POST that only logs its reply,
 * and convert among JSONObject, Bundle, HashMap, arrays and streams. toJSONValue is the shared
 * conversion step: toJSONObject(Bundle) and toJSONArray pass every element through it, and it
 * calls toJSONArray back for nested arrays. Most failures are logged through ModLog and become
 * null or skipped entries; only the toJSON* converters that declare JSONException throw.
 */
package com.teltavel.extend;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.teltavel.engine.ModLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static int requestCode = 1001;

	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Negative values are returned unchanged. Adding 0.5 before truncating rounds positive results
	 * to the nearest pixel; for example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public static int dp2px(Context context, int dp) {
		if (dp < 0)
			return dp;
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Returns nothing to the caller. The response body is read in full and logged as a warning
	 * only when it is non-empty. Any failure is caught and logged, including an error status code,
	 * for which HttpURLConnection.getInputStream throws.
	 */
	public static void httpPost(String url, RequestBody body, int timeout) {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// Only the connect timeout is set from the argument, in milliseconds; the read timeout
			// keeps its default.
			conn.setConnectTimeout(timeout);
			conn.setRequestProperty("Pragma", "no-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");

			// The body is encoded with the platform default charset, since no charset is passed to
			// the writer.
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(body.toString());
			wr.flush();
			wr.close();

			int responseCode = conn.getResponseCode();
			String responseMessage = conn.getResponseMessage();

			InputStream is = conn.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder response = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\n');
			}
			if (response.length() > 0) {
				ModLog.w("Util.httpPost:" + "\n\turl      = " + url + "\n\targs     = " + body.toString() + "\n\tcode     = "
						+ responseCode + ":" + responseMessage + "\n\tresponse = " + response.toString());
			}
		} catch (Exception e) {
			ModLog.e("Util.httpPost failed", e);
		} finally {
			// Closes the connection and its streams, whether the post worked or failed.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Uses substring checks, so a compound keyword also sets the flags of the shorter words it
	 * contains. For example, "centerHorizontal" yields CENTER | CENTER_HORIZONTAL, and
	 * "fillVertical" also sets FILL. Text with no keyword gives 0.
	 */
	public static int parseGravity(String text) {
		int res = 0;
		if (text.contains("center"))
			res = Gravity.CENTER;
		if (text.contains("centerHorizontal"))
			res |= Gravity.CENTER_HORIZONTAL;
		if (text.contains("centerVertical"))
			res |= Gravity.CENTER_VERTICAL;
		if (text.contains("fill"))
			res |= Gravity.FILL;
		if (text.contains("fillHorizontal"))
			res |= Gravity.FILL_HORIZONTAL;
		if (text.contains("fillVertical"))
			res |= Gravity.FILL_VERTICAL;
		if (text.contains("left"))
			res |= Gravity.LEFT;
		if (text.contains("right"))
			res |= Gravity.RIGHT;
		if (text.contains("top"))
			res |= Gravity.TOP;
		if (text.contains("bottom"))
			res |= Gravity.BOTTOM;
		if (text.contains("start"))
			res |= Gravity.START;
		if (text.contains("end"))
			res |= Gravity.END;
		return res;
	}

	/**
	 * Divides by the density and rounds; for example, 45px at density 3.0 gives 15 + 0.5, which
	 * truncates to 15.
	 */
	public static int px2dp(Context context, int px) {
		if (px < 0)
			return px;
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static int px2sp(Context context, int px) {
		if (px < 0)
			return px;
		// scaledDensity includes the user's font-size setting, so sp conversions follow it while
		// dp conversions do not.
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale + 0.5f);
	}

	public static int sp2px(Context context, int sp) {
		if (sp < 0)
			return sp;
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	/**
	 * Only Integer, Boolean and String values are copied. Longs, doubles, nested objects, arrays
	 * and JSONObject.NULL are silently dropped; for example, {"a":1,"b":1.5} gives a bundle
	 * holding only "a".
	 */
	public static Bundle toBundle(JSONObject o) {
		Bundle bundle = new Bundle();

		Iterator<String> iter = o.keys();
		while (iter.hasNext()) {
			try {
				String key = iter.next();
				Object value = o.get(key);

				if (value instanceof Integer) {
					bundle.putInt(key, (Integer) value);
				} else if (value instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) value);
				} else if (value instanceof String) {
					bundle.putString(key, (String) value);
				}
			} catch (JSONException e) {
				ModLog.e("Util.toBundle", e);
			}
		}

		return bundle;
	}

	/**
	 * Values are stored exactly as get returns them, so nested JSONObject and JSONArray values
	 * stay unconverted; null input gives null.
	 */
	public static HashMap<String, Object> toHashMap(JSONObject o) {
		if (o == null)
			return null;

		HashMap<String, Object> result = new HashMap<String, Object>();
		Iterator<String> iter = o.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				result.put(key, o.get(key));
			} catch (JSONException e) {
				ModLog.e("convert to json failed", e);
			}
		}

		return result;
	}

	/**
	 * Accepts any array type, object arrays included, despite the message. Each element goes
	 * through toJSONValue, so nested arrays recurse.
	 */
	public static JSONArray toJSONArray(Object array) throws JSONException {
		JSONArray result = new JSONArray();

		Class<?> cls = array.getClass();
		if (!cls.isArray())
			throw new JSONException("Not a primitive array: " + String.valueOf(cls));

		int length = Array.getLength(array);
		for (int i = 0; i < length; i++)
			result.put(toJSONValue(Array.get(array, i)));

		return result;
	}

	/**
	 * A null bundle gives null; each value is converted by toJSONValue.
	 */
	public static JSONObject toJSONObject(Bundle bundle) throws JSONException {
		if (bundle == null)
			return null;

		JSONObject result = new JSONObject();
		for (String key : bundle.keySet())
			result.put(key, toJSONValue(bundle.get(key)));

		return result;
	}

	/**
	 * Returns null when the text is not valid JSON or cannot be read.
	 */
	public static JSONObject toJSONObject(InputStream in) {
		try {
			// toString closes the stream and returns null when reading fails, so the caller does
			// not close it again.
			String text = toString(in);
			if (text != null)
				return new JSONObject(text);
		} catch (JSONException e) {
			ModLog.e("bad arg", e);
		}
		return null;
	}

	/**
	 * null becomes JSONObject.NULL, and JSON values pass through unchanged. Collections and maps
	 * are wrapped, arrays are converted recursively, and boxed primitives and strings are kept.
	 * Other classes from java.* packages become their toString text, and any other class becomes
	 * null, which JSONObject.put treats as removing the key.
	 */
	public static Object toJSONValue(Object obj) throws JSONException {
		if (obj == null)
			obj = JSONObject.NULL;
		else if (obj instanceof JSONArray || obj instanceof JSONObject || obj.equals(JSONObject.NULL))
			;
		else {
			try {
				if (obj instanceof Collection)
					obj = new JSONArray((Collection<?>) obj);
				else if (obj.getClass().isArray())
					obj = toJSONArray(obj);
				else if (obj instanceof Map)
					obj = new JSONObject((Map<?, ?>) obj);
				else if (obj instanceof Boolean || obj instanceof Byte || obj instanceof Character || obj instanceof Double || obj instanceof Float
						|| obj instanceof Integer || obj instanceof Long || obj instanceof Short || obj instanceof String)
					;
				else if (obj.getClass().getPackage().getName().startsWith("java."))
					obj = obj.toString();
				else
					obj = null;
			} catch (Exception e) {
				// Any failure while wrapping, including a class with no package, is rethrown as a
				// JSONException naming the class.
				throw new JSONException("Unknown JSONValue: " + String.valueOf(obj.getClass()));
			}
		}

		return obj;
	}

	/**
	 * Every line gets a trailing newline, so text without a final newline gains one and an empty
	 * stream gives "". A read failure returns null, and the stream is closed either way.
	 */
	public static String toString(InputStream ins) {
		String result = null;
		InputStreamReader isReader = new InputStreamReader(ins);
		BufferedReader bufReader = new BufferedReader(isReader);
		try {
			String line;
			StringBuilder strBuf = new StringBuilder();

			while ((line = bufReader.readLine()) != null) {
				strBuf.append(line).append("\n");
			}

			result = strBuf.toString();
		} catch (IOException e) {
			ModLog.e("Util.toString read failed", e);
		} finally {
			// release resource
			try {
				isReader.close();
				ins.close();
				bufReader.close();
			} catch (IOException e) {
				ModLog.e("Util.toString close failed", e);
			}
		}

		return result;
	}

	public static HashMap<String, String> toStringHashMap(JSONObject o) {
		if (o == null)
			return null;

		HashMap<String, String> result = new HashMap<String, String>();
		Iterator<String> iter = o.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				// Values are stringified, so JSONObject.NULL becomes "null" and nested objects
				// become their JSON text.
				result.put(key, o.get(key).toString());
			} catch (JSONException e) {
				ModLog.e("convert to json failed", e);
			}
		}

		return result;
	}

	/**
	 * Text that httpPost writes as the request body, taken through toString.
	 */
	public static class RequestBody {
		private StringBuilder buffer = new StringBuilder();

		@Override
		public String toString() {
			return buffer.toString();
		}
	}
}
