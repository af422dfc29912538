/*
 * Replacement for osmdroid's bonus pack (not served by the registry): the Google road manager,
 * whose road is computed as RoadManager says.
 */
package org.osmdroid.bonuspack.routing;

public class GoogleRoadManager extends RoadManager {
}
