package com.pelvotra.rsarafah.libmoduleExpandable.Model;

import java.util.List;

/**
 * An interface that defines a parent item in an expandable
 * {@link android.support.v7.widget.RecyclerView}.
 * <p>
 * This interface should be implemented on objects that represent an item in a parent view type
 * and important information regarding how its children should be shown or hidden.
 */

public interface ParentListItem {

    /**
     * Returns a list of items that will be displayed as this parent's children.
     * <p>
     * If there are no children, the return value should be {@code null} or an empty list.
     *
     * @return A list of items to set as this parent's children,
     *         or {@code null} when no children exist.
     */
    List<?> getChildItemList();

    /**
     * Returns whether this object should be instantiated in an expanded state.
     * When instantiated in an expanded state, the parent item should already be expanded
     * to show the child views without being toggled.
     * @return <code>true</code> if this parent object should begin in an <i>expanded</i> state
     * <code>false</code> if the object should begin in a collapsed state.
     */
    boolean isInitiallyExpanded();

}
