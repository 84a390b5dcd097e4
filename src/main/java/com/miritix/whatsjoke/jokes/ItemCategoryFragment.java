/*
 * Shows joke categories in a grid backed by DataCenter.getCategoriesList(), and tapping a cell
 * opens CategoryActivity with that category's catId and catName. Categories are read from
 * DBService only when the shared list is null or empty at view creation. The read goes through a
 * 100 ms delayed SimpleSyncTask running CategoryDataThread; later view creations reuse whatever
 * the shared list holds. onCreateView sets mContext before initView, which passes it to the
 * adapter.
 */
package com.miritix.whatsjoke.jokes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.common.SimpleSyncTask;
import com.miritix.whatsjoke.common.ThreadTask;
import com.miritix.whatsjoke.db.DBService;
import com.miritix.whatsjoke.db.JokeCategories;

import java.util.ArrayList;

public class ItemCategoryFragment extends Fragment {
	private View contextView;
	Context mContext;
	
	private GridView gridview ;
	private JokeCategoriesAdapter jokeCategoriesAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.item_categorys_fragment, container, false);
		mContext = contextView.getContext();
		initView(contextView);
		if(DataCenter.getInstance().getCategoriesList() == null || DataCenter.getInstance().getCategoriesList().size() == 0){
			initData();
		}
		return contextView;
	}

	public void initView(View contextView){
		// The grid and adapter are built only once per fragment instance; a later call only
		// redraws the adapter.
		if(gridview == null){
			jokeCategoriesAdapter = new JokeCategoriesAdapter(mContext, DataCenter.getInstance().getCategoriesList());
			gridview = (GridView) contextView.findViewById(R.id.gridview);
			gridview.setVerticalScrollBarEnabled(true);
			gridview.setAdapter(jokeCategoriesAdapter);
			gridview.setSelected(true);
			gridview.setSelection(0);
			gridview.setOnItemClickListener(new ItemClickListener());
		}else{
			if(jokeCategoriesAdapter != null){
				jokeCategoriesAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initData(){
		Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
            	SimpleSyncTask task = new SimpleSyncTask(new CategoryDataThread());
				task.execute();
            }
        };
        handler.postDelayed(run, 100);
	}

	private void freshListView(){
		if(jokeCategoriesAdapter != null){
			jokeCategoriesAdapter.setList(DataCenter.getInstance().getCategoriesList());
			jokeCategoriesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 自定义网格ListView中的按钮点击监听器
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the shared list directly. That matches what is drawn because
			// the adapter was built on, and refreshed with, that same list.
			JokeCategories jc = DataCenter.getInstance().getCategoriesList().get(position);
			Intent intent = new Intent(mContext, CategoryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("catId", jc.get_id());
			bundle.putString("catName", jc.getName());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	class CategoryDataThread implements ThreadTask{
		private ArrayList<JokeCategories> categories;

		@Override
		public void threadExecute() {
			// Takes the values of the map from getCategories, so the grid order follows that map's
			// iteration order.
			categories = new ArrayList<JokeCategories>(DBService.getInstance().getCategories().values());
		}
		
		@Override
		public void uiCallBack() {
			// Appends rather than replaces, so running this when the list is not empty would
			// repeat every category; onCreateView only starts it when the list is null or empty.
			DataCenter.getInstance().getCategoriesList().addAll(categories);
			freshListView();
		}
	}

	public final class JokeViewHolder {
		public ImageView icon;
		public TextView name; 
	}

}
