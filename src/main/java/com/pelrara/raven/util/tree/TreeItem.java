/*
 * Defines what a tree row offers: a name, selection state with a trigger flag, comparison with
 * other rows, item listeners, and renaming.
 */
package com.pelrara.raven.util.tree;

import com.pelrara.raven.util.DoubleBufferedContainerComponent;

import java.awt.event.ItemListener;

public interface TreeItem extends DoubleBufferedContainerComponent, ItemListener
{
    String getName ();
    void setSelected (boolean selected, boolean trigger);
    boolean isSelected ();
    boolean equals (TreeItem item);
    void addItemListener (ItemListener listener);
    boolean rename ();
}
