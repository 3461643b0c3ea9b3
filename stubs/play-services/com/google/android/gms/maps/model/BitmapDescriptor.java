// Stand-in for Google Maps' BitmapDescriptor (a map renderer, not rebuilt here): a marker's image,
// which draws nothing here.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
