/*
 * Shows queue entries in a RecyclerView, one row per ColQueue.Data, with a registration number,
 * visit date, doctor, room and a visited or not-visited status. The adapter keeps its own copy of
 * the entries. animateTo reconciles that copy with a new list in three passes (removals, then
 * additions, then moves) and sends a separate notify call for each change so the RecyclerView can
 * animate it. A row tap reaches the owning fragment only when that fragment is a FrgRegistered.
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
import com.pelvotra.rsarafah.fragments.FrgRegistered;
import com.pelvotra.rsarafah.models.ColQueue;

import java.util.ArrayList;
import java.util.List;

public class AdpQueue extends RecyclerView.Adapter<AdpQueue.MyViewHolder> {
    /**
     * Adapter-owned copy of the rows. Every mutator edits it first and then calls the matching
     * notify method, so the list and the RecyclerView stay in step.
     */
    private ArrayList<ColQueue.Data> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView TvColQueueId, TvColQueueDateVisit, TvColQueueDoctor, TvColQueuePoli, TvColQueueStatus;
        private LinearLayout LnrQueue;
        public MyViewHolder(View itemView) {
            super(itemView);
            LnrQueue = itemView.findViewById(R.id.LnrColQueue);
            TvColQueueId = itemView.findViewById(R.id.TvColQueueId);
            TvColQueuePoli = itemView.findViewById(R.id.TvColQueuePoli);
            TvColQueueDoctor = itemView.findViewById(R.id.TvColQueueDoctor);
            TvColQueueDateVisit = itemView.findViewById(R.id.TvColQueueDateVisit);
            TvColQueueStatus = itemView.findViewById(R.id.TvColQueueStatus);
        }
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list are not
     * seen here. Passing null throws NullPointerException from the ArrayList constructor.
     */
    public AdpQueue(ArrayList<ColQueue.Data> moviesList, Context mcontext, Fragment mfragment) {
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = mcontext;
        this.mfragment = mfragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_queue, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below keeps this row's entry.
        final ColQueue.Data coldata = moviesList.get(position);
        holder.TvColQueueId.setText("NOREG#"+coldata.getId());
        holder.TvColQueueDateVisit.setText(coldata.getDateService());
        holder.TvColQueueDoctor.setText(coldata.getDoctorvisit());
        holder.TvColQueuePoli.setText(coldata.getRoomService());

        // Only a confirm value of exactly "1" shows the visited text. Any other string shows the
        // not-visited text.
        if(coldata.getConfirm().equals("1")){
            holder.TvColQueueStatus.setText(mcontext.getString(R.string.txt_visited));
        }else{
            holder.TvColQueueStatus.setText(mcontext.getString(R.string.txt_notvisited));
        }

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row. For any fragment other than FrgRegistered the tap does nothing.
        holder.LnrQueue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mfragment instanceof FrgRegistered) {
                    ((FrgRegistered) mfragment).messageShowOrder(coldata);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null? 0 : moviesList.size();
    }

    /**
     * The order of the passes matters. Example: current [A,B,C], new [C,A,D]. Removals drop B,
     * giving [A,C]. Additions insert D at index 2, giving [A,C,D]. Moves then shift A from 0 to 1,
     * giving [C,A,D]. Items are matched with equals through contains and indexOf.
     */
    public void animateTo(List<ColQueue.Data> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColQueue.Data> newModels) {
        // Walks backward, so removing index i does not shift the indexes still to be visited.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColQueue.Data model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColQueue.Data> newModels) {
        // Inserts each missing item at the index it has in the new list. The move pass then puts
        // every item into its final order.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColQueue.Data model = newModels.get(i);
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColQueue.Data> newModels) {
        // indexOf is re-read on each step because earlier moves shift positions in moviesList.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColQueue.Data model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColQueue.Data removeItem(int position) {
        final ColQueue.Data model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColQueue.Data model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        // Done as a remove followed by an add at the target index, matching the single-item move
        // that notifyItemMoved reports.
        final ColQueue.Data model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItem(List<ColQueue.Data> model) {
        // The old size is read before appending so the inserted range starts at the old end. For
        // example, 3 rows plus 2 new ones gives notifyItemRangeInserted(3, 2).
        int position = getItemCount();
        moviesList.addAll(model);
        this.notifyItemRangeInserted(position, model.size());
    }

    public void removeAllData(){
        // notifyDataSetChanged does a full refresh with no per-item animations.
        this.moviesList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returning the position gives every position its own view type, so a holder is only reused
     * for the same position.
     */
    @Override
    public int getItemViewType(int position){
        return position;
    }

    /**
     * The item id is the position, so an id follows the slot rather than the entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
