/*
 * Tests of which screen a push notification's tap opens. tapOf builds the messaging service, hands
 * it a RemoteMessage with tag, title and body, then finds the posted notification by its body text
 * and returns the Intent saved in its content PendingIntent; with post = false it only looks up a
 * notification posted earlier. The opened screen depends on the tag, on whether a player is signed
 * in and on the stored play status.
 */
package com.garmevik.quizpursuit.more

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.*
import com.google.firebase.messaging.RemoteMessage
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    @get:Rule val settled = Settled()
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    /** A message of type [tag] handed to the service as the host does; returns what its notification's tap starts. */
    private fun tapOf(tag: String, post: Boolean = true): Intent {
        if (post) Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(
            Bundle().apply { putString("tag", tag); putString("title", "QuizPursuit"); putString("body", "News for $tag") }))
        // first throws NoSuchElementException when no posted notification has the body text "News
        // for" plus the tag.
        return shadowOf(shadowOf(notifications).allNotifications.first { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == "News for $tag" }.contentIntent).savedIntent
    }

    /** The notifications stay pending: each tap still opens what its own message names. */
    @Test
    fun theTapOpensTheInboxOrTheChallengeListTheMessageTypeNames() {
        signedInHome()
        val tags = listOf("friend-request", "friend-request-accepted", "challenge-request-accept", "challenge-request-sent")
        // Reads the fragment flag stored after each message: the two friend tags give inbox flags,
        // the two challenge tags give challenge flags.
        val flags = tags.map { tapOf(it); Thread.sleep(2); Utils.readAddFragment_Flag(app) }
        assertEquals(listOf("goto_inbox", "FromMessagesFragmentFriends", "FromChooseChallengeActivitySent", "FromChooseChallengeActivityReceive"), flags)
        // All four are read back only after all four were posted, so each pending tap must still
        // carry its own message's target: the first two open MessagesFragment, the others
        // ChallengeFragment.
        for ((i, tag) in tags.withIndex()) {
            val tap = tapOf(tag, post = false)
            assertEquals(HomePageActivity::class.java.name, tap.component!!.className)
            assertEquals(if (i < 2) "inbox" else "FromChooseChallengeActivity", tap.getStringExtra("type"))
            val opened = Robolectric.buildActivity(HomePageActivity::class.java, tap).setup().get()
            awaitMain { opened.screen?.javaClass?.simpleName == if (i < 2) "MessagesFragment" else "ChallengeFragment" }
        }
    }

    @Test
    fun duringAQuizTheTapOpensTheSplashScreen() {
        signedInHome()
        // With the play status stored as "true", the tap opens SplashScreen instead.
        Utils.savePlayStatus(app, "true")
        assertEquals(SplashScreen::class.java.name, tapOf("friend-request").component!!.className)
    }

    @Test
    fun withNoOneSignedInTheTapOpensTheSplashScreen() {
        // With no one signed in, the app starts on LoginActivity and the tap opens SplashScreen.
        assertTrue(startApp() is LoginActivity)
        assertEquals(SplashScreen::class.java.name, tapOf("friend-request").component!!.className)
    }
}
