/*
 * Feeds an expandable list where each parent row shows a day name from ColDetailSchedule.Data and
 * each child row shows one DataDetailSchedule entry with employee, profession and time range. The
 * base ExpandableRecyclerAdapter asks for holders through onCreateParentViewHolder and
 * onCreateChildViewHolder, then hands each item to the matching onBind method, which casts it and
 * calls the holder's bind. The parent holder also drives an arrow icon: setExpanded picks the up
 * or down image, while onExpansionToggled spins it. The list passed in is shared with the base
 * adapter, so removeAllData clears it and redraws the whole list.
 */
package com.pelvotra.rsarafah.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.libmoduleExpandable.Adapter.ExpandableRecyclerAdapter;
import com.pelvotra.rsarafah.libmoduleExpandable.Model.ParentListItem;
import com.pelvotra.rsarafah.libmoduleExpandable.ViewHolder.ChildViewHolder;
import com.pelvotra.rsarafah.libmoduleExpandable.ViewHolder.ParentViewHolder;
import com.pelvotra.rsarafah.models.ColDetailSchedule;

import java.util.ArrayList;

public class AdpScheduleDetail extends ExpandableRecyclerAdapter<AdpScheduleDetail.BiodataParentViewHolder,AdpScheduleDetail.BiodataChildViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Kept only so removeAllData can clear the list; its wildcard element type allows clear but
     * not adding items.
     */
    private ArrayList<? extends ParentListItem> moviesList;

    public AdpScheduleDetail(@NonNull ArrayList<? extends ParentListItem> parentList, Context mContext) {
        super(parentList);
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        // moviesList is parentList itself, the list the base adapter shows, so removeAllData
        // empties the rows on screen.
        this.moviesList = parentList;
    }

    @Override
    public BiodataParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View ParentView = mLayoutInflater.inflate(R.layout.col_dayname, viewGroup, false);
        return new BiodataParentViewHolder(ParentView);
    }

    @Override
    public BiodataChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View childView = mLayoutInflater.inflate(R.layout.col_schedule_items, viewGroup, false);
        return new BiodataChildViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(BiodataParentViewHolder biodataParentViewHolder, int i, ParentListItem parentListItem) {
        // The cast assumes every parent item is a ColDetailSchedule.Data; any other ParentListItem
        // throws ClassCastException here.
        ColDetailSchedule.Data data = (ColDetailSchedule.Data) parentListItem;
        biodataParentViewHolder.bind(data);
    }

    @Override
    public void onBindChildViewHolder(BiodataChildViewHolder biodataChildViewHolder, int i, Object o) {
        // Children arrive as Object from the base adapter, so each must be a DataDetailSchedule or
        // this cast fails.
        ColDetailSchedule.Data.DataDetailSchedule data = (ColDetailSchedule.Data.DataDetailSchedule) o;
        biodataChildViewHolder.bind(data);
    }

    /**
     * Clears the shared parent list in place and redraws everything; no item-level notification is
     * sent, so no removal animation plays.
     */
    public void removeAllData() {
        moviesList.clear();
        notifyDataSetChanged();
    }

    public class BiodataChildViewHolder extends ChildViewHolder {
        LinearLayout LnrColScheduleItems;
        TextView TvColScheduleItemsEmp, TvColScheduleItemsTime, TvColScheduleItemsPoly,TvColScheduleItemsProfesi;

        public BiodataChildViewHolder(View itemView) {
            super(itemView);
            LnrColScheduleItems = itemView.findViewById(R.id.LnrColScheduleItems);
            TvColScheduleItemsEmp = itemView.findViewById(R.id.TvColScheduleItemsEmp);
            TvColScheduleItemsPoly = itemView.findViewById(R.id.TvColScheduleItemsPoly);
            TvColScheduleItemsTime = itemView.findViewById(R.id.TvColScheduleItemsTime);
            TvColScheduleItemsProfesi = itemView.findViewById(R.id.TvColScheduleItemsProfesi);
        }

        public void bind(final ColDetailSchedule.Data.DataDetailSchedule childBiodata) {
            // The poly view of the col_schedule_items layout is hidden here, since this list shows
            // profession in its place.
            TvColScheduleItemsPoly.setVisibility(View.GONE);
            TvColScheduleItemsEmp.setText(childBiodata.getEmployeName());
            TvColScheduleItemsProfesi.setText(childBiodata.getProfesi());
            // Start and end are joined with a hyphen, so a 08:00 start and 12:00 end shows as
            // 08:00-12:00.
            TvColScheduleItemsTime.setText(childBiodata.getTimeStart()+"-"+childBiodata.getTimeEnd());
        }
    }

    public class BiodataParentViewHolder extends ParentViewHolder {

        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        TextView TvColHeadScheduleDay;
        ImageView ImgColDayName;
        LinearLayout LnrColDayName;

        public BiodataParentViewHolder(final View itemView) {
            super(itemView);
            TvColHeadScheduleDay = itemView.findViewById(R.id.TvColDayName);
            ImgColDayName = itemView.findViewById(R.id.ImgColDayName);
            LnrColDayName = itemView.findViewById(R.id.LnrColDayName);
        }

        public void bind(final ColDetailSchedule.Data parentBiodata) {
            TvColHeadScheduleDay.setText(parentBiodata.getDayName());

            // alternate row backgrounds
            if (getAdapterPosition() % 2 == 0){
                // Even adapter positions such as 0 and 2 get white; odd ones such as 1 and 3 fall
                // to the else branch and get light grey.
                LnrColDayName.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            else {
                LnrColDayName.setBackgroundColor(Color.parseColor("#f1f1f1"));
            }
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Super keeps the base holder's state; the icon swap below is instant, unlike the
            // rotation in onExpansionToggled.
            super.setExpanded(expanded);
            if (expanded) {
                ImgColDayName.setImageResource(R.drawable.ic_keyboard_arrow_up_grey_700_24dp);
            }
            else{
                ImgColDayName.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_700_24dp);
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);

            RotateAnimation rotateAnimation;
            if (expanded) {
                // Both branches end at 0 degrees and differ only in start: 180 when expanded is
                // true, -180 otherwise, so the arrow turns the opposite way on each toggle. The
                // 0.5f relative pivots rotate it about its own centre.
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            // The rotation runs for 200 ms, and setFillAfter keeps the final 0-degree frame
            // instead of snapping back when it ends.
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            ImgColDayName.startAnimation(rotateAnimation);
        }
    }
}
