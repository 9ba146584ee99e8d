// Stand-in for the app's API server (not part of the app): a small HTTP server on 127.0.0.1 that answers the
// endpoints util/Api names, at /<endpoint> (the Api member's name). It keeps its state in memory, seeded from the
// JSON files on the class path under stand-in/ (stubs/api/data), and checks the api_username/api_password that
// the app sends in every POST body against stand-in/config.json.
// Endpoint groups live in their own files (object XxxEndpoints { fun register(server: ApiStandIn) }) and are
// registered in registerGroups() below, one line each.
package standin

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.net.InetSocketAddress
import java.net.URLDecoder

/** One request as an endpoint sees it: POST bodies parsed as JSON (empty for a GET), GET parameters in query. */
class Call(val body: JSONObject, val query: Map<String, String>, val headers: Headers)

object ApiStandIn {

    private var server: HttpServer? = null
    private val routes = HashMap<String, (Call) -> JSONObject>()
    private val state = HashMap<String, Any>()

    private fun registerGroups() {
        AccountEndpoints.register(this)
        MyUnitEndpoints.register(this)
        HomeEndpoints.register(this)
        DealsInboxNewsEndpoints.register(this)
        ProjectEndpoints.register(this)
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns the bound port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        server?.let { return it.address.port }
        if (routes.isEmpty()) registerGroups()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { exchange -> handle(exchange) }
        s.start()
        server = s
        return s.address.port
    }

    /** Stops the server; taken out of the lock first, so that a request waiting for the lock can finish. */
    fun stop() {
        val s = synchronized(this) { server.also { server = null } }
        s?.stop(0)
    }

    /** Drops every change: the data files are read again on next use. */
    @Synchronized
    fun reset() {
        state.clear()
    }

    /**
     * Adds an endpoint at /<name>; a POST must carry the api credentials. The handler returns the whole reply,
     * usually ok(...) or fail(...).
     */
    fun route(name: String, handler: (Call) -> JSONObject) {
        routes[name] = handler
    }

    /**
     * A data file's content (JSONObject or JSONArray), read once and then kept and changed in memory. URLs the data
     * gives on this server's default port (the language file's banner and partner page) point at the port it is on.
     */
    @Synchronized
    fun data(file: String): Any = state.getOrPut(file) {
        val stream = ApiStandIn::class.java.classLoader.getResourceAsStream("stand-in/$file")
            ?: throw IllegalStateException("no data file stand-in/$file")
        val text = stream.use { it.readBytes().toString(Charsets.UTF_8) }
        JSONTokener(text.replace("http://127.0.0.1:8089/", "http://127.0.0.1:${server?.address?.port ?: 8089}/")).nextValue()
    }

    fun array(file: String): JSONArray = data(file) as JSONArray

    fun obj(file: String): JSONObject = data(file) as JSONObject

    fun ok(body: Any): JSONObject = JSONObject().put("header", header(200, "success")).put("body", body)

    fun fail(code: Int, message: String): JSONObject =
        JSONObject().put("header", header(code, message)).put("body", JSONObject())

    private fun header(code: Int, message: String) = JSONObject().put("resultcode", code).put("message", message)

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        try {
            val route = routes[exchange.requestURI.path.trim('/')]
            val reply = if (route == null) null else answer(exchange, route)
            send(exchange, if (reply == null) 404 else 200, reply?.toString() ?: "{\"error\":\"not found\"}")
        } catch (e: Exception) {
            e.printStackTrace()
            send(exchange, 500, "{\"error\":\"${e.javaClass.simpleName}\"}")
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(exchange: HttpExchange, handler: (Call) -> JSONObject): JSONObject {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = try {
            if (text.isBlank()) JSONObject() else JSONObject(text)
        } catch (e: JSONException) {
            return fail(400, "bad request")
        }
        val config = obj("config.json")
        if (exchange.requestMethod == "POST" &&
            (body.optString("api_username") != config.getString("api_username") ||
                    body.optString("api_password") != config.getString("api_password"))
        ) return fail(401, "unauthorized")
        return handler(Call(body, query(exchange.requestURI.rawQuery), exchange.requestHeaders))
    }

    private fun query(raw: String?): Map<String, String> =
        (raw ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val pair = it.split('=', limit = 2)
            URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }
}

/** The objects of a JSON array, for searching data. */
fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

/** The page a list request asks for: currentpage counts from 0, recordperpage rows a page (10 where none is given). */
fun <T> page(items: List<T>, call: Call): List<T> {
    val size = call.body.optString("recordperpage").toIntOrNull()?.takeIf { it > 0 } ?: 10
    val from = (call.body.optString("currentpage").toIntOrNull() ?: 0) * size
    return if (from < 0 || from >= items.size) emptyList() else items.subList(from, minOf(items.size, from + size))
}

/** A text held per language ({"th": ..., "en": ...}) in the request's language (English when it has none), else as is. */
fun text(value: Any?, call: Call): String =
    if (value is JSONObject) value.optString(call.body.optString("language"), value.optString("en")) else value?.toString() ?: ""

/** Runs the stand-in on port 8089 (or the first argument) until the process is stopped. */
fun main(args: Array<String>) {
    val port = ApiStandIn.start(args.firstOrNull()?.toInt() ?: 8089)
    println("API stand-in on http://127.0.0.1:$port/")
    Thread.currentThread().join()
}
