/*
 * Replacement for osmdroid's bonus pack (not served by the registry): a KML folder whose box
 * covers the boxes of its items.
 */
package org.osmdroid.bonuspack.kml;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBoxE6;

public class KmlFolder extends KmlFeature {
	public ArrayList<KmlFeature> mItems = new ArrayList<KmlFeature>();

	public void add(KmlFeature item) {
		mItems.add(item);
		updateBoundingBox();
	}

	public KmlFeature removeItem(int index) {
		KmlFeature removed = mItems.remove(index);
		updateBoundingBox();
		return removed;
	}

	private void updateBoundingBox() {
		mBB = null;
		for (KmlFeature item : mItems) {
			if (item.mBB == null) {
				continue;
			}
			if (mBB == null) {
				mBB = item.mBB;
			} else {
				mBB = new BoundingBoxE6(Math.max(mBB.getLatNorthE6(), item.mBB.getLatNorthE6()),
						Math.max(mBB.getLonEastE6(), item.mBB.getLonEastE6()),
						Math.min(mBB.getLatSouthE6(), item.mBB.getLatSouthE6()),
						Math.min(mBB.getLonWestE6(), item.mBB.getLonWestE6()));
			}
		}
	}
}
