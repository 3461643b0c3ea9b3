/*
 * Looks up two typed place names with the platform Geocoder, drops a pin for each on the map and
 * shows the great-circle distance and initial heading between them. A click on the calculate
 * button reads both fields and checks for connectivity. It then runs search on each name, passes
 * both points to showSearch, and feeds them to calculateDistance and calculateHeading. The map may
 * be absent, and every map call is guarded so the numbers are still produced without it. The unit
 * is chosen from flags held in SettingsValues.
 */
package priratia.com.latlong;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.List;

public class DistHeadCalc extends FragmentActivity {

    /**
     * latLng1 and latLng2 are overwritten on every successful click and hold the last two geocoded
     * points.
     */
    EditText loc1ET, loc2ET;
    Button calcB,backB;
    LatLng latLng1,latLng2;
    TextView resultsTV;
    GoogleMap googleMap;
    /**
     * Always three decimals with at least one integer digit, e.g. 0.5 becomes "0.500".
     */
    DecimalFormat threeDP=new DecimalFormat("0.000");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call, or those lookups return null.
        setContentView(R.layout.activity_dist_head_calc);
        AdView adView = (AdView)this.findViewById(R.id.adViewDistHead);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        loc1ET=(EditText)findViewById(R.id.loc1);
        loc2ET=(EditText)findViewById(R.id.loc2);
        SupportMapFragment mapFrag=(SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
        // getMap returns null when the map is not available; the calculation then works without
        // it.
        googleMap=mapFrag.getMap();
        if (googleMap!=null) {googleMap.setMyLocationEnabled(true);}
        resultsTV=(TextView)findViewById(R.id.results);
        calcB=(Button)findViewById(R.id.calculate);
        backB=(Button)findViewById(R.id.backCalcB);
        calcB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchText1=loc1ET.getText().toString(),searchText2=loc2ET.getText().toString();
                // Whitespace-only text counts as non-empty here, so it reaches the geocoder and
                // fails there instead.
                if (!searchText1.isEmpty()&&!searchText2.isEmpty()&&isNetworkAvailable()) {
                    // Each search clears the map, so both searches run before either marker is
                    // added; otherwise the first pin would be wiped.
                    latLng1=search(searchText1);
                    latLng2=search(searchText2);
                    showSearch(latLng1);
                    showSearch(latLng2);
                    // A failed lookup yields (0,0), and the figures are then measured against that
                    // point; in miles 111.195 km shows as 69.052 mi.
                    double dist=calculateDistance(latLng1,latLng2);
                    double heading=calculateHeading(latLng1,latLng2);
                    // atan2 gives -180..180, so this maps to 0..360, e.g. -90 becomes 270 (due
                    // west).
                    if (heading<0) {heading+=360;}
                    // Flag 6 selects kilometres and flag 7 selects miles, using a factor of 0.621
                    // per km. If neither flag is set, the previous text stays in resultsTV.
                    if (SettingsValues.settingsValues[6]) {resultsTV.setText("Distance: "+threeDP.format(dist)+"km\nHeading: "+threeDP.format(heading)+"\u00b0");}
                    else if (SettingsValues.settingsValues[7]) {resultsTV.setText("Distance: "+threeDP.format(dist*.621)+"mi\nHeading: "+threeDP.format(heading)+"\u00b0");}
                }
                else{
                    Toast.makeText(getBaseContext(), "You need to enter the locations/You need to be connected to the internet",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        backB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    /**
     * Returns true when the platform reports an active network that is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Converts a place name to its first geocoder match, clearing existing map markers first.
     */
    public LatLng search(String location){
        if (googleMap!=null) {googleMap.clear();}
        LatLng loc;
        List<Address> addressList = null;
        Geocoder geocoder = new Geocoder(getBaseContext());
        try {
            // At most one result is requested; an empty list makes get(0) throw, and that is
            // handled by the catch.
            addressList = geocoder.getFromLocationName(location, 1);
            Address add = addressList.get(0);
            loc= new LatLng(add.getLatitude(), add.getLongitude());
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Invalid address",
                    Toast.LENGTH_LONG).show();
            // Any failure (no match, no service, null list) falls back to (0,0) after the toast.
            loc= new LatLng(0, 0);
        }
        return loc;
    }

    public void showSearch(LatLng latLng){
        MarkerOptions markerOptions=new MarkerOptions();
        markerOptions.position(new LatLng(latLng.latitude, latLng.longitude))
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
        // Without a map the built options are simply discarded.
        if (googleMap==null) {return;}
        googleMap.addMarker(markerOptions);
        // Zoom level 8; the second call's animation interrupts the first, so the camera ends on
        // the second point.
        CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(latLng, 8);
        googleMap.animateCamera(yourLocation);
    }

    // Haversine great-circle distance in km (Earth radius 6371 km)
    public double calculateDistance(LatLng latLngIn1,LatLng latLngIn2) {
        // Example (0,0) to (0,1): dLng ≈ 0.008727 rad, a ≈ 7.615e-5, giving about 111.195 km.
        double dLat = Math.toRadians((latLngIn2.latitude - latLngIn1.latitude) / 2),
                dLng = Math.toRadians(latLngIn2.longitude - latLngIn1.longitude) / 2,
                a = Math.pow(Math.sin(dLat), 2) + Math.cos(Math.toRadians(latLngIn1.latitude))
                        * Math.cos(Math.toRadians(latLngIn2.latitude)) * Math.pow(Math.sin(dLng), 2);
        // The atan2 form of 2·asin(√a) stays accurate for nearly identical and nearly antipodal
        // points.
        return 6371*2*Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    }

    // Initial bearing from the first point to the second, in degrees from -180 to 180
    public double calculateHeading(LatLng latLngIn1,LatLng latLngIn2) {
        // Example (0,0) to (0,1): y = sin 1°, x = 0, so atan2 gives 90 (east); (0,0) to (1,0)
        // gives 0 (north).
        double y = Math.sin(Math.toRadians(latLngIn2.longitude - latLngIn1.longitude)) * Math.cos(Math.toRadians(latLngIn2.latitude)),
                x = Math.cos(Math.toRadians(latLngIn1.latitude)) * Math.sin(Math.toRadians(latLngIn2.latitude)) -
                        Math.sin(Math.toRadians(latLngIn1.latitude)) * Math.cos(Math.toRadians(latLngIn2.latitude)) * Math.cos(Math.toRadians(latLngIn2.longitude - latLngIn1.longitude));
        // Converts radians to degrees by multiplying by 180/π.
        return Math.atan2(y,x)/Math.PI*180;
    }

    /**
     * Bound to the back button; finish ends this activity and drops its state, including the two
     * stored points.
     */
    public void closeActivity(){
        finish();
    }
}
