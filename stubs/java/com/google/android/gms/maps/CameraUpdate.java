// Stand-in for Google Play services maps: a camera move, applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition to;

    CameraUpdate(CameraPosition to) {
        this.to = to;
    }
}
