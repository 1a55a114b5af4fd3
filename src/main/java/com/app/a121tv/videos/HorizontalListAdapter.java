/*
 * Draws the horizontal strip of one row, a thumbnail and a title per cell, and starts
 * YouTubePlayerActivity with a video id when a cell is clicked. A boolean chosen by
 * HorizontalAdapter picks the source: the channel's latest videos, or the filtered items of one
 * playlist. The other list is passed but never read. At most ten cells are shown, whatever the
 * size of the source.
 */
package com.app.a121tv.videos;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.R;
import com.app.a121tv.helper.YouTubePlayerActivity;
import com.app.a121tv.model.youtube.YoutubeVideos;
import com.app.a121tv.model.youtubePlaylist.PlayListVideos;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.MyViewHolder> {

    private Activity mActivity;
    private List<YoutubeVideos> videosList;
    private List<PlayListVideos> newPlayList;
    /**
     * True for the latest-videos strip; it picks the source list in binding, clicking and
     * counting.
     */
    private boolean isLatest;

    HorizontalListAdapter(Activity mActivity, List<YoutubeVideos> videosList, List<PlayListVideos> newPlayList, boolean isLatest) {
        this.mActivity = mActivity;
        this.videosList = videosList;
        this.newPlayList = newPlayList;
        this.isLatest = isLatest;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_horizontal_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {

        try {
            // Both branches take the image URL from the high quality thumbnail. The placeholder
            // and error image are the app logo, so a missing URL still shows an image; an
            // exception from the getter chain is printed and the cell is left as it was.
            if (isLatest) {
                Glide.with(mActivity).load(videosList.get(position).getSnippet().getThumbnails().getHigh().getImageUrl())
                        .apply(new RequestOptions().centerInside().optionalCenterCrop().placeholder(R.drawable.a121_logo).error(R.drawable.a121_logo))
                        .into(myViewHolder.imageView);
                myViewHolder.textView.setText(videosList.get(position).getSnippet().getTitle());
            } else {
                Glide.with(mActivity).load(newPlayList.get(position).getSnippetPlaylist().getThumbnails().getHigh().getImageUrl())
                        .apply(new RequestOptions().centerInside().optionalCenterCrop().placeholder(R.drawable.a121_logo).error(R.drawable.a121_logo))
                        .into(myViewHolder.imageView);
                myViewHolder.textView.setText(newPlayList.get(position).getSnippetPlaylist().getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The index is read from getAdapterPosition at click time rather than the bound position,
        // which may be out of date once the holder is reused.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLatest) {
                    try {
                        Intent intent = new Intent(mActivity, YouTubePlayerActivity.class);
                        // Latest videos carry the id under getId(), while playlist items carry it
                        // under the snippet's resource id, so each source needs its own path.
                        intent.putExtra("video_id", videosList.get(myViewHolder.getAdapterPosition()).getId().getVideoId());
                        // With this flag the player is not kept in the back stack once the user
                        // leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(mActivity, YouTubePlayerActivity.class);
                        intent.putExtra("video_id", newPlayList.get(myViewHolder.getAdapterPosition()).getSnippetPlaylist().getResourceId().getVideoId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        try {
            if (isLatest) {
                int size = videosList.size();
                // Caps the strip at ten cells; the full list is reached through "view all".
                // Example: 25 videos give 10 cells, 4 give 4.
                if (size > 10) {
                    return 10;
                } else {
                    return size;
                }
            } else {
                int size = newPlayList.size();
                if (size > 10) {
                    return 10;
                } else {
                    return size;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemImage);
            textView = itemView.findViewById(R.id.item_name);
        }
    }
}
