/*
 * Checks APIController over VolleyClass against the server. It registers a player, reads the
 * player back by auth token, and expects err_code QUIZ_001 from the email check for the same
 * address.
 */
package com.garmevik.quizpursuit.utils

import com.facebook.FacebookSdk
import com.garmevik.quizpursuit.awaitMain
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class APIControllerTest {
    private val api = APIController(VolleyClass())

    /**
     * Turns a callback request into a return value. The callback stores the JSON and sets done,
     * and awaitMain on done holds the test until then; a null answer is returned as null.
     */
    private fun call(send: ((JSONObject?) -> Unit) -> Unit): JSONObject? {
        var answer: JSONObject? = null
        var done = false
        send { answer = it; done = true }
        awaitMain { done }
        return answer
    }

    @Test
    fun postsAPlayerAndReadsItBackFromTheServer() {
        // The Facebook SDK is initialised before any call. nanoTime in the email gives each run an
        // address that has not been registered before.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        val email = "api${System.nanoTime()}@example.com"
        val made = call { api.post(Config.registration_step_two, JSONObject().put("email", email)
            .put("password", "secret123").put("player_name", "Apitest"), it) }!!
        assertEquals("success", made.getString("status"))
        val read = call { api.get_request(Config.registration_step_two + "/" + made.getString("auth_token"), it) }!!
        assertEquals("Apitest", read.getJSONObject("data").getString("player_name"))
        assertEquals("QUIZ_001", call { api.get_request(Config.registration_email_check + "/" + email, it) }!!.getString("err_code"))
    }
}
