/*
 * Shows a vertical list of categories fetched from the server, above two counters read through
 * Utils and a banner ad. onCreateView builds the view once, wires the taps and starts the banner.
 * onResume then calls getCategories every time the fragment resumes. getCategories checks
 * connectivity, shows a progress dialog and sends a GET through apiController. Its reply callback
 * dismisses the dialog, turns each "data" entry into a Level and installs a new LevelBasedAdapter.
 * rootView and mProgressDialog are the state shared between view setup and that callback, and the
 * lifecycle inflates rootView before onResume runs.
 */
package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.LevelBasedAdapter
import com.garmevik.quizpursuit.models.Level
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import kotlinx.android.synthetic.main.fragment_level.view.*
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class LevelFragment : Fragment() {
    lateinit var rootView: View
    val service_class = VolleyClass()
    /**
     * Wraps the VolleyClass instance above, so each fragment instance has its own pair.
     */
    val apiController = APIController(service_class)
    /**
     * Kept as a field so the reply callback in getCategories can reach and dismiss the dialog it
     * shows.
     */
    var mProgressDialog: ProgressDialog? = null

    /**
     * Replaced with a new list on every successful reply, not appended to, so repeated resumes
     * never duplicate rows.
     */
    private var gridModelArrayList: ArrayList<Level>?= null
    private var adapter: LevelBasedAdapter? = null

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        /**
         * Sets no arguments Bundle, so it is the same as calling the constructor directly.
         */
        fun newInstance(): LevelFragment {
            val fragment = LevelFragment()
            return fragment
        }
    }

    /**
     * Handed to the banner in onCreateView; every callback is empty, so load failures leave the
     * banner visible but empty.
     */
    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onAdClicked(bannerView: BannerView) {

        }

        override fun onAdLoaded(bannerView: BannerView) {

        }

        override fun onAdShown(bannerView: BannerView) {

        }

        override fun onError(bannerView: BannerView, errorCode: String) {

        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment returns the view and the FragmentManager
        // attaches it.
        rootView = inflater!!.inflate(R.layout.fragment_level, container, false)

        rootView.recyclerView_ChooseCategory.setHasFixedSize(true)
        rootView.nuggets_textview_level_quiz.text = Utils.readNougats(activity!!).toString()
        rootView.level_totalscore_tv.text = Utils.readTScore(activity!!).toString()


        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL //set desired orientation, default vertical
        rootView.recyclerView_ChooseCategory.layoutManager = layoutManager
        rootView.recyclerView_ChooseCategory.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()

        // The cast requires the host to be HomePageActivity; any other host throws
        // ClassCastException on tap.
        rootView.Levels_buyNuggets_iv.setOnClickListener{
            (activity as HomePageActivity).openNewChildFragment("BuyNuggets")
        }

        // This and the next listener do the same thing, so both the score text and the icon open a
        // new HistoryFragment on each tap.
        rootView.level_totalscore_tv.setOnClickListener {
            val mHistoryFragment = HistoryFragment()
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager, mHistoryFragment)
        }

        rootView.LBased_Nuggets_IM.setOnClickListener{
            val mHistoryFragment = HistoryFragment()
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager, mHistoryFragment)
        }


        rootView.level_banner.visibility = View.VISIBLE
        // The listener is registered before load is called.
        AdinCube.Banner.setEventListener(rootView.level_banner, eventListener)
        AdinCube.Banner.load(rootView.level_banner)

        return rootView
    }

    override fun onResume() {
        // Runs on every resume, before the list is fetched again.
        Utils.saveFlag(activity!!,"")
        // Called here rather than in onCreateView, so the list refreshes each time the fragment
        // returns to the foreground.
        getCategories()
        super.onResume()
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    private fun getCategories(){
        // When offline, no dialog is shown and no request is sent; only the toast in the else
        // branch appears.
        if(Utils.isNetworkConnected(activity!!)){
            // The URL is Config.getCategories, then "/", then whatever Utils.readCredentials
            // returns.
            val insert_url = Config.getCategories+"/"+Utils.readCredentials(activity!!)
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            try {
                apiController.get_request(insert_url) { response ->
                    // Dismissed before anything is read, so no reply can leave the dialog up.
                    if(mProgressDialog != null) {
                        if(mProgressDialog!!.isShowing) {
                            mProgressDialog!!.dismiss()
                        }
                    }
                    if (response is JSONObject) {
                        // Round-trips through toString into a second JSONObject; jsonResp is the
                        // one read below.
                        val stringResponse = response.toString()
                        val jsonResp = JSONObject(stringResponse)
                        Log.d("Get_categories ", "Get_categories Response: $response")
                        try {
                            // get throws if "status" is missing, and the surrounding catch absorbs
                            // it, leaving any earlier adapter in place.
                            if (!response.equals("") && jsonResp.get("status")
                                    .equals("success")
                            ) {
                                Log.d("Get_categories ", "Get_categories Response: $response")
                                val data:JSONArray = jsonResp.getJSONArray("data")
                                val dataSize:Int = data.length()
                                gridModelArrayList = ArrayList()
                                // For dataSize 3 this visits 0, 1 and 2; for an empty array, 0..-1
                                // is empty, so an empty adapter is installed.
                                for (dataIte in 0..(dataSize-1)){
                                    val getCatDetails = data.getJSONObject(dataIte)
                                    val mLevel = Level()
                                    // Every key is required: a missing key throws, the catch
                                    // swallows it and the partly built list is never shown.
                                    mLevel.category_icon = getCatDetails.getString("category_icon")
                                    mLevel.name = getCatDetails.getString("name")
                                    // The server key "level_number" is stored as user_level.
                                    mLevel.user_level = getCatDetails.getInt("level_number")
                                    mLevel.category_id = getCatDetails.getInt("category_id")
                                    mLevel.category_color = getCatDetails.getString("category_color")
                                    mLevel.fact_text = getCatDetails.getString("fact_text")
                                    mLevel.display_time = getCatDetails.getInt("display_time")

                                    gridModelArrayList!!.add(mLevel)
                                }

                                // The adapter gets the fragment itself plus the list, and replaces
                                // any previous adapter.
                                adapter = LevelBasedAdapter(this@LevelFragment, gridModelArrayList!!)
                                rootView.recyclerView_ChooseCategory.adapter = adapter
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        // Reached whenever the reply is not a JSONObject.
                        Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
                    }
                }

            }catch (e:Exception){
            }

        }else{
            Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
    }
}
