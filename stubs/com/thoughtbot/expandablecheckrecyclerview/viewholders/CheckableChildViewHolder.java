// Stand-in for the expandable list library (com.thoughtbot.expandablecheckrecyclerview): a child row; a click on it toggles its Checkable.
package com.thoughtbot.expandablecheckrecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

public abstract class CheckableChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnChildCheckedListener {
        void onChildCheckChanged(int flatPos, boolean checked);
    }

    private OnChildCheckedListener listener;

    public CheckableChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public abstract Checkable getCheckable();

    public void setOnChildCheckedListener(OnChildCheckedListener listener) {
        this.listener = listener;
    }

    public void onBindViewHolder(boolean checked) {
        getCheckable().setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        getCheckable().toggle();
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onChildCheckChanged(getAdapterPosition(), getCheckable().isChecked());
        }
    }
}
