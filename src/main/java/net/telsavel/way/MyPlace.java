/*
 * Holds one stored location fix: the friend id, provider, coordinates, accuracy, type, battery and
 * time.
 */
package net.telsavel.way;

public class MyPlace {
    public int myID;
    public int myFriend;
    public String myProvider;
    public double myLat;
    public double myLon;
    public float myAccuracy;
    public int myBattery;
    public char myType;
    public long myDate;

    MyPlace(int id, int idFriend, String provider, double lat, double lon, float accuracy, int type, int battery, long time) {
        myID = id;
        myFriend = idFriend;
        myProvider = provider;
        myLat = lat;
        myLon = lon;
        myAccuracy = accuracy;
        myBattery = battery;
        myType = (char) type;
        // The stored time goes through long2Date, which adds the zone offset back, and is kept as
        // epoch milliseconds.
        myDate = ServiceSensor.mySQL.long2Date(time).getTime();
    }
}
