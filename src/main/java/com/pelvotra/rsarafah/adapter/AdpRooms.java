/*
 * Shows rooms as rows with a name and an HTML-formatted bed status. A tapped room is handed, with
 * a list of its facilities, to the owning FrgInformationRooms. The adapter edits its own copy of
 * the rooms. animateTo turns a new list into removals, insertions and moves, each reported with
 * its own notify call. setItem appends, and removeAllData clears with a full refresh.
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
import com.pelvotra.rsarafah.fragments.FrgInformationRooms;
import com.pelvotra.rsarafah.models.ColRoom;
import com.pelvotra.rsarafah.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdpRooms extends RecyclerView.Adapter<AdpRooms.MyViewHolder> {
    /**
     * Adapter-owned copy of the rooms. Each mutator changes it before calling the matching notify
     * method.
     */
    private ArrayList<ColRoom> moviesList;
    private Context mcontext;
    private Fragment mfragment;
    private int qty = 0;
    private double totalprice = 0.0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView TvColRoomsBedName, TvColRoomsBedInfo,TvColRoomsBedAvalaible,TvColRoomsBedEmpty;
        private LinearLayout LnrColRoomsBed;
        public MyViewHolder(View itemView) {
            super(itemView);
            LnrColRoomsBed = itemView.findViewById(R.id.LnrColRoomsBed);
            TvColRoomsBedName = itemView.findViewById(R.id.TvColRoomsBedName);
            TvColRoomsBedAvalaible = itemView.findViewById(R.id.TvColRoomsBedAvalaible);
            TvColRoomsBedEmpty = itemView.findViewById(R.id.TvColRoomsBedEmpty);
            TvColRoomsBedInfo = itemView.findViewById(R.id.TvColRoomsBedInfo);
        }
    }

    /**
     * Copies the given list, so later edits to the caller's list do not reach the adapter. A null
     * list throws NullPointerException.
     */
    public AdpRooms(ArrayList<ColRoom> moviesList, Context mcontext, Fragment mfragment) {
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = mcontext;
        this.mfragment = mfragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_rooms, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ColRoom coldata = moviesList.get(position);
        holder.TvColRoomsBedName.setText(coldata.getName());
        // The bed status goes through Utils.fromHtml, so markup in the text is rendered rather
        // than shown as raw tags.
        holder.TvColRoomsBedInfo.setText(Utils.fromHtml(coldata.getStatusBed()));
        // Both bed-count labels are hidden on every bind, so a row shows only the name and the
        // status info.
        holder.TvColRoomsBedEmpty.setVisibility(View.GONE);
        holder.TvColRoomsBedAvalaible.setVisibility(View.GONE);

        holder.LnrColRoomsBed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mfragment instanceof FrgInformationRooms) {
                    // Copies the facilities into a new list, so the fragment receives a list
                    // object separate from the one returned by getFacilities.
                    ArrayList lstData = new ArrayList<>();
                    lstData.addAll(coldata.getFacilities());
                    ((FrgInformationRooms) mfragment).selectData(coldata,lstData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null? 0 : moviesList.size();
    }

    /**
     * Example: current [R1,R2], new [R2,R3]. Removals drop R1, giving [R2]. Additions insert R3 at
     * index 1, giving [R2,R3]. Moves find every item already in place. Items are compared with
     * equals.
     */
    public void animateTo(List<ColRoom> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColRoom> newModels) {
        // Iterates from the end so each removal leaves the lower indexes still to be checked
        // unchanged.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColRoom model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColRoom> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColRoom model = newModels.get(i);
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColRoom> newModels) {
        // Walks the new list from the end and looks up the current index with indexOf each time,
        // because earlier moves shift items.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColRoom model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColRoom removeItem(int position) {
        final ColRoom model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColRoom model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // Removing and then re-adding at toPosition is the single move that notifyItemMoved
        // describes.
        final ColRoom model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItem(List<ColRoom> model) {
        // Reading the size before addAll makes the notified range begin at the first appended row.
        // For example, 5 rows plus 3 gives (5, 3).
        int position = getItemCount();
        moviesList.addAll(model);
        this.notifyItemRangeInserted(position, model.size());
    }

    public void removeAllData(){
        // Clears and does a full refresh with no per-item animation.
        this.moviesList.clear();
        notifyDataSetChanged();
    }
}
