/*
 * Stand-in for the database server's API (lotus.domino): the common base of its objects. This
 * stand-in holds no native resources, so recycling only lets the object go.
 */
package lotus.domino;

import java.util.Vector;

public abstract class Base {

    public void recycle() throws NotesException {
    }

    public void recycle(Vector objects) throws NotesException {
    }
}
