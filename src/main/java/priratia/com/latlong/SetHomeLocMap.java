/*
 * Lets the user pick a home location by address. A search passes the text to Geocoder, keeps the
 * first match in latLng, then pins it and zooms the map to it. Done copies latLng into
 * SettingsValues.latLongHome and finishes; Cancel finishes without touching it. latLng carries the
 * result between the two steps: it is null until a search succeeds and is reset to null when a
 * search fails, which blocks Done.
 */
package priratia.com.latlong;

import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

public class SetHomeLocMap extends FragmentActivity{

    GoogleMap googleMap;
    EditText searchET;
    /**
     * Last successful geocoder result and the only value Done can save.
     */
    LatLng latLng;
    Button cancelB, doneB, searchB;
    DecimalFormat fiveDP = new DecimalFormat("0.00000");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_home_loc_map);

        searchET = (EditText)findViewById(R.id.searchAddressHomeLoc);
        searchB = (Button)findViewById(R.id.searchB);

        SupportMapFragment mapFrag = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        // getMap returns null when the map is not available; the search then works without it.
        googleMap = mapFrag.getMap();
        if(googleMap != null) googleMap.setMyLocationEnabled(true);

        cancelB = (Button)findViewById(R.id.cancelB);
        doneB = (Button)findViewById(R.id.doneB);

        searchB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String location = searchET.getText().toString();

                // Empty text is ignored, so no geocoder call happens and latLng keeps its last
                // result.
                if(!location.isEmpty()) {
                    search(location);
                }
            }
        });

        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        doneB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a searched result and a network connection. The values go into
                // SettingsValues; Settings writes them to the settings file when it comes back.
                if(latLng!=null && isNetworkAvailable()) {
                    SettingsValues.latLongHome[0] = latLng.latitude;
                    SettingsValues.latLongHome[1] = latLng.longitude;

                    // Shown to five decimals, e.g. 51.507351 appears as 51.50735.
                    Toast.makeText(getBaseContext(),"Home location saved as "+fiveDP.format(SettingsValues.latLongHome[0])+", "+fiveDP.format(SettingsValues.latLongHome[1]), Toast.LENGTH_LONG).show();

                    closeActivity();
                }else{
                    // One message covers both cases: no search result and no connection.
                    Toast.makeText(getBaseContext(),"Please find a valid address/Have internet connection", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    private boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts the active network only once it is connected.
        return activeNetworkInfo!=null && activeNetworkInfo.isConnected();
    }
    public void search(String address){
        // Clears the old marker even if the new search fails. latLng is then cleared too, so the
        // old result can't be saved.
        if(googleMap != null) googleMap.clear();

        Geocoder geocoder = new Geocoder(getBaseContext());

        try{
            // Asks for at most one match. An empty result makes get(0) throw, and the geocoder
            // throws IOException when its service can't be reached; both land in the catch below.
            Address homeAddress = geocoder.getFromLocationName(address, 1).get(0);
            latLng = new LatLng(homeAddress.getLatitude(), homeAddress.getLongitude());
            // The first address line, when there is one, comes before the country.
            String properAddress = String.format("%s, %s", homeAddress.getMaxAddressLineIndex() >= 0 ? homeAddress.getAddressLine(0) : "", homeAddress.getCountryName());

            if(googleMap != null) googleMap.addMarker(new MarkerOptions().position(new LatLng(homeAddress.getLatitude(), homeAddress.getLongitude())).draggable(true).title(properAddress).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

            CameraUpdate yourLoc = CameraUpdateFactory.newLatLngZoom(latLng,5);
            if(googleMap != null) googleMap.animateCamera(yourLoc);
        }catch(Exception e){
            e.printStackTrace();
            latLng = null;
            Toast.makeText(getBaseContext(), "Invalid address",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Cancel and a successful Done both end here; finish returns to the previous screen without
     * setting a result.
     */
    public void closeActivity(){
        finish();
    }
}
