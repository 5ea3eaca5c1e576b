/*
 * Receives TreeModelEvent notifications for node creation, writing nodes to XML, tree changes and
 * node moves.
 */
package com.pelrara.raven.util.tree;

import java.util.EventListener;

public interface TreeModelListener extends EventListener {
    public void nodeCreated (TreeModelEvent event);
    public void writingNodeToXML (TreeModelEvent event);
    public void treeModified (TreeModelEvent event);
    public void movingNode (TreeModelEvent event);
}
