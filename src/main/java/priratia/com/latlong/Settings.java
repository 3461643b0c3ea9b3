/*
 * Lets the user pick display units and a home point, mirroring each choice into the shared static
 * arrays of SettingsValues and rewriting a settings text file on external storage. On start it
 * reads up to eight boolean lines from that file into the eight unit slots and checks the matching
 * radio buttons. The listeners are attached only afterwards, so loading does not itself trigger a
 * write. Each group listener clears its slots, sets the chosen one and calls changeSetting, which
 * writes the eight flags followed by the home latitude and longitude. The home point comes from
 * the latest position, from a dialog, or from a map screen.
 */
package priratia.com.latlong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Settings extends Activity {
	RadioGroup latLongRG, altitudeRG, distanceRG, homeLocRG;
	/**
	 * Slot order in each array matches the child order in its group, which the listeners rely on
	 * when they turn a child index into a settings slot.
	 */
	RadioButton[] latLongRBs = new RadioButton[4];
	RadioButton[] altitudeRBs = new RadioButton[2];
	RadioButton[] distanceRBs = new RadioButton[2];
	RadioButton[] homeLocRBs = new RadioButton[3];
	Button backB;
	/**
	 * The activity itself, used to inflate and build the home-coordinates dialog.
	 */
	final Context context = this;
	BufferedReader settingsBR;
	FileInputStream settingsFIS;
	FileOutputStream settingsFOS;
	OutputStreamWriter settingsOSW;
	File settingsF;
	/**
	 * Five decimal places for toasts, so 51.5 shows as 51.50000.
	 */
	DecimalFormat fiveDP = new DecimalFormat("0.00000");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		AdView adView = (AdView) this.findViewById(R.id.adViewSettings);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		latLongRG = (RadioGroup) findViewById(R.id.latNLong);
		altitudeRG = (RadioGroup) findViewById(R.id.alt);
		distanceRG = (RadioGroup) findViewById(R.id.distance);
		homeLocRG = (RadioGroup) findViewById(R.id.homeLocation);

		latLongRBs[0] = (RadioButton) findViewById(R.id.deg);
		latLongRBs[1] = (RadioButton) findViewById(R.id.rad);
		latLongRBs[2] = (RadioButton) findViewById(R.id.dms);
		latLongRBs[3] = (RadioButton) findViewById(R.id.eastingNorthing);
		altitudeRBs[0] = (RadioButton) findViewById(R.id.metres);
		altitudeRBs[1] = (RadioButton) findViewById(R.id.feet);
		distanceRBs[0] = (RadioButton) findViewById(R.id.km);
		distanceRBs[1] = (RadioButton) findViewById(R.id.mile);
		homeLocRBs[0] = (RadioButton) findViewById(R.id.useCurrentLocation);
		homeLocRBs[1] = (RadioButton) findViewById(R.id.useCoords);
		homeLocRBs[2] = (RadioButton) findViewById(R.id.useMap);
		backB = (Button) findViewById(R.id.back);

		try {
			// The File is assigned before the stream is opened, so even when the file is missing
			// and opening throws, changeSetting later has a path to create it at.
			settingsF = new File(Environment.getExternalStorageDirectory()
					.getPath(), "zbzlvlv_setting.txt");
			settingsFIS = new FileInputStream(settingsF);
			settingsBR = new BufferedReader(new InputStreamReader(settingsFIS));

			String currentString;
			// Stops at the end of the file or after eight lines, whichever comes first; any lines
			// after the eighth, such as the home coordinates, are not read here.
			for (int c = 0; (currentString = settingsBR.readLine()) != null
					&& c < 8; c++) {
				// Boolean.valueOf yields true only for the text true in any letter case, so a
				// blank or unexpected line reads as false.
				SettingsValues.settingsValues[c] = Boolean
						.valueOf(currentString);
			}
			settingsBR.close();
			settingsFIS.close();

			// These checks are set before any listener is attached, so they do not call
			// changeSetting.
			latLongRBs[0].setChecked(SettingsValues.settingsValues[0]);
			latLongRBs[1].setChecked(SettingsValues.settingsValues[1]);
			latLongRBs[2].setChecked(SettingsValues.settingsValues[2]);
			latLongRBs[3].setChecked(SettingsValues.settingsValues[3]);
			altitudeRBs[0].setChecked(SettingsValues.settingsValues[4]);
			altitudeRBs[1].setChecked(SettingsValues.settingsValues[5]);
			distanceRBs[0].setChecked(SettingsValues.settingsValues[6]);
			distanceRBs[1].setChecked(SettingsValues.settingsValues[7]);
		} catch (Exception e) {
			// A missing or unreadable file ends up here with its message toasted; the buttons keep
			// their layout defaults and the slots keep whatever they held when reading stopped.
			Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		latLongRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Clears slots 0 to 3 first so only the chosen format stays true.
						for (int c = 0; c < 4; c++) {
							SettingsValues.settingsValues[c] = false;
						}
						// The child index of the checked button is its slot; for example the
						// button with id dms, child 2, sets slot 2.
						SettingsValues.settingsValues[latLongRG
								.indexOfChild(findViewById(checkedId))] = true;
						changeSetting();
					}
				});

		altitudeRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						for (int c = 0; c < 2; c++) {
							SettingsValues.settingsValues[c + 4] = false;
						}
						// Altitude buttons occupy slots 4 and 5, so the index is offset by 4:
						// feet, child 1, sets slot 5.
						SettingsValues.settingsValues[altitudeRG
								.indexOfChild(findViewById(checkedId)) + 4] = true;
						changeSetting();
					}
				});
		
		distanceRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						for (int c = 0; c < 2; c++) {
							SettingsValues.settingsValues[c + 6] = false;
						}
						// Distance buttons occupy slots 6 and 7; mile, child 1, sets slot 7.
						SettingsValues.settingsValues[distanceRG
								.indexOfChild(findViewById(checkedId)) + 6] = true;
						changeSetting();
					}
				});
		homeLocRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Child 0 copies the latest shared position as home straight away, so
						// before any position has been stored the home becomes 0, 0.
						if (homeLocRG.indexOfChild(findViewById(checkedId)) == 0) {
							SettingsValues.latLongHome[0] = SettingsValues.latLong[0];
							SettingsValues.latLongHome[1] = SettingsValues.latLong[1];
							Toast.makeText(
									getBaseContext(),
									"Home location saved as "
											+ fiveDP
													.format(SettingsValues.latLongHome[0])
											+ ", "
											+ fiveDP
													.format(SettingsValues.latLongHome[1]),
									Toast.LENGTH_LONG).show();
						} else if (homeLocRG.indexOfChild(findViewById(checkedId)) == 1) {
							// Child 1 asks for typed coordinates; child 2 opens the map screen.
							showDialogToFillIn();
						} else if (homeLocRG.indexOfChild(findViewById(checkedId)) == 2) {
							Intent mapIntent = new Intent(
									getApplicationContext(), SetHomeLocMap.class);
							startActivity(mapIntent);
						}
						// The dialog and the map screen complete after this call returns. This
						// write therefore saves the previous home values; the dialog's OK handler
						// saves again, and so does onRestart when the map screen closes.
						changeSetting();
					}
				});

		backB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	/**
	 * Truncates the file and rewrites all ten values: eight flag lines as true or false, then home
	 * latitude and longitude as Double text, the last one with no trailing newline. Called by each
	 * listener, by the dialog's OK and by onRestart.
	 */
	public void changeSetting() {
		try {
			settingsFOS = new FileOutputStream(settingsF);
			settingsOSW = new OutputStreamWriter(settingsFOS);
			settingsOSW.write("");
			for (int c = 0; c < 7; c++) {
				settingsOSW.append(SettingsValues.settingsValues[c] + "\n");
			}
			settingsOSW.append(SettingsValues.settingsValues[7] + "\n");
			for (int c = 0; c < 1; c++) {
				settingsOSW.append(SettingsValues.latLongHome[c] + "\n");
			}
			settingsOSW.append(SettingsValues.latLongHome[1] + "");
			settingsOSW.close();
			settingsFOS.close();
		} catch (Exception e) {
			// Write failures, for instance when external storage is unavailable, are only toasted;
			// the in-memory values still hold the change.
			Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Shows a modal prompt for home latitude and longitude; the values are stored only when OK is
	 * pressed and both parse.
	 */
	public void showDialogToFillIn() {
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.set_home_lat_long, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		alertDialogBuilder.setView(promptsView);

		final EditText latInput = (EditText) promptsView
				.findViewById(R.id.homeLatET);
		final EditText longInput = (EditText) promptsView
				.findViewById(R.id.homeLongET);

		// Not cancelable, so the dialog closes only through OK or Cancel; Cancel stores nothing.
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// Both values are parsed before either is stored, so a number that
							// doesn't parse leaves the home unchanged in memory and in the file.
							double homeLat = Double
									.valueOf(latInput.getText().toString());
							SettingsValues.latLongHome[1] = Double
									.valueOf(longInput.getText().toString());
							SettingsValues.latLongHome[0] = homeLat;
							changeSetting();
							Toast.makeText(
									getBaseContext(),
									"Home location saved as "
											+ fiveDP
													.format(SettingsValues.latLongHome[0])
											+ ", "
											+ fiveDP
													.format(SettingsValues.latLongHome[1]),
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							// Double.valueOf throws NumberFormatException on blank or non-numeric
							// text, which lands here.
							Toast.makeText(getBaseContext(),
									"Please enter a number",
									Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

		// The buttons can be fetched only after show, since the dialog creates them then; the null
		// checks let styling be skipped if one is absent.
		Button bP = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (bP != null) {
			bP.setBackgroundColor(Color.rgb(235, 245, 255));
			bP.setTextColor(Color.rgb(63, 155, 255));
		}

		Button bN = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (bN != null) {
			bN.setBackgroundColor(Color.rgb(235, 245, 255));
			bN.setTextColor(Color.rgb(63, 155, 255));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Saves a home that the map screen set while it covered this screen.
		changeSetting();
	}

	public void closeActivity() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
}
