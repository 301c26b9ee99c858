/*
 * Renders a complaint's message thread as a chat. Each message's entry flag picks a sent or a
 * received bubble layout. Each bubble shows the text, the date and, when there is one, a rounded
 * image that opens a zoom view when tapped. The adapter keeps the caller's list rather than a
 * copy, so setItem and addItem change that same list and then notify the RecyclerView.
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the two type constants.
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
import com.pelvotra.rsarafah.models.ColComplain;
import com.pelvotra.rsarafah.utils.Utils;

import java.util.List;

public class AdpComplainDetail extends RecyclerView.Adapter{
    private Context mContext;
    /**
     * Not copied: this is the caller's list, so edits by either side are seen by both, but a
     * change the caller makes outside setItem or addItem is not announced to the RecyclerView.
     */
    private List<ColComplain.Data> mMessageList;

    /**
     * These two values tie getItemViewType to onCreateViewHolder and onBindViewHolder; a new
     * message kind would need a constant, a layout branch and a bind case.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    private Fragment mfragment;

    public AdpComplainDetail(List<ColComplain.Data> mMessageList, Context mContext) {
        this.mContext = mContext;
        this.mMessageList = mMessageList;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ColComplain.Data message = mMessageList.get(position);

        // Only the exact string "1" counts as sent; every other flag value gives the received
        // layout.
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

        // Switches on the type the holder was created with, so each cast matches the holder class
        // that onCreateViewHolder built for that type.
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
        ImageView ImgColCompSendDate;

        SentMessageHolder(View itemView) {
            super(itemView);

            LnrColCompSend = itemView.findViewById(R.id.LnrColCompSend);
            TvColCompSend = itemView.findViewById(R.id.TvColCompSend);
            TvColCompSendDate = itemView.findViewById(R.id.TvColCompSendDate);
            ImgColCompSendDate = itemView.findViewById(R.id.ImgColCompSendDate);
        }

        @SuppressLint("RecyclerView")
        void bind(final ColComplain.Data message) {
            TvColCompSend.setText(message.getContentComplain());
            TvColCompSendDate.setText(message.getDateComplain());
            // Hides the image when its address is empty; when it is shown, the listener captures
            // this message, so a tap opens the image of the message last bound to the holder.
            if (!message.getFileImage().isEmpty()){
                ImgColCompSendDate.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(message.getFileImage())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                        .into(ImgColCompSendDate);

                ImgColCompSendDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the context and the same image address that Glide loaded to
                        // Utils.imageZoom.
                        Utils.imageZoom(mContext, message.getFileImage());
                    }
                });
            }else{
                ImgColCompSendDate.setVisibility(View.GONE);
            }
        }
    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView TvColCompReceived, TvColCompSendReceived;
        LinearLayout LnrColCompReceived;
        ImageView ImgColCompSendReceived;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            LnrColCompReceived = itemView.findViewById(R.id.LnrColCompReceived);
            TvColCompReceived = itemView.findViewById(R.id.TvColCompReceived);
            TvColCompSendReceived = itemView.findViewById(R.id.TvColCompSendReceived);
            ImgColCompSendReceived = itemView.findViewById(R.id.ImgColCompSendReceived);
        }

        @SuppressLint("RecyclerView")
        void bind(final ColComplain.Data message) {
            TvColCompReceived.setText(message.getContentComplain());
            TvColCompSendReceived.setText(message.getDateComplain());
            // Same image handling as the sent bubble, applied to the received layout's views.
            if (!message.getFileImage().isEmpty()){
                ImgColCompSendReceived.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(message.getFileImage())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                        .into(ImgColCompSendReceived);

                ImgColCompSendReceived.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.imageZoom(mContext, message.getFileImage());
                    }
                });
            }else{
                ImgColCompSendReceived.setVisibility(View.GONE);
            }
        }
    }

    //data detail
    public void setItem(List<ColComplain.Data> response) {
        // Appends after the current messages; with 5 messages and 2 new ones the notified range is
        // start 5, count 2.
        int previousDataSize = getItemCount();
        mMessageList.addAll(response);
        notifyItemRangeInserted(previousDataSize,response.size());
    }

    /**
     * Inserts one message and shifts later ones down; index 0 puts it first, getItemCount() puts
     * it last, and an index outside 0..size makes List.add throw.
     */
    public void addItem(int index, ColComplain.Data response) {
        mMessageList.add(index, response);
        notifyItemInserted(index);
    }
}
