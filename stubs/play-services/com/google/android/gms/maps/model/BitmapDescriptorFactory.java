// Stand-in for Google Maps' BitmapDescriptorFactory (a map renderer, not rebuilt here).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
