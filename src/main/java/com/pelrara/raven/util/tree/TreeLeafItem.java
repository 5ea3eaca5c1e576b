/*
 * Marks tree items that show leaf nodes; it adds no methods.
 */
package com.pelrara.raven.util.tree;

public interface TreeLeafItem extends TreeItem {
}
