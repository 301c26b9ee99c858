/*
 * Feeds a RecyclerView with ColLocation entries, one card per entry showing its name, and hands
 * the tapped entry back to the hosting registration fragment. The adapter keeps its own copy of
 * the list. animateTo reshapes that copy toward a target list in three passes: removals, then
 * additions, then moves. Each single change is followed by the matching notify call, so rows
 * animate one by one. setItem and addItem edit the same copy, so every list change has to go
 * through these methods to keep positions and notifications in step.
 */
package com.pelvotra.rsarafah.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatient;
import com.pelvotra.rsarafah.fragments.FrgRegisOldPatient;
import com.pelvotra.rsarafah.models.ColLocation;

import java.util.ArrayList;
import java.util.List;

public class AdpDistricts extends RecyclerView.Adapter<AdpDistricts.MyViewHolder> {

    private ArrayList<ColLocation> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView TvColPoliName;
        private CardView CrdColPoli;

        public MyViewHolder(View view) {
            super(view);
            CrdColPoli              = view.findViewById(R.id.CrdColLocation);
            TvColPoliName           = view.findViewById(R.id.TvColLocationName);
        }
    }

    public AdpDistricts(ArrayList<ColLocation> moviesList, Context mcontext, Fragment mfragment) {
        // Copying into a new ArrayList means later removals, insertions and moves change only the
        // adapter's list, not the caller's; a null argument throws here.
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext   = mcontext;
        this.mfragment  = mfragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating cards from a xml resource definition
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_location, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Text is set on every bind, so a recycled card always shows the current entry. The listener
     * captures this entry, so a tap reports the row that was bound last.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //get data
        final ColLocation coldata = moviesList.get(position);

        //set text to view
        holder.TvColPoliName.setText(coldata.getName());

        //set listener
        holder.CrdColPoli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two registration fragments receive the choice; with any other fragment,
                // or none, the tap does nothing.
                if (mfragment instanceof FrgRegisNewPatient){
                    ((FrgRegisNewPatient) mfragment).selectDistricts(coldata);
                }
                else if (mfragment instanceof FrgRegisOldPatient){
                    ((FrgRegisOldPatient) mfragment).selectDistricts(coldata);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Order matters: removals leave only wanted items, additions fill in the missing ones, and the
     * last pass fixes order. Example: current [A,B,C] and target [C,A,D]. B is removed, giving
     * [A,C]. D is inserted at 2, giving [A,C,D]. Then A moves from 0 to 1, giving [C,A,D].
     */
    public void animateTo(List<ColLocation> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColLocation> newModels) {
        // Walking from the end keeps the indexes not yet visited valid after each removal shifts
        // the tail left.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColLocation model = moviesList.get(i);
            // Matching relies on the model's equals through List.contains, so equal entries count
            // as the same row.
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColLocation> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColLocation model = newModels.get(i);
            // A missing model is inserted at its index in the target list; any remaining
            // misplacement is settled by the move pass.
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColLocation> newModels) {
        // Walks target positions from last to first and moves each model from wherever it sits
        // now; a model not found is skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColLocation model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColLocation removeItem(int position) {
        final ColLocation model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColLocation model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColLocation model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Appends after the current rows. The inserted range starts at the old count, and its length
     * is the size of the parameter, which shadows the field.
     */
    public void setItem(List<ColLocation> moviesList) {
        int curSize = getItemCount();
        this.moviesList.addAll(moviesList);
        notifyItemRangeInserted(curSize, moviesList.size());
    }
}
