/*
 * Runs each request on an AsyncTask: the HttpConnect POST runs in the background, and the callback
 * gets its HttpResult on the main thread. Also reports whether Wi-Fi is connected.
 */
package com.miritix.whatsjoke.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

public class HttpRequest {
	
	public static void AddRequest(HttpCallbackInterface cb, String body, String method) {
		new RequestTask(body, method, cb).execute();
	}
	
	public static boolean checkWifiConnection(Context context) {	    
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		android.net.NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Only the Wi-Fi network counts; a null NetworkInfo, as on devices without Wi-Fi, gives
		// false.
		return wifi != null && wifi.isConnected();
	}
	
	static class RequestTask extends AsyncTask<Void, Void, Void> {		
		private final String postData;
		private final String suffix;
		HttpConnect connect;
		private final HttpCallbackInterface callback;
		
		RequestTask(String postData, String suffix, HttpCallbackInterface cb) {
			this.postData = postData;
			this.suffix = suffix;
			callback = cb;
			connect = null;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			connect = new HttpConnect(postData);
			connect.postRequest(suffix);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if( connect != null ) {
				// The callback must not be null; it gets connect.result whether the code is
				// SUCCESS or NETWORK_ERROR.
				callback.onFinish(connect.result);
			}
		}
	};
}
