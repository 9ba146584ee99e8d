// Stand-in for the app's API server (not part of the app): hot deals, inbox and news.
// Data: stand-in/hotdeals.json (units on special price, unit_id naming the unit in units.json that a booking takes, with the
// projects they are in), stand-in/news.json (articles with their pictures), stand-in/inbox.json (messages, each to the customer
// ids in "customers" or, without that field, to every user in users.json; "read_by" holds the customers who have read it).
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DealsInboxNewsEndpoints {

    fun register(server: ApiStandIn) {
        // One page of the hot deals, in the order of the data.
        server.route("hotdealList") { call ->
            val projects = server.obj("hotdeals.json").getJSONObject("projects")
            server.ok(JSONArray(page(server.obj("hotdeals.json").getJSONArray("deals").objects(), call).map { deal ->
                unit(deal, projects.getJSONObject(deal.getString("project_id")), call)
                    .put("id", deal.getString("id"))
                    .put("image", pictures(call, "hotdeal/" + deal.getString("id"), deal.getJSONArray("gallery")).get(0))
            }))
        }

        // The hot deal (id) as the detail screen reads it: the unit under "detail", its pictures under "gallery".
        server.route("hotdealDetail") { call ->
            val data = server.obj("hotdeals.json")
            val deal = data.getJSONArray("deals").objects().firstOrNull { it.getString("id") == call.body.optString("id") }
            if (deal == null) server.fail(404, "not found")
            else {
                val project = data.getJSONObject("projects").getJSONObject(deal.getString("project_id"))
                val gallery = pictures(call, "hotdeal/" + deal.getString("id"), deal.getJSONArray("gallery"))
                val said = { key: String ->
                    text(data.getJSONObject("descriptions").get(key), call).replace("{unit}", deal.optString("unitname"))
                        .replace("{type}", deal.optString("type")).replace("{project}", text(project.get("name"), call))
                }
                server.ok(JSONObject().put("gallery", gallery).put("detail", unit(deal, project, call)
                    .put("unit_id", deal.getString("unit_id")).put("project_id", deal.getString("project_id"))
                    .put("image", gallery.getJSONObject(0)).put("short_description", said("short")).put("description", said("long"))
                    .put("video1", deal.optString("video1")).put("video2", deal.optString("video2"))))
            }
        }

        // One page of the news, newest first; "image" is the first picture (an object), as the list reads it.
        server.route("newsList") { call ->
            server.ok(JSONArray(page(server.array("news.json").objects().sortedByDescending { it.getString("date") }, call).map { news ->
                dated(news, call).put("id", news.getString("id")).put("title", text(news.get("title"), call))
                    .put("image", pictures(call, "news/" + news.getString("id"), news.getJSONArray("pictures")).get(0))
            }))
        }

        // The article (id); "image" is the array of its pictures, as the detail screen reads it.
        server.route("newsDetail") { call ->
            val news = server.array("news.json").objects().firstOrNull { it.getString("id") == call.body.optString("id") }
            if (news == null) server.fail(404, "not found")
            else server.ok(dated(news, call).put("id", news.getString("id")).put("title", text(news.get("title"), call))
                .put("description", text(news.get("description"), call))
                .put("image", pictures(call, "news/" + news.getString("id"), news.getJSONArray("pictures"))))
        }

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

    /** The unit fields that the hot-deal list and detail share. */
    private fun unit(deal: JSONObject, project: JSONObject, call: Call): JSONObject {
        val unit = JSONObject().put("project_name", text(project.get("name"), call)).put("location", text(project.get("location"), call))
            .put("bts", text(project.opt("bts"), call)).put("project_type", project.getString("project_type"))
        for (key in listOf("type", "unitname", "area", "bedroom", "bathroom", "livingroom", "caramount", "special_price")) unit.put(key, deal.optString(key))
        return unit
    }

    /** Picture entries ({title, original, image1024, image640, image340}) at the stand-in's own address under /media/. */
    private fun pictures(call: Call, path: String, titles: JSONArray): JSONArray = JSONArray((0 until titles.length()).map { i ->
        val url = "http://" + call.headers.getFirst("Host") + "/media/$path/${i + 1}"
        JSONObject().put("title", text(titles.get(i), call)).put("original", "$url.jpg")
            .put("image1024", "$url-1024.jpg").put("image640", "$url-640.jpg").put("image340", "$url-340.jpg")
    })

    /** An article's date (yyyy-MM-dd in the data) as the app shows it: date, datemonth ("27 Mar") and dateyear, in the request's language. */
    private fun dated(news: JSONObject, call: Call): JSONObject {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(news.getString("date"))
        val locale = when (call.body.optString("language")) { "th" -> Locale("th", "TH"); "zh" -> Locale.CHINESE; else -> Locale.US }
        return JSONObject().put("date", SimpleDateFormat("dd/MM/yyyy", locale).format(day))
            .put("datemonth", SimpleDateFormat("d MMM", locale).format(day)).put("dateyear", SimpleDateFormat("yyyy", locale).format(day))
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

    private fun dateTime(unixtime: Long): String =
        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Bangkok") }.format(Date(unixtime * 1000))
}
