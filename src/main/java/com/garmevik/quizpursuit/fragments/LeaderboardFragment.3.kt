package com.garmevik.quizpursuit.fragments

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment

/**
 * Leaderboard screen with three tabs (own pace, levels, challenges); each tab shows its own
 * include and its own banner and hides the other two.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {

    /**
     * Must be assigned before any click is handled, since every tab and back-arrow branch looks
     * views up through it.
     */
    lateinit var rootView: View
    /**
     * Every callback is empty, so banner load and display errors are ignored; one listener
     * instance is shared by all three banners.
     */
    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onAdLoaded(view: BannerView?) {}
        override fun onLoadError(view: BannerView?, errorCode: String?) {}
        override fun onAdShown(view: BannerView?) {}
        override fun onError(view: BannerView?, errorCode: String?) {}
        override fun onAdClicked(view: BannerView?) {}
    }
    /**
     * Assigned only inside the three tab branches; reading any banner field before a tab has been
     * clicked throws UninitializedPropertyAccessException.
     */
    lateinit var bannerView: BannerView
    lateinit var bannerView2: BannerView
    lateinit var bannerView3: BannerView
    /**
     * Read only by the free play branch, which stores it for the quiz screen.
     */
    private var topicName: String = ""
    private var topic_id: Int = 0

    /**
     * The `!!` throws on a null view; unknown ids match no branch and do nothing.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {

            R.id.leaderBoard_Challenges_LL -> {
                // Tab styling rule: the selected tab gets the orange border with black text, and
                // the other two get button_round_rect with white text.
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL)!!
                    .setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.white))
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL)!!
                    .setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.white))

                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL)!!
                    .setBackgroundResource(R.drawable.round_rect_orange_border)
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.black))


                // Only the selected tab's include stays visible.
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include)!!.visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include)!!.visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include)!!.visibility =
                    View.VISIBLE

                // Detail panes and back arrows from both drill-down views are closed too, so a
                // switched tab never opens onto a stale detail view.
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL)!!.visibility = View.GONE

                bannerView = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard)
                bannerView2 = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard2)
                bannerView3 = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard3)
                // Exactly one banner is visible at a time, matching the selected tab.
                bannerView.visibility = View.GONE
                bannerView2.visibility = View.GONE
                bannerView3.visibility = View.VISIBLE

                // The listener is attached before load so callbacks from this load reach it.
                AdinCube.Banner.setEventListener(bannerView3, this.eventListener)
                AdinCube.Banner.load(bannerView3)

                getChallengeStatistics()
            }

            R.id.leaderBoard_Levels_LL -> {

                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL)!!
                    .setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.white))

                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL)!!
                    .setBackgroundResource(R.drawable.round_rect_orange_border)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.black))

                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL)!!
                    .setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.white))

                // The level tab strip starts hidden whenever the Levels tab is selected.
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL).visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include)!!.visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include)!!.visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include)!!.visibility =
                    View.GONE

                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL)!!.visibility = View.GONE

                bannerView = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard)
                bannerView2 = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard2)
                bannerView3 = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard3)
                bannerView.visibility = View.GONE
                bannerView2.visibility = View.VISIBLE
                bannerView3.visibility = View.GONE

                AdinCube.Banner.setEventListener(bannerView2, this.eventListener)
                AdinCube.Banner.load(bannerView2)

                getLevelCategories()
            }

            R.id.leaderBoard_OwnPace_LL -> {
                rootView.findViewById<LinearLayout>(R.id.leaderBoard_OwnPace_LL)!!
                    .setBackgroundResource(R.drawable.round_rect_orange_border)
                rootView.findViewById<TextView>(R.id.tv_ownpace_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.black))

                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Levels_LL)!!
                    .setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_levels_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.white))

                rootView.findViewById<LinearLayout>(R.id.leaderBoard_Challenges_LL)!!
                    .setBackgroundResource(R.drawable.button_round_rect)
                rootView.findViewById<TextView>(R.id.tv_challange_button_leaderboard)!!
                    .setTextColor(resources.getColor(R.color.white))

                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include)!!.visibility = View.VISIBLE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include)!!.visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include)!!.visibility =
                    View.GONE

                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL)!!.visibility = View.GONE

                bannerView = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard)
                bannerView2 = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard2)
                bannerView3 = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard3)
                bannerView.visibility = View.VISIBLE
                bannerView2.visibility = View.GONE
                bannerView3.visibility = View.GONE

                // Restores the quizzes-played header, which a drill-down may have hidden.
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV)!!.visibility =
                    View.VISIBLE

                AdinCube.Banner.setEventListener(bannerView, this.eventListener)
                AdinCube.Banner.load(bannerView)

                getOwnPace()
            }

            // These navigation branches cast the host to HomePageActivity, so any other host
            // throws ClassCastException; the string picks the child fragment to open.
            R.id.leaderBoard_Back_Ll -> {
                (activity as HomePageActivity).openNewChildFragment("LevelFragment")
            }

            R.id.act_challange_ll -> {
                (activity as HomePageActivity).openNewChildFragment("ChallengeFragment")
            }

            R.id.leaderBoard_OwnPace_Back_Ll -> {
                (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
            }

            // Leaves the own pace detail view by hiding it, resetting both header texts to their
            // list-view strings and reloading the list.
            R.id.ownPace_BackArrow_Root_LL -> {
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<TextView>(R.id.ownPace_MostPlayed_TV).text =
                    resources.getString(R.string.most_played_topics)
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV)!!.text =
                    activity!!.resources.getString(R.string.quizzes_played)
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV)!!.visibility =
                    View.VISIBLE
                getOwnPace()
            }

            // Leaves the level detail view and reloads the category list instead of the detail.
            R.id.level_BackArrow_Root_LL -> {
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL)!!.visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL)!!.visibility = View.GONE
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV)!!.visibility =
                    View.VISIBLE
                getLevelCategories()
            }

            R.id.leaderBoard_History_Back_Ll -> {
                // Each tap attaches a fresh HistoryFragment rather than reusing an existing one.
                val pausedFragment = HistoryFragment()
                FragmentReplacing.attachFragment(
                    activity!!.supportFragmentManager,
                    pausedFragment
                )
            }

            R.id.ownpace_history_back_arrow_ll -> {
                val pausedFragment = HistoryFragment()
                FragmentReplacing.attachFragment(
                    activity!!.supportFragmentManager,
                    pausedFragment
                )
            }

            // Free play: the tag, flag, topic and category are saved through Utils before the quiz
            // activity starts.
            R.id.act_free_play_ll -> {
                Utils.saveFactoidTag(activity!!, "freeplay_category")
                Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard")
                Utils.saveTopicId(activity!!, topic_id)
                Utils.saveTopicName(activity!!, topicName)
                Utils.saveSelectedCategory(activity!!, "OwnPace_SelectedCategory")
                // The saved factoid text and time are read and written back unchanged before the
                // quiz activity starts.
                val factoidsText = Utils.readFactoids_Text(activity!!)
                val factoidsTime = Utils.readFactoids_Time(activity!!)
                Utils.saveFactoids_Text(activity!!, factoidsText)
                Utils.saveFactoids_Time(activity!!, factoidsTime)
                // NEW_TASK together with CLEAR_TASK finishes every activity in the current task,
                // so back from PlayquizActivity does not return to this screen.
                activity!!.startActivity(
                    Intent(activity!!, PlayquizActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                )
            }

            R.id.act_packProgress_ll -> {
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }
        }
    }

}
