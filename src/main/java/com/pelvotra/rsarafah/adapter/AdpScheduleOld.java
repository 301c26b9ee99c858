/*
 * Feeds an expandable doctor schedule list: each parent row from ColScheduleDoctor.Data shows a
 * schedule date and the value of getTotalEmploye, and each child row from Data.Detail shows
 * employee, room service and time range. The base ExpandableRecyclerAdapter creates holders
 * through the two onCreate methods and binds items through onBindParentViewHolder and
 * onBindChildViewHolder, which cast each item and pass it to the holder's bind. The parent list
 * given to the constructor is the same object removeAllData later clears.
 */
package com.pelvotra.rsarafah.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.libmoduleExpandable.Adapter.ExpandableRecyclerAdapter;
import com.pelvotra.rsarafah.libmoduleExpandable.Model.ParentListItem;
import com.pelvotra.rsarafah.libmoduleExpandable.ViewHolder.ChildViewHolder;
import com.pelvotra.rsarafah.libmoduleExpandable.ViewHolder.ParentViewHolder;
import com.pelvotra.rsarafah.models.ColScheduleDoctor;

import java.util.ArrayList;

public class AdpScheduleOld extends ExpandableRecyclerAdapter<AdpScheduleOld.BiodataParentViewHolder,AdpScheduleOld.BiodataChildViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * The wildcard element type lets removeAllData clear the list but not add to it.
     */
    private ArrayList<? extends ParentListItem> moviesList;

    public AdpScheduleOld(@NonNull ArrayList<? extends ParentListItem> parentList, Context mContext) {
        super(parentList);
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        // moviesList is parentList itself, the list the base adapter shows, so removeAllData
        // empties the rows on screen.
        this.moviesList = parentList;
    }

    @Override
    public BiodataParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        // Parent rows use the col_schedule_head layout, child rows the col_schedule_items layout
        // also used by AdpScheduleDetail, with the poly view left visible here.
        View ParentView = mLayoutInflater.inflate(R.layout.col_schedule_head, viewGroup, false);
        return new BiodataParentViewHolder(ParentView);
    }

    @Override
    public BiodataChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View childView = mLayoutInflater.inflate(R.layout.col_schedule_items, viewGroup, false);
        return new BiodataChildViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(BiodataParentViewHolder biodataParentViewHolder, int i, ParentListItem parentListItem) {
        // Every parent item must be a ColScheduleDoctor.Data; any other ParentListItem type fails
        // this cast with ClassCastException.
        ColScheduleDoctor.Data data = (ColScheduleDoctor.Data) parentListItem;
        biodataParentViewHolder.bind(data);
    }

    @Override
    public void onBindChildViewHolder(BiodataChildViewHolder biodataChildViewHolder, int i, Object o) {
        // Children come in as Object, so each must be a ColScheduleDoctor.Data.Detail for this
        // cast to succeed.
        ColScheduleDoctor.Data.Detail data = (ColScheduleDoctor.Data.Detail) o;
        biodataChildViewHolder.bind(data);
    }

    /**
     * Empties the list in place and triggers a full redraw, so no rows show until the same list is
     * filled again.
     */
    public void removeAllData() {
        moviesList.clear();
        notifyDataSetChanged();
    }

    public class BiodataChildViewHolder extends ChildViewHolder {
        LinearLayout LnrColScheduleItems;
        TextView TvColScheduleItemsEmp, TvColScheduleItemsTime, TvColScheduleItemsPoly;

        public BiodataChildViewHolder(View itemView) {
            super(itemView);
            LnrColScheduleItems = itemView.findViewById(R.id.LnrColScheduleItems);
            TvColScheduleItemsEmp = itemView.findViewById(R.id.TvColScheduleItemsEmp);
            TvColScheduleItemsPoly = itemView.findViewById(R.id.TvColScheduleItemsPoly);
            TvColScheduleItemsTime = itemView.findViewById(R.id.TvColScheduleItemsTime);
        }

        public void bind(final ColScheduleDoctor.Data.Detail childBiodata) {
            TvColScheduleItemsEmp.setText(childBiodata.getEmployeName());
            // In this list the poly view carries the room service text.
            TvColScheduleItemsPoly.setText(childBiodata.getRoomService());
            // Start and end are joined by a hyphen, so 07:00 and 14:00 become 07:00-14:00.
            TvColScheduleItemsTime.setText(childBiodata.getTimeStart()+"-"+childBiodata.getTimeEnd());
        }
    }

    public class BiodataParentViewHolder extends ParentViewHolder {

        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        TextView TvColHeadScheduleDate, TvColHeadScheduleDay;

        public BiodataParentViewHolder(final View itemView) {
            super(itemView);
            TvColHeadScheduleDate = itemView.findViewById(R.id.TvColHeadScheduleDate);
            TvColHeadScheduleDay = itemView.findViewById(R.id.TvColHeadScheduleDay);
        }

        public void bind(final ColScheduleDoctor.Data parentBiodata) {
            TvColHeadScheduleDate.setText(parentBiodata.getDateSchedule());
            // The day view receives the value of getTotalEmploye, not a day name.
            TvColHeadScheduleDay.setText(parentBiodata.getTotalEmploye());
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Only delegates to the base holder; this header has no arrow icon to swap.
            super.setExpanded(expanded);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);

            RotateAnimation rotateAnimation;
            if (expanded) {
                // The start angle is 180 when expanded is true and -180 otherwise, both ending at
                // 0 around the view's centre, so the turn direction flips with the state.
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

            // The duration is 200 ms, and setFillAfter holds the end frame once the rotation
            // finishes.
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
        }
    }
}
