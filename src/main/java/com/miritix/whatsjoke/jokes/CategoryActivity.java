/*
 * Lists the jokes of one category, taking catId (default 1) and catName from the launching
 * intent's extras. Joke ids are loaded in pages of 10 into the shared list
 * DataCenter.getMyCategories(), which the adapter reads. Loads are posted with a 100 ms delay and
 * run through SimpleSyncTask with CategoryJokeDataThread; pull-to-refresh and the title refresh
 * button both start one. Every access to the shared list locks on that list object. Leaving
 * through the back row or the back key clears both getMyCategories and getCopyCategories, so the
 * next category opened starts empty.
 */
package com.miritix.whatsjoke.jokes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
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

public class CategoryActivity extends BaseActivity{
	private PullToRefreshListView joke_list_view;
	private JokeDetailAdapter jokeDetailAdapter = null;
	private LinearLayout back_btn_layout;
	private LinearLayout title_refresh_btn_layout;
	/**
	 * Index of the next row to fetch. The refresh button sets it to 0, and each accepted page sets
	 * it to the list size.
	 */
	private int offset = 0;
	private final int limit = 10;
	private int catId = 1;
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			Bundle budle = intent.getExtras();
			if(budle != null){
				// name stays null if the extras lack catName.
				catId = budle.getInt("catId", 1);
				name = budle.getString("catName");
			}	
		}

		setContentView(R.layout.activity_category);
		initView();
		initData();

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}

	private void initView(){
		((ImageButton)findViewById(R.id.title_icon)).setBackgroundResource(DataCenter.getInstance().getCat(catId));
		((TextView)findViewById(R.id.title_name)).setText(name);
		
		back_btn_layout = (LinearLayout)findViewById(R.id.back_btn_layout);
		back_btn_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean before_return = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					back_btn_layout.setBackgroundResource(R.drawable.color_a85f1e);
					before_return =  true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					back_btn_layout.setBackgroundResource(R.drawable.color_white);
					
					// Both lists are cleared under the same lock that the page callback and
					// freshListView take on getMyCategories.
					if(DataCenter.getInstance().getMyCategories() != null){
						synchronized (DataCenter.getInstance().getMyCategories()) {
							DataCenter.getInstance().getMyCategories().clear();
							DataCenter.getInstance().getCopyCategories().clear();
						}
					}
					CategoryActivity.this.finish();
					before_return =  true;
				}
				return before_return;
			}
		});
		
		title_refresh_btn_layout = (LinearLayout)findViewById(R.id.title_refresh_btn_layout);
		title_refresh_btn_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean before_return = false;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					title_refresh_btn_layout.setBackgroundResource(R.drawable.color_a85f1e);
					before_return =  true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					title_refresh_btn_layout.setBackgroundResource(R.drawable.color_white);
					if(DataCenter.getInstance().getMyCategories() != null){
						synchronized (DataCenter.getInstance().getMyCategories()) {
							// Refresh empties the lists and tells the adapter at once, so removed
							// rows are not drawn; it then sets offset to 0 and queues a first
							// page. A page already read from offset 20 is then dropped by the from
							// == offset check, because 20 is not 0.
							DataCenter.getInstance().getMyCategories().clear();
							DataCenter.getInstance().getCopyCategories().clear();
							jokeDetailAdapter.notifyDataSetChanged();
							
							offset = 0;
							initData();
						}
					}
					
					before_return =  true;
				}
				return before_return;
			}
		});
		
		
		// On the first call both fields are null, so the else branch builds them; the first branch
		// only redraws.
		if(joke_list_view != null && jokeDetailAdapter != null){
			if(jokeDetailAdapter != null){
				jokeDetailAdapter.notifyDataSetChanged();
			}
		}else{
			// If getMyCategories is null, neither the adapter nor the list view is set up here.
			if(DataCenter.getInstance().getMyCategories() != null){
				synchronized (DataCenter.getInstance().getMyCategories()) {
					jokeDetailAdapter = new JokeDetailAdapter(CategoryActivity.this,DataCenter.getInstance().getMyCategories());
					joke_list_view = (PullToRefreshListView)this.findViewById(R.id.joke_list_view);
					joke_list_view.setVerticalScrollBarEnabled(true);
					
					joke_list_view.setAdapter(jokeDetailAdapter);
					joke_list_view.setSelected(true);
					
					// A pull appends the next page from the current offset rather than reloading
					// from 0; onRefreshComplete in uiCallBack stops the indicator.
					joke_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							initData();
						}
					});
				}
			}
		}
	}

	/**
	 * Schedules one page load 100 ms later through a Handler on the calling thread's looper. Every
	 * call loads another page.
	 */
	private void initData(){
		Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
            	SimpleSyncTask task = new SimpleSyncTask(new CategoryJokeDataThread());
			    task.execute();
            }
        };
        handler.postDelayed(run, 100);
	}

	/**
	 * Passes the same shared list to the adapter again and redraws. It does nothing before the
	 * adapter exists or while the list is null.
	 */
	private void freshListView(){
		if(jokeDetailAdapter != null && DataCenter.getInstance().getMyCategories() != null){
			synchronized (DataCenter.getInstance().getMyCategories()) {
				jokeDetailAdapter.setList(DataCenter.getInstance().getMyCategories());
				jokeDetailAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean before_return = false;
		if (!isFinishing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) { 
			// Same cleanup as the back row, so both ways out leave the shared lists empty.
			if(DataCenter.getInstance().getMyCategories() != null){
				synchronized (DataCenter.getInstance().getMyCategories()) {
					DataCenter.getInstance().getMyCategories().clear();
					DataCenter.getInstance().getCopyCategories().clear();
				}
			}
			CategoryActivity.this.finish();
			before_return =  true;
		} else{
			before_return =  super.dispatchKeyEvent(event);
		}
		return before_return;
	}
	
	/**
	 * Loads up to limit joke ids for catId starting at offset on the worker; the UI thread appends
	 * them, then sets offset to the list size. For example, after two full pages of 10, offset is
	 * 20. If getMyCategories is null, or a refresh or another page has moved offset since the
	 * page was read, the fetched page is dropped.
	 */
	class CategoryJokeDataThread implements ThreadTask{
		/**
		 * The value of offset when the query ran; uiCallBack compares it with the current offset
		 * to detect a stale page.
		 */
		private int from;
		private List<Integer> resultData;

		@Override
		public void threadExecute() {
			from = offset;
			resultData = DBService.getInstance().getJokeList(catId, limit, from);
		}
		
		@Override
		public void uiCallBack() {
			if(from == offset && DataCenter.getInstance().getMyCategories() != null){
				synchronized (DataCenter.getInstance().getMyCategories()) {
					DataCenter.getInstance().getMyCategories().addAll(resultData);
					offset = DataCenter.getInstance().getMyCategories().size();
				}
			}
			// Runs even when the page is dropped, so the list redraws and the pull indicator stops
			// either way.
			freshListView();
			joke_list_view.onRefreshComplete();
		}
	}

}
