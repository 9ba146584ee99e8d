// Stand-in for the app's API server (not part of the app): home and information endpoints.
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
            val ads = page(home().getJSONArray("advertisements").objects(), call)
            server.ok(JSONArray(ads.map { advertisement(call, it) }))
        }

        server.route("advertisementDetail") { call ->
            val ad = home().getJSONArray("advertisements").objects().firstOrNull { it.optString("id") == call.body.optString("id") }
            if (ad == null) server.fail(404, "not found")
            else server.ok(advertisement(call, ad).put("description", text(ad.getJSONObject("description"), call)))
        }

        // The recommended projects, as body.project[].
        server.route("homeList") { call ->
            val projects = home().getJSONArray("projects").objects().filter { it.optBoolean("recommended") }.map {
                JSONObject().put("id", it.getString("id")).put("title", text(it.getJSONObject("title"), call))
                    .put("location", text(it.getJSONObject("location"), call)).put("project_type", it.getString("project_type"))
                    .put("bts", it.optString("bts")).put("image", JSONObject().put("image640", url(call, it.getString("image"))))
            }
            server.ok(JSONObject().put("project", JSONArray(projects)))
        }

        server.route("listcontact") { call ->
            server.ok(JSONArray(home().getJSONArray("contacts").objects().map {
                JSONObject().put("contactid", it.getString("id")).put("contactname", text(it.getJSONObject("name"), call))
                    .put("contactdescription", text(it.getJSONObject("description"), call)).put("contacttel", it.getString("tel"))
                    .put("contactlat", it.getDouble("lat")).put("contactlng", it.getDouble("lng"))
            }))
        }

        // The events of one customer (customer_id = the customer's refid); none for anyone else.
        server.route("calendar") { call ->
            val events = home().getJSONObject("calendar").optJSONArray(call.body.optString("customer_id")) ?: JSONArray()
            server.ok(JSONArray(events.objects().map {
                JSONObject(it.toString()).put("title", text(it.getJSONObject("title"), call))
                    .put("description", text(it.getJSONObject("description"), call))
            }))
        }

        server.route("aboutPrivacy") { call -> page(server, call, "privacy") }
        server.route("aboutTerms") { call -> page(server, call, "terms") }

        server.route("aboutDeveloper") { call ->
            val developer = home().getJSONArray("developers").objects().firstOrNull { it.optString("id") == call.body.optString("developer_id") }
            if (developer == null) server.fail(404, "not found")
            else server.ok(JSONObject().put("name", text(developer.getJSONObject("name"), call))
                .put("address", text(developer.getJSONObject("address"), call)).put("detail", text(developer.getJSONObject("detail"), call))
                .put("tel", developer.getString("tel")).put("fax", developer.getString("fax")).put("email", developer.getString("email"))
                .put("website", developer.getString("website")).put("video1", developer.optString("video1"))
                .put("image", JSONObject().put("image640", url(call, developer.getString("image")))))
        }
    }

    private fun page(server: ApiStandIn, call: Call, name: String): JSONObject =
        server.ok(JSONObject().put("description", text(server.obj("home.json").getJSONObject("pages").getJSONObject(name), call)))

    private fun advertisement(call: Call, ad: JSONObject): JSONObject {
        val image = JSONObject()
        for (size in listOf("1024", "640", "340")) image.put("image$size", url(call, "${ad.getString("image")}-$size.png"))
        return JSONObject().put("id", ad.getString("id")).put("title", text(ad.getJSONObject("title"), call))
            .put("date", ad.getString("date")).put("image", image)
    }

    /** A file path of the data as a URL on this server, as the app reached it. */
    private fun url(call: Call, path: String): String = "http://${call.headers.getFirst("Host")}/$path"
}
