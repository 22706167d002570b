/*
 * Opens route.db at version 1 and builds the route table from the statements in SQL when the file
 * is first created. On a version change it drops the table and creates it again, so stored rows
 * are lost. HandlerDB opens its connections through the single-argument constructor.
 */
package com.github.shadowsocks.mRouteDB

import android.content.Context
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Database helper for the route database.
 */
class RouteDBHelper : SQLiteOpenHelper{
    constructor(context: Context) : super(context, DATABASE_NAME, null, DATABASE_VERSION) {

    }
    /**
     * The caller supplies the file name, the cursor factory and the version instead of using the
     * companion constants.
     */
    constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : super(context, name, factory, version) {}
    constructor(context: Context, name: String, factory: SQLiteDatabase.CursorFactory, version: Int, errorHandler: DatabaseErrorHandler) : super(context, name, factory, version) {}

    companion object {

        const val DATABASE_NAME = "route.db"
        const val DATABASE_VERSION = 1
    }
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL.CREATE_ROUTE_TABLE_SQL)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(SQL.DROP_ROUTE_TABLE_SQL)
        onCreate(db)
    }



}
