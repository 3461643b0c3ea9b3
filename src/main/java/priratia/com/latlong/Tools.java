/*
 * Menu screen whose buttons open the distance-and-heading calculator, the tracking screen, or a
 * store search page in a browser, while back finishes it. Each tap builds an explicit intent to
 * another activity of this app, except the store link, which goes through goToUrl.
 */
package priratia.com.latlong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Tools extends Activity {
	Button backB, distHeadB, trackingB, moreAppsB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);

		distHeadB = (Button) findViewById(R.id.distHeadB);
		trackingB = (Button) findViewById(R.id.trackingB);
		moreAppsB = (Button) findViewById(R.id.moreAppsB);
		backB = (Button) findViewById(R.id.backToolsB);

		distHeadB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent distHeadIntent = new Intent(getApplicationContext(),
						DistHeadCalc.class);
				startActivity(distHeadIntent);
			}
		});

		trackingB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent trackingIntent = new Intent(getApplicationContext(),
						Tracking.class);
				startActivity(trackingIntent);
			}
		});

		moreAppsB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToUrl("https://play.google.com/store/search?q=sampledev");
			}
		});

		backB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	/**
	 * Sends an ACTION_VIEW intent for the parsed URI, so whichever installed app handles web links
	 * opens it; with no such app, startActivity throws ActivityNotFoundException.
	 */
	public void goToUrl(String url) {
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

	public void closeActivity() {
		this.finish();
	}
}
