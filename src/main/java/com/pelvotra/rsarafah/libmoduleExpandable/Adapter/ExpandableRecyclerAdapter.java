/*
 * Flattens a list of parents into rows. buildRows walks the parents in order and adds each parent,
 * then, when it is expanded, each of its children. The rows go into two parallel lists indexed by
 * adapter position. Expansion state is kept per parent object in mExpanded, filled from
 * isInitiallyExpanded the first time a parent is read. Parent holders get a reference back to this
 * adapter, so a tap reaches toggleExpansion. toggleExpansion flips the state, rebuilds the rows
 * and reports only the child range that appeared or vanished.
 */
package com.pelvotra.rsarafah.libmoduleExpandable.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelvotra.rsarafah.libmoduleExpandable.Model.ParentListItem;
import com.pelvotra.rsarafah.libmoduleExpandable.ViewHolder.ChildViewHolder;
import com.pelvotra.rsarafah.libmoduleExpandable.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows each parent of the given list as a row, followed by its children's rows while it is
 * expanded. The list is kept by reference: after the caller changes it, notifyDataSetChanged
 * rebuilds the rows. Parents start expanded when isInitiallyExpanded says so.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A row is a child row exactly when its entry in mRowChildren is non-null; these constants
     * only label the two cases for RecyclerView.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private final List<? extends ParentListItem> mParentItemList;
    /**
     * Keyed by object identity, so two equal parents keep separate states and the parents' equals
     * and hashCode are never used. Entries are never removed here.
     */
    private final Map<ParentListItem, Boolean> mExpanded = new IdentityHashMap<>();
    // One entry per row: the parent of the row, and the child object (null for a parent row).
    private final List<ParentListItem> mRowParents = new ArrayList<>();
    /**
     * Children must not be null: a null child would be stored as null and read back as a parent
     * row.
     */
    private final List<Object> mRowChildren = new ArrayList<>();

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        mParentItemList = parentItemList;
        buildRows();
        // onChanged fires for notifyDataSetChanged but not for the range notifications, which is
        // why toggleExpansion rebuilds the rows itself.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildRows();
            }
        });
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    private static List<?> childrenOf(ParentListItem parent) {
        List<?> children = parent.getChildItemList();
        // A parent whose child list is null counts as having no children and shows as its own row
        // only.
        return children != null ? children : new ArrayList<>();
    }

    private boolean isExpanded(ParentListItem parent) {
        Boolean expanded = mExpanded.get(parent);
        if (expanded == null) {
            // The initial state is stored on first read, so later changes to isInitiallyExpanded
            // do not flip a parent already seen.
            expanded = parent.isInitiallyExpanded();
            mExpanded.put(parent, expanded);
        }
        return expanded;
    }

    private void buildRows() {
        mRowParents.clear();
        mRowChildren.clear();
        // Parents A (expanded, children a1 and a2) and B (collapsed) give mRowParents A, A, A, B
        // and mRowChildren null, a1, a2, null: four rows.
        for (ParentListItem parent : mParentItemList) {
            mRowParents.add(parent);
            mRowChildren.add(null);
            if (isExpanded(parent)) {
                for (Object child : childrenOf(parent)) {
                    mRowParents.add(parent);
                    mRowChildren.add(child);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mRowParents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRowChildren.get(position) == null ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH parentViewHolder = onCreateParentViewHolder(viewGroup);
            // Only parent holders get the back-reference; child rows do not respond to taps here.
            parentViewHolder.setAdapter(this);
            return parentViewHolder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParentListItem parent = mRowParents.get(position);
        Object child = mRowChildren.get(position);
        if (child == null) {
            PVH parentViewHolder = (PVH) holder;
            // Set on every bind so a recycled holder shows the state of the row it now holds.
            parentViewHolder.setExpanded(isExpanded(parent));
            // position is the flattened row index, not the parent's index in mParentItemList.
            onBindParentViewHolder(parentViewHolder, position, parent);
        } else {
            onBindChildViewHolder((CVH) holder, position, child);
        }
    }

    /**
     * Expands or collapses the parent row of the holder, called by the holder's click listener.
     */
    public void toggleExpansion(ParentViewHolder holder) {
        int position = holder.getAdapterPosition();
        // NO_POSITION comes while the holder is being removed or a layout is pending; the tap is
        // then ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ParentListItem parent = mRowParents.get(position);
        boolean wasExpanded = isExpanded(parent);
        mExpanded.put(parent, !wasExpanded);
        // The rows are rebuilt before notifying, so the count RecyclerView reads afterwards
        // already matches.
        buildRows();
        // A parent at row 3 with 4 children inserts rows 4 to 7 on expanding, and removing the
        // same four on collapsing. This holds only if the child list has not changed since the
        // last rebuild.
        int count = childrenOf(parent).size();
        if (wasExpanded) {
            notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyItemRangeInserted(position + 1, count);
        }
        holder.setExpanded(!wasExpanded);
        // It receives the state before the tap, matching ParentViewHolder's contract.
        holder.onExpansionToggled(wasExpanded);
    }
}
