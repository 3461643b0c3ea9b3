// Stand-in for the geocoding backend (a server, not rebuilt here): a Robolectric shadow of
// android.location.Geocoder, registered in robolectric.properties, that answers place names from
// the small list in stubs/geocoder/places.csv (name, latitude, longitude, country).
package geocoding;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/geocoder/places.csv"))) {
            String[] place = line.split(",");
            // A null name gives an empty list here, unlike Geocoder, which throws
            // IllegalArgumentException.
            if (found.size() < maxResults && place[0].equalsIgnoreCase(locationName)) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, place[0]);
                address.setLatitude(Double.parseDouble(place[1]));
                address.setLongitude(Double.parseDouble(place[2]));
                address.setCountryName(place[3]);
                found.add(address);
            }
        }
        return found;
    }
}
