/*
 * Binds one of two lists of YouTube video models into RecyclerView rows, choosing the list by the
 * isLatest flag fixed at construction: when true every read goes to videosList, otherwise to
 * playListVideos. Each row shows a Glide-loaded thumbnail, the title and the publish time as
 * relative text. Tapping a row starts YouTubePlayerActivity with that row's video id. The row
 * layout is picked per position from the "VIDEO_VIEW" preference, so changing that preference and
 * calling notifyDataSetChanged re-inflates rows in the other layout, and addSearchedData swaps the
 * active list for a filtered one.
 */
package com.app.a121tv.videos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.a121tv.R;
import com.app.a121tv.helper.FontCache;
import com.app.a121tv.helper.PrefManager;
import com.app.a121tv.helper.Utils;
import com.app.a121tv.helper.YouTubePlayerActivity;
import com.app.a121tv.model.youtube.YoutubeVideos;
import com.app.a121tv.model.youtubePlaylist.PlayListVideos;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {
    /**
     * Only the list matching isLatest is ever read; the other one is kept but never touched by
     * binding, counting or clicks.
     */
    private List<YoutubeVideos> videosList;
    private Activity mActivity;
    /**
     * Holds the most recently inflated row and is overwritten on every onCreateViewHolder, because
     * getItemViewType only returns NORMAL or EXPANDED.
     */
    private View itemView;
    private List<PlayListVideos> playListVideos;
    private PrefManager pref;
    private boolean isLatest;
    /**
     * View type codes returned by getItemViewType; NORMAL inflates adapter_videos and EXPANDED
     * inflates adapter_videos_expand.
     */
    public static final int NORMAL = 0;
    public static final int EXPANDED = 1;

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, date;
        private ImageView image;

        /**
         * Both layouts must contain views with the ids title, date and thumb, since the holder
         * looks them up once here and binding uses them unchecked.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            image = itemView.findViewById(R.id.thumb);
        }
    }

    /**
     * The lists are stored as the given references, so later changes come in only through
     * addSearchedData.
     */
    VideosAdapter(List<YoutubeVideos> videosList, Activity activity, List<PlayListVideos> playListVideos, boolean isLatest) {
        this.videosList = videosList;
        this.mActivity = activity;
        pref = new PrefManager(activity);
        this.isLatest = isLatest;
        this.playListVideos = playListVideos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == NORMAL) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_videos, viewGroup, false);
        } else if (viewType == EXPANDED) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_videos_expand, viewGroup, false);
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {

        // The typeface is fetched and applied on every bind, so a recycled row always carries the
        // configured font.
        Typeface typeface = FontCache.get(mActivity.getString(R.string.font), mActivity);
        // PrettyTime formats relative to the current moment, so the same row can read differently
        // when it is bound again later.
        PrettyTime prettyTime = new PrettyTime();
        myViewHolder.title.setTypeface(typeface);
        myViewHolder.date.setTypeface(typeface);

        // The model must have a full snippet, thumbnails and medium chain, because any missing
        // link throws during binding.
        if (isLatest) {
            // The launcher icon shows while loading and on failure. Both listener methods return
            // false, so Glide still does its own handling and places the image or the error
            // drawable into the view.
            Glide.with(mActivity)
                    .load(videosList.get(position).getSnippet().getThumbnails().getMedium().getImageUrl())
                    .apply(RequestOptions.errorOf(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher)
                            .centerInside()
                            .optionalCenterCrop())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(myViewHolder.image);

            myViewHolder.title.setText(videosList.get(position).getSnippet().getTitle());
            // The publishedAt string is turned into epoch millis by Utils and wrapped in a Date; a
            // video published three days before now comes out as something like "3 days ago".
            myViewHolder.date.setText(prettyTime.format(new Date(Utils.timeStringtoMilis(videosList.get(position).getSnippet().getPublishedAt()))));


        } else {
            // Playlist items keep their data under getSnippetPlaylist rather than getSnippet, but
            // they go through the same thumbnail, title and date steps.
            Glide.with(mActivity)
                    .load(playListVideos.get(position).getSnippetPlaylist().getThumbnails().getMedium().getImageUrl())
                    .apply(RequestOptions.errorOf(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher)
                            .centerInside()
                            .optionalCenterCrop())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(myViewHolder.image);

            myViewHolder.title.setText(playListVideos.get(position).getSnippetPlaylist().getTitle());
            myViewHolder.date.setText(prettyTime.format(new Date(Utils.timeStringtoMilis(playListVideos.get(position).getSnippetPlaylist().getPublishedAt()))));
        }

        // The position is read when the tap happens rather than taken from the bound position, so
        // a filtered or changed list opens the row actually tapped. A position of -1 makes get
        // throw, and the catch swallows it, so the tap does nothing.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLatest) {
                    try {
                        Intent intent = new Intent(mActivity, YouTubePlayerActivity.class);
                        intent.putExtra("video_id", videosList.get(myViewHolder.getAdapterPosition()).getId().getVideoId());
                        // NO_HISTORY keeps the player activity out of the back stack once the user
                        // leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        mActivity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    try {
                        Intent intent = new Intent(mActivity, YouTubePlayerActivity.class);
                        // Playlist entries take the video id from the snippet's resourceId, while
                        // plain videos take it from getId.
                        intent.putExtra("video_id", playListVideos.get(myViewHolder.getAdapterPosition()).getSnippetPlaylist().getResourceId().getVideoId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        mActivity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count follows the same flag as binding, so it always matches the list that
        // onBindViewHolder indexes.
        if (isLatest) {
            return videosList.size();
        } else {
            return playListVideos.size();
        }

    }

    /**
     * Only the argument matching isLatest is stored and the other is dropped. notifyDataSetChanged
     * then rebinds every row from the new list.
     */
    void addSearchedData(List<YoutubeVideos> videosList, List<PlayListVideos> playListVideos) {
        if (isLatest) {
            this.videosList = videosList;
        } else {
            this.playListVideos = playListVideos;
        }
        notifyDataSetChanged();
    }

    // Layout follows the list/expanded preference saved under "VIDEO_VIEW"
    @Override
    public int getItemViewType(int position) {
        // Any stored value other than the normal string, including the expand string, gives
        // EXPANDED.
        if (pref.getView("VIDEO_VIEW").equals(mActivity.getString(R.string.normal))) {
            return NORMAL;

        } else return EXPANDED;
    }
}
