/*
 * Robolectric tests of the feedback form opened from More: a valid submission, leaving while the
 * request is in flight, and the validation dialogs. openFeedback waits until the email field is
 * prefilled from the profile and checks the name, so each test starts with both filled. Sent
 * feedback is confirmed by searching serverLog for the JSON the server recorded, and a refused one
 * by the log lacking a unique email.
 */
package com.garmevik.quizpursuit.more

import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.views.HomePageActivity
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @get:Rule val settled = Settled()
    private lateinit var account: JSONObject
    private lateinit var home: HomePageActivity
    private lateinit var v: View

    /** Feedback opened from More: name and email come from the profile. */
    @Before
    fun openFeedback() {
        account = newAccount()
        home = signedInHome(account)
        v = home.open(R.id.feedback_layout, "FeedbackFragment")
        awaitMain { v.text(R.id.feedback_email_id_Edittext) == account.getString("email") }
        assertEquals(account.getString("player_name"), v.text(R.id.feedback_name_EditText))
    }

    // Sets the box directly, without a click.
    private fun check(id: Int, on: Boolean) { v.findViewById<CheckBox>(id).isChecked = on }

    /** Types [text] into [id], submits: [error] is shown (and closed) and nothing is sent. */
    private fun refused(id: Int, text: String, error: Int) {
        v.type(id, text)
        v.tap(R.id.feedback_textview_submit)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Dismissed first so the next call starts without this dialog; its message view can still
        // be read afterwards.
        dialog.dismiss()
        assertEquals(app.getString(error), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun prefilledFeedbackIsSavedAndTheFormReset() {
        check(R.id.feeback_checkBox_ease_of_use, true)
        v.type(R.id.feedback_message_EditText, "Great quiz topics")
        v.tap(R.id.feedback_textview_submit)
        awaitMain { ShadowToast.getTextOfLatestToast() == "Thank you for your feedback." }
        // The feedback_type list also holds General Quality, which this test never ticks, so that
        // box starts checked; the checked types are listed General Quality first.
        assertTrue(serverLog.readText().contains("\"email\":\"${account.getString("email")}\",\"feedback_type\":\"[General Quality, Ease of use]\",\"details\":\"Great quiz topics\""))
        // A successful send empties the message field.
        assertEquals("", v.text(R.id.feedback_message_EditText))
    }

    @Test
    fun leavingBeforeTheAnswersComeBackKeepsTheAppRunning() {
        v.type(R.id.feedback_message_EditText, "Sent and left")
        // Only the arrival of the message in the server log is asserted after leaving twice.
        settled.leaveBeforeTheAnswers(home, R.id.feedback_textview_submit)
        home.openMore()
        settled.leaveBeforeTheAnswers(home, R.id.feedback_layout)
        assertTrue(serverLog.readText().contains("\"details\":\"Sent and left\""))
    }

    @Test
    fun eachInvalidFieldStopsTheSubmitWithItsMessage() {
        // nanoTime makes the address unique, so the last check can tell it was never sent.
        val email = "anna${System.nanoTime()}@example.com"
        // The checks run in order: blank name, 3-letter name, bad email, padded short message,
        // then no feedback type ticked, each fixed before the next.
        refused(R.id.feedback_name_EditText, "  ", R.string.more_page_feedback_name_hint)
        refused(R.id.feedback_name_EditText, "Ann", R.string.more_page_feedback_name_error)
        v.type(R.id.feedback_name_EditText, "Anna")
        refused(R.id.feedback_email_id_Edittext, "anna@example", R.string.more_page_feedback_email_error)
        v.type(R.id.feedback_email_id_Edittext, email)
        refused(R.id.feedback_message_EditText, "  ok  ", R.string.more_page_feedback_Message_error)
        // Unticking General Quality leaves no type checked, which the last refusal needs.
        check(R.id.feeback_checkBox_General_Quality, false)
        refused(R.id.feedback_message_EditText, "Fine app", R.string.more_page_feedback_checkbox_error)
        assertFalse(serverLog.readText().contains(email))
    }
}
