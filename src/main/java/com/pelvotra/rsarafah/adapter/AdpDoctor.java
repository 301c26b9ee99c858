/*
 * Lists doctor schedule details in a RecyclerView and passes the tapped detail to
 * FrgRegisNewPatientTwo. Each row shows the profession, employee name, service room and a
 * start-end time. Rows come from a private copy of the list. animateTo moves that copy toward a
 * target list by removing, inserting and moving single items, with a notify call after each change
 * so rows animate individually. setItem appends to the same copy and removeAllData empties it.
 * Both the item id and the view type are derived from the row position.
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
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatientTwo;
import com.pelvotra.rsarafah.models.ColScheduleDoctor;

import java.util.ArrayList;
import java.util.List;

public class AdpDoctor extends RecyclerView.Adapter<AdpDoctor.MyViewHolder> {

    private ArrayList<ColScheduleDoctor.Data.Detail> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView TvColScheduleItemsTime, TvColScheduleItemsEmp, TvColScheduleItemsPoly
                ,TvColScheduleItemsProfesi;
        LinearLayout LnrColScheduleItems;

        public MyViewHolder(View view) {
            super(view);
            LnrColScheduleItems         = view.findViewById(R.id.LnrColScheduleItems);
            TvColScheduleItemsEmp       = view.findViewById(R.id.TvColScheduleItemsEmp);
            TvColScheduleItemsPoly      = view.findViewById(R.id.TvColScheduleItemsPoly);
            TvColScheduleItemsTime      = view.findViewById(R.id.TvColScheduleItemsTime);
            TvColScheduleItemsProfesi   = view.findViewById(R.id.TvColScheduleItemsProfesi);
        }
    }

    public AdpDoctor(ArrayList<ColScheduleDoctor.Data.Detail> moviesList, Context mcontext, Fragment mfragment) {
        // The copy isolates the adapter from later changes to the caller's list; passing null
        // throws here.
        this.moviesList         = new ArrayList<ColScheduleDoctor.Data.Detail>(moviesList);
        this.mcontext           = mcontext;
        this.mfragment          = mfragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating cards from a xml resource definition
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_schedule_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //get data
        final ColScheduleDoctor.Data.Detail coldata = moviesList.get(position);

        //set text to view
        holder.TvColScheduleItemsProfesi.setText(coldata.getProfesi());
        holder.TvColScheduleItemsEmp.setText(coldata.getEmployeName());
        holder.TvColScheduleItemsPoly.setText(coldata.getRoomService());
        // Start and end are joined with a hyphen, so a start of 08:00 and an end of 12:00 show as
        // 08:00-12:00.
        holder.TvColScheduleItemsTime.setText(coldata.getTimeStart()+"-"+coldata.getTimeEnd());

        //set on items click
        holder.LnrColScheduleItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only FrgRegisNewPatientTwo receives the selected detail; under any other host
                // fragment the tap is ignored.
                if (mfragment instanceof FrgRegisNewPatientTwo){
                    ((FrgRegisNewPatientTwo) mfragment).selectDoctor(coldata);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Removals run first, additions next and moves last. After the first two passes the copy holds
     * exactly the target's models, so the move pass only has to reorder them.
     */
    public void animateTo(List<ColScheduleDoctor.Data.Detail> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColScheduleDoctor.Data.Detail> newModels) {
        // Iterating backwards means removing index i never shifts an index this loop still has to
        // visit.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColScheduleDoctor.Data.Detail model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColScheduleDoctor.Data.Detail> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColScheduleDoctor.Data.Detail model = newModels.get(i);
            // Presence is checked with List.contains, so the model's equals decides whether a
            // schedule detail is already shown.
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColScheduleDoctor.Data.Detail> newModels) {
        // From the last target position down, each found model is moved into place; a model whose
        // index already matches is left alone.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColScheduleDoctor.Data.Detail model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColScheduleDoctor.Data.Detail removeItem(int position) {
        final ColScheduleDoctor.Data.Detail model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColScheduleDoctor.Data.Detail  model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColScheduleDoctor.Data.Detail model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * New rows go after the existing ones, so the inserted range begins at the previous count and
     * spans the incoming list's size.
     */
    public void setItem(List<ColScheduleDoctor.Data.Detail> moviesList) {
        int curSize = getItemCount();
        this.moviesList.addAll(moviesList);
        notifyItemRangeInserted(curSize, moviesList.size());
    }

    /**
     * Clears every row and asks for a full refresh rather than per-row removals, so no removal
     * animation runs.
     */
    public void removeAllData(){
        this.moviesList.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position){
        // The id is the position itself, so it follows the slot, not the schedule detail, and
        // changes when rows shift.
        return position;
    }
    @Override
    public int getItemViewType(int position){
        // Every position reports its own view type, so a holder created for one position is only
        // recycled into that same position. onCreateViewHolder inflates the same layout whatever
        // the type.
        return position;
    }
}
