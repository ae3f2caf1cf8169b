/*
 * Stand-in for the installations server (not available here): a local HTTP server on this
 * machine's loopback, on a free port, that takes an auth token request carrying the right API key
 * and "FIS_v2 <refresh token>" and answers a new token with its lifetime.
 */
package tokenserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class TokenServer(private val apiKey: String, private val refreshToken: String, private val lifetimeSeconds: Int) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val issued = ArrayList<String>()

    /** What the server answers with instead of a token, when set. */
    var rawBody: String? = null

    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/projects/") { exchange ->
            val ok = exchange.requestMethod == "POST" &&
                exchange.requestURI.path.endsWith("/authTokens:generate") &&
                exchange.requestHeaders.getFirst("x-goog-api-key") == apiKey &&
                exchange.requestHeaders.getFirst("authorization") == "FIS_v2 $refreshToken"
            val body = when {
                !ok -> """{"error":{"code":401,"message":"Request is missing required authentication credential."}}"""
                rawBody != null -> rawBody!!
                else -> UUID.randomUUID().toString().let { issued.add(it); """{"token":"$it","expiresIn":"${lifetimeSeconds}s"}""" }
            }.toByteArray()
            exchange.sendResponseHeaders(if (ok) 200 else 401, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
