/*
 * Replacement for osmdroid's bonus pack (not served by the registry): the MapQuest road manager.
 * The API key is kept; the road is computed as RoadManager says.
 */
package org.osmdroid.bonuspack.routing;

public class MapQuestRoadManager extends RoadManager {
	protected final String mApiKey;

	public MapQuestRoadManager(String apiKey) {
		mApiKey = apiKey;
	}
}
