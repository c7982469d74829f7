/*
 * Sends GET or POST form requests over HttpURLConnection and returns a map with the response body
 * under "result" and the "sign" response header under "sign". Both public methods lead into
 * request. It URL-encodes the parameters as UTF-8, appends them to the URL for GET or writes them
 * as the body for POST, and reads the reply through readStream. Failures are not thrown: a non-200
 * status or an exception before the reply is read leaves the returned map empty.
 */
package net.drarara.pay.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * http 请求工具类
 */
public class HttpUtils {
	
	/**
	 * 读取stream数据
	 * @param inputStream
	 * @return 如果读取异常，返回null
	 */
	private static String readStream(InputStream inputStream) {
		// Lines are joined without separators, so line breaks in the body are lost. A null stream
		// gives "" and a read error gives null, which lets callers tell the two apart.
		try {
			String result = "";
			if (inputStream != null) {
				StringBuilder builder = new StringBuilder();
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"));
					for (String line = reader.readLine(); line != null; line = reader
							.readLine()) {
						builder.append(line);
					}
				} finally {
					// Closed in finally so the stream is released even when reading throws.
					inputStream.close();
				}
				result = builder.toString();
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * get请求
	 * @param urlString
	 * @param params
	 * @return {"result":"值","sign":"值"}
	 */
	public static Map<String, String> get(String urlString, Map<String, String> params) {
		return request(urlString, params, "GET");
	}
	
	/**
	 * post请求
	 * @param urlString
	 * @param params
	 * @return {"result":"响应值","sign":"响应签名"}
	 */
	public static Map<String, String> post(String urlString, Map<String, String> params) {
		return request(urlString, params, "POST");
	}
	
	private static Map<String, String> request(String urlString, Map<String, String> params, String requestMethod) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			// 拼装参数串
			StringBuilder paramsStr = new StringBuilder();
			if (params != null) {
				int i = 0;
				// Pairs are joined with & only between entries in the map's iteration order, e.g.
				// {a=1, b="x y"} gives a=1&b=x+y.
				for (String key : params.keySet()) {
					if (i > 0) {
						paramsStr.append("&");// 不是第一个参数，追加&符号
					}
					paramsStr.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
					i++;
				}
			}
			
			// 打印请求的参数
			String logMessage = null;
			// 若是get请求，把参数追加至url后面
			if ("GET".equals(requestMethod)) {
				StringBuilder urls = new StringBuilder(urlString);
				// 追加?符号
				if (!urlString.endsWith("?")) {
					urls.append("?");
				}
				// 追加请求参数
				urls.append(paramsStr.toString());
				urlString = urls.toString();
				logMessage = "GET请求---"+ " requestUrl&params=" + urlString;
				LogUtil.d("HttpRequestUtils", logMessage);
			} else if ("POST".equals(requestMethod)) {
				logMessage = "POST请求"+" url=" + urlString + "" + "  params = " + paramsStr.toString();
				LogUtil.d("HttpRequestUtils", logMessage);
			}
			
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(requestMethod);
			// Both timeouts are 30 seconds, given in milliseconds.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoInput(true);
			// 设置post参数
			if ("POST".equals(requestMethod)) {
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setInstanceFollowRedirects(true);
			}
			
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("device", "android");
			
			// 建立连接
			conn.connect();

			// 发送post请求参数
			if ("POST".equals(requestMethod)) {
				// The values are already percent-encoded, so the default-charset bytes are plain
				// ASCII.
				byte[] data = paramsStr.toString().getBytes();
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				dos.write(data);
				dos.flush();
				dos.close();
			}
			// 请求并获得响应
			if (conn.getResponseCode() == 200) {
				String sign = conn.getHeaderField("sign");
				String rs = readStream(conn.getInputStream());
				
				result.put("sign", sign);
				result.put("result", rs);
				
				LogUtil.d("HttpRequestUtils", "请求成功,sign--->" + sign);
				LogUtil.d("HttpRequestUtils", "请求成功，result--->" + rs);
			} else {
				LogUtil.e("HttpRequestUtils", "请求失败 ResponseCode=" + conn.getResponseCode());
			}
			conn.disconnect();
		} catch (Exception e) {
			LogUtil.e("HttpRequestUtils", "请求发生异常：" + e.toString());
		}
		return result;
	}
	
}
