/*
 * Stand-in for the account/API server that can't be had here: a small working server on this
 * machine, written from the app's callers. The root answers over HTTPS with server.p12 beside this
 * file (its certificate ships as res/raw/my_cert); the API and the site answer over HTTP. Accounts
 * live as registered; nodes, plans and the version come from data.json beside this file.
 * Payment is billing and only stood in for: it answers a picture of the order and never makes an
 * account paid. Only makeVip, a test's own call, does.
 */
package apiserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class ApiServer(dir: File = File("stubs/apiserver")) {
    class Account(val email: String, val uid: String, val password: String) {
        var token = UUID.randomUUID().toString()
        /** VIP until this date; "" when the account is not VIP. */
        var expiration = ""
    }

    private val data = JSONObject(File(dir, "data.json").readText())
    private val accounts = ConcurrentHashMap<String, Account>()
    val feedback = CopyOnWriteArrayList<String>()
    private val api = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val root = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val apiUrl = "http://127.0.0.1:${api.address.port}"
    val rootUrl = "https://127.0.0.1:${root.address.port}/root"

    init {
        val keyStore = KeyStore.getInstance("PKCS12")
        File(dir, "server.p12").inputStream().use { keyStore.load(it, PASS) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, PASS)
        val tls = SSLContext.getInstance("TLS")
        tls.init(keys.keyManagers, null, null)
        root.httpsConfigurator = HttpsConfigurator(tls)
        root.createContext("/root") {
            reply(it, JSONObject().put("api_website", apiUrl).put("website", "$apiUrl/"))
        }
        api.createContext("/") { reply(it, 200, "text/html", page(it.requestURI.path).toByteArray()) }
        api.createContext("/Api/Auth/register") { reply(it, register(form(it))) }
        api.createContext("/Api/Auth/login") { reply(it, login(form(it))) }
        api.createContext("/Api/User/") { exchange ->
            val form = form(exchange)
            val account = accounts.values.find { it.uid == form["uid"] && it.token == form["token"] }
            if (account == null) reply(exchange, error("Please log in again"))
            else if (exchange.requestURI.path.endsWith("/getPaymentURL"))
                reply(exchange, 200, "image/png", orderPicture("${account.uid}:${form["goodsId"]}"))
            else reply(exchange, user(exchange.requestURI.path.substringAfterLast('/'), account, form))
        }
        api.createContext("/Api/Index/CheckWGVersion") {
            reply(it, JSONObject().put("err", 0).put("data", data.getJSONObject("version")))
        }
    }

    fun start(): ApiServer {
        api.start()
        root.start()
        return this
    }

    fun stop() {
        api.stop(0)
        root.stop(0)
    }

    /** Makes an account VIP, as a paid order would; billing here never does. */
    fun makeVip(email: String, expiration: String) {
        accounts.getValue(email).expiration = expiration
    }

    private fun register(form: Map<String, String>): JSONObject {
        val email = form["email"].orEmpty()
        val password = form["password"].orEmpty()
        if (email.isEmpty() || password.isEmpty()) return error("E-mail and password are required")
        val created = accounts.putIfAbsent(email, Account(email, (accounts.size + 1).toString(), password)) == null
        return if (created) JSONObject().put("err", 0) else error("The e-mail is already registered")
    }

    private fun login(form: Map<String, String>): JSONObject {
        val account = accounts[form["email"]]
        if (account == null || account.password != form["password"]) return error("Wrong e-mail or password")
        account.token = UUID.randomUUID().toString()
        return JSONObject().put("err", 0).put("data", JSONObject().put("uid", account.uid).put("token", account.token))
    }

    private fun user(call: String, account: Account, form: Map<String, String>): JSONObject {
        val answer = JSONObject().put("err", 0)
        when (call) {
            "getUserInfo" -> answer.put("data", JSONObject()
                .put("username", account.email)
                .put("level", if (account.expiration.isEmpty()) 0 else 1)
                .put("expiration", account.expiration))
            "get_shop_item" -> answer.put("data", JSONArray()
                .put(JSONObject().put("item_list", data.getJSONArray("plans").toString())))
            "getAllNodeList" -> answer.put("data", encrypt(nodes(account).toString(), "BWAjPh${account.token}FhShxnc5"))
            "feedback" -> feedback.add(form["message"].orEmpty())
            else -> return error("Unknown call")
        }
        return answer
    }

    /** A VIP node's address is given only to a VIP account. */
    private fun nodes(account: Account): JSONArray {
        val nodes = JSONArray(data.getJSONArray("nodes").toString())
        for (i in 0 until nodes.length()) {
            val node = nodes.getJSONObject(i)
            if (node.getString("vip") == "1" && account.expiration.isEmpty()) node.put("node_conf", "")
        }
        return nodes
    }

    private fun page(path: String) = when (path) {
        "/findPwd.html" -> "<html><body><h1>Find password</h1><p>Write to the support address.</p></body></html>"
        else -> "<html><body><h1>Help</h1><p>Pick a node, then connect.</p></body></html>"
    }

    private fun error(message: String) = JSONObject().put("err", 1).put("msg", message)

    private fun form(exchange: HttpExchange): Map<String, String> =
        exchange.requestBody.readBytes().decodeToString().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun reply(exchange: HttpExchange, json: JSONObject) =
        reply(exchange, 200, "application/json", json.toString().toByteArray())

    private fun reply(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        private val PASS = "changeit".toCharArray()
        private const val DELTA = -0x61c88647

        /** The order's bytes as black and white squares, eight to a row. */
        fun orderPicture(order: String): ByteArray {
            val bytes = order.toByteArray()
            val image = BufferedImage(8 * 8, bytes.size * 8, BufferedImage.TYPE_INT_RGB)
            for (y in bytes.indices) for (bit in 0 until 8) {
                val colour = if (bytes[y].toInt() shr (7 - bit) and 1 == 1) 0 else 0xFFFFFF
                for (dy in 0 until 8) for (dx in 0 until 8) image.setRGB(bit * 8 + dx, y * 8 + dy, colour)
            }
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }

        /** XXTEA with the length word, in Base64: what TeaCipher.decryptFromBase64 reads. */
        fun encrypt(text: String, key: String): String {
            val v = ints(text.toByteArray(), true)
            val k = ints(key.toByteArray().copyOf(16), false)
            val n = v.size
            var z = v[n - 1]
            var sum = 0
            repeat(6 + 52 / n) {
                sum += DELTA
                val e = sum ushr 2 and 3
                for (p in 0 until n) {
                    val y = v[(p + 1) % n]
                    v[p] += (z ushr 5 xor (y shl 2)) + (y ushr 3 xor (z shl 4)) xor (sum xor y) + (k[p and 3 xor e] xor z)
                    z = v[p]
                }
            }
            return Base64.getEncoder().encodeToString(ByteArray(n * 4) { (v[it ushr 2] ushr ((it and 3) shl 3)).toByte() })
        }

        private fun ints(bytes: ByteArray, withLength: Boolean): IntArray {
            val ints = IntArray((bytes.size + 3) / 4 + if (withLength) 1 else 0)
            for (i in bytes.indices) ints[i ushr 2] = ints[i ushr 2] or (bytes[i].toInt() and 0xff shl ((i and 3) shl 3))
            if (withLength) ints[ints.size - 1] = bytes.size
            return ints
        }
    }
}
