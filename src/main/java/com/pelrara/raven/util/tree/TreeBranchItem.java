package com.pelrara.raven.util.tree;

/**
 * Marker for branch rows, the twin of TreeLeafItem. It adds nothing to TreeItem.
 */
public interface TreeBranchItem extends TreeItem {
}
