/*
 * Holds one conversation message together with its sender's name, company and picture URL, all
 * fixed at construction and read through getters. It implements Serializable, and every field is a
 * String, so a whole message can pass through Java serialization.
 */
package se.zaltero.android.nativemint.adapters;

import java.io.Serializable;

/** A message of a conversation. */
public class Message implements Serializable {

    /**
     * Explicit stream version: keeping it fixed lets serialized messages still load after
     * compatible field changes, while changing it makes streams written before refuse to load.
     */
    private static final long serialVersionUID = 1L;

    private String messageID;
    private String fromID;
    private String toID;
    private String message;
    private String time;
    /**
     * Sender details travel with each message, so a row can show who wrote it from the message
     * alone.
     */
    private String fromName;
    private String fromNameLast;
    private String fromCompany;
    private String fromImageURL;

    public Message(String messageID, String fromID, String toID, String message, String time, String fromName, String fromNameLast, String fromCompany, String fromImageURL) {
        this.messageID = messageID;
        this.fromID = fromID;
        this.toID = toID;
        this.message = message;
        this.time = time;
        this.fromName = fromName;
        this.fromNameLast = fromNameLast;
        this.fromCompany = fromCompany;
        this.fromImageURL = fromImageURL;
    }

    public String getMessageID() { return messageID; }
    public String getFromID() { return fromID; }
    public String getToID() { return toID; }
    public String getMessage() { return message; }
    public String getTime() { return time; }
    public String getFromName() { return fromName; }
    public String getFromNameLast() { return fromNameLast; }
    public String getFromCompany() { return fromCompany; }
    public String getFromImageURL() { return fromImageURL; }
}
