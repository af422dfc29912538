/*
 * Static conversions between degrees and integer microdegrees, scaling by one million.
 */
package uk.co.jalmevik.b4a.osmdroid;

import anywheresoftware.b4a.BA;

@BA.Hide
public class Helper
{
	private Helper()
	{
	}

	public static double microdegreesToDegrees(int microdegrees)
	{
		return microdegrees / 1E6;
	}
	
	public static int degreesToMicrodegrees(double degrees)
	{
		// The cast truncates toward zero rather than rounding.
		return (int) (degrees * 1E6);	
	}
}
