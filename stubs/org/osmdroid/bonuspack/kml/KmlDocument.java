/*
 * Replacement for osmdroid's bonus pack (not served by the registry): an empty KML document.
 */
package org.osmdroid.bonuspack.kml;

public class KmlDocument {
}
