/*
 * Runs a signup screen as a sequence of panels: email and password, profile name, emailed code,
 * and a completion panel that leads to the home page, plus a social variant built from a stored
 * social profile. Each step validates its form with perform_validations, sends a request through
 * the shared APIController and, on success, calls apply_step_color to animate to the next panel.
 * Location comes from a public IP lookup followed by an IP geolocation lookup. step_Click_Flag
 * decides whether that location completes registration or updates the new account, after which a
 * session transaction log reveals step 4. The user id and auth token saved through Utils link the
 * requests.
 */
package com.garmevik.quizpursuit.views

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.DialogHelper
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.Validation
import com.garmevik.quizpursuit.utils.VolleyClass
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.nineoldandroids.animation.Animator
import kotlinx.android.synthetic.main.activity_signup.*

import org.json.JSONObject

/**
 * The activity is its own View.OnClickListener, so a single onClick handles every view registered
 * in onCreate and dispatches on the view id.
 */
class SignupActivity : AppCompatActivity(), View.OnClickListener {
    val TAG = SignupActivity::class.java.simpleName
    val service_class = VolleyClass()
    /**
     * This one VolleyClass-backed controller serves every request on this screen except the
     * transaction log, which builds its own pair.
     */
    val apiController = APIController(service_class)
    /**
     * Holds whichever progress dialog was opened most recently. Each request method replaces it,
     * and callbacks dismiss it by reading this field. In a chain of requests, each hop therefore
     * closes its own dialog before the next method opens a new one.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Read from Utils.readplayer_status in onCreate. "Step3" resumes at code entry, and any value
     * containing "Step4" opens the social form. On social submit, only the exact values
     * "Step4_google" and "Step4_facebook" pick a provider.
     */
    var step_mode: String? = ""
    var pDialog: ProgressDialog? = null
    public lateinit var locationManager: LocationManager
    /**
     * Sent as "method" in the session transaction log. It stays "password" for the email flow and
     * is switched to the provider name just before a social signup.
     */
    var logintype = "password"
    /**
     * Filled only by a successful promotion check, then sent with the step 2 or social signup
     * request; until that check succeeds, the empty string is sent.
     */
    var validPromoCode: String? = ""
    /**
     * Email sent with promotion checks. It is set from the step 1 field after validation, or from
     * the "email" key of the stored social response.
     */
    var UserEmail: String? = ""
    /**
     * Tells getUserLocation what to do with the coordinates. "step2_button_click" submits
     * registration step 2, while "step3_button_click" and "social_submit_click" update the
     * location of an account that already exists. Any other value drops the result.
     */
    var step_Click_Flag: String? = ""
    /**
     * Sets up the screen, starts the device token fetch, wires the click targets to onClick and
     * shows the panel that matches the saved player status.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The portrait lock applies only below API 26, and only when the portrait_only boolean
        // resource is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (resources.getBoolean(R.bool.portrait_only)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        setContentView(R.layout.activity_signup)
        // The token arrives asynchronously and is saved through Utils. Registration and social
        // signup read it back with Utils.readDeviceToken, so a request sent before it lands
        // carries whatever that read returns.
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w(TAG, "getInstanceId failed", task.exception)
                        // A failed lookup only logs a warning; nothing is saved and the screen
                        // keeps working.
                        return@OnCompleteListener
                    }
                    val deviceToken = task.result?.token
                    println("Device_Token_SignUp  " + deviceToken)
                    Utils.saveDeviceToken(this, deviceToken!!)
                })

        // The bottom text is an HTML string resource rendered into styled text; tapping it opens
        // the login screen.
        signup_bottom_textview.text =
                Html.fromHtml(resources.getString(R.string.signup_bottom_text))

        step_mode = Utils.readplayer_status(this)
        step1_button_Layout.setOnClickListener(this)
        step2_button_Layout.setOnClickListener(this)
        step3_submit_button_Layout.setOnClickListener(this)
        signup_email_info_imageview.setOnClickListener(this)
        facebook_signup.setOnClickListener(this)
        google_signup.setOnClickListener(this)
        social_submit_button_Layout.setOnClickListener(this)
        signup_resend_layout.setOnClickListener(this)
        signup_bottom_textview.setOnClickListener(this)
        displayname_info_imageview.setOnClickListener(this)
        step4_submit_button_Layout.setOnClickListener(this)
        apply_promo_tv.setOnClickListener(this)
        social_apply_promo_tv.setOnClickListener(this)
        // The step indicators start disabled. Level 2 of apply_step_color enables them, and level
        // 3 disables them again.
        step1_textview.setClickable(false)
        step2_textview.setClickable(false)
        step1_textview.setEnabled(false)
        step2_textview.setEnabled(false)
        // A tap on step1_textview, once enabled, runs level 1 backward and returns from step 2 to
        // step 1.
        step1_textview.setOnClickListener(this)
        step2_textview.setOnClickListener(this)
        // Example: a saved status of "Step3" shows the code panel at once. "Step4_google" shows
        // the social form with two progress segments. An empty status starts at step 1.
        if (step_mode.equals("Step3")) {
            apply_step_color(3, "normal", "forward")
        } else if (step_mode!!.contains("Step4")) {
            apply_step_color(2, "social", "forward")
        } else {
            apply_step_color(1, "normal", "forward")
        }
        // Returning false leaves the touch unconsumed, so child views still receive it after the
        // keyboard is hidden.
        SignUp_Root_Rl.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                hideKeyBoard()
                return false
            }
        })

    }

    /**
     * Dispatches on the clicked view's id. Most network branches check connectivity first and show
     * a toast when offline.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            // Step 1 checks the email and password fields locally, then asks the server whether
            // the email can be used; only a success answer moves to step 2.
            R.id.step1_button_Layout -> {
                if (Utils.isNetworkConnected(this)) {
                    if (perform_validations("Step1")) {
                        // Kept so that a later promotion check can send it.
                        UserEmail = signup_email_editText.text.toString()
                        perform_email_verification(signup_email_editText.text.toString(), true)
                    }
                } else {
                    Toast.makeText(applicationContext, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.step1_textview -> {
                step1_button_Layout.setVisibility(View.VISIBLE)
                // Level 1 backward slides the step 2 panel out to the right and brings step 1 back
                // in from the left.
                apply_step_color(1, "normal", "backward")
            }
            // Step 2 runs the location chain before anything is validated:
            // getAddressFromNetworkLocation, then getUserLocation, which sees this flag and calls
            // performStep_TwoMethod. The display name is only checked there, after both lookups.
            R.id.step2_button_Layout -> {
                step_Click_Flag = "step2_button_click"
                getAddressFromNetworkLocation()
            }
            // Step 3 sends the emailed code. On success the new auth token is saved and the
            // location chain runs with this flag, ending in UpdateUserLocation, the transaction
            // log and step 4.
            R.id.step3_submit_button_Layout -> {
                step_Click_Flag = "step3_button_click"
                if (Utils.isNetworkConnected(this)) {
                    if (perform_validations("Step3")) {
                        Log.e("TAG","Step3_Location_Response11")
                        mProgressDialog = Utils.showProgressDialog(this, getString(R.string.Loading_please_wait))
                        // The path ends with the user id saved through Utils.saveCredentials by an
                        // earlier step 2 or social signup, so the server can match the code to
                        // that account.
                        var signup = Config.registration_step3 + "/" + Utils.readCredentials(this)
                        val params = JSONObject()
                        Log.e("TAG","Step3_Location_Response12")

                        params.put("otp", signup_verifycode_editText.text.toString())
                        try {
                            // The callback closes the dialog as soon as a JSON answer arrives; a
                            // non-JSON answer closes it and shows the no-response toast instead.
                            apiController.put_request(signup, params) { response ->
                                Log.e("TAG","Step3_Location_Response13")
                                if (response is JSONObject) {
                                    Log.e("TAG","Step3_Location_Response")
                                    if (mProgressDialog?.isShowing!!) {
                                        mProgressDialog?.dismiss()
                                    }
                                    val jObjResponse = JSONObject(response.toString())
                                    Log.d(TAG, "/put request OK!")
                                    if (!response.equals("")) {
                                        if (jObjResponse.get("status").equals("success")) {
                                            Log.e("TAG","Step3_Location_Response14")
                                            // Replaces the token saved at step 2.
                                            // UpdateUserLocation puts this token into its URL, and
                                            // the transaction log sends it.
                                            Utils.save_auth_token(this, response.getString("auth_token"))
                                            Utils.saveShowhint(this, "true")
                                            getAddressFromNetworkLocation()
                                        } else {
                                            Log.e("TAG","Step3_Location_Response15")
                                            // The server's err_code is turned into text by
                                            // ErrorCodes, and the user stays on step 3 to retry or
                                            // request a new code.
                                            val err = jObjResponse.get("err_code").toString()
                                            Toast.makeText(this@SignupActivity, ErrorCodes.getMessageFromCode(this, err), Toast.LENGTH_SHORT).show()
                                            if (mProgressDialog?.isShowing!!) {
                                                mProgressDialog?.dismiss()
                                            }
                                        }
                                    }
                                } else {
                                    if (mProgressDialog?.isShowing!!) {
                                        mProgressDialog?.dismiss()
                                    }
                                    Toast.makeText(applicationContext, getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                }
            }
            R.id.signup_email_info_imageview -> {
                AlertDialog.Builder(this)
                        .setTitle(R.string.info_title)
                        .setMessage(Html.fromHtml(resources.getString(R.string.info_email_alert)))
                        .setPositiveButton(R.string.OK, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .setCancelable(true)
                        .show()
            }
            // Asks the server to send the code again, identifying the account by the user id saved
            // at step 2.
            R.id.signup_resend_layout -> {
                if (Utils.isNetworkConnected(this)) {
                    mProgressDialog = Utils.showProgressDialog(this, getString(R.string.Loading_please_wait))
                    val resend_url = Config.resendOtp
                    val params = JSONObject()
                    params.put("user_id", Utils.readCredentials(this))
                    try {
                        apiController.post(resend_url, params) { response ->
                            if (response is JSONObject) {
                                val jObjResponse = JSONObject(response.toString())
                                Log.d(TAG, "/put request OK! Response: $response"+ Utils.readCredentials(this))
                                if (mProgressDialog?.isShowing!!) {
                                    mProgressDialog?.dismiss()
                                }
                                if (!response.equals("")) {
                                    // On success, the message shown is the one ErrorCodes maps
                                    // from the returned err_code; any other status shows nothing.
                                    if (jObjResponse.get("status").equals("success")) {
                                        val err = jObjResponse.get("err_code").toString()
                                        Toast.makeText(this@SignupActivity, ErrorCodes.getMessageFromCode(this, err), Toast.LENGTH_LONG).show()
                                    }
                                }
                            } else {
                                if (mProgressDialog?.isShowing!!) {
                                    mProgressDialog?.dismiss()
                                }
                                Toast.makeText(applicationContext, getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    Toast.makeText(applicationContext, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                }
            }
            // Offline, a tap does nothing and shows no toast.
            R.id.signup_bottom_textview -> {
                if (Utils.isNetworkConnected(this)) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
            }
            R.id.displayname_info_imageview -> {
                AlertDialog.Builder(this)
                        .setTitle(R.string.info_title)
                        .setMessage(R.string.info_disp_name)
                        .setPositiveButton(R.string.OK, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .setCancelable(true)
                        .show()
            }

            // Social submit validates the display name, records the provider in logintype and
            // creates the account. A step_mode other than the two exact Step4 values does nothing
            // after validation passes.
            R.id.social_submit_button_Layout -> {
                step_Click_Flag = "social_submit_click"
                if (Utils.isNetworkConnected(this)) {
                    if (perform_validations("social_step2")) {
                        if (step_mode.equals("Step4_google")) {
                            logintype = "google"
                            complete_social_signup("google")
                        } else if (step_mode.equals("Step4_facebook")) {
                            logintype = "facebook"
                            complete_social_signup("facebook")
                        }
                    }
                } else {
                    Toast.makeText(applicationContext, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
                }
            }

            R.id.step4_submit_button_Layout -> {
                // Leaves signup for the home page; finish removes this screen from the back stack.
                startActivity(Intent(this, HomePageActivity::class.java))
                finish()
            }
            // An empty promo field shows a hint dialog instead of calling the server.
            R.id.apply_promo_tv -> {
                if (signup_promo_editText.text!!.length > 0) {
                    verifyPromocode(signup_promo_editText.text.toString())
                } else {
                    AlertDialog.Builder(this)
                            .setMessage(Html.fromHtml(resources.getString(R.string.promo_verification_code)))
                            .setPositiveButton(R.string.OK, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                            .setCancelable(true)
                            .show()
                }

            }
            // Applies the same empty check to the promo field on the social form.
            R.id.social_apply_promo_tv -> {
                if (social_promo_editText.text!!.length > 0) {
                    verifyPromocode(social_promo_editText.text.toString())
                } else {
                    AlertDialog.Builder(this)
                            .setMessage(Html.fromHtml(resources.getString(R.string.promo_verification_code)))
                            .setPositiveButton(R.string.OK, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                            .setCancelable(true)
                            .show()
                }

            }
        }
    }

    /**
     * Posts the entered code together with UserEmail. On success the server's code is kept in
     * validPromoCode; on failure both promo fields are cleared. In either case the toast text
     * comes from ErrorCodes for the returned err_code.
     */
    private fun verifyPromocode(promoCode: String) {
        val context = this@SignupActivity
        if (Utils.isNetworkConnected(context)) {
            mProgressDialog = Utils.showProgressDialog(context, getString(R.string.Loading_please_wait))
            val promoCodeUrl = Config.check_Promotion_Code
            val params = JSONObject()
            params.put("email", UserEmail)
            params.put("promotion_code", promoCode)
            try {
                apiController.post(promoCodeUrl, params) { promoResponse ->
                    if (mProgressDialog?.isShowing!!) {
                        mProgressDialog?.dismiss()
                    }
                    if (promoResponse is JSONObject) {
                        val jObjResponse = JSONObject(promoResponse.toString())
                        Log.d("check_Promotion_Code", "Promotion_Code@@@: $promoResponse")
                        if (!promoResponse.equals("")) {
                            // status is compared as text, so any value whose string form is
                            // "success" counts.
                            if (jObjResponse.get("status").toString().equals("success")) {
                                // The value kept is the promotion_code from the reply, not the
                                // text the user typed.
                                validPromoCode = jObjResponse.get("promotion_code").toString()
                                val err = jObjResponse.get("err_code").toString()
                                Toast.makeText(this@SignupActivity, ErrorCodes.getMessageFromCode(this, err), Toast.LENGTH_SHORT).show()
                            } else {
                                signup_promo_editText.setText("")
                                social_promo_editText.setText("")
                                val err = jObjResponse.get("err_code").toString()
                                Toast.makeText(this@SignupActivity, ErrorCodes.getMessageFromCode(this, err), Toast.LENGTH_SHORT).show()
                            }
                        }

                    } else {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                    }

                }
            } catch (E: Exception) {
            }

        } else {
            // No dialog was shown yet when the first action on this screen is offline.
            if (mProgressDialog?.isShowing == true) {
                mProgressDialog?.dismiss()
            }
            Toast.makeText(context, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Validates the step 2 form and posts the full registration: profile names, the step 1 email
     * and password, the device token, the promo code and the looked-up location. Success saves the
     * new user id and auth token and moves to step 3. Failure keeps the user on step 2 with an
     * error toast.
     */
    private fun performStep_TwoMethod(latitude: String, longitude: String, city: String, state: String, country: String) {
        val context = this@SignupActivity
        if (Utils.isNetworkConnected(context)) {
            // Validation runs only now, after both location lookups. An invalid display name ends
            // the chain with a dialog and sends no request.
            if (perform_validations("Step2")) {
                mProgressDialog = Utils.showProgressDialog(this@SignupActivity, getString(R.string.Loading_please_wait))
                val registerstep2Url = Config.registration_step_two
                val params = JSONObject()
                params.put("player_name", signup_disp_name_editText.text.toString())
                params.put("first_name", signup_first_name_editText.text.toString())
                params.put("last_name", signup_last_name_editText.text.toString())
                // Email and password come from the step 1 fields, which keep their text while
                // their panel is hidden.
                params.put("email", signup_email_editText.text.toString())
                params.put("password", signup_pwd_editText.text.toString())
                params.put("device_token", Utils.readDeviceToken(context))
                params.put("platform", "android")
                params.put("promotion_code", validPromoCode)

                params.put("latitude", latitude)
                params.put("longitude", longitude)
                params.put("city", city)
                params.put("state", state)
                params.put("country", country)
                // Example: city Springfield, state Ohio and country United States give
                // "Springfield, Ohio, United States". A JSON null from the lookup arrives here as
                // the text null.
                params.put("location_name", city + ", " + state + ", " + country)


                try {
                    apiController.post(registerstep2Url, params) { response ->
                        if (response is JSONObject) {
                            val jObjResponse = JSONObject(response.toString())
                            Log.d(TAG, "/post request OK!")
                            if (mProgressDialog?.isShowing!!) {
                                mProgressDialog?.dismiss()
                            }
                            if (!response.equals("")) {
                                if (jObjResponse.get("status").equals("success")) {
                                    // This saved id is the one step 3 puts in its URL and the
                                    // resend request sends as user_id.
                                    Utils.saveCredentials(this@SignupActivity, jObjResponse.getString("id"))
                                    Utils.save_auth_token(this@SignupActivity, response.getString("auth_token"))
                                    // Level 3 forward slides step 2 out and the step 3
                                    // verification code in.
                                    apply_step_color(3, "normal", "forward")
                                } else {
                                    val err = jObjResponse.get("err_code").toString()
                                    Toast.makeText(this@SignupActivity, ErrorCodes.getMessageFromCode(this, err), Toast.LENGTH_SHORT).show()
                                }
                            }

                        } else {
                            if (mProgressDialog?.isShowing!!) {
                                mProgressDialog?.dismiss()
                            }
                            Toast.makeText(applicationContext, getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                        }

                    }
                } catch (e: Exception) {
                    // An exception from the post call closes the dialog without showing a message.
                    if (mProgressDialog?.isShowing!!) {
                        mProgressDialog?.dismiss()
                    }
                }
            }
        } else {
            if (mProgressDialog?.isShowing!!) {
                mProgressDialog?.dismiss()
            }
            Toast.makeText(applicationContext, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Marks all three indicators as done, hides every other panel and shows the completion panel.
     * It is called only after the session transaction log succeeds.
     */
    private fun makeStep4Active() {
        step2_textview.setColorFilter(resources.getColor(R.color.orange_icon))
        step1_textview.setColorFilter(resources.getColor(R.color.orange_icon))
        step3_textview.setColorFilter(resources.getColor(R.color.orange_icon))
        step_1_layout.setVisibility(View.GONE)
        step_2_layout.setVisibility(View.GONE)
        step_3_layout.setVisibility(View.GONE)
        step_4_layout.setVisibility(View.VISIBLE)
        social_layout.setVisibility(View.GONE)
        // Continue to the home page automatically after five seconds
        object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // performClick runs the same onClick branch as a tap: it starts HomePageActivity
                // and finishes this activity, unless a tap already did.
                if (!isFinishing) step4_submit_button_Layout.performClick()
            }
        }.start()
    }

    /**
     * First hop of the location chain: fetches the device's public IP as JSON and hands a
     * non-empty "ip" value to getUserLocation. An empty ip or a non-JSON reply stops the chain
     * silently, leaving the user on the current panel.
     */
    private fun getAddressFromNetworkLocation() {
        if (Utils.isNetworkConnected(this@SignupActivity)) {
            try {
                mProgressDialog = Utils.showProgressDialog(this@SignupActivity, getString(R.string.Loading_please_wait))
                apiController.get_request(Config.Url_getIPAddress) { response ->
                    Log.e("TAG","Step3_Location_Response16")
                    if (response is JSONObject) {
                        // This dialog is closed before getUserLocation opens its own, so the next
                        // hop's dialog does not stack on top of this one.
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                        Log.e("Tag","NetworkLocation   "+response)
                        val jObjResponse = JSONObject(response.toString())
                        Log.d("Location", "Location@@@: $response")
                        // JSONObject.get throws if the key is missing; an empty string ends the
                        // chain here.
                        if (jObjResponse.get("ip").toString() != "") {
                            getUserLocation(jObjResponse.get("ip").toString())
                        } else {
                            if (mProgressDialog?.isShowing!!) {
                                mProgressDialog?.dismiss()
                            }
                        }

                    } else {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            if (mProgressDialog?.isShowing!!) {
                mProgressDialog?.dismiss()
            }
            Toast.makeText(this@SignupActivity, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Second hop: looks up coordinates and place names for the IP, then routes them according to
     * step_Click_Flag. The region_name field is passed on as the state.
     */
    private fun getUserLocation(myIp: String) {
        if (Utils.isNetworkConnected(this@SignupActivity)) {
            try {
                mProgressDialog = Utils.showProgressDialog(this@SignupActivity, getString(R.string.Loading_please_wait))
                // The address is built from the configured base URL, the IP and an access_key
                // query parameter.
                apiController.get_request(Config.Url_ipstack + myIp + "?access_key=YOUR_IPSTACK_ACCESS_KEY") { response ->
                    if (response is JSONObject) {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                        Log.e("Tag","NetworkLocation_ipstack   "+response)
                        val jObjResponse = JSONObject(response.toString())
                        Log.d("Location", "Location@@@: $response")
                        if (!response.equals("")) {
                            // Example: after a step 2 tap, the result creates the account. After
                            // step 3 or a social submit, it updates the location of the account
                            // already created.
                            if (step_Click_Flag.equals("step2_button_click")) {
                                performStep_TwoMethod(jObjResponse.get("latitude").toString(), jObjResponse.get("longitude").toString(), jObjResponse.get("city").toString(), jObjResponse.get("region_name").toString(), jObjResponse.get("country_name").toString())

                            } else if (step_Click_Flag.equals("step3_button_click") || step_Click_Flag.equals("social_submit_click")) {
                                // The same five values go to UpdateUserLocation, which later
                                // forwards them to the transaction log.
                                UpdateUserLocation(jObjResponse.get("latitude").toString(), jObjResponse.get("longitude").toString(), jObjResponse.get("city").toString(), jObjResponse.get("region_name").toString(), jObjResponse.get("country_name").toString())
                            }

                        } else {
                            if (mProgressDialog?.isShowing!!) {
                                mProgressDialog?.dismiss()
                            }
                        }

                    } else {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            if (mProgressDialog?.isShowing!!) {
                mProgressDialog?.dismiss()
            }
            Toast.makeText(this@SignupActivity, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Puts the looked-up location on the account, which is addressed by the saved auth token, then
     * writes the session transaction log. Any JSON reply continues to the log whatever its status;
     * a non-JSON reply is only logged, and step 4 does not appear.
     */
    private fun UpdateUserLocation(latitude: String, longitude: String, city: String, state: String, country: String) {
        val context = this@SignupActivity
        if (Utils.isNetworkConnected(context)) {
            mProgressDialog = Utils.showProgressDialog(context, getString(R.string.Loading_please_wait))
            val params = JSONObject()
            // The last path segment is the auth token saved by step 3 or by social signup, not the
            // user id.
            val URL = Config.registration_step_two + "/" + Utils.read_auth_token(context)
            params.put("latitude", latitude)
            params.put("longitude", longitude)
            params.put("city", city)
            params.put("state", state)
            params.put("country", country)
            params.put("location_name", city + ", " + state + ", " + country)
            try {
                apiController.put_request(URL, params) { profileResponse ->
                    if (mProgressDialog != null) {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                    }
                    if (profileResponse is JSONObject) {
                        Log.d("ProfileUpdate", "/ProfileUpdate Response @@@@@@   : $profileResponse")
                        // The coordinates are passed along so the transaction log can repeat them.
                        perform_TransactionLog(latitude, longitude, city, state, country)
                    } else {
                        Log.d("ProfileUpdate", "/ProfileUpdate Response @@@@@@   : $profileResponse")
                    }
                }
            } catch (e: Exception) {
                Log.d("ProfileUpdate", "/ProfileUpdate Response @@@@@@   :" + e)
            }
        } else {
            if (mProgressDialog != null) {
                if (mProgressDialog?.isShowing!!) {
                    mProgressDialog?.dismiss()
                }
            }
            Toast.makeText(context, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Records a login session event for the new account and shows step 4 when the server answers
     * success. It uses its own VolleyClass and APIController pair and opens no progress dialog.
     */
    private fun perform_TransactionLog(latitude: String, longitude: String, city: String, state: String, country: String) {
        val URL = Config.addTransaction
        val vc = VolleyClass()
        val transactionApiController = APIController(vc)
        val params = JSONObject().apply {
            put(Config.AUTH_TOKEN, Utils.read_auth_token(this@SignupActivity))
            // event_type, cause_type and session_start mark this as the start of a login session.
            // method carries logintype, for example "google" after a social signup.
            put("event_type", "session")
            put("cause_type", "login")
            put("platform", "android")
            println("logintype@@@@@@" + logintype)
            put("method", logintype)
            put("session_start", true)
            val location = JSONObject()
            // An empty latitude leaves the nested location object empty, so the request sends
            // "location": {} rather than partial fields.
            if (latitude != "") {
                location.put("latitude", latitude)
                location.put("longitude", longitude)
                location.put("city", city)
                location.put("state", state)
                location.put("country", country)
                location.put("location_name", city + ", " + state + ", " + country)
            }
            put("location", location)
        }
        if (Utils.isNetworkConnected(this@SignupActivity)) {
            try {
                transactionApiController.post(URL, params) { response ->
                    if (response != null && !response.equals("") && response.get("status").equals("success")) {
                        println("perform_TransactionLog_sucess@@@" + response.toString())
                        makeStep4Active()
                    }
                }
            } catch (e: Exception) {
            }
        } else
            Toast.makeText(this@SignupActivity, applicationContext.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
    }


    /**
     * Asks the server whether the email can be registered by appending it after a slash to the
     * check URL. The boolean picks the panel shown on success: true gives the normal step 2, false
     * gives the social form.
     */
    private fun perform_email_verification(u_email: String, signup_ui_flag: Boolean) {
        if (Utils.isNetworkConnected(this@SignupActivity)) {
            mProgressDialog = Utils.showProgressDialog(this@SignupActivity, getString(R.string.Loading_please_wait))
            var email_signup = Config.registration_email_check + "/" + u_email
            try {
                apiController.get_request(email_signup) { response ->
                    Log.d(TAG, "/get request OK! Response: $response")
                    if (mProgressDialog != null) {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                    }
                    // A null or empty reply only closes the dialog; the user stays on step 1 with
                    // no message.
                    if (response != null && !response.equals("")) {
                        if (response.get("status").equals("success")) {
                            if (signup_ui_flag) {
                                apply_step_color(2, "normal", "forward")
                            } else {
                                apply_step_color(2, "social", "forward")
                            }
                        } else {
                            val err = response.get("err_code").toString()
                            Toast.makeText(this@SignupActivity, ErrorCodes.getMessageFromCode(this, err), Toast.LENGTH_SHORT).show()
                            // A rejection shows the mapped error and keeps the step 1 button
                            // visible so the user can edit the fields and retry.
                            step1_button_Layout.setVisibility(View.VISIBLE)
                        }
                    }
                }
            } catch (e: Exception) {
                if (mProgressDialog != null) {
                    if (mProgressDialog?.isShowing!!) {
                        mProgressDialog?.dismiss()
                    }
                }
            }
        } else {
            Toast.makeText(applicationContext, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Checks the fields of one step in order and stops at the first failure, showing a dialog with
     * that failure's title and message. The step name is compared ignoring case, and a name that
     * matches no branch returns true.
     */
    private fun perform_validations(current_step: String): Boolean {
        if (current_step.equals("Step1", true)) {

            if (!Validation.validateEmail(signup_email_editText.text.toString())) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.enter_valid_email), getString(R.string.Email_Error), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            if (!Validation.validateEmail(confirm_signup_email_editText.text.toString())) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.enter_valid_conform_email), getString(R.string.Cnf_Email_Error), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            if (!signup_email_editText.text.toString().equals(confirm_signup_email_editText.text.toString(), true)) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.noMatch_Email_cnf_Email), getString(R.string.Email_Mismatch), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            // Each password field is checked with validatePassword and then with
            // validatepwd_length before the equality test, and each failure has its own dialog.
            if (!Validation.validatePassword(signup_pwd_editText.text.toString())) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.password_should_be_min_8chars), getString(R.string.Password_Error), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            if (!Validation.validatepwd_length(signup_pwd_editText.text.toString())) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.password_should_be_min_8chars), getString(R.string.Password_Error), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            if (!Validation.validatePassword(signup_cnfpwd_editText.text.toString())) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.password_should_be_min_8chars), getString(R.string.Password_cnf_Error), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            if (!Validation.validatepwd_length(signup_cnfpwd_editText.text.toString()))  {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.noMatch_Password_cnf_Password), getString(R.string.Password_cnf_Error), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            if (!signup_pwd_editText.text.toString().equals(signup_cnfpwd_editText.text.toString(), false)) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.noMatch_Password_cnf_Password), getString(R.string.Password_Error), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
        } else if (current_step.equals("Step2", true)) {
            if (!Validation.validatetext(signup_disp_name_editText.text.toString())) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.PleaseenterDisplayName), getString(R.string.DisplayNameError), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            // Example: "Ann" passes validatetext but has 3 characters, so it is rejected, while
            // "Anna" passes. Spaces count toward the four characters.
            if (signup_disp_name_editText.text.toString().length < 4) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.DisplayName4Min), getString(R.string.DisplayNameError), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
        } else if (current_step.equals("Step3", true)) {
            if (!Validation.validatetext(signup_verifycode_editText.text.toString())) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.signup_verify_hint), getString(R.string.verification_code), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
        } else if (current_step.equals("social_step2", true)) {
            if (!Validation.validatetext(social_dispname_editText.text.toString())) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.PleaseenterDisplayName), getString(R.string.DisplayNameError), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
            // The social form applies the same two display name rules to its own field.
            if (social_dispname_editText.text.toString().length < 4) {
                DialogHelper.ShowAlertDialog(this@SignupActivity, getString(R.string.DisplayName4Min), getString(R.string.DisplayNameError), this@SignupActivity.resources.getString(R.string.OK))
                return false
            }
        }
        return true
    }

    /**
     * Moves the display to a given level and flow, and recolours the step indicators: black for
     * the current step, orange for finished steps and grey for later ones. forward and backward
     * choose the slide direction, while unrelated panels are hidden at once. The keyboard is
     * hidden first.
     */
    private fun apply_step_color(level: Int, signup_type: String, nav_type: String) {
        hideKeyBoard()
        if (signup_type.equals("normal", true)) {
            // The normal flow shows three progress segments sharing a weight sum of 3; the social
            // flow uses 2 and hides the third.
            steps_layout.setWeightSum(3F)
            step1_prog_layout.setVisibility(View.VISIBLE)
            step2_prog_layout.setVisibility(View.VISIBLE)
            step3_prog_layout.setVisibility(View.VISIBLE)

            if (level == 1) {
                if (nav_type.equals("forward", true)) {
                    step_1_layout.setVisibility(View.VISIBLE)
                    step_2_layout.setVisibility(View.GONE)
                    step_3_layout.setVisibility(View.GONE)
                    social_layout.setVisibility(View.GONE)
                } else if (nav_type.equals("backward", true)) {
                    step_3_layout.setVisibility(View.GONE)
                    social_layout.setVisibility(View.GONE)
                    perform_backslide(step_2_layout, step_1_layout)
                }
                step1_textview.setColorFilter(resources.getColor(R.color.black));
                step2_textview.setColorFilter(resources.getColor(R.color.grey));
                step3_textview.setColorFilter(resources.getColor(R.color.grey));
            } else if (level == 2) {
                // At step 2 the indicators become tappable, so step1_textview can lead back to
                // step 1.
                step1_textview.setClickable(true)
                step2_textview.setClickable(true)
                step1_textview.setEnabled(true);
                step2_textview.setEnabled(true);
                if (nav_type.equals("forward", true)) {
                    step_3_layout.setVisibility(View.GONE)
                    social_layout.setVisibility(View.GONE)
                    perform_forward_slide(step_1_layout, step_2_layout)
                } else if (nav_type.equals("backward", true)) {
                    step_1_layout.setVisibility(View.GONE)
                    social_layout.setVisibility(View.GONE)
                    perform_backslide(step_3_layout, step_2_layout)
                }
                step1_textview.setColorFilter(resources.getColor(R.color.orange_icon));
                step2_textview.setColorFilter(resources.getColor(R.color.black));
                step3_textview.setColorFilter(resources.getColor(R.color.grey));
            } else if (level == 3) {

                // From step 3 on, the indicators are disabled, so the earlier steps cannot be
                // reopened by tapping them.
                step1_textview.setClickable(false)
                step2_textview.setClickable(false)
                step1_textview.setEnabled(false);
                step2_textview.setEnabled(false);

                if (nav_type.equals("forward", true)) {
                    step_1_layout.setVisibility(View.GONE)
                    social_layout.setVisibility(View.GONE)
                    perform_forward_slide(step_2_layout, step_3_layout)
                } else if (nav_type.equals("backward", true)) {
                    step_1_layout.setVisibility(View.GONE)
                    step_2_layout.setVisibility(View.GONE)
                    step_3_layout.setVisibility(View.VISIBLE)
                    social_layout.setVisibility(View.GONE)
                }
                step2_textview.setColorFilter(resources.getColor(R.color.orange_icon));
                step1_textview.setColorFilter(resources.getColor(R.color.orange_icon));
                step3_textview.setColorFilter(resources.getColor(R.color.orange_icon));
            }
        } else if (signup_type.equals("social", true)) {
            // Social signup has no confirm password field.
            signup_cnfpwd_editText.setVisibility(View.GONE)
            if (level == 2) {

                step1_textview.setColorFilter(resources.getColor(R.color.orange_icon))
                step2_textview.setColorFilter(resources.getColor(R.color.orange_icon))


                if (nav_type.equals("forward", true)) {
                    step_1_layout.setVisibility(View.GONE)
                    step_2_layout.setVisibility(View.GONE)
                    step_3_layout.setVisibility(View.GONE)
                    // step_1_layout was just set to GONE, so the slide-out plays on a hidden view.
                    // The social form becomes visible when that 300 ms animation ends, and then
                    // slides in.
                    perform_forward_slide(step_1_layout, social_layout)
                    val social_response = Utils.readSocialResponse(this)
                    // The stored social response must be valid JSON with an "email" key. "name" is
                    // optional; when it is absent, the display name is left empty.
                    val social_json = JSONObject(social_response)

                    if (social_json.has("name")) {
                        social_dispname_editText.setText(social_json.getString("name"))
                    } else {
                        social_dispname_editText.setText("")
                    }
                    UserEmail = social_json.getString("email")

                    social_firstname_editText.setVisibility(View.GONE);
                    social_lastname_editText.setVisibility(View.GONE);
                    signup_cnfpwd_editText.setVisibility(View.GONE);
                }
                steps_layout.setWeightSum(2F)
                step1_prog_layout.setVisibility(View.VISIBLE)
                step2_prog_layout.setVisibility(View.VISIBLE)
                step3_prog_layout.setVisibility(View.GONE)
            }
        }

    }

    /**
     * Creates the account from the stored social profile, the chosen display name and any accepted
     * promo code. Success saves the id and auth token and runs the location chain, whose flag
     * leads to UpdateUserLocation, the transaction log and step 4.
     */
    private fun complete_social_signup(social_signuptype: String) {
        val context = this@SignupActivity
        mProgressDialog = Utils.showProgressDialog(context, getString(R.string.Loading_please_wait))
        val social_signupUrl = Config.social_signup
        val social_response = Utils.readSocialResponse(this)
        // These reads run before the connectivity check and outside the try, so the stored
        // response must hold first_name, last_name, email and id; otherwise getString throws out
        // of onClick.
        val social_json = JSONObject(social_response)
        val params = JSONObject()
        params.put("player_name", social_dispname_editText.text.toString())
        params.put("first_name", social_json.getString("first_name"))
        params.put("last_name", social_json.getString("last_name"))
        params.put("email", social_json.getString("email"))
        params.put("auth_type", social_signuptype)
        params.put("auth_id", social_json.getString("id"))
        params.put("device_token", Utils.readDeviceToken(this))
        params.put("platform", "android")
        params.put("promotion_code", validPromoCode)

        if (Utils.isNetworkConnected(context)) {
            try {
                apiController.post(social_signupUrl, params) { response ->
                    if (response is JSONObject) {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                        val jObjResponse = JSONObject(response.toString())
                        Log.d(TAG, "/post request OK!")
                        if (jObjResponse.get("status").equals("success")) {
                            Utils.saveCredentials(this@SignupActivity, jObjResponse.getString("id"))
                            Utils.save_auth_token(this@SignupActivity, jObjResponse.getString("auth_token"))
                            getAddressFromNetworkLocation()
                        } else {
                            if (mProgressDialog?.isShowing!!) {
                                mProgressDialog?.dismiss()
                            }
                            val err = jObjResponse.get("err_code").toString()
                            Toast.makeText(this@SignupActivity, ErrorCodes.getMessageFromCode(this, err), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (mProgressDialog?.isShowing!!) {
                            mProgressDialog?.dismiss()
                        }
                        Toast.makeText(applicationContext, getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            // Offline, the dialog opened above is closed again and the no-response message is
            // shown.
            if (mProgressDialog?.isShowing!!) {
                mProgressDialog?.dismiss()
            }
            Toast.makeText(applicationContext, getString(R.string.No_response_from_server), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With no focused view, currentFocus!! throws, and the catch turns the call into a no-op.
     */
    fun hideKeyBoard() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }
    }


    /**
     * Plays a 300 ms slide-out to the left on the old panel. Only when it ends does it swap
     * visibility and slide the new panel in from the right for another 300 ms, so a forward move
     * takes about 600 ms. The listener uses the nineoldandroids Animator type that YoYo's
     * withListener accepts.
     */
    private fun perform_forward_slide(hide_layout_obj: LinearLayout, show_layout_obj: LinearLayout) {
        YoYo.with(Techniques.SlideOutLeft).interpolate(AccelerateDecelerateInterpolator()).withListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                hide_layout_obj.setVisibility(View.GONE)
                show_layout_obj.setVisibility(View.VISIBLE)
                YoYo.with(Techniques.SlideInRight).duration(300).playOn(show_layout_obj)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).duration(300).playOn(hide_layout_obj)
    }

    /**
     * Mirror of perform_forward_slide for going back: the old panel leaves to the right and the
     * new one enters from the left, with the same 300 ms timings.
     */
    private fun perform_backslide(hide_layout_obj: LinearLayout, show_layout_obj: LinearLayout) {
        YoYo.with(Techniques.SlideOutRight).interpolate(AccelerateDecelerateInterpolator()).withListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                hide_layout_obj.setVisibility(View.GONE)
                show_layout_obj.setVisibility(View.VISIBLE)
                YoYo.with(Techniques.SlideInLeft).duration(300).playOn(show_layout_obj)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).duration(300).playOn(hide_layout_obj)
    }

    private fun checkLocation(): Boolean {
        if (!isLocationEnabled())
            showAlert()
        return isLocationEnabled()
    }

    private fun isLocationEnabled(): Boolean {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun showAlert() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.enable_location)
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
                .setPositiveButton(R.string.location_setting, DialogInterface.OnClickListener { dialog, which ->
                    val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(myIntent)
                })
                .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        dialog.show()
    }

    private fun showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog(this)
            pDialog!!.setMessage("Loading. Please wait...")
            pDialog!!.isIndeterminate = false
            pDialog!!.setCancelable(false)
        }
        pDialog!!.show()
    }

    private fun dismissProgressDialog() {
        if (pDialog != null && pDialog!!.isShowing) {
            pDialog!!.dismiss()
        }
    }


}
