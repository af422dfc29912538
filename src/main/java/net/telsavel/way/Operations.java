/*
 * Holds the app's data and alert helpers. It maps one-letter event kinds to string, icon and tray
 * resources, decodes a five-digit invite state, formats battery levels and reads coordinates from
 * geo or web links. It also builds SQL text for the friends, places and logs tables and runs it
 * through ServiceSensor.mySQL. After each write it checks mySQL.lastError(); on an error it raises
 * a per-table counter in ServiceSensor.myOptions, saves the settings and posts a single "db" error
 * alert through setIcon. The SMS senders usually write a log row first and pass that row's id to
 * ServiceSensor.mySMS.send. Every alert ends in setIcon, which keeps the static alert list and
 * rebuilds the one tray notification.
 */
package net.telsavel.way;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;

/**
 * The instance fields are per-object state written by scanUri, historyShift and historyGet; the
 * static fields are shared by every instance, so alerts and the last icon outlive the object that
 * raised them.
 */
public class Operations {
    /**
     * Used only for getResources(), so every string and alert label follows the locale of this
     * context.
     */
    Context myContext;
    /**
     * Reassigned on every setIcon call from what ServiceSensor.myFunctions.setNotification
     * returns; it is later used to cancel the notification.
     */
    public static NotificationManager manager;
    /**
     * Every alert kind except 'n' is appended here by setIcon; a database error ('e' with name
     * "db") is added at most once while it stays in the list.
     */
    public static ArrayList<MyAlert> listAlerts = new ArrayList<MyAlert>();
    public static ArrayList<String> listSendHere = new ArrayList<String>();

    /**
     * Count of the current user's rows in places, refreshed on each historyShift call.
     */
    public int historyTotal = 0;
    /**
     * Kind of the last row read by historyGet, kept as the char whose code was stored in the
     * mytype column.
     */
    public char historyType = ' ';

    /**
     * The part and partHost fields, together with the three coordinate fields below, are outputs
     * of scanUri; each call resets them before parsing.
     */
    public String part = "";
    public String partHost = "";
    public double partLat;
    public double partLon;
    public float partAcc;

    /**
     * Kind passed to the most recent setIcon call that got past the database-error check,
     * including 'n' and unknown kinds.
     */
    public static char lastIcon = ' ';

    /**
     * Maps an event kind to its label resource; any letter not listed, 'n' included, falls through
     * to info_u.
     */
    public int char2String (char my) {return my == 'h' ? R.string.info_h : my == 'm' ? R.string.info_m :
            my == 's' ? R.string.info_s : my == 't' ? R.string.info_t : my == 'r' ? R.string.info_r :
                    my == 'f' ? R.string.info_f : my == 'q' ? R.string.info_q : my == 'c' ? R.string.info_c : my == 'x' ? R.string.info_x :
                            my == 'e' ? R.string.info_e : my == 'a' ? R.string.info_a : my == 'p' ? R.string.info_p :
                                  my == 'd' ? R.string.info_d : R.string.info_u;};
    /**
     * Several kinds share an icon: 'h' and 'f' use help, 'q' and 'c' use send_now, 'x' and 'e' use
     * warning; any other letter gets ic_action_important.
     */
    public int char2icon (char my) {return my == 'h' ? R.drawable.ic_action_help : my == 'm' ? R.drawable.ic_action_pin :
            my == 's' ? R.drawable.ic_action_flash_on : my == 't' ? R.drawable.ic_action_time : my == 'r' ? R.drawable.ic_action_make_available_offline :
                    my == 'f' ? R.drawable.ic_action_help : my == 'q' ? R.drawable.ic_action_send_now : my == 'c' ? R.drawable.ic_action_send_now : my == 'x' ? R.drawable.ic_action_warning :
                            my == 'e' ? R.drawable.ic_action_warning : my == 'a' ? R.drawable.ic_action_location_found :
                                    my == 'p' ? R.drawable.ic_action_person : my == 'd' ? R.drawable.ic_action_armchair : R.drawable.ic_action_important;};

    /**
     * Static version of char2String that also maps 'n' to info_n, so it can label the idle state
     * without an instance.
     */
    public static int icon2res (char mytype) {
        return mytype == 'n' ?
                R.string.info_n :
                mytype == 'h' ?
                        R.string.info_h :
                        mytype == 's' ?
                                R.string.info_s :
                                mytype == 't' ?
                                        R.string.info_t :
                                        mytype == 'r' ?
                                                R.string.info_r :
                                                mytype == 'e' ?
                                                        R.string.info_e :
                                                        mytype == 'a' ?
                                                                R.string.info_a :
                                                                mytype == 'f' ?
                                                                        R.string.info_f :
                                                                        mytype == 'q' ?
                                                                                R.string.info_q :
                                                                                mytype == 'c' ?
                                                                                        R.string.info_c :
                                                                                        mytype == 'x' ?
                                                                                                R.string.info_x :
                                                                                                mytype == 'p' ?
                                                                                                    R.string.info_p :
                                                                                                    mytype == 'm' ?
                                                                                                            R.string.info_m :
                                                                                                            mytype == 'd' ?
                                                                                                                    R.string.info_d :
                                                                                                                    R.string.info_u;
    };

    Operations(Context context) {
        myContext = context;
    }

    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSQL (String value) {return value == null ? null : value.replace("'", "''");};

    // digit at position pos of the invite state written as five digits
    public int invite1 (int invite, int pos) {char[] place = ServiceSensor.myFunctions.prefixInt(invite, 5, '0').toCharArray(); return place[pos] - '0';};
    /**
     * Values 0 to 4 each map straight to one message. A larger value is read as five digits, for
     * example 10002 becomes "10002". The last digit then picks a lead text, and the first non-zero
     * digit among positions 2, 3, 0 and 1 picks the tail. For 10002, last digit '2' gives
     * friend_confirm_2 plus a space, and position 0 holds '1', so the tail is friend_confirm_30.
     */
    public String invite2Str (int invite) {
        if (invite == 0) return myContext.getResources().getString(R.string.friend_confirm_0);
        else if (invite == 1) return myContext.getResources().getString(R.string.friend_confirm_1);
        else if (invite == 2) return myContext.getResources().getString(R.string.friend_confirm_2);
        else if (invite == 3) return myContext.getResources().getString(R.string.friend_confirm_34);
        else if (invite == 4) return myContext.getResources().getString(R.string.friend_confirm_4);
        else {
            // place[0] is the leftmost of the five digits and place[4] the rightmost.
            String suff = ""; char[] place = ServiceSensor.myFunctions.prefixInt(invite, 5, '0').toCharArray();
            if (place[4] == '2') suff = myContext.getResources().getString(R.string.friend_confirm_2) + " ";
            else if (place[4] == '3') suff = myContext.getResources().getString(R.string.friend_confirm_3) + " ";
            // Only one tail text is added, and the order of the checks sets its priority: position
            // 2, then 3, then 0, then 1.
            if (place[2] != '0') suff += myContext.getResources().getString(R.string.friend_confirm_32);
            else if (place[3] != '0') suff += myContext.getResources().getString(R.string.friend_confirm_33);
            else if (place[0] != '0') suff += myContext.getResources().getString(R.string.friend_confirm_30);
            else if (place[1] != '0') suff += myContext.getResources().getString(R.string.friend_confirm_31);

            return suff;
        }
    };

    /**
     * True for 4, and for any state whose last digit is 3; that includes 3 itself, since
     * invite1(3, 4) reads the last digit of "00003".
     */
    public boolean invite2resume (int invite) {return invite == 4 || invite1 (invite, 4) == 3;};
    /**
     * True for 0 and 1, and for any state whose last digit is 2, so plain 2 counts as well.
     */
    public boolean invite2cancel (int invite) {return invite == 0 || invite == 1 || invite1 (invite, 4) == 2;};
    /**
     * Plain equality tests, unlike the two methods above, so a five-digit state never matches
     * here.
     */
    public boolean inviteCancel (int invite) {return invite == 3;};
    public boolean inviteConfirm (int invite) {return invite == 4;};

    /**
     * Turns the stored battery text into a level. A null or empty text gives -1, as does a
     * negative number. Values above 101 are capped at 101, which battery2Str shows as charging.
     * Text that is not an integer makes Integer.parseInt throw NumberFormatException, which is not
     * caught here.
     */
    public int battery4Value (String batteryDB) {
        int battery = -1;
        if (batteryDB != null && batteryDB.length() > 0) {
            int value = Integer.parseInt(batteryDB);
            if (value >= 0)
                battery = value > 101 ? 101 : value;
        };

        return battery;};

    /**
     * Uses the ranges from battery4Value: above 100 means charging, 0 to 100 is shown as "NN%",
     * and anything negative shows the no-battery text.
     */
    public String battery2Str (int battery) {return battery > 100 ? myContext.getResources().getString(R.string.map_charging) :
            battery >= 0 ? Integer.toString(battery) + "%" : myContext.getResources().getString(R.string.map_nobattery);};
    /**
     * Returns ServiceSensor.myBattery as text; the concatenation with "" means the result is never
     * empty.
     */
    public String addBattery (String who) {return "" + ServiceSensor.myBattery;};

    /**
     * In manual mode the fix is never old. Otherwise the fix is old once it is more than twice
     * locationMax seconds in the past. For example, locationMax 300 gives a limit of 600 s, so a
     * fix taken 601 s ago counts as old.
     */
    public boolean obsoleteLocation () {
        Date now = new Date();

        boolean old = false;
        if (!ServiceSensor.manualWork) {
            // locationMax is read as seconds here; it is turned into milliseconds below, to
            // compare with Location.getTime().
            long period = ServiceSensor.locationMax * 2;

            long nowmsec = now.getTime();
            long oldmsec = nowmsec - (period * 1000L);

            if (!ServiceSensor.manualWork && ServiceSensor.lastLocation.getTime() < oldmsec) old = true;
        };

        return old;};

    /**
     * Reads coordinates from a link into part, partLat and partLon, or keeps a host for other
     * schemes. A null link leaves every field as it was.
     */
    public void scanUri (Uri link) {
        if (link != null) {
            part = "";
            partHost = "";
            partLat = 0;
            partLon = 0;
            partAcc = 0;
            Uri uri = Uri.parse(link.toString());
            // "geo:40.1,-3.5?z=10" keeps only "40.1,-3.5", because the query after '?' is cut off.
            if (uri.getScheme().equals("geo")) {
                part = uri.getSchemeSpecificPart();
                int pos = part.indexOf('?');
                if (pos >= 0) part = part.substring(0, pos);
            }
            else if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                // For web links the coordinates come from the q parameter; a missing parameter
                // becomes "", and a "loc:" prefix is dropped, so q=loc:40.1,-3.5 gives
                // "40.1,-3.5".
                part = uri.getQueryParameter("q");
                if (part == null) part = "";
                if (part.startsWith("loc:")) part = part.substring(4);
            }
            else {
                // Any other scheme keeps its host and the full link text; a missing host becomes
                // "", which sends the text on to the coordinate parsing below.
                partHost = link.getHost();
                if (partHost == null) partHost = "";
                part = link.toString();
            };

            // Coordinates are parsed only when no host was taken. URIs with another scheme and a
            // host keep their whole text in part and skip the parsing.
            if (part.length() > 0 && partHost.length() == 0) {
                // Splits at the first comma and needs at least one character before it.
                // "40.1,-3.5" gives 40.1 and -3.5, while "40.1,-3.5,10" fails because "-3.5,10" is
                // not a number.
                int pos = part.indexOf(',');

                if (pos >= 1 && pos < part.length()) {
                    try {
                        partLat = Double.valueOf(part.substring(0, pos));
                        partLon = Double.valueOf(part.substring(pos + 1));
                    }
                    catch (NumberFormatException e) {
                        // An empty part after a failed parse sends the link to the error branch
                        // below.
                        part = "";
                    }
                }
                else {
                    part = "";
                }
            };

            // A link with neither coordinates nor a host raises an error alert and writes the same
            // text to the log table.
            if (part.length() == 0 && partHost.length() == 0) {
                setIcon('e', -1, myContext.getResources().getString(R.string.app_uri), myContext.getResources().getString(R.string.error_nouri));
                ServiceSensor.myOperations.insertLog(new Date(), 'e',  myContext.getResources().getString(R.string.app_uri),  myContext.getResources().getString(R.string.error_nouri));
            }
            else if (partHost.length() > 0) {};

        }
    };

    /**
     * Stores a location row for a friend and returns its _id, or 0 when the insert failed. The
     * kind is stored as its character code, so 'a' is written as 97, and the row date is the fix
     * time rather than the insert time.
     */
    public int insertLocation (int friends_id, char tipo, Location location, int battery) {
        int id = 0;
        String SQL = "INSERT INTO places (id_friends, provider, lat, lon, accuracy, battery, mytype, date) " +
                "VALUES (" + friends_id + ", '" + escapeSQL(location.getProvider()) + "', " +
                location.getLatitude() + ", " + location.getLongitude() + ", " + location.getAccuracy() + ", " + battery + ", " + (int)tipo + ", " +
                ServiceSensor.mySQL.date2String(new Date(location.getTime())) + ")";
        ServiceSensor.mySQL.query(SQL);

        // Errors on the places table are counted in settingsPErrors, apart from friend, log and
        // other errors.
        if (ServiceSensor.mySQL.lastError().length() > 0) {
            ++ServiceSensor.myOptions.settingsPErrors;
            ServiceSensor.myOptions.saveSettings();
            setIcon('e', -1, "db", "");
        }
        else {
            id = ServiceSensor.mySQL.lastInsert();
        };
        // When history browsing is not active, and the insert counter's run(maxInsert, true)
        // returns true, this friend's rows in places are trimmed to the newest maxInsert through
        // sizeTable.
        if (!ServiceSensor.historyWork && ServiceSensor.nInsertPlaces.run(ServiceSensor.maxInsert, true)) sizeTable("places", ServiceSensor.maxInsert, "id_friends=" + friends_id);

        return id;};

    /**
     * Deletes places rows of one friend. partSQL is added after a space inside the WHERE clause,
     * so it must begin with a connective, for example "AND _id<50".
     */
    public void deleteLocation (int friends_id, String partSQL) {
        String SQL = "DELETE FROM places WHERE id_friends=" + friends_id;
        if (partSQL != null && partSQL.length() > 0) SQL += " " + partSQL;

        ServiceSensor.mySQL.query(SQL);
        if (ServiceSensor.mySQL.lastError().length() > 0) {
            ++ServiceSensor.myOptions.settingsPErrors;
            ServiceSensor.myOptions.saveSettings();
            setIcon('e', -1, "db", "");
        }
    };

    /**
     * Moves an existing places row to new coordinates and battery and stamps it with the current
     * time. The provider, accuracy and kind stay as they were. The stamped time is returned even
     * when the update failed.
     */
    public Date updateLocation (int id, double lat, double lon, int battery) {
        Date now = new Date();
        String SQL = "UPDATE places SET " +
                "lat=" + lat + ",  " +
                "lon=" + lon + ",  " +
                "battery=" + battery + ",  " +
                "date=" + ServiceSensor.mySQL.date2String(now) +
        " WHERE _id=" + id;
        ServiceSensor.mySQL.query(SQL);

        if (ServiceSensor.mySQL.lastError().length() > 0) {
            ++ServiceSensor.myOptions.settingsPErrors;
            ServiceSensor.myOptions.saveSettings();
            setIcon('e', -1, "db", "");
        };

        return now;}

    /**
     * Adds a friend row stamped with the current time and returns its _id, or 0 on failure;
     * failures count in settingsFErrors.
     */
    public int insertFriend (String name, String phone, int photo, int mytype, int invite) {
        int id = 0;
        String SQL = "INSERT INTO friends " +
                "(name, phone, photo, mytype, invite, date) " +
                "VALUES (" +
                "'" + escapeSQL(name) + "', " +
                "'" + escapeSQL(phone) + "', " +
                "" + photo + ", " +
                "" + mytype + ", " +
                "" + invite + " , " +
                ServiceSensor.mySQL.date2String(new Date()) +
                ")";
        ServiceSensor.mySQL.query(SQL);

        if (ServiceSensor.mySQL.lastError().length() > 0) {
            ++ServiceSensor.myOptions.settingsFErrors;
            ServiceSensor.myOptions.saveSettings();
            setIcon('e', -1, "db", "");
        }
        else {
            id = ServiceSensor.mySQL.lastInsert();
        };

        return id;};

    /**
     * Adds value to a numeric column of every friend row with this phone. field goes into the SQL
     * as written, so it must be a column name: field "x" with value 2 produces "x=x+2".
     */
    public boolean incFriend (String phone, String field, int value) {
        boolean ok = true;
        String SQL = "UPDATE friends SET " +
                field + "=" + field + "+" + value +
                " WHERE phone=" + "'" + escapeSQL(phone) + "'";
        ServiceSensor.mySQL.query(SQL);

        if (ServiceSensor.mySQL.lastError().length() > 0) {
            ++ServiceSensor.myOptions.settingsFErrors;
            ServiceSensor.myOptions.saveSettings();
            setIcon('e', -1, "db", "");
            ok = false;
        }

        return ok;}

    /**
     * Sets an integer column of one friend by _id; field goes in unquoted, like incFriend.
     */
    public boolean updateFriend (int id, String field, int value) {
        boolean ok = true;
        String SQL = "UPDATE friends SET " +
                field + "=" + value +
                " WHERE _id=" + id;
        ServiceSensor.mySQL.query(SQL);

        if (ServiceSensor.mySQL.lastError().length() > 0) {
            ++ServiceSensor.myOptions.settingsFErrors;
            ServiceSensor.myOptions.saveSettings();
            setIcon('e', -1, "db", "");
            ok = false;
        }

        return ok;}

    /**
     * Same as updateFriend for text columns; the value is quoted and its single quotes are
     * doubled.
     */
    public boolean updateFriendStr (int id, String field, String value) {
        boolean ok = true;
        String SQL = "UPDATE friends SET " +
                field + "=" + "'" + escapeSQL(value) + "'" +
                " WHERE _id=" + id;
        ServiceSensor.mySQL.query(SQL);

        if (ServiceSensor.mySQL.lastError().length() > 0) {
            ++ServiceSensor.myOptions.settingsFErrors;
            ServiceSensor.myOptions.saveSettings();
            setIcon('e', -1, "db", "");
            ok = false;
        }

        return ok;}

    /**
     * Writes three per-friend sending options in one statement, so they change together.
     */
    public void settingsFriend (int id, int getSMS, int sendTimer, int sendBattery) {
        String SQL;
        SQL = "UPDATE friends SET " +
                "getsms=" + getSMS + ", " +
                "sendtimer=" + sendTimer + ", " +
                "sendbattery=" + sendBattery +
                " WHERE _id=" + id;
        ServiceSensor.mySQL.query(SQL);

        if (ServiceSensor.mySQL.lastError().length() > 0) {
            ++ServiceSensor.myOptions.settingsFErrors;
            ServiceSensor.myOptions.saveSettings();
            setIcon('e', -1, "db", "");
        }};

        /**
         * Removes only the friends row with this _id; rows in places are deleted through
         * deleteLocation.
         */
        public boolean deleteFriend (int id) {
            boolean ok = true;
            String SQL = "DELETE FROM friends WHERE _id=" + id;
            ServiceSensor.mySQL.query(SQL);

            if (ServiceSensor.mySQL.lastError().length() > 0) {
                ok = false;
                ++ServiceSensor.myOptions.settingsFErrors;
                ServiceSensor.myOptions.saveSettings();
                setIcon('e', -1, "db", "");
            }

            return ok;
        };

        /**
         * Reads one column of a friend by _id; the result is whatever mySQL.getString returns for
         * the query.
         */
        public String getFriendStr (int id, String field) {
            String SQL = "SELECT " + field + " FROM friends " +
                    "WHERE _id=" + id;

            return ServiceSensor.mySQL.getString(SQL);};

        /**
         * Integer version of the lookup by _id.
         */
        public int getFriend (int id, String field) {
            String SQL = "SELECT " + field + " FROM friends " +
                    "WHERE _id=" + id;

            return ServiceSensor.mySQL.getInt(SQL);};

        /**
         * The lookups by phone compare the full stored phone text, so a number in another format
         * will not match.
         */
        public String getFriendStr (String phone, String field) {
            String SQL = "SELECT " + field + " FROM friends " +
                    "WHERE phone=" + "'" + escapeSQL(phone) + "'";

            return ServiceSensor.mySQL.getString(SQL);};
            /**
             * Integer version of the lookup by phone.
             */
            public int getFriend (String phone, String field) {
                String SQL = "SELECT " + field + " FROM friends " +
                        "WHERE phone=" + "'" + escapeSQL(phone) + "'";

                return ServiceSensor.mySQL.getInt(SQL);};

                /**
                 * Returns an open Cursor over the whole row; the caller must close it, as the
                 * methods here do with their own cursors.
                 */
                public Cursor getFriend (int id) {
                    String SQL = "SELECT * FROM friends WHERE _id=" + id;

                    return ServiceSensor.mySQL.getQuery(SQL);}
            /**
             * Gives the _id of the friend with this exact phone text, read through mySQL.getInt.
             */
            public int existFriend (String number) {
                        String SQL = "SELECT _id FROM friends WHERE phone=" + "'" + escapeSQL(number) + "'";

                        return ServiceSensor.mySQL.getInt(SQL);};
                    /**
                     * Cursor over all friends sorted by name; the caller closes it.
                     */
                    public Cursor friendsGet () {
                        String SQL = "SELECT * FROM " + SQLightHelper.DATABASE_FRIENDS;
                        SQL +=  " ORDER BY name ASC";

                        return ServiceSensor.mySQL.getQuery(SQL);};
            /**
             * where is a bare condition without the WHERE keyword; an empty string selects every
             * friend. The phones are gathered in cursor order and copied into an array.
             */
            public String[] friendsPhones (String where) {
                ArrayList<String> myPhones = new ArrayList<String>();
                String myWhere = "";

                if (where.length() > 0) myWhere = "WHERE " + where;
                String mySQL = "SELECT * FROM " + SQLightHelper.DATABASE_FRIENDS + " " + myWhere;
                Cursor cursor = ServiceSensor.mySQL.getQuery(mySQL);
                while (cursor.moveToNext()) {
                    String mydata = cursor.getString(cursor.getColumnIndex("phone"));

                    myPhones.add(mydata);
                };
                cursor.close();
                String[] phones = new String[myPhones.size()];
                for (int i = 0; i < myPhones.size(); i++) phones[i] = myPhones.get(i);

                return phones;};
            /**
             * Builds every phone into one text wrapped in commas, for example ",111,222,". A phone
             * can then be matched as a whole item by looking for "," + phone + ",". With no
             * friends the result is ",". An SQLiteException ends the loop and returns what was
             * gathered so far.
             */
            public String phonesGet() {
                String fones = ",";
                String SQL = "SELECT phone FROM " + SQLightHelper.DATABASE_FRIENDS;
                try {
                    Cursor cursor = ServiceSensor.mySQL.getQuery(SQL);
                    while (cursor.moveToNext()) {
                        fones = fones + cursor.getString(0) + ",";
                    };
                    cursor.close();
                }
                catch (SQLiteException e) {};

                return fones;
            }
            /**
             * Adds a log row and returns its _id, or 0 on failure; the event kind is stored as its
             * character code. The SMS senders use that id to decide whether to send.
             */
            public int insertLog (Date date, char event, String numero, String logDB) {
                int id = 0;
                String SQL = "INSERT INTO logs " +
                        "(mytype, name, oper, date)" +
                        " VALUES (" +
                        (int)event + ", " +
                        "'" + escapeSQL(numero) + "', " +
                        "'" + escapeSQL(logDB) + "', " +
                        ServiceSensor.mySQL.date2String(date) +
                        ")";
                ServiceSensor.mySQL.query (SQL);

                if (ServiceSensor.mySQL.lastError().length() > 0) {
                    ++ServiceSensor.myOptions.settingsLErrors;
                    ServiceSensor.myOptions.saveSettings();
                    setIcon('e', -1, "db", "");
                }
                else {
                    id = ServiceSensor.mySQL.lastInsert();
                };

                // The logs table is trimmed the same way as places, but across all rows, with no
                // condition.
                if (ServiceSensor.nInsertLogs.run(ServiceSensor.maxInsert, true)) sizeTable("logs", ServiceSensor.maxInsert, "");

                return id;};
            // keeps only the newest max rows of the table (within the optional condition)
            public void sizeTable(String table, int max, String other) {
                // Reads the _id of the row just past the newest max rows. With ids 1 to 150 and
                // max 100, OFFSET 100 in descending order gives 50; the delete below removes ids 1
                // to 49, so 101 rows stay. With max rows or fewer the query finds no row, id stays
                // 0 and nothing is deleted.
                String SQL = "SELECT _id FROM " + table + (other.length() > 0 ? " WHERE " + other : "") + " ORDER BY _id DESC LIMIT 1 OFFSET " + String.valueOf(max);
                Cursor cursor = ServiceSensor.mySQL.getQuery(SQL);

                // An error in the select itself is counted before the cursor is read.
                saveOError(ServiceSensor.mySQL.lastError());
                int id = 0;
                try {
                    while (cursor.moveToNext()) {
                        id = cursor.getInt(0);
                    };
                    cursor.close();
                }
                catch (SQLiteException e) {
                    saveOError(e.getLocalizedMessage());
                }

                if (id > 0) {
                    // The same optional condition is added to the delete, so rows of other friends
                    // are never touched.
                    SQL = "DELETE FROM " + table + " WHERE _id < " + id + (other.length() > 0 ? " AND " + other : "");
                    ServiceSensor.mySQL.query(SQL);

                    saveOError(ServiceSensor.mySQL.lastError());
                }};
            /**
             * An empty error text means success; any other text counts in settingsOErrors and
             * raises the database alert.
             */
            public void saveOError(String error) {
                if (error.length() > 0) {
                    ++ServiceSensor.myOptions.settingsOErrors;
                    ServiceSensor.myOptions.saveSettings();
                    setIcon('e', -1, "db", "");
                }};
            /**
             * Loads one places row as a MyPlace, or returns null when id is 0 or less, when no row
             * matches, or when SQLite throws. As a side effect it sets historyType to the row's
             * kind.
             */
            public MyPlace historyGet(int id) {
                MyPlace myplace = null;
                String SQL;
                if (id > 0) {
                    SQL = "SELECT * FROM " + SQLightHelper.DATABASE_PLACES + " WHERE _id=" + id + " LIMIT 1";
                    try {
                        Cursor cursor = ServiceSensor.mySQL.getQuery(SQL);
                        while (cursor.moveToNext()) {
                            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                            int id_friends = cursor.getInt(cursor.getColumnIndex("id_friends"));
                            String provider = cursor.getString(cursor.getColumnIndex("provider"));
                            double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                            double lon = cursor.getDouble(cursor.getColumnIndex("lon"));
                            float accuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"));
                            int battery = cursor.getInt(cursor.getColumnIndex("battery"));
                            int mytype = cursor.getInt(cursor.getColumnIndex("mytype"));
                            long date = cursor.getLong(cursor.getColumnIndex("date"));

                            historyType = (char) mytype;

                            myplace = new MyPlace(_id, id_friends, provider, lat, lon, accuracy, mytype, battery, date);
                        }
                        ;
                        cursor.close();
                    } catch (SQLiteException e) {
                    }
                };

                return myplace;
            };
                // moves through the user's places: MAX_VALUE means last, 0 means first, step picks previous or next with wrap-around
                public int historyShift (int id, int step) {
                    // Steps through the user's places by _id. With ids 5, 8 and 12: going back
                    // from 8 gives 5. Going back from 5 finds no smaller id and falls back to the
                    // first, 5. Going forward from 12 stays on 12. MAX_VALUE together with a
                    // negative step first resolves to 12 and then steps back to 8. A step of 0
                    // returns the resolved start unchanged, and an empty history returns 0.
                    int ret = id;
                    historyTotal = ServiceSensor.mySQL.getInt("SELECT COUNT(_id) FROM " + SQLightHelper.DATABASE_PLACES + " WHERE id_friends=" + ServiceSensor.myOptions.settingsUser);
                    if (historyTotal == 0) ret = 0;
                    else {
                        if (id == Integer.MAX_VALUE) ret = ServiceSensor.mySQL.getInt("SELECT _id FROM " + SQLightHelper.DATABASE_PLACES + " WHERE id_friends=" + ServiceSensor.myOptions.settingsUser + " ORDER BY _id DESC LIMIT 1");
                        else if (id == 0) ret = ServiceSensor.mySQL.getInt("SELECT _id FROM " + SQLightHelper.DATABASE_PLACES + " WHERE id_friends=" + ServiceSensor.myOptions.settingsUser + " ORDER BY _id ASC LIMIT 1");

                        if (step < 0) {
                            ret = ServiceSensor.mySQL.getInt("SELECT _id FROM " + SQLightHelper.DATABASE_PLACES + " WHERE id_friends=" + ServiceSensor.myOptions.settingsUser + " AND _id<" + ret + " ORDER BY _id DESC LIMIT 1");
                            // A result of 0 is treated as no row found, so the step falls back to
                            // the first _id.
                            if (ret == 0) ret = ServiceSensor.mySQL.getInt("SELECT _id FROM " + SQLightHelper.DATABASE_PLACES + " WHERE id_friends=" + ServiceSensor.myOptions.settingsUser + " ORDER BY _id ASC LIMIT 1");
                        }
                        else if (step > 0) {
                            ret = ServiceSensor.mySQL.getInt("SELECT _id FROM " + SQLightHelper.DATABASE_PLACES + " WHERE id_friends=" + ServiceSensor.myOptions.settingsUser + " AND _id>" + ret + " ORDER BY _id ASC LIMIT 1");
                            if (ret == 0) ret = ServiceSensor.mySQL.getInt("SELECT _id FROM " + SQLightHelper.DATABASE_PLACES + " WHERE id_friends=" + ServiceSensor.myOptions.settingsUser + " ORDER BY _id DESC LIMIT 1");
                        }
                    };

                    return ret;
                };
            /**
             * For each phone, writes a log row and sends a battery line holding the current
             * battery level and mySQL.now2long() divided by 1000. The SMS goes out only when the
             * log row got an id. sendSMSHello runs while the line is built, so it may send its own
             * hello SMS first, and its return value goes into the battery line.
             */
            public void sendSMSBattery(String[] mediafones) {for (int j = 0; j < mediafones.length; j++) {String fone = mediafones[j]; if (addBattery(fone).length() > 0) {
                            int logId = ServiceSensor.myOperations.insertLog(new Date(), 'c', fone, myContext.getResources().getString(R.string.friend_battery0));
                            if (logId > 0) ServiceSensor.mySMS.send(fone, MainActivity.setSMSLineJNI(1, "6", "" + ServiceSensor.myBattery, ServiceSensor.mySQL.now2long() / 1000, sendSMSHello(fone, '0', false)), "c" + myContext.getResources().getString(R.string.friend_battery0), logId, 10);
                        }}};
            /**
             * The payload is "kind,lat,lon,provider,accuracy,battery", for example
             * "a,40.1,-3.5,gps,12.0,85". This version reuses the caller's id instead of writing
             * its own log row.
             */
            public void sendSMSWAY(String fone, int id, char tipo, Location location) {ServiceSensor.mySMS.send(fone, MainActivity.setSMSLineJNI (1, "4", tipo + "," + location.getLatitude() + "," + location.getLongitude() + "," + location.getProvider() + "," +
                    location.getAccuracy() + "," + addBattery(fone), ServiceSensor.mySQL.now2long() / 1000, sendSMSHello(fone, '0', false)), "q" + myContext.getResources().getString(R.string.friend_all), id, 10);};
            /**
             * Sends the same line type with an empty payload.
             */
            public void sendSMSWAY(String fone, int id) {ServiceSensor.mySMS.send(fone, MainActivity.setSMSLineJNI (1, "4", "", ServiceSensor.mySQL.now2long() / 1000, sendSMSHello(fone, '0', false)), "q" + myContext.getResources().getString(R.string.friend_its), id, 10);};
            /**
             * Same payload as the located sendSMSWAY, but with line type "5" and a different
             * status text.
             */
            public void sendSMSHere(String fone, int id, char tipo, Location location) {ServiceSensor.mySMS.send(fone, MainActivity.setSMSLineJNI (1, "5", tipo + "," + location.getLatitude() + "," + location.getLongitude() + "," + location.getProvider() + "," +
                    location.getAccuracy() + "," + addBattery (fone), ServiceSensor.mySQL.now2long() / 1000, sendSMSHello(fone, '0', false)), "c" + myContext.getResources().getString(R.string.friend_here2), id, 10);};
            // sends our code to the friend unless one is already stored (or confirm is set); returns the stored code
            public String sendSMSHello(String fone, char scope, boolean confirm) {
                // The stored code is read before any sending, so the return value is the code as
                // it stood on entry. Scopes '0' and '2' log the friend_hello text; any other scope
                // logs friend_hello2. The payload is "scope,code", and the SMS is sent only when
                // the log row got an id.
                int logId;
                String mycode = ServiceSensor.myOperations.getFriendStr(fone, "code");
                if (confirm || !(mycode.length() > 0)) {
                    if (scope == '0' || scope == '2') logId = ServiceSensor.myOperations.insertLog(new Date(), 'c', fone, myContext.getResources().getString(R.string.friend_hello));

                    else logId = ServiceSensor.myOperations.insertLog(new Date(), 'c', fone, myContext.getResources().getString(R.string.friend_hello2));
                    if (logId > 0) ServiceSensor.mySMS.send(fone, MainActivity.setSMSLineJNI(1, "0", scope + "," + MainActivity.getCodeJNI(), ServiceSensor.mySQL.now2long() / 1000, null), "c" + myContext.getResources().getString(R.string.friend_hello), logId, 10);
                };

                return mycode;};
            /**
             * Writes a log row and sends the cancel line, passing that row's id whatever its
             * value.
             */
            public void sendSMSNoPlay(String fone) {int logId = ServiceSensor.myOperations.insertLog(new Date(), 'c', fone, myContext.getResources().getString(R.string.friend_cancel2)); ServiceSensor.mySMS.send(fone, MainActivity.setSMSLineJNI (1, "2", "1", ServiceSensor.mySQL.now2long() / 1000, null), "c" + myContext.getResources().getString(R.string.friend_invite0), logId, 10);};
            /**
             * Same SMS, but it is tied to the caller's localid, and the returned log id is not
             * used.
             */
            public void sendSMSNoPlay(String fone, int localid) {ServiceSensor.myOperations.insertLog(new Date(), 'c', fone, myContext.getResources().getString(R.string.friend_cancel2)); ServiceSensor.mySMS.send(fone, MainActivity.setSMSLineJNI (1, "2", "1", ServiceSensor.mySQL.now2long() / 1000, null), "c" + myContext.getResources().getString(R.string.friend_invite0), localid, 5);};
            /**
             * Sends plain invite text with the app link, not a line built by setSMSLineJNI.
             */
            public void sendSMSPlay(String fone, int localid) {ServiceSensor.mySMS.send(fone, myContext.getResources().getString(R.string.friend_textinvite) + ":\n" + myContext.getResources().getString(R.string.app_play), "q" + myContext.getResources().getString(R.string.friend_invite), localid, 0);};
            /**
             * Accepts only "gps", "network" and "towers" in any letter case and returns them in
             * lower case; everything else, including null or "", becomes "manual". For example
             * "GPS" gives "gps" and "fused" gives "manual".
             */
            public String filterProvider (String myprovider) {if (myprovider != null && myprovider.length() > 0) {
                String mispro = myprovider.toLowerCase();
                if (mispro.equals("gps") || mispro.equals("network") || mispro.equals("towers")) return mispro; else return "manual";
            }
            else return "manual";};

            /**
             * Shortcut that passes icon 0.
             */
            public void setIcon(char kind, int localid, String name, String oper) {setIcon(kind, localid, name, oper, 0);}
            /**
             * Records an alert and rebuilds the single tray notification. Kind 'n' is the idle
             * state: it is not listed and only resets the tray image. A repeated database error
             * returns at once, so it neither adds an alert nor updates the notification or
             * lastIcon.
             */
            public void setIcon(char kind, int localid, String name, String oper, int icon) {
                // a database error alert is listed and shown only once
                if (kind == 'e' && name.equals("db")) { for (int i = 0; i < listAlerts.size(); i++) {MyAlert alert = listAlerts.get(i); if (alert.myType == kind && alert.myID < 0 && alert.myName.equals("db")) return;}};
                // Alerts are added to the shared list in the order they are raised.
                if (kind != 'n') { MyAlert atras = new MyAlert(kind, localid, name, oper, icon); listAlerts.add(atras); };
                // Unknown kinds keep these defaults: no title, tray 0 and empty period and color
                // arrays.
                String title = ""; int tray = 0; long periods[] = {}; int colors[] = {}; Resources myResources = myContext.getResources();
                // Before API 21 the tray image comes from mipmap tray2_* resources, and from API
                // 21 on from drawable tray_*. 'd' reuses the 'h' image, and 'q', 'c', 'x', 'a',
                // 'm' and 'p' all use the 'f' image.
                if (kind == 'n') {title = myResources.getString(R.string.info_n); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_n; else tray = R.drawable.tray_n;}
                else if (kind == 'h') {title = myResources.getString(R.string.info_h); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_h; else tray = R.drawable.tray_h;
                    periods = new long[] {500, 250, 500}; colors = new int[] {0xFF00, 200, 1800};
                }
                else if (kind == 'd') {title = myResources.getString(R.string.info_d); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_h; else tray = R.drawable.tray_h;
                    periods = new long[] {500, 250, 500}; colors = new int[] {0xFF00, 200, 1800};
                }
                else if (kind == 's') {title = myResources.getString(R.string.info_s); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_s; else tray = R.drawable.tray_s;
                    periods = new long[] {500, 250, 500, 250, 500}; colors = new int[] {0xFF0000, 200, 1800};
                } else if (kind == 't') {title = myResources.getString(R.string.info_t); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_t; else tray = R.drawable.tray_t;
                    periods = new long[] {500, 250, 500}; colors = new int[] {0xFF00, 200, 1800};
                }
                else if (kind == 'r') {title = myResources.getString(R.string.info_r); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_r; else tray = R.drawable.tray_r;
                    periods = new long[] {500, 250, 500}; colors = new int[] {0xFF00, 200, 1800};
                }
                else if (kind == 'e') {title = myResources.getString(R.string.info_e); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_e; else tray = R.drawable.tray_e;
                    periods = new long[] {500, 250, 500, 250, 500}; colors = new int[] {0xFF0000, 200, 1800};
                }
                else if (kind == 'f') {title = myResources.getString(R.string.info_f); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_f; else tray = R.drawable.tray_f;
                    periods = new long[] {500, 250, 500, 250, 500}; colors = new int[] {0xFF0000, 200, 1800};
                }
                else if (kind == 'q') {title = myResources.getString(R.string.info_q); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_f; else tray = R.drawable.tray_f;
                    periods = new long[] {500, 250, 500, 250, 500}; colors = new int[] {0xFF0000, 200, 1800};
                }
                else if (kind == 'c') {title = myResources.getString(R.string.info_c); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_f; else tray = R.drawable.tray_f;
                    periods = new long[] {500, 250, 500, 250, 500}; colors = new int[] {0xFF00, 200, 1800};
                }
                else if (kind == 'x' || kind == 'a' || kind == 'm') {title = myResources.getString(R.string.info_x); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_f; else tray = R.drawable.tray_f;
                    periods = new long[] {500, 250, 500, 250, 500}; colors = new int[] {0xFF00, 200, 1800};
                }
                else if (kind == 'p') {title = myResources.getString(R.string.info_q); if (ServiceSensor.APIVersion < 21) tray = R.mipmap.tray2_f; else tray = R.drawable.tray_f;
                    periods = new long[] {500, 250, 500, 250, 500}; colors = new int[] {0xFF0000, 200, 1800};
                }
                else {title = "";};

                // Every call posts under the same Options.NOTIFY_ID, so each new alert replaces
                // the tray entry shown before it. The period and color arrays are passed on
                // unchanged.
                manager = ServiceSensor.myFunctions.setNotification(Options.NOTIFY_ID, 1, tray, myResources.getString(R.string.app_service), title, false, periods, colors);

                // For 'n' with the tray setting off, the notification just posted is cancelled, so
                // the idle state leaves no tray icon.
                if (kind == 'n' && !ServiceSensor.myOptions.settingsTray) manager.cancel(Options.NOTIFY_ID);

                lastIcon = kind;
        };
    }
