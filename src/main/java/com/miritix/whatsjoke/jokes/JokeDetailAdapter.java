/*
 * Renders a list of jokes from a list of joke ids, fetching each JokeDetail from DataCenter when
 * its row is bound, and attaches listeners for liking, unliking and sharing. Like and unlike flip
 * the detail's fav flag in memory, send a local broadcast, redraw through notifyDataSetChanged and
 * persist the change through DataCenter inside a SimpleSyncTask. Liking also posts to the server
 * when on Wi-Fi, and writes the count the server returns back into the database. The three share
 * buttons all send the text built by getShareContent, either to a system chooser or to an
 * installed app.
 */
package com.miritix.whatsjoke.jokes;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.common.JSONUtil;
import com.miritix.whatsjoke.common.JokeApplication;
import com.miritix.whatsjoke.common.MyJson;
import com.miritix.whatsjoke.common.SimpleSyncTask;
import com.miritix.whatsjoke.common.ThreadTask;
import com.miritix.whatsjoke.db.FlurryEventConstant;
import com.miritix.whatsjoke.db.JokeDetail;
import com.miritix.whatsjoke.facebook.Facebook;
import com.miritix.whatsjoke.http.HttpCallbackInterface;
import com.miritix.whatsjoke.http.HttpMethodName;
import com.miritix.whatsjoke.http.HttpRequest;
import com.miritix.whatsjoke.http.HttpResult;
import com.miritix.whatsjoke.whatsapp.WhatsApp;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class JokeDetailAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds joke ids rather than details; every bind resolves its id again through
	 * DataCenter.getInstance().getDetail.
	 */
	private List<Integer> list;
	/**
	 * Used to start the share chooser, show toasts, check connectivity and send the like
	 * broadcast.
	 */
	private Context mContext;
	
	public JokeDetailAdapter(Context context, List<Integer> jokelist) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = jokelist;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setList(List<Integer> jokelist) {
		this.list = jokelist;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JokeDetailHolder holder = null;
		// No recycled row, so the layout is inflated and its seven child views are cached in the
		// holder stored in the tag.
		if (convertView == null) {
			holder = new JokeDetailHolder();
			convertView = mLayoutInflater.inflate(R.layout.joke_item, null);
			
			holder.detail_icon = (ImageView) convertView.findViewById(R.id.detail_icon);
			holder.detail_title = (TextView) convertView.findViewById(R.id.detail_title);
			holder.detail_more = (Button) convertView.findViewById(R.id.detail_more);
			holder.detail_content = (TextView) convertView.findViewById(R.id.detail_content);
			holder.detail_like = (Button) convertView.findViewById(R.id.detail_like);
			holder.facebook = (Button) convertView.findViewById(R.id.facebook);
			holder.whatsapp = (Button) convertView.findViewById(R.id.whatsapp);
			
			convertView.setTag(holder);
		} else {
			holder = (JokeDetailHolder) convertView.getTag();
		}
		// Out-of-range positions and null lookups leave the recycled row showing whatever it was
		// last bound to.
		if (list != null && list.size() > position) {
			int id = list.get(position);
			JokeDetail detail = DataCenter.getInstance().getDetail(id);
			if (detail != null) {
				holder.detail_icon.setBackgroundResource(detail.getIcon());
				holder.detail_title.setText(detail.getTitle());
				holder.detail_content.setText(detail.getText());
				// Listeners are created on every bind so that each one captures the joke this row
				// currently shows, not the joke it showed before it was recycled.
				holder.detail_more.setOnClickListener(new MoreClickListener(detail));
				
				// A fav value of 0 means not liked, giving the like icon and LikeClickListener;
				// any other value gives the fav icon and UnlikeClickListener. Each listener calls
				// notifyDataSetChanged, and the rebind that follows is what swaps the button.
				if (detail.getFav() == 0) {
					holder.detail_like.setBackgroundResource(R.drawable.like_btn);
					holder.detail_like.setOnClickListener(new LikeClickListener(detail));
				} else {
					holder.detail_like.setBackgroundResource(R.drawable.fav);
					holder.detail_like.setOnClickListener(new UnlikeClickListener(detail));
				}
				
				holder.facebook.setOnClickListener(new FaceBookClickListener(convertView, detail));
				holder.whatsapp.setOnClickListener(new whatsappClickListener(detail));
			}
		}
		return convertView;
	}
	
	/**
	 * Joins the title, a colon, a blank line, the joke text, another blank line and a
	 * parenthesised pointer to more jokes.
	 */
	private String getShareContent(JokeDetail detail){
    	String ret = detail.getTitle() + ":\n\n" + detail.getText() + "\n\n(More jokes:" + "http://share.example/jokes" + ")";
    	
    	return ret;
    }
	
	/**
	 * 喜欢按钮事件
	 *
	 */
    class LikeClickListener implements View.OnClickListener {
    		
    		private final JokeDetail detail;
    		
    		LikeClickListener(JokeDetail jokeDetail){
    			detail = jokeDetail;
    		}
			@Override
			public void onClick(View v) {
				/**
				 * 更新UI
				 * 并送服务器 喜欢+1
				 */
				FlurryEventConstant.addFlurryEvent(FlurryEventConstant.ITEM_LIKE);
				// The flag is set before notifyDataSetChanged so that the rebind draws the fav
				// icon and wires UnlikeClickListener.
				detail.setFav(1);
				Intent intent = new Intent();
	            intent.setAction("user_click_like");
	            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				// The server hears about the like only on Wi-Fi; otherwise only the local like
				// count is updated.
				if(HttpRequest.checkWifiConnection(mContext)){
					//联网送服务器
					TreeMap<String, Object> param = new TreeMap<String, Object>();
					TreeMap<String, Object> param1 = new TreeMap<String, Object>();
					param1.put("id", detail.get_id());
					// The request body is cmd CLI_SUBMIT_LIKE with data {id}. TreeMap keeps the keys
					// in sorted order when serialized.
					param.put("cmd", HttpMethodName.CLI_SUBMIT_LIKE);
					param.put("data", param1);
					MyJson content = new MyJson(param);
					HttpRequest.AddRequest(new LikeClickCallback(), content.toString(), "");
				}
				//提醒adapter 更改
				notifyDataSetChanged();
				
				//更新sqlite
				new SimpleSyncTask(new LikeJokeThread(detail.get_id(),detail.getLike()+1)).execute();
			}
    }
    
    /**
     * 联网回调解析结果
     */
    class LikeClickCallback implements HttpCallbackInterface {
		@Override
		public void onFinish(HttpResult result) {
			// Only a SUCCESS result is parsed. A null parse, a missing data object, or an id or
			// cnt that is absent or not positive stops here without any change (0 is the fallback
			// passed to getInt).
			if (result != null && result.code == HttpResult.ErrorCode.SUCCESS) {
				/**
				 * 更新DB
				 */
				JSONObject res = JSONUtil.parse(result.recvData);
				if (res != null) {
					JSONObject data = JSONUtil.getJSONObject(res, "data");
					if (data != null) {
						int id = JSONUtil.getInt(data, "id", 0);
						int cnt = JSONUtil.getInt(data, "cnt", 0);
						// Example: a reply of data {id: 12, cnt: 40} stores 40 as the like count
						// of joke 12.
						if (id > 0 && cnt > 0) {
							//更新DB
							new SimpleSyncTask(new LikeJokeThread(id,cnt)).execute();
						}
					}
				}
			}
		}
	}
    
    
    /**
     * 更新sqlite
     *
     */
    class LikeJokeThread implements ThreadTask {
		private int _id;
		private int _num;

		/**
		 * The click handler passes the cached like count plus one (7 becomes 8); the server
		 * callback passes the server's cnt, so the later write wins.
		 */
		public LikeJokeThread(int id, int num) {
			_id = id;
			_num = num;
		}

		@Override
		public void threadExecute() {
			// The database write lives in threadExecute; uiCallBack is empty because the click
			// handler has already redrawn the row.
			DataCenter.getInstance().likeJoke(_id, _num);
		}

		@Override
		public void uiCallBack() {
			
		}
	}
    
    /**
     * 取消喜欢按钮事件
     *
     */
    class UnlikeClickListener implements View.OnClickListener {
    		
		private final JokeDetail detail;
		
		UnlikeClickListener(JokeDetail jokeDetail){
			detail = jokeDetail;
		}
    	
		@Override
		public void onClick(View v) {
			/**
			 * 更新UI
			 */
			detail.setFav(0);
			// There is no server call on unlike; only the local flag, the broadcast and the
			// database change.
			Intent intent = new Intent();
            intent.setAction("user_click_unlike");
            // LocalBroadcastManager keeps one instance per process, so sending through the
            // application context reaches the same receivers as the like broadcast sent through
            // mContext.
            LocalBroadcastManager.getInstance(JokeApplication.getApplication()).sendBroadcast(intent);
			//提醒adapter
			notifyDataSetChanged();
			//更新sqlite
			new SimpleSyncTask(new ReduceJokeThread(detail.get_id())).execute();
		}
    }
    
    /**
     * 更新sqlite
     *
     */
    class ReduceJokeThread implements ThreadTask {
		private int _id;


		public ReduceJokeThread(int id) {
			_id = id;
		}

		@Override
		public void threadExecute() {
			// Only the id is passed; reduceFavJoke receives no count.
			DataCenter.getInstance().reduceFavJoke(_id);
		}

		@Override
		public void uiCallBack() {
			
		}
	}
	
	/**
	 * 更多按钮事件
	 *
	 */
    class MoreClickListener implements View.OnClickListener{
    		
		private JokeDetail detail;
		
		public MoreClickListener(JokeDetail detail){
			this.detail = detail;
		}
    	
		@Override
		public void onClick(View v) {
			FlurryEventConstant.addFlurryEvent(FlurryEventConstant.ITEM_MORE);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// The share text travels as EXTRA_TEXT of a plain-text ACTION_SEND, and the chooser
			// lets the user pick any app that accepts it.
			share.putExtra(Intent.EXTRA_TEXT, getShareContent(detail));
			mContext.startActivity(Intent.createChooser(share, "Share to friends"));
			
		}
    }
    
    /**
     * FaceBook按钮事件
     *
     */
    class FaceBookClickListener implements View.OnClickListener{
    		
		private JokeDetail detail;
		private View view;
		
		public FaceBookClickListener(View view,JokeDetail detail){
			this.detail = detail;
			this.view = view;
		}
    	
		@Override
		public void onClick(View v) {
			FlurryEventConstant.addFlurryEvent(FlurryEventConstant.ITEM_FB);
			// If the app is not installed, a short toast is shown instead of sharing.
			if (Facebook.isInstalled(mContext)) {
				Facebook.shareTextWithContact(mContext, getShareContent(detail));
			} else {
				Toast.makeText(mContext, "Please install Facebook", Toast.LENGTH_SHORT).show();
			}
		}
    }
    
    /**
     * WhatsApp按钮事件
     *
     */
    class whatsappClickListener implements View.OnClickListener{
    		
		private JokeDetail detail;
		
		public whatsappClickListener(JokeDetail detail){
			this.detail = detail;
		}
    	
		@Override
		public void onClick(View v) {
			FlurryEventConstant.addFlurryEvent(FlurryEventConstant.ITEM_WHATSAPP);
			// Same install check and fallback toast as the Facebook button, with the same share
			// text.
			if (WhatsApp.isInstalled(mContext)) {
				WhatsApp.shareTextWithContact(mContext, getShareContent(detail));
			} else {
				Toast.makeText(mContext, "Please install WhatsApp", Toast.LENGTH_SHORT).show();
			}
			
		}
    }
    
	/**
	 * Caches the row's child views in the view tag so that rebinding a recycled row avoids
	 * repeated findViewById lookups.
	 */
	class JokeDetailHolder {
		public ImageView detail_icon;
		public TextView detail_title;
		public Button detail_more;
		public TextView detail_content;
		public Button detail_like;
		public Button facebook;
		public Button whatsapp;
	}

}
