/*
 * Shows the challenges a player has received as RecyclerView rows and lets the player accept or
 * decline pending ones. The adapter inflates one row layout per holder. It hands every holder the
 * same fragment, text-avatar builder, color generator and selection array, so these are shared
 * across all rows. Each bind fills a row from one ReceivedChallengeModel and attaches confirmation
 * dialogs to the accept and decline buttons. Confirming a decline posts to the decline endpoint
 * and then asks the fragment to reload its received challenges. Confirming an accept first stores
 * the quiz setup through Utils, then posts to the accept endpoint, and on success opens
 * PlayquizActivity and finishes the hosting HomePageActivity.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.fragments.ChallengeFragment
import com.garmevik.quizpursuit.models.ReceivedChallengeModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

/**
 * The list is held by reference, so changes made to it elsewhere appear only after the adapter is
 * notified. The fragment supplies context, resources and the progress-dialog slot for every
 * network call the holders make.
 */
class ChallengeReceivedAdapter(var receivedChallengeArrayList: ArrayList<ReceivedChallengeModel>, var challengeFragment: ChallengeFragment) :
        RecyclerView.Adapter<ChallengeReceivedAdapter.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null

    /**
     * Material palette that picks the letter-avatar background from the player's initial, so the
     * same initial always gets the same color.
     */
    private val mColorGenerator = ColorGenerator.MATERIAL
    /**
     * Builds round text drawables, used as avatars for players without an image.
     */
    private val mDrawableBuilder = TextDrawable.builder().round()
    /**
     * One instance is shared by all holders. A position with no entry reads as false, so a row
     * shows the letter avatar unless its position is marked true; a true position shows the quiz
     * tab icon instead.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()

    var fragment: ChallengeFragment? = null

    init {
        // The holders read this nullable copy, not the constructor property, and dereference it
        // with !! throughout.
        fragment = challengeFragment
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeReceivedAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.challenge_received_item_layout, parent, false)
        // Each holder receives the adapter's own builder, generator and selection array, so a
        // change to selectedIds is seen by every row on its next bind.
        return ChallengeReceivedAdapter.ViewHolder(v, fragment, mDrawableBuilder, selectedIds, mColorGenerator)
    }


    override fun onBindViewHolder(holder: ChallengeReceivedAdapter.ViewHolder, position: Int) {

        // Each bind reassigns the row's texts, visibilities and click listeners, because a holder
        // is reused for other positions as the list scrolls.
        holder.bindItems(receivedChallengeArrayList.get(position))
    }

    override fun getItemCount(): Int {
        return receivedChallengeArrayList.size
    }

    /**
     * Wraps one row view and carries everything it needs to bind, confirm and send accept or
     * decline requests, without holding a reference back to the adapter.
     */
    class ViewHolder(itemView: View, var fragment: ChallengeFragment?, var mDrawableBuilder: TextDrawable.IBuilder, var selectedIds: SparseBooleanArray?, var mColorGenerator: ColorGenerator) : RecyclerView.ViewHolder(itemView) {

        /**
         * The layout depends on challenge_status. A "P" row shows the full nugget stake with
         * accept and decline buttons. An "O" or "M" row shows half the stake, a waiting status and
         * no buttons. Any other status leaves those views as the layout or a previous binding left
         * them.
         */
        fun bindItems(note_obj: ReceivedChallengeModel) {
            val Quiz_TypeTextView = itemView.findViewById(R.id.challenge_Received_Adapter_PlayTypeName_TextView) as TextView
            Quiz_TypeTextView.text = note_obj.topic_name

            if (note_obj.challenge_status.equals("P")) {

                val profileNameTextView = itemView.findViewById(R.id.challenge_Received_Adapter_Profile_Name_TextView) as TextView
                // The sentence is joined from resource strings and model fields with single
                // spaces. When the fragment has no context, the for/nugget/on pieces drop out as
                // empty strings, leaving extra spaces.
                profileNameTextView.text = fragment!!.resources.getString(R.string.challange_from) + " " + note_obj.player_name + " " + (fragment!!.context?.resources?.getString(R.string.for_u) ?: "") + " " + note_obj.challenge_nuggets + " " + (fragment!!.context?.resources?.getString(R.string.nugget) ?: "") + " " + (fragment!!.context?.resources?.getString(R.string.on) ?: "") + " " + note_obj.topic_name


                val statusTextView = itemView.findViewById(R.id.challenge_Received_Adapter_ChallengeStatus_TextView) as TextView
                statusTextView.visibility = View.GONE

                val acceptTextView = itemView.findViewById(R.id.challenge_Received_Adapter_Accept_TextView) as TextView
                acceptTextView.visibility = View.VISIBLE


                val declineTextView = itemView.findViewById(R.id.challenge_Received_Adapter_Decline_TextView) as TextView
                declineTextView.visibility = View.VISIBLE
            } else if (note_obj.challenge_status.equals("O") || note_obj.challenge_status.equals("M")) {
                val profileNameTextView = itemView.findViewById(R.id.challenge_Received_Adapter_Profile_Name_TextView) as TextView
                profileNameTextView.text = fragment!!.resources.getString(R.string.challange_from)+" " + note_obj.player_name + " " + (fragment!!.context?.resources?.getString(R.string.for_u) ?: "") + " " + (note_obj.challenge_nuggets / 2) + " " + (fragment!!.context?.resources?.getString(R.string.nugget) ?: "") + " " + (fragment!!.context?.resources?.getString(R.string.on) ?: "") + " " + note_obj.topic_name

                val statusTextView = itemView.findViewById(R.id.challenge_Received_Adapter_ChallengeStatus_TextView) as TextView
                statusTextView.visibility = View.VISIBLE
                statusTextView.text = fragment!!.resources.getString(R.string.challenge_waiting_status)

                val acceptTextView = itemView.findViewById(R.id.challenge_Received_Adapter_Accept_TextView) as TextView
                acceptTextView.visibility = View.GONE

                val declineTextView = itemView.findViewById(R.id.challenge_Received_Adapter_Decline_TextView) as TextView
                declineTextView.visibility = View.GONE
            }

            // The invited-on line is only set for a non-null, non-empty date, and cleared otherwise.
            if(note_obj.player_created_date!=null && note_obj.player_created_date != "") {
                var invitedOnTextView = itemView.findViewById(R.id.challenge_Received_Adapter_InvitedOn_TextView) as TextView
                invitedOnTextView.setText(fragment!!.resources.getString(R.string.Invited_on) + " " + dateconverter(note_obj.player_created_date!!))

            } else {
                (itemView.findViewById(R.id.challenge_Received_Adapter_InvitedOn_TextView) as TextView).text = ""
            }
            // The remaining time is written only when expiry_date_time is non-null. A null value
            // keeps whatever text the recycled view already had.
            if(note_obj.expiry_date_time != null)
            {
                var timeRemainingTextView = itemView.findViewById(R.id.challenge_Received_Adapter_TimeRemaining_TextView) as TextView
                timeRemainingTextView.setText(fragment!!.resources.getString(R.string.time_remaining) + " " + note_obj.expiry_date_time.toString())

            }

            // Kotlin turns a null player_image into the string "null", so a null image also takes
            // this Glide branch. Only an empty string falls back to the letter avatar.
            if (note_obj.player_image.toString() != "") {
                (itemView.findViewById(R.id.challenge_Received_Adapter_ProfileIMG_ImagView) as ImageView).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.challenge_Received_Adapter_ProfileIMG_CircleImageView).visibility = View.VISIBLE
                // Passing the fragment ties the image request to its lifecycle. RESULT caches the
                // final, transformed image on disk rather than the source.
                Glide.with(this.fragment as Fragment)
                        .load(note_obj.player_image)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(itemView.findViewById<CircleImageView>(R.id.challenge_Received_Adapter_ProfileIMG_CircleImageView))
            } else {
                itemView.findViewById<CircleImageView>(R.id.challenge_Received_Adapter_ProfileIMG_CircleImageView).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.challenge_Received_Adapter_ProfileIMG_ImagView).visibility = View.VISIBLE

                // The player's initial; an empty name leaves no letter and no avatar is drawn.
                val firstCharacter = note_obj.player_name.firstOrNull()

                if (firstCharacter == null) {

                } else {
                    var selectedDrawable: Drawable? = null
                    var letterDrawable: TextDrawable? = null
                    // The color is keyed by the character itself, so every player whose name
                    // starts with the same letter shares a color.
                    letterDrawable = mDrawableBuilder.build(firstCharacter.toString(), mColorGenerator.getColor(firstCharacter))
                    if (fragment!!.context != null)
                        // The icon is loaded only when a context exists. Otherwise a selected row
                        // is given a null drawable and shows no image.
                        selectedDrawable = ContextCompat.getDrawable(fragment!!.context!!, R.drawable.quiz_tab_icon)
                    // position here is the holder's own position property, not an argument of
                    // bindItems, so the lookup uses wherever the holder is currently bound.
                    itemView.findViewById<ImageView>(R.id.challenge_Received_Adapter_ProfileIMG_ImagView).setImageDrawable(if (selectedIds!!.get(position)) selectedDrawable else letterDrawable)

                }

            }


            (itemView.findViewById(R.id.challenge_Received_Adapter_Decline_TextView) as TextView).setOnClickListener {
                // The dialog needs a context, so a tap while the fragment is detached does
                // nothing.
                if (fragment!!.context != null) {

                    AlertDialog.Builder(fragment!!.context!!)
                            .setTitle(R.string.alert_title)
                            .setMessage(R.string.challenge_decline_alert_text)
                            .setPositiveButton(R.string.Yes, DialogInterface.OnClickListener { dialog, whichButton ->

                                dialog.dismiss()
                                // The player id comes from the stored credentials. If none are
                                // stored, the dialog closes without sending anything.
                                var Player_Id: String? = fragment!!.context?.let { it1 -> Utils.readCredentials(it1) }
                                if (Player_Id != null) {
                                    decline_Challenge(Player_Id, note_obj._id)
                                }
                            })
                            .setNegativeButton(R.string.No, DialogInterface.OnClickListener { dialog, whichButton -> dialog.dismiss() })
                            .setCancelable(true)
                            .show()
                }
            }

            (itemView.findViewById(R.id.challenge_Received_Adapter_Accept_TextView) as TextView).setOnClickListener {
                if (fragment!!.context != null) {

                    AlertDialog.Builder(fragment!!.context!!)
                            .setTitle(R.string.alert_title)
                            .setMessage(R.string.challenge_play_alert_text)
                            .setPositiveButton(R.string.Yes, DialogInterface.OnClickListener { dialog, whichButton ->

                                dialog.dismiss()
                                // These values are written before the server answers, so they stay
                                // stored even if the accept request fails. The level is reset to
                                // 0, the factoid text, tag and time are cleared, and the total
                                // question count is saved as a string.
                                fragment!!.context?.let { it1 -> Utils.saveQuizid( it1,note_obj.opponent_quiz_id) }
                                fragment!!.context?.let { it1 -> Utils.saveTopic(it1,note_obj.topic_name) }
                                // topic_id is converted with toInt, so a non-numeric value throws
                                // NumberFormatException inside this click handler.
                                fragment!!.context?.let { it1 -> Utils.saveTopicId(it1,note_obj.topic_id.toInt()) }
                                fragment!!.context?.let { it1 -> Utils.savelevel_number(it1,0) }
                                fragment!!.context?.let { it1 -> Utils.saveFactoids_Text(it1,"") }
                                fragment!!.context?.let { it1 -> Utils.saveFactoids_Time(it1,0) }
                                fragment!!.context?.let { it1 -> Utils.saveFactoidTag( it1,"") }
                                fragment!!.context?.let { it1 -> Utils.save_total_number_of_questions_in_quiz(it1,note_obj.total_no_of_questions.toString()) }
                                var Player_Id: String? = fragment!!.context?.let { it1 -> Utils.readCredentials(it1) }

                                if (Player_Id != null) {
                                    // The opponent ids and topic are passed through so they can
                                    // become PlayquizActivity extras once the server confirms.
                                    accept_Challenge(Player_Id, note_obj.opponent_id, note_obj.opponent_quiz_id, note_obj.topic_id, note_obj._id)

                                }
                            })
                            .setNegativeButton(R.string.No, DialogInterface.OnClickListener { dialog, whichButton -> dialog.dismiss() })
                            .setCancelable(true)
                            .show()

                }
            }

        }

        /**
         * Only player_id and challenge_id go in the request body; the opponent, quiz and topic ids
         * are used solely for the launch intent. Nothing is sent unless Utils reports a network
         * connection.
         */
        internal fun accept_Challenge(Player_Id: String?, opponent_id: String?, opponent_quiz_id: String?, topic_id: String?, challenge_id: String?) {
            val jsonObject = JSONObject()
            val volleyClass = VolleyClass()
            val apiController = APIController(volleyClass)
            val url = Config.acceptChallenge_URL
            jsonObject.put("player_id", Player_Id)
            jsonObject.put("challenge_id", challenge_id)

            val isConnected = fragment!!.context?.let { Utils.isNetworkConnected(it) }
            if (isConnected!!) {
                // The dialog is stored on the fragment, not the adapter, so the response callback
                // can find and dismiss it.
                fragment!!.mProgressDialog = fragment!!.context?.let { ctx ->
                    fragment!!.context?.getString(R.string.Loading_please_wait)?.let { it1 -> Utils.showProgressDialog(ctx, it1) }
                }
                try {
                    // The callback dismisses the progress dialog first, then branches on the
                    // "status" field of the reply.
                    apiController.post(url, jsonObject) { jsonObject ->
                        if (fragment!!.mProgressDialog?.isShowing!!) {
                            fragment!!.mProgressDialog!!.dismiss()

                        }
                        // Even a successful reply carries an err_code. Its message, looked up
                        // through ErrorCodes, is shown as a short toast.
                        if (jsonObject!!.get("status").equals("success")) {
                            System.out.println("AcceptChallenge_ReceiveAdapter===>" + jsonObject)

                            val errCode = jsonObject.get("err_code").toString()
                            Toast.makeText(fragment!!.context, fragment!!.context?.let { ErrorCodes.getMessageFromCode(it, errCode) }, Toast.LENGTH_SHORT).show()

                            // Before launching, the flag is cleared, and the game format and
                            // selected category are both saved as "Challenge".
                            fragment!!.context?.let { Utils.saveFlag(it,"") }
                            fragment!!.context?.let { Utils.saveplaygameformat(it,"Challenge") }
                            fragment!!.context?.let { Utils.saveSelectedCategory(it, "Challenge") }

                            var playquiz: Intent? = null
                            // The quiz starts as a "one-to-one-challenge" at level 0, using the
                            // opponent's quiz and the challenge id.
                            playquiz = Intent(fragment!!.context, PlayquizActivity::class.java)
                            playquiz.putExtra("user_id", opponent_id)
                            playquiz.putExtra("quiz_id", opponent_quiz_id)
                            playquiz.putExtra("quiz_type", "one-to-one-challenge")
                            playquiz.putExtra("topic_id", topic_id)
                            playquiz.putExtra("level_number", 0)
                            playquiz.putExtra("challenge_id", challenge_id)

                            System.out.println("AcceptChallenge_ReceiveAdapter_opponent_id===>" + opponent_id)
                            System.out.println("AcceptChallenge_ReceiveAdapter_opponent_quiz_id===>" + opponent_quiz_id)
                            System.out.println("AcceptChallenge_ReceiveAdapter_topic_id===>" + topic_id)
                            System.out.println("AcceptChallenge_ReceiveAdapter_challenge_id===>" + challenge_id)


                            // The quiz activity is started before the host is finished. The cast
                            // requires the fragment's context to be a HomePageActivity.
                            fragment!!.startActivity(playquiz)
                            (fragment!!.context as HomePageActivity).finish()

                        } else {
                            val errCode = jsonObject.get("err_code").toString()
                            // A reply without "success" shows its err_code message as a long toast
                            // and leaves the screen as it is.
                            Toast.makeText(fragment!!.context, fragment!!.context?.let { ErrorCodes.getMessageFromCode(it, errCode) }, Toast.LENGTH_LONG).show()
                        }

                    }
                } catch (e: Exception) {
                }
            } else {
                Toast.makeText(fragment!!.context, fragment!!.context?.getString(R.string.NO_INTERNET_CONNECTION) , Toast.LENGTH_SHORT).show()
            }

        }

        /**
         * The decline request authenticates with the stored auth token plus the challenge id. Like
         * accept, it runs only when Utils reports a connection, and it shows a progress dialog
         * kept on the fragment.
         */
        internal fun decline_Challenge(Player_Id: String?, id_challenge: String?) {
            val jsonObject = JSONObject()
            val volleyClass = VolleyClass()
            val apiController = APIController(volleyClass)
            val url = Config.declineChallenge_URL
            jsonObject.put(Config.AUTH_TOKEN, fragment!!.context?.let { Utils.read_auth_token(it) })
            jsonObject.put("challenge_id", id_challenge)
            val isConnected = fragment!!.context?.let { Utils.isNetworkConnected(it) }
            if (isConnected!!) {
                fragment!!.mProgressDialog = fragment!!.context?.let { ctx ->
                    fragment!!.context?.getString(R.string.Loading_please_wait)?.let { it1 -> Utils.showProgressDialog(ctx, it1) }
                }
                try {
                    apiController.post(url, jsonObject) { jsonObject ->
                        if (fragment!!.mProgressDialog?.isShowing!!) {
                            fragment!!.mProgressDialog!!.dismiss()

                        }
                        if (jsonObject!!.get("status").equals("success")) {
                            println("DeclineChallenge_ReceiveAdapter===>" + jsonObject)
                            val errCode = jsonObject.get("err_code").toString()

                            Toast.makeText(fragment!!.context, fragment!!.context?.let { ErrorCodes.getMessageFromCode(it, errCode) }, Toast.LENGTH_SHORT).show()
                            // After a successful decline, the fragment reloads the received list
                            // so the declined challenge's row is refreshed from the server.
                            fragment!!.receivedChallenges()

                        } else {
                            val errCode = jsonObject.get("err_code").toString()
                            Toast.makeText(fragment!!.context, fragment!!.context?.let { ErrorCodes.getMessageFromCode(it, errCode) }, Toast.LENGTH_SHORT).show()

                        }
                    }


                } catch (e: Exception) {

                }

            } else {
                // Without a connection, the only feedback is a short "no internet" toast, and no
                // progress dialog is shown.
                Toast.makeText(fragment!!.context, fragment!!.context?.getString(R.string.NO_INTERNET_CONNECTION) , Toast.LENGTH_SHORT).show()
            }


        }
        /**
         * Turns an ISO-style timestamp with milliseconds, such as yyyy-MM-dd'T'HH:mm:ss.SSS, into
         * a short form like "MMM dd, yyyy", or "" when it does not parse. Both formats use the
         * default locale and time zone.
         */
        fun dateconverter(cdate:String):String {

            // The pattern requires milliseconds. DateFormat.parse reads only the leading text, so
            // a trailing zone marker such as Z is ignored and the time is read in the default
            // zone.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            var date: Date? = null
            try {
                date = format.parse(cdate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // A parse failure is caught and logged above, leaving date null, so the invited-on
            // line then shows only its label.
            if (date == null) {
                return ""
            }

            // MMM gives the month's short name in the default locale.
            val formatter = SimpleDateFormat("MMM dd, yyyy")
            return formatter.format(date).toString()
        }

    }

}
