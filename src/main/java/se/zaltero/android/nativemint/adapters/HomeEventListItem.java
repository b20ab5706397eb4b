package se.zaltero.android.nativemint.adapters;

/** A row of the home list and the right menu: an event, a separator, a message, note or notification, or a shortcut. */
public class HomeEventListItem {

    public enum Type {
        // Adapter_Menu_Right picks its row layout by these values: 0 section header, 1 message,
        // 2 session note, 3 user note, 4 notification, 5 my agenda, 6 my contacts.
        SEPARATOR(0), MESSAGE(1), EVENTNOTE(2), USERNOTE(3), NOTIFICATION(4), MYAGENDA(5), MYCONTACTS(6), EVENT(7);

        private final int value;

        Type(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    private String imageURL, header, time, content, location, fromID;
    private Type type;
    private String category, startTime, endTime;
    private boolean hasNote, isAddedToFavorite;

    public HomeEventListItem(String imageURL, String header, String time, String content,
            String location, String fromID, Type type) {
        this.imageURL = imageURL;
        this.header = header;
        this.time = time;
        this.content = content;
        this.location = location;
        this.fromID = fromID;
        this.type = type;
    }

    public String getImageURL() { return imageURL; }
    public String getHeader() { return header; }
    public String getTime() { return time; }
    public String getContent() { return content; }
    public String getLocation() { return location; }
    public String getFromID() { return fromID; }
    public int getType() { return type.getValue(); }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public boolean getHasNote() { return hasNote; }
    public void setHasNote(boolean hasNote) { this.hasNote = hasNote; }
    public boolean getIsAddedToFavorite() { return isAddedToFavorite; }
    public void setIsAddedToFavorite(boolean isAddedToFavorite) { this.isAddedToFavorite = isAddedToFavorite; }
}
