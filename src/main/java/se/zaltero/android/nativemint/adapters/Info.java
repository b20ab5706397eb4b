/*
 * Holds one info page row as five strings fixed at construction; four of them can be read back
 * through getters, and nothing in the class changes them afterwards.
 */
package se.zaltero.android.nativemint.adapters;

/** An info page row. */
public class Info {

    private String id;
    private String title;
    /**
     * The sort key is kept as text, so ordering rows by it compares strings unless a caller parses
     * it first.
     */
    private String sorting;
    private String documentLink;
    private String content;

    public Info(String id, String title, String sorting, String documentLink, String content) {
        this.id = id;
        this.title = title;
        this.sorting = sorting;
        this.documentLink = documentLink;
        this.content = content;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getSorting() { return sorting; }
    public String getContent() { return content; }
}
