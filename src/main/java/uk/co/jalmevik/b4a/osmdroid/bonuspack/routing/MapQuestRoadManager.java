package uk.co.jalmevik.b4a.osmdroid.bonuspack.routing;

import anywheresoftware.b4a.BA;

/**
 * Easy calls to MapQuest API.
 */
@BA.ShortName("OSMDroid_MapQuestRoadManager")
public class MapQuestRoadManager extends RoadManagerWrapper<org.osmdroid.bonuspack.routing.MapQuestRoadManager> {

    public MapQuestRoadManager() {
        
    }

    /**
     * Initializes a new MapQuestRoadManager object
     * @param pEventName
     * @param pApiKey 
     */
    public void Initialize(String pEventName, String pApiKey) {
        // The API key goes to the bonuspack constructor. The event name must follow setObject
        // because it is stored on the new object.
        setObject(new org.osmdroid.bonuspack.routing.MapQuestRoadManager(pApiKey));
        getObject().setEventName(pEventName);
    }

}
