package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.adapters.LeaderBoardChallengeAdapter
import com.garmevik.quizpursuit.adapters.LeaderboardAdapter
import com.garmevik.quizpursuit.adapters.OwnPaceDetailAdapter
import com.garmevik.quizpursuit.models.ChallengeStatisticsModel
import com.garmevik.quizpursuit.models.Leaderboard
import com.garmevik.quizpursuit.models.LeaderboardDetail
import com.garmevik.quizpursuit.models.Level
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.utils.VolleyInterface
import com.garmevik.quizpursuit.views.adapters.LeaderBoardLevelBasedAdapter
import java.util.ArrayList
import org.json.JSONArray

class LeaderboardFragment : Fragment(), View.OnClickListener {

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Takes no arguments; the fragment gets no Bundle here.
         */
        fun newInstance(): LeaderboardFragment {
            return LeaderboardFragment()
        }
    }

    var topic_id: Int = 0
    var gridModelArrayList: ArrayList<Level>? = null

    /**
     * Reading this or any banner view before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * These lists start empty, never null, so adapters can be given them right away.
     */
    private var leadersList = ArrayList<Leaderboard>()
    private var leadersListDetail = ArrayList<LeaderboardDetail>()
    private var challengeStatisticsModelList = ArrayList<ChallengeStatisticsModel>()

    /**
     * Starts as an empty array rather than null, so it can be read before any data is stored.
     */
    var LeadeBoardOwnPaceDetails: JSONArray = JSONArray()


    private var llm: LinearLayoutManager? = null
    private var gaggeredGridLayoutManager: StaggeredGridLayoutManager? = null
    private var mAdapter: LeaderboardAdapter? = null
    var adapter: LeaderBoardLevelBasedAdapter? = null
    private var challengesAdapter: LeaderBoardChallengeAdapter? = null
    private var ownPaceDetailAdapter: OwnPaceDetailAdapter? = null

    var mProgressDialog: ProgressDialog? = null

    var topic_idD: Int? = null


    val service_class = VolleyClass()
    /**
     * Built from service_class, so it must stay declared after it; property initializers run in
     * declaration order.
     */
    val apiController = APIController(service_class as VolleyInterface)

    var topicName: String = ""

    private val eventListener = LeaderboardFragmentEventListener()

    lateinit var bannerView: BannerView
    lateinit var bannerView2: BannerView
    lateinit var bannerView3: BannerView

}
