/*
 * Lists religion choices as cards, each showing a ColLocation's name, and reports a tap to the
 * registration fragment that owns the list. A tap calls selectReligion on the fragment when it is
 * a FrgRegisNewPatient or a FrgRegisOldPatient. For any other fragment the tap does nothing. The
 * rows live in a private copy that animateTo, addItem and setItem change in place, and each change
 * is followed by the matching notify call.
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

public class AdpReligion extends RecyclerView.Adapter<AdpReligion.MyViewHolder> {
    /**
     * Private copy of the entries. It is changed only through the methods below, and each of those
     * notifies the RecyclerView.
     */
    private ArrayList<ColLocation> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView TvColPoliName;
        private CardView CrdColPoli;
        public MyViewHolder(View itemView) {
            super(itemView);
            CrdColPoli = itemView.findViewById(R.id.CrdColLocation);
            TvColPoliName = itemView.findViewById(R.id.TvColLocationName);
        }
    }

    /**
     * Copies the list, so the caller's list and this adapter's list can change independently. A
     * null argument throws in the ArrayList constructor.
     */
    public AdpReligion(ArrayList<ColLocation> moviesList, Context mcontext, Fragment mfragment) {
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = mcontext;
        this.mfragment = mfragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_location, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener keeps this row's entry.
        final ColLocation coldata = moviesList.get(position);
        holder.TvColPoliName.setText(coldata.getName());

        // The listener is replaced on each bind. The new-patient type is checked first, then the
        // old-patient type.
        holder.CrdColPoli.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mfragment instanceof FrgRegisNewPatient){
                    ((FrgRegisNewPatient)mfragment).selectReligion(coldata);
                }else if(mfragment instanceof  FrgRegisOldPatient){
                    ((FrgRegisOldPatient)mfragment).selectReligion(coldata);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null? 0 : moviesList.size();
    }

    /**
     * Diffs in three passes. It drops entries that are absent from models, inserts new ones at
     * their target index, and then moves the rest into the order of models. Matching uses equals.
     */
    public void animateTo(List<ColLocation> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColLocation> newModels) {
        // The backward loop keeps the indexes not yet visited valid while items are removed.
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
        // indexOf is recomputed each step because earlier moves shift positions.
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

    /**
     * A remove followed by an add at toPosition is the single move that notifyItemMoved reports.
     */
    private void moveItem(int fromPosition, int toPosition) {
        final ColLocation model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItem(List<ColLocation> model) {
        // The old size is the start of the inserted range. For example, appending 4 entries to 10
        // notifies (10, 4).
        int position = getItemCount();
        moviesList.addAll(model);
        this.notifyItemRangeInserted(position, model.size());
    }
}
