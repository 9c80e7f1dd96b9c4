/*
 * Binds PlateRecord items from BaseAdapter2 to PlateViewHolder rows inflated from item_my_plates.
 * Each holder is given the adapter's context, fullscreen flag and item click listener when it is
 * created.
 */
package org.ralvatix.directionplatemaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.adapter.holder.PlateViewHolder;
import org.ralvatix.directionplatemaker.base.BaseAdapter2;
import org.ralvatix.directionplatemaker.model.PlateRecord;

public class PlateAdapter extends BaseAdapter2<PlateRecord, PlateViewHolder> {

    /**
     * The holder flag passed to PlateViewHolder comes from this fullscreen value, which widens or
     * narrows the date column of every row.
     */
    public PlateAdapter(Context context, boolean fullscreen) {
        super(context, fullscreen);
    }

    /**
     * The adapter's current listener value is passed into each holder as it is built, so holders
     * made before a listener change keep what they were given.
     */
    public PlateViewHolder createHolder(ViewGroup parent, int viewType) {
        PlateViewHolder holder = new PlateViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_my_plates, parent, false), fullscreen);
        holder.setOnItemClickListener(listener);

        return holder;
    }

    /**
     * The return type is widened to RecyclerView.ViewHolder, and the work is left to createHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
