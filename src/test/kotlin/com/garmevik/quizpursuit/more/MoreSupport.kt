package com.garmevik.quizpursuit.more

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

val app get() = RuntimeEnvironment.getApplication()

/** [account] signed in as LoginActivity leaves it (through Utils), then the app started as the host does. */
fun signedInHome(account: JSONObject = newAccount()): HomePageActivity {
    Utils.save_auth_token(app, account.getString("auth_token"))
    Utils.saveCredentials(app, account.getString("id"))
    Utils.saveUserDisplayname(app, account.getString("player_name"))
    return startApp() as HomePageActivity
}

/** The activity SplashScreen goes on to when the host launches the app. */
fun startApp(): Activity {
    val splash = AndroidHost.launch()
    var next: Activity? = null
    awaitMain { next = next ?: AndroidHost.follow(splash); next != null }
    return next!!
}

val HomePageActivity.screen get() = supportFragmentManager.findFragmentById(R.id.frame_container)

fun HomePageActivity.openMore(): View = open(R.id.tab__more, "MoreOptionsFragment") { window.decorView }

/** Taps [entry] in [from] (the More tab), waits for the screen [name] and returns its view. */
fun HomePageActivity.open(entry: Int, name: String, from: () -> View = { openMore() }): View {
    from().tap(entry)
    awaitMain { screen?.javaClass?.simpleName == name && screen!!.view != null }
    return screen!!.requireView()
}

fun View.tap(id: Int) = findViewById<View>(id).performClick()
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)


/** The player as the stand-in server holds it. */
fun player(account: JSONObject) = http("GET", "/rc8/player/" + account.getString("auth_token"))
