package com.pelrara.raven.util.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.pelrara.raven.util.NameComponent;
import com.pelrara.raven.util.Util;
import com.pelrara.raven.util.example.ControlsExample;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/** Needs a display: skipped where AWT is headless. */
public class TreeViewTest {
    private Frame frame;

    @After
    public void close() {
        if (frame != null) {
            frame.dispose();
        }
    }

    /** The example's applet in a window, on screen. */
    private ControlsExample showExample() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // The example is the host: it attaches a row to each node the model creates, opens every
        // branch and gives an empty one a message. Here its applet gets the images' code base, and
        // the library's bundles are registered, as its main does.
        Util.initResources(TreeViewTest.class, null, "com.pelrara.raven.util.res.UTIL_Resources", Locale.ENGLISH);
        Util.initResources(TreeViewTest.class, null, "com.pelrara.raven.peopleawareness.res.PAC_Resources",
            Locale.ENGLISH);
        final URL images = new File("src/main/webapp/lp/image/").toURI().toURL();
        ControlsExample applet = new ControlsExample() {
            public URL getCodeBase() { return images; }
            public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
        };
        frame = new Frame();
        frame.add(applet);
        applet.init();
        frame.setSize(560, 420);
        frame.setVisible(true);
        applet.start();
        EventQueue.invokeAndWait(() -> {});
        return applet;
    }

    /** A view's rows by name. */
    private static Hashtable rows(TreeView view) {
        Hashtable items = new Hashtable();
        for (Component c : view.m_container.getComponents()) {
            if (c instanceof TreeItem) {
                items.put(((TreeItem)c).getName(), c);
            }
        }
        return items;
    }

    @Test
    public void laysOutRowsOneBelowAnotherWithChildrenIndentedAndTwistiesBesideBranches() throws Exception {
        ControlsExample applet = showExample();
        TreeView view = (TreeView)((Container)applet.getComponent(0)).getComponent(1);
        Hashtable items = rows(view);
        // Row n is at y 5 + 22n (height 20 from the controller, 2 between rows); a level is 40 in
        // from the one above, from x 30; a branch has its twistie there and its name 20 further on.
        Object[][] rows = {{"Projects", 30, true}, {"Roadmap", 70, false}, {"Budget", 70, false},
            {"Archive", 70, true}, {"\u00c4ltere Pl\u00e4ne", 110, false}, {"Inbox", 30, true},
            {"Welcome", 70, false}, {"Teams", 30, true}, {"(empty)", 70, false}};
        assertEquals(rows.length, items.size());
        for (int n = 0; n < rows.length; n++) {
            Component item = (Component)items.get(rows[n][0]);
            Point at = new Point((Integer)rows[n][1], 5 + 22 * n);
            TreeViewBranch branch = view.getTreeViewBranch((TreeItem)item);
            if ((Boolean)rows[n][2]) {
                TreeTwistie twistie = branch.getTwistie();
                assertEquals(at, twistie.getLocation());
                assertEquals(new Dimension(16, 16), twistie.getSize());
                assertEquals(view.m_container, twistie.getParent());
                at.translate(20, 0);
            }
            else {
                assertNull(branch);
            }
            assertEquals((String)rows[n][0], at, item.getLocation());
        }

        // The container is as big as its rows; once the window is lower than the tree, the
        // vertical scroll bar shows and runs over the tree's height and 20 more.
        assertEquals(view.m_container.getPreferredSize(), view.m_container.getSize());
        Scrollbar vertical = (Scrollbar)view.m_container.getParent().getComponent(1);
        assertFalse(vertical.isVisible());
        frame.setSize(560, 200);
        frame.validate();
        EventQueue.invokeAndWait(() -> {});
        assertTrue(vertical.isVisible());
        assertEquals(view.m_container.getHeight() + 20, vertical.getMaximum());
        assertFalse(view.m_container.getParent().getComponent(2).isVisible());
    }

    @Test
    public void aBranchRenamedInPlaceInTheTreeViewShowsItsNewNameInTheFolderView() throws Exception {
        ControlsExample applet = showExample();
        Container views = (Container)applet.getComponent(0);
        TreeView tree = (TreeView)views.getComponent(1);
        NameComponent archive = (NameComponent)rows(tree).get("Archive");
        EventQueue.invokeAndWait(() -> {
            // Double-click: the field goes in front of the rows, and Enter commits what was typed.
            archive.rename();
            TextField field = (TextField)tree.m_container.getComponent(0);
            field.setText("Typed");
            archive.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        Hashtable folders = rows((TreeFolderView)views.getComponent(0));
        assertTrue(folders.containsKey("Typed"));
        assertFalse(folders.containsKey("Archive"));
    }
}
