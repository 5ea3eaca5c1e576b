/*
 * Stand-in for the database server's API (lotus.domino): the design of one view column, read
 * from the attributes of its column element (see DataFile).
 */
package lotus.domino;

public class ViewColumn extends Base {

    private static final java.util.List<String> FORMATS = java.util.Arrays.asList("date", "time", "datetime", "todaytime");

    private final DataFile.Design design;

    ViewColumn(DataFile.Design design) {
        this.design = design;
    }

    public String getTitle() throws NotesException {
        return design.attr("title", "");
    }

    public int getWidth() throws NotesException {
        return Integer.parseInt(design.attr("width", "10"));
    }

    public boolean isHidden() throws NotesException {
        return design.flag("hidden");
    }

    public boolean isResponse() throws NotesException {
        return design.flag("response");
    }

    public boolean isCategory() throws NotesException {
        return design.flag("category");
    }

    public boolean isIcon() throws NotesException {
        return design.flag("icon");
    }

    public boolean isShowTwistie() throws NotesException {
        return design.flag("twistie");
    }

    public boolean isSorted() throws NotesException {
        return isCategory() || design.attrs.containsKey("sort");
    }

    public boolean isSortDescending() throws NotesException {
        return design.attr("sort", "").equals("descending");
    }

    /** True when the view may be resorted on this column ascending (resort "ascending" or "both"). */
    public boolean isResortAscending() throws NotesException {
        return design.attr("resort", "").matches("ascending|both");
    }

    public boolean isResortDescending() throws NotesException {
        return design.attr("resort", "").matches("descending|both");
    }

    /** True unless the value is just one item name. */
    public boolean isFormula() throws NotesException {
        return !getFormula().matches("[A-Za-z_$][A-Za-z0-9_$]*");
    }

    public String getFormula() throws NotesException {
        return design.attr("value", "");
    }

    /** 0 date, 1 time, 2 date and time, 3 today's date and time. */
    public int getTimeDateFmt() throws NotesException {
        int format = FORMATS.indexOf(design.attr("datetimeformat", "datetime"));
        return format < 0 ? 2 : format;
    }

    public int getNumberFormat() throws NotesException {
        return Integer.parseInt(design.attr("numberformat", "0"));
    }

    public int getNumberAttrib() throws NotesException {
        return Integer.parseInt(design.attr("numberattrib", "0"));
    }

    public int getNumberDigits() throws NotesException {
        return Integer.parseInt(design.attr("digits", "0"));
    }
}
