/*
 * Shows and edits the signed-in player's profile: it loads the profile over the network when the
 * view is created, lets the user switch the form into edit mode, validates and sends the edited
 * fields, and uploads a new profile picture taken with the camera or picked from the gallery.
 * Clicks on every interactive view go through onClick, which starts the dialogs, pickers and
 * requests. Results from the camera, gallery and place-search activities come back through
 * onActivityResult, told apart by request code. A place selection triggers getAddress, which
 * stores coordinates and address parts in AutoLocationResult, and update_user_data later copies
 * those into the save request. All requests share mProgressDialog, which is opened before the call
 * and dismissed in the callback or in the offline branch.
 */
package com.garmevik.quizpursuit.fragments

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays

import org.json.JSONObject

/**
 * The nuggets and save actions cast activity to HomePageActivity, so the fragment must be hosted
 * there; most methods also force activity with !!, so they assume the fragment is attached.
 */
class CreateProfileFragment : Fragment(), View.OnClickListener {

    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Assigned in onCreateView; every helper that looks up views reads it, so none of them may run
     * before that.
     */
    lateinit var rootView: View
    /**
     * Holds the last full-size gallery bitmap or camera thumbnail before scaling; it is reset to
     * null first on each new result.
     */
    internal var bitmap: Bitmap?=null
    val service_class: VolleyClass = VolleyClass()
    val apiController = APIController(service_class)
    /**
     * Base64 JPEG of the last scaled picture, set in onActivityResult right before it is passed to
     * upLoadImage.
     */
    var profilePic_EncodedImage: String? = null
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode
     * against these to tell the gallery, place-search and camera results apart, so the three must
     * stay distinct.
     */
    private val RESULT_LOAD_GALLERY_IMAGE = 1
    private val REQUEST_CODE_AUTOCOMPLETE = 12
    private val CAMERA_REQUEST = 1888
    /**
     * Each network method replaces this with a new dialog, and the response callback or the
     * offline branch dismisses whichever dialog it holds at that moment.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Written only by getAddress, which puts latitude, longitude, city, region_name and
     * country_name together; update_user_data reads it, so no location fields are sent until a
     * place has been selected.
     */
    var AutoLocationResult: JSONObject = JSONObject()


    companion object {

        private var ARG_PARAM1 = "param1"

        private var ARG_PARAM2 = "param2"

        // Returns a fragment without arguments, so onCreate leaves mParam1 and mParam2 null.
        fun newInstance(): CreateProfileFragment {
            return CreateProfileFragment()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Inflates the layout, routes clicks from nine views to onClick, sets up Places and the
     * banner, then starts get_user_data; rootView is assigned first because all of these and the
     * later callbacks look views up through it.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_create_profile, container, false)
        rootView.findViewById<TextView>(R.id.editProfile_Edit_TextView).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.editProfile_Done_TextView).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.pick_image_imageview).setOnClickListener(this)
        rootView.findViewById<AppCompatImageView>(R.id.profile_displayname_info_imageview).setOnClickListener(this)
        rootView.findViewById<AppCompatImageView>(R.id.profile_phone_info_imageview).setOnClickListener(this)
        rootView.findViewById<EditText>(R.id.location_edittext).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.create_profile_addnuggets_iv).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.userprofile_totalscore_tv).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.CreateProfile_Nuggets_IM).setOnClickListener(this)
        // Must run before openAutocompleteActivity builds the autocomplete intent, which relies on
        // the initialized Places client.
        Places.initialize(activity!!, "YOUR_PLACES_API_KEY")

        val bannerView =rootView.findViewById<BannerView>(R.id.banner_createprofile)
        bannerView.setVisibility(View.VISIBLE);
        // The listener is attached before load so it is in place for the load callbacks.
        AdinCube.Banner.setEventListener(bannerView, eventListener)
        AdinCube.Banner.load(bannerView);

        // Runs last, once rootView and the banner exist, because its callback fills views inside
        // rootView.
        get_user_data()
        return rootView
    }


    /**
     * Turns off the five profile fields; the phone field is not in this list, so its enabled state
     * comes from the layout.
     */
    private fun disableEditTextFields()
    {
        rootView.findViewById<EditText>(R.id.displayname_edittext).setEnabled(false)
        rootView.findViewById<EditText>(R.id.fname_edittext).setEnabled(false)
        rootView.findViewById<EditText>(R.id.lastname_edittext).setEnabled(false)
        rootView.findViewById<EditText>(R.id.email_edittext).setEnabled(false)
        rootView.findViewById<EditText>(R.id.location_edittext).setEnabled(false)
    }

    /**
     * Dispatches on the clicked view's id; v must be non-null because of the !!, and ids without a
     * branch are ignored.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.editProfile_Edit_TextView -> {
                // Hides Edit and shows Done, so the user then saves through the Done branch below.
                rootView.findViewById<TextView>(R.id.editProfile_Edit_TextView).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.editProfile_Done_TextView).visibility = View.VISIBLE
                enableEditTextFields()
            }
            R.id.location_edittext-> {
                openAutocompleteActivity(activity)
            }
            R.id.pick_image_imageview-> {
                try {
                    // The picker is only offered while online because the chosen picture is
                    // uploaded as soon as it comes back; the catch logs any exception raised here.
                    if (Utils.isNetworkConnected(activity!!))
                    {
                         openProfilePicView(activity)
                    }
                    else
                    {
                        Toast.makeText(activity!!, activity!!.resources.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                    }

                }
                catch (e: java.lang.Exception)
                {
                    Log.e("TAG", "Exception===>" + e);
                }
            }
            R.id.editProfile_Done_TextView -> {

                // Display name needs at least four characters: "abc" (3) is rejected, "abcd"
                // passes.
                if(rootView.findViewById<EditText>(R.id.displayname_edittext).length()<4){
                    Toast.makeText(activity,activity!!.getString(R.string.DisplayName4Min), Toast.LENGTH_SHORT).show()
                }
                else if(rootView.findViewById<EditText>(R.id.phone_edittext).length()>0 &&rootView.findViewById<EditText>(R.id.phone_edittext).length()<10){
                    Toast.makeText(activity,activity!!.getString(R.string.profile_phone_validation), Toast.LENGTH_SHORT).show()
                }
                else{
                    // Reached only when both checks pass; edit mode is not switched back here, and
                    // a successful save moves the host to the dashboard.
                    update_user_data()
                }


            }
            R.id.profile_displayname_info_imageview -> {
                // The two info icons differ only in their message; each dialog closes via its OK
                // button or by being cancelled.
                val alertDialog = AlertDialog.Builder(activity!!)
                alertDialog.setTitle(R.string.info_title)
                alertDialog.setMessage(R.string.info_disp_name)
                alertDialog.setPositiveButton(R.string.OK) { dialog, which -> dialog.dismiss() }
                alertDialog.setCancelable(true)
                alertDialog.show()
            }
            R.id.profile_phone_info_imageview -> {
                val alertDialog = AlertDialog.Builder(activity!!)
                alertDialog.setTitle(R.string.info_title)
                alertDialog.setMessage(R.string.profile_phone_note_text)
                alertDialog.setPositiveButton(R.string.OK) { dialog, which -> dialog.dismiss() }
                alertDialog.setCancelable(true)
                alertDialog.show()
            }
            // Casts the host to HomePageActivity and asks it to open the screen registered under
            // the string key.
            R.id.create_profile_addnuggets_iv ->
               {(activity as HomePageActivity).openNewChildFragment("BuyNuggets")}
            R.id.CreateProfile_Nuggets_IM ->
            {
                var fragmentHistory = HistoryFragment()
                // Both the nuggets icon and the total-score text open the same history screen
                // through FragmentReplacing.
                FragmentReplacing.attachFragment(activity!!.getSupportFragmentManager(),fragmentHistory)
            }
            R.id.userprofile_totalscore_tv ->
            {
                var fragmentHistory = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.getSupportFragmentManager(),fragmentHistory)
            }
        }
    }

    private fun openAutocompleteActivity(activity: FragmentActivity?) {
        try {
            // Requests ID, name, address and coordinates for the full-screen search; LAT_LNG must
            // stay in this list because onActivityResult reads place.latLng with !!. The result
            // returns under REQUEST_CODE_AUTOCOMPLETE.
            val fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                    Place.Field.LAT_LNG)

            // Build the intent for the search activity
            val intent = Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields)
                    .build(activity!!)

            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE)
        } catch (e: GooglePlayServicesRepairableException) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(activity, e.connectionStatusCode,
                    0 /* requestCode */).show()
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            val message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Offers camera, gallery or cancel in a dialog; each non-cancel choice starts an activity
     * whose result arrives in onActivityResult.
     */
    private fun openProfilePicView(activity: FragmentActivity?) {

        val items = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")

        val builder = AlertDialog.Builder(this.activity!!)
        builder.setTitle("Add Photo!")
        // The tapped entry is matched by comparing its text with the same literals used in items,
        // so a label change has to be made in both places.
        builder.setItems(items) { dialog, item ->
            if (items[item] == "Take Photo") {
                // Without an output URI this intent returns only a small thumbnail in the "data"
                // extra, which the camera branch of onActivityResult reads.
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(cameraIntent, CAMERA_REQUEST)
            } else if (items[item] == "Choose from Gallery") {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, RESULT_LOAD_GALLERY_IMAGE)
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Handles the three requests by code; each branch runs only when data is non-null, and only
     * the place-search branch looks at resultCode. Whatever the outcome, the soft keyboard is set
     * hidden at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        System.out.println("onActivityResulty===>"+data+"@@@@@"+resultCode+"#######"+requestCode);

        if (requestCode == RESULT_LOAD_GALLERY_IMAGE && data != null) {
            val selectedImage = data.getData()

            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            // Queries the picked image's row for the file-path column; the cursor is moved to its
            // first row now and closed after the bitmap work.
            val cursor = activity!!.getContentResolver().query(selectedImage!!,
                    filePathColumn, null, null, null)
            cursor!!.moveToFirst()
            try
            {
                this.bitmap = null
                // Loads the full-size image before scaling, which is why OutOfMemoryError is
                // caught alongside IOException.
                this.bitmap = MediaStore.Images.Media.getBitmap(activity!!.getContentResolver(), selectedImage)
                // Scales to exactly 250x250 with filtering and ignores aspect ratio: a 4000x3000
                // photo becomes a stretched 250x250.
                val mBitmap_Gal = Bitmap.createScaledBitmap(bitmap!!, 250, 250, true)
                if(mBitmap_Gal!=null)
                {
                    System.out.println("OnActivity_BitMap_Galeery===>" + mBitmap_Gal.height + "...." + mBitmap_Gal.width);
                    // The scaled bitmap is shown at once, before the upload answers, and that same
                    // bitmap is what gets encoded and uploaded.
                    rootView.findViewById<CircleImageView>(R.id.cirular_profile_image).setImageBitmap(mBitmap_Gal)
                    profilePic_EncodedImage = convertBitmapToBase64(mBitmap_Gal)
                    upLoadImage(profilePic_EncodedImage!!)
                }
            }
            catch (e: IOException)
            {
                e.printStackTrace()
            }
            catch (e: OutOfMemoryError)
            {
                e.printStackTrace()
            }

            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            cursor.getString(columnIndex)
            cursor.close()

        } else if (requestCode == CAMERA_REQUEST && data != null) {
            try {
                this.bitmap = null
                // A missing extra or one that is not a Bitmap throws here and lands in the
                // Exception catch, leaving the picture unchanged.
                this.bitmap = data.getExtras()!!.get("data") as Bitmap
                val mBitmap_Cam = Bitmap.createScaledBitmap(bitmap!!, 250, 250, true)
                System.out.println("OnActivity_BitMap_Camera===>" + mBitmap_Cam.height + "...." + mBitmap_Cam.width);
                rootView.findViewById<CircleImageView>(R.id.cirular_profile_image).setImageBitmap(mBitmap_Cam)
                profilePic_EncodedImage= convertBitmapToBase64(mBitmap_Cam)
                upLoadImage(profilePic_EncodedImage!!)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                 e.printStackTrace();
                System.out.println("OnActivity_Catch_Error===>" + e);
            }
        }
        else if (requestCode == REQUEST_CODE_AUTOCOMPLETE && data != null) {
            Log.i("Place Selected", "Place Selected:REQUEST_CODE_AUTOCOMPLETE")
            if (resultCode == Activity.RESULT_OK) {
                // Coordinates are turned into strings here, and getAddress stores them as strings.
                val place = Autocomplete.getPlaceFromIntent(data)
                Log.i("TAG", "Place: " + place.name + ", " + place.id)
                // Starts a second lookup by place id to get the address components, which are not
                // among the requested autocomplete fields.
                getAddress(place.id!!, place.latLng!!.latitude.toString(), place.latLng!!.longitude.toString(), place.name.toString(), place.address.toString())
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                val status = PlaceAutocomplete.getStatus(activity, data)
                Log.e("Error", "Error: Status = " + status.toString())
            }
        }
        activity!!.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    private fun upLoadImage(profilePic_EncodedImage: String)
    {
        // Opened before the network check, so both the response callback and the offline branch
        // have a dialog to dismiss.
        mProgressDialog = Utils.showProgressDialog(activity!!, getActivity()!!.getString(R.string.Loading_please_wait));

        if(Utils.isNetworkConnected(activity!!))
        {
            val uploadImage = Config.upLoadImageURL
            var params = JSONObject()
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            params.put("player_image",profilePic_EncodedImage);

            try
            {
                // The callback runs when the response arrives; it dismisses the dialog first and
                // only handles a JSONObject result, so any other result shows nothing.
                apiController.post(uploadImage, params) { result ->
                    if (mProgressDialog != null) {
                        if (mProgressDialog!!.isShowing()) {
                            mProgressDialog!!.dismiss()
                        }
                    }

                    if (result is JSONObject) {

                        // On status "success" the server's message is shown; any other status gets
                        // the generic no-response toast.
                        val jsonObject = JSONObject(result.toString())
                        Log.d("ProfileUpdate", "/ProfileUpdate Response @@@@@@   : $result")
                        if (jsonObject.get("status").equals("success")) {
                            Toast.makeText(activity,(jsonObject.get("message")).toString(), Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            catch (e: java.lang.Exception)
            {

            }
        }
        else
        {
            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing()) {
                    mProgressDialog!!.dismiss()
                }
            }
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }



    /**
     * When nothing has focus, currentFocus!! throws and the empty catch makes the call do nothing.
     */
    fun hideKeyBoard()
    {
        try {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, 0)
        }
        catch (e: Exception)
        {

        }


    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, whose output includes line
     * breaks.
     */
    private fun convertBitmapToBase64(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Enables the editable fields for edit mode; email is set disabled here too, so it stays
     * read-only and update_user_data sends the value loaded by get_user_data.
     */
    private fun enableEditTextFields()
    {
        rootView.findViewById<EditText>(R.id.displayname_edittext).setEnabled(true)
        rootView.findViewById<EditText>(R.id.fname_edittext).setEnabled(true)
        rootView.findViewById<EditText>(R.id.lastname_edittext).setEnabled(true)
        rootView.findViewById<EditText>(R.id.email_edittext).setEnabled(false)
        rootView.findViewById<EditText>(R.id.location_edittext).setEnabled(true)

    }

    /**
     * Banner callbacks; every method is empty, so ad events change nothing in the fragment.
     */
    private val eventListener =object: AdinCubeBannerEventListener {
        override fun onAdShown(bannerView: BannerView) {
        }

        override fun onAdClicked(bannerView: BannerView) {

        }

        override fun onError(bannerView: BannerView, errorCode: String) {
        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {
        }

        override fun onAdLoaded(bannerView: BannerView) {
        }

    }

    /**
     * Fetches the profile with a GET to the registration_step_two path plus the auth token, and
     * fills the header, the form fields, the nuggets count and the total score from the response.
     */
    private fun get_user_data() {

        // Shown before the network check for the same reason as in upLoadImage: both branches
        // close it.
        mProgressDialog = Utils.showProgressDialog(activity!!, getActivity()!!.getString(R.string.Loading_please_wait));

        if(Utils.isNetworkConnected(activity!!))
        {

            var userprofileData = Config.registration_step_two + "/" +Utils.read_auth_token(activity!!);

            try
            {
                apiController.get_request(userprofileData) { result ->
                    if (mProgressDialog != null) {
                        if (mProgressDialog!!.isShowing()) {
                            mProgressDialog!!.dismiss()
                        }
                    }

                    if (result is JSONObject) {

                        val jsonObject = JSONObject(result.toString())

                        if (jsonObject.get("status").equals("success")) {
                            // The nuggets value goes through toString().toInt(), so the field may
                            // be a JSON number or a numeric string; anything else throws inside
                            // the callback. The count is also saved locally.
                            Utils.saveNougats(activity!!,jsonObject.get("nuggets").toString().toInt())
                            rootView.findViewById<TextView>(R.id.profile_nuggets_textview).setText(jsonObject.get("nuggets").toString())
                            rootView.findViewById<TextView>(R.id.userprofile_totalscore_tv).setText(jsonObject.get("total_player_points").toString())

                            // data, auth and location must all be objects: getJSONObject throws if
                            // any is missing, and then none of the fields below are filled.
                            val innerObject = jsonObject.getJSONObject("data")
                            val auth = innerObject.getJSONObject("auth")
                            val location = innerObject.getJSONObject("location")
                            rootView.findViewById<EditText>(R.id.displayname_edittext).setText(innerObject.getString("player_name"))
                            rootView.findViewById<TextView>(R.id.diplayname_top_textView).setText(innerObject.getString("player_name"))
                            rootView.findViewById<EditText>(R.id.fname_edittext).setText(innerObject.getString("first_name"))
                            rootView.findViewById<EditText>(R.id.lastname_edittext).setText(innerObject.getString("last_name"))
                            // An empty player_image leaves the layout's default picture. Glide
                            // skips both disk and memory cache, so each load fetches the URL again
                            // instead of showing a cached copy.
                            if (innerObject.getString("player_image").length > 0) {
                                Glide.with(activity)
                                        .load(innerObject.getString("player_image"))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .error(R.drawable.mm_cast_no_image)
                                        .into(rootView.findViewById<CircleImageView>(R.id.cirular_profile_image))
                            }
                            // Phone is optional in the response.
                            if(innerObject.has("phone")){
                                rootView.findViewById<EditText>(R.id.phone_edittext).setText(innerObject.get("phone").toString())
                            }
                            rootView.findViewById<EditText>(R.id.email_edittext).setText(auth.getString("email"))
                            // Tests the serialized location object for the key text before
                            // getString, which would throw on a missing key; when it is absent,
                            // both location views keep their current text.
                            if(location.toString().contains("location_name")){
                                Log.e("Tag","Location_   "+location.getString("location_name"))
                                rootView.findViewById<EditText>(R.id.location_edittext).setText(location.getString("location_name"))
                                rootView.findViewById<TextView>(R.id.player_location_top_textView).setText(location.getString("location_name"))
                            }

                        } else {
                            Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                        }
                    }
                    else{
                        // Unlike upLoadImage, a non-JSONObject result here also shows the
                        // no-response toast.
                        Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                    }

                }
            }
            catch (e: java.lang.Exception)
            {

            }
        }
        else
        {
            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing()) {
                    mProgressDialog!!.dismiss()
                }
            }
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Saves the form with a PUT to the same URL get_user_data reads from. The six text fields are
     * always sent; the five location fields are added only after a place has been picked. On
     * success the message for the returned err_code is shown and the host opens the dashboard.
     */
    private fun update_user_data() {
        hideKeyBoard()
        mProgressDialog = Utils.showProgressDialog(activity!!, getActivity()!!.getString(R.string.Loading_please_wait));

        if(Utils.isNetworkConnected(activity!!))
        {

            var userprofileData = Config.registration_step_two + "/" +Utils.read_auth_token(activity!!);
            var params = JSONObject()
            params.put("player_name", rootView.findViewById<EditText>(R.id.displayname_edittext).text.toString())
            params.put("first_name", rootView.findViewById<EditText>(R.id.fname_edittext).text.toString())
            params.put("last_name", rootView.findViewById<EditText>(R.id.lastname_edittext).text.toString())
            params.put("email", rootView.findViewById<EditText>(R.id.email_edittext).text.toString())
            params.put("location_name", rootView.findViewById<EditText>(R.id.location_edittext).text.toString())
            params.put("phone", rootView.findViewById<EditText>(R.id.phone_edittext).text.toString())
            // getAddress writes all five keys at once, so when either coordinate is present the
            // other three are too and get() does not throw. The stored region_name and
            // country_name go out as state and country.
            if(AutoLocationResult.has("latitude")||AutoLocationResult.has("longitude")){
                params.put("latitude", AutoLocationResult.get("latitude"))
                params.put("longitude", AutoLocationResult.get("longitude"))
                params.put("city", AutoLocationResult.get("city"))
                params.put("country", AutoLocationResult.get("country_name").toString().trim())
                params.put("state", AutoLocationResult.get("region_name").toString().trim())
            }
            try
            {
                apiController.put_request(userprofileData, params) { result ->
                    if (mProgressDialog != null) {
                        if (mProgressDialog!!.isShowing()) {
                            mProgressDialog!!.dismiss()
                        }
                    }

                    if (result is JSONObject) {

                        val jsonObject = JSONObject(result.toString())
                        Log.d("ProfileUpdate", "/ProfileUpdate Response @@@@@@   : $result")
                        if (jsonObject.get("status").equals("success")) {

                            // The success toast comes from err_code via ErrorCodes, not from a
                            // message field in the response.
                            Toast.makeText(activity, ErrorCodes.getMessageFromCode(activity!!, jsonObject.get("err_code").toString()), Toast.LENGTH_SHORT).show()
                            (activity as HomePageActivity).openNewChildFragment("Dashboard")

                        } else {
                            Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            catch (e: java.lang.Exception)
            {

            }
        }
        else
        {
            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing()) {
                    mProgressDialog!!.dismiss()
                }
            }
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Requests place details for placeid from the URL in Config, scans address_components for
     * state, country and city, stores them with the given coordinates in AutoLocationResult and
     * writes a readable location into the location field.
     */
    private fun getAddress(placeid: String, latitude: String, longitude: String, placename: String, address: String) {

        if (Utils.isNetworkConnected(activity!!)) {
            val Url = Config.googleApiMapAddress + Config.googleApiKeyPlaces+ "&placeid=" + placeid
            try {

                apiController.get_request(Url) { result ->

                    if (result is JSONObject) {
                        val placeDetails = JSONObject(result.toString())
                        Log.i("", "Selected place$placeDetails")
                        Log.i("", "Selected place Address$address")
                        // Any status other than "OK" leaves AutoLocationResult and the field
                        // unchanged, with no message shown.
                        if (placeDetails.get("status").equals("OK")) {
                            val jsonObjectinner = placeDetails.getJSONObject("result")
                            val array = jsonObjectinner.getJSONArray("address_components")
                            var state: String? = ""
                            var city: String? = ""
                            var country: String? = ""

                            var j = 0

                            while (j <= array.length() - 1) {
                                val addressComponent = array.get(j) as JSONObject
                                val componentTypes = addressComponent.getJSONArray("types")
                                // Only the first entry of each component's types is compared. For
                                // example {"long_name":"Lyon","types":["locality","political"]}
                                // sets city to Lyon, and a component whose first type is something
                                // else is skipped. A later match of the same type overwrites an
                                // earlier one.
                                val types = componentTypes.get(0) as String
                                if (types.equals("administrative_area_level_1")) {
                                    state = addressComponent.getString("long_name")
                                }
                                if (types.equals("country")) {
                                    country = addressComponent.getString("long_name")
                                }
                                if (types == "locality") {
                                    city = addressComponent.getString("long_name")
                                }
                                j++
                            }

                            // Each pick overwrites the same five keys, so only the latest
                            // selection is kept and sent.
                            AutoLocationResult.put("latitude",latitude)
                            AutoLocationResult.put("longitude",longitude)
                            AutoLocationResult.put("city",city)
                            AutoLocationResult.put("region_name",state)
                            AutoLocationResult.put("country_name",country)


                            Log.e("Tag","Location_Loc   "+address)
                            // With no locality the field shows "state, country", e.g. "Bavaria,
                            // Germany"; otherwise it shows "city, state, country". An empty state
                            // or country still keeps its comma.
                            if (city.equals(null) || city.equals("")) {
                                rootView.findViewById<EditText>(R.id.location_edittext).setText(state+ ", " + country)
                            } else {
                                rootView.findViewById<EditText>(R.id.location_edittext).setText(city + ", " + state + ", " + country)
                            }

                        }
                    } else {
                        Toast.makeText(activity, activity!!.getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                    }

                }
            } catch (e: Exception) {
            }

        } else {
            // Closes any progress dialog still showing before reporting the missing connection.
            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing()) {
                    mProgressDialog!!.dismiss()
                }
            }
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }
}
