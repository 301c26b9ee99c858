/*
 * Lists city locations in a RecyclerView and passes a tapped city to whichever of the two
 * registration fragments was given to the constructor. The adapter edits its own copy of the
 * starting list. animateTo moves that copy toward a new list in three passes, in order: removals,
 * additions, then moves. Each change is followed by its own item notification so the rows animate.
 * setItem instead appends a batch after the existing rows.
 */
package com.pelvotra.rsarafah.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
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

public class AdpCity extends RecyclerView.Adapter<AdpCity.MyViewHolder> {

    /**
     * Copy made in the constructor, so later changes to the caller's list do not show here; every
     * mutation below edits this copy and then sends the matching notification.
     */
    private ArrayList<ColLocation> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public AdpCity(ArrayList<ColLocation> moviesList, Context context, Fragment fragment) {
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = context;
        this.mfragment = fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CardView CrdColPoli;
        private TextView TvColPoliName;

        public MyViewHolder(View view) {
            super(view);

            CrdColPoli = view.findViewById(R.id.CrdColLocation);
            TvColPoliName = view.findViewById(R.id.TvColLocationName);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listItem= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.col_location, viewGroup, false);
        return new MyViewHolder(listItem);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        final ColLocation coldata = moviesList.get(i);

        myViewHolder.TvColPoliName.setText(coldata.getName());

        myViewHolder.CrdColPoli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment type is checked at click time; any other fragment, or null, fails
                // both instanceof tests and the tap does nothing.
                if (mfragment instanceof FrgRegisNewPatient){
                    ((FrgRegisNewPatient)mfragment).selectCity(coldata);
                }else if (mfragment instanceof FrgRegisOldPatient){
                    ((FrgRegisOldPatient)mfragment).selectCity(coldata);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Order matters. Membership is judged by the model's equals. Example: current [A,B,C], target
     * [C,A,D]; removal drops B giving [A,C], addition inserts D at 2 giving [A,C,D], and the move
     * pass shifts A from 0 to 1 giving [C,A,D].
     */
    public void animateTo(List<ColLocation> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColLocation> newModels) {
        // Walks from the end, so removing index i never shifts the lower indexes still to be
        // visited.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColLocation model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColLocation> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColLocation model = newModels.get(i);
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColLocation> newModels) {
        // Settles positions from the last one backwards, moving each target model from where it
        // now sits; a model not found (index -1) or already in place is skipped.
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

    public void setItem(List<ColLocation> items) {
        // New rows start at the old count; with 3 rows and 2 new items the notified range is start
        // 3, count 2.
        int previousDataSize = getItemCount();
        moviesList.addAll(items);
        notifyItemRangeInserted(previousDataSize,items.size());
    }
}
