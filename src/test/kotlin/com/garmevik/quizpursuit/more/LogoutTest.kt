/*
 * Tests of logout from More. logOut taps the positive button of the confirmation dialog, waits for
 * a started activity, and checks that it is LoginActivity and that the stored auth token and
 * credentials are both empty, since their concatenation must be "".
 */
package com.garmevik.quizpursuit.more

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.*
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @get:Rule val settled = Settled()
    /** Logout from More, confirmed: it ends on LoginActivity with the stored session cleared. */
    private fun logOut(home: HomePageActivity) {
        home.openMore().tap(R.id.logout_layout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("", Utils.read_auth_token(app) + Utils.readCredentials(app))
    }

    @Test
    fun logoutLogsTheSessionWithTheLocationAndTheNextStartOpensLogin() {
        val account = newAccount()
        logOut(signedInHome(account))
        // The server logs a SESSION logout line with the email and a location; starting the app
        // afterwards lands on LoginActivity.
        awaitMain { serverLog.readText().contains("SESSION logout ${account.getString("email")} {\"latitude\":\"30.2672\"") }
        assertTrue(startApp() is LoginActivity)
    }

    @Test
    fun aGoogleAccountIsAlsoSignedOutOfGoogle() {
        val home = signedInHome()
        // The login type is set after sign-in, and logout must clear it as well.
        Utils.saveLoginType(app, "google")
        logOut(home)
        assertEquals("", Utils.readLoginType(app))
    }
}
