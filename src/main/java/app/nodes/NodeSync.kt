/*
 * Fetches the user's node list over HTTP and stores its HTTPS entries in the httpsConf table. The
 * request runs asynchronously, and only a 200 reply with err 0 has its data field decrypted and
 * passed to saveNodes. Each node's values pass through the shared companion fields, which
 * saveNodes resets per node. fetchNodes sets appContext, so it must run before saveNodes.
 */
package app.nodes

import android.content.ContentValues
import android.content.Context
import app.database.DatabaseManager
import app.network.HttpClientFactory
import app.network.TeaCipher
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import net.sqlcipher.database.SQLiteConstraintException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap

class NodeSync {
	companion object {
		lateinit var appContext: Context
		var host: String? = null
		var port: String? = null
		var pluginOpts: String? = null
		var method: String? = null
		var password: String? = null
		var vipUser: String? = null
	}
    /**
     * Nothing is sent when uid or token is empty, and the callback runs off the calling thread.
     */
    fun fetchNodes(uid: String,token:String,listUrl:String, context: Context) {
		appContext=context
        if (uid != "" && token != "") {
			// The decryption key embeds the token, so it changes with each token.
			val key="BWAjPh"+token+"FhShxnc5"
            val params = HashMap<String, String>()
			params["uid"]=uid
			params["token"]=token
			params["client_type"]="Android"
			params["version"]="1.0.1"
			val call= HttpClientFactory().postCall(params,listUrl+"/Api/User/getAllNodeList"
			)
			call.enqueue(object : Callback {
				override fun onResponse(call: Call, response: Response){
				if(response.code== 200) {
					val json=response.body!!.string()
                    try{
						val obj = JSONObject(json)
						if (obj.getInt("err")==0){
							val jsonStr=obj.getString("data")
                            val resp = decrypt(jsonStr,key)
						    saveNodes(resp)
					    }
                    }catch (ee : JSONException) {
                        ee.printStackTrace()
                    }
				}else{
					response.close()
				}
				}
				// Network failures are dropped silently.
				override fun onFailure(call: Call, e: IOException) { }
			})	       
        }
    }
 /**
  * Yields an empty string when the cipher returns null.
  */
 fun decrypt(data:String,key:String):String{
			val keyBytes = key.toByteArray(Charsets.UTF_8)
			val jsonStr=TeaCipher.decryptFromBase64(data,keyBytes)
			return jsonStr ?: ""
	}
 fun saveNodes(resp:String) {
		val database= DatabaseManager.getInstance(appContext)
		// The table is cleared before parsing, so an undecryptable or malformed reply leaves it
		// empty.
		try{database.clearTable("httpsConf")}catch(e:Exception){}
		try {					
        val array=JSONArray(resp)
            val len = array.length()
            for (i in 0 until len) {
            val obj = array.getJSONObject(i)
			val type=obj.get("node_type").toString()
			if(type=="HTTPS"){
			// Resetting keeps one node's values from leaking into the next.
			vipUser=null; host=null; port=null; pluginOpts=null; method=null; password=null
			val flag=obj.get("flag").toString()
            // For example, flag "us.png" gives reg "us", and a flag with no dot is used whole.
            val reg = flag.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
			val vip = obj.get("vip").toString()
			val node_conf=obj.get("node_conf").toString()
			// A VIP node without config gets a fixed host and port, with method and password left
			// null.
			if(vip=="1" && node_conf==""){vipUser="0"
			host="1.1.1.1"
			port="44"
			pluginOpts=""
			}
			// node_conf is "host:tlsHost:port:method:password"
			if(vip=="1" && node_conf!=""){
			vipUser="1"
			// For example, "a.com:b.com:443:m:p" gives host a.com, pluginOpts "host=b.com;tls" and
			// port 443.
			val n = node_conf.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
			host=n[0]
			pluginOpts="host="+n[1]+";tls"
			port=n[2]
			method=n[3]
			password=n[4]
			}
			// Any other vip value, or vip "0" with empty config, stores all these fields as null.
			if(vip =="0" && node_conf!=""){
			vipUser="0"
			val n = node_conf.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
			host=n[0]
			pluginOpts="host="+n[1]+";tls"
			port=n[2]
			method=n[3]
			password=n[4]
			}
			val values = ContentValues()
			values.put("host", host)
			values.put("name", obj.get("node_name").toString())
			values.put("reg", reg)
			values.put("vip", vip)
			values.put("vip_user", vipUser)
            values.put("pluginOPTS", pluginOpts)
			values.put("port", port)
			values.put("method", method)
			values.put("password", password)
			values.put("https", "1")
			try {
			 try {
              database.insert("httpsConf", values)
             } catch (e: SQLiteConstraintException) {
				// A duplicate is updated in place, matched by node name.
				database.update("httpsConf", values, "name=?", arrayOf(
                values.get("name").toString()))
			 }
			}catch (e: Exception) { }				
        }else{
			// Non-HTTPS nodes are not stored.
			continue
		}
            }
        }catch (ee : JSONException) {
            ee.printStackTrace()
        }
 }
}
