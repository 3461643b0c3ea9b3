/*
 * Records a walked path: a timer samples the shared position every four seconds on the UI thread,
 * adds the great-circle step from the previous sample to a running distance, and recomputes the
 * straight-line displacement from the first sample. Each step is drawn as a map segment and the
 * camera follows the newest point. Start/stop toggles the timer, reset clears the totals and the
 * map, and the unit flags in SettingsValues pick metres or feet and kilometres or miles for
 * display. The position itself is written elsewhere; this screen only reads it.
 */
package priratia.com.latlong;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class Tracking extends FragmentActivity {
	GoogleMap googleMap;
	Timer updateTimer;
	TextView latTV, longTV, altTV, distanceTV, displacementTV;
	Button startStopB, resetB, backB;
	/**
	 * lat1/long1 hold the previous sample, lat2/long2 the current one, and
	 * originalLat/originalLong the first sample after a start or reset; distance and displacement
	 * are in km.
	 */
	double lat1, lat2, long1, long2, lat, longi, alt, distance, displacement,
			originalLat, originalLong;
	/**
	 * calculate is true while sampling runs; firstRun makes the next update take its sample as the
	 * new origin instead of adding a step.
	 */
	boolean calculate = false, firstRun = true;
	DecimalFormat oneDP = new DecimalFormat("0.0");
	DecimalFormat twoDP = new DecimalFormat("0.00");
	DecimalFormat threeDP = new DecimalFormat("0.000");
	DecimalFormat fiveDP = new DecimalFormat("0.00000");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracking);

		AdView adView = (AdView) this.findViewById(R.id.adViewTracking);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapFragmentTracking);
		// getMap returns null when the map is not available; tracking then runs without it.
		googleMap = mapFrag.getMap();
		if (googleMap != null) googleMap.setMyLocationEnabled(true);

		latTV = (TextView) findViewById(R.id.latTracking);
		longTV = (TextView) findViewById(R.id.longTracking);
		altTV = (TextView) findViewById(R.id.altTracking);
		distanceTV = (TextView) findViewById(R.id.distanceTracking);
		displacementTV = (TextView) findViewById(R.id.displacementTracking);
		startStopB = (Button) findViewById(R.id.startStopB);
		resetB = (Button) findViewById(R.id.reset);
		backB = (Button) findViewById(R.id.backTracking);

		// Fills the labels once so they show the current position before sampling starts.
		updateValues();
		updateTimer = new Timer();

		startStopB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!calculate) {
					calculate = true;
					startStopB.setText(R.string.stop);
					// Rate 4000 ms with no initial delay, so the first sample is taken at once.
					// The task runs on the timer's thread and posts to the UI thread because it
					// touches views and the map.
					updateTimer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateValues();
									// Samples are skipped while either coordinate is exactly zero.
									if (SettingsValues.latLong[0] != 0
											&& SettingsValues.latLong[1] != 0)
										update();
								}
							});
						}
					}, 0, 4000);
				} else {
					calculate = false;
					startStopB.setText(R.string.start);
					// A cancelled Timer throws IllegalStateException if scheduled again, so a
					// fresh one is kept ready for the next start. Stopping keeps the totals and
					// origin, so a restart continues the same path.
					updateTimer.cancel();
					updateTimer = new Timer();
				}
			}
		});

		resetB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancels any running schedule, replaces the timer, clears drawn segments and
				// totals, and sets firstRun so the next start picks a new origin.
				updateTimer.cancel();
				updateTimer = new Timer();
				startStopB.setText(R.string.start);
				if (googleMap != null) googleMap.clear();
				distance = 0;
				displacement = 0;
				updateValues();
				calculate = false;
				firstRun = true;
			}
		});

		backB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ai = cm.getActiveNetworkInfo();
		return ai != null;
	}

	/**
	 * Does nothing unless sampling is on. The first call only records the origin; each later call
	 * adds one step, from the previous sample to the current, and then moves the previous sample
	 * forward.
	 */
	public void update() {
		if (calculate) {
			updateValues();
			if (firstRun) {
				lat1 = lat;
				long1 = longi;
				originalLat = lat;
				originalLong = longi;
			}
			if (!firstRun) {
				lat2 = lat;
				long2 = longi;
				distance += getDistance(Math.toRadians(lat1),
						Math.toRadians(long1), Math.toRadians(lat2),
						Math.toRadians(long2));
				displacement = getDistance(Math.toRadians(originalLat),
						Math.toRadians(originalLong), Math.toRadians(lat2),
						Math.toRadians(long2));
				// Zoom shrinks as the path grows. For example, 0.5 km gives log10(500) ≈ 2.7,
				// truncated to 2, so the zoom is 15. No path yet, as when standing still, gives 17.
				int zoom = distance > 0 ? -(int) Math.log10(distance * 1000) + 17 : 17;
				drawLine(lat1, long1, lat2, long2, zoom);
				lat1 = lat;
				long1 = longi;
			}
			firstRun = false;
		}
	}

	public void drawLine(double lat1, double long1, double lat2, double long2,
			int zoom) {
		// Without a map, totals still update but nothing is drawn.
		if (googleMap == null) return;
		googleMap.addPolyline((new PolylineOptions())
				.add(new LatLng(lat1, long1), new LatLng(lat2, long2))
				.width(5).color(Color.rgb(63, 155, 255)));
		CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(
				new LatLng(lat2, long2), zoom);
		googleMap.animateCamera(yourLocation);
	}

	public void updateValues() {
		lat = SettingsValues.latLong[0];
		longi = SettingsValues.latLong[1];
		alt = SettingsValues.altitude;

		latTV.setText(fiveDP.format(lat));
		longTV.setText(fiveDP.format(longi));
		// Only one flag of each pair is expected to be true; if neither is, the label keeps its
		// previous text. 100 m shows as 328.0ft.
		if (SettingsValues.settingsValues[4])
			altTV.setText(twoDP.format(alt) + "m");
		if (SettingsValues.settingsValues[5])
			altTV.setText(oneDP.format(alt * 3.28) + "ft");
		if (SettingsValues.settingsValues[6]) {
			distanceTV.setText("Distance: " + threeDP.format(distance) + "km");
			displacementTV.setText("Displacement: "
					+ threeDP.format(displacement) + "km");
		}
		// 10 km shows as 6.210mi.
		if (SettingsValues.settingsValues[7]) {
			distanceTV.setText("Distance: "
					+ threeDP.format(distance * 0.621) + "mi");
			displacementTV.setText("Displacement: "
					+ threeDP.format(displacement * 0.621) + "mi");
		}
	}

	// Haversine great-circle distance in km; arguments are in radians
	public double getDistance(double lat1, double long1, double lat2,
			double long2) {
		// a is the squared half-chord between the points and c the central angle; 6372 km is the
		// earth radius used. One degree of latitude along a meridian, 0.017453 rad, gives about
		// 111.2 km.
		double dlat = lat2 - lat1;
		double dlong = long2 - long1;
		double a = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.pow(Math.sin(dlong / 2), 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return 6372 * c;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the sampling, which would otherwise outlive the screen.
		updateTimer.cancel();
	}

	public void closeActivity() {
		this.finish();
	}
}
