/*
 * Wraps an osmdroid BoundingBoxE6 for the B4A runtime as OSMDroid_BoundingBox; the no-argument
 * constructor leaves the wrapped object unset.
 */
package uk.co.jalmevik.b4a.osmdroid.util;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import org.osmdroid.util.BoundingBoxE6;

/**
 * Wraps an osmdroid BoundingBoxE6.
 */
@BA.ShortName("OSMDroid_BoundingBox")
public class BoundingBox extends AbsObjectWrapper<BoundingBoxE6> {

	public BoundingBox() {
	}

	public BoundingBox(BoundingBoxE6 boundingBox) {
		setObject(boundingBox);
	}
}
