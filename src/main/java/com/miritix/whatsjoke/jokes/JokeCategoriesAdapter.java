/*
 * Binds a list of joke categories to grid cells, each showing an icon that DataCenter looks up by
 * the category's id, plus the category's name. Cells are recycled through a view holder stored in
 * the view's tag. setList swaps the backing list without notifying the adapter, so the grid only
 * redraws after notifyDataSetChanged is called.
 */
package com.miritix.whatsjoke.jokes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.db.JokeCategories;

import java.util.List;

public class JokeCategoriesAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater;  
	private List<JokeCategories> list;
	
	public JokeCategoriesAdapter(Context context,List<JokeCategories> jokelist) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.list = jokelist;
	}

	@Override
	public int getCount() {
		// The list must not be null here; the null check in getView does not protect this call.
		return list.size();
	}
	
	public void setList(List<JokeCategories> jokelist) {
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
		JokeViewHolder holder = null;
		// A null convertView means no cell is being recycled, so the layout is inflated once and
		// its two child views are cached in the holder; later binds skip findViewById.
		if (convertView == null) {
			holder = new JokeViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_categorys_fragment_gridview,
					null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.name = (TextView) convertView.findViewById(R.id.ItemText);
			
			convertView.setTag(holder);
		} else {
			holder = (JokeViewHolder) convertView.getTag();
		}
		// Guards against a position past the end of a list replaced through setList; in that case,
		// or for a null entry, the recycled cell keeps showing its previous contents.
		if (list != null && list.size() > position) {
			JokeCategories detail = list.get(position);
			if(detail != null){
				holder.icon.setImageResource(DataCenter.getInstance().getCat(detail.get_id()));
		        holder.name.setText(detail.getName());
			}
		}
		return convertView;
	}

	public final class JokeViewHolder {
		public ImageView icon;
		public TextView name;
		
	}

}
