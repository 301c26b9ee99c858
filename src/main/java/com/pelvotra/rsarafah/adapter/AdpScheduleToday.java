/*
 * Lists today's schedule entries in a plain RecyclerView, one row per ColScheduleToday.Data
 * showing profession, employee, time name and poly name. The adapter keeps its own copy of the
 * list and changes it through small helpers that each pair a list edit with the matching notify
 * call, so RecyclerView can animate the change. animateTo turns the current list into a new one by
 * running removals, then additions, then moves, in that order; setItem appends and removeAllData
 * clears.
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
import com.pelvotra.rsarafah.models.ColScheduleToday;

import java.util.ArrayList;
import java.util.List;

public class AdpScheduleToday extends RecyclerView.Adapter<AdpScheduleToday.MyViewHolder>{

    private Context mcontext;
    private Fragment mfragment;
    private ArrayList<ColScheduleToday.Data> moviesList;

    public AdpScheduleToday(ArrayList<ColScheduleToday.Data> moviesList, Context context, Fragment frg) {
        // Because of the copy, later changes to the caller's list do not show here; only this
        // adapter's methods change what is displayed.
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = context;
        this.mfragment = frg;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout LnrColSchedulToday;
        private TextView TvColSchedulTodayName, TvColSchedulTodayProfesi,TvColSchedulTodayTime,TvColSchedulTodayPoly;
        public MyViewHolder(View view) {
            super(view);


            LnrColSchedulToday = view.findViewById(R.id.LnrColSchedulToday);
            TvColSchedulTodayName = view.findViewById(R.id.TvColSchedulTodayName);
            TvColSchedulTodayProfesi = view.findViewById(R.id.TvColSchedulTodayProfesi);
            TvColSchedulTodayTime = view.findViewById(R.id.TvColSchedulTodayTime);
            TvColSchedulTodayPoly = view.findViewById(R.id.TvColSchedulTodayPoly);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.col_schedule_today, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ColScheduleToday.Data data = moviesList.get(position);
        holder.TvColSchedulTodayProfesi.setText(data.getProfesi());
        holder.TvColSchedulTodayName.setText(data.getEmployee());
        holder.TvColSchedulTodayTime.setText(data.getNametime());
        holder.TvColSchedulTodayPoly.setText(data.getName());
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }


    /**
     * Trace with current [A, B, C] and target [C, A, D]: removals drop B giving [A, C], additions
     * insert D at index 2 giving [A, C, D], and moves walk the target from the end, moving A from
     * 0 to 1 to reach [C, A, D]. Matching uses contains and indexOf, so it depends on how Data
     * defines equals.
     */
    public void animateTo(List<ColScheduleToday.Data> movieModels) {
        applyAndAnimateRemovals(movieModels);
        applyAndAnimateAdditions(movieModels);
        applyAndAnimateMovedItems(movieModels);
    }

    private void applyAndAnimateRemovals(List<ColScheduleToday.Data> newModels) {
        // Walking backwards means removing index i never shifts the indices still to be visited.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColScheduleToday.Data model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColScheduleToday.Data> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColScheduleToday.Data model = newModels.get(i);
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColScheduleToday.Data> newModels) {
        // Moves are applied from the last target position down; each move changes the list before
        // indexOf runs for the next item.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColScheduleToday.Data model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColScheduleToday.Data removeItem(int position) {
        final ColScheduleToday.Data model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColScheduleToday.Data model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColScheduleToday.Data model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        // notifyItemMoved gets the same from and to positions used for the remove and re-insert
        // above.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItem(List<ColScheduleToday.Data> items) {
        int previousDataSize = getItemCount();
        // New items go after the existing ones: with 3 rows and 2 new items, inserts are reported
        // at positions 3 and 4.
        moviesList.addAll(items);
        notifyItemRangeInserted(previousDataSize, items.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public void removeAllData() {
        moviesList.clear();
        notifyDataSetChanged();
    }
}
