/*
 * Holds the messages between two people under one conversation ID, kept in the order they are
 * added.
 */
package se.zaltero.android.nativemint.adapters;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class Conversation implements Serializable {

    private static final long serialVersionUID = 4929658788574120748L;

    private String conversationID;
    private String person1ID;
    private String person2ID;
    /**
     * A copy-on-write list. getMessages hands out this live list, and a loop over it while
     * messages are added reads a snapshot instead of throwing.
     */
    private CopyOnWriteArrayList<Message> messages;

    public Conversation(String conversationID, String person1ID, String person2ID) {
        this.conversationID = conversationID;
        this.person1ID = person1ID;
        this.person2ID = person2ID;
        this.messages = new CopyOnWriteArrayList<Message>();
    }

    public CopyOnWriteArrayList<Message> getMessages() {
        return messages;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getPerson1ID() {
        return person1ID;
    }

    public String getPerson2ID() {
        return person2ID;
    }
}
