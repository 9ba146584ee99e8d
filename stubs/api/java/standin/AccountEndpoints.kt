// Stand-in for the app's API server (not part of the app): start and account endpoints (jobs J1-J12).
// Data: stand-in/language.json (the language file), stand-in/users.json (accounts, with their passwords).
package standin

import org.json.JSONObject

object AccountEndpoints {

    fun register(server: ApiStandIn) {
        // The reply is the language file itself: the app stores it whole and reads JSON[key][language].
        server.route("languageFile") { JSONObject(server.obj("language.json").toString()) }

        server.route("login") { call ->
            val user = server.array("users.json").objects()
                .firstOrNull { it.optString("email").equals(call.body.optString("email"), true) }
            when {
                user == null -> server.fail(404, "email_not_found")
                user.optString("password") != call.body.optString("password") -> server.fail(400, "login_alert_faile")
                else -> server.ok(profile(user))
            }
        }

        // Whether the customer (userid = the app's customer id) is a verified owner.
        server.route("verifyEmail") { call ->
            val user = server.array("users.json").objects().firstOrNull { it.optString("id") == call.body.optString("userid") }
            if (user != null && user.optBoolean("verified")) server.ok(JSONObject()) else server.fail(400, "home_alert_waitingverify")
        }
    }

    /** A user as the app receives it: every stored field but the password and the verified flag. */
    fun profile(user: JSONObject): JSONObject = JSONObject(user.toString()).apply { remove("password"); remove("verified") }
}
