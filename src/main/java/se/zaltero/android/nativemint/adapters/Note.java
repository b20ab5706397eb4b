package se.zaltero.android.nativemint.adapters;

/** A note the user wrote on an event or a person (noteParentID), with that person's name. */
public class Note {

    private String id;
    private String noteParentID;
    private String note;
    private String type;
    private String fullName = "";

    public Note(String id, String noteParentID, String note, String type) {
        this.id = id;
        this.noteParentID = noteParentID;
        this.note = note;
        this.type = type;
    }

    public String getId() { return id; }
    public String getNoteParentID() { return noteParentID; }
    public String getNote() { return note; }
    public String getType() { return type; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }

    /** Replaces the note's text with an edited one. */
    public void setNewValue(String note) { this.note = note; }
}
