/*
 * Replacement for osmdroid's bonus pack (not served by the registry): a KML feature with the
 * fields that the library reads.
 */
package org.osmdroid.bonuspack.kml;

import java.util.HashMap;

import org.osmdroid.util.BoundingBoxE6;

public class KmlFeature {
	public String mId;
	public String mName;
	public String mDescription;
	public boolean mVisibility = true;
	public boolean mOpen = true;
	public String mStyle;
	public HashMap<String, String> mExtendedData;
	/** The box around the feature; null while it has none. */
	public BoundingBoxE6 mBB;
}
