/*
 * Shows payment methods as cards in the shared col_location row layout, each card with the
 * method's name. A tap forwards that method to selectMethodePay only when the owning fragment is a
 * FrgRegisNewPatientTwo; with any other fragment the tap does nothing. The list is copied at
 * construction. animateTo swaps in a new copy and redraws all rows, while setItem appends and
 * reports only the inserted range.
 */
package com.pelvotra.rsarafah.adapter;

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
import com.pelvotra.rsarafah.fragments.FrgRegisNewPatientTwo;
import com.pelvotra.rsarafah.models.ColMethodePay;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists payment methods by name; a tap passes the method to the visit step.
 */
public class AdpMethodePay extends RecyclerView.Adapter<AdpMethodePay.MyViewHolder> {

    /**
     * The adapter's own copy, so later changes to the caller's list do not change the rows.
     */
    private ArrayList<ColMethodePay> moviesList;
    private Context mcontext;
    private Fragment mfragment;

    public AdpMethodePay(ArrayList<ColMethodePay> moviesList, Context context, Fragment fragment) {
        // A null list throws here, because the ArrayList copy constructor reads the list's
        // contents.
        this.moviesList = new ArrayList<>(moviesList);
        this.mcontext = context;
        this.mfragment = fragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CardView CrdColLocation;
        private TextView TvColLocationName;

        public MyViewHolder(View view) {
            super(view);

            CrdColLocation = view.findViewById(R.id.CrdColLocation);
            TvColLocationName = view.findViewById(R.id.TvColLocationName);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.col_location, viewGroup, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // Final so the click listener captures this row's method rather than whatever the holder
        // shows later.
        final ColMethodePay coldata = moviesList.get(i);

        myViewHolder.TvColLocationName.setText(coldata.getName());

        // Each bind sets a new listener in place of the old one, so a recycled card reports the
        // row it now shows.
        myViewHolder.CrdColLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mfragment instanceof FrgRegisNewPatientTwo) {
                    ((FrgRegisNewPatientTwo) mfragment).selectMethodePay(coldata);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Shows the filtered list in place of the current rows.
     */
    public void animateTo(List<ColMethodePay> models) {
        // Copied so later changes to models leave the rows alone; notifyDataSetChanged redraws
        // every row without per-item animation.
        moviesList = new ArrayList<>(models);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows, as the other list adapters do.
     */
    public void setItem(List<ColMethodePay> items) {
        // The size must be read before addAll. With 5 rows and 3 new items, positions 5 to 7 are
        // reported as inserted.
        int previousDataSize = getItemCount();
        moviesList.addAll(items);
        notifyItemRangeInserted(previousDataSize, items.size());
    }
}
