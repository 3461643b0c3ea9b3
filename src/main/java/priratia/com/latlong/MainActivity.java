/*
 * Shows the device's position, altitude, and distance and direction to a stored home point,
 * refreshing once a second and on each location or compass event. onCreate loads ten settings
 * lines from a text file on external storage into SettingsValues. On first run it creates that
 * file with defaults and shows a tips dialog, then starts a repeating timer. The two location
 * listeners compute the great-circle distance and initial bearing to home, copy the position into
 * SettingsValues and call displayLocationInfo. displayLocationInfo formats each value by whichever
 * flag is set in its settings group. A pressure listener adds the barometric altitude change since
 * the last GPS update.
 */
package priratia.com.latlong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements SensorEventListener{

    //Settings file and its readers/writers
    File settingsF;
    BufferedReader settingsBR;
    FileInputStream settingsFIS;
    FileOutputStream settingsFOS;
    OutputStreamWriter settingsOSW;

    //Initialise variables for location and display info
    double lat, longi, distFrHome, bearingX, bearingY, haversineA, bearingFrHome, bearingFrN, alt, baroAlt;
    /**
     * pressure is the latest barometer reading; pressureCurrentAlt is the reading captured at the
     * last GPS update and acts as the zero point for baroAlt.
     */
    double pressure, pressureCurrentAlt;
    LocationManager lm;
    LocationListener llGPS;
    LocationListener llNetwork;
    /**
     * These strings are assigned only inside the branch matching a true settings flag, so they
     * keep their last value when no flag in a group is true.
     */
    String latS, longS, distFrHomeS1, distFrHomeS2, distUnitsS, altS;

    //Initialise decimal forms of variables and views
    DecimalFormat oneDP = new DecimalFormat ("0.0");
    DecimalFormat twoDP = new DecimalFormat ("0.00");
    DecimalFormat fiveDP = new DecimalFormat("0.00000");
    TextView latTV, longTV, distFrHomeKTV, distFrHomeTV, distUnitsTV, altTV;
    ImageView distFrHomeIV;
    SensorManager mSensorManager;
    SensorEventListener pressureSensorListener;
    Sensor mCompass, presS;
    Button toolsB, settingsB;
    /**
     * Background timer that drives the once-a-second refresh; onDestroy cancels it.
     */
    Timer updateTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Load the banner ad
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Settings stuff
        try{
            // The path is fixed, so the same file is found again on every launch.
            settingsF = new File(Environment.getExternalStorageDirectory().getPath(), "zbzlvlv_setting.txt");

            if(!settingsF.exists()){

                // Reaching here means the file did not exist, so the defaults are written and the
                // tips dialog appears only in this case.
                settingsF.createNewFile();

                settingsFOS = new FileOutputStream(settingsF);
                settingsOSW = new OutputStreamWriter(settingsFOS);

                //Automatically saves default settings if file was not found
                settingsOSW.append("true\n");
                settingsOSW.append("false\n");
                settingsOSW.append("false\n");
                settingsOSW.append("false\n");
                settingsOSW.append("true\n");
                settingsOSW.append("false\n");
                settingsOSW.append("true\n");
                settingsOSW.append("false\n");
                settingsOSW.append("0\n");
                settingsOSW.append("0");
                // Closing the writer flushes its buffered text into the file before the file is
                // read back below.
                settingsOSW.close();
                settingsFOS.close();


                LayoutInflater li = LayoutInflater.from(this);
                View promptsView = li.inflate(R.layout.tips, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // set tips layout to alertdialog builder
                alertDialogBuilder.setView(promptsView); //Inflate the prompt's view into an actual dialog

                // Not cancelable, so the tips can only be dismissed with OK; the empty handler
                // just lets that button close the dialog.
                alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });

                // show alert
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // The button is fetched only after show(), since the dialog creates its buttons
                // when shown; the null check covers a dialog without one.
                final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                if(positiveButton != null) {
                    positiveButton.setBackgroundColor(Color.rgb(75, 165, 255));

                    positiveButton.setTextColor(Color.rgb(235, 245, 255));
                }
            }


            // A separate check rather than an else, so a file created just above is read back in
            // the same pass.
            if(settingsF.exists()){
                //Readbuffers are initialised
                settingsFIS = new FileInputStream(settingsF);
                settingsBR = new BufferedReader(new InputStreamReader(settingsFIS));

                String[] currentStrings = new String[10];

                //Reads setting file and passes values to arrays
                int lineTracker = 0;
                String currentString = settingsBR.readLine();
                // Stops at ten lines or end of file; extra lines are ignored and missing ones stay
                // null.
                while((currentString != null) && (lineTracker<10)){
                    currentStrings[lineTracker] = currentString;
                    lineTracker++;
                    currentString = settingsBR.readLine();
                }
                settingsBR.close();
                settingsFIS.close();

                // Boolean.valueOf yields true only for "true", ignoring case, so a null or any
                // other text reads as false.
                for(int i = 0; i<8; i++){
                    SettingsValues.settingsValues[i] = Boolean.valueOf(currentStrings[i]);
                }
                // Double.valueOf throws on a null or non-numeric line, e.g. in a file with only
                // eight lines; the catch then shows the message and leaves the remaining home
                // entries unchanged.
                for(int i = 0; i<2; i++){
                    SettingsValues.latLongHome[i] = Double.valueOf(currentStrings[i+8]);
                }
            }

        }catch(Exception e){
            // Any failure, from creating the file to parsing it, only shows a toast; setup of
            // location, sensors and buttons still continues below.
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        //Code for displaying GPS info and stuff
        lm = (LocationManager)getSystemService(LOCATION_SERVICE);
        // One listener object per provider lets checkLocation remove the network one without
        // touching GPS.
        llGPS = new longLatGListener();
        llNetwork = new longLatNListener();

        latTV = (TextView)findViewById(R.id.latitudeV);
        longTV = (TextView)findViewById(R.id.longitudeV);
        altTV = (TextView)findViewById(R.id.altitudeV);
        distFrHomeIV = (ImageView)findViewById(R.id.homePointer);
        distFrHomeKTV = (TextView)findViewById(R.id.distanceKV);
        distFrHomeTV = (TextView)findViewById(R.id.distanceV);
        distUnitsTV = (TextView)findViewById(R.id.distUnitL);

        toolsB = (Button)findViewById(R.id.toolsB);
        settingsB = (Button)findViewById(R.id.settingsB);


        updateTimer = new Timer();

        // Starts at once, then repeats every 1000 ms. TimerTask runs on a background thread, so
        // the work is posted to the UI thread, where views may be changed. Calling checkLocation
        // here also picks up a provider being switched on or off within a second.
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayLocationInfo();
                        checkLocation();
                    }
                });
            }
        }, 0, 1000);

        distFrHomeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // TYPE_ORIENTATION reports azimuth in degrees in values[0], which onSensorChanged takes as
        // the heading; it is registered in onResume, not here.
        mCompass = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        presS = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        pressureSensorListener = new pressureListener();
        // The pressure listener stays registered across onPause, until onDestroy; only the compass
        // listener (this) is unregistered there.
        mSensorManager.registerListener(pressureSensorListener, presS, SensorManager.SENSOR_DELAY_UI);

        toolsB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toolsIntent = new Intent(getApplicationContext(), Tools.class);

                startActivity(toolsIntent);
            }
        });

        settingsB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(getApplicationContext(), Settings.class);

                startActivity(settingsIntent);
            }
        });
    }

    /**
     * GPS is preferred. The network listener is registered only while GPS is off, and is removed
     * once GPS is on. Registering the same listener again replaces its earlier request rather than
     * adding a second one.
     */
    public void checkLocation(){
        //Requests location updates from GPS, otherwise from the network
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, llGPS);
            lm.removeUpdates(llNetwork);

        } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){

            // If neither provider is enabled nothing is requested, and any listener already
            // registered stays registered.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, llNetwork);
        }
    }




    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Get the value of sensor on change and update views
        bearingFrN = event.values[0];
        displayLocationInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        //Stop listening to the compass

    }


    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mCompass, SensorManager.SENSOR_DELAY_NORMAL);
        //Listen to the compass
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, the location updates and the barometer, which would otherwise outlive
        // the screen.
        updateTimer.cancel();
        lm.removeUpdates(llGPS);
        lm.removeUpdates(llNetwork);
        mSensorManager.unregisterListener(pressureSensorListener);
    }

    /**
     * Called on every GPS update: the current barometer reading becomes the new zero and baroAlt
     * is cleared, so the shown altitude is GPS altitude plus the pressure change since that
     * update.
     */
    public void updateReferenceAlt(){
        pressureCurrentAlt = pressure;
        baroAlt = 0;
    }

    public void displayLocationInfo(){

        // Only the first true flag among indices 0–3 takes effect. In radians, latitude 45 becomes
        // 45/180·π and is shown as 0.78540.
        if(SettingsValues.settingsValues[0]){
            latS = fiveDP.format(lat)+"°";
            longS = fiveDP.format(longi)+"°";

        }else if(SettingsValues.settingsValues[1]){
            latS = fiveDP.format(lat/180*Math.PI);
            longS = fiveDP.format(longi/180*Math.PI);

        }else if(SettingsValues.settingsValues[2]){
            latS = toDMS(lat);
            longS = toDMS(longi);

        }else if(SettingsValues.settingsValues[3]){
            latS = toNorthing();
            longS = toEasting();
        }

        if(SettingsValues.settingsValues[4]){
            // alt stays 0 until the first GPS update, so 0 also means no reading yet; the text
            // reads "Requires GPS" until then or while GPS is off.
            if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)&&alt!=0){
                altS = twoDP.format(alt+baroAlt)+"m";
            }else{
                altS = "Requires GPS";
            }
        }else if(SettingsValues.settingsValues[5]){
            if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)&&alt!=0){
                // Multiplying by 3.28 gives feet, e.g. 100 m shows as 328.00ft.
                altS = twoDP.format((alt+baroAlt)*3.28)+"ft";
            }else{
                altS = "Requires GPS";
            }
        }

        if(SettingsValues.settingsValues[6]){
            // Metres are split into whole kilometres and a three-digit remainder for two separate
            // views: 12345.6 m gives "12" and ".345".
            distFrHomeS1 = ""+(int)(distFrHome/1000);
            distFrHomeS2 = "."+String.format("%03d",(int)(distFrHome-(int)(distFrHome/1000)*1000));
            distUnitsS = "km from home";
        }else if(SettingsValues.settingsValues[7]){
            // The distance is scaled by 0.621 before the same split: 12345.6 becomes 7666.6, shown
            // as "7" and ".666".
            double distFrHomeMi = distFrHome*0.621;
            distFrHomeS1 = ""+(int)(distFrHomeMi/1000);
            distFrHomeS2 = "."+String.format("%03d",(int)(distFrHomeMi-(int)(distFrHomeMi/1000)*1000));
            distUnitsS = "mi from home";
        }

        // The pivot sits at the view's centre so the arrow turns in place.
        distFrHomeIV.setPivotX(distFrHomeIV.getWidth() / 2);
        distFrHomeIV.setPivotY(distFrHomeIV.getHeight() / 2);

        // Subtracting the compass heading from the bearing to home gives the direction of home
        // relative to the device. With home at 90° and the device facing 30°, the arrow turns 60°.
        distFrHomeIV.setRotation((float)(bearingFrHome-bearingFrN));
        latTV.setText(latS);
        longTV.setText(longS);
        altTV.setText(altS);
        distFrHomeKTV.setText(distFrHomeS1);
        distFrHomeTV.setText(distFrHomeS2);
        distUnitsTV.setText(distUnitsS);
    }

    public String toDMS(double decimalDegrees){

        // Each part is truncated toward zero. For 51.5: degrees 51, minutes 30, seconds
        // (int)(0.5·3600) − 30·60 = 0, giving 51° 30' 0".
        int dmsDegrees = (int)decimalDegrees;
        int dmsMinutes = (int)((decimalDegrees-dmsDegrees)*60);
        int dmsSeconds = (int)((decimalDegrees-dmsDegrees-dmsMinutes/60)*3600)-dmsMinutes*60;

        return dmsDegrees+"° "+dmsMinutes+"' "+dmsSeconds+"\"";
    }

    public String toEasting(){

        // Zones count 6° bands eastward from −180: longitude −0.1 gives 1 + (int)(179.9/6) = 30.
        int zone = 1+(int)((180+longi)/6);

        // Picks the nearest meridian of the form 6k+3: for −0.1, round(−3.1/6) = −1, giving −3.
        int centralMeridian = (int)(6 * Math.round((longi-3)/6))+3;

        // 111319 m per degree of longitude at the equator, scaled by cos(lat). 500000 is the false
        // easting.
        int Easting = 500000+(int)((longi-centralMeridian)*Math.cos(Math.toRadians(lat))*(111319));

        // Continuing at latitude 51.5: 2.9° × cos 51.5° × 111319 ≈ 200960, so the text is roughly
        // "30 700960m E".
        return zone+" "+Easting+"m E";
    }

    public String toNorthing(){

        // Latitude times 111200, truncated: 51.5 gives 5726800.
        int Northing = (int)(lat * 111200);

        return Northing+"m N";
    }

    /**
     * Writes the outer fields pressure and baroAlt, which displayLocationInfo shows through
     * alt+baroAlt.
     */
    class pressureListener implements SensorEventListener{

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] of a pressure sensor is in hPa. When it equals pressureCurrentAlt the
            // ratio is 1, and the expression gives 288·154 − 44352 = 0.
            pressure = event.values[0];
            //Altitude relative to the pressure at the last GPS fix
            baroAlt = (288/Math.pow(pressure/pressureCurrentAlt, 0.19011406844106465))*154-44352;

        }
    }

    /**
     * Network updates set position, distance and bearing but not alt, so altitude keeps its last
     * GPS value.
     */
    class longLatNListener implements LocationListener{

        //Updates locations coordinates, bearing, distance
        @Override
        public void onLocationChanged(Location location) {

            longi = location.getLongitude();
            lat = location.getLatitude();

            // Haversine term sin²(Δlat/2) + cos lat · cos latHome · sin²(Δlon/2), with home taken
            // from SettingsValues.latLongHome.
            haversineA = Math.pow(Math.sin(Math.toRadians((SettingsValues.latLongHome[0]-lat)/2)),2)+Math.cos(Math.toRadians(lat))*Math.cos(Math.toRadians(SettingsValues.latLongHome[0]))*Math.pow(Math.sin(Math.toRadians((SettingsValues.latLongHome[1]-longi)/2)),2);

            // Converts the haversine term to a great-circle distance in metres; a home one degree
            // of latitude due north gives about 111195 m.
            distFrHome = 12742000*Math.atan2(Math.sqrt(haversineA), Math.sqrt(1-haversineA));

            bearingY = Math.sin(Math.toRadians(SettingsValues.latLongHome[1]-longi)) * Math.cos(Math.toRadians(SettingsValues.latLongHome[0]));
            bearingX = Math.cos(Math.toRadians(lat))*Math.sin(Math.toRadians(SettingsValues.latLongHome[0])) - Math.sin(Math.toRadians(lat))*Math.cos(Math.toRadians(SettingsValues.latLongHome[0]))*Math.cos(Math.toRadians(SettingsValues.latLongHome[1]-longi));
            // Initial bearing to home in degrees, −180 to 180, with 0 as north and 90 as east; the
            // home one degree due north gives 0.
            bearingFrHome = Math.atan2(bearingY, bearingX)/Math.PI*180;

            SettingsValues.latLong[0] = lat;
            SettingsValues.latLong[1] = longi;

            displayLocationInfo();
            // Re-checking the providers after each update keeps the provider choice current
            // between timer ticks.
            checkLocation();
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Any provider change re-runs checkLocation, so turning GPS on drops the network
            // listener.
            checkLocation();
        }

        @Override
        public void onProviderEnabled(String provider) {
            checkLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            checkLocation();
        }
    }

    /**
     * Same computation as the network listener, plus altitude: the Geoid offset for this position
     * is subtracted from the reported altitude.
     */
    class longLatGListener implements LocationListener{

        //Updates locations coordinates, bearing, distance
        @Override
        public void onLocationChanged(Location location) {

            longi = location.getLongitude();
            lat = location.getLatitude();

            alt = location.getAltitude() - Geoid.getOffset(lat, longi);

            // Runs on every update so that baroAlt restarts from 0 against this update's pressure.
            updateReferenceAlt();

            haversineA = Math.pow(Math.sin(Math.toRadians((SettingsValues.latLongHome[0]-lat)/2)),2)+Math.cos(Math.toRadians(lat))*Math.cos(Math.toRadians(SettingsValues.latLongHome[0]))*Math.pow(Math.sin(Math.toRadians((SettingsValues.latLongHome[1]-longi)/2)),2);

            distFrHome = 12742000*Math.atan2(Math.sqrt(haversineA), Math.sqrt(1-haversineA));

            bearingY = Math.sin(Math.toRadians(SettingsValues.latLongHome[1]-longi)) * Math.cos(Math.toRadians(SettingsValues.latLongHome[0]));
            bearingX = Math.cos(Math.toRadians(lat))*Math.sin(Math.toRadians(SettingsValues.latLongHome[0])) - Math.sin(Math.toRadians(lat))*Math.cos(Math.toRadians(SettingsValues.latLongHome[0]))*Math.cos(Math.toRadians(SettingsValues.latLongHome[1]-longi));
            bearingFrHome = Math.atan2(bearingY, bearingX)/Math.PI*180;

            SettingsValues.latLong[0] = lat;
            SettingsValues.latLong[1] = longi;
            SettingsValues.altitude = alt;

            displayLocationInfo();
            checkLocation();
        }

        @Override
        public void onProviderDisabled(String provider) {
            checkLocation();
        }

        @Override
        public void onProviderEnabled(String provider) {
            checkLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            checkLocation();
        }
    }
}
