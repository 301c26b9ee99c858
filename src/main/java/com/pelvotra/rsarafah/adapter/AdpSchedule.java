/*
 * Lists polyclinics as cards showing each ColPolyClinic.Data name and passes a tapped entry to the
 * owning fragment. The fragment's type picks the callback: selectPoli for FrgPolyClinic or
 * FrgRegisNewPatientTwo, and selectSchedule for FrgScheduleDoctor. Rows live in a private copy
 * that animateTo, addItem, setItem and removeAllData change, each followed by the matching notify
 * call. Every position is given its own view type, and its position serves as its item id.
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
import com.pelvotra.rsarafah.fragments.FrgPolyClinic;
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatientTwo;
import com.pelvotra.rsarafah.fragments.FrgScheduleDoctor;
import com.pelvotra.rsarafah.models.ColPolyClinic;

import java.util.ArrayList;
import java.util.List;

public class AdpSchedule extends RecyclerView.Adapter<AdpSchedule.MyViewHolder> {
    /**
     * Adapter-owned copy of the entries. It is changed only by the methods below, which notify the
     * RecyclerView after each edit.
     */
    private ArrayList<ColPolyClinic.Data> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView TvColPoliName;
        private CardView CrdColPoli;
        public MyViewHolder(View itemView) {
            super(itemView);
            CrdColPoli = itemView.findViewById(R.id.CrdColPoli);
            TvColPoliName = itemView.findViewById(R.id.TvColPoliName);
        }
    }

    /**
     * Copies the list, so the caller's later changes are not seen here. A null list throws
     * NullPointerException.
     */
    public AdpSchedule(ArrayList<ColPolyClinic.Data> moviesList, Context mcontext, Fragment mfragment) {
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = mcontext;
        this.mfragment = mfragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_poli, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener keeps this row's entry.
        final ColPolyClinic.Data coldata = moviesList.get(position);
        holder.TvColPoliName.setText(coldata.getName());

                holder.CrdColPoli.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The three type checks are separate if statements, not else-if. Each
                        // check that matches calls its own fragment method, and when none match
                        // the tap does nothing.
                        if(mfragment instanceof FrgPolyClinic){
                            ((FrgPolyClinic)mfragment).selectPoli(coldata);
                        }
                        if(mfragment instanceof FrgScheduleDoctor){
                            ((FrgScheduleDoctor)mfragment).selectSchedule(coldata);
                        }
                        if(mfragment instanceof FrgRegisNewPatientTwo){
                            ((FrgRegisNewPatientTwo)mfragment).selectPoli(coldata);
                        }

                    }
                });
    }

    @Override
    public int getItemCount() {
        return moviesList == null? 0 : moviesList.size();
    }

    /**
     * Example: current [P,Q,R], new [R,Q]. Removals drop P, giving [Q,R]. Additions find nothing
     * missing. Moves, walking from the end, shift Q from 0 to 1, giving [R,Q]. Entries are matched
     * with equals.
     */
    public void animateTo(List<ColPolyClinic.Data> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColPolyClinic.Data> newModels) {
        // The backward loop means a removal never shifts an index that is still to be checked.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColPolyClinic.Data model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColPolyClinic.Data> newModels) {
        // Missing entries go in at their index in the new list. The move pass fixes the final
        // order.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColPolyClinic.Data model = newModels.get(i);
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColPolyClinic.Data> newModels) {
        // indexOf is re-read each step because earlier moves change positions.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColPolyClinic.Data model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColPolyClinic.Data removeItem(int position) {
        final ColPolyClinic.Data model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColPolyClinic.Data model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColPolyClinic.Data model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItem(List<ColPolyClinic.Data> model) {
        // The old size marks where the appended range starts. For example, 2 rows plus 6 gives
        // notifyItemRangeInserted(2, 6).
        int position = getItemCount();
        moviesList.addAll(model);
        this.notifyItemRangeInserted(position, model.size());
    }

    public void removeAllData(){
        // notifyDataSetChanged redraws everything without per-item animations.
        this.moviesList.clear();
        notifyDataSetChanged();
    }

    /**
     * Each position becomes its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position){
        return position;
    }

    /**
     * The id is the position, so it follows the slot, not the entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
