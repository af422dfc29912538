/*
 * Wraps an osmdroid bonus pack KmlDocument for B4A; Initialize creates the empty document that the
 * wrapper holds.
 */
package uk.co.jalmevik.b4a.osmdroid.bonuspack.kml;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@BA.ShortName("OSMDroid_KmlDocument")
public class KmlDocument extends AbsObjectWrapper<org.osmdroid.bonuspack.kml.KmlDocument>
{
	public void Initialize()
	{
		setObject(new org.osmdroid.bonuspack.kml.KmlDocument());
	}
}
