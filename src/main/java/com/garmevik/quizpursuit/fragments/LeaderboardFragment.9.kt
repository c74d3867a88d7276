package com.garmevik.quizpursuit.fragments

import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.Utils
import org.json.JSONObject

class LeaderboardFragment : Fragment(), View.OnClickListener {

    companion object {
        fun newInstance(): LeaderboardFragment {
            return LeaderboardFragment()
        }
    }

    private val apiController = APIController(service_class)

    // Loads the player's nuggets and total score from the server and shows them
    private fun getScoreandNuggets() {
        // When the stored credentials read back as an empty string, nothing is requested and no
        // message is shown.
        if (Utils.readCredentials(activity!!) != "") {
            // The auth token is added as the last path segment after the registration step two
            // address.
            val url = "" + Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)
            if (Utils.isNetworkConnected(activity!!)) {
                try {
                    // A response that is not a JSONObject is dropped with no message.
                    apiController.get_request(url) { response ->
                        if (response is JSONObject) {
                            val obj = JSONObject(response.toString())
                            if (!response.equals("")) {
                                // Any status other than "success" shows the no-response message,
                                // and a missing key makes get throw.
                                if (obj.get("status") == "success") {
                                    // Nuggets are read as text and then parsed, so a JSON number
                                    // or a numeric string both work, but text that is not a whole
                                    // number throws.
                                    Utils.saveNougats(activity!!,obj.get("nuggets").toString().toInt())
                                    Utils.saveTScore(activity!!,obj.getInt("total_player_points"))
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
                Toast.makeText(
                    activity!!,
                    activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }
}
