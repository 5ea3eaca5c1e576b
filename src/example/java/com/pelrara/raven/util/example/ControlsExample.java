/*
 * Runs the control library's tree, name field and button components in a plain window by acting as
 * an Applet host itself. main gives the applet a Host stub whose code base is the folder named by
 * the first argument, loads two resource bundles, then calls init and start in a browser's order.
 * One TreeModel feeds both the folder view and the tree view. This class is the model's listener
 * and both views' controller, so model events and view callbacks end in repaintTrees. m_collapsed
 * holds the only expand state; it is keyed by branch node and shared by both views.
 */
package com.pelrara.raven.util.example;

import com.pelrara.raven.util.ButtonPanel;
import com.pelrara.raven.util.ErrorDialog;
import com.pelrara.raven.util.LightweightLabel;
import com.pelrara.raven.util.NameComponent;
import com.pelrara.raven.util.NameEditControl;
import com.pelrara.raven.util.RegionCustom;
import com.pelrara.raven.util.Util;
import com.pelrara.raven.util.tree.TreeBranchItem;
import com.pelrara.raven.util.tree.TreeBranchNode;
import com.pelrara.raven.util.tree.TreeController;
import com.pelrara.raven.util.tree.TreeFolderView;
import com.pelrara.raven.util.tree.TreeItem;
import com.pelrara.raven.util.tree.TreeLeafItem;
import com.pelrara.raven.util.tree.TreeModel;
import com.pelrara.raven.util.tree.TreeModelEvent;
import com.pelrara.raven.util.tree.TreeModelListener;
import com.pelrara.raven.util.tree.TreeNode;
import com.pelrara.raven.util.tree.TreeView;
import com.pelrara.raven.util.tree.TreeViewItemOptions;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * The example of the client-side control library. It also plays the applet host: a window holds
 * an Applet whose stub gives the code base (where the tree images are), and an applet context that
 * loads images; it registers the library's bundles and is the TreeController and TreeModelListener
 * the tree asks of its caller. On the applet: a folder view and a tree view of one model, a name
 * field with its rules, a label and a row of buttons.
 *
 * Argument: the code base folder, src/main/webapp/lp/image/ of this project.
 */
public class ControlsExample extends Applet
    implements TreeController, TreeModelListener, ActionListener {
    private static final String UTIL = "com.pelrara.raven.util.res.UTIL_Resources";
    private static final String PAC = "com.pelrara.raven.peopleawareness.res.PAC_Resources";

    /**
     * Shared by both views. Its listener is registered in init before the first tree is built, so
     * that nodeCreated gives every node a PlaceItem row.
     */
    private final TreeModel m_model = new TreeModel();
    private TreeView m_treeView;
    private TreeFolderView m_folderView;
    /**
     * Its rules are set in init: 1 to 20 characters and none of the characters / \ < >.
     * actionPerformed checks them through contentsValid before adding.
     */
    private NameEditControl m_nameEdit = new NameEditControl("", 20);
    /** Branches the user closed; the others are shown open. */
    private Hashtable m_collapsed = new Hashtable();
    /**
     * Set by main before init, because init hands it to the model and actionPerformed uses it as
     * the dialog owner; it stays null if init runs without main.
     */
    private Frame m_frame;

    public static void main(String[] args) throws Exception {
        // args[0] must be present. The folder path becomes a file: URL, which Host returns as both
        // code base and document base.
        final URL codeBase = new File(args[0]).toURI().toURL();
        ControlsExample applet = new ControlsExample();
        applet.setStub(new Host(codeBase));
        Util.initResources(ControlsExample.class, codeBase, UTIL, Locale.getDefault());
        Util.initResources(ControlsExample.class, codeBase, PAC, Locale.getDefault());

        Frame frame = new Frame("Control library example");
        applet.m_frame = frame;
        frame.add(applet);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        // init builds the components before the frame is shown. start comes after setVisible, so
        // its validate and repaint act on a shown window.
        applet.init();
        frame.setSize(560, 420);
        frame.setVisible(true);
        applet.start();
    }

    public void init() {
        // Must precede setRootNode below; otherwise the nodes built from the XML would get no
        // PlaceItem rows.
        m_model.addTreeModelListener(this);
        m_model.setPromptToMerge(true);
        m_model.setDragDropMode(TreeModel.DRAGDROP_ADD_MODE);
        m_model.setFrame(m_frame);
        // Projects holds two leaves and the branch Archive, whose leaf name has non-ASCII letters
        // for sorting and display. Teams is empty, which setTreeViewItemOptions labels "(empty)".
        m_model.setRootNode(m_model.createTreeFromXML(null, "<tree name=\"Places\">"
            + "<branch name=\"Projects\"><leaf name=\"Roadmap\"></leaf><leaf name=\"Budget\"></leaf>"
            + "<branch name=\"Archive\"><leaf name=\"\u00c4ltere Pl\u00e4ne\"></leaf></branch></branch>"
            + "<branch name=\"Inbox\"><leaf name=\"Welcome\"></leaf></branch><branch name=\"Teams\">"
            + "</branch></tree>"));

        // This object is both the component and the controller passed in, and both views get the
        // same model, so a change made in one shows in the other after repaintTrees.
        m_treeView = new TreeView(this, this, null, null, null, null, null);
        m_treeView.enableSelectionGutter(false);
        m_treeView.setTreeModel(m_model);
        m_folderView = new TreeFolderView(this, this, null, null, null, null, "Unfiled");
        m_folderView.enableSelectionGutter(false);
        m_folderView.setTreeModel(m_model);

        m_nameEdit.setMinChars(1);
        m_nameEdit.setMaxChars(20);
        m_nameEdit.setBadChars("/\\<>");
        Panel field = new Panel(new BorderLayout(5, 0));
        field.add(new LightweightLabel("New item in Inbox:"), BorderLayout.WEST);
        field.add(m_nameEdit, BorderLayout.CENTER);
        Panel south = new Panel(new GridLayout(2, 1));
        south.add(field);
        // The three labels must equal the strings actionPerformed compares the action command
        // with; renaming one here needs the same change there.
        south.add(new ButtonPanel(new String[] {"Add", "Sort", "Regional defaults"}, new String[0], this));

        Panel views = new Panel(new GridLayout(1, 2, 5, 0));
        views.add(m_folderView);
        views.add(m_treeView);
        setLayout(new BorderLayout());
        add(views, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    public void start() {
        validate();
        repaintTrees();
    }

    /**
     * Both views paint from the model's current root, so a root replaced by setRootNode is picked
     * up on the next call.
     */
    private void repaintTrees() {
        m_folderView.paintTree(m_model.getRootNode());
        m_treeView.paintTree(m_model.getRootNode());
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Text that fails contentsValid is ignored without a message. The name is escaped because
        // quotes and & pass the bad-character rule and would otherwise break the attribute. The
        // wrapping branch is named Inbox so that mergeTree, given the root as target, meets the
        // existing Inbox branch.
        if (command.equals("Add") && m_nameEdit.contentsValid()) {
            m_model.mergeTree(m_model.createTreeFromXML(null, "<tree><branch name=\"Inbox\"><leaf name=\""
                + Util.escapeXMLValue(m_nameEdit.getText()) + "\"></leaf></branch></tree>"),
                m_model.getRootNode());
        }
        else if (command.equals("Sort")) {
            // Sorts the whole tree from the root with the model, then repaints both views.
            m_model.getRootNode().sort(m_model);
            repaintTrees();
        }
        else if (command.equals("Regional defaults")) {
            Locale locale = Locale.getDefault();
            // getDefaultPaper's result indexes the four-name array, so it must lie from 0 to 3.
            // With the Korea bundle, the Saturday entry (index 6) is true; the US, GB and CA
            // bundles give false.
            new ErrorDialog(m_frame, "Regional defaults for " + locale.getDisplayCountry(), true,
                "Paper: " + new String[] {"Letter", "Legal", "A4", "A5"}[RegionCustom.getDefaultPaper(locale)]
                + ", unit: " + (RegionCustom.getMeasureUnit(locale) == RegionCustom.CM ? "cm" : "inch")
                + ", Saturday a workday: " + RegionCustom.isWorkdayOfWeek(RegionCustom.SATURDAY, locale));
        }
    }

    /** A tree row: a name that can be selected, renamed in place and dragged onto a branch. */
    private class PlaceItem extends NameComponent implements TreeBranchItem, TreeLeafItem {
        /**
         * The model node this row shows; renameOccurred renames it.
         */
        private final TreeNode m_node;

        PlaceItem(TreeNode node) {
            super(ControlsExample.this, node.getName());
            m_node = node;
            setEditEnabled(true);
            setEditConstraints(20, "/\\<>");
            setHelpText("Click to select, double-click to rename, drag onto a branch to move");
        }

        /**
         * Returns the shown text, so after an in-place rename the row's name follows what is
         * displayed.
         */
        public String getName() { return getText(); }

        /**
         * Matches any PlaceItem by name alone: two leaves named Budget under different branches
         * compare equal.
         */
        public boolean equals(TreeItem item) {
            return (item instanceof PlaceItem) && item.getName().equals(getName());
        }

        /**
         * A double click (click count 2 or more) starts the in-place rename; a single click
         * toggles selection.
         */
        public void leftMouseClickedOverName(MouseEvent event) {
            if (event.getClickCount() > 1) {
                rename();
            }
            else {
                setSelected(!isSelected(), true);
            }
        }

        /**
         * Passes the new name to the model and accepts it by returning true.
         */
        public boolean renameOccurred(String newName) {
            m_model.renameNode(m_node, newName);
            return true;
        }
    }

    // TreeModelListener: every node gets its row when it is created; a change repaints the views.
    public void nodeCreated(TreeModelEvent event) { event.getNode().setItem(new PlaceItem(event.getNode())); }
    /**
     * Writing to XML and moving a node need no action here.
     */
    public void writingNodeToXML(TreeModelEvent event) {}
    public void treeModified(TreeModelEvent event) { repaintTrees(); }
    public void movingNode(TreeModelEvent event) {}

    // TreeController
    public void refreshTree(TreeBranchNode branch) { repaintTrees(); }
    /**
     * Every row is given the same size, 200 by 20.
     */
    public Dimension getNodeSize() { return new Dimension(200, 20); }
    /**
     * Expanding removes the branch and collapsing records it. The stored view is only a marker,
     * and the key is the branch alone, so collapsing in either view collapses it in both.
     */
    public void toggleExpanded(TreeView treeView, TreeBranchNode branch, boolean expand) {
        if (expand) {
            m_collapsed.remove(branch);
        }
        else {
            m_collapsed.put(branch, treeView);
        }
    }
    /**
     * Every node passes, so neither view hides any.
     */
    public boolean meetsFilterCriteria(TreeView treeview, TreeNode node) { return true; }
    public void setTreeViewItemOptions(TreeViewItemOptions options) {
        // A branch shows open unless toggleExpanded recorded it as closed.
        options.setExpanded(!m_collapsed.containsKey(options.getNode()));
        options.setEmptyMessage("(empty)");
    }
    /**
     * Answers false to every copy request.
     */
    public boolean doCopy(TreeNode target, TreeNode source) { return false; }
    public void remove(TreeItem item) { m_model.removeNode(item); }
    /**
     * Delegates to the item's own rename.
     */
    public boolean rename(TreeItem item, String name) { return item.rename(); }
    public void itemStateChanged(ItemEvent e) {}

    /** The applet's host: its code and document base, and the images it asks for. */
    private static class Host implements AppletStub, AppletContext {
        /**
         * Returned as both document base and code base.
         */
        private final URL m_base;

        Host(URL base) { m_base = base; }

        public boolean isActive() { return true; }
        public URL getDocumentBase() { return m_base; }
        public URL getCodeBase() { return m_base; }
        /**
         * The host has no parameters: every name gives null.
         */
        public String getParameter(String name) { return null; }
        /**
         * The stub and the context are the same object.
         */
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) {}

        /**
         * Uses the default Toolkit, which loads the image from the URL in the background.
         */
        public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
        public AudioClip getAudioClip(URL url) { return null; }
        public Applet getApplet(String name) { return null; }
        public Enumeration getApplets() { return null; }
        public void showDocument(URL url) {}
        public void showDocument(URL url, String target) {}
        public void showStatus(String status) {}
        public void setStream(String key, InputStream stream) {}
        public InputStream getStream(String key) { return null; }
        public Iterator getStreamKeys() { return null; }
    }
}
