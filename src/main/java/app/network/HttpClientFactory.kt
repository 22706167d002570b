/*
 * Builds OkHttp Call objects but never runs them: a form POST, a GET with one-second timeouts, and
 * a GET that trusts only a certificate bundled as a raw resource. Each method builds its own
 * client, so calls share no settings or connection pool. The caller decides whether to execute or
 * enqueue the returned Call.
 */
package app.network

import android.content.Context
import android.util.Log
import com.selnovik.tv.R
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** HTTP 客户端与请求工厂。 */
class HttpClientFactory {

    /**
     * Returns true for every host name, so once the chain check passes, the name in the
     * certificate is never compared with the requested host.
     */
    object AcceptAllHostnames : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean = true
    }

    /** 构建表单 POST 请求调用（x-www-form-urlencoded，默认超时）。 */
    fun postCall(map: HashMap<String, String>, apiWebsite: String): Call {
        // This client uses OkHttp's default timeouts, and each map entry becomes one
        // x-www-form-urlencoded field.
        val client = OkHttpClient()
        val builder: FormBody.Builder = FormBody.Builder()

        for (key in map.keys) {
            builder.add(key, map[key]!!)
        }

        val formBody: FormBody = builder.build()
        val request: Request.Builder = Request.Builder()
        request.url(apiWebsite)
        request.post(formBody)

        return client.newCall(request.build())
    }

    /** 构建 GET 请求调用（1秒超时）。 */
    fun getCall(url: String): Call {
        // Connect and read each give up after one second, so a slow server fails the call quickly.
        val client = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.SECONDS)
            .readTimeout(1, TimeUnit.SECONDS)
            .build()

        val request: Request.Builder = Request.Builder()
        request.url(url)
        request.get()

        return client.newCall(request.build())
    }

    /** 使用内置证书的请求（5秒超时，禁用主机名校验）。 */
    fun pinnedCall(rootUrl: String, context: Context): Call {
        var sslContext: SSLContext? = null
        var tmf: TrustManagerFactory? = null

        try {
            val cf: CertificateFactory = CertificateFactory.getInstance("X.509")
            val caInput: InputStream = context.resources.openRawResource(R.raw.my_cert)
            val cert: Certificate? = cf.generateCertificate(caInput)
            caInput.close()

            // The key store starts empty and holds only the bundled certificate under the alias
            // ca, so the trust manager accepts only chains that lead to it.
            val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                load(null, null)
                setCertificateEntry("ca", cert)
            }

            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                init(keyStore)
            }

            sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, tmf.trustManagers, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // A setup failure is printed and logged under the tag mkcall, and the method then goes
            // on to build the client.
            Log.e("mkcall", e.toString())
        }

        val client: OkHttpClient.Builder = OkHttpClient.Builder()
        // The first trust manager is cast to X509TrustManager because OkHttp needs the trust
        // manager that matches the socket factory.
        client.sslSocketFactory(sslContext!!.socketFactory, tmf!!.trustManagers[0] as X509TrustManager)
        client.hostnameVerifier(AcceptAllHostnames)
        client.connectTimeout(5, TimeUnit.SECONDS)
        client.readTimeout(5, TimeUnit.SECONDS)
        val okHttpClient: OkHttpClient = client.build()

        val request: Request.Builder = Request.Builder()
        request.url(rootUrl)
        request.get()
        return okHttpClient.newCall(request.build())
    }
}
