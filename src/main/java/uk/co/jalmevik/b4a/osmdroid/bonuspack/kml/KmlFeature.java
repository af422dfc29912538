/*
 * Generic B4A wrapper that exposes read-only getters over the public fields of an osmdroid bonus
 * pack KmlFeature, and subclasses narrow the wrapped type. Every getter reads the wrapped object
 * directly, so one must be set through the constructor or setObject before any call.
 */
package uk.co.jalmevik.b4a.osmdroid.bonuspack.kml;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.HashMap;

import uk.co.jalmevik.b4a.osmdroid.util.BoundingBox;

@BA.Hide
public class KmlFeature<T extends org.osmdroid.bonuspack.kml.KmlFeature> extends AbsObjectWrapper<T>
{
	/**
	 * Leaves no wrapped object; set one before calling any getter.
	 */
	public KmlFeature()
	{
	}

	public KmlFeature(T kmlFeature) 
	{
		setObject(kmlFeature);
	}
	
	public BoundingBox GetBoundingBox()
	{
		BoundingBox b4aBoundingBox = new BoundingBox();
		b4aBoundingBox.setObject(getObject().mBB);
		return b4aBoundingBox;
	}
	
	public String GetDescription()
	{
		return getObject().mDescription;
	}
	
	public Map GetExtendedData()
	{
		// Copies the extended data into a new B4A Map, and a null mExtendedData yields an empty
		// map rather than null.
		Map b4aMap = new Map();
		b4aMap.Initialize();
		HashMap<String, String> androidMap = getObject().mExtendedData;
		if (androidMap != null) {
			for (java.util.Map.Entry<String, String> entry : androidMap.entrySet()) {
				b4aMap.Put(entry.getKey(), entry.getValue());
			   }
		}
		return b4aMap;
	}
	
	public String GetId()
	{
		return getObject().mId;
	}
	
	public String GetName()
	{
		return getObject().mName;
	}
	
	public boolean GetOpen()
	{
		return getObject().mOpen;
	}
	
	public String GetStyle()
	{
		return getObject().mStyle;
	}
	
	public boolean GetVisibility()
	{
		return getObject().mVisibility;
	}
}
