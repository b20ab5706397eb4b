/*
 * Holds one agenda row as plain strings set once in the constructor; Adapter_Agenda uses the id to
 * tell header rows from events and dayNo to place day headers.
 */
package se.zaltero.android.nativemint.adapters;

/** An agenda event row; a header row has the id "header". */
public class Agenda {

    private String id;
    private String header;
    private String description;
    private String startTime;
    private String endTime;
    private String location;
    /**
     * Header rows built by Adapter_Agenda set interests and categories to "[]" and leave the other
     * text fields empty.
     */
    private String interests;
    private String categories;
    private String category;
    /**
     * In my agenda, a header row is inserted before each row whose dayNo differs from the last day
     * seen; rows with a null dayNo get none.
     */
    private String dayNo;
    private boolean isAutomatch;

    public Agenda(String id, String header, String description, String startTime, String endTime, String location, String interests, String categories, String category, String dayNo, boolean isAutomatch) {
        this.id = id;
        this.header = header;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        this.interests = interests;
        this.categories = categories;
        this.category = category;
        this.dayNo = dayNo;
        this.isAutomatch = isAutomatch;
    }

    public String getId() { return id; }
    public String getHeader() { return header; }
    public String getDescription() { return description; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getLocation() { return location; }
    public String getInterests() { return interests; }
    public String getCategories() { return categories; }
    public String getCategory() { return category; }
    public String getDayNo() { return dayNo; }
}
