package com.pelvotra.rsarafah.libmoduleExpandable.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvotra.rsarafah.libmoduleExpandable.Adapter.ExpandableRecyclerAdapter;

/**
 * Holder for a parent row. A tap on the row asks the adapter to expand or collapse it.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {

    private ExpandableRecyclerAdapter<?, ?> mAdapter;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.toggleExpansion(ParentViewHolder.this);
                }
            }
        });
    }

    /**
     * Called by the adapter that created this holder.
     */
    public void setAdapter(ExpandableRecyclerAdapter<?, ?> adapter) {
        mAdapter = adapter;
    }

    /**
     * Called on every bind and on every toggle; subclasses update their views here.
     */
    public void setExpanded(boolean expanded) {
    }

    /**
     * Called after a tap changed the state; expanded is the state before the tap.
     */
    public void onExpansionToggled(boolean expanded) {
    }
}
