/*
 * Adapts a list of PlateParams for a list widget. Each row shows the level's name resource and,
 * when showColor is set, a swatch from its colour resource. Rows are recycled through a ViewHolder
 * stored in the view's tag.
 */
package org.ralvatix.directionplatemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.model.PlateParams;

public class LevelAdapter extends BaseAdapter {

	private List<PlateParams> levels;
	private Context context;
	/**
	 * Fixed at construction; the two-argument constructor always shows colour.
	 */
	private boolean showColor;
	
	public LevelAdapter(Context context, List<PlateParams> levels) {
		this.context = context;
		this.levels = levels;
		this.showColor = true;
	}
	
	public LevelAdapter(Context context, List<PlateParams> levels, boolean showColor) {
		this.context = context;
		this.levels = levels;
		this.showColor = showColor;
	}

	public PlateParams getLevel(int i) {
		return levels.get(i);
	}

	@Override
	public int getCount() {
		return levels == null ? 0 : levels.size();
	}

	@Override
	public Object getItem(int position) {
		return getLevel(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sp_level, parent, false);
			holder = new ViewHolder();
			holder.colorView = convertView.findViewById(R.id.v_level);
			// The swatch is hidden only when a row is first inflated. That is enough because
			// showColor never changes, so recycled rows are already hidden.
			if (! showColor) {
				holder.colorView.setVisibility(View.GONE);
			}
			holder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (showColor) {
			// getColorRes is passed to setBackgroundResource, so it must hold a drawable or colour
			// resource id.
			holder.colorView.setBackgroundResource(levels.get(position).getColorRes());
		}
		// getShowingNameRes goes to the int overload of setText, so it must be a string resource
		// id.
		holder.levelText.setText(levels.get(position).getShowingNameRes());
		
		return convertView;
	}
	
	private class ViewHolder {
		private View colorView;
		private TextView levelText;
	}

}
