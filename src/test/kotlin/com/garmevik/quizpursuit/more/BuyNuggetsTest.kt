/*
 * Robolectric tests of the buy-nuggets screen opened from More: the card dialog each pack opens,
 * and what a declined or a paid payment does to the nugget count on screen, on the server and in
 * stored preferences. openBuyNuggets runs before each test, records the server's starting count in
 * nuggets and waits until the screen shows it, so later checks compare against that baseline. pay
 * goes through cardDialog, fills the card widget's first three EditText children in order with
 * number, expiry and security code, fills every address field, then submits.
 */
package com.garmevik.quizpursuit.more

import android.app.Dialog
import android.view.*
import android.widget.*
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils
import com.stripe.android.Stripe
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class BuyNuggetsTest {
    @get:Rule val settled = Settled()
    private lateinit var account: JSONObject
    private lateinit var v: View
    // Server nugget count before each test, set by openBuyNuggets.
    private var nuggets = 0

    /** Buy nuggets opened from More, showing the player's nuggets from the server. */
    @Before
    fun openBuyNuggets() {
        account = newAccount()
        v = signedInHome(account).open(R.id.buy_nuggets_layout, "BuyNuggets")
        nuggets = player(account).getInt("nuggets")
        awaitMain { v.text(R.id.nuggets_textview_buy_nuggets) == "$nuggets" }
    }

    private fun cardDialog(pack: Int): Dialog {
        v.tap(pack)
        // The pack's dialog must be the latest one, showing, and must contain the card widget.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing && it.findViewById<View>(R.id.cardWidget) != null) }
    }

    /** Fills in the card dialog of [pack] and submits it. */
    private fun pay(pack: Int) {
        val d = cardDialog(pack)
        val card = d.findViewById<ViewGroup>(R.id.cardWidget)
        // Fills by child index, so it depends on the card widget keeping its number, expiry and
        // code fields as children 0, 1 and 2.
        listOf("4242424242424242", "12/30", "123").forEachIndexed { i, t -> (card.getChildAt(i) as EditText).setText(t) }
        for (id in listOf(R.id.name_tv, R.id.address_line1_tv, R.id.address_line2_tv, R.id.city_tv, R.id.State_tv, R.id.Country_tv, R.id.address_zip))
            d.findViewById<TextView>(id).text = "A1"
        d.findViewById<View>(R.id.submit).performClick()
    }

    @Test
    fun everyPackOpensTheCardDialogAndTheUnpaidPurchaseIsRefused() {
        // Three packs are only opened and closed with the back image; none is paid.
        for (pack in listOf(R.id.buy_10_nuggets_tv, R.id.buy_50_nuggets_tv, R.id.buy_100_nuggets_tv)) {
            val d = cardDialog(pack)
            d.findViewById<View>(R.id.img_payment_back).performClick()
            assertFalse(d.isShowing)
        }
        // Without testModePaid the payment is declined: the toast names the last four card digits
        // typed, and the count stays the same on the server and on screen.
        pay(R.id.buy_500_nuggets_tv)
        assertEquals("Your card ending in 4242 was declined.", ShadowToast.getTextOfLatestToast())
        assertEquals(nuggets, player(account).getInt("nuggets"))
        assertEquals("$nuggets", v.text(R.id.nuggets_textview_buy_nuggets))
    }

    @Test
    fun aPaidPurchaseCreditsThePackAndRefreshesTheCounts() {
        // A static flag, reset in finally so later tests still get declined payments.
        Stripe.testModePaid = true
        try {
            pay(R.id.buy_50_nuggets_tv)
            // With a baseline of 100, the screen, the server and Utils.readNougats must all reach
            // 150 after the 50 pack.
            awaitMain { v.text(R.id.nuggets_textview_buy_nuggets) == "${nuggets + 50}" }
            assertEquals(app.getString(R.string.Payment_succeeded), ShadowToast.getTextOfLatestToast())
            assertEquals(nuggets + 50, player(account).getInt("nuggets"))
            assertEquals(nuggets + 50, Utils.readNougats(app))
        } finally {
            Stripe.testModePaid = false
        }
    }
}
