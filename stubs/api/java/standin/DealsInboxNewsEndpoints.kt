// Stand-in for the app's API server (not part of the app): hot deals, inbox and news (jobs J31-J35).
// Data: stand-in/inbox.json (messages, each to the customer ids in "customers" or, without that field, to every user
// in users.json; "read_by" holds the customers who have read it).
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DealsInboxNewsEndpoints {

    fun register(server: ApiStandIn) {
        server.route("inboxUnread") { call ->
            val customer = call.body.optString("customer_id")
            server.ok(JSONObject().put("unread", inbox(server, customer).count { !readBy(it, customer) }))
        }

        // One page of the customer's messages, newest first, each with its read state for this customer.
        server.route("inboxList") { call ->
            val customer = call.body.optString("customer_id")
            server.ok(JSONArray(page(inbox(server, customer).sortedByDescending { it.optLong("unixtime") }, call).map { m ->
                JSONObject().put("id", m.getString("id"))
                    .put("title", text(m.opt("title"), call)).put("description", text(m.opt("description"), call))
                    .put("target_view", m.optString("target_view")).put("url", m.optString("url"))
                    .put("unixtime", m.optLong("unixtime").toString()).put("datetime", dateTime(m.optLong("unixtime")))
                    .put("read", readBy(m, customer)).put("data", m.optJSONObject("data") ?: JSONObject())
            }))
        }

        // Marks the message (group_id) read for the customer.
        server.route("inboxUpdate") { call ->
            val customer = call.body.optString("customer_id")
            val message = inbox(server, customer).firstOrNull { it.getString("id") == call.body.optString("group_id") }
            if (message == null) server.fail(404, "not found")
            else {
                if (!readBy(message, customer)) message.getJSONArray("read_by").put(customer)
                server.ok(JSONObject())
            }
        }
    }

    /** The messages to this customer (none to an id that is no user's). */
    private fun inbox(server: ApiStandIn, customer: String): List<JSONObject> {
        if (server.array("users.json").objects().none { it.optString("id") == customer }) return emptyList()
        return server.array("inbox.json").objects().filter { m ->
            val to = m.optJSONArray("customers")
            to == null || (0 until to.length()).any { to.getString(it) == customer }
        }.onEach { if (!it.has("read_by")) it.put("read_by", JSONArray()) }
    }

    private fun readBy(message: JSONObject, customer: String): Boolean {
        val readBy = message.optJSONArray("read_by") ?: return false
        return (0 until readBy.length()).any { readBy.getString(it) == customer }
    }

    /** The page the request asks for: currentpage counts from 0, recordperpage rows a page. */
    private fun <T> page(items: List<T>, call: Call): List<T> {
        val size = call.body.optString("recordperpage").toIntOrNull()?.takeIf { it > 0 } ?: 10
        val from = (call.body.optString("currentpage").toIntOrNull() ?: 0) * size
        return if (from < 0 || from >= items.size) emptyList() else items.subList(from, minOf(items.size, from + size))
    }

    /** A text held per language ({"th": ..., "en": ...}) in the request's language (English when it has none), else as is. */
    private fun text(value: Any?, call: Call): String =
        if (value is JSONObject) value.optString(call.body.optString("language"), value.optString("en")) else value?.toString() ?: ""

    private fun dateTime(unixtime: Long): String =
        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Bangkok") }.format(Date(unixtime * 1000))
}
