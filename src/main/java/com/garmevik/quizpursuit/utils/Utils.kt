/*
 * Gathers app-wide helpers in one singleton: analytics hits sent through a Tracker the caller
 * passes in, a blocking spinner dialog, checks for network, app version, OS level and screen size,
 * date-string conversion, and many paired save/read helpers over one private preferences file
 * named QuizApplication. Each save or read call first reassigns the shared sharedPreferences field
 * from the given Context, then writes with apply() or reads with a fallback, so the helpers need
 * no set-up call or call order. Readers return an empty string or 0 when a key is missing.
 * deleteCredentials clears every key the other helpers wrote.
 */
package com.garmevik.quizpursuit.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * A Kotlin object has one instance per process, so its two var fields are shared by every caller
 * on every thread.
 */
object Utils {
    val NO_INTERNET_CONNECTION = "No Internet Connection"
    /**
     * Set again on each isNetworkConnected call and read right after it, so that method never uses
     * a value left over from an earlier call.
     */
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Holds whichever preferences instance the latest save or read call fetched. It is lateinit,
     * so other code in the module that reads it before any helper here has run gets an
     * UninitializedPropertyAccessException. Every helper asks for the same file name and mode, so
     * it points at the same file whichever call set it.
     */
    internal lateinit var sharedPreferences: SharedPreferences

    //Screen  Tracker
    fun screen_tracker(screen_name: String, stracker: Tracker) {
        // Any exception from the tracker is caught and only logged below, so a failed analytics
        // hit never reaches the caller's screen code.
        try {
            Log.i("TAG", "screen name: $screen_name")
            // The screen name stays set on the tracker, so later hits sent through the same
            // tracker carry it too, until another screen_tracker call replaces it.
            stracker.setScreenName(screen_name)
            stracker.setAppName("Quiz Pursuit")
            // The screen-view hit itself is built empty; the screen and app names come from the
            // values just set on the tracker.
            stracker.send(HitBuilders.ScreenViewBuilder().build())
        } catch (e: Exception) {
            Log.i("TAG", "Screen exception: " + e.message)
        }

    }

    //Event Tracker
    fun action_tracker(
        categoryname: String,
        label: String,
        action: String,
        stracker: Tracker
    ) {
        // Errors are caught and logged as in screen_tracker, so event tracking can't break the
        // calling flow.
        try {
            Log.i("TAG", "Event action: $action")
            // Each event carries a fixed value of 1, so the value summed over events equals their
            // count; e.g. three taps that send the same action add up to 3.
            stracker.send(
                HitBuilders.EventBuilder()
                    .setCategory(categoryname).setLabel(label)
                    .setAction(action)
                    .setValue(1).build()
            )
        } catch (e: Exception) {
            Log.i("TAG", "Event exception: " + e.message)
        }

    }

    /**
     * Returns the dialog already on screen. The caller owns it and must dismiss it, because the
     * user can't cancel it.
     */
    fun showProgressDialog(context: Context, message: String): ProgressDialog {

        // The context must be able to host a window, such as an Activity, or show() fails.
        val progressDialog = ProgressDialog(context)

        progressDialog.setMessage(message)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // The back key and taps outside won't close it, so it stays up until code calls dismiss()
        // on the returned object.
        progressDialog.setCancelable(false)
        progressDialog.show()
        return progressDialog

    }

    /**
     * Returns true while a network is connected or still connecting, and false when no network is
     * active.
     */
    fun isNetworkConnected(context: Context): Boolean {
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active; the null check on the next line
        // turns that case into false.
        val networkInfo = connectivityManager!!.activeNetworkInfo
        // isConnectedOrConnecting also counts a link that is still being set up, so true here
        // doesn't promise that traffic can flow yet.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    /**
     * Reads this app's own versionCode from the package manager. The NameNotFoundException is
     * rethrown as an unchecked RuntimeException, so callers need no try/catch.
     */
    fun getAppVersion(context: Context): Int {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package name: $e")
        }

    }

    /**
     * True on Android 7.0 (API 24, VERSION_CODES.N) or newer; e.g. API 23 gives false, while API
     * 24 and API 30 give true.
     */
    fun checkOSVersion(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            true
        } else {
            false
        }
    }

    //To Save and Read Device Token In SharedPreferences
    fun saveDeviceToken(context: Context, credentials: String) {
        // Every helper opens this same file in private mode, so all keys below share one store,
        // and deleteCredentials can wipe them together.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("DeviceToken", credentials)
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new token.
        editor.apply()
    }

    /**
     * Returns an empty string when no token was saved, so callers can't tell a missing token from
     * one saved as an empty string.
     */
    fun readDeviceToken(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        // contains() is checked first, and the getString default of an empty string matches the
        // else branch, so both paths give the same result for a missing key.
        if (sharedPreferences.contains("DeviceToken")) {
            credentials = sharedPreferences.getString("DeviceToken", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Save and Read User ID In SharedPreferences
    fun saveCredentials(context: Context, credentials: String) {
        // Stored under the key User_id; deleteCredentials removes it along with everything else in
        // the file.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("User_id", credentials)
        editor.apply()
    }

    /**
     * An empty result means no user id was saved, or deleteCredentials has cleared the file since
     * then.
     */
    fun readCredentials(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("User_id")) {
            credentials = sharedPreferences.getString("User_id", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Save and Read Social Response In SharedPreferences

    fun saveSocialResponse(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // toString() on a String gives back the same text, so the value is stored unchanged.
        editor.putString("SocialResponse", credentials.toString())
        editor.apply()
    }

    /**
     * Returns the saved text as it is; any parsing of its content is left to the caller.
     */
    fun readSocialResponse(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("SocialResponse")) {
            credentials = sharedPreferences.getString("SocialResponse", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Save and Read Message Details In SharedPreferences

    fun saveMessageDetails(context: Context, credentials: String) {
        // Stored as one plain string under MessageDetails, so structured data has to be serialized
        // by the caller before saving.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("MessageDetails", credentials.toString())
        editor.apply()
    }

    /**
     * Empty when nothing was saved or the file was cleared.
     */
    fun readMessageDetails(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("MessageDetails")) {
            credentials = sharedPreferences.getString("MessageDetails", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Save and Read Player Status In SharedPreferences

    fun saveplayer_status(context: Context, credentials: String) {
        // Each save replaces the earlier value under player_status; no earlier values are kept.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("player_status", credentials)
        editor.apply()
    }

    /**
     * Reads player_status, or gives an empty string if it is absent.
     */
    fun readplayer_status(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("player_status")) {
            credentials = sharedPreferences.getString("player_status", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Delete User Credentials From SharedPreferences
    fun deleteCredentials(context: Context) {
        // clear() removes every key in QuizApplication, not only User_id. Tokens, password,
        // username, level and score values, flags and all other entries written by this object go
        // too.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.clear()
        // With clear() queued on the editor, apply() empties the file; reads afterwards return the
        // empty-string or 0 defaults.
        editor.apply()
    }

    //To Save And Read PlayStatus In SharedPreferences

    fun savePlayStatus(context: Context, credentials: String) {
        // Stored under PlayStatus, which is a key apart from player_status; the two values are
        // saved and read on their own.
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("PlayStatus", credentials)
        editor.apply()
    }

    /**
     * Empty when PlayStatus was never saved.
     */
    fun readPlayStatus(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("PlayStatus")) {
            credentials = sharedPreferences.getString("PlayStatus", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    fun dateconverter(cdate: String): String {
        // Logs the raw input at error level before it is parsed.
        Log.e("TAG", "Time===>$cdate")
        // This pattern has no zone, and the formatter uses the device's default zone, so the time
        // is read as local time and never shifted, unlike uTCToLocal. Both formatters use the
        // default locale, so month names and the AM/PM marker follow the device language.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        var dat: Date? = null
        try {
            // DateFormat.parse(String) needs the text to begin in the pattern but ignores anything
            // after it, so an input with extra text after the milliseconds still parses.
            dat = inputFormat.parse(cdate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // A value that does not parse shows no date.
        if (dat == null) {
            return ""
        }

        // hh is the 12-hour clock and aaa the AM/PM marker; e.g. a parsed hour of 14:07 prints as
        // 02:07 PM, and day 5 prints as 05.
        val opFormat = SimpleDateFormat("MMM dd, yyyy hh:mm aaa")
        return opFormat.format(dat).toString()

    }

    /**
     * Reads the same fixed pattern as dateconverter but as UTC, and prints it in the device's zone
     * with dateconverter's output pattern.
     */
    fun uTCToLocal(
        datesToConvert: String
    ): String {

        val dateFormatInPut = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        // Setting UTC on the input side is what shifts the time; e.g. an input time of 10:30 on a
        // device two hours ahead of UTC prints as 12:30 PM.
        dateFormatInPut.timeZone = TimeZone.getTimeZone("UTC")

        val dateFormatOutPut = SimpleDateFormat("MMM dd, yyyy hh:mm aaa")
        dateFormatOutPut.timeZone = TimeZone.getDefault()

        // Starts out as the input, so on a ParseException the raw string comes back unchanged
        // instead of the empty string dateconverter returns.
        var dateConverted: String = datesToConvert
        try {
            dateConverted = dateFormatOutPut.format(dateFormatInPut.parse(datesToConvert))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return dateConverted

    }

    /**
     * The caller's pattern is used both to read and to write, so only the zone changes; e.g. with
     * a pattern such as yyyy-MM-dd HH:mm, a time of 12:30 in a zone two hours ahead of UTC comes
     * out as 10:30.
     */
    fun localToUTC(
        dateFormat: String, datesToConvert: String
    ): String {
        val dateFormatInPut = SimpleDateFormat(dateFormat)
        dateFormatInPut.timeZone = TimeZone.getDefault()

        val dateFormatOutPut = SimpleDateFormat(dateFormat)
        dateFormatOutPut.timeZone = TimeZone.getTimeZone("UTC")

        // Falls back to the input when parsing fails, as uTCToLocal does.
        var dateConverted: String = datesToConvert
        try {
            dateConverted = dateFormatOutPut.format(dateFormatInPut.parse(datesToConvert))
        } catch (e: ParseException) {
            e.printStackTrace()

        }
        return dateConverted
    }

    //To Save And Read PlayGameFormat In SharedPreferences

    fun saveplaygameformat(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is play_mode, not a name taken from the method; readplaygameformat uses the same
        // key, so both must change together.
        editor.putString("play_mode", credentials)
        editor.apply()
    }

    /**
     * Returns the play_mode string, or an empty string if it is absent.
     */
    fun readplaygameformat(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("play_mode")) {
            credentials = sharedPreferences.getString("play_mode", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Save And Read Quiz ID In SharedPreferences

    fun saveQuizid(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Quiz id is kept as a string under quizId, so numeric ids must be converted by callers.
        editor.putString("quizId", credentials)
        editor.apply()
    }

    /**
     * Empty when no quiz id was saved.
     */
    fun readQuizid(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("quizId")) {
            credentials = sharedPreferences.getString("quizId", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Save and Get Levels

    fun savelevel_number(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as an Int under level_number. It is kept apart from Level_level_number, which
        // saveLevel_level_number writes, and neither call updates the other.
        editor.putInt("level_number", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when unset, so a saved level 0 looks the same as no level saved.
     */
    fun readlevel_number(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("level_number")) {
            // getInt on this key would throw ClassCastException if a string were stored under it;
            // in this object only savelevel_number writes it, and it uses putInt.
            credentials = sharedPreferences.getInt("level_number", 0)
        } else {
            credentials = 0
        }
        return credentials

    }

    //To Save and Get Topic

    fun saveTopic(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Key topic is a key apart from TopicName and topicID, so the three topic values are saved
        // and read on their own.
        editor.putString("topic", credentials)
        editor.apply()
    }

    /**
     * Empty when no topic was saved.
     */
    fun readTopic(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("topic")) {
            credentials = sharedPreferences.getString("topic", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }

    //To Save and Get TopicID

    fun saveTopicId(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The topic id is stored as an Int, unlike the string quizId.
        editor.putInt("topicID", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when topicID was never saved.
     */
    fun readTopicId(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("topicID")) {
            credentials = sharedPreferences.getInt("topicID", 0)
        } else {
            credentials = 0
        }
        return credentials

    }

    //To Save and Get TopicName

    fun saveTopicName(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under TopicName.
        editor.putString("TopicName", credentials)
        editor.apply()
    }

    /**
     * Empty when TopicName is absent.
     */
    fun readTopicName(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("TopicName")) {
            credentials = sharedPreferences.getString("TopicName", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }


    //To Save and Get CategoryObject

    fun saveCategoryObject(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The category object is stored as one string; the caller serializes it before saving and
        // parses it after reading.
        editor.putString("CategoryObject", credentials)
        editor.apply()
    }

    /**
     * Empty when no category object was saved.
     */
    fun readCategoryObject(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("CategoryObject")) {
            credentials = sharedPreferences.getString("CategoryObject", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }

    //To Save and Get Total number of questions in quiz

    fun save_total_number_of_questions_in_quiz(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The question total is stored as a String, not an Int, so callers convert it; an empty
        // result means it is unset.
        editor.putString("total_number_of_questions_in_quiz", credentials)
        editor.apply()
    }

    /**
     * Reads the question total as text.
     */
    fun read_total_number_of_questions_in_quiz(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("total_number_of_questions_in_quiz")) {
            credentials = sharedPreferences.getString("total_number_of_questions_in_quiz", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }

    //To Save and Read Selected Category
    fun saveSelectedCategory(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is saveSelectedCategory, the save method's own name; changing it would leave
        // values already stored on a device unread.
        editor.putString("saveSelectedCategory", credentials)
        editor.apply()
    }

    /**
     * Empty when no category was selected and saved.
     */
    fun readSelectedCategory(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("saveSelectedCategory")) {
            credentials = sharedPreferences.getString("saveSelectedCategory", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }

    //To Save and Read Show Hint Page On-Off
    fun saveShowhint(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is saveShowhint; the on/off state is whatever string the caller passes, with no
        // fixed set of values checked here.
        editor.putString("saveShowhint", credentials)
        editor.apply()
    }

    /**
     * Empty when the hint setting was never saved, which callers must handle as a third state next
     * to on and off.
     */
    fun readShowhint(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("saveShowhint")) {
            credentials = sharedPreferences.getString("saveShowhint", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }

    //To Save and Read Login Type
    fun saveLoginType(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under LoginType.
        editor.putString("LoginType", credentials)
        editor.apply()
    }

    /**
     * Empty when no login type was saved.
     */
    fun readLoginType(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("LoginType")) {
            credentials = sharedPreferences.getString("LoginType", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Read and Save Nougats count
    fun saveNougats(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is readNougats even on the save side; both methods must keep using it for the
        // count to round-trip.
        editor.putInt("readNougats", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when no count was stored, the same as a stored count of 0.
     */
    fun readNougats(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("readNougats")) {
            credentials = sharedPreferences.getInt("readNougats", 0)
        } else {
            credentials = 0
        }
        return credentials
    }

    //To Read and Save TScore count
    fun saveTScore(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is readTScore on both sides; it holds an Int.
        editor.putInt("readTScore", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when readTScore is absent.
     */
    fun readTScore(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("readTScore")) {
            credentials = sharedPreferences.getInt("readTScore", 0)
        } else {
            credentials = 0
        }
        return credentials
    }

    //To Read and Save Next Skip Nougats
    fun saveNextSkipNougats(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as an Int under NextSkipNougats.
        editor.putInt("NextSkipNougats", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when unset.
     */
    fun readNextSkipNougats(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("NextSkipNougats")) {
            credentials = sharedPreferences.getInt("NextSkipNougats", 0)
        } else {
            credentials = 0
        }
        return credentials
    }

    //To Save and Read AddFragment Flag
    fun saveAddFragment_Flag(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under AddFragment; the flag is a string, so callers compare text rather than a
        // boolean.
        editor.putString("AddFragment", credentials.toString())
        editor.apply()
    }

    /**
     * Empty when the AddFragment flag was never set.
     */
    fun readAddFragment_Flag(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("AddFragment")) {
            credentials = sharedPreferences.getString("AddFragment", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Save and Read Game Type Flag
    fun saveGameType_Flag(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under GameType as a string flag.
        editor.putString("GameType", credentials.toString())
        editor.apply()
    }

    /**
     * Empty when GameType is absent.
     */
    fun readGameType_Flag(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("GameType")) {
            credentials = sharedPreferences.getString("GameType", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Read and Save User Password
    fun savePassword(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as given under Password in the same private file, and removed by
        // deleteCredentials.
        editor.putString("Password", credentials.toString())
        editor.apply()
    }

    /**
     * Empty when no password was saved.
     */
    fun readPassword(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Password")) {
            credentials = sharedPreferences.getString("Password", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Read and Save User Username
    fun saveUsername(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under Username.
        editor.putString("Username", credentials.toString())
        editor.apply()
    }

    /**
     * Empty when no username was saved.
     */
    fun readUsername(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Username")) {
            credentials = sharedPreferences.getString("Username", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Read and Save User Reference Code
    fun saveReferenceCode(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is Reference, not ReferenceCode; the reader uses the same key.
        editor.putString("Reference", credentials.toString())
        editor.apply()
    }

    /**
     * Empty when no reference code was saved.
     */
    fun readReferenceCode(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Reference")) {
            credentials = sharedPreferences.getString("Reference", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Read and Save User Display Name
    fun saveUserDisplayname(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under UserDisplayname.
        editor.putString("UserDisplayname", credentials.toString())
        editor.apply()
    }

    /**
     * Empty when no display name was saved.
     */
    fun readUserDisplayname(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("UserDisplayname")) {
            credentials = sharedPreferences.getString("UserDisplayname", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Read and Save Factoids Text
    fun saveFactoids_Text(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under Factoids_Text.
        editor.putString("Factoids_Text", credentials)
        editor.apply()
    }

    /**
     * Empty when no factoid text was saved.
     */
    fun readFactoids_Text(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Factoids_Text")) {
            credentials = sharedPreferences.getString("Factoids_Text", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }

    //To Read and Save Factoids Time
    fun saveFactoids_Time(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as an Int under Factoids_Time.
        editor.putInt("Factoids_Time", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when Factoids_Time is absent.
     */
    fun readFactoids_Time(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Factoids_Time")) {
            credentials = sharedPreferences.getInt("Factoids_Time", 0)
        } else {
            credentials = 0
        }
        return credentials

    }

    //To Read and Save Level Category ID
    fun saveLevel_category_id(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as an Int under Level_category_id.
        editor.putInt("Level_category_id", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when unset, the same as a stored id of 0.
     */
    fun readLevel_category_id(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Level_category_id")) {
            credentials = sharedPreferences.getInt("Level_category_id", 0)
        } else {
            credentials = 0
        }
        return credentials

    }

    //To Read and Save Level Number
    fun saveLevel_level_number(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as an Int under Level_level_number, a key apart from level_number.
        editor.putInt("Level_level_number", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when Level_level_number is absent.
     */
    fun readLevel_level_number(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Level_level_number")) {
            credentials = sharedPreferences.getInt("Level_level_number", 0)
        } else {
            credentials = 0
        }
        return credentials

    }

    //To Read and Save Challenges Back String
    fun saveChallengesBackString(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The key is ChallengesdBackString exactly as written; readChallengesBackString uses the
        // same text, so any change must be made in both places.
        editor.putString("ChallengesdBackString", credentials)
        editor.apply()
    }

    /**
     * Empty when the key is absent.
     */
    fun readChallengesBackString(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("ChallengesdBackString")) {
            credentials = sharedPreferences.getString("ChallengesdBackString", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }

    //To Read and Save Factoid Tag
    fun saveFactoidTag(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under FactoidTag.
        editor.putString("FactoidTag", credentials)
        editor.apply()
    }

    /**
     * Empty when no factoid tag was saved.
     */
    fun readFactoidTag(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("FactoidTag")) {
            credentials = sharedPreferences.getString("FactoidTag", "")!!
        } else {
            credentials = ""
        }
        return credentials

    }

    //To Save and Read Flag
    fun saveFlag(context: Context, credentials: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under the plain key Flag, which is a key apart from the AddFragment and GameType
        // flags.
        editor.putString("Flag", credentials)
        editor.apply()
    }

    /**
     * Empty when Flag is absent.
     */
    fun readFlag(context: Context): String {
        val credentials: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("Flag")) {
            credentials = sharedPreferences.getString("Flag", "")!!
        } else {
            credentials = ""
        }
        return credentials
    }

    //To Read and Save Message Position
    fun saveMsgPosition(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as an Int under MsgPosition.
        editor.putInt("MsgPosition", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when unset, so position 0 and no saved position read alike.
     */
    fun readMsgPosition(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("MsgPosition")) {
            credentials = sharedPreferences.getInt("MsgPosition", 0)
        } else {
            credentials = 0
        }
        return credentials

    }

    //To Read and Save Unread Message Count
    fun saveUnReadMsgCount(context: Context, credentials: Int) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as an Int under UnReadMsgCount; each save replaces the count, and nothing here
        // adds to it.
        editor.putInt("UnReadMsgCount", credentials)
        editor.apply()
    }

    /**
     * Gives 0 when no count was saved.
     */
    fun readUnReadMsgCount(context: Context): Int {
        val credentials: Int
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("UnReadMsgCount")) {
            credentials = sharedPreferences.getInt("UnReadMsgCount", 0)

        } else {
            credentials = 0
        }

        return credentials
    }

    //To Read and Save auth_token
    fun save_auth_token(context: Context, auth_token: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under auth_token; like every other key, deleteCredentials removes it.
        editor.putString("auth_token", auth_token)
        editor.apply()
    }

    /**
     * Empty when no auth token was saved.
     */
    fun read_auth_token(context: Context): String {
        val auth_token: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("auth_token")) {
            auth_token = sharedPreferences.getString("auth_token", "")!!
        } else {
            auth_token = ""
        }
        return auth_token
    }

    //To Read and Save custom_button_tag
    fun save_custom_button_tag(context: Context, custom_button_tag: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored under custom_button_tag.
        editor.putString("custom_button_tag", custom_button_tag)
        editor.apply()
    }

    /**
     * Empty when custom_button_tag is absent.
     */
    fun read_custom_button_tag(context: Context): String {
        val custom_button_tag: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("custom_button_tag")) {
            custom_button_tag = sharedPreferences.getString("custom_button_tag", "")!!
        } else {
            custom_button_tag = ""
        }
        return custom_button_tag
    }

    //To Read and Save custom_button_question_no
    fun save_custom_button_question_no(context: Context, custom_button_question_no: String) {
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The question number is stored as a String, so callers convert it to a number themselves.
        editor.putString("custom_button_question_no", custom_button_question_no)
        editor.apply()
    }

    /**
     * Empty when no question number was saved.
     */
    fun read_custom_button_question_no(context: Context): String {
        val custom_button_question_no: String
        sharedPreferences = context.getSharedPreferences("QuizApplication", Context.MODE_PRIVATE)
        if (sharedPreferences.contains("custom_button_question_no")) {
            custom_button_question_no =
                sharedPreferences.getString("custom_button_question_no", "")!!
        } else {
            custom_button_question_no = ""
        }
        return custom_button_question_no
    }


    /**
     * The result comes from the screen size class in the current configuration; e.g. size bits of
     * NORMAL (2) give false and XLARGE (4) give true.
     */
    fun isTabletDevice(activityContext: Context): Boolean {
        // Screen size class (low 4 bits of screenLayout) of LARGE (3) or bigger counts as a tablet
        val resources: Resources = activityContext.resources
        // The mask drops the other screenLayout bits, such as the long-screen and layout-direction
        // flags, before the comparison, so those bits can't push the value over the limit.
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

}
