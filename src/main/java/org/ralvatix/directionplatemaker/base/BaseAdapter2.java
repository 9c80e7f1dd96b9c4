/*
 * Base RecyclerView adapter that keeps its own copy of an item list and hands binding to a typed
 * view holder. onBindViewHolder casts the holder to V and passes the item at that position to its
 * bindData.
 */
package org.ralvatix.directionplatemaker.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ralvatix.directionplatemaker.util.CollectionUtils;

/**
 * 基础的RecyclerView的Adapter类<BR>
 */
public abstract class BaseAdapter2<T, V extends BaseViewHolder<T>> extends RecyclerView.Adapter
{
	protected Context context;
	protected List<T> items;
	protected boolean fullscreen = false;
	protected BaseViewHolder.OnItemClickListener listener;

	public BaseAdapter2(Context context, boolean fullscreen)
	{
		this.context = context;
		this.fullscreen = fullscreen;
	}

	public T getItem(int position)
	{
		// Out-of-range positions give null instead of throwing. For example, position 5 with three
		// items returns null, so bindData must accept null.
		return (position >= 0 && position < getItemCount()) ? items.get(position) : null;
	}

	public List<T> getItems()
	{
		return items;
	}

	public void setItems(List<T> list)
	{
		// A null or empty list is ignored, leaving the previous items in place and sending no
		// change notice.
		if (!CollectionUtils.isEmpty(list))
		{
			items = new ArrayList<>(list);
			notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener)
	{
		this.listener = listener;
	}

	public void bindItem(V itemHolder, int position)
	{
		itemHolder.bindData(getItem(position));
	}

	@Override
	public int getItemCount()
	{
		return CollectionUtils.isEmpty(items) ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position)
	{
		bindItem((V) itemHolder, position);
	}
}
