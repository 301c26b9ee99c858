/*
 * Lists complaint types by name and passes the tapped one to the hosting ComplainProcess screen.
 * It reuses the location row layout and that layout's view ids. The adapter edits its own copy of
 * the starting list. animateTo brings that copy in line with a new list through removal, addition
 * and move passes run in that order, while setItem appends at the end.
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

import com.pelvotra.rsarafah.ComplainProcess;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.models.ColComplainType;

import java.util.ArrayList;
import java.util.List;

public class AdpComplainType extends RecyclerView.Adapter<AdpComplainType.MyViewHolder> {

    /**
     * Copy taken in the constructor; every add, remove and move edits it and then notifies the
     * RecyclerView.
     */
    private ArrayList<ColComplainType> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public AdpComplainType(ArrayList<ColComplainType> moviesList, Context mcontext) {
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = mcontext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CardView CrdColPoli;
        private TextView TvColPoliName;

        public MyViewHolder(View view) {
            super(view);

            // The ids belong to the shared location row layout inflated in onCreateViewHolder.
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
        final ColComplainType coldata = moviesList.get(i);

        myViewHolder.TvColPoliName.setText(coldata.getJenis());

        myViewHolder.CrdColPoli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps go to the context, not a fragment; only a ComplainProcess context receives
                // selectComplainType, and any other context ignores the tap.
                if (mcontext instanceof ComplainProcess){
                    ((ComplainProcess)mcontext).selectComplainType(coldata);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Removals, then additions at their target index, then moves; reversing the order would let
     * additions and moves work on rows that are about to be removed.
     */
    public void animateTo(List<ColComplainType> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColComplainType> newModels) {
        // Backwards so a removal never shifts the indexes still to be visited.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColComplainType model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColComplainType> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColComplainType model = newModels.get(i);
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColComplainType> newModels) {
        // Settles positions from the end, skipping models not in the copy (index -1) and those
        // already in place.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColComplainType model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColComplainType removeItem(int position) {
        final ColComplainType model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColComplainType model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColComplainType model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItem(List<ColComplainType> items) {
        // Appends after the current rows; with 6 rows and 2 new ones the notified range is start
        // 6, count 2.
        int previousDataSize = getItemCount();
        moviesList.addAll(items);
        notifyItemRangeInserted(previousDataSize,items.size());
    }
}
