package priratia.com.latlong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends LaunchSupport {

    @Test
    public void firstLaunchWritesDefaultSettingsAndShowsTips() throws Exception {
        launchMain();

        assertEquals("true\nfalse\nfalse\nfalse\ntrue\nfalse\ntrue\nfalse\n0\n0", readSettings());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
