/*
 * Shows the detail rows of a single check visit, each giving an alias name and the tensi, bb and
 * trapi values as text, with no click action. The adapter keeps a private copy of the given list.
 * animateTo drives that copy toward a target list by removals, additions and moves, each with its
 * own notify call. setItem appends more rows at the end of the same copy.
 */
package com.pelvotra.rsarafah.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.models.ColHistoryCheckDetail;

import java.util.ArrayList;
import java.util.List;

public class AdpHistoryCheckDetail extends RecyclerView.Adapter<AdpHistoryCheckDetail.MyViewHolder> {
    private ArrayList<ColHistoryCheckDetail> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView TvColCheckHistoryDetailName, TvColCheckHistoryDetailTensi, TvColCheckHistoryDetailBb, TvColCheckHistoryDetailTrapi;
        private LinearLayout LnrColCheckHistoryDetail;

        public MyViewHolder(View view) {
            super(view);
            LnrColCheckHistoryDetail        = view.findViewById(R.id.LnrColCheckHistoryDetail);
            TvColCheckHistoryDetailName     = view.findViewById(R.id.TvColCheckHistoryDetailName);
            TvColCheckHistoryDetailTensi    = view.findViewById(R.id.TvColCheckHistoryDetailTensi);
            TvColCheckHistoryDetailBb       = view.findViewById(R.id.TvColCheckHistoryDetailBb);
            TvColCheckHistoryDetailTrapi    = view.findViewById(R.id.TvColCheckHistoryDetailTrapi);
        }
    }

    public AdpHistoryCheckDetail(ArrayList<ColHistoryCheckDetail> moviesList, Context mcontext) {
        // Copying keeps the caller's list untouched by later edits; a null list throws here.
        this.moviesList         = new ArrayList<ColHistoryCheckDetail>(moviesList);
        this.mcontext           = mcontext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating cards from a xml resource definition
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_check_history_detail, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * All four text views are set on each bind, so a recycled holder shows only the current row's
     * values.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //get data
        final ColHistoryCheckDetail coldata = moviesList.get(position);

        //set text to view
        holder.TvColCheckHistoryDetailName.setText(coldata.getNameAlias());
        holder.TvColCheckHistoryDetailBb.setText(coldata.getBb());
        holder.TvColCheckHistoryDetailTensi.setText(coldata.getTensi());
        holder.TvColCheckHistoryDetailTrapi.setText(coldata.getTrapi());
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * The three passes must run in this order: removals first, additions to fill gaps, then moves
     * to reorder what remains.
     */
    public void animateTo(List<ColHistoryCheckDetail> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColHistoryCheckDetail> newModels) {
        // Looping from the end keeps lower indexes valid while entries are removed.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColHistoryCheckDetail model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColHistoryCheckDetail> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColHistoryCheckDetail model = newModels.get(i);
            // Presence is judged by the model's equals through List.contains, and a missing entry
            // goes in at its target index.
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColHistoryCheckDetail> newModels) {
        // Positions are processed from the last to the first; an entry that is already in place or
        // absent is not moved.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColHistoryCheckDetail model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColHistoryCheckDetail removeItem(int position) {
        final ColHistoryCheckDetail model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColHistoryCheckDetail  model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColHistoryCheckDetail model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Appends the incoming rows and reports them as an inserted range that begins at the old count
     * and spans the parameter's size.
     */
    public void setItem(List<ColHistoryCheckDetail> moviesList) {
        int curSize = getItemCount();
        this.moviesList.addAll(moviesList);
        notifyItemRangeInserted(curSize, moviesList.size());
    }
}
