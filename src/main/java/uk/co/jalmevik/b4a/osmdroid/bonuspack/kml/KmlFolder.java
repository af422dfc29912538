/*
 * Wraps an osmdroid bonus pack KmlFolder for B4A, adding child-item access to the inherited
 * feature getters.
 */
package uk.co.jalmevik.b4a.osmdroid.bonuspack.kml;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

@BA.ShortName("OSMDroid_KmlFolder")
public class KmlFolder extends KmlFeature<org.osmdroid.bonuspack.kml.KmlFolder>
{
	public KmlFolder()
	{
	}
	
	public KmlFolder(org.osmdroid.bonuspack.kml.KmlFolder kmlFolder)
	{
		setObject(kmlFolder);
	}
	
	public void Add(org.osmdroid.bonuspack.kml.KmlFeature kmlFeature)
	{
		getObject().add(kmlFeature);
	}

	public List GetItems()
	{
		// Builds a fresh B4A list that wraps each child in a generic KmlFeature in mItems order,
		// so adding to or removing from the returned list leaves the folder unchanged.
		List b4aList = new List();
		b4aList.Initialize();
		@SuppressWarnings("rawtypes")
		ArrayList<org.osmdroid.bonuspack.kml.KmlFeature> androidArrayList = getObject().mItems;
		for (org.osmdroid.bonuspack.kml.KmlFeature kmlFeature : androidArrayList) {
			b4aList.Add(new KmlFeature<org.osmdroid.bonuspack.kml.KmlFeature>(kmlFeature));
		   }
		return b4aList;
	}
	
	public KmlFeature<org.osmdroid.bonuspack.kml.KmlFeature> Remove(int indexItem)
	{
		// Removes the child at indexItem through removeItem and wraps whatever that call returns.
		return new KmlFeature<org.osmdroid.bonuspack.kml.KmlFeature>(getObject().removeItem(indexItem));
	}
}
