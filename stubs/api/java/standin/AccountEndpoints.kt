// Stand-in for the app's API server (not part of the app): start and account endpoints.
// Data: stand-in/language.json (the language file), stand-in/users.json (accounts, with their passwords),
// stand-in/owners.json (the developer's owner records: citizen id and units, by the customer's refid/refcode),
// stand-in/devices.json (devices registered for push, empty at the start).
package standin

import org.json.JSONObject

object AccountEndpoints {

    fun register(server: ApiStandIn) {
        // The reply is the language file itself: the app stores it whole and reads JSON[key][language].
        server.route("languageFile") { JSONObject(server.obj("language.json").toString()) }

        server.route("login") { call ->
            val user = user(server, call.body.optString("email"))
            when {
                user == null -> server.fail(404, "email_not_found")
                user.optString("password") != call.body.optString("password") -> server.fail(400, "login_alert_faile")
                else -> server.ok(profile(user))
            }
        }

        server.route("register") { call ->
            val users = server.array("users.json")
            val email = call.body.optString("email").trim()
            when {
                email.isEmpty() || call.body.optString("password").isEmpty() -> server.fail(400, "register_alert_data")
                user(server, email) != null -> server.fail(400, "duplicate")
                else -> {
                    val id = users.objects().maxOf { it.optString("id").toInt() } + 1
                    val refid = users.objects().maxOf { it.optString("refid").toInt() } + 1
                    val user = JSONObject().put("id", "$id").put("refid", "$refid").put("refcode", "M$refid").put("email", email)
                    for (key in listOf("password", "firstname", "lastname", "firstnameEN", "lastnameEN", "gender", "mobile"))
                        user.put(key, call.body.optString(key))
                    user.put("birthdate", "").put("ownercode", "").put("unitnumber", "").put("ownerid", "").put("verified", false)
                    users.put(user)
                    server.ok(profile(user))
                }
            }
        }

        server.route("forgotPassword") { call ->
            if (user(server, call.body.optString("email")) != null) server.ok(JSONObject().put("email", call.body.optString("email")))
            else server.fail(404, "email_not_found")
        }

        // Owner verification: the citizen id must be the one on the owner record of the customer's refid.
        server.route("verify") { call ->
            val user = byId(server, call.body.optString("customer_id"))
            val owner = server.array("owners.json").objects().firstOrNull {
                it.optString("citizenid") == call.body.optString("citizen_id").trim() && it.optString("refid") == user?.optString("refid")
            }
            if (user == null || owner == null) server.fail(404, "owner not found")
            else server.ok(profile(user.put("verified", true)))
        }

        // Resident verification: the unit must be one of the owner's (owner code = the owner's refcode) and transferred.
        server.route("verifyResident") { call ->
            val owner = server.array("owners.json").objects().firstOrNull { it.optString("refcode").equals(call.body.optString("OwnerCode"), true) }
            val unit = owner?.getJSONArray("units")?.objects()?.firstOrNull { it.optString("unitnumber").equals(call.body.optString("UnitNumber"), true) }
            when {
                owner == null || unit == null -> server.fail(300, "owner not found")
                !unit.optBoolean("transferred") -> server.fail(301, "unit not transferred")
                else -> {
                    val resident = JSONObject().put("ownercode", owner.optString("refcode")).put("unitnumber", unit.optString("unitnumber"))
                        .put("ownerid", owner.optString("refid"))
                    byId(server, call.body.optString("customer_id"))?.let { user -> resident.keys().forEach { user.put(it, resident.get(it)) } }
                    server.ok(resident)
                }
            }
        }

        server.route("settingResetPassword") { call ->
            val user = byId(server, call.body.optString("user_id"))
            when {
                user == null -> server.fail(404, "user not found")
                user.optString("password") != call.body.optString("oldpassword") -> server.fail(400, "setting_alert_failsave")
                call.body.optString("newpassword").isEmpty() -> server.fail(400, "setting_alert_failsave")
                else -> {
                    user.put("password", call.body.optString("newpassword"))
                    server.ok(JSONObject())
                }
            }
        }

        // Keeps the edited fields; the reply names the Thai pair firstName/lastName, as the profile screen reads it.
        server.route("settingEditProfile") { call ->
            val user = byId(server, call.body.optString("id"))
            if (user == null) server.fail(404, "user not found")
            else {
                for (key in listOf("firstname", "lastname", "firstnameEN", "lastnameEN", "email", "mobile", "birthdate"))
                    if (call.body.has(key)) user.put(key, call.body.optString(key))
                server.ok(profile(user).apply { put("firstName", remove("firstname")); put("lastName", remove("lastname")) })
            }
        }

        // Push registration: one entry per device (udid), holding the customer ("0" = nobody logged in) and the token.
        server.route("insertDeviceUser") { call ->
            val devices = server.array("devices.json")
            val device = JSONObject()
            for (key in listOf("udid", "customer_id", "firebase_token", "platform")) device.put(key, call.body.optString(key))
            val index = devices.objects().indexOfFirst { it.optString("udid") == device.optString("udid") }
            if (index >= 0) devices.put(index, device) else devices.put(device)
            server.ok(device)
        }

        // Whether the customer (userid = the app's customer id) is a verified owner.
        server.route("verifyEmail") { call ->
            val user = byId(server, call.body.optString("userid"))
            if (user != null && user.optBoolean("verified")) server.ok(JSONObject()) else server.fail(400, "home_alert_waitingverify")
        }
    }

    fun user(server: ApiStandIn, email: String): JSONObject? =
        server.array("users.json").objects().firstOrNull { it.optString("email").equals(email.trim(), true) }

    fun byId(server: ApiStandIn, id: String): JSONObject? = server.array("users.json").objects().firstOrNull { it.optString("id") == id }

    /** A user as the app receives it: every stored field but the password and the verified flag. */
    fun profile(user: JSONObject): JSONObject = JSONObject(user.toString()).apply { remove("password"); remove("verified") }
}
