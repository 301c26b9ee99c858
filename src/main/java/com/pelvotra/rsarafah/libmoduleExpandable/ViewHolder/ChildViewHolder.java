/*
 * Holds a child row's view for RecyclerView, passing it unchanged to the base holder.
 */
package com.pelvotra.rsarafah.libmoduleExpandable.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
