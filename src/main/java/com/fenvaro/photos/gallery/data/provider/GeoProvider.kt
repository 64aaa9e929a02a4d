/*
 * Exposes the geo_records table of the database opened by GeoDbHelper through a content provider
 * whose authority is the package name plus .geo.provider. onCreate registers two URI shapes, the
 * whole table and a single row by numeric id, and creates the helper. Every other method matches
 * the URI, opens the database and maps the match code to a SQLite call, returning 0 or null when
 * the helper is missing or the URI matches neither shape.
 */
package com.fenvaro.photos.gallery.data.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import geo.GeoDbHelper

class GeoProvider : ContentProvider() {

    /**
     * Set only in onCreate when a context exists; insert reads it to build the returned row URI.
     */
    private lateinit var authority:String
    /**
     * Unregistered URIs match as -1, which none of the branches below handles, so such requests
     * fall through to the empty result.
     */
    private val uriMatcher = UriMatcher(-1)
    /**
     * Stays null if onCreate ran without a context, and then every operation returns 0 or null.
     */
    private var dbHelper: GeoDbHelper? = null
    private val dirMimeType = "vnd.android.cursor.dir/geo_records"
    private val itemMimeType = "vnd.android.cursor.item/geo_records"

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val code = uriMatcher.match(uri)
        var deletedCount = 0
        val db: SQLiteDatabase? = dbHelper?.writableDatabase
        if (db == null) {
            return deletedCount
        }
        when (code) {
            ACTION_ALL -> {
                deletedCount = db.delete(TABLE_NAME, selection, selectionArgs)
            }
            ACTION_ITEM -> {
                deletedCount =
                    db.delete(TABLE_NAME, "_id=?", arrayOf(ContentUris.parseId(uri).toString()))
            }
        }
        return deletedCount
    }

    override fun getType(uri: Uri): String? {
        val code = uriMatcher.match(uri)
        return if(code == ACTION_ALL){
            dirMimeType
        }else if(code == ACTION_ITEM){
            itemMimeType
        }else{
            null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val code = uriMatcher.match(uri)
        val db: SQLiteDatabase? = dbHelper?.writableDatabase
        if (db == null) {
            return null
        }
        // The table URI and item URIs are accepted. The request URI is notified, and the URI of
        // the new row is returned.
        if (code != ACTION_ALL && code != ACTION_ITEM) {
            return null
        }
        val rowId = db.insert(TABLE_NAME, null, values)
        // SQLiteDatabase.insert returns -1 when the row cannot be written, so that case yields
        // null and sends no notification.
        if (rowId == -1L) {
            return null
        }
        context?.contentResolver?.notifyChange(uri, null)
        return ContentUris.withAppendedId(Uri.parse("content://$authority/$TABLE_NAME"), rowId)
    }

    override fun onCreate(): Boolean {
        context?.let {
            authority = it.packageName + ".geo.provider"
            uriMatcher.addURI(authority, TABLE_NAME, ACTION_ALL)
            // The # wildcard matches only a numeric segment, so ContentUris.parseId on an
            // ACTION_ITEM URI always finds a number.
            uriMatcher.addURI(authority, "${TABLE_NAME}/#", ACTION_ITEM)

            dbHelper = GeoDbHelper(it)
        }
        // Returns true even without a context, so the provider counts as loaded while dbHelper is
        // still null.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        var cursor: Cursor? = null
        val db: SQLiteDatabase? = dbHelper?.readableDatabase
        if (db == null) {
            return cursor
        }
        val code = uriMatcher.match(uri)
        if (code == ACTION_ALL) {
            cursor = db.query(
                TABLE_NAME,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
            )
        } else if (code == ACTION_ITEM) {
            // Item lookups keep the caller's projection and sortOrder but replace its selection.
            cursor = db.query(
                TABLE_NAME,
                projection,
                "_id=?",
                arrayOf(ContentUris.parseId(uri).toString()),
                null,
                null,
                sortOrder
            )
        }
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        var updatedCount = 0
        val db: SQLiteDatabase? = dbHelper?.readableDatabase
        if (db == null) {
            return updatedCount
        }
        val code = uriMatcher.match(uri)
        if (code == ACTION_ALL) {
            updatedCount = db.update(TABLE_NAME, values, selection, selectionArgs)
        } else if (code == ACTION_ITEM) {
            // As in delete, the item form touches at most the one row whose _id comes from the
            // URI.
            updatedCount = db.update(
                TABLE_NAME,
                values,
                "_id=?",
                arrayOf(ContentUris.parseId(uri).toString())
            )
        }
        return updatedCount
    }

    companion object {
        private const val TABLE_NAME = "geo_records"
        private const val ACTION_ALL = 1
        private const val ACTION_ITEM = 2
    }
}
