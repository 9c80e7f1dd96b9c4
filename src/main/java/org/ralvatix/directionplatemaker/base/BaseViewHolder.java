/*
 * Base RecyclerView view holder that stores its context, item view and fullscreen flag, then calls
 * initViews from the constructor. Because those fields are set first, subclasses can look up child
 * views there. The adapter later calls bindData once per bound item.
 */
package org.ralvatix.directionplatemaker.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基础的自定义ViewHolder类<BR>
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder
{
	protected Context context;
	protected View view;
	protected boolean fullscreen;
	protected OnItemClickListener listener;

	public BaseViewHolder(Context context, View view, boolean fullscreen)
	{
		super(view);
		this.context = context;
		this.view = view;
		this.fullscreen = fullscreen;
		initViews();
	}

	/*查找ViewId*/
	protected <T extends View> T findView(int id)
	{
		return (T) view.findViewById(id);
	}

	protected abstract void initViews();

	public abstract void bindData(T data);

	public void setOnItemClickListener(OnItemClickListener l)
	{
		this.listener = l;
	}

	public interface OnItemClickListener
	{
		void onItemClick(View parentView, View v, int position);
	}
}
