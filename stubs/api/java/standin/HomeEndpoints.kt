// Stand-in for the app's API server (not part of the app): home and information endpoints (jobs J13-J21).
// Data: stand-in/home.json (advertisements, recommended projects, contacts, calendar events per customer,
// the privacy/terms pages, the developer's details). Texts are kept per language (th/en/zh) and answered in the
// language the request names; image paths are answered as URLs on the host the request came to.
package standin

import org.json.JSONArray
import org.json.JSONObject

object HomeEndpoints {

    fun register(server: ApiStandIn) {
        fun home() = server.obj("home.json")

        // One page (currentpage from 0) of recordperpage advertisements.
        server.route("advertisementList") { call ->
            val size = call.body.optString("recordperpage").toIntOrNull() ?: 10
            val page = call.body.optString("currentpage").toIntOrNull() ?: 0
            val ads = home().getJSONArray("advertisements").objects().drop(page * size).take(size)
            server.ok(JSONArray(ads.map { advertisement(call, it) }))
        }

        server.route("advertisementDetail") { call ->
            val ad = home().getJSONArray("advertisements").objects().firstOrNull { it.optString("id") == call.body.optString("id") }
            if (ad == null) server.fail(404, "not found")
            else server.ok(advertisement(call, ad).put("description", text(call, ad.getJSONObject("description"))))
        }

        // The recommended projects, as body.project[].
        server.route("homeList") { call ->
            val projects = home().getJSONArray("projects").objects().filter { it.optBoolean("recommended") }.map {
                JSONObject().put("id", it.getString("id")).put("title", text(call, it.getJSONObject("title")))
                    .put("location", text(call, it.getJSONObject("location"))).put("project_type", it.getString("project_type"))
                    .put("bts", it.optString("bts")).put("image", JSONObject().put("image640", url(call, it.getString("image"))))
            }
            server.ok(JSONObject().put("project", JSONArray(projects)))
        }

        server.route("listcontact") { call ->
            server.ok(JSONArray(home().getJSONArray("contacts").objects().map {
                JSONObject().put("contactid", it.getString("id")).put("contactname", text(call, it.getJSONObject("name")))
                    .put("contactdescription", text(call, it.getJSONObject("description"))).put("contacttel", it.getString("tel"))
                    .put("contactlat", it.getDouble("lat")).put("contactlng", it.getDouble("lng"))
            }))
        }

        // The events of one customer (customer_id = the customer's refid); none for anyone else.
        server.route("calendar") { call ->
            val events = home().getJSONObject("calendar").optJSONArray(call.body.optString("customer_id")) ?: JSONArray()
            server.ok(JSONArray(events.objects().map {
                JSONObject(it.toString()).put("title", text(call, it.getJSONObject("title")))
                    .put("description", text(call, it.getJSONObject("description")))
            }))
        }

        server.route("aboutPrivacy") { call -> page(server, call, "privacy") }
        server.route("aboutTerms") { call -> page(server, call, "terms") }

        server.route("aboutDeveloper") { call ->
            val developer = home().getJSONArray("developers").objects().firstOrNull { it.optString("id") == call.body.optString("developer_id") }
            if (developer == null) server.fail(404, "not found")
            else server.ok(JSONObject().put("name", text(call, developer.getJSONObject("name")))
                .put("address", text(call, developer.getJSONObject("address"))).put("detail", text(call, developer.getJSONObject("detail")))
                .put("tel", developer.getString("tel")).put("fax", developer.getString("fax")).put("email", developer.getString("email"))
                .put("website", developer.getString("website")).put("video1", developer.optString("video1"))
                .put("image", JSONObject().put("image640", url(call, developer.getString("image")))))
        }
    }

    private fun page(server: ApiStandIn, call: Call, name: String): JSONObject =
        server.ok(JSONObject().put("description", text(call, server.obj("home.json").getJSONObject("pages").getJSONObject(name))))

    private fun advertisement(call: Call, ad: JSONObject): JSONObject {
        val image = JSONObject()
        for (size in listOf("1024", "640", "340")) image.put("image$size", url(call, "${ad.getString("image")}-$size.png"))
        return JSONObject().put("id", ad.getString("id")).put("title", text(call, ad.getJSONObject("title")))
            .put("date", ad.getString("date")).put("image", image)
    }

    /** A text in the language the request asks for (English when it names none the data has). */
    private fun text(call: Call, texts: JSONObject): String = texts.optString(call.body.optString("language"), texts.getString("en"))

    /** A file path of the data as a URL on this server, as the app reached it. */
    private fun url(call: Call, path: String): String = "http://${call.headers.getFirst("Host")}/$path"
}
