/*
 * Stand-in for the database server's API (lotus.domino): the list of the server's databases, i.e.
 * the .nsf files under the data directory and its sub-folders, in path order.
 */
package lotus.domino;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbDirectory extends Base {

    public static final int DATABASE = 1;

    private final Session session;
    private final List<String> paths = new ArrayList<>();
    private int next;

    DbDirectory(Session session) {
        this.session = session;
    }

    public Database getFirstDatabase(int type) throws NotesException {
        paths.clear();
        collect(session.dataDir, "");
        Collections.sort(paths);
        next = 0;
        return getNextDatabase();
    }

    public Database getNextDatabase() throws NotesException {
        return next < paths.size() ? new Database(session, paths.get(next++)) : null;
    }

    private void collect(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files != null)
            for (File file : files) {
                if (file.isDirectory())
                    collect(file, prefix + file.getName() + File.separator);
                else if (file.getName().toLowerCase().endsWith(".nsf"))
                    paths.add(prefix + file.getName());
            }
    }
}
