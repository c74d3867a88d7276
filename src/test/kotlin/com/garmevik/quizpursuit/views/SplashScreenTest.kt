/*
 * Robolectric tests that start the app through AndroidHost's launch of SplashScreen and check
 * which activity the splash screen starts next. The outcome depends on the stored auth token: with
 * no token, or with a token of a pending player, it goes to login; an active player goes to home
 * and gets the daily bonus; if the network drops while the splash waits, it goes to login with a
 * no-connection toast. Accounts are made through the server with http or newAccount.
 */
package com.garmevik.quizpursuit.views

import com.garmevik.quizpursuit.AndroidHost
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.offline
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.http
import com.garmevik.quizpursuit.newAccount
import com.garmevik.quizpursuit.startedFrom
import com.garmevik.quizpursuit.utils.Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    @get:Rule val settled = Settled()
    /**
     * The token is saved before launch so that SplashScreen finds it when it starts.
     */
    private fun launchWithToken(token: String): android.app.Activity {
        Utils.save_auth_token(RuntimeEnvironment.getApplication(), token)
        return AndroidHost.launch()
    }

    @Test
    fun withoutStoredTokenOpensLogin() {
        assertEquals(LoginActivity::class.java.name, startedFrom(AndroidHost.launch()))
    }

    @Test
    fun activePlayerClaimsDailyBonusAndOpensHome() {
        val acc = newAccount()
        assertEquals(HomePageActivity::class.java.name, startedFrom(launchWithToken(acc.getString("auth_token"))))
        // 100 on sign-up plus the daily bonus; a second claim the same day is refused
        awaitMain { http("GET", "/rc8/player/" + acc.getString("auth_token")).getInt("nuggets") == 110 }
        assertEquals("QUIZ_016", http("POST", "/rc8/daily-bonus-nuggets", JSONObject().put("auth_token", acc.getString("auth_token"))).getString("err_code"))
    }

    @Test
    fun aSignedInPlayerWhoseNetworkDropsDuringTheWaitIsSentToLogin() {
        val splash = launchWithToken(newAccount().getString("auth_token"))
        // The network is down only while the test waits for the splash screen's next activity.
        offline { assertEquals(LoginActivity::class.java.name, startedFrom(splash)) }
        assertEquals(splash.getString(R.string.NO_INTERNET_CONNECTION), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pendingPlayerOpensLogin() {
        // A player registered straight through the API, with no verification code submitted, gets
        // a token but stays pending.
        val pending = http("POST", "/rc8/player", JSONObject().put("email", "p${System.nanoTime()}@example.com")
            .put("password", "password1").put("player_name", "Pending"))
        assertEquals(LoginActivity::class.java.name, startedFrom(launchWithToken(pending.getString("auth_token"))))
    }
}
