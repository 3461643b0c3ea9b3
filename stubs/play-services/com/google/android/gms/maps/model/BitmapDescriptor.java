// Stand-in for Google Maps' BitmapDescriptor (a map renderer, not rebuilt here): names a marker's
// image by its drawable resource.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
