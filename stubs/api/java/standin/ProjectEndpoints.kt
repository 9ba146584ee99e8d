// Stand-in for the app's API server (not part of the app): projects, models, units, booking and review,
// and the places-nearby search the project map asks (at /nearbySearch, GET, in the places service's own reply shape).
// Data: stand-in/projects.json (projects, filter lists, reviews), stand-in/units.json (models, towers, units,
// bookings), stand-in/places.json (places for the nearby search). project_type is "condo" or "home" (the app's
// R.string.project_type_condo / project_type_home), sent whole in every reply. Texts given per language in the data
// are answered in the request's language. Image URLs point at this server (/images/...), which serves none.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object ProjectEndpoints {

    private lateinit var server: ApiStandIn

    fun register(server: ApiStandIn) {
        this.server = server

        server.route("projectList") { call ->
            val b = call.body
            val keyword = b.optString("keyword").trim().lowercase()
            val found = projects().filter { p ->
                (keyword.isEmpty() || p.getString("name").lowercase().contains(keyword) ||
                        locationName(p, call).lowercase().contains(keyword)) &&
                        matches(b, "type", p.getString("project_type")) && matches(b, "location_id", p.getString("location_id")) &&
                        matches(b, "bts_id", p.getString("bts_id")) && matches(b, "mrt_id", p.getString("mrt_id"))
            }
            server.ok(JSONArray(page(found, call).map { listItem(it, call) }))
        }

        server.route("projectFilterType") { call ->
            server.ok(JSONArray(filterList("types").map {
                JSONObject().put("id", it.getString("id")).put("name", text(it.get("name"), call)).put("values", it.getString("values"))
            }))
        }

        // The locations that have a project of the type asked (all of them for no type).
        server.route("projectFilterLocation") { call ->
            val type = call.body.optString("type_value")
            val used = projects().filter { type.isEmpty() || it.getString("project_type") == type }.map { it.getString("location_id") }
            server.ok(JSONArray(filterList("locations").filter { it.getString("id") in used }.map { idName(it, call) }))
        }
        server.route("projectFilerBts") { call -> server.ok(JSONArray(filterList("bts").map { idName(it, call) })) }
        server.route("projectFilerMrt") { call -> server.ok(JSONArray(filterList("mrt").map { idName(it, call) })) }

        server.route("projectMenu") { call ->
            val p = project(call) ?: return@route notFound()
            server.ok(JSONObject().put("id", p.getString("id")).put("name", p.getString("name"))
                .put("project_type", p.getString("project_type")).put("image", images(call, "project_${p.getString("id")}")))
        }

        server.route("projectConcept") { call ->
            val p = project(call) ?: return@route notFound()
            val detail = JSONObject().put("short_description", p.getString("short")).put("description", p.getString("description"))
                .put("total_floor", p.getString("floors")).put("area", p.getString("area")).put("total_building", p.getString("buildings"))
                .put("total_unit", p.getString("units")).put("video1", p.optString("video1")).put("video2", p.optString("video2"))
            val names = p.getJSONArray("facilities")
            val facilities = JSONArray((0 until names.length()).map { JSONObject().put("name", names.getString(it)) })
            server.ok(JSONObject().put("detail", detail).put("model_type", JSONArray(models(p).map { it.getString("type") }))
                .put("facility", JSONArray().put(JSONObject().put("name", "Common Area").put("data", facilities)))
                .put("image", images(call, "project_${p.getString("id")}")))
        }

        server.route("projectFactsheet") { call ->
            val p = project(call) ?: return@route notFound()
            val info = JSONObject().put("name", p.getString("name")).put("developer_name", server.obj("projects.json").getString("developer"))
                .put("area", p.getString("area")).put("total_building", p.getString("buildings")).put("total_floor", p.getString("floors"))
                .put("total_unit", p.getString("units")).put("model_type", models(p).joinToString(", ") { it.getString("type") })
                .put("district", locationName(p, call)).put("address", p.getString("address")).put("build_success", p.getString("completion"))
            server.ok(JSONObject().put("info", info).put("price", models(p).minOfOrNull { it.getString("price").toLong() }?.toString() ?: ""))
        }

        // Condominiums under construction only.
        server.route("projectProgress") { call ->
            val p = project(call) ?: return@route notFound()
            val progress = p.optJSONObject("progress") ?: return@route notFound()
            val parts = progress.getJSONArray("parts")
            val names = server.obj("projects.json").getJSONArray("progress_parts")
            server.ok(JSONObject().put("image", images(call, "project_${p.getString("id")}")).put("duedate", progress.getString("duedate"))
                .put("total_progress", ((0 until parts.length()).sumOf { parts.getInt(it) } / parts.length().toDouble()).roundToInt().toString())
                .put("progress", JSONArray((0 until parts.length()).map {
                    JSONObject().put("name", text(names.get(it), call)).put("value", parts.getInt(it).toString())
                }))
                .put("gallery", gallery(call, "progress_${p.getString("id")}", progress.getJSONArray("photos"))))
        }

        server.route("projectMap") { call ->
            val p = project(call) ?: return@route notFound()
            server.ok(JSONObject().put("latitude", p.getDouble("lat").toString()).put("longitude", p.getDouble("lng").toString())
                .put("mapicon", imageUrl(call, "pin_${p.getString("project_type")}.png")).put("name", p.getString("name")))
        }

        server.route("projectGallery") { call ->
            val p = project(call) ?: return@route notFound()
            server.ok(gallery(call, "project_${p.getString("id")}", p.getJSONArray("gallery")))
        }

        server.route("projectModelList") { call ->
            val p = project(call) ?: return@route notFound()
            server.ok(JSONArray(page(models(p), call).map { m ->
                JSONObject().put("id", m.getString("id")).put("type", m.getString("type")).put("area", m.getString("area"))
                    .put("bedroom", m.getString("bedroom")).put("bathroom", m.getString("bathroom")).put("livingroom", m.getString("livingroom"))
                    .put("caramount", m.getString("caramount")).put("price", m.getString("price"))
                    .put("image", images(call, "model_${m.getString("id")}")).put("project_type", p.getString("project_type"))
            }))
        }

        // detail.id is the unit the Confirm button books: the model's first unit nobody has booked ("" when none is left).
        server.route("projectModelDetail") { call ->
            val m = unitData("models").firstOrNull { it.getString("id") == call.body.optString("model_id") } ?: return@route notFound()
            val p = projects().first { it.getString("id") == m.getString("project_id") }
            val free = unitData("units").firstOrNull { it.getString("model_id") == m.getString("id") && !booked(it) }
            val detail = JSONObject().put("project_name", p.getString("name")).put("location", locationName(p, call))
                .put("project_type", p.getString("project_type")).put("id", free?.getString("id") ?: "").put("unit_type", m.getString("type"))
                .put("bedroom", m.getString("bedroom")).put("bathroom", m.getString("bathroom")).put("livingroom", m.getString("livingroom"))
                .put("caramount", m.getString("caramount")).put("area", m.getString("area")).put("price", m.getString("price"))
                .put("image", images(call, "model_${m.getString("id")}")).put("short_description", m.getString("short"))
                .put("description", m.getString("description")).put("video1", m.optString("video1")).put("video2", m.optString("video2"))
            server.ok(JSONObject().put("detail", detail).put("gallery", gallery(call, "model_${m.getString("id")}", m.getJSONArray("gallery"))))
        }

        server.route("projectUnitFilterTower") { call ->
            server.ok(JSONArray(unitData("towers").filter { it.getString("project_id") == call.body.optString("project_id") }.map {
                JSONObject().put("towerid", it.getString("id")).put("towername", it.getString("name"))
            }))
        }

        // A floor's id is its number, the name the unit list shows.
        server.route("projectUnitFilterFloor") { call ->
            val floors = units(call.body.optString("project_id")).filter { it.getString("tower_id") == call.body.optString("tower_id") }
                .map { it.getString("floor") }.filter { it.isNotEmpty() }.distinct().sortedBy { it.toInt() }
            server.ok(JSONArray(floors.map { JSONObject().put("floorid", it).put("floorname", it) }))
        }

        // The units still free, of one model, narrowed by tower and floor, in price order when asked.
        server.route("projectUnitList") { call ->
            val b = call.body
            var found = units(b.optString("project_id")).filter {
                !booked(it) && matches(b, "model_id", it.getString("model_id")) &&
                        matches(b, "tower_id", it.getString("tower_id")) && matches(b, "floor_id", it.getString("floor"))
            }
            if (b.optString("price") == "asc") found = found.sortedBy { it.getString("price").toLong() }
            if (b.optString("price") == "desc") found = found.sortedByDescending { it.getString("price").toLong() }
            server.ok(JSONArray(page(found, call).map { u ->
                val d = unitDetail(u)
                JSONObject().put("id", u.getString("id")).put("building", d.getString("building")).put("floor", u.getString("floor"))
                    .put("type", d.getString("type")).put("unitname", u.getString("unitname")).put("area", d.getString("area"))
                    .put("bedroom", d.getString("bedroom")).put("bathroom", d.getString("bathroom")).put("price", u.getString("price"))
                    .put("project_type", d.getString("project_type"))
            }))
        }

        server.route("projectUnitDetail") { call ->
            val u = unitData("units").firstOrNull { it.getString("id") == call.body.optString("unit_id") } ?: return@route notFound()
            server.ok(unitDetail(u))
        }

        // Kept as sent, for the customer (userId), and the unit is taken.
        server.route("projectUnitBooking") { call ->
            val b = call.body
            val unit = unitData("units").firstOrNull { it.getString("id") == b.optString("unitid") }
            when {
                server.array("users.json").objects().none { it.getString("id") == b.optString("userId") } -> server.fail(401, "home_alert_login")
                unit == null -> notFound()
                booked(unit) -> server.fail(400, "project_alert_bookingfail")
                else -> {
                    val booking = JSONObject(b.toString()).apply { remove("api_username"); remove("api_password") }
                    server.obj("units.json").getJSONArray("bookings").put(booking)
                    server.ok(JSONObject().put("unitid", unit.getString("id")))
                }
            }
        }

        // Kept with the project's reviews (typeid = project id); the list's rating is their mean.
        server.route("projectReview") { call ->
            val b = call.body
            val rating = b.optString("rating").toIntOrNull() ?: 0
            when {
                projects().none { it.getString("id") == b.optString("typeid") } -> notFound()
                rating !in 1..5 -> server.fail(400, "project_alert_reviewfail")
                else -> {
                    val review = JSONObject(b.toString()).apply { remove("api_username"); remove("api_password") }
                    server.obj("projects.json").getJSONArray("reviews").put(review)
                    server.ok(JSONObject())
                }
            }
        }

        // The places of the type asked within radius metres of location ("lat,lng"), nearest first.
        server.route("nearbySearch") { call ->
            val at = call.query["location"].orEmpty().split(",").mapNotNull { it.trim().toDoubleOrNull() }
            val radius = call.query["radius"]?.toDoubleOrNull()
            // Only the key's presence is checked here. The places service also rejects a key it
            // does not accept, answering REQUEST_DENIED with no results. A radius is always
            // required here and rankby is ignored, whereas the service lets rankby=distance stand
            // in for the radius. The service also caps the radius at 50 000 metres; no cap is
            // applied here.
            if (at.size != 2 || radius == null || call.query["key"].isNullOrEmpty())
                return@route JSONObject().put("status", "INVALID_REQUEST").put("results", JSONArray())
            // A place matches only when its type equals the type parameter, so a request without a
            // type gets ZERO_RESULTS. The places service treats type as optional and then returns
            // places of any type. Here the matches are always sorted nearest first, while the
            // service ranks by prominence unless rankby=distance is asked.
            val found = server.array("places.json").objects()
                .filter { it.getString("type") == call.query["type"] }
                .map { it to metres(at[0], at[1], it.getDouble("lat"), it.getDouble("lng")) }
                .filter { it.second <= radius }.sortedBy { it.second }
            // Each result carries only name, a one-entry types list and geometry.location, and
            // every match comes back in one reply. The places service also sends fields such as
            // place_id and vicinity, and it gives at most 20 results per page, with a
            // next_page_token for the rest.
            JSONObject().put("status", if (found.isEmpty()) "ZERO_RESULTS" else "OK").put("results", JSONArray(found.map { (place, _) ->
                JSONObject().put("name", place.getString("name")).put("types", JSONArray().put(place.getString("type")))
                    .put("geometry", JSONObject().put("location", JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))))
            }))
        }
    }

    private fun projects() = server.obj("projects.json").getJSONArray("projects").objects()

    private fun project(call: Call) = projects().firstOrNull { it.getString("id") == call.body.optString("project_id") }

    private fun filterList(name: String) = server.obj("projects.json").getJSONArray(name).objects()

    private fun unitData(name: String) = server.obj("units.json").getJSONArray(name).objects()

    private fun models(p: JSONObject) = unitData("models").filter { it.getString("project_id") == p.getString("id") }

    private fun units(projectId: String): List<JSONObject> {
        val models = unitData("models").filter { it.getString("project_id") == projectId }.map { it.getString("id") }
        return unitData("units").filter { it.getString("model_id") in models }
    }

    private fun booked(unit: JSONObject) = unitData("bookings").any { it.optString("unitid") == unit.getString("id") }

    private fun unitDetail(u: JSONObject): JSONObject {
        val m = unitData("models").first { it.getString("id") == u.getString("model_id") }
        val p = projects().first { it.getString("id") == m.getString("project_id") }
        val tower = unitData("towers").first { it.getString("id") == u.getString("tower_id") }
        return JSONObject().put("id", u.getString("id")).put("project_id", p.getString("id")).put("project_type", p.getString("project_type"))
            .put("project_name", p.getString("name")).put("unittype_id", m.getString("id")).put("type", m.getString("type"))
            .put("bedroom", m.getString("bedroom")).put("bathroom", m.getString("bathroom")).put("unit_name", u.getString("unitname"))
            .put("area", m.getString("area")).put("building_id", tower.getString("id")).put("building", tower.getString("name"))
            .put("floor", u.getString("floor")).put("price", u.getString("price"))
    }

    private fun listItem(p: JSONObject, call: Call): JSONObject {
        val ratings = filterList("reviews").filter { it.optString("typeid") == p.getString("id") }.map { it.getString("rating").toDouble() }
        val bts = filterList("bts").firstOrNull { it.getString("id") == p.getString("bts_id") }
        return JSONObject().put("id", p.getString("id")).put("name", p.getString("name")).put("project_type", p.getString("project_type"))
            .put("location", locationName(p, call)).put("rating", if (ratings.isEmpty()) "0" else "%.1f".format(Locale.ROOT, ratings.average()))
            .put("image", images(call, "project_${p.getString("id")}")).put("bts", bts?.let { text(it.get("name"), call) } ?: "")
    }

    /** An empty filter lets everything through. */
    private fun matches(body: JSONObject, key: String, value: String) = body.optString(key).let { it.isEmpty() || it == value }

    private fun idName(item: JSONObject, call: Call) = JSONObject().put("id", item.getString("id")).put("name", text(item.get("name"), call))

    private fun locationName(p: JSONObject, call: Call) =
        text(filterList("locations").first { it.getString("id") == p.getString("location_id") }.get("name"), call)

    private fun imageUrl(call: Call, file: String) = "http://${call.headers.getFirst("Host") ?: "127.0.0.1"}/images/$file"

    private fun images(call: Call, name: String) = JSONObject().put("image340", imageUrl(call, "${name}_340.jpg"))
        .put("image640", imageUrl(call, "${name}_640.jpg")).put("image1024", imageUrl(call, "${name}_1024.jpg"))

    private fun gallery(call: Call, name: String, titles: JSONArray) = JSONArray((0 until titles.length()).map {
        images(call, "${name}_${it + 1}").put("title", titles.getString(it)).put("original", imageUrl(call, "${name}_${it + 1}.jpg"))
    })

    private fun notFound() = server.fail(404, "not found")

    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * 6371000 * asin(sqrt(a))
    }
}
