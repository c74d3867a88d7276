package com.garmevik.quizpursuit.quiz

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.next
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.awaitMain
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.http
import com.garmevik.quizpursuit.playOverSocket
import org.json.JSONObject

/** The fragment shown in the home screen's container, once it is a [T]. */
inline fun <reified T : Fragment> shown(home: FragmentActivity): T {
    awaitMain { home.supportFragmentManager.findFragmentById(R.id.frame_container) is T }
    return home.supportFragmentManager.findFragmentById(R.id.frame_container) as T
}

/** The home screen's quiz tab clicked: the quiz menu. */
fun quizMenu(home: HomePageActivity): View {
    home.findViewById<View>(R.id.tab__quiz).performClick()
    return shown<com.garmevik.quizpursuit.fragments.StartQuizFragment>(home).requireView()
}

/** Row [i] of [list] once the list shows at least [n] rows. */
fun row(list: RecyclerView, i: Int, n: Int = i + 1): View {
    awaitMain { list.childCount >= n }
    return list.getChildAt(i)
}

fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

/** Answers the question shown: right or wrong, waiting until it can be answered. */
fun answer(quiz: PlayquizActivity, right: Boolean, number: Int) {
    awaitMain { text(quiz, R.id.qcount_textview).startsWith("$number/") && quiz.options_click_flag }
    val list = quiz.findViewById<RecyclerView>(R.id.options_recyclelist)
    awaitMain { list.childCount == 4 }
    (0 until 4).map { list.getChildAt(it) }
        .first { (it.findViewById<TextView>(R.id.recycler_quiz_option).text == quiz.optionValue) == right }.performClick()
}

/** The app's first quiz started from the quiz menu: standard free play of a random topic. */
fun randomQuiz(home: HomePageActivity): PlayquizActivity {
    quizMenu(home).findViewById<View>(R.id.startQuiz_Standard_LL).performClick()
    shown<com.garmevik.quizpursuit.fragments.OwnPaceFragment>(home).requireView().findViewById<View>(R.id.ff_textview_random_bt).performClick()
    return next(home) as PlayquizActivity
}

/** [account] plays a whole quiz of [topic] on the server as a socket client does, every answer wrong. */
fun playedQuiz(account: JSONObject, topic: Int) {
    val q = http("POST", "/initiate-quiz", JSONObject().put("uid", account.getString("id")).put("topic_id", topic))
    playOverSocket(account.getString("id"), q.getString("qid"), right = false)
}
