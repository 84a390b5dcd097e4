/*
 * Sends one UTF-8 form POST to a web API and records the outcome in the public result field.
 * postRequest first calls selectUrl. The first time selectUrl succeeds, it resolves the API host,
 * probes the base URL with a GET and stores it in the static requestUrl and selectedFlag; later
 * instances reuse that URL without probing. The POST sends requestBody as field BF to the base URL
 * plus the method suffix. Only a 200 response with a non-empty body sets SUCCESS; every other
 * outcome leaves NETWORK_ERROR.
 */
package com.miritix.whatsjoke.http;

import com.miritix.whatsjoke.common.Log;
import com.miritix.whatsjoke.http.HttpResult.ErrorCode;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConnect {
	/**
	 * Default API host, used unless the system property whatsjoke.api.host is set.
	 */
	private static final String base_Url1 = "api.service.example";

	private final static String s_Url = "apps/api/";

	/**
	 * Base URL stored by selectUrl; it is static, so every later instance posts to it, and it is
	 * written together with selectedFlag.
	 */
	private static String requestUrl = null;

	/**
	 * Both timeouts are in milliseconds, so 20 seconds each for connecting and for waiting on
	 * data.
	 */
	private final static Integer connectionTimeout = 20000;
	private final static Integer socketTimeout = 20000;
	private final static Integer socketBufferSize = 8192;
	private final static Boolean isTcpNoDelay = false;
	private final static Boolean isStaleCheckingEnabled = false;
	private final static Boolean isRedirecting = false;
	private static boolean selectedFlag = false;

	private HttpPost request;
	private String requestBody = null;

	public HttpResult result = new HttpResult();

	/**
	 * Returns true with no network use once a URL is stored; on a failed probe it returns false
	 * and leaves the flag unset, so the next call probes again.
	 */
	private boolean selectUrl() {
		String hostUrl;

		if (selectedFlag) {
			Log.i("PHP", "selectedFlag == SELECTED");
			return true;
		}

		hostUrl = getUrlFormHost(System.getProperty("whatsjoke.api.host", base_Url1));
		if (hostUrl == null || cofigUrl(hostUrl + s_Url) == null)
			return false;
		Log.i("PHP", "hostUrl:" + hostUrl);

		selectedFlag = true;
		requestUrl = hostUrl + s_Url;

		return true;
	}

	/**
	 * If the lookup fails, the name itself is kept, so the URL is built from the hostname instead
	 * of an address; a trailing slash is always added.
	 */
	private String getUrlFormHost(String host) {

		String hostAddr = host;
		String ressultAddr = null;

		Log.i(this, "host:" + hostAddr);

		try {
			InetAddress inetAddr = InetAddress.getByName(hostAddr); // 호스트명으로부터 아이피를
																// 검색한다.
			hostAddr = inetAddr.getHostAddress();

		} catch (Exception e) {
			Log.e(this, e);
		}

		Log.i(this, "host:" + hostAddr);

		ressultAddr = "http://" + hostAddr + "/";

		return ressultAddr;
	}

	/**
	 * Returns url only on status 200, and null on any other status or exception. It resets result
	 * and may set NETWORK_ERROR, which postRequest clears by resetting again.
	 */
	private String cofigUrl(String url) {

		String urlSuccess = null;
		Log.v("PHP", "test Url:" + url);
		HttpClient httpclient = createHTTPClient();
		HttpGet request = new HttpGet(url);
		HttpResponse response = null;
		result.reset();

		try {
			response = httpclient.execute(request);

			if (response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				urlSuccess = url;
			}
		} catch (Exception e) {
			Log.w("PHPGet", e);
			result.code = ErrorCode.NETWORK_ERROR;

			if(!(response != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				urlSuccess = null;
			}
		}

		return urlSuccess;
	}

	/**
	 * A new client is built on each call and does not follow redirects, so a 3xx answer fails the
	 * 200 checks.
	 */
	private HttpClient createHTTPClient() {
		// 1. Register the parameters of HttpClient instance
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
		HttpConnectionParams
				.setSocketBufferSize(httpParameters, socketBufferSize);
		HttpConnectionParams.setTcpNoDelay(httpParameters, isTcpNoDelay);
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters,
				isStaleCheckingEnabled);
		HttpClientParams.setRedirecting(httpParameters, isRedirecting);

		// 2. Create HttpClient instance with the above parameters
		return new DefaultHttpClient(httpParameters);
	}

	public HttpConnect(String requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * Blocks the calling thread for the probe and the POST; HttpRequest calls it from a background
	 * task.
	 */
	public void postRequest(String method) {
		if (!selectUrl()) {
			result.reset();
			result.code = ErrorCode.NETWORK_ERROR;
			return;
		}

		HttpClient httpclient;
		HttpResponse response = null;

		String recvString = null;
		
		try {
			Log.v("PHP", "Post Url:" + requestUrl);
			httpclient = createHTTPClient();
			request = new HttpPost(requestUrl + method);
			// The whole body goes in a single form field, BF, URL-encoded as UTF-8.
			List<NameValuePair> postParams = new ArrayList<NameValuePair>(2);
			postParams.add(new BasicNameValuePair("BF", requestBody));
			Log.v(this, requestBody);
			request.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
			// Resetting here clears any code left by the probe; from here NETWORK_ERROR stands
			// until explainResult runs.
			result.reset();
			response = httpclient.execute(request);

			// A null response leaves the NETWORK_ERROR set by reset.
			if (response == null)
				return;

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.w("PHPPost", "CONNECTION_ERROR "
						+ response.getStatusLine().getStatusCode());
				result.code = ErrorCode.NETWORK_ERROR;
				return;
			}

			// If reading fails, recvString stays null and the check below returns.
			try {
				recvString = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
			} catch (Exception e) {
				Log.w("PHPPost", "EntityUtils IOException");
				result.code = ErrorCode.NETWORK_ERROR;
			}

			// An empty body counts as a network failure, not a success.
			if (recvString == null || recvString.length() <= 0) {
				Log.w("PHPPost", "EntityUtils IOException");
				result.code = ErrorCode.NETWORK_ERROR;
				return;
			}

			explainResult(recvString);
			return;

		} catch (ClientProtocolException e) {
			Log.w("PHPPost", "ClientProtocolException");
			result.code = ErrorCode.NETWORK_ERROR;
		} catch (IOException e) {
			Log.w("PHPPost", "IOException " + e.toString());
			result.code = ErrorCode.NETWORK_ERROR;
		} catch (Exception e) {
			Log.w("PHPPost", "Exception " + e.toString());
			result.code = ErrorCode.NETWORK_ERROR;
		} catch (Throwable e) {
			// errors are swallowed; a received response is still evaluated below
		}

		// after a failure, try once more to evaluate a response that was received
		if (response != null) {
			// Reached only through one of the catches above, since each path inside the try
			// returns; a response that already arrived is read again if its status is 200.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				recvString = null;
				try {
					recvString = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
				} catch (Exception e) {
					Log.w("PHPPost", "EntityUtils IOException");
					result.code = ErrorCode.NETWORK_ERROR;
				}

				if (recvString == null || recvString.length() <= 0) {
					Log.w("PHPPost", "EntityUtils IOException");
					result.code = ErrorCode.NETWORK_ERROR;
					return;
				}

				explainResult(recvString);

			} else {
				Log.w("PHPPost", "CONNECTION_ERROR "
						+ response.getStatusLine().getStatusCode());
				result.code = ErrorCode.NETWORK_ERROR;
			}

		}

	}

	/**
	 * Cancels the current POST, typically from another thread; it does nothing before postRequest
	 * has built the request and does not stop the GET probe.
	 */
	public void abort() {
		if (request != null) {
			request.abort();
		}
	}

	/**
	 * The only place SUCCESS is set; the raw body is stored without parsing.
	 */
	private void explainResult(String res) {

		Log.v(this, res);
		
		result.code = ErrorCode.SUCCESS;
		result.recvData = res;
		Log.i("recvData",result.recvData);
	}
}
