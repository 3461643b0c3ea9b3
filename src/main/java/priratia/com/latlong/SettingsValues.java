/*
 * Static state shared across screens: unit choices, home point, latest position.
 */
package priratia.com.latlong;

public class SettingsValues 
{
	public static boolean[] settingsValues = new boolean[8];
	public static double[] latLongHome = new double[2];
	public static double altitude, latLong[] = new double[2];
}
