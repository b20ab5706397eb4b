package se.zaltero.android.nativemint.adapters;

/** A project of the lobby, read from the lobby XML. */
public class LobbyProjectItem {

    public String name;
    public String id;
    public String icon;

    public LobbyProjectItem() {
    }
}
