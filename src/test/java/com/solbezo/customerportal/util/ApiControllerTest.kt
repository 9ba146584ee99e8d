package com.solbezo.customerportal.util

import com.android.volley.VolleyError
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiControllerTest {

    @get:Rule
    val standIn = StandInRule()

    private fun reply(request: (VolleyResponseCallback) -> Unit): JSONObject {
        var reply: JSONObject? = null
        var error: VolleyError? = null
        request(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                reply = response
            }

            override fun onResponseError(volleyError: VolleyError) {
                error = volleyError
            }
        })
        standIn.waitFor { reply != null || error != null }
        assertNull(error)
        return reply!!
    }

    @Test
    fun languageFileLoads() {
        val texts = reply { apiController.loadLanguageFile(it) }.getJSONObject(LanguageKey().login_title)
        assertEquals("เข้าสู่ระบบ", texts.getString("th"))
        assertEquals("Log in", texts.getString("en"))
        assertEquals("登录", texts.getString("zh"))
    }

    @Test
    fun loginChecksThePassword() {
        val loggedIn = reply { apiController.login("napat.owner@example.com", "napat1234", it) }
        assertTrue(Utils().isResponseSuccess(loggedIn.getJSONObject("header")))
        assertEquals("102", loggedIn.getJSONObject("body").getString("id"))

        val refused = reply { apiController.login("napat.owner@example.com", "napat12345", it) }
        assertFalse(Utils().isResponseSuccess(refused.getJSONObject("header")))
    }
}
