/*
 * Defines the encrypted SQLCipher database file check.db at schema version 10, with six tables for
 * connection configs, account data, goods and routes. onCreate builds all six tables. onUpgrade
 * drops five of them and then calls onCreate to rebuild them. The one-argument constructor loads
 * the native libraries. The caller opens the database later, supplying the key.
 */
package app.database

import android.content.Context
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

class DatabaseHelper : SQLiteOpenHelper {
    /**
     * loadLibs runs after delegation to the four-argument constructor but before any database is
     * opened, which callers do afterwards through getWritableDatabase with a key.
     */
    constructor(context: Context) : this(context, dbName, null, version) {
        SQLiteDatabase.loadLibs(context)
    }

    constructor(
        context: Context,
        name: String,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int,
    ) : super(context, name, factory, version)

    override fun onCreate(db: SQLiteDatabase) {
        // Because name is UNIQUE, a second row with an existing name makes insertOrThrow throw.
        // vip and vip_user are 0 when the insert omits them.
        db.execSQL("CREATE TABLE IF NOT EXISTS ssConf (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR NOT NULL UNIQUE, reg VARCHAR, host VARCHAR, port INTEGER, method VARCHAR, password VARCHAR, plugin VARCHAR, pluginOPTS VARCHAR, https VARCHAR, vip INTEGER DEFAULT 0,vip_user INTEGER DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS httpsConf (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR NOT NULL UNIQUE, reg VARCHAR, host VARCHAR, port INTEGER, method VARCHAR, password VARCHAR, plugin VARCHAR DEFAULT ft, pluginOPTS VARCHAR, https VARCHAR, vip INTEGER DEFAULT 0,vip_user INTEGER DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS wgConf (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name VARCHAR NOT NULL UNIQUE, reg VARCHAR, host TEXT, port INTEGER, method VARCHAR, password VARCHAR, plugin VARCHAR, pluginOPTS VARCHAR, https VARCHAR, vip INTEGER DEFAULT 0,vip_user INTEGER DEFAULT 0)")
        db.execSQL("CREATE TABLE IF NOT EXISTS ApiConf (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uuid VARCHAR NOT NULL UNIQUE, token VARCHAR, username VARCHAR, email VARCHAR, website VARCHAR, api_website VARCHAR, expiration VARCHAR, last_login VARCHAR, vip INTEGER DEFAULT 0,vip_user INTEGER DEFAULT 0)")
        // month, quarter and year are each UNIQUE on their own, so no two rows may share any one
        // of those values.
        db.execSQL("CREATE TABLE IF NOT EXISTS goods (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, month VARCHAR NOT NULL UNIQUE, quarter VARCHAR NOT NULL UNIQUE, year VARCHAR NOT NULL UNIQUE )")
        db.execSQL("CREATE TABLE IF NOT EXISTS route (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, route VARCHAR NOT NULL UNIQUE )")
    }

    /**
     * Any version change, such as 9 to 10, discards every stored config row. route is not dropped,
     * and its CREATE IF NOT EXISTS leaves its existing rows in place.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ssConf")
        db.execSQL("DROP TABLE IF EXISTS httpsConf")
        db.execSQL("DROP TABLE IF EXISTS wgConf")
        db.execSQL("DROP TABLE IF EXISTS ApiConf")
        db.execSQL("DROP TABLE IF EXISTS goods")
        onCreate(db)
    }

    companion object {
        /**
         * Raising this number makes onUpgrade run the next time an existing file is opened.
         */
        private var version = 10
        private var dbName = "check.db"
    }
}
