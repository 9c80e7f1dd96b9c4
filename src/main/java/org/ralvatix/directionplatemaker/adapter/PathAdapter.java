/*
 * Shows a list of path strings, one label per row, using the ViewHolder pattern. The adapter owns
 * its list, and setItems replaces its contents and refreshes the view.
 */
package org.ralvatix.directionplatemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ralvatix.directionplatemaker.R;

public class PathAdapter extends BaseAdapter {

	private List<String> items;
	private Context context;
	
	public PathAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}
	
	public String getPath(int i) {
		return items.get(i);
	}
	
	/**
	 * The given list is copied into the adapter's own list, so later changes to the caller's list
	 * do not show up. A null argument empties the list.
	 */
	public void setItems(List<String> paths) {
		items.clear();
		if (paths != null) {
			items.addAll(paths);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever setItems reorders or replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_path_setting, parent, false);
			holder.label = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label.setText(items.get(position));

		return convertView;
	}
	
	private class ViewHolder {
		private TextView label;
	}
}
