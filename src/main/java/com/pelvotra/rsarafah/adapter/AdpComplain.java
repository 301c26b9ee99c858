/*
 * Shows complaint summaries in a RecyclerView, and a tapped row is handed to FrgComplain. Each row
 * has type, date, read status, an optional rounded thumbnail and a message-count badge. The
 * adapter keeps its own copy of the list. animateTo reconciles that copy with a new list through
 * ordered removal, addition and move passes. setItem appends a batch and updateItems replaces one
 * entry. Each position is reported as its own view type and as its own id.
 */
package com.pelvotra.rsarafah.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.fragments.FrgComplain;
import com.pelvotra.rsarafah.models.ColComplain;

import java.util.ArrayList;
import java.util.List;

public class AdpComplain extends RecyclerView.Adapter<AdpComplain.MyViewHolder> {

    /**
     * Private copy taken in the constructor; add, remove, move, set and addAll all act on it
     * before notifying the RecyclerView.
     */
    private ArrayList<ColComplain.Data> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public AdpComplain(ArrayList<ColComplain.Data> moviesList, Context context, Fragment cardFragment) {
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = context;
        this.mfragment = cardFragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout LnrColComplain;
        private ImageView ImgColComplain;
        private TextView TvColComplainType, TvColComplainDate, TvColComplainCount, TvColComplainStatusRead;

        public MyViewHolder(View view) {
            super(view);

            LnrColComplain = view.findViewById(R.id.LnrColComplain);
            ImgColComplain = view.findViewById(R.id.ImgColComplain);
            TvColComplainType = view.findViewById(R.id.TvColComplainType);
            TvColComplainDate = view.findViewById(R.id.TvColComplainDate);
            TvColComplainCount = view.findViewById(R.id.TvColComplainCount);
            TvColComplainStatusRead = view.findViewById(R.id.TvColComplainStatusRead);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listItem= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.col_complain, viewGroup, false);
        return new MyViewHolder(listItem);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {
        final ColComplain.Data coldata = moviesList.get(i);

        myViewHolder.TvColComplainType.setText(coldata.getComplainType());
        myViewHolder.TvColComplainDate.setText(coldata.getDateComplain());
        myViewHolder.TvColComplainStatusRead.setText(coldata.getReadComplain());
        // An empty image address hides the thumbnail; both branches set the visibility, because a
        // rebound holder would otherwise keep what an earlier bind set.
        if (!coldata.getFileImage().isEmpty()){
            myViewHolder.ImgColComplain.setVisibility(View.VISIBLE);
            Glide.with(mcontext)
                    .load(coldata.getFileImage())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                    .into(myViewHolder.ImgColComplain);
        }else{
            myViewHolder.ImgColComplain.setVisibility(View.GONE);
        }

        myViewHolder.TvColComplainCount.setText(String.valueOf(coldata.getCountmessage()));
        // A count of exactly 0 hides the badge instead of showing "0"; any other value, negative
        // included, keeps it visible.
        if (coldata.getCountmessage() == 0){
            myViewHolder.TvColComplainCount.setVisibility(View.GONE);
        }else{
            myViewHolder.TvColComplainCount.setVisibility(View.VISIBLE);
        }

        myViewHolder.LnrColComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an FrgComplain host receives the tapped complaint; with any other fragment
                // the tap is ignored.
                if (mfragment instanceof FrgComplain){
                    ((FrgComplain)mfragment).selectComplain(coldata);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Same three-pass order as in the other list adapters: removals, then additions at their
     * target index, then moves, so the copy ends up in the new list's order.
     */
    public void animateTo(List<ColComplain.Data> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ColComplain.Data> newModels) {
        // Backwards so each removal leaves the indexes still to be checked unchanged.
        for (int i = moviesList.size() - 1; i >= 0; i--) {
            final ColComplain.Data model = moviesList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ColComplain.Data> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ColComplain.Data model = newModels.get(i);
            if (!moviesList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ColComplain.Data> newModels) {
        // Settles positions from the end; models absent from the copy (index -1) or already in
        // place are skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ColComplain.Data model = newModels.get(toPosition);
            final int fromPosition = moviesList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private ColComplain.Data removeItem(int position) {
        final ColComplain.Data model = moviesList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ColComplain.Data model) {
        moviesList.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final ColComplain.Data model = moviesList.remove(fromPosition);
        moviesList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setItem(List<ColComplain.Data> items) {
        // Appends after the current rows; with 4 rows and 3 new ones the notified range is start
        // 4, count 3.
        int previousDataSize = getItemCount();
        moviesList.addAll(items);
        notifyItemRangeInserted(previousDataSize,items.size());
    }


    /**
     * Replaces the entry in place, then redraws every row rather than just this one; a position
     * outside 0..size-1 makes ArrayList.set throw IndexOutOfBoundsException.
     */
    public void updateItems(ColComplain.Data response, int position) {
        moviesList.set(position, response);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int index) {
        // The id is the position itself, so it follows the slot, not the complaint in it.
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so the recycled-view pool only
        // gives a holder to a row with the same number. onCreateViewHolder still inflates the same
        // layout for all of them.
        return position;
    }
}
