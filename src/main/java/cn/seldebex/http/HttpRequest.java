/*
 * Posts form parameters to the server and returns the reply body as text. One static client serves
 * every request, so cookies set by the server, such as the session after login, go out with later
 * calls. Connect and read timeouts of 10 and 20 seconds are set once when the class loads.
 */
package cn.seldebex.http;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 与服务器交互。所有请求共用一个 httpClient，其 cookie 中保存登录会话（JSESSIONID）。
 */
@SuppressWarnings("deprecation")
public class HttpRequest {

	public static DefaultHttpClient httpClient = new DefaultHttpClient();

	static {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
	}

	/**
	 * 以 UTF-8 表单 POST map 中的参数，返回应答内容；任何失败都返回 "999999"。
	 */
	public static String getResponse(String url, Map<String, String> map) {
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			// Requests run one at a time on the shared client; the body is read inside the lock so
			// the connection is released before the next request starts.
			synchronized (httpClient) {
				HttpResponse response = httpClient.execute(post);
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				// The body is read before the status check so the response is fully consumed even
				// when it is discarded.
				if (response.getStatusLine().getStatusCode() != 200) {
					return "999999";
				}
				return body;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The same marker as a non-200 status, so callers cannot tell the two cases apart.
			return "999999";
		}
	}
}
