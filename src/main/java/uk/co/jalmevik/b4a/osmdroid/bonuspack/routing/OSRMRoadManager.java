package uk.co.jalmevik.b4a.osmdroid.bonuspack.routing;

import anywheresoftware.b4a.BA;

/**
 * Easy calls to OpenSourceRoutingMachine API.
 */
@BA.ShortName("OSMDroid_OSRMRoadManager")
public class OSRMRoadManager extends RoadManagerWrapper<org.osmdroid.bonuspack.routing.OSRMRoadManager> {

    public OSRMRoadManager() {
        
    }

    /**
     * Initializes a new OSRMRoadManager object
     * @param pEventName
     */
    public void Initialize(String pEventName) {
        // setEventName acts on the wrapped object, so it must follow setObject. GetRoad uses that
        // name for its result event.
        setObject(new org.osmdroid.bonuspack.routing.OSRMRoadManager());
        getObject().setEventName(pEventName);
    }

    /**
     * @param pService
     */
    public void SetService(String pService) {
        // Passed through unchanged. Call it only after Initialize, because it needs the wrapped
        // object.
        getObject().setService(pService);
    }

    /**
     * @param pUserAgent
     */
    public void SetUserAgent(String pUserAgent) {
        getObject().setUserAgent(pUserAgent);
    }

}
