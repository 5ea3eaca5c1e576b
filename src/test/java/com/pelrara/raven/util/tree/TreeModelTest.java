/*
 * Exercises the XML round trip of TreeModel and its edits: merge, rename, move and remove. Before
 * each test a tree is parsed from a string and set as the root. A listener records the source of
 * every treeModified event, so tests can check that an edit notified listeners and, with logging
 * on, which change records it wrote.
 */
package com.pelrara.raven.util.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class TreeModelTest {
    private static final String TREE = "<tree><branch name=\"Work &amp; Home\">"
        + "<leaf name=\"Mail\"></leaf><leaf name=\"News\"></leaf></branch>"
        + "<branch name=\"Archive\"></branch></tree>";

    /**
     * JUnit creates a new instance for each test, so every test gets its own model and event list.
     */
    private TreeModel model = new TreeModel();
    private Vector events = new Vector();
    private TreeBranchNode root;

    @Before
    public void parse() {
        model.addTreeModelListener(new TreeModelListener() {
            public void nodeCreated(TreeModelEvent e) {}
            public void writingNodeToXML(TreeModelEvent e) {}
            public void treeModified(TreeModelEvent e) { events.addElement(e.getSource()); }
            public void movingNode(TreeModelEvent e) {}
        });
        root = model.createTreeFromXML(null, "<?xml version=\"1.0\"?>" + TREE);
        model.setRootNode(root);
    }

    /**
     * Walks the children of the branch up to the given zero-based index; an index past the last
     * child makes nextElement throw.
     */
    private TreeNode child(TreeBranchNode branch, int index) {
        Enumeration e = branch.elements();
        for (int i = 0; i < index; i++) {
            e.nextElement();
        }
        return (TreeNode)e.nextElement();
    }

    @Test
    public void parsesTagsAndWritesTheSameXMLBack() {
        // &amp; is decoded in the node name and encoded again on output, so the written XML equals
        // TREE without its prolog.
        assertEquals("Work & Home", child(root, 0).getName());
        assertEquals("News", child((TreeBranchNode)child(root, 0), 1).getName());
        assertEquals(TREE, model.getTreeAsXML(root));
    }

    /**
     * The timeout turns a parse that never ends into a failure instead of a hung run.
     */
    @Test(timeout = 10000)
    public void unclosedBranchEndsTheParse() {
        root = model.createTreeFromXML(null, "<tree><branch name=\"A\"></tree>");
        assertEquals("<tree><branch name=\"A\"></branch></tree>", model.getTreeAsXML(root));
    }

    @Test
    public void addMergesEqualBranchesAndAppendsNewNodes() {
        TreeBranchNode other = model.createTreeFromXML(null,
            "<tree><branch name=\"ARCHIVE\"><leaf name=\"Old\"></leaf></branch>"
            + "<branch name=\"Trips\"></branch></tree>");
        // ARCHIVE merges into the existing Archive, which keeps its own spelling and gains Old.
        // Trips has no match, so it is appended after the root's children.
        model.mergeTree(other, root);
        assertEquals("<tree><branch name=\"Work &amp; Home\"><leaf name=\"Mail\"></leaf>"
            + "<leaf name=\"News\"></leaf></branch><branch name=\"Archive\"><leaf name=\"Old\">"
            + "</leaf></branch><branch name=\"Trips\"></branch></tree>", model.getTreeAsXML(root));
        assertSame(model, events.lastElement());
    }

    @Test
    public void renameIsWrittenBackAndLogged() {
        model.setLoggingEnabled(true);
        model.renameNode(child(root, 1), "Old <2001>");
        // The log holds a single edit record, and its name is escaped the same way as in the tree
        // XML.
        assertEquals("<change type=\"edit\" name=\"Old &lt;2001&gt;\"></change>", model.getLog());
        assertEquals("<branch name=\"Old &lt;2001&gt;\"></branch>", model.getTreeAsXML(child(root, 1)));
        assertSame(model, events.lastElement());
    }

    @Test
    public void moveLeafIntoBranchAndBranchIntoBranch() {
        root = model.createTreeFromXML(null, "<tree><branch name=\"A\"><leaf id=\"7\" name=\"Mail\"></leaf>"
            + "</branch><branch name=\"B\"></branch><branch name=\"C\"></branch></tree>");
        model.setRootNode(root);
        model.setLoggingEnabled(true);
        // Moves the leaf with id 7 from A into B; in the default mode the move is logged as a
        // deletion of that id.
        model.moveNode(child((TreeBranchNode)child(root, 0), 0), child(root, 1));
        assertEquals("<change type=\"del\" id=\"7\"></change>", model.getLog());

        model.setDragDropMode(TreeModel.DRAGDROP_ADD_MODE);
        events.clear();
        // In add mode, branch C goes into B after Mail and fires exactly one treeModified, counted
        // from the cleared list. The written tree no longer shows the leaf's id attribute.
        model.moveNode(child(root, 2), child(root, 1));
        assertEquals("<tree><branch name=\"A\"></branch><branch name=\"B\"><leaf name=\"Mail\"></leaf>"
            + "<branch name=\"C\"></branch></branch></tree>", model.getTreeAsXML(root));
        assertEquals(1, events.size());
        assertSame(model, events.lastElement());
    }

    @Test
    public void removeLogsTheBranchAndItsChildren() {
        root = model.createTreeFromXML(null, "<tree><branch id=\"1\" name=\"A\"><leaf id=\"2\" name=\"x\">"
            + "</leaf></branch><branch name=\"B\"></branch></tree>");
        model.setRootNode(root);
        model.setLoggingEnabled(true);
        // Removing a branch logs a deletion for the branch and then one for its child, each by id.
        model.removeNode(child(root, 0), true);
        assertEquals("<tree><branch name=\"B\"></branch></tree>", model.getTreeAsXML(root));
        assertEquals("<change type=\"del\" id=\"1\"></change><change type=\"del\" id=\"2\"></change>",
            model.getLog());
        assertSame(model, events.lastElement());
    }
}
