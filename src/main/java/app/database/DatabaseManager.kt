/*
 * Keeps one writable encrypted connection per process, opened with the key from
 * TokenProvider.DbKeyProvider. Each method checks that the connection is open and throws
 * RuntimeException if it is not. Query helpers run raw SQL, binding the optional arguments to ?
 * placeholders, copy the rows into maps and close the cursor before returning. getInstance must
 * first be called with a non-null context. Later calls may pass null.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import app.nodes.TokenProvider

class DatabaseManager private constructor(context: Context) {
    /**
     * Assigned once in init and never reassigned or closed in this class.
     */
    private lateinit var database: SQLiteDatabase

    init {
        // Building the helper loads the native libraries, which must happen before the key is used
        // to open the file.
        helper = DatabaseHelper(context)
        database = helper!!.getWritableDatabase(TokenProvider.DbKeyProvider.getKey())
    }

    fun execSql(sql: String) {
        if (database.isOpen) {
            database.execSQL(sql)
        } else {
            throw RuntimeException("The DataBase has already closed")
        }
    }

    /**
     * Keys are column names, so each row overwrites the previous one and the map ends up holding
     * only the last row. For example, rows name=a then name=b give name=b. An empty result gives
     * an empty map, and a NULL column an empty string.
     */
    fun queryToMap(
        sql: String,
    ): MutableMap<String, Any> {
        val strStrMap = HashMap<String, Any>()
        if (database.isOpen) {
            val cursor: Cursor? = rawQuery(sql, null)
            if (cursor != null) {
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        for (i in 0 until cursor.columnCount) {
                            val key: String = cursor.getColumnName(i)
                            val value: String =
                                cursor.getString(cursor.getColumnIndex(cursor.getColumnName(i))) ?: ""
                            strStrMap[key] = value
                        }
                    }
                }
                cursor.close()
            }
        } else {
            throw RuntimeException("The database has already closed!")
        }
        return strStrMap
    }

    /**
     * The caller owns the returned cursor and must close it. ss values bind to the ? placeholders
     * in order.
     */
    fun rawQuery(sql: String, ss: Array<String>?): Cursor? {
        if (database.isOpen) {
            return database.rawQuery(sql, ss)
        } else {
            throw RuntimeException("The DataBase has already closed")
        }
    }

    /**
     * table is spliced into the SQL text, so it must be a plain table name such as ssConf. name is
     * bound as the vip_user value.
     */
    fun countVipUser(
        table: String, name: String
    ): Int {
        if (database.isOpen) {
            var amount = 0
            // Rows whose host equals that literal are excluded. Rows with a NULL host are excluded
            // too, because NULL compared with != is not true. For example, 3 matching rows, one of
            // which has that host, give 2.
            val cursor = rawQuery("select * from $table where host != '1.1.1.1' and vip_user = ?",
                arrayOf(name))
            // On an empty result moveToFirst is false and the count stays 0. Otherwise
            // cursor.count gives the total number of rows.
            if (cursor != null && cursor.moveToFirst()) {
                amount = cursor.count
            }
            cursor?.close()
            return amount
        } else {
            throw RuntimeException("The DataBase has already closed")
        }
    }

    fun querySsConfList(
        sql: String,
        ss: Array<String>?,
    ): MutableList<Map<String, String>> {
        val result: MutableList<Map<String, String>> = ArrayList()
        if (database.isOpen) {
            val cursor: Cursor? = rawQuery(sql, ss)
            // Unlike getApiConf, each row gets its own map, so the list keeps every row in cursor
            // order. An empty result gives an empty list.
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val item: MutableMap<String, String> = HashMap()
                    val name =
                        cursor.getString(cursor.getColumnIndex("name"))
                    val reg =
                        cursor.getString(cursor.getColumnIndex("reg"))
                    val vip =
                        cursor.getString(cursor.getColumnIndex("vip"))
                    val host =
                        cursor.getString(cursor.getColumnIndex("host"))
                    item["name"] = name
                    item["reg"] = reg
                    item["vip"] = vip
                    item["host"] = host
                    result.add(item)
                }
            }
            cursor?.close()
        } else {
            throw RuntimeException("The database has already closed!")
        }
        return result
    }

    /**
     * Removes every row but keeps the table. Under AUTOINCREMENT, new ids continue after the old
     * highest id rather than restarting at 1.
     */
    fun clearTable(table: String) {
        if (database.isOpen) {
            execSql("delete from $table")
        } else {
            throw RuntimeException("The DataBase has already closed")
        }
    }

    /**
     * Each row overwrites the same six keys, so only the last row's values remain. An empty result
     * gives an empty map.
     */
    fun getApiConf(
        sql: String,
        ss: Array<String>?,
    ): HashMap<String, String> {
        val apiInfo = HashMap<String, String>()
        if (database.isOpen) {
            val cursor: Cursor? = rawQuery(sql, ss)
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val uuid =
                        cursor.getString(cursor.getColumnIndex("uuid"))
                    val token =
                        cursor.getString(cursor.getColumnIndex("token"))
                    val email =
                        cursor.getString(cursor.getColumnIndex("email"))
                    val apiWebsite =
                        cursor.getString(cursor.getColumnIndex("api_website"))
                    val vip =
                        cursor.getString(cursor.getColumnIndex("vip"))
                    val expiration =
                        cursor.getString(cursor.getColumnIndex("expiration"))
                    apiInfo["uuid"] = uuid
                    apiInfo["token"] = token
                    apiInfo["email"] = email
                    apiInfo["api_website"] = apiWebsite
                    apiInfo["vip"] = vip
                    apiInfo["expiration"] = expiration
                }
            }
            cursor?.close()
        } else {
            throw RuntimeException("数据库已经关闭！")
        }
        return apiInfo
    }

    /**
     * insertOrThrow throws on a constraint violation, such as a duplicate name, instead of
     * returning -1. On success it returns the new row id.
     */
    fun insert(table: String, values: ContentValues): Long {
        if (database.isOpen) {
            return database.insertOrThrow(table, null, values)
        } else {
            throw RuntimeException("The DataBase has already closed")
        }
    }

    /**
     * Returns the number of rows changed. ? placeholders in whereClause take their values from ss.
     */
    fun update(
        table: String,
        values: ContentValues,
        whereClause: String,
        ss: Array<String>?,
    ): Int {
        if (database.isOpen) {
            return database.update(table, values, whereClause, ss)
        } else {
            throw RuntimeException("The DataBase has already closed")
        }
    }

    /**
     * As in getApiConf, a later row overwrites month, quarter and year, so the map holds the last
     * row's values.
     */
    fun getGoods(
        sql: String,
        ss: Array<String>?,
    ): HashMap<String, String> {
        val gds = HashMap<String, String>()
        if (database.isOpen) {
            val cursor: Cursor? = rawQuery(sql, ss)
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val month =
                        cursor.getString(cursor.getColumnIndex("month"))
                    val quarter = cursor.getString(cursor.getColumnIndex("quarter"))
                    val year =
                        cursor.getString(cursor.getColumnIndex("year"))
                    gds["month"] = month
                    gds["quarter"] = quarter
                    gds["year"] = year
                }
            }
            cursor?.close()
        } else {
            throw RuntimeException("数据库已经关闭！")
        }
        return gds
    }

    companion object {
        /**
         * Created on the first call to getInstance and kept for the life of the process.
         */
        private var instance: DatabaseManager? = null

        /**
         * Synchronized, so concurrent first calls build only one instance and one connection.
         */
        @Synchronized
        fun getInstance(context: Context?): DatabaseManager {
            if (instance == null) {
                // The context is needed only for the first construction. After that, a null
                // context is ignored.
                if (context == null) {
                    throw RuntimeException("NullContextException")
                }
                instance = DatabaseManager(context)
            }
            return instance!!
        }

        /**
         * Set by the constructor and held in the companion alongside the instance.
         */
        private var helper: DatabaseHelper? = null
    }
}
