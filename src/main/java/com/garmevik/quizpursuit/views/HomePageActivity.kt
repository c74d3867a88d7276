/*
 * Hosts a bottom tab bar whose five tab icons and a separate centre quiz circle each swap in a
 * fragment through FragmentReplacing.attachFragment, marking the active tab by showing one of five
 * underline views. onCreate shows the dashboard first and resets the stored quiz session values
 * through Utils. It then reads an optional "type" extra, which either simulates a tab click or
 * opens a named screen through openNewChildFragment. onClick keeps the underline state, and
 * openNewChildFragment clicks the more tab first for some screens so that its underline is shown.
 * onBackPressed looks at the fragment in frame_container and either shows a quit dialog, returns
 * to the dashboard, or falls back to the default back handling.
 */
package com.garmevik.quizpursuit.views

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.fragments.BuyNuggets
import com.garmevik.quizpursuit.fragments.ChallengeFragment
import com.garmevik.quizpursuit.fragments.CreateProfileFragment
import com.garmevik.quizpursuit.fragments.DashboardFragment
import com.garmevik.quizpursuit.fragments.FeedbackFragment
import com.garmevik.quizpursuit.fragments.LeaderboardFragment
import com.garmevik.quizpursuit.fragments.LevelFragment
import com.garmevik.quizpursuit.fragments.MessageDetailFragment
import com.garmevik.quizpursuit.fragments.MessagesFragment
import com.garmevik.quizpursuit.fragments.MoreOptionsFragment
import com.garmevik.quizpursuit.fragments.OwnPaceFragment
import com.garmevik.quizpursuit.fragments.StartQuizFragment
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.fragments.HelpFragment
import com.garmevik.quizpursuit.views.fragments.HistoryFragment

import kotlin.system.exitProcess

/**
 * The activity is its own click listener for every tab view, so all tab switching goes through
 * onClick, including the performClick calls made in onCreate and openNewChildFragment.
 */
class HomePageActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Disable landscape view
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (resources.getBoolean(R.bool.portrait_only)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        setContentView(R.layout.activity_homepage)

        // The dashboard is attached before any redirect is read, so the screen has content even
        // with no extra or an unknown "type"; a redirect below attaches a second fragment after
        // this one.
        val dashboard_frag = DashboardFragment()
        FragmentReplacing.attachFragment(supportFragmentManager, dashboard_frag)
        // The play status is stored as the string "false", not as a boolean, so readers of this
        // value must compare strings.
        Utils.savePlayStatus(this, "false")

        // The count is read twice, here and again for the badge text. Any value of zero or below
        // hides the badge and stores 0, so a stored -1, for example, becomes 0.
        if(Utils.readUnReadMsgCount(this) > 0) {

            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).text = "${Utils.readUnReadMsgCount(this)}"
        }
        else {
            // Normalises a zero or negative count so that later reads see exactly 0.
            Utils.saveUnReadMsgCount(this, 0)
            findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = View.GONE
        }

        /*Tab indications*/
        findViewById<View>(R.id.tab_dashboard_Line).visibility = View.VISIBLE
        // Exactly one underline is VISIBLE at a time, and the rest are INVISIBLE rather than GONE
        // so they keep their layout space. onClick and onBackPressed repeat this same five-line
        // pattern for each tab.
        findViewById<View>(R.id.tab_stastics_Line).visibility = View.INVISIBLE
        findViewById<View>(R.id.tab__quiz_Line).visibility = View.INVISIBLE
        findViewById<View>(R.id.tab__inbox_Line).visibility = View.INVISIBLE
        findViewById<View>(R.id.tab__more_Line).visibility = View.INVISIBLE

       var dash = findViewById<ImageView>(R.id.tab_dashboard)
        dash.setOnClickListener(this)
        var stat = findViewById<ImageView>(R.id.tab_stastics)
        stat.setOnClickListener(this)
        var quiz = findViewById<ImageView>(R.id.tab__quiz)
        quiz.setOnClickListener(this)
        var inbox = findViewById<ImageView>(R.id.tab__inbox)
        inbox.setOnClickListener(this)
        var more = findViewById<ImageView>(R.id.tab__more)
        more.setOnClickListener(this)
        // The circle is a LinearLayout distinct from the tab__quiz icon, but onClick gives both
        // the same underline and the same StartQuizFragment.
        var quiz_tab = findViewById<LinearLayout>(R.id.quiz_tab_circle)
        quiz_tab.setOnClickListener(this)
        // These writes clear the stored social response, quiz id, topic, category, topic id and
        // question total, with empty strings and 0, every time onCreate runs, before any redirect
        // opens a quiz screen.
        Utils.saveSocialResponse(this,"")
        Utils.saveQuizid(this,"")
        Utils.saveTopic(this,"")
        Utils.saveSelectedCategory(this,"")
        Utils.saveTopicId(this,0)
        Utils.save_total_number_of_questions_in_quiz(this,"")

        val intent = getIntent()

        // Both the extras bundle and the "type" key must be present. A null or unrecognised value
        // matches no branch, so the dashboard attached above stays shown.
        if (intent.extras != null) {
            if (intent.hasExtra("type")) {

                var dest_screen = intent.getStringExtra("type")
                // performClick calls onClick synchronously, so these four sources get the quiz
                // underline and a StartQuizFragment exactly as a user tap would.
                if (dest_screen == "OwnPace" || dest_screen == "playquiz" || dest_screen == "LevelBased" || dest_screen == "FromChallengeFragment") {
                    quiz_tab.performClick()
                }  else if (dest_screen == "FromChooseChallengeActivity") {
                    // This branch attaches the fragment directly without touching the underlines,
                    // so the dashboard line set above stays visible.
                    val challenge_fragment = ChallengeFragment()
                    FragmentReplacing.attachFragment(supportFragmentManager, challenge_fragment)
                } else if (dest_screen == "leaderboard") {
                    // This local shadows the stat declared earlier but refers to the same view.
                    var stat = findViewById<ImageView>(R.id.tab_stastics)
                    stat.performClick()
                } else if (dest_screen == "FromMessagesFragment" || dest_screen == "inbox") {
                    var inbox = findViewById<ImageView>(R.id.tab__inbox)
                    inbox.performClick()
                }
                else if (dest_screen == "more") {
                    var more = findViewById<ImageView>(R.id.tab__more)
                    more.performClick()
                }
                else if (dest_screen == "dashboard") {
                    var dash = findViewById<ImageView>(R.id.tab_dashboard)
                    dash.performClick()
                }
                else if (dest_screen == "BuyNuggets") {
                    // openNewChildFragment clicks the more tab first for this name, so the more
                    // underline is shown.
                    openNewChildFragment("BuyNuggets")
                }
                else if (dest_screen == "play_free") {
                    // The "type" values here differ from the names passed on: "play_free" maps to
                    // "OwnPaceFragment" and "play_levelbased" to "LevelFragment". None of these
                    // four branches changes the underline.
                    openNewChildFragment("OwnPaceFragment")
                }
                else if (dest_screen == "play_levelbased") {
                    openNewChildFragment("LevelFragment")
                }
                else if (dest_screen == "MessagesFragment") {
                    openNewChildFragment("MessagesFragment")
                }
                else if (dest_screen == "HistoryFragment") {
                    openNewChildFragment("HistoryFragment")
                }

            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Any id not listed falls into the empty else branch and
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tab_dashboard -> {

                /*Tab Indications */
                findViewById<View>(R.id.tab_dashboard_Line).visibility = View.VISIBLE
                findViewById<View>(R.id.tab_stastics_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__quiz_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__inbox_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__more_Line).visibility = View.INVISIBLE

                val dashboardFragment = DashboardFragment()
                // A new fragment instance is created on every click, so tapping the
                // already-selected tab attaches a fresh copy.
                FragmentReplacing.attachFragment(supportFragmentManager, dashboardFragment) 
            }

            R.id.tab_stastics -> {

                /*Tab Indications */
                findViewById<View>(R.id.tab_dashboard_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab_stastics_Line).visibility = View.VISIBLE
                findViewById<View>(R.id.tab__quiz_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__inbox_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__more_Line).visibility = View.INVISIBLE

                val leaderboardfragment = LeaderboardFragment()
                FragmentReplacing.attachFragment(supportFragmentManager, leaderboardfragment)
            }

            R.id.tab__quiz -> {

                /*Tab Indications */
                findViewById<View>(R.id.tab_dashboard_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab_stastics_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__quiz_Line).visibility = View.VISIBLE
                findViewById<View>(R.id.tab__inbox_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__more_Line).visibility = View.INVISIBLE

                val startQuizfragment = StartQuizFragment()
                FragmentReplacing.attachFragment(supportFragmentManager, startQuizfragment)
            }

            R.id.tab__inbox -> {

                /*Tab Indications */
                findViewById<View>(R.id.tab_dashboard_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab_stastics_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__quiz_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__inbox_Line).visibility = View.VISIBLE
                findViewById<View>(R.id.tab__more_Line).visibility = View.INVISIBLE

                val messagesFragment = MessagesFragment()
                FragmentReplacing.attachFragment(supportFragmentManager, messagesFragment)
            }

            R.id.tab__more -> {

                /*Tab Indications */
                findViewById<View>(R.id.tab_dashboard_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab_stastics_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__quiz_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__inbox_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__more_Line).visibility = View.VISIBLE

                var moreOptionFragment = MoreOptionsFragment()
                FragmentReplacing.attachFragment(supportFragmentManager, moreOptionFragment)
            }

            // The centre circle behaves the same as the tab__quiz icon.
            R.id.quiz_tab_circle -> {

                /*Tab Indications */
                findViewById<View>(R.id.tab_dashboard_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab_stastics_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__quiz_Line).visibility = View.VISIBLE
                findViewById<View>(R.id.tab__inbox_Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tab__more_Line).visibility = View.INVISIBLE

                val startQuizFragment = StartQuizFragment()
                FragmentReplacing.attachFragment(supportFragmentManager, startQuizFragment)
            }

            else -> {
            }
        }
    }

    /**
     * Maps a screen name to a fragment using case-insensitive matching, so "levelfragment" opens
     * LevelFragment. A name that matches no branch does nothing. Some branches, but not all, click
     * a tab first so its underline is updated.
     */
    fun openNewChildFragment(fragment_name: String) {

        if (fragment_name.equals("LevelFragment", ignoreCase = true)) {
            val levelFragment = LevelFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, levelFragment)
        } else if (fragment_name.equals("Dashboard", ignoreCase = true)) {
            // "Dashboard" is routed through a click, so the underlines reset as well as the
            // fragment being replaced.
            var dash = findViewById<ImageView>(R.id.tab_dashboard)
            dash.performClick()
        } else if (fragment_name.equals("LeaderboardFragment", ignoreCase = true)) {
            val leaderboardfragment = LeaderboardFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, leaderboardfragment)
        } else if (fragment_name.equals("StartQuizFragment", ignoreCase = true)) {
            val startQuizFragment = StartQuizFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, startQuizFragment)
        } else if (fragment_name.equals("OwnPaceFragment", ignoreCase = true)) {
            val ownPaceFragment = OwnPaceFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, ownPaceFragment)
        }
        else if (fragment_name.equals("MessagesFragment", ignoreCase = true) || fragment_name.equals("MessageFrag", ignoreCase = true)) {
            val messagesFragment = MessagesFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, messagesFragment)
        }
        else if (fragment_name.equals("CreateProfileFragment", ignoreCase = true)) {
            // The click runs onClick, which shows the more underline and attaches a
            // MoreOptionsFragment. The CreateProfileFragment is then attached after it in the same
            // call.
            var more_tab = findViewById<ImageView>(R.id.tab__more)
            more_tab.performClick()

            val create_profile_frag = CreateProfileFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, create_profile_frag)
        }
        else if (fragment_name.equals("HelpFragment", ignoreCase = true)) {
            var more_tab = findViewById<ImageView>(R.id.tab__more)
            more_tab.performClick()

            val get_help_frag = HelpFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, get_help_frag)
        }
        else if (fragment_name.equals("MoreOptionsFragment", ignoreCase = true)) {
            // The click already attaches one MoreOptionsFragment through onClick, and the lines
            // after it attach another. "MoreOptionsTab" below attaches only one and leaves the
            // underline unchanged.
            var more_tab = findViewById<ImageView>(R.id.tab__more)
            more_tab.performClick()

            val more_options_frag = MoreOptionsFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, more_options_frag)
        }
        else if (fragment_name.equals("MoreOptionsTab", ignoreCase = true)) {
            val more_options_frag = MoreOptionsFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, more_options_frag)
        }
        else if (fragment_name.equals("BuyNuggets", ignoreCase = true)) {
            // The same click-then-attach pattern is used, so BuyNuggets is attached after the
            // MoreOptionsFragment that the click creates.
            var more_tab = findViewById<ImageView>(R.id.tab__more)
            more_tab.performClick()

            var nuggets = BuyNuggets()
            FragmentReplacing.attachFragment(supportFragmentManager, nuggets)

        }
        else if (fragment_name.equals("FeedbackFragment", ignoreCase = true)) {
            var more_tab = findViewById<ImageView>(R.id.tab__more)
            more_tab.performClick()

            var feedback_frag = FeedbackFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, feedback_frag)

        }
        else if (fragment_name.equals("MessageDetailFragment", ignoreCase = true)) {
            // The fragment is created with no arguments here, so anything it shows must come from
            // another source.
            var message_detail_frag = MessageDetailFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, message_detail_frag)
        }
        else if (fragment_name.equals("ChallengeFragment", ignoreCase = true) || fragment_name.equals("challengeFrag", ignoreCase = true)) {
            var challengeFrag = ChallengeFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, challengeFrag)
        }
        else if (fragment_name.equals("HistoryFragment", ignoreCase = true)) {
            var history_frag = HistoryFragment()
            FragmentReplacing.attachFragment(supportFragmentManager, history_frag)
        }
    }

    /**
     * The action on back depends on which fragment is currently in frame_container, not on a
     * fragment back stack.
     */
    override fun onBackPressed() {
        var Back_Activity_Fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.frame_container)
        System.out.println("Quiz back fragment is..." + Back_Activity_Fragment)
        if (Back_Activity_Fragment is DashboardFragment) {

            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setTitle(R.string.alert_title)
            alertDialogBuilder.setMessage(R.string.alert_quit_app)
            // The button roles are swapped relative to their labels: the positive button shows
            // "no" and only closes the dialog.
            alertDialogBuilder.setPositiveButton(R.string.no, { dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
            })
            // The negative button shows "yes". finishAffinity closes the activities in this task,
            // and exitProcess(0) then ends the process, so nothing runs after it.
            alertDialogBuilder.setNegativeButton(R.string.yes, { dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
                finishAffinity()
                exitProcess(0)
            })
            val alertDialog = alertDialogBuilder.create()
            // Because the dialog is cancelable, pressing back again or tapping outside it
            // dismisses it without quitting.
            alertDialog.setCancelable(true)
            alertDialog.show()
        }
        else if (Back_Activity_Fragment is LeaderboardFragment || Back_Activity_Fragment is StartQuizFragment || Back_Activity_Fragment is MessagesFragment || Back_Activity_Fragment is MoreOptionsFragment) {
            var dashboardFragment = DashboardFragment()

            findViewById<View>(R.id.tab_dashboard_Line).visibility = View.VISIBLE
            findViewById<View>(R.id.tab_stastics_Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.tab__quiz_Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.tab__inbox_Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.tab__more_Line).visibility = View.INVISIBLE

            FragmentReplacing.attachFragment(supportFragmentManager, dashboardFragment)
        } else {
            // Every other fragment, such as LevelFragment, ChallengeFragment, BuyNuggets or
            // HistoryFragment, gets the default back handling, and what that does depends on the
            // activity's fragment back stack.
            super.onBackPressed()
        }
    }
}
