/*
 * Checks, starting from the More tab, that each entry opens the fragment named beside it with all
 * its banner views visible, and that refer-a-friend starts a share chooser carrying the player's
 * reference code. banners walks the view tree recursively: a BannerView is returned itself and not
 * searched further, a ViewGroup contributes the banners of all its children, and any other view
 * contributes none.
 */
package com.garmevik.quizpursuit.more

import android.content.Intent
import android.content.pm.*
import android.view.*
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.AnalyticsApplication
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreOptionsTest {
    @get:Rule val settled = Settled()
    private fun banners(v: View): List<BannerView> =
        if (v is BannerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { banners(v.getChildAt(it)) } else listOf()

    /** Each More entry opens its screen; the application class and every screen's banners start with their stand-ins. */
    @Test
    fun eachEntryOpensItsScreenWithItsBanners() {
        val account = newAccount()
        val home = signedInHome(account)
        // The application object must be an AnalyticsApplication with googleAnalytics set.
        assertNotNull((app as AnalyticsApplication).googleAnalytics)
        for ((entry, name) in listOf(R.id.edit_profile to "CreateProfileFragment", R.id.feedback_layout to "FeedbackFragment",
                R.id.help_layout to "HelpFragment", R.id.history_LL to "HistoryFragment", R.id.more_Friends_LL to "MessagesFragment",
                R.id.buy_nuggets_layout to "BuyNuggets", R.id.userprofile_totalscore_tv to "HistoryFragment",
                R.id.profile_nuggets_ll to "HistoryFragment")) {
            // More is reopened before each entry and must show exactly 2 visible banners.
            assertEquals(2, banners(home.openMore()).count { it.visibility == View.VISIBLE })
            // The screen name is the assertion message, naming the entry that failed.
            assertTrue(name, banners(home.open(entry, name)).all { it.visibility == View.VISIBLE })
        }
        // Refer, with a share app installed: the chooser carries the invite with the player's reference code.
        val share = ResolveInfo().apply { nonLocalizedLabel = "Chat"
            // Registers one activity answering a text/plain ACTION_SEND, so the refer tap has a
            // share target.
            activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Share"; applicationInfo = ApplicationInfo() } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), share)
        home.openMore().tap(R.id.refer_friend)
        // The started intent is the chooser; its EXTRA_INTENT holds the send intent with the
        // invite text.
        val chooser = shadowOf(home).nextStartedActivity
        val code = player(account).getJSONObject("data").getString("reference_code")
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("My Invite Code:$code"))
    }
}
