package com.garmevik.quizpursuit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.models.Leaderboard
import com.garmevik.quizpursuit.models.Level
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ItemClickSupport
import com.garmevik.quizpursuit.utils.Utils

/**
 * Leaderboard screen with own-pace, level and challenge sections; the header, back-arrow and
 * no-data views send their clicks to this fragment.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {

    lateinit var rootView: View
    lateinit var bannerView: BannerView
    /**
     * Set only when a level category is tapped; the levels toggle reads it for every reload.
     */
    var topic_idD: Int? = null
    var gridModelArrayList: ArrayList<Level>? = null
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var leadersList = ArrayList<Leaderboard>()

    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onAdLoaded(bannerView: BannerView?) {
        }

        override fun onLoadError(bannerView: BannerView?, errorCode: String?) {
        }

        override fun onAdShown(bannerView: BannerView?) {
        }

        override fun onError(bannerView: BannerView?, errorCode: String?) {
        }

        override fun onAdClicked(bannerView: BannerView?) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView =inflater.inflate(R.layout.fragment_leaderboard, container, false)
        bannerView = rootView.findViewById(R.id.bannerAdsLeaderBoard)

        bannerView.visibility = View.VISIBLE

        // The listener is attached before load so that callbacks from this load reach it.
        AdinCube.Banner.setEventListener(bannerView, eventListener)
        AdinCube.Banner.load(bannerView)

        // Own pace is the section shown at start; the saved-format clicks below may switch to
        // another section.
        rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include)!!.visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include)!!.visibility = View.GONE
        rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include)!!.visibility = View.GONE
        (rootView.findViewById<View>(R.id.leader_board_recycleview)as RecyclerView).setHasFixedSize(true)
        // One span in vertical orientation makes the staggered grid act as a plain vertical list.
        gaggeredGridLayoutManager =  StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)

        (rootView.findViewById<View>(R.id.leader_board_recycleview)as RecyclerView).setLayoutManager(gaggeredGridLayoutManager)
        (rootView.findViewById<View>(R.id.leader_board_recycleview)as RecyclerView).setItemAnimator(DefaultItemAnimator())
        (rootView.findViewById<View>(R.id.leaderBoard_OwnPace_LL)as LinearLayout).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.LevelBasedDetails_NoDataFound_TextView)as TextView).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.challenge_NoDataFound_TextView)as TextView).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.ownPaceDetails_NoDataFound_TextView)as TextView).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.leaderBoard_Levels_LL)as LinearLayout).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.leaderBoard_Challenges_LL)as LinearLayout).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.ownPace_BackArrow_LL)as LinearLayout).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.ownPaceDetails_Play_TextView)as TextView).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.level_BackArrow_LL)as ImageView).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.leader_board_buy_nuggets_imageview)as ImageView).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.leaderBoard_totalscore_tv)as TextView).setOnClickListener(this)
        (rootView.findViewById<View>(R.id.LB_Nuggets_IM)as ImageView).setOnClickListener(this)

        // Open the section of the last played game format once, then clear the saved format
            if (Utils.readplaygameformat(activity!!).equals("Challenge")) {
            // The saved format is cleared before the click, so later openings of this screen fall
            // through to the default own-pace view.
            Utils.saveplaygameformat(activity!!, "")
            (rootView.findViewById<View>(R.id.leaderBoard_Challenges_LL)as LinearLayout).performClick()

        } else if (Utils.readplaygameformat(activity!!).equals("OwnPace")) {
            Utils.saveplaygameformat(activity!!, "")
            (rootView.findViewById<View>(R.id.leaderBoard_OwnPace_LL)as LinearLayout).performClick()

        }else if (Utils.readplaygameformat(activity!!).equals("LevelBased")) {
            Utils.saveplaygameformat(activity!!, "")
            (rootView.findViewById<View>(R.id.leaderBoard_Levels_LL)as LinearLayout).performClick()

        }
        else{
            (rootView.findViewById(R.id.ownPace_QuizzPlayed_TV) as TextView).visibility = View.VISIBLE
            // With no saved format the own-pace section stays open and its list loads directly,
            // with no tab click.
            getOwnPace()
        }



        ItemClickSupport.addTo((rootView.findViewById(R.id.leader_board_recycleview)as RecyclerView)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                (rootView!!.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL) as LinearLayout).visibility = View.VISIBLE
                (rootView!!.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL) as LinearLayout).visibility = View.VISIBLE
                // The position comes from the RecyclerView, so leadersList must hold the rows in
                // the same order as the adapter shows them.
                topic_id = leadersList[position].category_id
                topicName = leadersList[position].topic_name
                (rootView!!.findViewById<TextView>(R.id.ownPaceDetail_BackText_TextView) as TextView).setText(topicName)
                (rootView!!.findViewById<TextView>(R.id.ownPace_MostPlayed_TV) as TextView).setText("Player Rank")
                gettingOwnPaceDetails(topic_id)
            }
        })


        ItemClickSupport.addTo((rootView.findViewById(R.id.level_ChooseCategory)as RecyclerView)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // Categories where user_level is 0 ignore taps; only categories the user has
                // reached open the level details.
                if (gridModelArrayList!!.get(position).user_level > 0) {
                    (rootView!!.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL) as LinearLayout).visibility = View.VISIBLE
                    (rootView!!.findViewById<LinearLayout>(R.id.level_DetailView_LL) as LinearLayout).visibility = View.VISIBLE
                    (rootView!!.findViewById<LinearLayout>(R.id.level_Tabs_LL) as LinearLayout).visibility = View.VISIBLE
                    (rootView!!.findViewById<TextView>(R.id.level_MostPlayed_TV) as TextView).setText("Player Rank")
                    // The toggle listener reuses this id, so a category with a reached level must
                    // be tapped before the toggle is switched; until then topic_idD is null.
                    topic_idD = gridModelArrayList!!.get(position).category_id
                    val topicName = gridModelArrayList!!.get(position).name
                    (rootView!!.findViewById<TextView>(R.id.levelBasedDetails_BackArrowText_TextView) as TextView).setText(topicName)
                    getLevelBasedDetails(topic_idD!!, Config.getLevelBAsedDetails)


                }
            }
        })

        (rootView.findViewById(R.id.toggleButton_leaderboard_levels) as ToggleButton).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Checked requests the general ranking and unchecked the friends ranking, both for
                // the category chosen last.
                if(isChecked){
                    getLevelBasedDetails(topic_idD!!, Config.getLevelBAsedDetails)
                }else{
                    getLevelBasedDetails(topic_idD!!, Config.getLevelBAsedDetailsfriends)
                }
            }

        })



        return rootView
    }


    override fun onResume() {
        // Runs on every return to the foreground, so score and nugget totals changed on other
        // screens are shown again.
        getScoreandNuggets()
        super.onResume()
    }

}
