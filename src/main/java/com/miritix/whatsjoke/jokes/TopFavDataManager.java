/*
 * Syncs like counts for top jokes from the server in pages, and only when
 * HttpRequest.checkWifiConnection returns true. getData posts a JSON request, and
 * UpdateFavCallback hands a successful response to UpdateLikeThread. That thread builds an
 * id-to-count map from the "jks" array, passes it to DataCenter.updateLike, and calls getData
 * again when "next" is positive. Paging therefore goes on until a response has no positive next or
 * a request fails.
 */
package com.miritix.whatsjoke.jokes;

import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.common.JSONUtil;
import com.miritix.whatsjoke.common.JokeApplication;
import com.miritix.whatsjoke.common.MyJson;
import com.miritix.whatsjoke.common.SimpleSyncTask;
import com.miritix.whatsjoke.common.ThreadTask;
import com.miritix.whatsjoke.http.HttpCallbackInterface;
import com.miritix.whatsjoke.http.HttpMethodName;
import com.miritix.whatsjoke.http.HttpRequest;
import com.miritix.whatsjoke.http.HttpResult;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopFavDataManager {
	private static TopFavDataManager manager=null;
	
	private TopFavDataManager(){
		
	}
	
	/**
	 * Creates the single instance on the first call and returns it after that.
	 */
	public static TopFavDataManager getInstance() {
		if (manager==null) {
			manager=new TopFavDataManager();
		}
		return manager;
	}
	
	/**
	 * time_stamp is sent as "id" with cmd CLI_UPDATE_LIKE. The first call passes 0, and each later
	 * call passes the previous response's "next".
	 */
	public void getData(int time_stamp) {
		boolean net = HttpRequest.checkWifiConnection(JokeApplication.getApplication());
		if (net) {
			TreeMap<String, Object> param = new TreeMap<String, Object>();
			TreeMap<String, Object> request_data = new TreeMap<String, Object>();
			request_data.put("id", time_stamp);

			param.put("cmd", HttpMethodName.CLI_UPDATE_LIKE);
			param.put("data", request_data);

			String content = new MyJson(param).toString();
			HttpRequest.AddRequest(new UpdateFavCallback(), content, "");
		}
	}

	private class UpdateFavCallback implements HttpCallbackInterface {

		@Override
		public void onFinish(HttpResult datas) {
			// A null or failed result ends the paging here; nothing retries it.
			if (datas!=null&&datas.code==HttpResult.ErrorCode.SUCCESS) {
				new SimpleSyncTask(new UpdateLikeThread(datas)).execute();
			}
		}
	}
	
	class UpdateLikeThread implements ThreadTask {
		HttpResult result;

		public UpdateLikeThread(HttpResult result) {
			super();
			this.result = result;
		}

		@Override
		public void threadExecute() {
			 
			JSONObject begin = JSONUtil.parse(result.recvData);
			if (begin != null) {
				JSONObject data = JSONUtil.getJSONObject(begin, "data");
				if (data != null) {
					JSONArray jks = JSONUtil.getJSONArray(data, "jks");
					if (jks != null && jks.length() > 0) {
						try {
							Map<Integer,Integer> map=new HashMap<Integer, Integer>();
							for (int i = 0, n = jks.length(); i < n; i++) {
								JSONObject like = JSONUtil.getJSONObject(jks, i);
								if (like != null) {
									int id = JSONUtil.getInt(like, "id", 0);
									int cnt = JSONUtil.getInt(like, "cnt", 0);
									// A missing id or cnt reads as 0, and only positive pairs are
									// kept. A repeated id overwrites its earlier count.
									if (id > 0 && cnt > 0) {
										map.put(id, cnt);
									}
								}
							}
							if (map.size()>0) {
								DataCenter.getInstance().updateLike(map);
							}
						} catch (Exception e) {
							com.miritix.whatsjoke.common.Log.e(this, e);
							e.printStackTrace();
						}
					}
					// next is read even when jks is empty or failed to parse. A missing next gives
					// -1 and stops paging; next 1520 would start another request with id 1520.
					int next = JSONUtil.getInt(data, "next", -1);
					if (next > 0) {
						getData(next);
					}
				}
			}
		}

		@Override
		public void uiCallBack() {
		}
		
	}

}
