/*
 * Shows a splash layout, stores the device's push token and clears a set of saved game values,
 * then waits on a worker thread before choosing the next screen on the main thread. Without a
 * network at start, only a toast is shown and the activity stays open. With a stored auth token it
 * posts a daily bonus request and fetches the player's record: a player_status of "A" opens the
 * home page, while any other value, a non-JSON reply or a parsing error opens the login screen.
 * Every path that opens another screen also finishes this activity, so Back does not return to the
 * splash.
 */
package com.garmevik.quizpursuit.views

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.adincube.sdk.AdinCube
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.iid.FirebaseInstanceId
import java.security.MessageDigest
import org.json.JSONObject

class SplashScreen : AppCompatActivity() {
    internal lateinit var sharedPreferences: SharedPreferences
    var ipAddress=""

    val service_class= VolleyClass()
    val apiController= APIController(service_class)


    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation lock applies only below API 26, and only when the portrait_only boolean
        // resource is true.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){

            if (resources.getBoolean(R.bool.portrait_only)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        setContentView(R.layout.activity_splash_screen)
        hideKeyBoard()
        // Runs on every launch and only writes signing-certificate hashes to the log.
        getkeyhash()

        // If the token is null, the toString() on the save below stores the four-character text
        // "null" rather than an empty value.
        val device_token = FirebaseInstanceId.getInstance().token

        println("Device_Token_Splash  $device_token")
        Utils.savePlayStatus(this, "false")
        Utils.saveDeviceToken(this, device_token.toString())
        FacebookSdk.sdkInitialize(getApplication())
        AppEventsLogger.activateApp(getApplication())


        sharedPreferences = getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)

        // The network is checked once here; with no connection nothing is scheduled, so the user
        // is never sent on from this screen.
        if (Utils.isNetworkConnected(this)) {
            // Keep the splash visible for a moment before deciding where to go
            val mThread = object : Thread() {
                override fun run() {
                    try {
                        // The 3000 ms wait happens on the worker thread, so the UI thread is not
                        // blocked. Because Check_auto_login sits in finally, it still runs if the
                        // sleep is interrupted. It is handed to the main thread, where its toasts
                        // and screen changes belong.
                        sleep(3000)
                    } catch (e: Exception) {

                        e.printStackTrace()
                    } finally {
                        runOnUiThread { Check_auto_login() }




                    }
                }
            }

            mThread.start()

        } else
        {
            Toast.makeText(this, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()



        }
        // These resets run synchronously in onCreate, at least 3000 ms before Check_auto_login, so
        // any screen it opens starts with the stored game values empty.
        Utils.saveMessageDetails(this,"")
        Utils.saveplayer_status(this,"")
        Utils.saveSocialResponse(this,"")
        Utils.saveplaygameformat(this,"")
        Utils.saveQuizid(this,"")
        Utils.saveTopic(this,"")
        Utils.saveSelectedCategory(this,"")
        // The topic id is an integer, so it is reset to 0 rather than to an empty string.
        Utils.saveTopicId(this,0)
        Utils.save_total_number_of_questions_in_quiz(this,"")
        Utils.saveAddFragment_Flag(this,"")
        Utils.saveGameType_Flag(this,"")
    }

    /**
     * Sends the stored auth token under the Config.AUTH_TOKEN key to the bonus endpoint and only
     * prints the reply, so navigation never waits for it or depends on it. The local apiController
     * hides the activity's field of the same name, and exceptions thrown while sending are
     * swallowed.
     */
    private fun daily_bonus_nuggets() {
        val endpoint = Config.daily_bonus_nuggets
        val service_class= VolleyClass()
        val apiController= APIController(service_class)
        val jsonObject = JSONObject()
        jsonObject.put(Config.AUTH_TOKEN, Utils.read_auth_token(this))

        if(Utils.isNetworkConnected(this)) {
            try {
                apiController?.post(endpoint, jsonObject) { obj ->
                    System.out.println("daily_bonus_nuggets@@@@:$obj")

                }
            } catch (e: Exception) {

            }
        }else
        {
            Toast.makeText(this.applicationContext, this.applicationContext.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()

        }
    }
    private fun Check_auto_login() {
             // The ad SDK is set up before the branch, so it is initialised whether the user goes
             // on to login or to the status check.
             AdinCube.setAppKey("YOUR_ADINCUBE_APP_KEY")
            AdinCube.Interstitial.init(this)
             // An empty stored auth token is treated as "not logged in".
             if(Utils.read_auth_token(this)!="")
             {
                 daily_bonus_nuggets()
                  user_status_check()
              }else {
                 var intent = Intent(this, LoginActivity::class.java)
                 startActivity(intent)
                 finish()
             }
    }

    private fun hideKeyBoard() {
        try {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When no view has focus, currentFocus!! throws, the catch swallows it, and the call
            // does nothing.
            imm.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
        } catch (ignored: Exception) {
        }

    }

    private fun user_status_check() {

        if (Utils.isNetworkConnected(this)) {

        // The token is appended as a path segment, e.g. the step-two URL followed by "/" and the
        // token.
        var end_url =Config.registration_step_two+"/"+  Utils.read_auth_token(this)
        try {
            apiController?.get_request(end_url) { obj ->
                if(obj is JSONObject) {
                    // The reply is re-parsed from its text into a fresh JSONObject that hides the
                    // lambda parameter.
                    val obj = JSONObject(obj.toString())
                    Log.d("SPLASH", "/post request OK! Response: " + obj)
                    try {

                        // A missing "player_status" key makes get throw, which the catch below
                        // turns into a login redirect.
                        val status = obj.get("player_status")
                        // get returns Any, so == uses equals and only a String exactly "A" leads
                        // home.
                        if (status=="A")
                        {
                            startActivity(Intent(this, HomePageActivity::class.java))
                            finish()

                        }else{
                            startActivity(Intent(this, LoginActivity::class.java))
                            finish()
                        }



                    } catch (e: Exception) {
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }

                }else{
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
            }
        }catch (ex:Exception){

        }

        }
        else
        {
            // Losing the network between the splash delay and this check still ends on the login
            // screen, after a toast.
            Toast.makeText(this.applicationContext, getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            var intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()

        }
    }
    private fun getkeyhash() {

        try {
            // The package is looked up by a fixed name; if it differs from the installed one,
            // NameNotFoundException is only logged.
            val info =packageManager.getPackageInfo("com.garmevik.quizpursuit",PackageManager.GET_SIGNATURES);
            for (signature in info.signatures) {
                val md =  MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a trailing newline, so each logged hash ends with a line
                // break.
                var keyHash =Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace();
            Log.d("error:", e.toString());
        } catch (e: Exception) {
            e.printStackTrace();
            Log.d("error:", e.toString());
        }


    }



    /**
     * onResume, onPause and onDestroy add nothing beyond the superclass behaviour.
     */
    override fun onResume() {
        super.onResume()


    }

    override fun onPause() {
        super.onPause()


    }

    override fun onDestroy() {
        super.onDestroy()

    }


}
