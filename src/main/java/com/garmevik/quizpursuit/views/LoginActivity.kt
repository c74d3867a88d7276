/*
 * Runs the sign-in screen: email and password login, Google and Facebook sign-in, and a three-step
 * forgot-password flow, all inside one layout whose sections are switched by visibility. Each
 * server action shows a progress dialog, posts JSON through APIController and handles the reply in
 * a callback. That callback dismisses the dialog, saves tokens and ids through Utils, and then
 * opens HomePageActivity or SignupActivity based on status fields. Social sign-in must fill
 * social_json_obj before execute_login_procedure reads it, and forgot-password step one must store
 * UserId before steps two and three send it. After some successful logins, getAddressFromNetwork,
 * getUpdateUserLocation and perform_TransactionLog run in that order to record a session event
 * with a location.
 */
package com.garmevik.quizpursuit.views

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.DialogHelper
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.Validation
import com.garmevik.quizpursuit.utils.VolleyClass
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import java.util.Arrays
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the click listener for every view registered in onCreate, so one onClick switches on
 * view ids. It also receives connection callbacks for the GoogleApiClient that
 * perform_google_login builds.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The log tag is the simple name of SignupActivity, so log lines from this screen appear under
     * that name.
     */
    val TAG = SignupActivity::class.java.simpleName
    /**
     * Incremented only on generic "fail" login replies and never lowered while this instance
     * lives. From the third such failure onward, every failure also opens the forgot-password
     * alert.
     */
    private var loginfailcount = 0
    /**
     * Holds the most recently shown progress dialog. Each request method replaces it, and each
     * reply callback dismisses whichever dialog is current at that moment.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Read by execute_login_procedure in "facebook" and "google" modes, which dereference it with
     * !! and require the keys "email" and "id". onActivityResult fills it for Google.
     */
    var social_json_obj: JSONObject? = null
    /**
     * Starts as an empty string. It is set from the "id" of a successful step-one forgot-password
     * reply and sent as "id" by both the OTP check and the password save.
     */
    var UserId: String? = ""

    /**
     * setContentView must run before any findViewById below. fbCallbackManager and gso are also
     * created here, before any click can reach the Facebook or Google paths that use them with !!
     * or lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // restrict auto rotation
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { //SDK_INT maps to the API version on which the app is running:
            // The orientation lock applies only below API 26 (Build.VERSION_CODES.O), and only
            // when the portrait_only boolean resource is true. On API 26 and later the requested
            // orientation is left unchanged here.
            if (resources.getBoolean(R.bool.portrait_only)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        setContentView(R.layout.activity_login)

        ////////////////////////////////////////////Device Token Creations...//////////////////////////////////////////////////////////////
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // A failed token request is only logged. The stored device token is then
                        // left as it was, and later logins send whatever readDeviceToken returns.
                        Log.w(TAG, "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    val token = task.result?.token
                    // The token arrives asynchronously. A login started before this callback runs
                    // sends the previously stored value in its device_token field.
                    System.out.println("Device_Token_SignUp  " + token)
                    // The !! assumes a successful task always carries a non-null token. A null
                    // token throws inside this listener.
                    Utils.saveDeviceToken(this@LoginActivity, token!!)
                })
        ///////////////////////////////////////////Device Token Creations...//////////////////////////////////////////////////////////////
        findViewById<CheckBox>(R.id.checkBox_remember).isChecked = Utils.readUsername(
            this@LoginActivity
        ).isNotEmpty()



        // Two places depend on this manager with !!: onActivityResult forwards every non-Google
        // result to it, and perform_fb_login registers the login callback on it.
        fbCallbackManager = CallbackManager.Factory.create()
        // Requests email, profile and an ID token. onActivityResult later reads the id, display
        // name, given and family names and the email from the returned account.
        gso = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build()
        // Prints only whether Facebook currently holds an access token. Nothing else here reads
        // that result.
        println("====================" + (AccessToken.getCurrentAccessToken() == null))
        // Html.fromHtml renders the markup in the string resource. The same view is registered
        // below as the link to the signup screen.
        findViewById<AppCompatTextView>(R.id.signin_bottom_text).text = Html.fromHtml(
            resources.getString(
                R.string.login_bottom_text
            )
        )
        // Prefill happens only when a username was saved. The checkbox above uses the same
        // non-empty test, so a prefilled form always shows remember-me checked.
        if (Utils.readUsername(this@LoginActivity).isNotEmpty()) {
            // Username and password are stored separately, and both fields are filled from them.
            findViewById<EditText>(R.id.login_email_editText).setText(Utils.readUsername(this@LoginActivity))
            findViewById<EditText>(R.id.login_pwd_editText).setText(Utils.readPassword(this@LoginActivity))
        }
        // Only the views registered from here down reach onClick. Its else branch ignores any
        // other id.
        findViewById<LinearLayout>(R.id.signin_button_Layout).setOnClickListener(this@LoginActivity)
        findViewById<AppCompatTextView>(R.id.signin_bottom_text).setOnClickListener(
            this@LoginActivity
        )
        findViewById<ImageView>(R.id.google_signin).setOnClickListener(this@LoginActivity)
        findViewById<ImageView>(R.id.facebook_signin).setOnClickListener(this@LoginActivity)
        findViewById<TextView>(R.id.forgotpwd_textView).setOnClickListener(this@LoginActivity)
        findViewById<TextView>(R.id.back_to_login_textview).setOnClickListener(this@LoginActivity)
        findViewById<LinearLayout>(R.id.forgot_submit_button_em).setOnClickListener(this@LoginActivity)
        findViewById<LinearLayout>(R.id.step2_forgot_submit_button_Layout)
            .setOnClickListener(this@LoginActivity)
        findViewById<LinearLayout>(R.id.forgot_resend_layout).setOnClickListener(this@LoginActivity)
        findViewById<LinearLayout>(R.id.step3_forgot_save_button).setOnClickListener(this@LoginActivity)
        // The keyboard Done action on the password field hides the keyboard and runs the same
        // login as the button, returning true to consume the action. Any other action returns
        // false and keeps the default handling.
        findViewById<EditText>(R.id.login_pwd_editText).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyBoard()
                perform_login_process()
                true
            } else {
                false
            }
        }
        // Touching the root layout hides the keyboard. Returning false leaves the touch
        // unconsumed, so normal handling continues.
        findViewById<RelativeLayout>(R.id.Login_Root_RL).setOnTouchListener { view, event ->
            hideKeyBoard()
            false
        }
    }

    /**
     * currentFocus!! throws when no view has focus. The empty catch turns that case into a silent
     * no-op.
     */
    fun hideKeyBoard() {
        try {
            val imm = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            imm.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                0
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Most network branches check connectivity first and show a toast when offline. Some of those
     * toasts use the Utils.NO_INTERNET_CONNECTION constant, others the string resource.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.signin_button_Layout -> perform_login_process()
            // Before opening SignupActivity, the saved player status is cleared to an empty
            // string. This screen then finishes, so back navigation does not return here.
            R.id.signin_bottom_text -> if (Utils.isNetworkConnected(this@LoginActivity)) {
                Utils.saveplayer_status(this@LoginActivity, "")
                startActivity(Intent(this@LoginActivity, SignupActivity::class.java))
                finish()
            } else {
                Toast.makeText(
                    applicationContext,
                    Utils.NO_INTERNET_CONNECTION,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // The screen has four sections. The back, forgot and step-success handlers each set
            // exactly one of them VISIBLE and the other three GONE.
            R.id.back_to_login_textview -> {
                findViewById<LinearLayout>(R.id.login_parent_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.forgot_password_parent_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.forgot_password_step2_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.forgot_password_step3_layout).visibility = View.GONE
            }
            R.id.google_signin -> if (Utils.isNetworkConnected(this@LoginActivity)) {
                perform_google_login()
            } else {
                Toast.makeText(
                    applicationContext,
                    Utils.NO_INTERNET_CONNECTION,
                    Toast.LENGTH_SHORT
                ).show()
            }
            R.id.facebook_signin -> if (Utils.isNetworkConnected(this@LoginActivity)) {
                perform_fb_login()
            } else {
                Toast.makeText(
                    applicationContext,
                    Utils.NO_INTERNET_CONNECTION,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Shows step one of forgot-password, the email entry, and hides the login form.
            R.id.forgotpwd_textView -> {
                findViewById<LinearLayout>(R.id.login_parent_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.forgot_password_parent_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.forgot_password_step2_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.forgot_password_step3_layout).visibility = View.GONE
            }
            // The email is validated before the request is sent. The resend button later reads
            // this same field again.
            R.id.forgot_submit_button_em -> if (Utils.isNetworkConnected(this@LoginActivity)) {
                if (perform_forgot_validations()) {
                    perform_email_verification(findViewById<AppCompatEditText>(R.id.forgot_email_editText).text.toString())
                }
            } else {
                Toast.makeText(
                    applicationContext,
                    Utils.NO_INTERNET_CONNECTION,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Resend sends the current contents of the email field without validation. Editing the
            // field after step one therefore resends to the new text.
            R.id.forgot_resend_layout -> if (Utils.isNetworkConnected(this@LoginActivity)) {
                perform_resendotp_verification(findViewById<AppCompatEditText>(R.id.forgot_email_editText).text.toString())
            } else {
                Toast.makeText(
                    applicationContext,
                    applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // An empty code is rejected locally with the verify hint. A non-empty code is sent
            // together with the UserId stored by step one.
            R.id.step2_forgot_submit_button_Layout -> if (Utils.isNetworkConnected(this@LoginActivity)) {
                if (findViewById<AppCompatEditText>(R.id.forgt_signup_verifycode_editText).text.toString().isNotEmpty()) {
                    perform_otp_verification(findViewById<AppCompatEditText>(R.id.forgt_signup_verifycode_editText).text.toString())
                } else {
                    Toast.makeText(
                        applicationContext,
                        applicationContext.getString(R.string.signup_verify_hint),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    applicationContext,
                    applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // perform_password_validations checks both password fields and their match. Only the
            // new-password field is then sent.
            R.id.step3_forgot_save_button -> if (Utils.isNetworkConnected(this@LoginActivity)) {
                if (perform_password_validations()) {
                    perform_savePassword(findViewById<EditText>(R.id.forgot_newpwd_editText).text.toString())
                }
            } else {
                Toast.makeText(
                    applicationContext,
                    applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
            }
        }
    }

    /**
     * Step one of forgot-password. It posts the email to Config.verifyEmailInForgetPassword. On
     * "success" it stores the returned id and moves to the code-entry section; otherwise it clears
     * the email field and toasts the message mapped from err_code.
     */
    private fun perform_email_verification(u_email: String) {
        val message = getString(R.string.Loading_please_wait)
        // The progress dialog appears before the connectivity check below.
        mProgressDialog = Utils.showProgressDialog(this@LoginActivity, message)
        val endpoint_URL: String = Config.verifyEmailInForgetPassword
        val vc = VolleyClass()
        val params = JSONObject()
        params.put("email", u_email)
        val api_controller = APIController(vc)
        if (Utils.isNetworkConnected(this@LoginActivity)) {
            try {
                // An exception thrown while issuing the post is caught and dropped, so no message
                // appears for it.
                api_controller.post(
                    endpoint_URL,
                    params
                ) { response ->
                    Log.d(TAG, "/get request OK! Response: $response")
                    // Dismissing before branching removes the dialog for both success and failure
                    // replies.
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()

                    if (response != null && !response.equals("")) {
                        // JSONObject.get throws when the key is missing, so every reply must
                        // contain "status".
                        if (response["status"].equals("success")) {
                            // Steps two and three both send this id, so it has to be stored before
                            // the code-entry section is shown.
                            UserId = response.getString("id")
                            findViewById<LinearLayout>(R.id.login_parent_layout).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.forgot_password_parent_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.forgot_password_step2_layout).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.forgot_password_step3_layout).visibility =
                                View.GONE
                            Toast.makeText(
                                this@LoginActivity,
                                resources.getString(R.string.resent_verification_code),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        } else {
                            // The err_code value is turned into text with toString and mapped by
                            // ErrorCodes to a user message. A reply without "err_code" throws
                            // here.
                            val errCode = response["err_code"].toString()
                            // Clearing the field makes the user type the email again after a
                            // rejected address.
                            findViewById<AppCompatEditText>(R.id.forgot_email_editText).setText("")
                            Toast.makeText(
                                this@LoginActivity,
                                ErrorCodes.getMessageFromCode(this@LoginActivity, errCode),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                this@LoginActivity,
                applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Step two posts the stored id and the typed code to Config.verifyOtpAtForgetPassword. On
     * "success" it moves to the new-password section. Otherwise it shows the mapped err_code
     * message and keeps the code field as typed.
     */
    private fun perform_otp_verification(otp: String) {
        val message = getString(R.string.Loading_please_wait)
        mProgressDialog = Utils.showProgressDialog(this@LoginActivity, message)
        val endpoint_URL: String = Config.verifyOtpAtForgetPassword
        val vc = VolleyClass()
        val api_controller = APIController(vc)
        val params = JSONObject()
        // The code-entry section is made visible only by a successful step one, which sets UserId
        // first. This request therefore sends that id.
        params.put("id", UserId)
        params.put("otp", otp)
        if (Utils.isNetworkConnected(this@LoginActivity)) {
            try {
                api_controller.post(
                    endpoint_URL,
                    params
                ) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()
                    if (response != null && !response.equals("")) {
                        if (response["status"].equals("success")) {
                            findViewById<LinearLayout>(R.id.login_parent_layout).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.forgot_password_parent_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.forgot_password_step2_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.forgot_password_step3_layout).visibility =
                                View.VISIBLE
                        } else {
                            val errCode = response["err_code"].toString()
                            Log.e("TAG", "EC===>$errCode")
                            Toast.makeText(
                                this@LoginActivity,
                                ErrorCodes.getMessageFromCode(this@LoginActivity, errCode),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                this@LoginActivity,
                applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Posts the email to Config.resendVerificationCodeForForgetPassword. It toasts the message
     * mapped from err_code without checking "status", so both success and failure replies must
     * carry err_code. The visible section and UserId stay unchanged.
     */
    private fun perform_resendotp_verification(u_email: String) {
        val message = getString(R.string.Loading_please_wait)
        mProgressDialog = Utils.showProgressDialog(this@LoginActivity, message)
        val endpoint_URL: String = Config.resendVerificationCodeForForgetPassword
        val vc = VolleyClass()
        val api_controller = APIController(vc)
        val params = JSONObject()
        params.put("email", u_email)
        if (Utils.isNetworkConnected(this@LoginActivity)) {
            try {
                api_controller.post(
                    endpoint_URL,
                    params
                ) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()
                    if (response != null && !response.equals("")) {
                        val errCode = response["err_code"].toString()
                        Toast.makeText(
                            this@LoginActivity,
                            ErrorCodes.getMessageFromCode(this@LoginActivity, errCode),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(this@LoginActivity, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Step three posts the stored id and new password to Config.chanagePassword. On "success" it
     * returns to the login section. Both branches toast the message mapped from err_code, so a
     * success reply must also carry that key.
     */
    private fun perform_savePassword(password: String) {
        val message = getString(R.string.Loading_please_wait)
        mProgressDialog = Utils.showProgressDialog(this@LoginActivity, message)
        val endpoint_URL: String = Config.chanagePassword
        val vc = VolleyClass()
        val api_controller = APIController(vc)
        val params = JSONObject()
        params.put("id", UserId)
        params.put("password", password)
        if (Utils.isNetworkConnected(this@LoginActivity)) {
            try {
                api_controller.post(
                    endpoint_URL,
                    params
                ) { response ->
                    if (mProgressDialog != null && mProgressDialog!!.isShowing)
                        mProgressDialog!!.dismiss()
                    if (response != null && !response.equals("")) {
                        if (response["status"].equals("success")) {
                            // Only the login section is left visible. The typed forgot-password
                            // fields keep their values.
                            findViewById<LinearLayout>(R.id.login_parent_layout).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.forgot_password_parent_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.forgot_password_step2_layout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.forgot_password_step3_layout).visibility =
                                View.GONE
                            val errCode = response["err_code"].toString()
                            Toast.makeText(
                                this@LoginActivity,
                                ErrorCodes.getMessageFromCode(this@LoginActivity, errCode),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            val errCode = response["err_code"].toString()
                            Toast.makeText(
                                this@LoginActivity,
                                ErrorCodes.getMessageFromCode(this@LoginActivity, errCode),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                this@LoginActivity,
                applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The remember-me values are written before validation and before the network check. Any
     * attempt, even invalid or offline, replaces them; an unchecked box stores empty strings for
     * both.
     */
    private fun perform_login_process() {
        if (findViewById<CheckBox>(R.id.checkBox_remember).isChecked) {
            println("==========isChecked==========" + findViewById<EditText>(R.id.login_email_editText).text.toString())
            Utils.saveUsername(
                this@LoginActivity,
                findViewById<EditText>(R.id.login_email_editText).text.toString()
            )
            Utils.savePassword(
                this@LoginActivity,
                findViewById<EditText>(R.id.login_pwd_editText).text.toString()
            )
        } else {
            Utils.saveUsername(this@LoginActivity, "")
            Utils.savePassword(this@LoginActivity, "")
        }
        if (Utils.isNetworkConnected(this@LoginActivity)) {
            if (perform_login_validations()) {
                // The "normal" mode makes execute_login_procedure send the typed email and
                // password.
                execute_login_procedure("normal")
            }
        } else {
            Toast.makeText(
                applicationContext,
                applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds the request from login_mode, compared ignoring case. "normal" sends email, password,
     * device token and platform to Config.login_call. "facebook" and "google" send the social
     * email, auth_id and auth_type to Config.verifySocialMediaEmail. Any other mode leaves the URL
     * empty and the params empty.
     */
    fun execute_login_procedure(login_mode: String) {
        var endpoint_URL = ""
        val vc = VolleyClass()
        val api_controller = APIController(vc)
        var params: JSONObject? = JSONObject()
        var Str_current_msg = ""
        var loginType = ""
        Str_current_msg = getString(R.string.Loading_please_wait)
        // The dialog is shown before the connectivity check, and every path that dismisses it is
        // inside the reply callback.
        mProgressDialog = Utils.showProgressDialog(this@LoginActivity, Str_current_msg)
        // This if is separate from the facebook/google chain below. A mode string matches at most
        // one of the three branches.
        if (login_mode.equals("normal", ignoreCase = true)) {
            endpoint_URL = Config.login_call
            params!!.put("email", findViewById<EditText>(R.id.login_email_editText).text.toString())
            params.put("password", findViewById<EditText>(R.id.login_pwd_editText).text.toString())
            params.put("device_token", Utils.readDeviceToken(this@LoginActivity))
            params.put("platform", "android")
            loginType = "email"
        }
        if (login_mode.equals("facebook", ignoreCase = true)) {
            endpoint_URL = Config.verifySocialMediaEmail
            // The full social object is saved as a string before the request. social_json_obj!!
            // throws if no provider has filled it.
            Utils.saveSocialResponse(this@LoginActivity, social_json_obj.toString())
            params!!.put("email", social_json_obj!!.getString("email"))
            params.put("auth_id", social_json_obj!!.getString("id"))
            params.put("auth_type", "facebook")
            params.put("device_token", Utils.readDeviceToken(this@LoginActivity))
            params.put("platform", "android")
            loginType = "social_facebook"
        } else if (login_mode.equals("google", ignoreCase = true)) {
            endpoint_URL = Config.verifySocialMediaEmail
            Utils.saveSocialResponse(this@LoginActivity, social_json_obj.toString())
            Log.e("TAG", "Google_Name  $social_json_obj")
            params!!.put("email", social_json_obj!!.getString("email"))
            params.put("auth_id", social_json_obj!!.getString("id"))
            params.put("auth_type", "google")
            params.put("device_token", Utils.readDeviceToken(this@LoginActivity))
            params.put("platform", "android")
            loginType = "social_google"
        }
        if (Utils.isNetworkConnected(this@LoginActivity)) {
            try {
                api_controller.post(
                    endpoint_URL,
                    params!!
                ) { response ->
                    // The response carries the auth token, so it is not written to the log
                    Log.d(TAG, "/post request OK!")
                    // A reply that is not a JSONObject only dismisses the dialog, with no message
                    // shown.
                    if (response is JSONObject) {
                        // isShowing!! relies on mProgressDialog being non-null. It was assigned at
                        // the start of this method.
                        if (mProgressDialog?.isShowing!!)
                            mProgressDialog!!.dismiss()
                        // Copies the reply through its string form, so later reads do not touch
                        // the original object.
                        val jObjResponse = JSONObject(response.toString())
                        Log.d(TAG, "Google===>")
                        if (!response.equals("")) {
                            // A "success" reply is handled by login type: the email branch expects
                            // a "data" object, the social branch expects a top-level "player"
                            // field.
                            if (jObjResponse["status"].toString() == "success") {
                                if (loginType.equals("email")) {
                                    Log.d(TAG, "email Response")
                                    // The auth token is saved before player_status is checked, so
                                    // a success reply replaces any stored token.
                                    val token = jObjResponse.getString("auth_token")
                                    Utils.save_auth_token(this@LoginActivity, token)
                                    val playerData = jObjResponse.getJSONObject("data")
                                    // Player status "A" inside data saves the display name, the
                                    // "_id" as credentials and the hint flag. It then starts
                                    // location logging with method "password" and opens the home
                                    // screen.
                                    if (jObjResponse["status"] == "success" && playerData["player_status"] == "A") {
                                        val player_name = playerData.getString("player_name")
                                        Utils.saveUserDisplayname(this@LoginActivity, player_name)
                                        val player_id = playerData.getString("_id")
                                        Utils.saveCredentials(this@LoginActivity, player_id)
                                        Utils.saveShowhint(this@LoginActivity, "true")
                                        getAddressFromNetwork("password")
                                        startActivity(
                                            Intent(
                                                this@LoginActivity,
                                                HomePageActivity::class.java
                                            )
                                        )
                                        finish()
                                    } else if (jObjResponse["status"] == "fail" && jObjResponse["player_status"] == "P") {
                                        Utils.saveplayer_status(this@LoginActivity, "Step3")
                                        val auth_token = jObjResponse.getString("auth_token")
                                        Utils.save_auth_token(this@LoginActivity, auth_token)
                                        val player_id = playerData.getString("player_id")
                                        Utils.saveCredentials(this@LoginActivity, player_id)
                                        Utils.saveShowhint(this@LoginActivity, "true")
                                        startActivity(
                                            Intent(
                                                this@LoginActivity,
                                                SignupActivity::class.java
                                            )
                                        )
                                        finish()
                                    }
                                }
                                // saveShowhint runs for every social success reply, before
                                // "player" is checked.
                                if (loginType.contains("social")) {
                                    Log.d(TAG, "Social Response")
                                    Utils.saveShowhint(this@LoginActivity, "true")
                                    // "exists" means the account is already registered: the
                                    // top-level id and token are saved, location logging runs with
                                    // "google" or "facebook", and the home screen opens.
                                    if (jObjResponse["status"] == "success" && jObjResponse["player"] == "exists") {
                                        val id = jObjResponse.getString("id")
                                        Utils.saveCredentials(this@LoginActivity, id)
                                        val token = jObjResponse.getString("auth_token")
                                        Utils.save_auth_token(this@LoginActivity, token)
                                        if (loginType.equals("social_google")) {
                                            getAddressFromNetwork("google")
                                        } else if (loginType.equals("social_facebook")) {
                                            getAddressFromNetwork("facebook")
                                        }
                                        startActivity(
                                            Intent(
                                                this@LoginActivity,
                                                HomePageActivity::class.java
                                            )
                                        )
                                        finish()
                                    } else if (jObjResponse["status"] == "success" && jObjResponse["player"] == "available") {
                                        Utils.saveplayer_status(this@LoginActivity, "Step4")
                                        if (loginType.equals("social_google")) {
                                            Utils.saveplayer_status(
                                                this@LoginActivity,
                                                "Step4_google"
                                            )
                                        } else if (loginType.equals("social_facebook")) {
                                            Utils.saveplayer_status(
                                                this@LoginActivity,
                                                "Step4_facebook"
                                            )
                                        }
                                        startActivity(
                                            Intent(
                                                this@LoginActivity,
                                                SignupActivity::class.java
                                            )
                                        )
                                        finish()
                                    }
                                }
                            } else if (jObjResponse["status"].toString() == "fail" && jObjResponse.toString()
                                    .contains("player_status")
                            ) {
                                // For a pending player ("P"), the player_id is read from the top
                                // level and the token is saved only when present; signup then
                                // resumes at "Step3". Any other player_status value does nothing
                                // further.
                                if (jObjResponse["player_status"].toString() == "P") {
                                    Utils.saveplayer_status(this@LoginActivity, "Step3")
                                    val player_id = jObjResponse.getString("player_id")
                                    Utils.saveCredentials(this@LoginActivity, player_id)
                                    // contains tests the whole serialized text, so it also matches
                                    // "auth_token" appearing in nested objects or values.
                                    // getString below then needs the key at the top level.
                                    if (jObjResponse.toString().contains("auth_token")) {
                                        val auth_token = jObjResponse.getString("auth_token")
                                        Utils.save_auth_token(this@LoginActivity, auth_token)
                                    }
                                    startActivity(
                                        Intent(
                                            this@LoginActivity,
                                            SignupActivity::class.java
                                        )
                                    )
                                    finish()
                                }
                            } else if (jObjResponse["status"].toString() == "fail") {
                                // Example: the first two generic failures only show a toast. The
                                // third shows the toast and the alert, and every later failure
                                // shows both again.
                                println("Loginfailed")
                                loginfailcount = loginfailcount + 1
                                println("loginfailcount:$loginfailcount")
                                val errCode = jObjResponse["err_code"].toString()
                                Toast.makeText(
                                    this@LoginActivity,
                                    ErrorCodes.getMessageFromCode(this@LoginActivity, errCode),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                if (loginfailcount >= 3) {
                                    // The positive button's label is the forgot-password link's
                                    // current text, and the dialog message repeats the mapped
                                    // err_code message.
                                    AlertDialog.Builder(this@LoginActivity)
                                        .setMessage(ErrorCodes.getMessageFromCode(this@LoginActivity, errCode))
                                        .setPositiveButton(findViewById<TextView>(R.id.forgotpwd_textView).text, ForgotPasswordClickListener(LoginProcedureCallback(this@LoginActivity)))
                                        .setNegativeButton(R.string.cancel, NoOpClickListener)
                                        .show()
                                }
                            }
                        } else {
                            if (mProgressDialog?.isShowing!!) mProgressDialog!!.dismiss()
                            Toast.makeText(
                                applicationContext,
                                applicationContext.getString(R.string.No_response_from_server),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Non-JSON replies end here, with the dialog dismissed and nothing else
                        // done.
                        if (mProgressDialog?.isShowing!!) mProgressDialog!!.dismiss()
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                this@LoginActivity,
                applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Checks run in order: the email field with validatetext, then validateEmail, then the
     * password with validatePassword. The first failure shows its own alert and returns false, so
     * only one error appears per attempt.
     */
    private fun perform_login_validations(): Boolean {
        if (!Validation.validatetext(findViewById<EditText>(R.id.login_email_editText).text.toString())) {
            val Str_current_msg = resources.getString(R.string.invalid_email_alert)
            val Str_current_title = resources.getString(R.string.Email_Error)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        } else if (!Validation.validateEmail(findViewById<EditText>(R.id.login_email_editText).text.toString())) {
            val Str_current_msg = resources.getString(R.string.invalid_no_email_alert)
            val Str_current_title = resources.getString(R.string.Email_Error)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        } else if (!Validation.validatePassword(findViewById<EditText>(R.id.login_pwd_editText).text.toString())) {
            val Str_current_msg = applicationContext.getString(R.string.Please_enter_password)
            val Str_current_title = applicationContext.getString(R.string.Password_Error)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        }
        return true
    }

    /**
     * Fetches the device's public IP from Config.Url_getIPAddress. A non-empty "ip" is passed on,
     * with the same login type, to getUpdateUserLocation. Non-JSON replies end the chain silently.
     */
    private fun getAddressFromNetwork(logintype: String) {
        if (Utils.isNetworkConnected(this)) {
            try {
                val vc = VolleyClass()
                val api_controller = APIController(vc)
                api_controller.get_request(Config.Url_getIPAddress) { response ->
                    Log.e("TAG", "Step3_Location_Response16")
                    if (response is JSONObject) {
                        Log.e("Tag", "NetworkLocation   $response")
                        val strJSONObject = JSONObject(response.toString())
                        Log.d("Location", "Location@@@: $response")
                        // The ip is read twice through toString. An empty value stops the chain
                        // before any location lookup.
                        if (strJSONObject["ip"].toString() != "") {
                            getUpdateUserLocation(strJSONObject["ip"].toString(), logintype)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                this,
                getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Looks up the ip by appending it and an access_key query to Config.Url_ipstack. The reply is
     * stored in json_response_loc before perform_TransactionLog reads it.
     */
    private fun getUpdateUserLocation(ip: String, logintype: String) {
        if (Utils.isNetworkConnected(this)) {
            val vc = VolleyClass()
            val api_controller = APIController(vc)
            try {
                api_controller.get_request(Config.Url_ipstack + ip + "?access_key=YOUR_IPSTACK_ACCESS_KEY") { response ->
                    if (response is JSONObject) {
                        // perform_TransactionLog dereferences json_response_loc with !!. This
                        // assignment always runs before that call within this callback.
                        json_response_loc = JSONObject(response.toString())
                        Log.d("Location", "Location@@@: $response")
                        if (!response.equals("")) {
                            perform_TransactionLog(logintype)
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                // Only exceptions thrown while issuing the request are logged here.
                Log.e("TAG", "getAddressFormNetwork   $e")
            }
        } else {
            Toast.makeText(
                this@LoginActivity,
                getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shared between getUpdateUserLocation, which writes it, and perform_TransactionLog, which
     * reads it. It stays null until the first lookup reply arrives.
     */
    var json_response_loc: JSONObject? = null

    /**
     * Posts a session-start login event to Config.addTransaction, carrying the saved auth token
     * under Config.AUTH_TOKEN and the login method. The reply is only logged.
     */
    @Throws(JSONException::class)
    private fun perform_TransactionLog(logintype: String) {
        val endpoint_URL: String = Config.addTransaction
        val vc = VolleyClass()
        val api_controller = APIController(vc)
        val params = JSONObject()
        val geoLocation = JSONObject()
        params.put(Config.AUTH_TOKEN, Utils.read_auth_token(this@LoginActivity))
        params.put("event_type", "session")
        params.put("cause_type", "login")
        params.put("platform", "android")
        System.out.println("logintype@@@@@@$logintype")
        params.put("method", logintype)
        params.put("session_start", true)
        // Location fields are filled only when the lookup reply has a non-empty ip; otherwise an
        // empty location object is still sent. Each value is converted with toString, so latitude
        // 45.75 is sent as "45.75". A missing key throws JSONException.
        if (json_response_loc!!["ip"].toString() != "") {
            with(geoLocation) {
                put("latitude", json_response_loc!!["latitude"].toString())
                put("longitude", json_response_loc!!["longitude"].toString())
                put("city", json_response_loc!!["city"].toString())
                put("state", json_response_loc!!["region_name"].toString())
                put("country", json_response_loc!!["country_name"].toString())
                // Example: city "Lyon", region_name "Auvergne-Rhône-Alpes" and country_name
                // "France" give "Lyon, Auvergne-Rhône-Alpes, France".
                put(
                    "location_name",
                    json_response_loc!!["city"].toString() + ", " + json_response_loc!!["region_name"].toString() + ", " + json_response_loc!!["country_name"].toString()
                )
            }
        }
        params.put("location", geoLocation)
        // The params carry the auth token, so only the location is printed
        println("perform_TransactionLog_sucess@@@$geoLocation")
        if (Utils.isNetworkConnected(this@LoginActivity)) {
            try {
                api_controller.post(
                    endpoint_URL,
                    params
                ) { response ->
                    Log.e("TAG", "response----->>$response")
                }
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(
                this@LoginActivity,
                applicationContext.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Step one of forgot-password has a single check, validateEmail on the forgot email field.
     */
    private fun perform_forgot_validations(): Boolean {
        if (!Validation.validateEmail(findViewById<AppCompatEditText>(R.id.forgot_email_editText).text.toString())) {
            val Str_current_msg = resources.getString(R.string.enter_valid_email)
            val Str_current_title = resources.getString(R.string.Email_Error)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        }
        return true
    }

    /**
     * Checks run in this order: new password present, new password length, confirmation present,
     * confirmation length, then the two fields match. The first failure shows its own alert, so a
     * mismatch is reported only after both fields pass their individual checks.
     */
    private fun perform_password_validations(): Boolean {
        if (!Validation.validatePassword(findViewById<EditText>(R.id.forgot_newpwd_editText).text.toString())) {
            val Str_current_msg = applicationContext.getString(R.string.Please_enter_new_password)
            val Str_current_title = applicationContext.getString(R.string.Password_Error)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        } else if (!Validation.validatepwd_length(findViewById<EditText>(R.id.forgot_newpwd_editText).text.toString())) {
            val Str_current_msg =
                applicationContext.getString(R.string.password_should_be_min_8chars)
            val Str_current_title = applicationContext.getString(R.string.Password_Error)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        } else if (!Validation.validatePassword(findViewById<EditText>(R.id.forgot_newpwd_conform_editText).text.toString())) {
            val Str_current_msg =
                applicationContext.getString(R.string.Please_enter_cnf_password)
            val Str_current_title = applicationContext.getString(R.string.Password_cnf_Error)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        } else if (!Validation.validatepwd_length(findViewById<EditText>(R.id.forgot_newpwd_conform_editText).text.toString())) {
            val Str_current_msg =
                applicationContext.getString(R.string.password_should_be_min_8chars)
            val Str_current_title = applicationContext.getString(R.string.Password_cnf_Error)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        } else if (!Validation.validatepwd_match(
                findViewById<EditText>(R.id.forgot_newpwd_editText).text.toString(),
                findViewById<EditText>(R.id.forgot_newpwd_conform_editText).text.toString()
            )
        ) {
            val Str_current_msg =
                applicationContext.getString(R.string.noMatch_Password_cnf_Password)
            val Str_current_title = applicationContext.getString(R.string.ConfirmPassword_Mismatch)
            val Str_current_position = resources.getString(R.string.OK)
            DialogHelper.ShowAlertDialog(
                this@LoginActivity,
                Str_current_msg,
                Str_current_title,
                Str_current_position
            )
            return false
        }
        return true
    }

    //Facebook Sign In Integration
    private var fbCallbackManager: CallbackManager? = null

    //Facebook Login Callback
    private fun perform_fb_login() {
        // Logging out first clears the current Facebook session, so each attempt starts a fresh
        // login with the email, user_photos and public_profile permissions.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().logInWithReadPermissions(
            this@LoginActivity,
            Arrays.asList("email", "user_photos", "public_profile")
        )
        // The login result comes back through onActivityResult, which hands it to
        // fbCallbackManager and so to the callback registered here.
        LoginManager.getInstance()
            .registerCallback(fbCallbackManager!!, FbLoginCallback(this@LoginActivity))
    }

    /**
     * A connected client launches the Google sign-in intent directly. Otherwise a client is built
     * with enableAutoManage and this activity's callbacks before the intent is launched.
     */
    private fun perform_google_login() {
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            startActivityForResult(
                Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient),
                RC_SIGN_IN
            )
        } else {
            try {
                // enableAutoManage allows one auto-managed client per id per activity. Building
                // again after an earlier client exists lands in the catch, leaving the earlier
                // client in mGoogleApiClient.
                mGoogleApiClient =
                    GoogleApiClient.Builder(this@LoginActivity).enableAutoManage(this, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            startActivityForResult(
                Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient),
                RC_SIGN_IN
            )
        }
    }

    // Google Sign in Integration
    private lateinit var gso: GoogleSignInOptions
    /**
     * Null until the first Google click. onStart and onStop act on it only when it is non-null.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Written by onConnectionFailed and read with !! by resolveSignInError.
     */
    private var mConnectionResult: ConnectionResult? = null
    /**
     * One request code serves both the sign-in intent and the connection-failure resolution.
     * onActivityResult treats any RESULT_OK result with this code as a Google sign-in.
     */
    private var RC_SIGN_IN = 0
    private var mSignInClicked = false
    private var mIntentInProgress = false

    /**
     * Only a RESULT_OK result with RC_SIGN_IN takes the Google path. Every other result, including
     * a cancelled Google sign-in, is passed to the Facebook callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            // getSignInResultFromIntent can return null, and the !! then throws.
            if (result!!.isSuccess()) {
                Utils.saveLoginType(this@LoginActivity, "google")
                // Get user's information
                var account_gso = result.signInAccount
                var name = account_gso!!.displayName
                // A null or empty display name becomes "", so "name" is always present.
                // JSONObject.put with a null value removes the key, so a null given name, family
                // name or email leaves that key out. A missing "email" makes
                // execute_login_procedure throw.
                if (name == null || name == "") {
                    name = ""
                }
                social_json_obj = JSONObject()
                social_json_obj!!.put("id", account_gso.id)
                social_json_obj!!.put("name", name)
                social_json_obj!!.put("first_name", account_gso.givenName)
                social_json_obj!!.put("last_name", account_gso.familyName)
                social_json_obj!!.put("email", account_gso.email)
                println("google sign in delay length is...." + social_json_obj!!.length())
                // social_json_obj is filled completely before the login request reads it.
                execute_login_procedure("google")
            } else {
                Toast.makeText(
                    this@LoginActivity,
                    getString(R.string.googleloginerror),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            println(" sign in else blockk....")
            fbCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * On every successful connect, the sign-in flag is reset and the client clears its default
     * account and reconnects.
     */
    override fun onConnected(bundle: Bundle?) {
        mSignInClicked = false
        mGoogleApiClient!!.clearDefaultAccountAndReconnect()
    }

    /**
     * A suspended connection is reconnected immediately, whatever the cause code.
     */
    override fun onConnectionSuspended(i: Int) {
        mGoogleApiClient!!.connect()
    }

    /**
     * A failure without a resolution shows the Play services error dialog and stops. Otherwise the
     * result is stored, unless a resolution is already running, and resolution starts only when
     * mSignInClicked is true.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        if (!connectionResult.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.errorCode, this@LoginActivity, 0)
                .show()
            return
        }
        if (!mIntentInProgress) {
            mConnectionResult = connectionResult
            if (mSignInClicked) {
                resolveSignInError()
            }
        }
    }

    /**
     * The in-progress flag is set before the resolution starts, so onConnectionFailed ignores new
     * failures meanwhile. If starting fails, the flag is cleared and the client reconnects.
     */
    private fun resolveSignInError() {
        if (mConnectionResult!!.hasResolution()) {
            try {
                mIntentInProgress = true
                mConnectionResult!!.startResolutionForResult(this@LoginActivity, RC_SIGN_IN)
            } catch (e: Exception) {
                mIntentInProgress = false
                mGoogleApiClient!!.connect()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Connects only a client that already exists; the Google click creates it.
        mGoogleApiClient?.connect()
    }

    override fun onStop() {
        super.onStop()
        // Disconnects only when connected. A null client or an already disconnected one is left as
        // is.
        mGoogleApiClient?.run {
            if (isConnected) {
                disconnect()
            }
        }
    }

    /**
     * Handles the device back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Assigned inside isLocationEnabled, so it must not be read before that method has run.
     */
    lateinit var locationManager: LocationManager
    /**
     * isLocationEnabled is evaluated twice. The settings dialog does not block, so the returned
     * value reflects the state before the user responds.
     */
    private fun checkLocation(): Boolean {
        if (!isLocationEnabled()) showAlert()
        return isLocationEnabled()
    }

    private fun isLocationEnabled(): Boolean {
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Either the GPS provider or the network provider being enabled is enough to count as
        // enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    /**
     * The positive button opens the system location settings screen. The negative button only
     * dismisses the dialog.
     */
    private fun showAlert() {
        val showAlertSuccessListener = DialogInterface.OnClickListener { dialog, which ->
            val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(myIntent)
        }
        val showAlertCancelListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Enable Location")
            .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
            .setPositiveButton("Location Settings", showAlertSuccessListener)
            .setNegativeButton("Cancel", showAlertCancelListener)
        dialog.show()
    }
}
