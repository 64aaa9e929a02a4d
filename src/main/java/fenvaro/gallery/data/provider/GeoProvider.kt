/*
 * Exposes one SQLite table, geo_records, through the ContentProvider interface. onCreate sets the
 * authority, registers a directory Uri and a numeric item Uri with the matcher, and opens
 * GeoDbHelper. Every other method matches the incoming Uri first and, for an item Uri, turns its
 * trailing id into an _ID=? selection. When onCreate had no context, dbHelper stays null and each
 * operation returns 0 or null.
 */
package fenvaro.gallery.data.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import database.GeoDbHelper

class GeoProvider : ContentProvider() {
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private lateinit var authority: String
    private val dirMimeType = "vnd.android.cursor.dir/geo_records"
    private val itemMimeType = "vnd.android.cursor.item/geo_records"
    /**
     * Null until onCreate runs with a context; the ?. calls on it are what make each operation
     * fall back to 0 or null.
     */
    private var dbHelper: GeoDbHelper? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val match = uriMatcher.match(uri)
        // The return inside let leaves delete itself, so the final return 0 is reached only when
        // no database could be had.
        dbHelper?.writableDatabase?.let { db ->
            return when (match) {
                // With a null selection every row of the table is deleted; the count of deleted
                // rows is returned.
                URI_DIR_MATCH -> db.delete("geo_records", selection, selectionArgs)
                URI_ITEM_MATCH -> {
                    val id = ContentUris.parseId(uri)
                    db.delete("geo_records", "${BaseColumns._ID}=?", arrayOf(id.toString()))
                }
                else -> 0
            }
        }
        return 0
    }

    override fun getType(uri: Uri): String? = when (uriMatcher.match(uri)) {
        URI_DIR_MATCH -> dirMimeType
        URI_ITEM_MATCH -> itemMimeType
        else -> null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val match = uriMatcher.match(uri)
        dbHelper?.writableDatabase?.let { db ->
            if (match == URI_DIR_MATCH || match == URI_ITEM_MATCH) {
                val rowId = db.insert("geo_records", null, values)
                // SQLiteDatabase.insert returns -1 when the row could not be written, and then no
                // change is announced.
                if (rowId == -1L) return null
                // Observers are notified on the Uri the caller passed, not on the new row's Uri.
                context?.contentResolver?.notifyChange(uri, null)
                // Returns the Uri of the new row, built from its row id.
                return ContentUris.withAppendedId(Uri.parse("content://$authority/geo_records"), rowId)
            }
        }
        return null
    }

    override fun onCreate(): Boolean {
        context?.let { c ->
            authority = c.packageName + ".geo.provider"
            uriMatcher.addURI(authority, "geo_records", URI_DIR_MATCH)
            // # matches one numeric path segment, so geo_records/7 is an item while
            // geo_records/abc matches nothing.
            uriMatcher.addURI(authority, "geo_records/#", URI_ITEM_MATCH)
            dbHelper = GeoDbHelper(c)
        }
        // Reports success even without a context, leaving authority unset and dbHelper null.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        dbHelper?.readableDatabase?.let { db ->
            return when (uriMatcher.match(uri)) {
                URI_DIR_MATCH -> db.query(
                    "geo_records", projection, selection, selectionArgs,
                    null, null, sortOrder
                )
                URI_ITEM_MATCH -> {
                    val id = ContentUris.parseId(uri)
                    db.query(
                        "geo_records",
                        projection,
                        "${BaseColumns._ID}=?",
                        arrayOf(id.toString()),
                        null, null,
                        sortOrder
                    )
                }
                else -> null
            }
        }
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        dbHelper?.readableDatabase?.let { db ->
            return when (uriMatcher.match(uri)) {
                URI_DIR_MATCH -> db.update("geo_records", values, selection, selectionArgs)
                URI_ITEM_MATCH -> {
                    val id = ContentUris.parseId(uri)
                    db.update("geo_records", values, "${BaseColumns._ID}=?", arrayOf(id.toString()))
                }
                else -> 0
            }
        }
        return 0
    }

    companion object {
        private const val URI_DIR_MATCH = 1
        private const val URI_ITEM_MATCH = 2
    }
}
