/*
 * Shows random jokes from DataCenter.getRadomJoke() in a pull-to-refresh list, loaded in pages of
 * 10 by RandomDataThread after a 100 ms delay. A first page loads at view creation only when the
 * shared list is null or empty, and each pull appends another page. refreshData calls copyRadom,
 * redraws and queues a page, leaving offset as it is, so that page is read from the current
 * offset. RandomDataThread keeps no snapshot of offset, so every page it reads is appended.
 */
package com.miritix.whatsjoke.jokes;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.common.SimpleSyncTask;
import com.miritix.whatsjoke.common.ThreadTask;
import com.miritix.whatsjoke.db.DBService;

import java.util.List;

public class ItemRandomFragment extends Fragment {

	private PullToRefreshListView joke_list_view;
	Context mContext;

	private JokeDetailAdapter jokeDetailAdapter = null;

	private int offset = 0;
	private final int limit = 10;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.item_random_fragment, container, false);
		mContext = contextView.getContext();
		initView(contextView);
		if(DataCenter.getInstance().getRadomJoke() == null || DataCenter.getInstance().getRadomJoke().size() == 0){
			initData();
		}
		return contextView;
	}

	public void refreshData(){
		DataCenter.getInstance().copyRadom();
		freshListView();
		initData();
	}
	
	private void initView(View contextView){
		// The list and adapter are built once; later calls only redraw.
		if(joke_list_view != null && jokeDetailAdapter != null){
			if(jokeDetailAdapter != null){
				jokeDetailAdapter.notifyDataSetChanged();
			}
		}else{
			jokeDetailAdapter = new JokeDetailAdapter(mContext,DataCenter.getInstance().getRadomJoke());
			joke_list_view = (PullToRefreshListView)contextView.findViewById(R.id.joke_list_view);
			joke_list_view.setVerticalScrollBarEnabled(true);

			joke_list_view.setAdapter(jokeDetailAdapter);
			joke_list_view.setSelected(true);

			joke_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					initData();
				}
			});
		}
	}

	private void initData(){
		Handler handler = new Handler();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				SimpleSyncTask task = new SimpleSyncTask(new RandomDataThread());
				task.execute();
			}
		};
		handler.postDelayed(run, 100);
	}

	/**
	 * Public so that code outside the fragment can redraw after the shared list changes.
	 */
	public void freshListView(){
		if(jokeDetailAdapter != null){
			jokeDetailAdapter.setList(DataCenter.getInstance().getRadomJoke());
			jokeDetailAdapter.notifyDataSetChanged();
		} 
	}
	
	/**
	 * Reads up to limit random jokes from offset on the worker; the UI thread appends them, then
	 * sets offset to the list size. For example, after one page of 10, offset is 10.
	 */
	class RandomDataThread implements ThreadTask{
        private List<Integer> resultData;

        @Override
        public void threadExecute() {
        	// Reads offset as it stands when the worker runs, not when initData was called.
        	resultData = DBService.getInstance().getRadomJokeList(limit, offset);
        }
        
        @Override
        public void uiCallBack() {
        	// The list size becomes the next offset; for example, 10 rows then 7 give an offset of
        	// 17 for the next read.
        	DataCenter.getInstance().getRadomJoke().addAll(resultData);
        	offset = DataCenter.getInstance().getRadomJoke().size();
        	freshListView();
        	joke_list_view.onRefreshComplete();
        }
    }
}
