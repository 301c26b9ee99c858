/*
 * Lists a patient's past check visits, one row each with the service room, the check-in date and
 * the check-out date. Tapping a row opens HistoryCheckDetail for that visit. Rows come from the
 * adapter's own copy of the list. animateTo reshapes the copy toward a target list by removing,
 * inserting and moving single rows with matching notify calls. setItem appends to the copy and
 * removeAllData empties it for a full reload. Binding needs the Context given at construction,
 * both for the string resource and for starting the detail screen.
 */
package com.pelvotra.rsarafah.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvotra.rsarafah.HistoryCheckDetail;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.models.ColHistoryCheck;

import java.util.ArrayList;
import java.util.List;

public class AdpHistoryCheck extends RecyclerView.Adapter<AdpHistoryCheck.MyViewHolder> {
    private ArrayList<ColHistoryCheck.Data> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView TvColCheckHistoryPoly, TvColCheckHistoryDateIn, TvColCheckHistoryDateOut;
        private LinearLayout LnrColCheckHistory;

        public MyViewHolder(View view) {
            super(view);
            LnrColCheckHistory          = view.findViewById(R.id.LnrColCheckHistory);
            TvColCheckHistoryPoly       = view.findViewById(R.id.TvColCheckHistoryPoly);
            TvColCheckHistoryDateIn     = view.findViewById(R.id.TvColCheckHistoryDateIn);
            TvColCheckHistoryDateOut    = view.findViewById(R.id.TvColCheckHistoryDateOut);
        }
    }

    public AdpHistoryCheck(ArrayList<ColHistoryCheck.Data> moviesList, Context mcontext, Fragment mfragment) {
        // The copy keeps list edits inside the adapter; a null list throws here.
        this.moviesList         = new ArrayList<ColHistoryCheck.Data>(moviesList);
        this.mcontext           = mcontext;
        this.mfragment          = mfragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating cards from a xml resource definition
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_check_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //get data
        final ColHistoryCheck.Data coldata = moviesList.get(position);

        //set text to view
        holder.TvColCheckHistoryPoly.setText(coldata.getRoomService());
        holder.TvColCheckHistoryDateIn.setText(coldata.getDateChek());
        holder.TvColCheckHistoryDateOut.setText(coldata.getDateOutCheck());
        // An empty check-out date is replaced by the txt_date_out text. The date is always set
        // first and only overwritten in this case, so a recycled row never keeps text from an
        // earlier visit.
        if (coldata.getDateOutCheck().isEmpty()){
            holder.TvColCheckHistoryDateOut.setText(mcontext.getString(R.string.txt_date_out));
        }

        //set click listener
        holder.LnrColCheckHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open next activity
                Intent intent = new Intent(mcontext, HistoryCheckDetail.class);
                // The whole visit object travels in the Intent under the key "HistoryCheck", which
                // requires its type to be serializable or parcelable for putExtra to accept it.
                intent.putExtra("HistoryCheck", coldata);
                // The activity is started from the Context passed to the constructor, not from the
                // fragment.
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Removals, then additions, then moves: once the first two passes have run, the copy holds
     * exactly the target's visits and the last pass only reorders them.
     */
    public void animateTo(List<ColHistoryCheck.Data> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColHistoryCheck.Data> newModels) {
        // Backward iteration keeps unvisited indexes valid as rows are removed.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColHistoryCheck.Data model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColHistoryCheck.Data> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColHistoryCheck.Data model = newModels.get(i);
            // A visit counts as present when equals matches an entry in the copy; missing ones are
            // inserted at their target index.
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColHistoryCheck.Data> newModels) {
        // Walks target positions from last to first, moving each visit from its current index;
        // visits already in place are skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColHistoryCheck.Data model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColHistoryCheck.Data removeItem(int position) {
        final ColHistoryCheck.Data model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColHistoryCheck.Data  model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColHistoryCheck.Data model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Appends after the existing rows and notifies an inserted range that starts at the previous
     * count.
     */
    public void setItem(List<ColHistoryCheck.Data> moviesList) {
        int curSize = getItemCount();
        this.moviesList.addAll(moviesList);
        notifyItemRangeInserted(curSize, moviesList.size());
    }

    /**
     * Empties the list and triggers a full redraw, so no per-row removal animation is shown.
     */
    public void removeAllData(){
        this.moviesList.clear();
        notifyDataSetChanged();
    }
}
