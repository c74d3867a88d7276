/*
 * Robolectric tests that walk the sign-up activity opened from the login screen's sign-up link:
 * step 1 takes email and password, step 2 takes names and an optional promo code, step 3 takes the
 * emailed verification code, and step 4 follows a correct code. Each test checks the result
 * through the latest toast, which step layout is visible, the activity started next and the player
 * record fetched back from the server with http. Emails carry System.nanoTime(), so each run
 * registers a new address.
 */
package com.garmevik.quizpursuit.views

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.garmevik.quizpursuit.AndroidHost
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.http
import com.garmevik.quizpursuit.loginScreen
import com.garmevik.quizpursuit.newAccount
import com.garmevik.quizpursuit.noDialogShowing
import com.garmevik.quizpursuit.offline
import com.garmevik.quizpursuit.unreachable
import com.garmevik.quizpursuit.app
import com.garmevik.quizpursuit.startedFrom
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.verificationCode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignupActivityTest {
    @get:Rule val settled = Settled()
    private fun Activity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Only the latest toast is compared, so each call must follow the action whose message it
     * expects, before another toast replaces it.
     */
    private fun toastIs(a: Activity, code: Int) = awaitMain { ShadowToast.getTextOfLatestToast() == a.getString(code) }

    /** From the login screen's sign-up link through step 1 (email, confirmation, password) onto step 2. */
    private fun signupAtStep2(email: String): Activity {
        val login = loginScreen()
        login.click(R.id.signin_bottom_text)
        startedFrom(login)
        // The sign-up activity is built from the intent the login screen started; the !! fails the
        // test if the link started nothing.
        val signup = AndroidHost.follow(login)!!
        // Both email fields and both password fields get the same value, so step 1 has matching
        // pairs to accept.
        signup.text(R.id.signup_email_editText, email); signup.text(R.id.confirm_signup_email_editText, email)
        signup.text(R.id.signup_pwd_editText, "password1"); signup.text(R.id.signup_cnfpwd_editText, "password1")
        signup.click(R.id.step1_button_Layout)
        // Step 1 may finish after the click returns, so the test waits for step 2 to be shown
        // before filling it.
        awaitMain { signup.shown(R.id.step_2_layout) }
        signup.text(R.id.signup_disp_name_editText, "Newbie"); signup.text(R.id.signup_first_name_editText, "New")
        signup.text(R.id.signup_last_name_editText, "Bie")
        return signup
    }

    @Test
    fun signupWithPromoCodeGoesThroughVerificationStepToHome() {
        // The promo code is the reference code of a second, separately created account, read from
        // the data object of its player record.
        val referrer = http("GET", "/rc8/player/" + newAccount().getString("auth_token")).getJSONObject("data").getString("reference_code")
        val email = "new${System.nanoTime()}@example.com"
        val signup = signupAtStep2(email)
        signup.text(R.id.signup_promo_editText, referrer); signup.click(R.id.apply_promo_tv)
        toastIs(signup, R.string.QUIZ_011)
        signup.click(R.id.step2_button_Layout)
        awaitMain { signup.shown(R.id.step_3_layout) }
        // Only step 3 may be visible here: the form has not skipped ahead to step 4 and has not
        // kept step 2 shown.
        assertTrue(!signup.shown(R.id.step_4_layout) && !signup.shown(R.id.step_2_layout))
        signup.text(R.id.signup_verifycode_editText, verificationCode(email)); signup.click(R.id.step3_submit_button_Layout)
        awaitMain { signup.shown(R.id.step_4_layout) }
        // Submitting a correct code ends on the home screen.
        assertEquals(HomePageActivity::class.java.name, startedFrom(signup))
        val me = http("GET", "/rc8/player/" + Utils.read_auth_token(signup))
        // A verified player reads back as status A, unlike the P of a player left at step 3 in the
        // next test.
        assertEquals("A", me.getString("player_status"))
        assertEquals(120, me.getInt("nuggets")) // sign-up bonus plus the promotion code's
        // A last_login entry shows that finishing sign-up also recorded a login.
        assertTrue(me.getJSONObject("data").has("last_login"))
    }

    @Test
    fun wrongCodeStaysOnStep3AndResendSendsANewCode() {
        val email = "code${System.nanoTime()}@example.com"
        val signup = signupAtStep2(email)
        signup.click(R.id.step2_button_Layout)
        awaitMain { signup.shown(R.id.step_3_layout) }
        // The first code is taken before the resend, so that after a new one is sent it is the
        // outdated code.
        val first = verificationCode(email)
        signup.click(R.id.signup_resend_layout)
        toastIs(signup, R.string.QUIZ_006)
        signup.text(R.id.signup_verifycode_editText, first); signup.click(R.id.step3_submit_button_Layout)
        toastIs(signup, R.string.QUIZ_005)
        assertTrue(signup.shown(R.id.step_3_layout) && !signup.shown(R.id.step_4_layout))
        // The auth token stored at step 2 still belongs to a player whose status stays P while
        // verification is pending.
        assertEquals("P", http("GET", "/rc8/player/" + Utils.read_auth_token(signup)).getString("player_status"))
    }

    @Test
    fun aFailedRegistrationClosesItsLoadingDialog() {
        val signup = signupAtStep2("lost${System.nanoTime()}@example.com")
        // The server is unreachable only inside this block, so the click and the wait for its
        // answers both happen while the request fails.
        unreachable("/rc8/player") { signup.click(R.id.step2_button_Layout); settled.awaitAnswers() }
        toastIs(signup, R.string.No_response_from_server)
        // After the failure no dialog is left open, and the form stays on step 2 so the player can
        // retry.
        assertTrue(noDialogShowing() && signup.shown(R.id.step_2_layout))
    }

    /** A social account whose stored answer has no plain name: the form opens with the name to fill, and a promo code applied offline asks for the network. */
    @Test
    fun aSocialSignupWithNoNameOpensAndAppliesAPromoOfflineWithAMessage() {
        val login = loginScreen()
        // Player status and social answer are stored before the sign-up link is clicked, so the
        // activity finds them when it is created.
        Utils.saveplayer_status(app, "Step4_google")
        Utils.saveSocialResponse(app, JSONObject().put("id", "g7").put("first_name", "Ann").put("last_name", "Lee").put("email", "ann@example.com").toString())
        login.click(R.id.signin_bottom_text)
        startedFrom(login)
        val signup = AndroidHost.follow(login)!!
        // The stored answer has first and last names but no name key, so the display name field
        // opens empty.
        assertEquals("", signup.findViewById<EditText>(R.id.social_dispname_editText).text.toString())
        signup.text(R.id.social_promo_editText, "ABC123")
        offline { signup.click(R.id.social_apply_promo_tv) }
        toastIs(signup, R.string.NO_INTERNET_CONNECTION)
    }

    @Test
    fun invalidPromoCodeShowsServerErrorAndIsNotKept() {
        val signup = signupAtStep2("promo${System.nanoTime()}@example.com")
        signup.text(R.id.signup_promo_editText, "NOSUCH"); signup.click(R.id.apply_promo_tv)
        toastIs(signup, R.string.QUIZ_012)
        // A rejected code is cleared from the field and not kept for registration.
        assertEquals("", signup.findViewById<EditText>(R.id.signup_promo_editText).text.toString())
    }
}
