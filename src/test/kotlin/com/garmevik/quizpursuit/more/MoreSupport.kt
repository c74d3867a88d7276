package com.garmevik.quizpursuit.more

import android.view.View
import android.widget.TextView
import com.garmevik.quizpursuit.*
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import org.json.JSONObject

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
