/*
 * Robolectric tests of the profile editor opened from More: enabling editing, picking a location,
 * setting a photo from the camera or the gallery, and the Done checks that save to the server and
 * return to the dashboard. openProfile runs first and waits until the email field shows the
 * account's email, meaning the profile has loaded. Screens started for a result are answered
 * through hostReturns, which replays the last such intent with RESULT_OK, so it must follow the
 * tap that started that activity. photo combines the dialog choice, that reply and checks on the
 * shown and the uploaded picture.
 */
package com.garmevik.quizpursuit.more

import android.app.Activity
import android.content.*
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore.Images.Media
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.fragments.*
import com.garmevik.quizpursuit.views.HomePageActivity
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class CreateProfileTest {
    @get:Rule val settled = Settled()
    private lateinit var account: JSONObject
    private lateinit var home: HomePageActivity
    private lateinit var v: View

    /** The profile opened from More, its fields filled from GET player. */
    @Before
    fun openProfile() {
        account = newAccount()
        home = signedInHome(account)
        v = home.open(R.id.edit_profile, "CreateProfileFragment")
        awaitMain { v.text(R.id.email_edittext) == account.getString("email") }
    }

    /** The host hands back [data] for the activity the screen started for a result. */
    private fun hostReturns(data: Intent) =
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)

    /** Photo dialog item [item]; the host returns [data]; the picture is uploaded, served back and shown at 250 px. */
    private fun photo(item: Int, data: Intent) {
        // The image opens an AlertDialog; item 0 is answered with a bitmap in the "data" extra,
        // item 1 with a gallery Uri.
        v.tap(R.id.pick_image_imageview)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
        hostReturns(data)
        // The toast appears once the upload has been answered, so the checks below see the new
        // picture.
        awaitMain { ShadowToast.getTextOfLatestToast() == "Profile picture updated." }
        // Camera 160x120 and gallery 400x300 sources must both end up shown 250 px wide.
        assertEquals(250, (v.findViewById<ImageView>(R.id.cirular_profile_image).drawable as BitmapDrawable).bitmap.width)
        // Fetches the image URL the server now holds for the player and checks its first byte,
        // showing the upload was stored and is served.
        assertEquals(0xFF.toByte(), java.net.URL(player(account).getJSONObject("data").getString("player_image")).readBytes()[0])
    }

    @Test
    fun editLocationCameraPhotoAndDoneSaveTheProfileShownOnTheDashboard() {
        assertEquals(account.getString("player_name"), v.text(R.id.displayname_edittext))
        // The name field stays disabled until Edit is tapped.
        assertFalse(v.findViewById<View>(R.id.displayname_edittext).isEnabled)
        v.tap(R.id.editProfile_Edit_TextView)
        assertTrue(v.findViewById<View>(R.id.displayname_edittext).isEnabled)
        // The property is set only around the location pick and cleared after the reply, so no
        // later test sees it; an empty reply Intent is enough to fill the field.
        System.setProperty("quizpursuit.place", "place-lyon|Lyon|45.764|4.8357")
        v.tap(R.id.location_edittext)
        hostReturns(Intent())
        val lyon = "Lyon, Auvergne-Rhone-Alpes, France"
        awaitMain { v.text(R.id.location_edittext) == lyon }
        System.clearProperty("quizpursuit.place")
        photo(0, Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)))
        v.type(R.id.displayname_edittext, "Renamed")
        v.tap(R.id.editProfile_Done_TextView)
        // Done returns to DashboardFragment, whose labels must show the new name and the picked
        // location.
        awaitMain { (home.screen as? DashboardFragment)?.view?.text(R.id.tv_Playername_dashboard) == "Renamed" }
        assertEquals(lyon, home.screen!!.requireView().text(R.id.tv_location_dashboard))
    }

    @Test
    fun aGalleryPhotoIsScaledUploadedAndShown() {
        // Inserts a MediaStore row and registers JPEG bytes for its Uri, so reading the picked Uri
        // yields a 400x300 image.
        val picked = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(Media.DISPLAY_NAME, "7.jpg"); put(Media.MIME_TYPE, "image/jpeg") })!!
        val jpeg = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(400, 300, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(app.contentResolver).registerInputStream(picked, jpeg.toByteArray().inputStream())
        photo(1, Intent().setData(picked))
    }

    @Test
    fun doneRejectsAShortNameOrPhone() {
        v.tap(R.id.editProfile_Edit_TextView)
        // Three characters are refused; the four below are accepted.
        v.type(R.id.displayname_edittext, "abc")
        v.tap(R.id.editProfile_Done_TextView)
        assertEquals(app.getString(R.string.DisplayName4Min), ShadowToast.getTextOfLatestToast())
        v.type(R.id.displayname_edittext, "abcd")
        // A 5-digit phone is refused and the profile screen stays open; 10 digits pass and the
        // server stores them.
        v.type(R.id.phone_edittext, "12345")
        v.tap(R.id.editProfile_Done_TextView)
        assertEquals(app.getString(R.string.profile_phone_validation), ShadowToast.getTextOfLatestToast())
        assertTrue(home.screen is CreateProfileFragment)
        v.type(R.id.phone_edittext, "5550001111")
        v.tap(R.id.editProfile_Done_TextView)
        awaitMain { home.screen is DashboardFragment }
        assertEquals("5550001111", player(account).getJSONObject("data").getString("phone"))
    }
}
