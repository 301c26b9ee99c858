/*
 * Shows room facilities in a RecyclerView. Each row gives the quantity and name on one line and
 * the description on another, with no click handling. The adapter works on its own copy of the
 * given list. animateTo steers that copy toward a target list through removals, additions and
 * moves, each followed by its own notify call. setItem appends at the end of the same copy.
 */
package com.pelvotra.rsarafah.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.models.ColRoom;

import java.util.ArrayList;
import java.util.List;

public class AdpFacilities extends RecyclerView.Adapter<AdpFacilities.MyViewHolder> {
    private ArrayList<ColRoom.Facility> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView TvColName, TvColDesc;

        public MyViewHolder(View view) {
            super(view);
            TvColName           = view.findViewById(R.id.TvColFacilityName);
            TvColDesc           = view.findViewById(R.id.TvColFacilityDesc);
        }
    }

    public AdpFacilities(ArrayList<ColRoom.Facility> moviesList, Context mcontext) {
        // Copying means the adapter's removals and moves never touch the caller's list; a null
        // list throws here.
        this.moviesList         = new ArrayList<ColRoom.Facility>(moviesList);
        this.mcontext           = mcontext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating cards from a xml resource definition
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_facility, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Quantity and name are joined by a space, so a quantity of 2 and a name of Bed show as "2
     * Bed"; the description goes to its own view.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //get data
        ColRoom.Facility facility = moviesList.get(position);

        //set text to view
        holder.TvColName.setText(facility.getQty()+" "+facility.getName());
        holder.TvColDesc.setText(facility.getDescription());
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Applies removals, then additions, then moves. Each pass depends on the one before, so the
     * calls must keep this order.
     */
    public void animateTo(List<ColRoom.Facility> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColRoom.Facility> newModels) {
        // Going from the last index down keeps earlier indexes stable while items are removed.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColRoom.Facility model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColRoom.Facility> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColRoom.Facility model = newModels.get(i);
            // Facilities are matched with equals via List.contains; a missing one is inserted at
            // its target index and later passes adjust order.
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColRoom.Facility> newModels) {
        // Moves run from the last target position to the first; a model that is absent or already
        // in place is skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColRoom.Facility model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColRoom.Facility removeItem(int position) {
        final ColRoom.Facility model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColRoom.Facility  model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColRoom.Facility model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Appends the incoming facilities and reports them as a range starting at the old item count.
     */
    public void setItem(List<ColRoom.Facility> moviesList) {
        int curSize = getItemCount();
        this.moviesList.addAll(moviesList);
        notifyItemRangeInserted(curSize, moviesList.size());
    }
}
