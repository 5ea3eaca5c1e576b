/*
 * Stand-in for the database server's API (lotus.domino): a span of two dates. Nothing in this
 * stand-in yields one; only its end is read.
 */
package lotus.domino;

public class DateRange extends Base {

    private final DateTime end;

    DateRange(DateTime start, DateTime end) {
        this.end = end;
    }

    public DateTime getEndDateTime() throws NotesException {
        return end;
    }
}
