/*
 * Shows favourite jokes from DataCenter.getTopFavJoke() in a pull-to-refresh list, loaded in pages
 * of 10 by TopFavDataThread after a 100 ms delay. onCreateView loads a first page only when the
 * shared list is null or empty, and each pull appends the next page from offset. refreshData is
 * the public reload: it calls copyTopFav, redraws, resets offset to 0 and queues a page. A page
 * already in flight from an older offset is then dropped in uiCallBack.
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

public class ItemFavoriteFragment extends Fragment {
	private PullToRefreshListView joke_list_view;
	Context mContext;
	
	private JokeDetailAdapter jokeDetailAdapter = null;
	
	private int offset = 0;
	private final int limit = 10;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.item_favorite_fragment, container, false);
		mContext = contextView.getContext();
		initView(contextView);
		if(DataCenter.getInstance().getTopFavJoke() == null || DataCenter.getInstance().getTopFavJoke().size() == 0){
			initData();
		}
		return contextView;
	}
	
	/**
	 * Offset must be 0 before initData, because the worker reads offset when its delayed run
	 * starts and queries from there.
	 */
	public void refreshData(){
		DataCenter.getInstance().copyTopFav();
		freshListView();
		offset = 0;
		initData();
	}

	private void initView(View contextView){
		// The list and adapter are built once; later calls only redraw.
		if(joke_list_view != null && jokeDetailAdapter != null){
			if(jokeDetailAdapter != null){
				jokeDetailAdapter.notifyDataSetChanged();
			}
		}else{
			jokeDetailAdapter = new JokeDetailAdapter(mContext,DataCenter.getInstance().getTopFavJoke());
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
            	SimpleSyncTask task = new SimpleSyncTask(new TopFavDataThread());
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
			jokeDetailAdapter.setList(DataCenter.getInstance().getTopFavJoke());
			jokeDetailAdapter.notifyDataSetChanged();
		} 
	}
	
	/**
	 * Reads up to limit favorites from offset on the worker; the UI thread appends them, then sets
	 * offset to the list size. For example, 10 then 7 rows gives an offset of 17. A page read
	 * from an offset that a refresh or another page has moved since is dropped.
	 */
	class TopFavDataThread implements ThreadTask{
        /**
         * The offset the query used, kept to check in uiCallBack that no refresh or other page has
         * moved offset since.
         */
        private int from;
        private List<Integer> resultData;

        @Override
        public void threadExecute() {
        	from = offset;
        	resultData = DBService.getInstance().getFavJokeList(limit, from);
        }
        
        @Override
        public void uiCallBack() {
        	if (from == offset) {
        		DataCenter.getInstance().getTopFavJoke().addAll(resultData);
        		offset = DataCenter.getInstance().getTopFavJoke().size();
        	}
        	// Runs even for a dropped page, so the pull indicator always stops.
        	freshListView();
        	joke_list_view.onRefreshComplete();
        }
    }

}
