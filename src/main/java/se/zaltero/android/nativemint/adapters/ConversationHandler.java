package se.zaltero.android.nativemint.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide holder that groups all stored messages into conversations, regardless of message
 * direction.
 */
public class ConversationHandler {

    private final static String SEP = "---";

    private ArrayList<Conversation> conversations;
    private CopyOnWriteArrayList<Message> allMessages;

    private static ConversationHandler instance = null;

    public static ConversationHandler getInstance() {
        if (instance == null) {
            instance = new ConversationHandler();
        }
        return instance;
    }

    private ConversationHandler() {
        this.conversations = new ArrayList<Conversation>();
        this.allMessages = new CopyOnWriteArrayList<Message>();
    }

    /**
     * Rebuilt from scratch on every call. The same list object is cleared, so lists returned
     * earlier change too.
     */
    private void updateConversations(Context context) {
        this.conversations.clear();
        this.allMessages = new AdapterContentLoader(context).getMessages();

        for (Message m : allMessages) {
            Conversation con = null;

            // Ta fram ett unikt konversations-ID för denna dialog
            String id1 = m.getFromID() + SEP + m.getToID();
            String id2 = m.getToID() + SEP + m.getFromID();

            // Via drift får vi ibland "vända" versioner av konversationer. Detta säkerslälls det kolla efter båda.
            for (Conversation c : conversations) {
                if (c.getConversationID().equals(id1) || c.getConversationID().equals(id2)) {
                    con = c;
                    break;
                }
            }
            if (con == null) {
                con = new Conversation(id1, m.getFromID(), m.getToID());
                conversations.add(con);
            }
            // Lägg till meddelandet
            con.getMessages().add(m);
        }
    }

    /**
     * Returnerar samtliga konversationer som arrayList.
     */
    public ArrayList<Conversation> getAllConversations(Context context) {
        // The returned list is the handler's own list and is rebuilt on the next call.
        updateConversations(context);
        return conversations;
    }

    /**
     * Returnerar konversationen mellan de två prsonerna.
     * OBS: Om person med person1ID *inte* har konversation med person2ID skapas och returneras en ny konversation!
     */
    public Conversation getConversation(Context context, String person1ID, String person2ID) {
        // A conversation created below is only added to the cached list. The next update clears
        // that list and drops it.
        updateConversations(context);

        Conversation con = null;

        // Ta fram ett unikt konversations-ID för denna dialog
        String id1 = person1ID + SEP + person2ID;
        String id2 = person2ID + SEP + person1ID;

        // Via drift får vi ibland "vända" versioner av konversationer. Detta säkerslläls det kolla efter båda.
        for (Conversation c : conversations) {
            if (c.getConversationID().equals(id1) || c.getConversationID().equals(id2)) {
                con = c;
                break;
            }
        }
        if (con == null) {
            // The new id puts person1ID first.
            con = new Conversation(id1, person1ID, person2ID);
            conversations.add(con);
        }
        return con;
    }
}
