package com.pellevia.photoalbum.pelleviaUser.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Both boolean lookups and getStudioRandomId close their own cursors. Every Cursor-returning
 * method hands an open cursor to the caller, who must close it. Both inserts use CONFLICT_REPLACE,
 * so a row with an existing primary key replaces the old one.
 */
class DbHelper(context: Context) : SQLiteOpenHelper(context, "pellevia.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Rows inserted without is_demo get 0, while isDemoEventDownloaded looks only for 1.
        db.execSQL("CREATE TABLE events (event_id INTEGER PRIMARY KEY, event_random_id TEXT, event_name TEXT, is_demo INTEGER DEFAULT 0)")
        db.execSQL("CREATE TABLE studios (user_id TEXT PRIMARY KEY, studio_random_id TEXT)")
        db.execSQL("CREATE TABLE phone_numbers (phone_number TEXT)")
        db.execSQL("CREATE TABLE about_us (title TEXT, description TEXT)")
        db.execSQL("CREATE TABLE images (p_image_id INTEGER PRIMARY KEY, event_id INTEGER, status INTEGER, p_image TEXT, p_image_extension TEXT, original_url TEXT)")
        db.execSQL("CREATE TABLE countries (id INTEGER PRIMARY KEY, country TEXT, country_code TEXT, country_short_code TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * The id is bound to the ? placeholder rather than spliced into the SQL, and use closes the
     * cursor once count is read.
     */
    fun isEventSaved(eventRandomId: String): Boolean =
        readableDatabase.rawQuery("SELECT 1 FROM events WHERE event_random_id = ?", arrayOf(eventRandomId))
            .use { it.count > 0 }

    /**
     * Returns an empty string both when no studio row exists and when its studio_random_id is
     * NULL, so callers cannot tell the two apart.
     */
    fun getStudioRandomId(userId: String): String =
        readableDatabase.rawQuery("SELECT studio_random_id FROM studios WHERE user_id = ?", arrayOf(userId))
            .use { if (it.moveToFirst()) it.getString(0) ?: "" else "" }

    /**
     * The caller owns the returned cursor; column 0 is phone_number.
     */
    fun getPhoneNumbers(): Cursor = readableDatabase.rawQuery("SELECT phone_number FROM phone_numbers", null)

    fun getAboutUsCursor(): Cursor = readableDatabase.rawQuery("SELECT title, description FROM about_us", null)

    /* Images of one event that have the given status */
    fun getImages(eventId: Int, status: Int): Cursor = readableDatabase.rawQuery(
        "SELECT p_image_id, p_image, p_image_extension, original_url FROM images WHERE event_id = ? AND status = ?",
        arrayOf(eventId.toString(), status.toString())
    )

    /**
     * SELECT * yields columns in table order: id, country, country_code, country_short_code.
     */
    fun getAllCountries(): Cursor = readableDatabase.rawQuery("SELECT * FROM countries", null)

    fun insertCountry(id: Int, country: String, countryCode: String, countryShortCode: String) {
        val values = ContentValues()
        values.put("id", id)
        values.put("country", country)
        values.put("country_code", countryCode)
        values.put("country_short_code", countryShortCode)
        writableDatabase.insertWithOnConflict("countries", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * True when at least one events row has is_demo = 1, which insertDemoEvent sets.
     */
    fun isDemoEventDownloaded(): Boolean =
        readableDatabase.rawQuery("SELECT 1 FROM events WHERE is_demo = 1", null).use { it.count > 0 }

    fun insertDemoEvent(eventId: Int, eventRandomId: String, eventName: String) {
        val values = ContentValues()
        values.put("event_id", eventId)
        values.put("event_random_id", eventRandomId)
        values.put("event_name", eventName)
        values.put("is_demo", 1)
        // Replacing on event_id means an event already stored under the same id is overwritten and
        // then counts as the demo event.
        writableDatabase.insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
