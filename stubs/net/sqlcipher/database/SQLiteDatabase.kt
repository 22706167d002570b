/*
 * Stand-in for SQLCipher's database (see net.sqlcipher.Cursor): hands each call on to Android's
 * SQLite. The key is not applied.
 */
package net.sqlcipher.database

import android.content.ContentValues
import android.content.Context
import android.database.CursorWrapper
import net.sqlcipher.Cursor

class SQLiteDatabase(private val db: android.database.sqlite.SQLiteDatabase) {
    interface CursorFactory

    val isOpen get() = db.isOpen

    fun execSQL(sql: String) = db.execSQL(sql)

    fun rawQuery(sql: String, args: Array<String>?): Cursor =
        object : CursorWrapper(db.rawQuery(sql, args)), Cursor {}

    fun insertOrThrow(table: String, nullColumnHack: String?, values: ContentValues): Long = try {
        db.insertOrThrow(table, nullColumnHack, values)
    } catch (e: android.database.sqlite.SQLiteConstraintException) {
        throw SQLiteConstraintException(e.message)
    }

    fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<String>?) =
        db.update(table, values, whereClause, whereArgs)

    companion object {
        /** SQLCipher loads its native library here; Android's SQLite needs none. */
        fun loadLibs(context: Context) {}
    }
}
