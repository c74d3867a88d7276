/*
 * Robolectric tests of LoginActivity against the server. They cover password sign-in with
 * remember-me, validation dialogs, a pending account sent on to signup, repeated wrong passwords,
 * the forgot-password steps, and social sign-in. Small Activity extensions set text, click and
 * test visibility by view id. Results are read from the next started activity, the latest dialog
 * or toast, and direct http calls to the server. The social tests put an account in the
 * quizpursuit.account system property, and noAccount clears it after each test so one test's
 * account does not reach the next.
 */
package com.garmevik.quizpursuit.views

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garmevik.quizpursuit.AndroidHost
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.Settled
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.http
import com.garmevik.quizpursuit.loginScreen
import com.garmevik.quizpursuit.newAccount
import com.garmevik.quizpursuit.startedFrom
import com.garmevik.quizpursuit.verificationCode
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val settled = Settled()
    @After
    fun noAccount() { System.clearProperty("quizpursuit.account") }

    private fun Activity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads the message view of the latest dialog. The cast throws if the latest dialog is not an
     * AlertDialog, and the !! throws if it has no message view.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * Waits until the latest toast's text equals the given string resource.
     */
    private fun toastIs(a: Activity, code: Int) = awaitMain { ShadowToast.getTextOfLatestToast() == a.getString(code) }
    private fun signIn(a: Activity, email: String, password: String) {
        a.text(R.id.login_email_editText, email); a.text(R.id.login_pwd_editText, password); a.click(R.id.signin_button_Layout)
    }

    /**
     * Remember-me is checked and the form is submitted with IME DONE on the password field rather
     * than the button. The server must then record last_login, and a freshly built LoginActivity
     * must come up with both fields filled in.
     */
    @Test
    fun activeAccountOpensHomeLogsSessionAndIsRemembered() {
        val acc = newAccount()
        val login = loginScreen()
        login.findViewById<CheckBox>(R.id.checkBox_remember).isChecked = true
        login.text(R.id.login_email_editText, acc.getString("email")); login.text(R.id.login_pwd_editText, "password1")
        login.findViewById<EditText>(R.id.login_pwd_editText).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(HomePageActivity::class.java.name, startedFrom(login))
        awaitMain { http("GET", "/rc8/player/" + acc.getString("auth_token")).getJSONObject("data").has("last_login") }
        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(acc.getString("email"), next.findViewById<EditText>(R.id.login_email_editText).text.toString())
        assertEquals("password1", next.findViewById<EditText>(R.id.login_pwd_editText).text.toString())
    }

    @Test
    fun validationMessagesForEmptyOrBadEmailAndEmptyPassword() {
        val login = loginScreen()
        // A blank email, an email without a full domain and an empty password each bring up their
        // own alert, and none of them starts an activity.
        signIn(login, " ", "x")
        assertEquals(login.getString(R.string.invalid_email_alert), dialogText())
        signIn(login, "ann@example", "x")
        assertEquals(login.getString(R.string.invalid_no_email_alert), dialogText())
        signIn(login, "ann@example.com", "")
        assertEquals(login.getString(R.string.Please_enter_password), dialogText())
        assertTrue(shadowOf(login).peekNextStartedActivity() == null)
    }

    @Test
    fun pendingAccountGoesOnToSignupVerificationStep() {
        val email = "pend${System.nanoTime()}@example.com"
        // Registering through /rc8/player alone leaves the account unverified. Signing in with it
        // must start SignupActivity, where step 3 shows and step 4 does not.
        http("POST", "/rc8/player", JSONObject().put("email", email).put("password", "password1").put("player_name", "Pending"))
        val login = loginScreen()
        signIn(login, email, "password1")
        assertEquals(SignupActivity::class.java.name, startedFrom(login))
        val signup = AndroidHost.follow(login)!!
        awaitMain { signup.shown(R.id.step_3_layout) }
        assertTrue(!signup.shown(R.id.step_4_layout))
    }

    @Test
    fun wrongPasswordShowsServerErrorAndThirdFailureOffersPasswordReset() {
        val acc = newAccount()
        val login = loginScreen()
        // Each round resets the toasts, so toastIs only sees the QUIZ_003 from that round. Only
        // after the third failure is the latest dialog an AlertDialog, which repeats QUIZ_003 and
        // whose positive button swaps the login layout for forgot-password.
        for (i in 1..3) {
            ShadowToast.reset()
            signIn(login, acc.getString("email"), "wrong-password")
            toastIs(login, R.string.QUIZ_003)
            if (i < 3) assertTrue(ShadowDialog.getLatestDialog() !is AlertDialog)
        }
        val help = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(login.getString(R.string.QUIZ_003), dialogText())
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { login.shown(R.id.forgot_password_parent_layout) }
        assertTrue(!help.isShowing && !login.shown(R.id.login_parent_layout))
    }

    @Test
    fun forgotPasswordWithResendSetsNewPasswordThatSignsIn() {
        val acc = newAccount()
        val email = acc.getString("email")
        val login = loginScreen()
        login.click(R.id.forgotpwd_textView)
        login.text(R.id.forgot_email_editText, email); login.click(R.id.forgot_submit_button_em)
        awaitMain { login.shown(R.id.forgot_password_step2_layout) }
        // The code is read once before and once after resend, giving the first code and the
        // current one. The first is refused with QUIZ_005, and the current one moves on to step 3.
        val first = verificationCode(email, "reset")
        login.click(R.id.forgot_resend_layout)
        toastIs(login, R.string.QUIZ_006)
        val code = verificationCode(email, "reset")
        login.text(R.id.forgt_signup_verifycode_editText, first); login.click(R.id.step2_forgot_submit_button_Layout)
        toastIs(login, R.string.QUIZ_005)
        login.text(R.id.forgt_signup_verifycode_editText, code); login.click(R.id.step2_forgot_submit_button_Layout)
        awaitMain { login.shown(R.id.forgot_password_step3_layout) }
        login.text(R.id.forgot_newpwd_editText, "newpass123"); login.text(R.id.forgot_newpwd_conform_editText, "newpass123")
        // Saving a matching new password returns to the login layout with QUIZ_013.
        login.click(R.id.step3_forgot_save_button)
        awaitMain { login.shown(R.id.login_parent_layout) }
        toastIs(login, R.string.QUIZ_013)
        // The server then refuses the old password1 with QUIZ_003, while the new password signs in
        // from the screen and opens home.
        assertEquals("QUIZ_003", http("POST", "/rc8/signin", JSONObject().put("email", email).put("password", "password1")).getString("err_code"))
        signIn(login, email, "newpass123")
        assertEquals(HomePageActivity::class.java.name, startedFrom(login))
    }

    @Test
    fun forgotPasswordBackToLoginAndUnknownEmail() {
        val login = loginScreen()
        login.click(R.id.forgotpwd_textView)
        // A fresh unknown email gets QUIZ_002 and stays on the forgot screen. back_to_login then
        // shows the login layout and hides the forgot layout.
        login.text(R.id.forgot_email_editText, "nobody${System.nanoTime()}@example.com"); login.click(R.id.forgot_submit_button_em)
        toastIs(login, R.string.QUIZ_002)
        assertTrue(login.shown(R.id.forgot_password_parent_layout))
        login.click(R.id.back_to_login_textview)
        assertTrue(login.shown(R.id.login_parent_layout) && !login.shown(R.id.forgot_password_parent_layout))
    }

    /**
     * Clicks the sign-in button, then hands the activity that the click started back to login as
     * RESULT_OK with an empty Intent.
     */
    private fun socialSignIn(login: LoginActivity, button: Int) {
        login.click(button)
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivity, Activity.RESULT_OK, Intent())
    }

    @Test
    fun googleSignInOfExistingPlayerOpensHome() {
        val acc = newAccount()
        // The property holds comma-separated fields: an id made unique with nanoTime, a display
        // name, two name parts, and the email of an account that already exists. With that
        // account, sign-in goes straight to home.
        System.setProperty("quizpursuit.account", "g${System.nanoTime()},Ann Lee,Ann,Lee," + acc.getString("email"))
        val login = loginScreen()
        socialSignIn(login, R.id.google_signin)
        assertEquals(HomePageActivity::class.java.name, startedFrom(login))
    }

    @Test
    fun facebookSignInOfNewPlayerCompletesSocialSignupThenOpensHome() {
        val email = "fb${System.nanoTime()}@example.com"
        // A new email goes to SignupActivity's social layout, which is filled in with the display
        // name from the property. Submitting that layout opens home.
        System.setProperty("quizpursuit.account", "f${System.nanoTime()},Ann Lee,Ann,Lee,$email")
        val login = loginScreen()
        socialSignIn(login, R.id.facebook_signin)
        assertEquals(SignupActivity::class.java.name, startedFrom(login))
        val signup = AndroidHost.follow(login)!!
        awaitMain { signup.shown(R.id.social_layout) }
        assertEquals("Ann Lee", signup.findViewById<EditText>(R.id.social_dispname_editText).text.toString())
        signup.click(R.id.social_submit_button_Layout)
        assertEquals(HomePageActivity::class.java.name, startedFrom(signup))
    }

    @Test
    fun socialSignInWithoutAccountIsCancelledAndStaysOnLogin() {
        // With no account property set, the facebook button ends in the facesigncancel toast and
        // the google button in googleloginerror. Login neither starts an activity nor finishes.
        val login = loginScreen()
        socialSignIn(login, R.id.facebook_signin)
        toastIs(login, R.string.facesigncancel)
        socialSignIn(login, R.id.google_signin)
        toastIs(login, R.string.googleloginerror)
        assertTrue(shadowOf(login).peekNextStartedActivity() == null && !login.isFinishing)
    }
}
