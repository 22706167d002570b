/*
 * Stand-in for SQLCipher's open helper (see net.sqlcipher.Cursor): Android's SQLiteOpenHelper opens
 * the file and calls onCreate and onUpgrade as usual. The key is not applied.
 */
package net.sqlcipher.database

import android.content.Context

abstract class SQLiteOpenHelper(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) {
    private val helper = object : android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
        override fun onCreate(db: android.database.sqlite.SQLiteDatabase) =
            this@SQLiteOpenHelper.onCreate(SQLiteDatabase(db))

        override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) =
            this@SQLiteOpenHelper.onUpgrade(SQLiteDatabase(db), oldVersion, newVersion)
    }

    abstract fun onCreate(db: SQLiteDatabase)

    abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)

    fun getWritableDatabase(password: String) = SQLiteDatabase(helper.writableDatabase)
}
