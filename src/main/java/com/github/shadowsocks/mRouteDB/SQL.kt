/*
 * Holds the route table name and its create and drop statements; ids auto-increment and route
 * values must be unique.
 */
package com.github.shadowsocks.mRouteDB

/**
 * SQL definitions for the route table.
 */
interface SQL {
    companion object {
        const val MY_ROUTE = "route"

        const val CREATE_ROUTE_TABLE_SQL = ("CREATE TABLE IF"
                + " NOT EXISTS " + MY_ROUTE + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, route VARCHAR NOT NULL UNIQUE )")
        const val DROP_ROUTE_TABLE_SQL = ("DROP TABLE IF EXISTS " + MY_ROUTE)
    }
}
