// Stand-in for Google Play services maps: the stand-in needs no Google Play services, so there is
// nothing to load.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) {
    }
}
