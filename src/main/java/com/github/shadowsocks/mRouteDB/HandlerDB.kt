/*
 * Reads and writes the route table through RouteDBHelper, opening a new database connection in
 * each method and closing it in finally. Row id 1 holds a mode string and row id 2 holds the
 * current node. Both writers try an insert first and switch to an update when the insert raises a
 * constraint error. Other errors are only logged, so the readers fall back to 0 or their default
 * string.
 */
package com.github.shadowsocks.mRouteDB

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log

class HandlerDB(val mContext: Context){

    /**
     * Fetches every matching row and takes the cursor's row count; if the query throws, the result
     * stays 0.
     */
    fun countAllRouteEn(): Int {
        val queryCountAllRoute = "select * from route where route like '%Global%'"
        var countAllRoute = 0
        val db = RouteDBHelper(mContext).getReadableDatabase()
        try {
            val cursor = db.rawQuery(queryCountAllRoute, null)
            countAllRoute = cursor.getCount()
            cursor.close()
        } catch (e: Exception) {
            Log.e("HandlerDB", "countAllRoute " + e)
        } finally {
            db.close()
        }
        return countAllRoute
    }

    /**
     * Same count as countAllRouteEn, using the other LIKE pattern.
     */
    fun countAllRouteZh(): Int {
        val queryCountAllRoute = "select * from route where route like '%全局%'"
        var countAllRoute = 0
        val db = RouteDBHelper(mContext).getReadableDatabase()
        try {
            val cursor = db.rawQuery(queryCountAllRoute, null)
            countAllRoute = cursor.getCount()
            cursor.close()
        } catch (e: Exception) {
            Log.e("HandlerDB", "countAllRoute " + e)
        } finally {
            db.close()
        }
        return countAllRoute
    }

    /**
     * Row id 2 holds the current node. Returns "" when that row is missing.
     */
    fun getCurrentNode(): String {
        val queryCurrentNode = "select route from route where id = " + 2
        var currentNode = ""
        val db = RouteDBHelper(mContext).getReadableDatabase()
        try {
            val cursor = db.rawQuery(queryCurrentNode, null)
            // Reads only the first column of the first row; the id is the primary key, so at most
            // one row matches.
            if (cursor.moveToFirst()) currentNode = cursor.getString(0)
            cursor.close()
        } catch (e: Exception) {
            Log.e("HandlerDB", "countAllRoute " + e)
        } finally {
            db.close()
        }
        return currentNode
    }

    fun handlerNodeDB(node: String) {
        val db = RouteDBHelper(mContext).writableDatabase
        try {
            val insertRoute = "insert into route(id, route) values(2, ?) "

            // On the first write this insert creates row 2; afterwards the existing id makes it
            // raise SQLiteConstraintException, and the catch below runs.
            db.execSQL(insertRoute, arrayOf<Any>(node))

        } catch (sqlEx: SQLiteConstraintException) {
            val updateRoute = "update route set route = ? where id = " + 2
            // This update runs inside the catch block, so an exception it throws is not handled by
            // the Exception branch and reaches the caller, though finally still closes db.
            db.execSQL(updateRoute, arrayOf<Any>(node))
        } catch (e: Exception) {
            Log.e("HandlerDB", "handlerRouteDB " + e)
        } finally {
            db.close()
        }
    }

    /**
     * Same insert-then-update flow as handlerNodeDB, but for row id 1.
     */
    fun handlerRouteDB(mode: String) {
        val db = RouteDBHelper(mContext).writableDatabase
        try {
            val insertRoute = "insert into route(id, route) values(1, ?) "

            db.execSQL(insertRoute, arrayOf<Any>(mode))

        } catch (sqlEx: SQLiteConstraintException) {
            val updateRoute = "update route set route = ? where id = " + 1
            db.execSQL(updateRoute, arrayOf<Any>(mode))
        } catch (e: Exception) {
            Log.e("HandlerDB", "handlerRouteDB " + e)
        } finally {
            db.close()
        }
    }

}
