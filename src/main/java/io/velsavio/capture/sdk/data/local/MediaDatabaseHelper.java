/*
 * Creates and migrates the local SQLite database through Android's SQLiteOpenHelper. onCreate
 * builds every table at the current schema on a fresh install, and onUpgrade replays each version
 * step between the stored version and DB_VERSION. Most steps only add columns through
 * addColumnIfMissing, which reads the table's columns first, so a step is skipped when an earlier
 * step in the same run already built the table in its current form. A few steps create or rebuild
 * whole tables. The default branch drops the core tables and falls back to onCreate, so every new
 * version number needs its own case.
 */
package io.velsavio.capture.sdk.data.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

/**
 * Database Helper - this manages the SQL database
 *
 */
public class MediaDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Log tag for the upgrade warning and error messages below. It is package-private rather than
     * private.
     */
    static final String TAG = MediaDatabaseHelper.class.getSimpleName();

    // increment the version number to perform a database upgrade
    private static final int DB_VERSION = 27;

    /**
     * Database Constructor
     *
     * @param context 		the {@link android.content.Context} (normally {@link android.app.Application})
     */
    public MediaDatabaseHelper(Context context) {
        // SQLiteOpenHelper compares DB_VERSION with the version stored in the file. It calls
        // onCreate for a new file and onUpgrade when the stored version is lower. The null
        // argument selects the default cursor factory.
        super(context, "velsavio-media.db", null, DB_VERSION);
    }

    /**
     * Runs for a brand-new database and again from the default branch of onUpgrade. Each statement
     * uses IF NOT EXISTS, so any table that default did not drop keeps its rows and columns. These
     * definitions are the current schema. A new column must be added both here and in a new
     * upgrade case, because existing installs reach this method only through default.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // project_id is UNIQUE, so the table holds at most one detail row per project, and a plain
        // insert that repeats an id fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS project_detail (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "project_id TEXT UNIQUE NOT NULL, " +
                "intro TEXT, " +
                "background TEXT, " +
                "logo TEXT, " +
                "duration INTEGER, " +
                "media TEXT, " +
                "feed_required TEXT, " +
                "intro_screen TEXT, " +
                "contributions INTEGER, " +
                "contributors INTEGER, " +
                "privacyPolicy TEXT, " +
                "partnerName TEXT, " +
                "brandName TEXT, " +
                "compiledTcsLink TEXT, " +
                "projectTitle TEXT " +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS project (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "project_id TEXT UNIQUE NOT NULL, " +
                "open_project INTEGER, " +
                "background_url TEXT, " +
                "logo_url TEXT, " +
                "title TEXT, " +
                "account_description TEXT, " +
                "status TEXT " +
                ");");

        // Unlike project and project_detail, project_id here has no UNIQUE constraint, so one
        // project can own many shotlist rows. shotId and position are the columns that upgrade
        // steps 9 and 13 add to older databases.
        db.execSQL("CREATE TABLE IF NOT EXISTS shotlist (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "project_id TEXT, " +
                "title TEXT, " +
                "description TEXT, " +
                "sample TEXT, " +
                "caption INTEGER, " +
                "shotId TEXT, " +
                "position INTEGER, " +
                "translations TEXT " +
                ");");

        // _upload_manager_uuid is UNIQUE NOT NULL, which keys each row by that uuid and lets the
        // comment table's foreign key point at it. Every NOT NULL column must be supplied on
        // insert or the insert fails. allowed_in_feed becomes 1 when the insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS shot (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "create_time INTEGER, " +
                "_upload_manager_uuid TEXT UNIQUE NOT NULL, " +
                "_upload_status INTEGER, " +
                "_upload_retry_count INTEGER, " +
                "_upload_priority INTEGER, " +
                "_mime_type TEXT NOT NULL, " +
                "_file_key TEXT NOT NULL, " +
                "_file_name TEXT NOT NULL, " +
                "_file_size INTEGER NOT NULL, " +
                "local_uri TEXT NOT NULL, " +
                "thumbnail_uri TEXT, " +
                "remote_uri TEXT, " +
                "project_id TEXT NOT NULL, " +
                "title TEXT NOT NULL, " +
                "caption TEXT, " +
                "metadata TEXT NOT NULL, " +
                "starred INTEGER, " +
                "allowed_in_feed INTEGER DEFAULT 1, " +
                "sharable_uri TEXT, " +
                "remote_thumbnail_uri TEXT, " +
                "streamable_url TEXT " +
                ");");

        // The foreign key on uuid refers to shot._upload_manager_uuid, which is UNIQUE as SQLite
        // requires for a parent key. SQLite enforces it only when foreign key support is switched
        // on for the connection, and this class never does that.
        db.execSQL("CREATE TABLE IF NOT EXISTS comment (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uuid TEXT, " +
                "msguid TEXT, " +
                "message TEXT, " +
                "uploadid TEXT, " +
                "sender TEXT, " +
                " FOREIGN KEY (uuid) REFERENCES shot (_upload_manager_uuid)" +
                ");");

        // is_read, is_read_persisted, conversation_started and delivery_state default to 0 when an
        // insert omits them. normalised_datetime is the column that upgrade step 20 fills from
        // created_datetime.
        db.execSQL("CREATE TABLE IF NOT EXISTS message (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "msguid TEXT, " +
                "parent_msguid TEXT, " +
                "is_read INTEGER DEFAULT 0, " +
                "msg_type TEXT, " +
                "sender TEXT, " +
                "sender_uuid TEXT, " +
                "sender_avatar_url TEXT, " +
                "uuid TEXT, " +
                "title TEXT, " +
                "body TEXT, " +
                "created_datetime BIGINT, " +
                "read_datetime BIGINT, " +
                "project TEXT, " +
                "locale TEXT, " +
                "account TEXT, " +
                "account_guid TEXT, " +
                "attachments_id TEXT, " +
                "is_read_persisted INTEGER DEFAULT 0, " +
                "conversation_started INTEGER DEFAULT 0, " +
                "sender_name TEXT, " +
                "delivery_state INTEGER DEFAULT 0, " +
                "sent_datetime BIGINT, " +
                "normalised_datetime BIGINT " +
                ");");

        // Apart from _id there is no unique key, so inserting the same feed_item_id twice stores
        // two rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS feed (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "feed_item_id TEXT, " +
                "avatar_url TEXT, " +
                "body TEXT, " +
                "created_datetime BIGINT, " +
                "published_datetime BIGINT, " +
                "project TEXT, " +
                "locale TEXT, " +
                "item_type TEXT, " +
                "viewable_url TEXT, " +
                "thumbnail_url BIGINT, " +
                "share_url BIGINT, " +
                "title TEXT, " +
                "upload_id TEXT, " +
                "favourite_count BIGINT, " +
                "shareable INTEGER, " +
                "author_name TEXT, " +
                "clip_length TEXT, " +
                "star_set INTEGER, " +
                "uuid TEXT, " +
                "caption TEXT, " +
                "shot_title TEXT, " +
                "streamable_url TEXT, " +
                "uploader_uuid TEXT " +
                ");");

        // project_id is NOT NULL but not UNIQUE, unlike in project, so several rows may share one
        // project.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_project (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "project_id TEXT NOT NULL, " +
                "date_registered TEXT, " +
                "uuid TEXT, " +
                "photos_contributed INTEGER, " +
                "videos_contributed INTEGER," +
                "logo_url TEXT, " +
                "background_url TEXT, " +
                "title TEXT, " +
                "account_description TEXT " +
                ");");

        // region_id is UNIQUE NOT NULL, so each region appears at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS account_regions (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "region_id TEXT UNIQUE NOT NULL, " +
                "region_name TEXT " +
                ");");

        // event_dump is required. sent has no default, so it stays NULL unless the insert sets it.
        db.execSQL("CREATE TABLE IF NOT EXISTS analytics (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "event_dump TEXT NOT NULL, " +
                "sent INTEGER " +
                ");");

        // uuid, source_uri and project_id are required. uuid is not unique, so several requests
        // may share one.
        db.execSQL("CREATE TABLE IF NOT EXISTS copy_request (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uuid TEXT NOT NULL, " +
                "status INTEGER, " +
                "source_uri TEXT NOT NULL, " +
                "target_uri TEXT, " +
                "thumbnail_uri TEXT, " +
                "project_id TEXT NOT NULL, " +
                "caption TEXT, " +
                "project_media_setting TEXT " +
                ");");

        // upload_id is UNIQUE NOT NULL, so a second row with the same upload_id is rejected. uuid,
        // title, media and project_id are also required.
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_upload (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uuid TEXT NOT NULL, " +
                "title TEXT NOT NULL, " +
                "media TEXT NOT NULL, " +
                "longitude INTEGER, " +
                "project_id TEXT NOT NULL, " +
                "caption TEXT, " +
                "upload_id TEXT UNIQUE NOT NULL, " +
                "latitude INTEGER, " +
                "shot_id TEXT, " +
                "shot_number INTEGER, " +
                "allowed_in_feed INTEGER, " +
                "thumbnail_url TEXT, " +
                "viewable_url TEXT, " +
                "shareable_url TEXT, " +
                "streamable_url TEXT, " +
                "created_datetime TEXT, " +
                "file TEXT " +
                ");");
    }

    /**
     * Visits every version from oldVersion + 1 up to newVersion and runs that version's case, so a
     * jump of several versions replays each step in turn. For example, oldVersion 25 and
     * newVersion 27 run case 26 and then case 27. Any exception other than the one caught in case
     * 5 propagates out of this method.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(TAG, String.format("Upgrading database from version %d to %d, which will destroy all old data", oldVersion, newVersion));

        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            // Cases are written from 27 downwards, but the loop visits versions in ascending
            // order, so their written order has no effect. Each case ends in break except case 5
            // when it fails. Versions 2 to 4, and any version without a case, land in default.
            switch (version)
            {
                // Both columns are already declared by onCreate and by case 15 and case 8. When
                // one of those built the table earlier in the same run, addColumnIfMissing finds
                // the column and skips it.
                case 27: {
                    addColumnIfMissing(db, "copy_request", "project_media_setting", "TEXT");
                    addColumnIfMissing(db, "project_detail", "projectTitle", "TEXT");
                    break;
                }
                case 26: {
                    addColumnIfMissing(db, "project_detail", "brandName", "TEXT");
                    addColumnIfMissing(db, "project_detail", "partnerName", "TEXT");
                    addColumnIfMissing(db, "project_detail", "compiledTcsLink", "TEXT");
                    addColumnIfMissing(db, "project_detail", "privacyPolicy", "TEXT");
                    break;
                }
                case 25: {
                    addColumnIfMissing(db, "feed", "uploader_uuid", "TEXT");
                    break;
                }
                case 24: {
                    addColumnIfMissing(db, "project", "status", "TEXT");
                    break;
                }
                case 23: {
                    // IF NOT EXISTS leaves an existing remote_upload untouched, so this step is a
                    // no-op after default's onCreate has already built the table.
                    db.execSQL("CREATE TABLE IF NOT EXISTS remote_upload (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "uuid TEXT NOT NULL, " +
                            "title TEXT NOT NULL, " +
                            "media TEXT NOT NULL, " +
                            "longitude INTEGER, " +
                            "project_id TEXT NOT NULL, " +
                            "caption TEXT, " +
                            "upload_id TEXT UNIQUE NOT NULL, " +
                            "latitude INTEGER, " +
                            "shot_id TEXT, " +
                            "shot_number INTEGER, " +
                            "allowed_in_feed INTEGER, " +
                            "thumbnail_url TEXT, " +
                            "viewable_url TEXT, " +
                            "shareable_url TEXT, " +
                            "streamable_url TEXT, " +
                            "created_datetime TEXT, " +
                            "file TEXT " +
                            ");");
                    break;
                }
                case 22: {
                    // feed already has streamable_url when case 7 created it in this same run, so
                    // the first call then does nothing.
                    addColumnIfMissing(db, "feed", "streamable_url", "TEXT");
                    addColumnIfMissing(db, "shot", "streamable_url", "TEXT");
                    break;
                }
                case 21: {
                    addColumnIfMissing(db, "feed", "shot_title", "TEXT");
                    break;
                }
                case 20: {

                    // The new columns must exist before the UPDATE below writes
                    // normalised_datetime. That UPDATE has no WHERE clause, so every message row
                    // is rewritten. For example, created_datetime 1700 becomes 1700000, and a NULL
                    // created_datetime stays NULL.
                    addColumnIfMissing(db, "message", "sent_datetime", "BIGINT DEFAULT 0");
                    addColumnIfMissing(db, "message", "normalised_datetime", "BIGINT DEFAULT 0");
                    addColumnIfMissing(db, "message", "delivery_state", "INTEGER DEFAULT 0");
                    addColumnIfMissing(db, "message", "conversation_started", "INTEGER DEFAULT 0");
                    addColumnIfMissing(db, "message", "sender_name", "TEXT");
                    db.execSQL(String.format(Locale.US, "UPDATE '%s' SET %s = %s", "message", "normalised_datetime", "created_datetime * 1000"));    // fill normalised_datetime from created_datetime scaled by 1000

                    break;
                }
                case 19: {
                    addColumnIfMissing(db, "shot", "remote_thumbnail_uri", "TEXT");
                    addColumnIfMissing(db, "shot", "sharable_uri", "TEXT");
                    // Because of the DEFAULT clause, rows already in shot receive allowed_in_feed
                    // = 1 when the column is added, the same default onCreate declares.
                    addColumnIfMissing(db, "shot", "allowed_in_feed", "INTEGER DEFAULT 1");
                    break;
                }
                case 18: {
                    addColumnIfMissing(db, "project", "account_description", "TEXT");
                    addColumnIfMissing(db, "user_project", "account_description", "TEXT");
                    break;
                }
                case 17: {
                    addColumnIfMissing(db, "project_detail", "contributions", "TEXT");
                    addColumnIfMissing(db, "project_detail", "contributors", "TEXT");
                    break;
                }
                case 16: {
                    // Coming from version 6, case 7 creates feed with caption already present.
                    // This call then finds the column and skips an ALTER that would otherwise fail
                    // with a duplicate column error.
                    addColumnIfMissing(db, "feed", "caption", "TEXT");
                    break;
                }
                case 15: {
                    // Uses the current copy_request definition including project_media_setting, so
                    // step 27's addColumnIfMissing for that column is skipped afterwards.
                    db.execSQL("CREATE TABLE IF NOT EXISTS copy_request (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "uuid TEXT NOT NULL, " +
                                "status INTEGER, " +
                                "source_uri TEXT NOT NULL, " +
                                "target_uri TEXT, " +
                                "thumbnail_uri TEXT, " +
                                "project_id TEXT NOT NULL, " +
                                "caption TEXT, " +
                                "project_media_setting TEXT " +
                                ");");
                    break;
                }
                case 14: {
                    addColumnIfMissing(db, "shotlist", "translations", "TEXT");
                    break;
                }
                case 13: {
                    addColumnIfMissing(db, "shotlist", "position", "TEXT");
                    break;
                }
                case 12: {
                    // analytics is created only if absent. For databases coming from before
                    // version 8, case 8 has already recreated project_detail with intro_screen, so
                    // the add that follows is skipped.
                    db.execSQL("CREATE TABLE IF NOT EXISTS analytics (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "event_dump TEXT NOT NULL, " +
                                "sent INTEGER " +
                                ");");
                    addColumnIfMissing(db, "project_detail", "intro_screen", "TEXT");
                    break;
                }
                case 11: {
                    addColumnIfMissing(db, "message", "is_read_persisted", "TEXT");
                    break;
                }
                case 10: { break; }    // nothing to migrate for this version
                case 9: {
                    addColumnIfMissing(db, "shotlist", "shotId", "TEXT");
                    break;
                }
                case 8: {	// drop and recreate the project tables
                    // user_project is created only if absent and, unlike project and
                    // project_detail, is not dropped first, so its existing rows survive.
                    db.execSQL("CREATE TABLE IF NOT EXISTS user_project (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "project_id TEXT NOT NULL, " +
                                "date_registered TEXT, " +
                                "uuid TEXT, " +
                                "photos_contributed INTEGER, " +
                                "videos_contributed INTEGER," +
                                "logo_url TEXT, " +
                                "background_url TEXT, " +
                                "title TEXT, " +
                                "account_description TEXT " +
                                ");");

                    // Dropping and recreating discards every stored row in project and
                    // project_detail. The recreated tables carry the full current columns, so
                    // steps 12, 17, 18, 24, 26 and 27 later find those columns present and skip
                    // them.
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "project"));
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "project_detail"));

                    // create
                    db.execSQL("CREATE TABLE IF NOT EXISTS project (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "project_id TEXT UNIQUE NOT NULL, " +
                                "open_project INTEGER, " +
                                "background_url TEXT, " +
                                "logo_url TEXT, " +
                                "title TEXT, " +
                                "account_description TEXT, " +
                                "status TEXT " +
                                ");");

                    db.execSQL("CREATE TABLE IF NOT EXISTS project_detail (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "project_id TEXT UNIQUE NOT NULL, " +
                                "intro TEXT, " +
                                "background TEXT, " +
                                "logo TEXT, " +
                                "duration INTEGER, " +
                                "media TEXT, " +
                                "feed_required TEXT, " +
                                "intro_screen TEXT, " +
                                "contributions INTEGER, " +
                                "contributors INTEGER, " +
                                "privacyPolicy TEXT, " +
                                "partnerName TEXT, " +
                                "brandName TEXT, " +
                                "compiledTcsLink TEXT, " +
                                "projectTitle TEXT " +
                                ");");
                    break;
                }
                case 7: {
                    // Created only if missing, already with the full current columns. Steps 16,
                    // 21, 22 and 25 therefore find caption, shot_title, streamable_url and
                    // uploader_uuid in place.
                    db.execSQL("CREATE TABLE IF NOT EXISTS feed (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "feed_item_id TEXT, " +
                                "avatar_url TEXT, " +
                                "body TEXT, " +
                                "created_datetime BIGINT, " +
                                "published_datetime BIGINT, " +
                                "project TEXT, " +
                                "locale TEXT, " +
                                "item_type TEXT, " +
                                "viewable_url TEXT, " +
                                "thumbnail_url BIGINT, " +
                                "share_url BIGINT, " +
                                "title TEXT, " +
                                "upload_id TEXT, " +
                                "favourite_count BIGINT, " +
                                "shareable INTEGER, " +
                                "author_name TEXT, " +
                                "clip_length TEXT, " +
                                "star_set INTEGER, " +
                                "uuid TEXT, " +
                                "caption TEXT, " +
                                "shot_title TEXT, " +
                                "streamable_url TEXT, " +
                                "uploader_uuid TEXT " +
                                ");");
                    break;
                }
                case 6: {
                    // Same definition as in onCreate and case 5. If message already exists, IF NOT
                    // EXISTS makes this a no-op.
                    db.execSQL("CREATE TABLE IF NOT EXISTS message (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "msguid TEXT, " +
                                "parent_msguid TEXT, " +
                                "is_read INTEGER DEFAULT 0, " +
                                "msg_type TEXT, " +
                                "sender TEXT, " +
                                "sender_uuid TEXT, " +
                                "sender_avatar_url TEXT, " +
                                "uuid TEXT, " +
                                "title TEXT, " +
                                "body TEXT, " +
                                "created_datetime BIGINT, " +
                                "read_datetime BIGINT, " +
                                "project TEXT, " +
                                "locale TEXT, " +
                                "account TEXT, " +
                                "account_guid TEXT, " +
                                "attachments_id TEXT, " +
                                "is_read_persisted INTEGER DEFAULT 0, " +
                                "conversation_started INTEGER DEFAULT 0, " +
                                "sender_name TEXT, " +
                                "delivery_state INTEGER DEFAULT 0, " +
                                "sent_datetime BIGINT, " +
                                "normalised_datetime BIGINT " +
                                ");");
                    break;
                }
                case 5: {
                    // The try covers the whole rebuild. On success the break at its end leaves the
                    // switch. On SQLiteException the catch has no break, so control falls through
                    // into default.
                    try {
                        // Runs before beginTransaction, so creating message is not part of the
                        // transaction below.
                        db.execSQL("CREATE TABLE IF NOT EXISTS message (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "msguid TEXT, " +
                                "parent_msguid TEXT, " +
                                "is_read INTEGER DEFAULT 0, " +
                                "msg_type TEXT, " +
                                "sender TEXT, " +
                                "sender_uuid TEXT, " +
                                "sender_avatar_url TEXT, " +
                                "uuid TEXT, " +
                                "title TEXT, " +
                                "body TEXT, " +
                                "created_datetime BIGINT, " +
                                "read_datetime BIGINT, " +
                                "project TEXT, " +
                                "locale TEXT, " +
                                "account TEXT, " +
                                "account_guid TEXT, " +
                                "attachments_id TEXT, " +
                                 "is_read_persisted INTEGER DEFAULT 0, " +
                                 "conversation_started INTEGER DEFAULT 0, " +
                                 "sender_name TEXT, " +
                                 "delivery_state INTEGER DEFAULT 0, " +
                                 "sent_datetime BIGINT, " +
                                 "normalised_datetime BIGINT " +
                                ");");

                        // The crew drops, the project table creation and the shot and shotlist
                        // rebuilds below all run inside this transaction. They take effect only if
                        // setTransactionSuccessful is reached before endTransaction.
                        db.beginTransaction();

                        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "crew"));
                        db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "crew_detail"));
                        db.execSQL("CREATE TABLE IF NOT EXISTS project (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "project_id TEXT UNIQUE NOT NULL, " +
                                "open_project INTEGER, " +
                                "background_url TEXT, " +
                                "logo_url TEXT, " +
                                "title TEXT, " +
                                "account_description TEXT, " +
                                "status TEXT " +
                                ");");

                        db.execSQL("CREATE TABLE IF NOT EXISTS project_detail (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "project_id TEXT UNIQUE NOT NULL, " +
                                "intro TEXT, " +
                                "background TEXT, " +
                                "logo TEXT, " +
                                "duration INTEGER, " +
                                "media TEXT, " +
                                "feed_required TEXT, " +
                                "intro_screen TEXT, " +
                                "contributions INTEGER, " +
                                "contributors INTEGER, " +
                                "privacyPolicy TEXT, " +
                                "partnerName TEXT, " +
                                "brandName TEXT, " +
                                "compiledTcsLink TEXT, " +
                                "projectTitle TEXT " +
                                ");");

                        // The old table is renamed first because CREATE TABLE IF NOT EXISTS would
                        // otherwise see the existing shot and do nothing. Rows are then copied
                        // across and shot_temp is dropped.
                        db.execSQL(String.format(Locale.US, "ALTER TABLE '%s' RENAME TO '%s'", "shot", "shot_temp"));
                        db.execSQL("CREATE TABLE IF NOT EXISTS shot (" +
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "create_time INTEGER, " +
                                "_upload_manager_uuid TEXT UNIQUE NOT NULL, " +
                                "_upload_status INTEGER, " +
                                "_upload_retry_count INTEGER, " +
                                "_upload_priority INTEGER, " +
                                "_mime_type TEXT NOT NULL, " +
                                "_file_key TEXT NOT NULL, " +
                                "_file_name TEXT NOT NULL, " +
                                "_file_size INTEGER NOT NULL, " +
                                "local_uri TEXT NOT NULL, " +
                                "thumbnail_uri TEXT, " +
                                "remote_uri TEXT, " +
                                "project_id TEXT NOT NULL, " +
                                "title TEXT NOT NULL, " +
                                "caption TEXT, " +
                                "metadata TEXT NOT NULL, " +
                                "starred INTEGER, " +
                                "allowed_in_feed INTEGER DEFAULT 1, " +
                                "sharable_uri TEXT, " +
                                "remote_thumbnail_uri TEXT, " +
                                "streamable_url TEXT " +
                                ");");


                        // Copies 17 columns by position from shot_temp, and the two lists match
                        // except that the old crew_id fills project_id. _id is not copied, so rows
                        // get fresh ids. Unlisted columns take their defaults: allowed_in_feed
                        // becomes 1 and streamable_url NULL. A NULL in any source column mapped to
                        // a NOT NULL target raises SQLiteException, which the catch handles.
                        db.execSQL(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                                            "SELECT %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s FROM %s",
                                            "shot",
                                            "create_time", "_upload_manager_uuid", "_upload_status", "_upload_retry_count", "_upload_priority", "_mime_type", "_file_key", "_file_name", "_file_size",
                                            "local_uri", "thumbnail_uri", "remote_uri", "project_id", "title", "caption", "metadata", "starred",
                                            "create_time", "_upload_manager_uuid", "_upload_status", "_upload_retry_count", "_upload_priority", "_mime_type", "_file_key", "_file_name", "_file_size",
                                            "local_uri", "thumbnail_uri", "remote_uri", "crew_id", "title", "caption", "metadata", "starred",
                                            "shot_temp"));

                        db.execSQL(String.format(Locale.US, "DROP TABLE %s", "shot_temp"));

                        // shotlist is rebuilt the same way: rename, create the new table, copy the
                        // rows, then drop the temporary table.
                        db.execSQL(String.format(Locale.US, "ALTER TABLE '%s' RENAME TO '%s'", "shotlist", "shotlist_temp"));
                        db.execSQL("CREATE TABLE IF NOT EXISTS shotlist (" +	// this is the version at initialisation
                                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "project_id TEXT, " +
                                "title TEXT, " +
                                "description TEXT, " +
                                "sample TEXT, " +
                                "caption INTEGER, " +
                                "shotId TEXT, " +
                                "position INTEGER, " +
                                "translations TEXT " +
                                ");");

                        // Only five columns come across, with crew_id feeding project_id. shotId,
                        // position and translations stay NULL in the copied rows, and each row
                        // gets a new _id.
                        db.execSQL(String.format(Locale.US, "INSERT INTO %s(%s,%s,%s,%s,%s) " +
                                            "SELECT %s,%s,%s,%s,%s FROM %s",
                                            "shotlist",
                                            "project_id", "title", "description", "sample", "caption",
                                            "crew_id", "title", "description", "sample", "caption",
                                            "shotlist_temp"));

                        db.execSQL(String.format(Locale.US, "DROP TABLE %s", "shotlist_temp"));

                        // Marks the transaction successful so the endTransaction that follows
                        // commits it. The break after that ends only the switch, and the loop
                        // moves on to version 6.
                        db.setTransactionSuccessful();

                        db.endTransaction();
                        break;

                    } catch (SQLiteException sqle) {
                        // Ends the transaction without setTransactionSuccessful, so it is not
                        // committed. With no break, execution continues into default.
                        db.endTransaction();
                        Log.e(TAG, ".onUpgrade() - could not upgrade the table due to an unknown state - running the default");
                    }
                }
                // Reached for versions without a case and after a failed case 5. Eight tables are
                // dropped: the crew pair plus project_detail, project, shotlist, shot, comment and
                // message. feed, user_project, account_regions, analytics, copy_request and
                // remote_upload are not dropped, and onCreate's IF NOT EXISTS leaves them as they
                // were. The loop then continues with the next version's case, which runs against
                // the fresh schema.
                default: {
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "crew"));
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "crew_detail"));
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "project_detail"));
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "project"));
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "shotlist"));
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "shot"));
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "comment"));
                    db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS '%s'", "message"));
                    onCreate(db);
                }
            }
        }
    }

    /**
     * Adds the column only when the table does not already have it.
     */
    private static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type)
    {
        Cursor cursor = db.rawQuery(String.format(Locale.US, "PRAGMA table_info('%s')", table), null);
        try {
            while (cursor.moveToNext()) {
                // Names are compared ignoring case, as SQLite treats column names. Returning here
                // skips the ALTER, and the finally block still closes the cursor.
                if (column.equalsIgnoreCase(cursor.getString(1))) {
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        // Reached only when no row matched. type is appended as given, so it can carry a DEFAULT
        // clause such as BIGINT DEFAULT 0, and that clause also fills the value into existing
        // rows.
        db.execSQL(String.format(Locale.US, "ALTER TABLE '%s' ADD COLUMN '%s' %s", table, column, type));
    }
}
