/*
 * Lists video items in a RecyclerView, inflating each row from the layout resource given to the
 * constructor and binding file name, checkbox state and name colour from the shared VideoItem
 * list. Tapping a row flips that item's checked flag in the list itself and rebinds all rows, so
 * the caller can read the selection straight from the same list it passed in.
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
import com.evrirel.universaltrafficrecorderapp.model.VideoItem;

import java.util.List;

public class ListVideoAdapter extends RecyclerView.Adapter<ListVideoAdapter.ViewHolder> {

    private final Context context;
    private final List<VideoItem> videos;
    /**
     * Layout id for each row; it must contain the views with ids cb_item_gallery, tv_item_gallery
     * and ll_video_item that the ViewHolder looks up.
     */
    private final int resource;

    public ListVideoAdapter(Context context, List<VideoItem> videos, int resource) {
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
        // The shown name is the file name of the item's iCatchFile.
        holder.tvVideoName.setText(videos.get(position).getiCatchFile().getFileName());
        // The checkbox is set from the model on every bind, so the list, not the widget, holds the
        // checked state.
        holder.cb.setChecked(videos.get(position).isChecked());

        // Downloaded items get the picker_selected colour and others white; both branches set a
        // colour so a recycled row never keeps the previous item's colour.
        if (videos.get(position).isDownloaded()) {
            holder.tvVideoName.setTextColor(context.getResources().getColor(R.color.picker_selected));
        } else{
            holder.tvVideoName.setTextColor(context.getResources().getColor(R.color.white));
        }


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

        private ViewHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb_item_gallery);
            tvVideoName = itemView.findViewById(R.id.tv_item_gallery);
            llItem = itemView.findViewById(R.id.ll_video_item);
        }
    }


}
