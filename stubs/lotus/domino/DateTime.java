/*
 * Stand-in for the database server's API (lotus.domino): a date and time, shown as MM/dd/yyyy
 * and hh:mm:ss AM/PM in the JVM's time zone.
 */
package lotus.domino;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime extends Base {

    Date date;

    DateTime(Date date) {
        this.date = date;
    }

    public Date toJavaDate() throws NotesException {
        return date;
    }

    public String getDateOnly() throws NotesException {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
    }

    public String getTimeOnly() throws NotesException {
        return new SimpleDateFormat("hh:mm:ss a", Locale.US).format(date);
    }

    public void setNow() throws NotesException {
        date = new Date();
    }

    public String toString() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(date);
    }
}
