/*
 * Stand-in for the database server's API (lotus.domino): per-thread set-up of the native runtime.
 * This stand-in is plain Java, so there is nothing to set up or tear down.
 */
package lotus.domino;

public class NotesThread {

    public static void sinitThread() {
    }

    public static void stermThread() {
    }
}
