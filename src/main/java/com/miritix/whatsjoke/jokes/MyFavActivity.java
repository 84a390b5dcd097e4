/*
 * Lists the user's favorite jokes in a pull-to-refresh list backed by DataCenter's shared favorite
 * list. initView binds an adapter to that list under its lock. initData then loads pages of ids
 * from DBService through MyFavDataThread, which appends them and advances offset. Each pull loads
 * one more page of limit ids. Leaving by the back button or the back key clears the shared list.
 */
package com.miritix.whatsjoke.jokes;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miritix.whatsjoke.BaseActivity;
import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.common.SimpleSyncTask;
import com.miritix.whatsjoke.common.ThreadTask;
import com.miritix.whatsjoke.db.DBService;

import java.util.List;

public class MyFavActivity extends BaseActivity {

    private LinearLayout back_btn_layout;
    private PullToRefreshListView joke_list_view;
    private JokeDetailAdapter jokeDetailAdapter = null;
    private TextView heart_text;

	/**
	 * Count of ids already appended, and so where the next page starts. limit is the page size of
	 * 10.
	 */
	private int offset=0;
	private final int limit=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fav);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// initView must come first, because MyFavDataThread's callback uses joke_list_view and
		// jokeDetailAdapter.
		initView();
		initData();
	}

	private void initView(){
		back_btn_layout=(LinearLayout) findViewById(R.id.back_btn_layout);
        heart_text=(TextView)findViewById(R.id.heart_text);
        heart_text.setText(Html.fromHtml("<p>No jokes here.</p> Press " +
                " '<font color=\"#ff0000\">♥</font>'  while reading"));
		back_btn_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean touched = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下弹起事件
					touched = true;
					back_btn_layout.setBackgroundResource(R.drawable.color_a85f1e);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touched = true;
					back_btn_layout.setBackgroundResource(R.drawable.color_white);
					// The shared list is cleared on leaving because a new visit starts with offset
					// 0 and would otherwise append the same ids again.
					if (DataCenter.getInstance().getMyFavJoke() != null) {
						synchronized (DataCenter.getInstance().getMyFavJoke()) {
							DataCenter.getInstance().getMyFavJoke().clear();
						}
					}
					MyFavActivity.this.finish();
				}
				return touched;
			}
		});
		
		// On the first call both fields are null, so the else branch builds them. The list view is
		// set up only if DataCenter has a favorite list.
		if (joke_list_view != null && jokeDetailAdapter != null) {
			if (jokeDetailAdapter != null) {
				jokeDetailAdapter.notifyDataSetChanged();
			}
		}else {
			if (DataCenter.getInstance().getMyFavJoke() != null) {
				synchronized (DataCenter.getInstance().getMyFavJoke()) {
					jokeDetailAdapter = new JokeDetailAdapter(this, DataCenter.getInstance().getMyFavJoke());
					joke_list_view = (PullToRefreshListView) findViewById(R.id.joke_list_view);
					joke_list_view.setVerticalScrollBarEnabled(true);
					joke_list_view.setAdapter(jokeDetailAdapter);
					joke_list_view.setSelected(true);
					joke_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						
						@Override
						public void onRefresh(PullToRefreshBase<ListView> arg0) {
							// Each pull loads the next page from the current offset.
							initData();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Hides the list view when no favorites are loaded and shows it otherwise.
	 */
	public void showNoDataText(){
		if (DataCenter.getInstance().getMyFavJoke().size()>0) {
			joke_list_view.setVisibility(View.VISIBLE);
		}else {
			joke_list_view.setVisibility(View.GONE);
		}
	}
	
	private void initData() {
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	new SimpleSyncTask(new MyFavDataThread()).execute();
            }
        },100);
	}
	
	/**
	 * Rebinds the adapter to the shared list and redraws under the list's lock. A missing or empty
	 * list leaves the adapter as it is.
	 */
	private void freshListView() {
		if (jokeDetailAdapter != null) {
			if (DataCenter.getInstance().getMyFavJoke() != null&& DataCenter.getInstance().getMyFavJoke().size() > 0) {

				synchronized (DataCenter.getInstance().getMyFavJoke()) {
					jokeDetailAdapter.setList(DataCenter.getInstance().getMyFavJoke());
					jokeDetailAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!isFinishing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key clears the shared list just as the back button does, so the next visit
			// starts from an empty list.
			if (DataCenter.getInstance().getMyFavJoke() != null&& DataCenter.getInstance().getMyFavJoke().size() > 0) {
				synchronized (DataCenter.getInstance().getMyFavJoke()) {
					DataCenter.getInstance().getMyFavJoke().clear();
				}
			}
			MyFavActivity.this.finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Queries up to limit favorite ids from offset on a worker thread. The UI thread, which reads
	 * the same list, appends them under the list's lock, unless another page has moved offset
	 * since.
	 */
	class MyFavDataThread implements ThreadTask {
		private int from;
		private List<Integer> list;

		@Override
		public void threadExecute() {
			from = offset;
			list = DBService.getInstance().getMyFavJokeList(limit, from);
		}

		@Override
		public void uiCallBack() {
			// Example: with offset 10, a query from 10 returns 4 ids, they are appended and offset
			// becomes 14. A second result that also started at 10 is then dropped.
			if (from == offset && DataCenter.getInstance().getMyFavJoke() != null) {
				synchronized (DataCenter.getInstance().getMyFavJoke()) {
					DataCenter.getInstance().getMyFavJoke().addAll(list);
					offset=DataCenter.getInstance().getMyFavJoke().size();
				}
			}
			freshListView();
			showNoDataText();
			// Ends the pull spinner whether or not the page was appended.
			joke_list_view.onRefreshComplete();
		}
		
	}
	
}
