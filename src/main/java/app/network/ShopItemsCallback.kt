/*
 * Parses the shop item list and stores each plan's price and item id in the goods row with id 1.
 * The item list arrives as a JSON string inside the first element of data, so it is parsed a
 * second time into an array. Titles are matched against the localized month, quarter and year
 * strings, and an item whose title matches none of them is skipped. Network, HTTP and parse
 * failures only print or close, and nothing is written in those cases.
 */
package app.network

import android.content.ContentValues
import android.content.Context
import app.database.DatabaseManager
import com.selnovik.tv.R
import net.sqlcipher.database.SQLiteConstraintException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/** 商品列表响应处理。 */
class ShopItemsCallback(
    private val context: Context,
    private val values: ContentValues,
    private val database: DatabaseManager
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code == 200) {
            val body = response.body!!
            val text = body.string()
            try {
                val json = JSONObject(text)
                // A non-zero err returns before anything is put into values or written.
                if (json.getInt("err") != 0) return
                val itemsJson = json.getJSONArray("data")
                    .getJSONObject(0)
                    .getString("item_list")
                val items = JSONArray(itemsJson)
                for (i in 0 until items.length()) {
                    val obj = items.getJSONObject(i)
                    val title = obj.get("title").toString()
                    val prices = obj.get("prices").toString()
                    val iid = obj.get("iid").toString()
                    // Each value is stored as prices=iid, so prices 9.99 with iid 12 stores
                    // 9.99=12 in the month column. A later item with the same title overwrites the
                    // earlier value.
                    if (title == context.getString(R.string.month)) {
                        values.put("month", "$prices=$iid")
                    }
                    if (title == context.getString(R.string.quarter)) {
                        values.put("quarter", "$prices=$iid")
                    }
                    if (title == context.getString(R.string.year)) {
                        values.put("year", "$prices=$iid")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // Insert is tried first, and a constraint clash on id 1 becomes an update. If no title
            // matched, only id is written.
            try {
                try {
                    database.insert("goods", values)
                } catch (e: SQLiteConstraintException) {
                    database.update("goods", values, "id=1", null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            response.close()
        }
    }
}
