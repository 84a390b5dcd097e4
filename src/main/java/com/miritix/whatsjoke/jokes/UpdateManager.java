/*
 * Checks the server for an app update and answers with a popup. getData sends a request naming the
 * package and its installed version name, and the reply goes to UpdateCallback.onFinish. onFinish
 * reads the "res" code and shows either a prompt the user can dismiss or one whose second button
 * exits the app. The popup shows itself when it is constructed, so no show call follows.
 */
package com.miritix.whatsjoke.jokes;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.common.JSONUtil;
import com.miritix.whatsjoke.common.JokeApplication;
import com.miritix.whatsjoke.common.MyJson;
import com.miritix.whatsjoke.http.HttpCallbackInterface;
import com.miritix.whatsjoke.http.HttpMethodName;
import com.miritix.whatsjoke.http.HttpRequest;
import com.miritix.whatsjoke.http.HttpResult;
import com.miritix.whatsjoke.popupwindows.UpdatePopupWindow;

import java.util.TreeMap;

import org.json.JSONObject;

public class UpdateManager
{
	MainActivity mActivity;


	public UpdateManager(MainActivity mainActivity) {
		this.mActivity = mainActivity;
	}

	public void getData() {
		// No request is sent unless this Wi-Fi check passes, so on other networks no update prompt
		// can appear.
		if (HttpRequest.checkWifiConnection(JokeApplication.getApplication())) {
			TreeMap<String, Object> params = new TreeMap<String, Object>();
			TreeMap<String, Object> request_data = new TreeMap<String, Object>();
			// If the version lookup throws, "ver" is left out and the request is still sent.
			try {
				request_data.put("packName", "com.whatsjoy.whatsjoke");
				request_data.put("ver", JokeApplication.getApplication().getPackageManager()
						.getPackageInfo(JokeApplication.getApplication().getPackageName(), 0).versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			params.put("cmd",	HttpMethodName.CLI_REQ_UPDATE);
			params.put("data", request_data);

			// The body is the JSON form of {cmd, data}, posted under the "update/" path.
			HttpRequest.AddRequest(new UpdateCallback(), new MyJson(params).toString(), "update/");
		}
	}

	private class UpdateCallback implements HttpCallbackInterface
	{
		@Override
		public void onFinish(HttpResult chunk) {

			// The do/while(false) runs once, and each break skips the rest on a failed call, an
			// unparsable body or a missing "data" object.
			do {
				if (chunk == null || chunk.code != HttpResult.ErrorCode.SUCCESS)
					break;

				JSONObject rootjson = JSONUtil.parse(chunk.recvData);
				if (rootjson == null)
					break;

				JSONObject datajson = JSONUtil.getJSONObject(rootjson, "data");
				if (datajson == null)
					break;

				// A missing "res" defaults to 1, which shows nothing; values above 1 other than 2
				// or 3 also show nothing.
				int res = JSONUtil.getInt(datajson, "res",1);
				if(res > 1){
					final String url = JSONUtil.getString(datajson,"url","");
					final String msg = JSONUtil.getString(datajson,"msg",""); //content;
					final String title = JSONUtil.getString(datajson,"title","");//title;


					if(res == 2){ //2 非强制升级
						UpdatePopupWindow updatePopupWindow = new UpdatePopupWindow(mActivity, true, "Later",title,msg);
						updatePopupWindow.initListener(new View.OnClickListener() {//submit
							@Override
							public void onClick(View v) {
								// A null or blank url from the server falls back to
								// DataCenter.downloadURL.
								if(url == null || url.trim().equals("")){
									Intent browserIntent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(DataCenter.downloadURL));
									browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mActivity.startActivity(browserIntent);
								}else{
									// Only the server-supplied url is wrapped in try/catch, so a
									// failure to start the activity there is logged rather than
									// thrown.
									try {
										Intent browserIntent = new Intent(Intent.ACTION_VIEW,
												Uri.parse(url));
										browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mActivity.startActivity(browserIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						},null);
					}else if(res == 3){ //3 强制升级
						// Passing false leaves back-key closing off, and the cancel button
						// labelled "Exit" calls mActivity.exitApp.
						UpdatePopupWindow updatePopupWindow = new UpdatePopupWindow(mActivity, false, "Exit",title,msg);
						updatePopupWindow.initListener(new View.OnClickListener() {//submit
									@Override
									public void onClick(View v) {
										if(url == null || url.trim().equals("")){
											Intent browserIntent = new Intent(Intent.ACTION_VIEW,
													Uri.parse(DataCenter.downloadURL));
											browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mActivity.startActivity(browserIntent);
										}else{
											try {
												Intent browserIntent = new Intent(Intent.ACTION_VIEW,
														Uri.parse(url));
												browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mActivity.startActivity(browserIntent);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}
								}, new View.OnClickListener() {//cancel
									@Override
									public void onClick(View v) {
										mActivity.exitApp();
									}
								});
					}
				}

			} while (false);
		}
	}
}
