/*
 * Performs blocking HTTP or HTTPS requests and returns the body of a 200 response as text, or null
 * otherwise. For HTTPS, request installs a TLS socket factory whose trust manager checks each
 * certificate's validity period and then defers to the platform default trust manager. Failures
 * are logged or printed rather than thrown, so callers only see null.
 */
package com.fenvabex.sdkm.utils

import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpUtils {
    private val TAG = HttpUtils::class.java.simpleName

    const val GET = "GET"
    const val POST = "POST"

    /**
     * 可配置 request method 和 post body
     */
    fun request(url: String, method: String, body: String? = null): String? {
        // Declared outside try so the finally block can disconnect whatever connection was opened,
        // even after an exception.
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            if (connection is HttpsURLConnection) {
                //连接的是https
                configHttps(connection, null) //下面的方法
            }
            connection.requestMethod = method
            connection.readTimeout = 10_000
            connection.connectTimeout = 10_000
            // A non-null body, even an empty one, turns on output and is written as bytes in the
            // platform default charset before the response is read.
            if (body != null) {
                connection.doOutput = true
                DataOutputStream(connection.outputStream).apply {
                    this.write(body.toByteArray())
                    this.close()
                }
            }
            connection.connect()
            Log.d(TAG, "response code = ${connection.responseCode}")
            // Only exactly 200 yields a body; any other status, including 201 or 204, is logged
            // and falls through to null.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                val strBuilder = StringBuilder()
                // readLine strips line terminators, so a multi-line body comes back joined without
                // newlines, e.g. "a\nb" becomes "ab".
                var line = reader.readLine()
                while (line != null) {
                    strBuilder.append(line)
                    line = reader.readLine()
                }
                return strBuilder.toString()
            } else {
                Log.e(TAG, "Request error, response code = ${connection.responseCode}")
            }
        } catch (e: Exception) {
            // Any exception, including a 10-second timeout or a rejected certificate, is printed
            // and the method returns null.
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        return null
    }

    private fun configHttps(connection: HttpsURLConnection, protocol: String?) {
        val sslcontext: SSLContext = getSSLContextWithoutCer(protocol)
        connection.sslSocketFactory = sslcontext.socketFactory
    }

    private fun getSSLContextWithCer(protocol: String?): SSLContext {
        val sslContext: SSLContext = SSLContext.getInstance(
            if (TextUtils.isEmpty(protocol)) {
                "TLS"
            } else protocol
        )
        return sslContext
    }

    private fun getSSLContextWithoutCer(protocol: String?): SSLContext {
        val sslContext: SSLContext = SSLContext.getInstance(
            if (TextUtils.isEmpty(protocol)) {
                "TLS"
            } else protocol
        )
        sslContext.init(
            null, arrayOf<TrustManager>(EmptyTrustManager()), SecureRandom()
        )
        return sslContext
    }

    private class EmptyTrustManager : X509TrustManager {
        // platform trust store used to verify the server chain
        private val defaultTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                init(null as KeyStore?)
                trustManagers.filterIsInstance<X509TrustManager>().first()
            }

        override fun checkClientTrusted(
            chain: Array<out X509Certificate>,
            authType: String
        ) {
        }

        override fun checkServerTrusted(
            chain: Array<out X509Certificate>,
            authType: String
        ) {
            // An empty chain is rejected first with IllegalArgumentException, which aborts the
            // handshake.
            if (chain.isEmpty()) {
                throw IllegalArgumentException("Server X509Certificate is empty")
            }
            // checkValidity throws if any certificate is expired or not yet valid at the current
            // time.
            for (aCert in chain) {
                aCert.checkValidity()
            }
            // Chain building and trust-anchor verification are left to the platform default
            // manager, which throws CertificateException on an untrusted chain.
            defaultTrustManager.checkServerTrusted(chain, authType)
        }
        override fun getAcceptedIssuers(): Array<out X509Certificate> {
            return emptyArray()
        }
    }

    class EmptyHostVerifier : HostnameVerifier {

        /**
         * Delegates to the platform default hostname verifier, so the result matches the standard
         * check.
         */
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier()
                .verify(hostname, session)
        }
    }
}
