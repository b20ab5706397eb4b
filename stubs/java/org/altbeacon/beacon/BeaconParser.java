// Stand-in for the AltBeacon library: a beacon layout ("m:2-3=0215,i:4-19,..."), checked to have
// a matcher and at least one identifier field.
package org.altbeacon.beacon;

public class BeaconParser {
    private String layout;

    public BeaconParser setBeaconLayout(String layout) {
        boolean matcher = false, identifier = false;
        for (String term : layout.split(",")) {
            if (!term.matches("[mipd]:\\d+-\\d+(=[0-9a-fA-F]+)?[lv]?")) throw new IllegalArgumentException("Cannot parse beacon layout term: " + term);
            matcher |= term.startsWith("m:");
            identifier |= term.startsWith("i:");
        }
        if (!matcher || !identifier) throw new IllegalArgumentException("Beacon layout needs a matcher and an identifier: " + layout);
        this.layout = layout;
        return this;
    }

    public String getLayout() {
        return layout;
    }
}
