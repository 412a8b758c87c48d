package nl.pelnovio.data.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import nl.fenralix.datalayerlib.DataLayerLib;

public class LowlandsDbSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "LowlandsDbSQLiteOpenHelper";

    public static final String DATABASE_FILE_NAME = "lowlands2016.db";
    // any time you make changes to your database objects,
    // you may have to increase the database version
    private static final int DATABASE_VERSION = 2;

    /**
     * Lazily made shared instance; it stays null until the first getInstance call, which
     * getInstanceOrNull reflects.
     */
    private static LowlandsDbSQLiteOpenHelper sInstance;

    public static LowlandsDbSQLiteOpenHelper getInstance(Context context) {
        if(sInstance == null) {
            // The application context is used so the long-lived shared helper keeps no Activity or
            // Service alive; later calls ignore their context argument.
            sInstance = newInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    private static LowlandsDbSQLiteOpenHelper newInstance(Context context) {
        // No cursor factory, and the platform default error handler, which SQLite uses when it
        // finds the file corrupt.
        return new LowlandsDbSQLiteOpenHelper(context, DATABASE_FILE_NAME, null, DATABASE_VERSION, new DefaultDatabaseErrorHandler());
    }

    private final Context mContext;

    private LowlandsDbSQLiteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        mContext = context;
    }

    private LowlandsDbSQLiteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, DatabaseErrorHandler errorHandler) {
        super(context, databaseName, factory, databaseVersion, errorHandler);
        mContext = context;
    }

    /**
     * SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade and onOpen, so the constraints
     * also apply during schema work; the annotation marks that setForeignKeyConstraintsEnabled
     * exists only from Jelly Bean.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // A read-only connection is skipped, matching the check in onOpen.
        if (!db.isReadOnly()) {
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    /**
     * Bracketed names are SQLite identifier quoting, which lets words such as plan and timestamp
     * serve as names. UNIQUE on a reference column rejects a second row with the same value unless
     * the insert states a conflict policy.
     */
    public static final String SQL_CREATE_TABLE_ACT = "CREATE TABLE IF NOT EXISTS [act] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[reference] TEXT UNIQUE,[label] TEXT,[bio] TEXT,[genre] TEXT,[link_youtube] TEXT,[link_spotify] TEXT,[images] TEXT);";
    public static final String SQL_CREATE_TABLE_API_REVISION_INFO = "CREATE TABLE IF NOT EXISTS [api_revision_info] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER UNIQUE,[revision] INTEGER,[status] TEXT);";
    public static final String SQL_CREATE_TABLE_BOT_CONVERSATION = "CREATE TABLE IF NOT EXISTS [bot_conversation] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[timestamp] INTEGER,[reference] TEXT,[active] INTEGER,[active_since] INTEGER);";
    public static final String SQL_CREATE_TABLE_BOT_MESSAGE = "CREATE TABLE IF NOT EXISTS [bot_message] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[id] TEXT UNIQUE,[body] TEXT,[sender] TEXT,[scheduled_date] INTEGER,[image] TEXT,[type] TEXT,[action] TEXT,[initial_message] INTEGER);";
    public static final String SQL_CREATE_TABLE_IMAGE = "CREATE TABLE IF NOT EXISTS [image] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[url] TEXT,[purpose] TEXT,[mime_type] TEXT,[height] INTEGER,[width] INTEGER);";
    public static final String SQL_CREATE_TABLE_LOCATION = "CREATE TABLE IF NOT EXISTS [location] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[reference] TEXT UNIQUE,[label] TEXT);";
    public static final String SQL_CREATE_TABLE_NEWS = "CREATE TABLE IF NOT EXISTS [news] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[ref] TEXT UNIQUE,[title] TEXT,[subtitle] TEXT,[body] TEXT,[type] TEXT,[published_at] TEXT,[image] TEXT,[img] TEXT);";
    public static final String SQL_CREATE_TABLE_PLAN = "CREATE TABLE IF NOT EXISTS [plan] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[reference] TEXT UNIQUE,[act_reference] TEXT,[location_reference] TEXT,[location] TEXT,[timestamp] TEXT,[end_timestamp] TEXT,[social_reference] TEXT,[duration] INTEGER,[day_index] INTEGER,[favorite] INTEGER,[start_epoch] INTEGER,[end_epoch] INTEGER,[last_update] INTEGER);";
    /**
     * ON CONFLICT REPLACE on the pair means inserting an existing parent/child pair deletes the
     * old row and inserts a new one, which gets a new _id.
     */
    public static final String SQL_CREATE_TABLE_REF_BOT_MESSAGE = "CREATE TABLE IF NOT EXISTS [ref_bot_message] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[parent_reference] TEXT,[child_reference] TEXT,UNIQUE (parent_reference, child_reference) ON CONFLICT REPLACE);";
    public static final String SQL_CREATE_TABLE_TIMELINE_ITEM = "CREATE TABLE IF NOT EXISTS [timeline_item] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[image] TEXT,[title] TEXT,[location] TEXT,[type] INTEGER,[active] INTEGER,[timestamp_visible] INTEGER,[timestamp_start] INTEGER,[timestamp_end] INTEGER,[extra] TEXT,[artist_name] TEXT,[artist_reference] TEXT,[reference] TEXT);";

    /**
     * These statements are used only by onUpgrade and are passed through executeUpdates rather
     * than run directly.
     */
    public static final String SQL_CREATE_TABLE_BOT_CONVERSATION_ORIGINAL = "CREATE TABLE IF NOT EXISTS [bot_conversation] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[timestamp] INTEGER,[reference] TEXT,[active] INTEGER,[active_since] INTEGER);";
    public static final String SQL_CREATE_TABLE_BOT_MESSAGE_ORIGINAL = "CREATE TABLE IF NOT EXISTS [bot_message] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[id] TEXT UNIQUE,[body] TEXT,[sender] TEXT,[scheduled_date] INTEGER,[image] TEXT,[type] TEXT,[action] TEXT,[initial_message] INTEGER);";
    public static final String SQL_CREATE_TABLE_REF_BOT_MESSAGE_ORIGINAL = "CREATE TABLE IF NOT EXISTS [ref_bot_message] (_id INTEGER PRIMARY KEY AUTOINCREMENT,[parent_reference] TEXT,[child_reference] TEXT,UNIQUE (parent_reference, child_reference) ON CONFLICT REPLACE);";


    /**
     * Runs only when the file does not exist yet; the new file then holds all ten tables at
     * DATABASE_VERSION, and onUpgrade is not called for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (DataLayerLib.isDebug()) { Log.d(TAG, "onCreate"); }
        db.execSQL(SQL_CREATE_TABLE_ACT);
        db.execSQL(SQL_CREATE_TABLE_API_REVISION_INFO);
        db.execSQL(SQL_CREATE_TABLE_BOT_CONVERSATION);
        db.execSQL(SQL_CREATE_TABLE_BOT_MESSAGE);
        db.execSQL(SQL_CREATE_TABLE_IMAGE);
        db.execSQL(SQL_CREATE_TABLE_LOCATION);
        db.execSQL(SQL_CREATE_TABLE_NEWS);
        db.execSQL(SQL_CREATE_TABLE_PLAN);
        db.execSQL(SQL_CREATE_TABLE_REF_BOT_MESSAGE);
        db.execSQL(SQL_CREATE_TABLE_TIMELINE_ITEM);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // called during upgrades of the database  (e.g. if you increase the database version)
        Log.d(TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
        // Worked example: a version-1 file opened by this build, whose DATABASE_VERSION is 2,
        // makes SQLiteOpenHelper call onUpgrade(db, 1, 2). Case 1 then creates bot_conversation,
        // bot_message and ref_bot_message if they are missing, and leaves the other tables and
        // their rows untouched. Any other oldVersion changes nothing.
        switch(oldVersion) {
            case 1:
                executeUpdates(db, SQL_CREATE_TABLE_BOT_CONVERSATION_ORIGINAL);
                executeUpdates(db, SQL_CREATE_TABLE_BOT_MESSAGE_ORIGINAL);
                executeUpdates(db, SQL_CREATE_TABLE_REF_BOT_MESSAGE_ORIGINAL);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null until getInstance has run once; it never creates the helper, so code without a
     * Context can use it to reach an existing one.
     */
    public static LowlandsDbSQLiteOpenHelper getInstanceOrNull() {
        return sInstance;
    }

    /**
     * Splits a string holding one or more semicolon-terminated statements, since execSQL runs a
     * single statement per call.
     */
    private void executeUpdates(SQLiteDatabase db, String statements) {
        String[] updates = statements.split(";");
        for(String expr : updates) {
            // String.split drops trailing empty pieces, but an empty piece between two adjacent
            // semicolons remains, and this check skips it.
            if(expr != null && expr.length() > 0) {
                db.execSQL(expr);
            }
        }
    }
}
