/*
 * Shows category rows for choosing a challenge topic and expands the description of one row. The
 * adapter passes the search text, the item, its position, the selected position and the activity
 * into ViewHolder.bindItems. That method sets the texts and visibilities and attaches two click
 * listeners. Tapping a row passes its position to the activity's update_ui. Tapping Next posts a
 * search log entry when the network is up, then starts a new ChooseChallengeActivity and finishes
 * the current one.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.models.Category_obj
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.ChooseChallengeActivity
import com.google.gson.Gson

import java.util.ArrayList

import org.json.JSONObject

/**
 * Lists categories for a challenge; only the row at position is bound with its description
 * expanded, and choosing a row restarts ChooseChallengeActivity with that topic and opponent_Id.
 */
class ChooseChallengeAdapter(
    searchKey: String,
    val noteList: ArrayList<Category_obj>,
    val position: Int,
    var activity: ChooseChallengeActivity,
    var opponent_Id: String?
) : RecyclerView.Adapter<ChooseChallengeAdapter.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null
    /**
     * Holds the search text that is sent as search_string when Next is tapped; it starts empty and
     * init sets it from the constructor argument.
     */
    var searchKey: String = ""

    init {
        this.searchKey = searchKey
    }

    /**
     * Set once from the constructor position and passed to every bind, so only the row whose
     * adapter position equals it shows its description; for example, 2 expands the third row.
     */
    var selectedPos = position
    /**
     * The activity is used in three ways: to report row taps through update_ui, to read the auth
     * token, and to start and finish the screen.
     */
    var context: ChooseChallengeActivity? = activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.choosechallenge_adapter_item, parent, false)
        // Each holder gets opponent_Id so its Next listener can put it into the relaunch intent.
        return ViewHolder(v,opponent_Id)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(
            searchKey,
            noteList[position],
            position,
            selectedPos,
            context
        )
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.setIsRecyclable(false)
    }

    class ViewHolder(itemView: View,var opponent_Id: String?) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(
            searchKey: String,
            note_obj: Category_obj,
            adapterpos: Int,
            selectedPos: Int,
            context: ChooseChallengeActivity?
        ) {
            itemView.findViewById<TextView>(R.id.ChooseChallengeAdapter_category_item).text = note_obj.text
            itemView.findViewById<TextView>(R.id.ChooseChallengeAdapter_category_description).text =
                note_obj.description
            // The row's position is stored as the tag, and the click listener below compares
            // against it.
            itemView.findViewById<LinearLayout>(R.id.ChooseChallengeAdapter_Root_LL).tag = adapterpos
            // Both branches keep the root visible and differ only in whether the description block
            // is shown.
            if (selectedPos == adapterpos) {
                itemView.findViewById<LinearLayout>(R.id.ChooseChallengeAdapter_RootView_LL).visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ChooseChallengeAdapter_desc_layout).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.ChooseChallengeAdapter_RootView_LL).visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.ChooseChallengeAdapter_desc_layout).visibility =
                    View.GONE
            }
            // click on the row shows its description and reports the selection to the activity
            itemView.findViewById<LinearLayout>(R.id.ChooseChallengeAdapter_Root_LL).setOnClickListener { view ->
                if (view!!.tag as Int == adapterpos) {
                    // The tag was set to adapterpos during this bind, so a tap on the row as bound
                    // passes the check and expands it in place.
                    itemView.findViewById<LinearLayout>(R.id.ChooseChallengeAdapter_RootView_LL).visibility =
                        View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ChooseChallengeAdapter_desc_layout).visibility =
                        View.VISIBLE
                    // Passes the tapped position and true to the activity; any change to other
                    // rows is left to the activity.
                    context!!.update_ui(adapterpos, true)
                    // Moves focus to the Next button of the row just expanded.
                    itemView.findViewById<TextView>(R.id.ChooseChallengeAdapter_Next_textview).requestFocus()
                }
            }
            // onclick of next button
            itemView.findViewById<TextView>(R.id.ChooseChallengeAdapter_Next_textview).setOnClickListener {
                // The request carries the auth token, fixed event and cause types, the search text
                // and the whole category serialized by Gson.
                val url: String = Config.addsearchTransaction
                val vc = VolleyClass()
                val controller = APIController(vc)
                val obj = JSONObject()
                obj.put(Config.AUTH_TOKEN, Utils.read_auth_token(context!!))
                obj.put("event_type", "search")
                obj.put("cause_type", "topic")
                obj.put("search_string", searchKey)
                obj.put("item_selected", Gson().toJson(note_obj))

                // Logging runs only when connected, but the navigation below runs either way.
                if (Utils.isNetworkConnected(context)) {
                    // Any exception thrown while the request is set up is swallowed, so a logging
                    // failure never blocks navigation.
                    try {
                        // A null, empty or non-success response only skips the print and has no
                        // other effect.
                        controller.post(url, obj) { response ->
                            if (response != null
                                && !response.equals("")
                                && response["status"].equals("success")
                            ) {
                                println("perform_TransactionLog_sucess@@@$response")
                            }
                        }

                    } catch (e: Exception) {

                    }
                }
                // The new screen gets the category id and the opponent id as extras, and finish
                // then drops this screen so the relaunched one takes its place.
                val intent = Intent(context, ChooseChallengeActivity::class.java)
                intent.putExtra("type", "FromChooseChallengeAdapter_in")
                intent.putExtra("opic_Idd", note_obj.id)
                intent.putExtra("Opponent_Id", opponent_Id)

                context.startActivity(intent)
                context.finish()
            }
        }
    }
}
