/*
 * Shows a leaderboard screen with three tabs: own pace, levels and challenges. All three are
 * containers in one inflated layout, switched between VISIBLE and GONE, and each tab has its own
 * ad banner. onCreateView routes every tappable view to onClick and opens one tab, either the tab
 * named by the saved play-game format or own pace. Each loader checks connectivity, shows the
 * shared progress dialog and sends a GET or POST through APIController. Its callback parses the
 * JSON into a model list that backs a freshly built RecyclerView adapter, or shows an error view.
 * List taps pass data to the detail loaders through fields such as topic_id, leadersList,
 * gridModelArrayList and levelTopicId, so a tap always indexes whichever list the last loader
 * built.
 */
package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.LeaderBoardChallengeAdapter
import com.garmevik.quizpursuit.adapters.LeaderboardAdapter
import com.garmevik.quizpursuit.adapters.OwnPaceDetailAdapter
import com.garmevik.quizpursuit.models.ChallengeStatisticsModel
import com.garmevik.quizpursuit.models.Leaderboard
import com.garmevik.quizpursuit.models.LeaderboardDetail
import com.garmevik.quizpursuit.models.Level
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.ItemClickSupport
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.garmevik.quizpursuit.views.adapters.LeaderBoardLevelBasedAdapter
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * A single onClick dispatches on view id for every view registered in onCreateView, including the
 * three tab buttons, the back arrows, the no-data texts, the score and nuggets views and the play
 * button.
 */
class LeaderboardFragment : Fragment(), View.OnClickListener {

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Takes no arguments. Everything the fragment shows comes from stored preferences and from
         * server responses loaded after the view is created.
         */
        fun newInstance(): LeaderboardFragment {
            return LeaderboardFragment()
        }
    }

    /**
     * Category id of the own-pace row tapped last. gettingOwnPaceDetails receives it, and the play
     * button saves it together with topicName. Until a row is tapped it stays 0.
     */
    var topic_id: Int = 0
    /**
     * Level categories from the last successful getLevelCategories response. The level list's item
     * click reads it by adapter position with !!, so it must be filled before that list can be
     * tapped.
     */
    var gridModelArrayList: ArrayList<Level>? = null

    /**
     * Assigned once in onCreateView. Every click branch and every loader callback looks up its
     * views from here, so none of them may run before onCreateView has finished inflating.
     */
    lateinit var rootView: View

    /**
     * Backs the own-pace adapter. getOwnPace replaces it with a new list on each successful
     * response, and the row click reads category_id and topic_name from it by position, so the
     * list and the adapter must come from the same response.
     */
    private var leadersList = ArrayList<Leaderboard>()
    /**
     * Player rows for whichever detail view loaded last. getLevelBasedDetails and
     * gettingOwnPaceDetails both replace this list, and each builds its own adapter over the new
     * instance.
     */
    private var leadersListDetail = ArrayList<LeaderboardDetail>()
    /**
     * Rebuilt as a fresh list on each successful challenge-statistics response before the
     * challenge adapter is created over it.
     */
    private var challengeStatisticsModelList = ArrayList<ChallengeStatisticsModel>()

    /**
     * Holds the raw playersData array from the most recent successful own-pace details response.
     * gettingOwnPaceDetails then copies it row by row into leadersListDetail.
     */
    var LeaderBoardOwnPaceDetails: JSONArray = JSONArray()


    /**
     * Used only for the level category list. The staggered manager below is recreated and
     * reattached by each loader for its own RecyclerView, so it refers to whichever list was set
     * up last.
     */
    private var llm: LinearLayoutManager? = null
    private var staggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    /**
     * Each adapter is constructed anew on every successful response, not updated in place, so the
     * references here always belong to the latest data.
     */
    private var mAdapter: LeaderboardAdapter? = null
    /**
     * Built with this fragment and gridModelArrayList in getLevelCategories.
     */
    var adapter: LeaderBoardLevelBasedAdapter? = null
    private var challengesAdapter: LeaderBoardChallengeAdapter? = null
    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null

    /**
     * One dialog reference is shared by all loaders. Each request overwrites it, and each callback
     * dismisses whatever dialog the field holds when that callback runs.
     */
    var mProgressDialog: ProgressDialog? = null

    /**
     * Category id of the level category opened last. Both the category tap and the friends toggle
     * pass it to getLevelBasedDetails.
     */
    var levelTopicId: Int? = null


    val service_class = VolleyClass()
    /**
     * Every network call in this class goes through this controller: get_request for the URL-based
     * loads and post for the two detail loads. Each takes a callback that receives the response.
     */
    val apiController = APIController(service_class)

    /**
     * Topic name of the tapped own-pace row. It is shown as the back-arrow label of the detail
     * view and saved for the quiz screen by the play button.
     */
    var topicName: String = ""

    /**
     * The same listener instance is attached to whichever of the three banners the current tab
     * shows.
     */
    private val eventListener = LeaderboardEventListener()

    /**
     * bannerView is assigned in onCreateView. bannerView2 and bannerView3 are assigned only inside
     * the tab branches of onClick, and each of those branches looks up all three again before
     * changing their visibility.
     */
    lateinit var bannerView: BannerView
    lateinit var bannerView2: BannerView
    lateinit var bannerView3: BannerView

    /**
     * The order of steps matters here. The tab buttons receive this fragment as their click
     * listener before performClick is called, so that a saved game format reaches the matching
     * branch of onClick. The item-click and toggle listeners are attached afterwards and only fire
     * on user input.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView =inflater.inflate(R.layout.fragment_leaderboard, container, false)
        bannerView = rootView.findViewById(R.id.bannerAdsLeaderBoard)

        // The own-pace banner is shown and loaded first because own pace is the container visible
        // by default. A redirect to another tab below hides this banner again and loads that tab's
        // banner instead.
        bannerView.visibility = View.VISIBLE

        AdinCube.Banner.setEventListener(bannerView, eventListener)
        AdinCube.Banner.load(bannerView)

        // Initial state: only the own-pace container is visible. The other two containers are
        // shown only by their tab branch in onClick.
        rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include)!!.visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include)!!.visibility = View.GONE
        rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include)!!.visibility = View.GONE
        (rootView.findViewById<View>(R.id.leader_board_recycleview)as RecyclerView).setHasFixedSize(true)
        // A staggered grid with a span count of 1 in VERTICAL orientation lays the rows out as a
        // single vertical column.
        staggeredGridLayoutManager =  StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)

        (rootView.findViewById<View>(R.id.leader_board_recycleview)as RecyclerView).setLayoutManager(staggeredGridLayoutManager)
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
            // performClick runs onClick synchronously through the listener registered above. That
            // branch restyles the tab buttons, swaps containers and banners and starts the tab's
            // own load, so the redirect branches make no separate request.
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
            // Used when no format is saved, for example an empty value after an earlier redirect
            // has cleared it. The own-pace container is already visible, so this branch only
            // reveals the played-count label and loads the list.
            getOwnPace()
        }



        // Opens the ranking for one own-pace topic. The detail panels are made visible right away,
        // before gettingOwnPaceDetails answers, and that method adjusts them again once the
        // response arrives.
        ItemClickSupport.addTo((rootView.findViewById(R.id.leader_board_recycleview)as RecyclerView)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                (rootView!!.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL) as LinearLayout).visibility = View.VISIBLE
                (rootView!!.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL) as LinearLayout).visibility = View.VISIBLE
                // Both values are read from leadersList at the tapped position and kept in fields,
                // because the play button later saves them for the quiz screen.
                topic_id = leadersList[position].category_id
                topicName = leadersList[position].topic_name
                (rootView!!.findViewById<TextView>(R.id.ownPaceDetail_BackText_TextView) as TextView).setText(topicName)
                (rootView!!.findViewById<TextView>(R.id.ownPace_MostPlayed_TV) as TextView).setText("Player Rank")
                gettingOwnPaceDetails(topic_id)
            }
        })


        ItemClickSupport.addTo((rootView.findViewById(R.id.level_ChooseCategory)as RecyclerView)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // Only categories with a reached level open a ranking. For example, a category
                // whose level_number was 0 ignores taps, while one with level_number 2 opens its
                // ranking.
                if (gridModelArrayList!!.get(position).user_level > 0) {
                    (rootView!!.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL) as LinearLayout).visibility = View.VISIBLE
                    (rootView!!.findViewById<LinearLayout>(R.id.level_DetailView_LL) as LinearLayout).visibility = View.VISIBLE
                    (rootView!!.findViewById<LinearLayout>(R.id.level_Tabs_LL) as LinearLayout).visibility = View.VISIBLE
                    (rootView!!.findViewById<TextView>(R.id.level_MostPlayed_TV) as TextView).setText("Player Rank")
                    // The toggle listener reuses this id, so a category with a reached level must
                    // be tapped before the toggle is switched; until then levelTopicId is null.
                    levelTopicId = gridModelArrayList!!.get(position).category_id
                    val topicName = gridModelArrayList!!.get(position).name
                    (rootView!!.findViewById<TextView>(R.id.levelBasedDetails_BackArrowText_TextView) as TextView).setText(topicName)
                    // The first load of a category always uses the non-friends path, whatever
                    // state the toggle is in. Only later toggle changes switch between the two
                    // paths.
                    getLevelBasedDetails(levelTopicId!!, Config.getLevelBAsedDetails)


                }
            }
        })

        (rootView.findViewById(R.id.toggleButton_leaderboard_levels) as ToggleButton).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Checked loads the ranking through Config.getLevelBAsedDetails and unchecked
                // loads it through Config.getLevelBAsedDetailsfriends. Both requests send the same
                // topic id and auth token and differ only in the path.
                if(isChecked){
                    getLevelBasedDetails(levelTopicId!!, Config.getLevelBAsedDetails)
                }else{
                    getLevelBasedDetails(levelTopicId!!, Config.getLevelBAsedDetailsfriends)
                }
            }

        })



        return rootView
    }


    /**
     * Every time the fragment resumes, the server's nuggets and total score are fetched again so
     * the header labels catch up with any change made on another screen.
     */
    override fun onResume() {
        getScoreandNuggets()
        super.onResume()
    }

    override fun onClick(view: View?) {
        // Ids that match no branch fall through and do nothing.
        when (view!!.id) {

            // Challenges tab. The three tab branches share one pattern: the chosen button gets the
            // orange-border drawable and black text, and the other two get button_round_rect and
            // white text.
            R.id.leaderBoard_Challenges_LL -> {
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


                rootView.findViewById<View>(R.id.LeaderBoard_OwnPace_Include)!!.visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Levels_Include)!!.visibility = View.GONE
                rootView.findViewById<View>(R.id.LeaderBoard_Challenges_Include)!!.visibility =
                    View.VISIBLE

                // Hides the detail panels of the other two tabs, so returning to own pace or
                // levels starts from its list rather than from an open ranking.
                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL)!!.visibility = View.GONE

                // The banners are looked up again here because bannerView2 and bannerView3 are
                // first assigned in these branches. Exactly one banner is visible per tab: the
                // third banner for challenges.
                bannerView = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard)
                bannerView2 = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard2)
                bannerView3 = rootView.findViewById<BannerView>(R.id.bannerAdsLeaderBoard3)
                bannerView.visibility = View.GONE
                bannerView2.visibility = View.GONE
                bannerView3.visibility = View.VISIBLE

                AdinCube.Banner.setEventListener(bannerView3, this.eventListener)
                AdinCube.Banner.load(bannerView3)

                // Fetches challenge statistics on every visit to this tab, so the list and the
                // player card are rebuilt each time.
                getChallengeStatistics()
            }

            // Levels tab. The second banner is shown, and the category list is reloaded on every
            // visit.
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

                // The tabs row that holds the friends toggle stays hidden until a category with a
                // reached level is tapped.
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

            // Own-pace tab. Besides the shared restyling, it shows the first banner and the
            // played-count label before reloading the topic list.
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

                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV)!!.visibility =
                    View.VISIBLE

                AdinCube.Banner.setEventListener(bannerView, this.eventListener)
                AdinCube.Banner.load(bannerView)

                getOwnPace()
            }

            // Tapping a no-data text opens a child screen through the host activity, using the
            // names "LevelFragment", "ChallengeFragment" and "OwnPaceFragment" as they stand. The
            // cast assumes the host is HomePageActivity.
            R.id.LevelBasedDetails_NoDataFound_TextView -> {
                (activity as HomePageActivity).openNewChildFragment("LevelFragment")
            }

            R.id.challenge_NoDataFound_TextView -> {
                (activity as HomePageActivity).openNewChildFragment("ChallengeFragment")
            }

            R.id.ownPaceDetails_NoDataFound_TextView -> {
                (activity as HomePageActivity).openNewChildFragment("OwnPaceFragment")
            }

            // Closes a topic's ranking. It resets the two labels that gettingOwnPaceDetails
            // changed ("Player Rank" and the Quizzes text), shows the played label again and
            // reloads the topic list.
            R.id.ownPace_BackArrow_LL -> {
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

            // Closes a category's ranking and hides the tabs row, so the friends toggle is out of
            // reach until another category is opened. It then reloads the category list through
            // getLevelCategories.
            R.id.level_BackArrow_LL -> {
                rootView.findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)!!.visibility =
                    View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_DetailView_LL)!!.visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.level_Tabs_LL)!!.visibility = View.GONE
                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV)!!.visibility =
                    View.VISIBLE
                getLevelCategories()
            }

            // Both the total-score label and the nuggets icon open the same HistoryFragment
            // through FragmentReplacing.attachFragment on the activity's support fragment manager.
            R.id.leaderBoard_totalscore_tv -> {
                val historyFragment = HistoryFragment()
                FragmentReplacing.attachFragment(
                    activity!!.supportFragmentManager,
                    historyFragment
                )
            }

            R.id.LB_Nuggets_IM -> {
                val historyFragment = HistoryFragment()
                FragmentReplacing.attachFragment(
                    activity!!.supportFragmentManager,
                    historyFragment
                )
            }

            // Starts a quiz for the topic shown in the detail view. The saved tag, flag, topic id,
            // topic name and selected-category key are the values the quiz screen reads from
            // preferences. topic_id and topicName come from the last own-pace row tap.
            R.id.ownPaceDetails_Play_TextView -> {
                Utils.saveFactoidTag(activity!!, "freeplay_category")
                Utils.saveFlag(activity!!, "freeplay_From_LeaderBoard")
                Utils.saveTopicId(activity!!, topic_id)
                Utils.saveTopicName(activity!!, topicName)
                Utils.saveSelectedCategory(activity!!, "OwnPace_SelectedCategory")
                // The factoid text and display time read here were stored by gettingOwnPaceDetails
                // from the fact_info object of the last successful details response. They are
                // written back under the same keys before launch.
                val factoidsText = Utils.readFactoids_Text(activity!!)
                val factoidsTime = Utils.readFactoids_Time(activity!!)
                Utils.saveFactoids_Text(activity!!, factoidsText)
                Utils.saveFactoids_Time(activity!!, factoidsTime)
                // NEW_TASK together with CLEAR_TASK clears the existing task, so PlayquizActivity
                // becomes the root of a new task and this fragment's host activity is finished.
                activity!!.startActivity(
                    Intent(activity!!, PlayquizActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                )
            }

            // Opens the nugget purchase screen through the host activity, using the name
            // "BuyNuggets".
            R.id.leader_board_buy_nuggets_imageview -> {
                (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
            }
        }
    }

    /**
     * Loads the challenge ranking and the logged-in player's challenge card. The auth token is
     * appended as the last path segment of a GET request.
     */
    private fun getChallengeStatistics() {
        // Cached nuggets and score are shown straight away. Only getScoreandNuggets refreshes them
        // from the server.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard).text = Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv).text =
                Utils.readTScore(activity!!).toString()
        if (Utils.isNetworkConnected(activity!!)) {
            val getChallengeUrl = Config.getChallengeBasedStatistics + "/" + Utils
                    .read_auth_token(activity!!)
            mProgressDialog = Utils.showProgressDialog(
                    activity!!,
                    activity!!.getString(R.string.Loading_please_wait)
            )
            try {
                // The callback runs once the request completes, so every view access below reads
                // rootView at that later time, not at the time the request was made.
                apiController.get_request(getChallengeUrl) { response ->
                    val responseJson: JSONObject
                    // Any response that is not a JSONObject only closes the dialog. Unlike the
                    // other loaders, this one shows no toast in that case.
                    if (response is JSONObject) {
                        if (mProgressDialog != null) {
                            if (mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                        }
                        responseJson = JSONObject(response.toString())
                        Log.d(
                                "Get_ChallengeStatistics",
                                "Get_ChallengeStatistics Response: $response"
                        )
                        try {
                            if (response.toString() != "") {
                                // On a success status, the no-data text is hidden and the list,
                                // detail card and tabs row are shown before parsing. A
                                // JSONException thrown partway through leaves those views visible
                                // with whatever data they held before.
                                if (responseJson.get("status") == "success") {
                                    Log.d(
                                            "Get_ChallengeStatistics",
                                            "Get_ChallengeStatistics Response: $response"
                                    )
                                    rootView.findViewById<TextView>(
                                            R.id.challenge_NoDataFound_TextView
                                    ).visibility = View.GONE
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).visibility = View.VISIBLE
                                    rootView.findViewById<LinearLayout>(
                                            R.id.challenge_DetailView_LL
                                    ).visibility = View.VISIBLE
                                    rootView.findViewById<LinearLayout>(
                                            R.id.challenge_Tabs_LL
                                    ).visibility = View.VISIBLE
                                    val challenge_friends_array: JSONArray =
                                            responseJson.getJSONArray("challenge_friends")
                                    val challengefriends_size: Int =
                                            challenge_friends_array.length()
                                    var challengejsonObj: JSONObject
                                    // A new list is created for each response, so rows from an
                                    // earlier visit are never mixed in.
                                    challengeStatisticsModelList = ArrayList()
                                    var challengestatisticsModel: ChallengeStatisticsModel
                                    for (i in 0 until challengefriends_size) {
                                        challengejsonObj =
                                                challenge_friends_array.getJSONObject(i)
                                        challengestatisticsModel =
                                                ChallengeStatisticsModel()
                                        challengestatisticsModel.player_image =
                                                challengejsonObj.getString("player_image")
                                        challengestatisticsModel.player_name =
                                                challengejsonObj.getString("player_name")
                                        challengestatisticsModel.rank =
                                                challengejsonObj.getInt("rank")
                                        challengestatisticsModel._id =
                                                challengejsonObj.getString("_id")
                                        challengestatisticsModel.player_id =
                                                challengejsonObj.getString("player_id")
                                        challengestatisticsModel.win_streak_count =
                                                challengejsonObj.getInt("win_streak_count")
                                        challengestatisticsModel.challenges_won_count =
                                                challengejsonObj.getInt("challenges_won_count")
                                        challengestatisticsModel.__v =
                                                challengejsonObj.getInt("__v")
                                        // This tests whether the serialized object text contains
                                        // the key name. When it is absent, the model keeps the
                                        // default value of its challenges_lost_count field.
                                        if (challengejsonObj.toString()
                                                        .contains("challenges_lost_count")
                                        ) {
                                            challengestatisticsModel.challenges_lost_count =
                                                    challengejsonObj.getInt("challenges_lost_count")
                                        }
                                        challengeStatisticsModelList.add(challengestatisticsModel)
                                    }
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).setHasFixedSize(true)
                                    // The layout manager and adapter are recreated and attached on
                                    // every successful response, after the full list has been
                                    // parsed.
                                    staggeredGridLayoutManager = StaggeredGridLayoutManager(
                                            1,
                                            StaggeredGridLayoutManager.VERTICAL
                                    )
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).setLayoutManager(staggeredGridLayoutManager)
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).itemAnimator = DefaultItemAnimator()
                                    challengesAdapter = LeaderBoardChallengeAdapter(
                                            challengeStatisticsModelList,
                                            activity!!
                                    )
                                    rootView.findViewById<RecyclerView>(
                                            R.id.leader_board_challenge_recycleview
                                    ).adapter = challengesAdapter
                                    challengesAdapter!!.notifyDataSetChanged()
                                    //Set Login player data
                                    val loginPlayerObj: JSONObject =
                                            responseJson.getJSONObject("login_player_data")
                                    rootView.findViewById<TextView>(R.id.challenge_PlayerName_TextView).text =
                                            loginPlayerObj.getString("player_name")
                                    // The rank is shown only when the won count is not the string
                                    // "0". For example, a won count of "0" with rank 12 shows
                                    // not_available, while a won count of "3" with rank 12 shows
                                    // 12.
                                    if (loginPlayerObj.getString("challenges_won_count")
                                                    .toString() != "0"
                                    ) {
                                        rootView.findViewById<TextView>(R.id.challenge_IconRank_TextView).text =
                                                loginPlayerObj.getString("rank")
                                    } else {
                                        rootView.findViewById<TextView>(R.id.challenge_IconRank_TextView).text =
                                                activity!!.resources.getString(R.string.not_available)
                                    }
                                    rootView.findViewById<TextView>(R.id.challenge_ChallengesCount_TextView).text =
                                            loginPlayerObj.getString("challenges_won_count")
                                    // The lost count is written only when its key appears in the
                                    // serialized object. Otherwise the label keeps whatever text
                                    // it already had.
                                    if (loginPlayerObj.toString()
                                                    .contains("challenges_lost_count")) {
                                        rootView.findViewById<TextView>(R.id.challenge_Challenges_lost_Count_TextView).text =
                                                loginPlayerObj.getString("challenges_lost_count")
                                    }
                                    rootView.findViewById<TextView>(R.id.challenge_WinCount_TextView).text =
                                            loginPlayerObj.getString("win_streak_count")
                                    // Glide loads the avatar only for a non-empty URL.
                                    // DiskCacheStrategy.RESULT stores the final transformed image
                                    // on disk.
                                    if (loginPlayerObj.getString("player_image")
                                                    .toString() != ""
                                    ) {
                                        Glide.with(activity)
                                                .load(loginPlayerObj.getString("player_image"))
                                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                                .into(rootView.findViewById<CircleImageView>(R.id.challenge_Icon_IMG))
                                    }
                                } else {
                                    // Failure status: shows the no-data layout with the message
                                    // that ErrorCodes maps from err_code, and hides the list,
                                    // detail card and tabs row.
                                    rootView.findViewById<LinearLayout>(R.id.challenge_NoDataFound_LinearLayout).visibility =
                                            View.VISIBLE
                                    val errCode =
                                            responseJson.get("err_code").toString()
                                    rootView.findViewById<TextView>(R.id.challenge_nodata_error_textview).text =
                                            ErrorCodes.getMessageFromCode(
                                                    activity!!,
                                                    errCode
                                            )
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_challenge_recycleview).visibility =
                                            View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_DetailView_LL).visibility =
                                            View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.challenge_Tabs_LL).visibility =
                                            View.GONE
                                }
                            }
                        } catch (exception: Exception) {
                            // Parse errors are printed, and the views stay in whatever state they
                            // reached before the exception.
                            println("LeaderBoardChallengesException===$exception")
                        }
                    } else {
                        if (mProgressDialog != null) {
                            if (mProgressDialog!!.isShowing)
                                mProgressDialog!!.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            // Without a connection, only a toast is shown. No dialog is opened and no view is
            // changed.
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts topic_id and the auth token to the given path. The category tap and the toggle choose
     * between the normal and the friends path.
     */
    private fun getLevelBasedDetails(topic_id: Int, path: String) {
        if (Utils.isNetworkConnected(activity!!)) {
            val postDataParams = JSONObject()
            postDataParams.put("topic_id", topic_id)
            postDataParams.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            val message = activity!!.getString(R.string.Loading_please_wait)
            mProgressDialog = Utils.showProgressDialog(activity!!, message)
            try {
                // The post callback receives the response. Only a JSONObject is parsed; anything
                // else produces the no-response toast.
                apiController.post(path, postDataParams){
                    if (it is JSONObject) {
                        if (mProgressDialog != null) {
                            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                            }
                        }
                        val jsonObject = JSONObject(it.toString())
                        Log.d("Get_OwnPace ", "Get_OwnPace Response: " + it)
                        try {
                            if (!it.equals("")) {
                                // Success switches the level container from the category list to
                                // the ranking list and shows the back arrow and the player card.
                                if (jsonObject.get("status").equals("success")) {
                                    Log.d("Get_OwnPaceLevelbased ", "Get_OwnPace Response: " + it)
                                    val noDataLayout: LinearLayout = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                    noDataLayout.setVisibility(View.GONE)
                                    val level_ChooseCategory: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory)
                                    level_ChooseCategory.setVisibility(View.GONE)
                                    val level_ChooseCategory_Details: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory_Details)
                                    level_ChooseCategory_Details.setVisibility(View.VISIBLE)
                                    val level_BackArrow_Root: LinearLayout = rootView.findViewById(R.id.level_BackArrow_Root_LL)
                                    level_BackArrow_Root.setVisibility(View.VISIBLE)
                                    val level_DetailView: LinearLayout = rootView.findViewById(R.id.level_DetailView_LL)
                                    level_DetailView.setVisibility(View.VISIBLE)
                                    val result_player_details = jsonObject.getJSONArray("playersData")
                                    // The adapter, layout manager and fixed-size flag are set
                                    // inside the loop, once per player. For example, three players
                                    // produce three adapters in turn, and the last one holds all
                                    // three rows.
                                    if (result_player_details.length() > 0) {
                                        val count_details = result_player_details.length()
                                        leadersListDetail = ArrayList<LeaderboardDetail>()
                                        for (i in 0..count_details - 1) {
                                            val playerJson = result_player_details.getJSONObject(i)
                                            val playerDetail = LeaderboardDetail()
                                            playerDetail.player_name = playerJson.getString("player_name")
                                            playerDetail.player_image = playerJson.getString("player_image")
                                            playerDetail.rank = playerJson.getInt("rank")
                                            playerDetail._id = playerJson.getString("_id")
                                            playerDetail.player_id = playerJson.getString("player_id")
                                            playerDetail.topic_id = playerJson.getString("topic_id")
                                            playerDetail.completed_quizzes = playerJson.getInt("completed_quizzes")
                                            playerDetail.correct_answers = playerJson.getInt("correct_answers")
                                            playerDetail.__v = playerJson.getInt("__v")

                                            // Adding player to list
                                            leadersListDetail.add(playerDetail)

                                            rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details).setHasFixedSize(true)
                                            staggeredGridLayoutManager = StaggeredGridLayoutManager(/*columns*/1, /*orientation*/StaggeredGridLayoutManager.VERTICAL)
                                            rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details).setLayoutManager(staggeredGridLayoutManager)
                                            // "Normal" is the mode string passed to
                                            // OwnPaceDetailAdapter here, whereas the own-pace
                                            // details pass "Free_Play_Detsil".
                                            ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!, "Normal")
                                            rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory_Details).setAdapter(ownPaceDetailAdapter)
                                            ownPaceDetailAdapter!!.notifyDataSetChanged()
                                        }
                                    }else{
                                        // No players: shows the message mapped from err_code in
                                        // place of the ranking. The tappable no-data text is
                                        // hidden here, so it cannot open LevelFragment from this
                                        // view.
                                        val error_code = jsonObject.get("err_code").toString()
                                        val recycler_level_leader_board: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory)
                                        recycler_level_leader_board.setVisibility(View.GONE)
                                        val level_ChooseCategory_Details: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory_Details)
                                        level_ChooseCategory_Details.setVisibility(View.GONE)
                                        val noDataLayout: LinearLayout = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                        noDataLayout.setVisibility(View.VISIBLE)
                                        val nofoundText: TextView = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_TextView)
                                        nofoundText.setVisibility(View.GONE)
                                        val nofound_Error_Text: TextView = rootView.findViewById(R.id.LevelBasedDetails_nodata_error_textview)
                                        nofound_Error_Text.setText(ErrorCodes.getMessageFromCode(activity!!, error_code))
                                    }

                                    // The logged-in player's name, completed quizzes, correct
                                    // answers and rank are filled after either branch of the
                                    // player count. For this to happen, loginPlayerData must be
                                    // present in the success response.
                                    val result_LoginPlayerData = jsonObject.getJSONObject("loginPlayerData")
                                    val levelBasedDetails_PlayerName_TextView: TextView = rootView.findViewById(R.id.levelBasedDetails_PlayerName_TextView)
                                    levelBasedDetails_PlayerName_TextView.setText(result_LoginPlayerData.getString("player_name"))
                                    val levelBasedDetails_ChallengeCount_TextView: TextView = rootView.findViewById(R.id.levelBasedDetails_ChallengeCount_TextView)
                                    levelBasedDetails_ChallengeCount_TextView.setText(result_LoginPlayerData.getString("completed_quizzes"))
                                    val levelBasedDetails_WinCount_TextView: TextView = rootView.findViewById(R.id.levelBasedDetails_WinCount_TextView)
                                    levelBasedDetails_WinCount_TextView.setText(result_LoginPlayerData.getString("correct_answers"))
                                    val levelBasedDetails_IconRank_TextView: TextView = rootView.findViewById(R.id.levelBasedDetails_IconRank_TextView)
                                    levelBasedDetails_IconRank_TextView.setText(result_LoginPlayerData.getString("rank"))
                                    if (!result_LoginPlayerData.getString("player_image").toString().equals("")) {
                                        Glide.with(activity)
                                            .load(result_LoginPlayerData.getString("player_image"))
                                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                            .into(rootView.findViewById<CircleImageView>(R.id.levelBasedDetails_Icon_IMG))
                                    }
                                } else {
                                    // Failure status: hides both level lists, shows only the error
                                    // message from err_code and leaves the tappable no-data text
                                    // hidden.
                                    val error_code = jsonObject.get("err_code").toString()
                                    val recycler_level_leader_board: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory)
                                    recycler_level_leader_board.setVisibility(View.GONE)
                                    val level_ChooseCategory_Details: RecyclerView = rootView.findViewById(R.id.level_ChooseCategory_Details)
                                    level_ChooseCategory_Details.setVisibility(View.GONE)
                                    val noDataLayout: LinearLayout = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                    noDataLayout.setVisibility(View.VISIBLE)
                                    val nofoundText: TextView = rootView.findViewById(R.id.LevelBasedDetails_NoDataFound_TextView)
                                    nofoundText.setVisibility(View.GONE)
                                    val nofound_Error_Text: TextView = rootView.findViewById(R.id.LevelBasedDetails_nodata_error_textview)
                                    nofound_Error_Text.setText(ErrorCodes.getMessageFromCode(activity!!, error_code))
                                }
                            }
                        }catch (e: Exception) {
                            println("LevelBasedDetail_Catch_Error===>" + e)
                        }
                    } else {
                        // Non-JSONObject responses produce a toast. This branch does not dismiss
                        // the dialog.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            }catch (e: Exception){

            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    // Loads the played level categories from the server and fills the leaderboard views with them.
    private fun getLevelCategories() {
        // The cached values are turned into text by concatenating them onto an empty string, which
        // gives the same result as toString.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard)
            .setText("" + Utils.readNougats(activity!!))
        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv)
            .setText("" + Utils.readTScore(activity!!))

        // The category list is made visible before the request, so an earlier list stays on screen
        // while the new one loads.
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory)
        recyclerView.visibility = View.VISIBLE

        if (Utils.isNetworkConnected(activity!!)) {
            // Unlike the other loaders, this URL ends with the stored credentials rather than the
            // auth token.
            val url = Config.getPlayedCategories + "/" + Utils.readCredentials(activity!!)
            Log.w("getLevelCategories", "Path" + Config.getPlayedCategories)

            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                apiController.get_request(url) { response ->

                    if (response is JSONObject) {
                        val jsonResponse = JSONObject(response.toString())
                        // hide progress dialog if it's shown
                        if (null != mProgressDialog && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }

                        Log.d("Get_categories ", "Get_categories Response: " + response)

                        try {
                            if (response.toString() != "") {
                                // org.json's get throws JSONException when "status" is missing.
                                // The catch below then only dismisses the dialog.
                                val status = jsonResponse.get("status")

                                if (status.equals("success")) {
                                    Log.d("Get_categories ", "Get_categories Response: " + response.toString())

                                    // Hide no data layout
                                    rootView
                                        .findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                        .visibility = View.GONE

                                    rootView
                                        .findViewById<RecyclerView>(R.id.level_ChooseCategory)
                                        .visibility = View.VISIBLE

                                    rootView
                                        .findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                        .visibility = View.GONE

                                    // Each entry of the data array becomes one Level row. The list
                                    // is rebuilt from scratch, so the positions used by the
                                    // category tap match the new adapter.
                                    val dataArray = jsonResponse.getJSONArray("data")

                                    val categoryCount = dataArray.length()
                                    gridModelArrayList = ArrayList<Level>()
                                    for (i in 0..categoryCount - 1) {
                                        val categoryJson = dataArray.getJSONObject(i)
                                        val category = Level()

                                        category.category_icon = categoryJson.getString("category_icon")
                                        category.name = categoryJson.getString("name")
                                        // level_number is stored as user_level, and the category
                                        // tap opens a ranking only when this value is above 0.
                                        category.user_level = categoryJson.getInt("level_number")
                                        category.category_id = categoryJson.getInt("category_id")
                                        category.category_color = categoryJson.getString("category_color")

                                        gridModelArrayList!!.add(category)
                                    }

                                    rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory).setHasFixedSize(true)
                                    llm = LinearLayoutManager(activity)
                                    rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory).layoutManager = llm
                                    rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory).itemAnimator = DefaultItemAnimator()
                                    // The adapter receives this fragment together with the rebuilt
                                    // list. It is then attached to the category RecyclerView and
                                    // refreshed.
                                    adapter = LeaderBoardLevelBasedAdapter(this, gridModelArrayList!!)
                                    rootView.findViewById<RecyclerView>(R.id.level_ChooseCategory).adapter = adapter
                                    adapter!!.notifyDataSetChanged()

                                } else {
                                    // Show no data layout
                                    rootView
                                        .findViewById<LinearLayout>(R.id.LevelBasedDetails_NoDataFound_LinearLayout)
                                        .visibility =
                                            View.VISIBLE

                                    // Get Error Code
                                    val errCode = jsonResponse.get("err_code").toString()
                                    // Here the no-data text stays visible, so tapping it opens
                                    // LevelFragment through onClick. The ranking loader hides that
                                    // text instead.
                                    rootView
                                        .findViewById<TextView>(R.id.LevelBasedDetails_NoDataFound_TextView)
                                        .visibility = View.VISIBLE
                                    rootView
                                        .findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview)
                                        .visibility = View.VISIBLE
                                    rootView
                                        .findViewById<TextView>(R.id.LevelBasedDetails_nodata_error_textview)
                                        .text = ErrorCodes.getMessageFromCode(activity!!, errCode)

                                    rootView
                                        .findViewById<RecyclerView>(R.id.level_ChooseCategory)
                                        .visibility = View.GONE

                                    rootView
                                        .findViewById<RecyclerView>(R.id.level_ChooseCategory_Details)
                                        .visibility = View.GONE

                                    // Also hides the back arrow and the detail card, so a failed
                                    // reload after closing a ranking leaves only the error layout.
                                    rootView
                                        .findViewById<LinearLayout>(R.id.level_BackArrow_Root_LL)
                                        .visibility = View.GONE
                                    rootView
                                        .findViewById<LinearLayout>(R.id.level_DetailView_LL)
                                        .visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {

                            // hide progress dialog if it's shown
                            if (null != mProgressDialog && mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                            }
                        }

                    } else {
                        if (null != mProgressDialog && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                    }
                }

            } catch (e: Exception) {

                // Only exceptions thrown while the request is being started land here. Errors
                // inside the callback are handled by the inner catch.
                Log.e("getLevelCategories", "Exception" + e)
            }
        } else {
            Toast.makeText(
                activity,
                activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                Toast.LENGTH_SHORT
            ).show()

            // No request is made in this case, but a dialog left over from an earlier loader is
            // closed if it is still showing.
            if (null != mProgressDialog && mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    /*
     * Fills the score labels, then loads the own-pace list or shows the
     * empty-state views; shows a message when there is no connection.
     */
    private fun getOwnPace() {
        // The header labels are filled from the cached preference values before the request, so
        // they show something even when the network call fails.
        rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard)!!.text=Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv)!!.text=Utils.readTScore(activity!!).toString()
        if (Utils.isNetworkConnected(activity!!)) {
            // The auth token is appended as the last path segment of the GET URL.
            val string_url = Config.getOwnPace+"/"+Utils.read_auth_token(activity!!)
            mProgressDialog=Utils.showProgressDialog(activity!!,activity!!.getString(R.string.Loading_please_wait))
            try {
                apiController.get_request(string_url) { response ->
                    if (response is JSONObject) {
                        if (mProgressDialog!=null) {
                            if (mProgressDialog!!.isShowing) {
                                mProgressDialog!!.dismiss()
                            }
                        }
                        val json = JSONObject(response.toString())
                        Log.d("Get_OwnPace ", "Get_OwnPace Response: $response")
                        try {
                            if (!response.equals("")) {
                                // org.json's get throws JSONException for a missing "status" key.
                                // The catch below logs it, and the views keep their previous
                                // state.
                                if (json.get("status").equals("success")) {
                                    Log.d("Get_OwnPace ", "Get_OwnPace Response: $response")
                                    val data = json.getJSONArray("data")
                                    val length = data.length()
                                    // The list is cleared before the length check, so an empty
                                    // data array also empties the list that row taps read.
                                    leadersList = ArrayList()
                                    if (length > 0) {
                                        // With rows present, the topic list replaces the ranking
                                        // list, the tabs row appears and the tappable no-data text
                                        // is hidden.
                                        rootView.findViewById<TextView>(R.id.ownPaceDetails_NoDataFound_TextView)!!.visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL)!!.visibility = View.VISIBLE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview)!!.visibility = View.GONE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.visibility = View.VISIBLE
                                        // Each data entry becomes one Leaderboard row holding
                                        // category_id, level_number, correct_answers and
                                        // topic_name. The row click reads category_id and
                                        // topic_name again later.
                                        for (i in 0 until length) {
                                            val jsonObjects = data.getJSONObject(i)
                                            val leadersListDataset = Leaderboard()
                                            leadersListDataset.category_id = jsonObjects.getInt("category_id")
                                            leadersListDataset.level_number = jsonObjects.getInt("level_number")
                                            leadersListDataset.correct_answers = jsonObjects.getInt("correct_answers")
                                            leadersListDataset.topic_name = jsonObjects.getString("topic_name")
                                            leadersList.add(leadersListDataset)
                                        }
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.setHasFixedSize(true)
                                        // Span count 1 with VERTICAL orientation gives a single
                                        // vertical column.
                                        staggeredGridLayoutManager= StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.setLayoutManager(staggeredGridLayoutManager)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.setItemAnimator(DefaultItemAnimator())
                                        // The adapter is built once, after the loop, over the
                                        // complete list. This differs from the two detail loaders,
                                        // which rebuild theirs for every row.
                                        mAdapter=LeaderboardAdapter(leadersList, activity!!)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.setAdapter(mAdapter)
                                        mAdapter!!.notifyDataSetChanged()
                                    } else {
                                        // An empty array hides both lists and shows the no-data
                                        // layout. Its tappable text can then open OwnPaceFragment.
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.visibility = View.GONE
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview)!!.visibility = View.GONE
                                        rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout)!!.visibility = View.VISIBLE
                                    }
                                } else {
                                    // Failure status: shows the no-data layout and hides both
                                    // lists and the tabs row.
                                    rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout)!!.visibility = View.VISIBLE
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview)!!.visibility = View.GONE
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview)!!.visibility = View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL)!!.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            // Parse errors are logged, and the own-pace views stay as they were
                            // before the exception.
                            Log.e("TAG", "OwnPace_Catch1 " + e.toString())
                        }

                    } else {
                        // A response that is not a JSONObject produces a toast, and the dialog
                        // stays open in this case.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {

            }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    // Requests the own-pace leaderboard of a topic and shows the players and the logged-in player's stats
    private fun gettingOwnPaceDetails(topic_id: Int) {
// Check Internet Connection
        if (Utils.isNetworkConnected(activity!!)) {
            // Posts topic_id and the auth token to the own-pace details URL. Unlike the GET
            // loaders, nothing is appended to the URL path.
            val final_url = Config.getOwnPaceDetailsUrl
// JSON Object Request
            val params = JSONObject()
            params.put("topic_id", topic_id)
            params.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            System.out.println("topic_id@@@" + topic_id + "@@@@@" + "player_id"+Utils.readCredentials(activity!!))
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                // The callback receives the response. The dialog is closed only when that response
                // is a JSONObject.
                apiController.post(final_url,params){ response ->
                    if (response is JSONObject) {
                        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }

                        val jsonResp = JSONObject(response.toString())
                        Log.d("Get_OwnPaceDetails>>>", "Get_OwnPace Response: " + response)
                        try {
                            if (response.equals("")) {
                            }

                            else if (jsonResp.get("status").equals("success")) {

                                // Success replaces the topic list with the ranking list and shows
                                // the back arrow, the detail card and the tabs row.
                                rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.GONE
                                rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility=View.GONE
                                rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility=View.VISIBLE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.VISIBLE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.VISIBLE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.VISIBLE
                                // INVISIBLE hides the label but keeps its space in the layout,
                                // unlike GONE. Its text is also changed to Quizzes, and the back
                                // arrow sets it back.
                                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).visibility = View.INVISIBLE
                                rootView.findViewById<TextView>(R.id.ownPace_QuizzPlayed_TV).text   =    activity!!.resources.getString(R.string.Quizzes)
                                // The fact text and display time are saved before the players are
                                // parsed. The play button later reads them back when it launches a
                                // quiz.
                                val detailJson      =       jsonResp.getJSONObject("fact_info")
                                Utils.saveFactoids_Text(activity!!,detailJson.getString("fact_text"))
                                Utils.saveFactoids_Time(activity!!,detailJson.getInt("display_time"))
                                LeaderBoardOwnPaceDetails                   = jsonResp.getJSONArray("playersData")
                                // Within the loop, the layout manager and the "Free_Play_Detsil"
                                // adapter are recreated for each player. For example, with two
                                // players the second adapter, built over both rows, is the one
                                // left attached.
                                if(LeaderBoardOwnPaceDetails.length()>0){
                                    System.out.println("ArraySizeOwnPace ===>${LeaderBoardOwnPaceDetails.toString()}")
                                    val playerCount = LeaderBoardOwnPaceDetails.length()
                                    leadersListDetail = ArrayList()
                                    for (playerIndex in 0..playerCount - 1) {
                                        val playerJson = LeaderBoardOwnPaceDetails.getJSONObject(playerIndex)
                                        val playerDetail = LeaderboardDetail()
                                        playerDetail.player_image = playerJson.getString("player_image")
                                        playerDetail.player_name = playerJson.getString("player_name")
                                        playerDetail.rank = playerJson.getInt("rank")
                                        playerDetail._id = playerJson.getString("_id")
                                        playerDetail.player_id = playerJson.getString("player_id")
                                        playerDetail.topic_id = playerJson.getString("topic_id")
                                        playerDetail.completed_quizzes = playerJson.getInt("completed_quizzes")
                                        playerDetail.correct_answers = playerJson.getInt("correct_answers")
                                        playerDetail.__v = playerJson.getInt("__v")
                                        leadersListDetail.add(playerDetail)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).setHasFixedSize(true)
                                        // One span in VERTICAL orientation, so this behaves as a
                                        // single-column list.
                                        staggeredGridLayoutManager = StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).layoutManager = staggeredGridLayoutManager
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).itemAnimator = DefaultItemAnimator()
                                        ownPaceDetailAdapter = OwnPaceDetailAdapter(leadersListDetail, activity!!,"Free_Play_Detsil")
                                        rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).adapter = ownPaceDetailAdapter
                                        ownPaceDetailAdapter!!.notifyDataSetChanged()
                                    }
                                }else{
                                    // No players: both lists are hidden and the no-data layout is
                                    // shown, while the detail panels shown above stay visible.
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility=View.GONE
                                    rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility=View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility    =    View.VISIBLE
                                }
                                // The logged-in player's card is filled after either branch of the
                                // player count, using the loginPlayerData object of the same
                                // response.
                                var loginPlayerObj           =       jsonResp.getJSONObject("loginPlayerData")
                                rootView.findViewById<TextView>(R.id.ownPaceDetail_PlayerName_TextView).text             =   loginPlayerObj.getString("player_name")
                                rootView.findViewById<TextView>(R.id.ownPaceDetail_ChallengesCount_TextView).text        =   loginPlayerObj.getString("completed_quizzes")
                                rootView.findViewById<TextView>(R.id.ownPaceDetail_WinCount_TextView).text               =   loginPlayerObj.getString("correct_answers")
                                rootView.findViewById<TextView>(R.id.ownPaceDetail_IconRank_TextView).text               =   loginPlayerObj.getString("rank")
                                // The avatar is loaded only when player_image is not empty.
                                // Otherwise the image view keeps whatever it showed before.
                                if(loginPlayerObj.getString("player_image").toString()!="")
                                    Glide.with(activity).load(loginPlayerObj.getString("player_image")).diskCacheStrategy(DiskCacheStrategy.RESULT).into(rootView.findViewById<CircleImageView>(R.id.ownPaceDetail_Icon_IMG))
                            } else {
                                // Failure status: closes the whole detail view, including the back
                                // arrow and the tabs row, and shows the no-data layout.
                                rootView.findViewById<LinearLayout>(R.id.ownPaceDetails_NoDataFound_LinearLayout).visibility = View.VISIBLE
                                rootView.findViewById<RecyclerView>(R.id.leader_board_recycleview).visibility=View.GONE
                                rootView.findViewById<RecyclerView>(R.id.leader_board_Detail_recycleview).visibility=View.GONE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_BackArrow_Root_LL).visibility = View.GONE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_DetailView_LL).visibility = View.GONE
                                rootView.findViewById<LinearLayout>(R.id.ownPace_Tabs_LL).visibility = View.GONE
                            }
                        } catch (e: Exception) {
                        }

                    } else {
                        // A response that is not a JSONObject produces a toast, and the dialog
                        // stays open.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }

            }
            catch (e: Exception) { }
        } else {
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }

    // Loads the player's nuggets and total score from the server and shows them
    private fun getScoreandNuggets() {
        // The request is made only when stored credentials are not empty. If they are empty, the
        // method does nothing and shows no message.
        if (Utils.readCredentials(activity!!) != "") {
            // The auth token is appended as the last path segment of the
            // Config.registration_step_two URL.
            val url = "" + Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)
            if (Utils.isNetworkConnected(activity!!)) {
                try {
                    apiController.get_request(url) { response ->
                        if (response is JSONObject) {
                            val obj = JSONObject(response.toString())
                            if (!response.equals("")) {
                                if (obj.get("status") == "success") {
                                    // Reading nuggets through toString then toInt accepts both a
                                    // JSON number and a numeric string. The score uses getInt,
                                    // which org.json also coerces from a numeric string.
                                    Utils.saveNougats(activity!!,obj.get("nuggets").toString().toInt())
                                    Utils.saveTScore(activity!!,obj.getInt("total_player_points"))
                                    // The labels show the server values as received, and the same
                                    // values are saved so the loaders' cached reads show them next
                                    // time.
                                    rootView.findViewById<TextView>(R.id.nuggets_textview_leaderboard).text =
                                        obj.get("nuggets").toString()
                                    rootView.findViewById<TextView>(R.id.leaderBoard_totalscore_tv).text =
                                        obj.get("total_player_points").toString()


                                } else
                                    Toast.makeText(
                                        activity!!,
                                        activity!!.getString(R.string.No_response_from_server),
                                        Toast.LENGTH_SHORT
                                    ).show()

                            }
                        }
                    }
                } catch (e: Exception) {

                }

            } else {
                // Without a connection, a toast is shown and the cached labels stay unchanged.
                Toast.makeText(
                    activity!!,
                    activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Declares a callback with one method that takes a Uri.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
