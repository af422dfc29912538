/*
 * Replacement for osmdroid's bonus pack (not served by the registry): the OSRM road manager. The
 * service and user agent are kept; the road is computed as RoadManager says.
 */
package org.osmdroid.bonuspack.routing;

public class OSRMRoadManager extends RoadManager {
	protected String mService;
	protected String mUserAgent;

	public void setService(String service) {
		mService = service;
	}

	public void setUserAgent(String userAgent) {
		mUserAgent = userAgent;
	}
}
