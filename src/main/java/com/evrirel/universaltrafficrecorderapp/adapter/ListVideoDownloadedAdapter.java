/*
 * Lists already downloaded videos in a RecyclerView, inflating each row from the layout resource
 * given to the constructor and binding the item's name and checked flag. Tapping a row flips that
 * item's checked flag inside the caller's own list and rebinds all rows, so the selection is read
 * back from that same list.
 */
package com.evrirel.universaltrafficrecorderapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.model.VideoItemDownloaded;

import java.util.List;

public class ListVideoDownloadedAdapter extends RecyclerView.Adapter<ListVideoDownloadedAdapter.ViewHolder> {

    private final Context context;
    private final List<VideoItemDownloaded> videos;
    /**
     * Layout id for each row; it must contain the views with ids cb_item_gallery, tv_item_gallery
     * and ll_video_item that the ViewHolder looks up.
     */
    private final int resource;

    public ListVideoDownloadedAdapter(Context context, List<VideoItemDownloaded> videos, int resource) {
        this.context = context;
        this.videos = videos;
        this.resource = resource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resource, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvVideoName.setText(videos.get(position).getName());
        // The checkbox is set from the model on every bind, so a recycled row never keeps the
        // previous item's state.
        holder.cb.setChecked(videos.get(position).isChecked());

        // Toggles the checked flag of the item at the bound position, then rebinds every row so
        // the checkbox shows the new value.
        holder.llItem.setOnClickListener(view -> {
            if (videos.get(position).isChecked()) {
                videos.get(position).setChecked(false);
            } else {
                videos.get(position).setChecked(true);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final CheckBox cb;
        final TextView tvVideoName;
        final LinearLayout llItem;

        ViewHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb_item_gallery);
            tvVideoName = itemView.findViewById(R.id.tv_item_gallery);
            llItem = itemView.findViewById(R.id.ll_video_item);
        }
    }


}
