/*
 * Binds a list of Channel objects to RecyclerView rows, each showing a number, a name and an
 * image. The row layout is chosen from the stored "CHANNEL_VIEW" preference: the list layout when
 * it equals the list string resource, otherwise the grid layout. Images load through Glide from
 * ApiClient.IMAGE_URL plus the channel's image name, with the app logo shown while loading and on
 * error. addSearchedData swaps in a new list and redraws every row.
 */
package com.app.a121tv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.R;
import com.app.a121tv.api.ApiClient;
import com.app.a121tv.helper.PrefManager;
import com.app.a121tv.model.Channel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> {

    private List<Channel> channelList;
    private Activity mActivity;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int LIST_ITEM = 0;
    private static final int GRID_ITEM = 1;
    /**
     * Holds the most recently inflated row, and it is read only by onCreateViewHolder.
     */
    private View itemView;

    public ItemAdapter(List<Channel> channelList, Activity mActivity) {
        this.channelList = channelList;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == GRID_ITEM) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_grid, parent, false);
        } else if (viewType == LIST_ITEM) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_list, parent, false);
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Each bound row is made focusable so that D-pad navigation can select it. A row takes the
        // focus only when nothing else holds it.
        if (mActivity.getWindow().getCurrentFocus() == null) {
            holder.itemView.requestFocus();
        }
        holder.itemView.setFocusable(true);
        holder.itemView.setFocusableInTouchMode(true);

        holder.channelNo.setText(channelList.get(position).getChannelno());
        holder.channelTitle.setText(channelList.get(position).getName());
        // The full address is the image base URL with the channel's image name appended.
        Glide.with(mActivity).load(ApiClient.IMAGE_URL + channelList.get(position).getImage())
                .apply(new RequestOptions().error(R.drawable.a121_logo).placeholder(R.drawable.a121_logo))
                .into(holder.channelImage);

    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The preference is read again for every position but does not depend on position, so all
        // rows share one view type until the setting changes. Any stored value other than the list
        // string gives the grid layout.
        if (new PrefManager(mActivity).getView("CHANNEL_VIEW").equals(mActivity.getString(R.string.list)))
            return LIST_ITEM;
        else
            return GRID_ITEM;

    }

    /**
     * The adapter keeps the list it is given, not a copy, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void addSearchedData(List<Channel> channelList) {
        this.channelList = channelList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the three row views once when the holder is created, so binding does not search the
     * view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView channelImage;
        private TextView channelTitle;
        private TextView channelNo;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            channelImage = itemView.findViewById(R.id.channel_img);
            channelTitle = itemView.findViewById(R.id.channel_title);
            channelNo = itemView.findViewById(R.id.channel_no);
        }
    }
}
