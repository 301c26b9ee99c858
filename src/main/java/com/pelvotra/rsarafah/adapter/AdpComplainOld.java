/*
 * Shows a complaint thread as text bubbles, choosing a sent or received layout from each message's
 * entry flag. It uses the same two layouts and the same flag rule as the detail thread adapter,
 * but binds no image. It holds the caller's list directly, so setItem and addItem edit that list
 * and then notify the RecyclerView of the inserted range or position.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.models.ColComplain;

import java.util.List;

public class AdpComplainOld extends RecyclerView.Adapter{
    private Context mContext;
    /**
     * The caller's own list, not a copy; changes made to it elsewhere reach the RecyclerView only
     * if that caller also sends a notification.
     */
    private List<ColComplain.Data> mMessageList;

    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    private Fragment mfragment;

    public AdpComplainOld(List<ColComplain.Data> mMessageList, Context mContext, Fragment fragment) {
        this.mContext = mContext;
        this.mMessageList = mMessageList;
        this.mfragment = fragment;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ColComplain.Data message = mMessageList.get(position);

        // The exact string "1" selects the sent layout; every other value falls to received.
        if(message.getFlagEntry().equals("1")) {
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.col_complain_send, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.col_complaint_received, parent, false);
            return new ReceivedMessageHolder(view);
        }

        return null;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ColComplain.Data message = mMessageList.get(position);

        // Uses the holder's creation type so each cast matches the class made for it in
        // onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(message);
                break;
            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(message);
        }
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView TvColCompSend, TvColCompSendDate;
        LinearLayout LnrColCompSend;

        SentMessageHolder(View itemView) {
            super(itemView);

            LnrColCompSend = itemView.findViewById(R.id.LnrColCompSend);
            TvColCompSend = itemView.findViewById(R.id.TvColCompSend);
            TvColCompSendDate = itemView.findViewById(R.id.TvColCompSendDate);
        }

        @SuppressLint("RecyclerView")
        void bind(final ColComplain.Data message) {
            TvColCompSend.setText(message.getContentComplain());
            TvColCompSendDate.setText(message.getReadComplain());
        }
    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView TvColCompReceived, TvColCompSendReceived;
        LinearLayout LnrColCompReceived;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            LnrColCompReceived = itemView.findViewById(R.id.LnrColCompReceived);
            TvColCompReceived = itemView.findViewById(R.id.TvColCompReceived);
            TvColCompSendReceived = itemView.findViewById(R.id.TvColCompSendReceived);
        }

        @SuppressLint("RecyclerView")
        void bind(final ColComplain.Data message) {
            TvColCompReceived.setText(message.getContentComplain());
            TvColCompSendReceived.setText(message.getReadComplain());
        }
    }

    //data detail
    public void setItem(List<ColComplain.Data> response) {
        // Appends after the current messages; with 2 messages and 3 new ones the notified range is
        // start 2, count 3.
        int previousDataSize = getItemCount();
        mMessageList.addAll(response);
        notifyItemRangeInserted(previousDataSize,response.size());
    }

    /**
     * Inserts at index and shifts later messages; index 0 prepends, getItemCount() appends, and
     * anything outside 0..size makes List.add throw.
     */
    public void addItem(int index, ColComplain.Data response) {
        mMessageList.add(index, response);
        notifyItemInserted(index);
    }
}
