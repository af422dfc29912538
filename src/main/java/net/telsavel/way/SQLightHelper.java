/*
 * Creates a SQLite database with three tables, friends, places and logs, and wraps it in helpers
 * that run SQL text and read single values. Each helper opens the connection through connect on
 * first use, and the connection stays open until disconnect. SQLite errors are caught and their
 * message is kept in the static lastError, so callers get false, null, 0 or an empty string
 * instead of an exception. The last group of methods converts between Dates and stored longs, from
 * which the zone's raw offset is subtracted, along with DST savings while daylight time applies.
 */
package net.telsavel.way;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SQLightHelper extends SQLiteOpenHelper {
    public static final String DATABASE_FRIENDS = "friends";
    private static final String DATABASE_CREATE_FRIENDS = "create table " +
            DATABASE_FRIENDS + " (" +
            "_id integer primary key autoincrement, " +
            "name text not null, " +
            "phone text not null, " +
            "photo int default 0, " +
            "mytype int default 0, " +
            "item int default 0, " +
            "invite int default 0, " +
            "confirm int default 0, " +
            "getsms int default 0, " +
            "sendtimer int default 0, " +
            "sendbattery int default 0, " +
            "insms int default 0, " +
            "outsms int default 0, " +
            "code text default '', " +
            "date long default 0);";

    public static final String DATABASE_PLACES = "places";
    private static final String DATABASE_CREATE_PLACES = "create table " +
            DATABASE_PLACES + " (" +
            "_id integer primary key autoincrement, " +
            "id_friends integer not null, " +
            "provider text not null, " +
            "lat real, " +
            "lon real, " +
            "accuracy real, " +
            "mytype int, " +
            "battery int, " +
            "date long );";

    public static final String DATABASE_LOGS = "logs";
    private static final String DATABASE_CREATE_LOGS = "create table " +
            DATABASE_LOGS + " (" +
            "_id integer primary key autoincrement, " +
            "mytype int, " +
            "name text not null, " +
            "oper text not null, " +
            "date long, " +
            "n int default 0);";

    private DateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    /**
     * Set to true only by onCreate, that is when the tables are built; nothing in this class
     * resets it.
     */
    public static boolean firstLaunch;
    private SQLiteDatabase db = null;
    /**
     * The zone's raw offset and DST savings in milliseconds, cached by setTimes.
     */
    private int timeOffset = 0, timeDST = 0;
    private TimeZone tz;
    /**
     * Static, so all instances share it. onCreate, onUpgrade, query and each connect attempt clear
     * it, and any caught SQLite exception sets it.
     */
    private static String lastError = "";
    Context myContext;

    public SQLightHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        myContext = context;
        setTimes();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        firstLaunch = true;
        try {
            lastError = "";
            db.execSQL(DATABASE_CREATE_FRIENDS);
            db.execSQL(DATABASE_CREATE_PLACES);
            db.execSQL(DATABASE_CREATE_LOGS);
        } catch (SQLiteException e) {
            lastError = e.getLocalizedMessage();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            lastError = "";
            // Any version change drops all three tables along with their rows and rebuilds them
            // through onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_FRIENDS);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_PLACES);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_LOGS);
        } catch (SQLiteException e) {
            lastError = e.getLocalizedMessage();
        }
        onCreate(db);
    }

    public String lastError() {
        return lastError;
    }

    public int lastChanges() {
        int i = 0;
        // If the previous call recorded a failure, this returns 0 without querying, rather than
        // reporting the count from an older statement.
        if (lastError.length() > 0) {
            return 0;
        } else {
            connect();
        }
        if (db == null) {
            return 0;
        }

        try {
            // changes() counts the rows touched by the latest INSERT, UPDATE or DELETE on this
            // connection, so it must be called right after that statement.
            Cursor q = db.rawQuery("SELECT changes()", null);
            while (q.moveToNext()) {
                i = q.getInt(0);
            }
            q.close();
        } catch (SQLiteException ignored) {
        }
        return i;
    }

    public int lastInsert() {
        int i = 0;
        if (lastError.length() > 0) {
            return 0;
        } else {
            connect();
        }
        if (db == null) {
            return 0;
        }

        try {
            // last_insert_rowid() gives the rowid of the latest insert on this connection, which
            // for these tables is _id.
            Cursor q = db.rawQuery("SELECT last_insert_rowid()", null);
            while (q.moveToNext()) {
                i = q.getInt(0);
            }
            q.close();
        } catch (SQLiteException ignored) {
        }
        return i;
    }

    /**
     * Meant for statements that return no rows. On failure it returns false and fills lastError.
     */
    public boolean query(String sql) {
        connect();
        if (db == null) {
            return false;
        }
        boolean b;
        try {
            lastError = "";
            db.execSQL(sql);
            b = true;
        } catch (SQLiteException e) {
            lastError = e.getLocalizedMessage();
            b = false;
        }
        return b;
    }

    /**
     * The caller must close the returned cursor. A null result means there is no connection or the
     * query failed.
     */
    public Cursor getQuery(String sql) {
        Cursor c;

        connect();
        if (db == null) {
            return null;
        }
        try {
            c = db.rawQuery(sql, null);
        } catch (SQLiteException e) {
            lastError = e.getLocalizedMessage();
            c = null;
        }
        return c;
    }

    /**
     * Returns column 0 of the last row. It returns 0 when there are no rows, no connection or an
     * error.
     */
    public int getInt(String sql) {
        Cursor c = null;
        int i;

        connect();
        if (db == null) {
            return 0;
        }
        try {
            c = db.rawQuery(sql, null);
            i = 0;
            while (c.moveToNext()) {
                i = c.getInt(0);
            }
            c.close();
        } catch (SQLiteException e) {
            lastError = e.getLocalizedMessage();
            if (c != null) {
                c.close();
            }
            i = 0;
        }
        return i;
    }

    /**
     * Returns column 0 of the last row, or an empty string when there are no rows, no connection
     * or an error.
     */
    public String getString(String sql) {
        Cursor c = null;
        String s = "";

        connect();
        if (db == null) {
            return "";
        }
        try {
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                s = c.getString(0);
            }
            c.close();
        } catch (SQLiteException e) {
            lastError = e.getLocalizedMessage();
            s = "";
            if (c != null) {
                c.close();
            }
        }
        return s;
    }

    /**
     * Call in this order: beginTransaction, the statements, setTransaction on success, then
     * endTransaction. Ending without setTransaction rolls the work back.
     */
    public void beginTransaction() {
        connect();
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
        } catch (SQLiteException ignored) {
        }
    }

    public void setTransaction() {
        connect();
        if (db == null) {
            return;
        }
        try {
            db.setTransactionSuccessful();
        } catch (SQLiteException ignored) {
        }
    }

    public void endTransaction() {
        connect();
        if (db == null) {
            return;
        }
        try {
            db.endTransaction();
        } catch (SQLiteException ignored) {
        }
    }

    /**
     * Called from the constructor and on each new connection, so a zone change takes effect after
     * disconnect and reconnect.
     */
    public void setTimes() {
        dateFormat = android.text.format.DateFormat.getDateFormat(myContext);
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        tz = TimeZone.getDefault();
        timeOffset = tz.getRawOffset();
        timeDST = tz.getDSTSavings();
    }

    private void connect() {
        if (db == null) {
            try {
                lastError = "";
                // Opening runs onCreate or onUpgrade when needed. If opening fails, db stays null
                // and every helper returns its default.
                db = this.getWritableDatabase();
            } catch (SQLiteException e) {
                lastError = e.getLocalizedMessage();
            }
            setTimes();
        }
    }

    public void disconnect() {
        if (db != null) {
            try {
                db.close();
                // Cleared so that the next helper call opens a new connection.
                db = null;
            } catch (SQLiteException ignored) {

            }
        }
    }

    public long now2long() {
        Date now = new Date();
        // At a +2 hour zone with no DST, epoch time 10,000,000 is stored as 2,800,000.
        long time = now.getTime() - timeOffset;
        if (tz.inDaylightTime(now)) {
            time -= timeDST;
        }
        return time;
    }

    public long date2long(Date d) {
        long time = d.getTime() - timeOffset;
        if (tz.inDaylightTime(d)) {
            time -= timeDST;
        }
        return time;
    }

    public String date2String(Date d) {
        long time = d.getTime() - timeOffset;
        if (tz.inDaylightTime(d)) {
            time -= timeDST;
        }
        return Long.toString(time);
    }

    public Date long2Date(long time) {
        // Reverses date2long, turning 2,800,000 at +2 hours back into 10,000,000. The DST check is
        // made on the date after the raw offset has been added.
        time += timeOffset;
        Date d = new Date(time);
        if (tz.inDaylightTime(d)) {
            time += timeDST;
            d.setTime(time);
        }
        return d;
    }

    public String long2String(long time) {
        time += timeOffset;
        Date d = new Date(time);
        if (tz.inDaylightTime(d)) {
            time += timeDST;
            d.setTime(time);
        }
        // Uses the locale's date format followed by the 24-hour HH:mm:ss time.
        return dateFormat.format(d) + " " + timeFormat.format(d);
    }

    public String long2Short(long time) {
        time += timeOffset;
        Date d = new Date(time);
        if (tz.inDaylightTime(d)) {
            time += timeDST;
            d.setTime(time);
        }
        // Gives the date part only, in the locale's date format.
        return dateFormat.format(d);
    }
}
