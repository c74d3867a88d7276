/*
 * Renders the list of challenges the player has sent as RecyclerView rows, and handles the two row
 * actions, withdrawing a challenge and starting its quiz. The adapter passes one shared set of
 * helpers to every ViewHolder: the ChallengeFragment, the letter-avatar builder, the colour
 * generator and the selection array. bindItems picks the label, nugget amount and visible buttons
 * from the challenge status. Each button opens a confirmation dialog, and confirming it posts a
 * request through APIController. Progress-dialog state lives on the fragment, and the callbacks go
 * back to the fragment to refresh the list or to start PlayquizActivity.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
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
import com.garmevik.quizpursuit.models.SentChallengeModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The backing list is read by position on every bind, so its order and size must match what the
 * RecyclerView was last told about.
 */
class ChallengeSentAdapter(
    var sentChallengeArrayList: ArrayList<SentChallengeModel>,
    var challengeFragment: ChallengeFragment
) :
    RecyclerView.Adapter<ChallengeSentAdapter.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null
    var fragment: ChallengeFragment? = null
    /**
     * getColor picks from the material palette by the key's hash, so the same initial always gets
     * the same colour across rows and rebinds.
     */
    private val mColorGenerator = ColorGenerator.MATERIAL
    /**
     * A round builder, so every initial is drawn as a coloured circle that matches the circular
     * photo view it stands in for.
     */
    private val mDrawableBuilder: TextDrawable.IBuilder = TextDrawable.builder().round()

    /**
     * This single instance is handed to every ViewHolder, so marking a position true here changes
     * that row's avatar the next time it is bound; keys that are absent read as false.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()

    /**
     * fragment always refers to the same ChallengeFragment as challengeFragment.
     */
    init{
        this.fragment = challengeFragment;
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.challenge_sent_item_layout, parent, false)
        // Each holder gets references to the adapter's shared fragment, builder, colour generator
        // and selection array, not copies, so all rows see the same selection state.
        return ViewHolder(v, fragment, mDrawableBuilder, selectedIds, mColorGenerator)
    }

    /**
     * Binding re-runs every view lookup and reattaches both click listeners, so a recycled holder
     * always acts on the challenge it was last bound to.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(sentChallengeArrayList[position])
    }

    override fun getItemCount(): Int {
        return sentChallengeArrayList.size
    }

    /**
     * Holds no per-row state of its own; every value it shows comes from the model passed to
     * bindItems, and every action goes through the shared fragment.
     */
    class ViewHolder(
        itemView: View, var fragment: ChallengeFragment?,
        var mDrawableBuilder: TextDrawable.IBuilder
        ,var selectedIds: SparseBooleanArray?
        ,var mColorGenerator: ColorGenerator
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Sets the four status-dependent views first, then the date, the time remaining, the
         * avatar and the two button listeners. A status other than P, A, O or Y sets neither the
         * name label nor any button visibility, so the row keeps whatever the recycled view last
         * showed there.
         */
        fun bindItems(note_obj: SentChallengeModel) {
            val playTypeNameTxtviw = itemView.findViewById(R.id.challenge_Sent_Adapter_PlayTypeName_TextView) as TextView
            playTypeNameTxtviw.text = note_obj.topic_name

            // Status P shows only the Decline button, and the label quotes the full nugget stake.
            if (note_obj.challenge_status.equals("P")){
                 val profileNameTxtviw = itemView.findViewById(R.id.challenge_Sent_Adapter_Profile_Name_TextView) as TextView
                // fragment.resources throws if the fragment is not attached, while the later
                // context-based lookups fall back to an empty string, so a detached fragment fails
                // on the first piece of the label.
                profileNameTxtviw.text =fragment!!.resources.getString(R.string.challange_to)+" "+note_obj.player_name+" "+ (fragment!!.context?.resources?.getString(R.string.for_u) ?: "")+" "+note_obj.challenge_nuggets+" "+(fragment!!.context?.resources?.getString(R.string.nugget) ?: "")+" "+ (fragment!!.context?.resources?.getString(R.string.on) ?: "")+" "+note_obj.topic_name
                itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Pending_TextView).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_PlayQuiz_TextView).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Decline_TextView).visibility = View.VISIBLE
            }else
                if (note_obj.challenge_status.equals("A")){
                    val profileNameTxtviw = itemView.findViewById(R.id.challenge_Sent_Adapter_Profile_Name_TextView) as TextView
                    profileNameTxtviw.text =fragment!!.resources.getString(R.string.challange_to)+" "+note_obj.player_name+" "+ (fragment!!.context?.resources?.getString(R.string.for_u) ?: "")+" "+(note_obj.challenge_nuggets / 2)+" "+(fragment!!.context?.resources?.getString(R.string.nugget) ?: "")+" "+ (fragment!!.context?.resources?.getString(R.string.on) ?: "")+" "+note_obj.topic_name
                    itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Pending_TextView).visibility = View.GONE
                    // The underline is added to the Pending view even though that view is hidden
                    // in this branch, so it shows underlined if a later bind makes it visible.
                    itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Pending_TextView).paintFlags = itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Pending_TextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_PlayQuiz_TextView).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Decline_TextView).visibility = View.GONE
                }else
                    if (note_obj.challenge_status.equals("O")){
                        val profileNameTxtviw = itemView.findViewById(R.id.challenge_Sent_Adapter_Profile_Name_TextView) as TextView
                        profileNameTxtviw.text =fragment!!.resources.getString(R.string.challange_to)+" "+note_obj.player_name+" "+ (fragment!!.context?.resources?.getString(R.string.for_u) ?: "")+" "+(note_obj.challenge_nuggets / 2)+" "+(fragment!!.context?.resources?.getString(R.string.nugget) ?: "")+" "+ (fragment!!.context?.resources?.getString(R.string.on) ?: "")+" "+note_obj.topic_name
                        itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_PlayQuiz_TextView).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Decline_TextView).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Pending_TextView).visibility = View.GONE
                    }else
                        if (note_obj.challenge_status.equals("Y")){
                            val profileNameTxtviw = itemView.findViewById(R.id.challenge_Sent_Adapter_Profile_Name_TextView) as TextView
                            profileNameTxtviw.text =fragment!!.resources.getString(R.string.challange_to)+" "+note_obj.player_name+" "+ (fragment!!.context?.resources?.getString(R.string.for_u) ?: "")+" "+note_obj.challenge_nuggets+" "+(fragment!!.context?.resources?.getString(R.string.nugget) ?: "")+" "+ (fragment!!.context?.resources?.getString(R.string.on) ?: "")+" "+note_obj.topic_name
                            itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Pending_TextView).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_PlayQuiz_TextView).visibility = View.GONE
                            itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Decline_TextView).visibility = View.GONE
                            itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Pending_TextView).text = fragment!!.resources.getString(R.string.challenge_waiting_status)
                        }


            // The sent-on line is written only for a non-empty date, and a date that does not
            // parse shows the prefix followed by nothing.
            if (note_obj.player_created_date != null && note_obj.player_created_date != "") {
                val sentOnTxtviw = itemView.findViewById(R.id.challenge_Sent_Adapter_InvitedOn_TextView) as TextView
                sentOnTxtviw.text = fragment!!.resources.getString(R.string.Sent_on)+" "+dateconverter(note_obj.player_created_date!!)
            }

            // Whatever the model holds is shown as text after the prefix; it is not converted or
            // counted down here.
            if (note_obj.expiry_date_time != null) {
                val timeRemainingTxtv = itemView.findViewById(R.id.challenge_Sent_Adapter_TimeRemaining_TextView) as TextView
                timeRemainingTxtv.text =fragment!!.resources.getString(R.string.time_remaining)+" "+note_obj.expiry_date_time.toString()
            }

            // A non-empty image string switches from the letter avatar to the circular photo view,
            // so only one of the two is ever visible after a bind.
            if (note_obj.player_image.toString() != "") {
                itemView.findViewById<ImageView>(R.id.challenge_Sent_Adapter_ProfileIMG_ImagView).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.challenge_Sent_Adapter_ProfileIMG_CircleImageView).visibility = View.VISIBLE
                // Glide is tied to the fragment's lifecycle, so the load is dropped when the
                // fragment stops, and the RESULT strategy caches the transformed image on disk.
                Glide.with(fragment as Fragment).load(note_obj.player_image).diskCacheStrategy(DiskCacheStrategy.RESULT).into(itemView.findViewById<CircleImageView>(R.id.challenge_Sent_Adapter_ProfileIMG_CircleImageView))
            } else {
                itemView.findViewById<CircleImageView>(R.id.challenge_Sent_Adapter_ProfileIMG_CircleImageView).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.challenge_Sent_Adapter_ProfileIMG_ImagView).visibility = View.VISIBLE
                // The player's initial; an empty name leaves no letter and no avatar is drawn.
                val letter = note_obj.player_name.firstOrNull()
                if (letter != null) {
                    // The letter itself is the colour key, so two players whose names start with
                    // the same letter share a colour.
                    val color = mColorGenerator.getColor(letter)
                    val drawable = mDrawableBuilder.build(letter.toString(), color)
                    val mContext = fragment!!.context
                    // The tab icon is loaded only when the fragment has a context; without one, a
                    // selected row gets a null drawable and shows no image.
                    val selectedDrawable = if (mContext != null) ContextCompat.getDrawable(mContext, R.drawable.quiz_tab_icon) else null
                    // Selected rows show the tab icon instead of the letter avatar
                    itemView.findViewById<ImageView>(R.id.challenge_Sent_Adapter_ProfileIMG_ImagView).setImageDrawable(if (selectedIds!!.get(position)) selectedDrawable else drawable)
                }
            }

            // Decline asks for confirmation first, and Yes sends the cancel request only when
            // stored credentials are found; with none, nothing happens.
            itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_Decline_TextView).setOnClickListener(View.OnClickListener {

                fragment!!.context?.let {
                    AlertDialog.Builder(it).setTitle(R.string.alert_title).setMessage(R.string.challenge_cancel_alert_text)
                        .setPositiveButton(R.string.Yes) { dialogInterface, i ->
                            dialogInterface.dismiss()
                            // The context is read again when Yes is tapped, because the fragment
                            // may have been detached while the dialog was open.
                            fragment!!.context?.let { it1 ->
                                Utils.readCredentials(it1)?.let { credentials -> cancelChallenge(credentials, note_obj._id) }
                            }
                        }
                        .setNegativeButton(R.string.No) { dialog, which ->
                            dialog.dismiss()
                        }.setCancelable(true).show()
                }

                })

                // Play Quiz writes the quiz settings to storage through Utils before calling
                // playquiz, so they are saved even if the network check or the request later
                // fails.
                itemView.findViewById<TextView>(R.id.challenge_Sent_Adapter_PlayQuiz_TextView).setOnClickListener(View.OnClickListener {

                    fragment!!.context?.let {
                        AlertDialog.Builder(it).setTitle(R.string.alert_title).setMessage(R.string.challenge_play_quiz_alert_text)
                            .setPositiveButton(R.string.Yes) { dialogInterface, i ->
                                dialogInterface.dismiss()

                                fragment!!.context?.let { it1 -> Utils.saveQuizid(it1, note_obj.player_quiz_id) }
                                fragment!!.context?.let { it1 -> Utils.saveTopic(it1, note_obj.topic_name) }
                                // parseInt throws NumberFormatException if topic_id is not a plain
                                // integer string, which stops the remaining saves and the request.
                                fragment!!.context?.let { it1 -> Utils.saveTopicId(it1, Integer.parseInt(note_obj.topic_id)) }
                                // The level is reset to 0 and the factoid text, time and tag are
                                // cleared, so no value carries over from an earlier quiz.
                                fragment!!.context?.let { it1 -> Utils.savelevel_number(it1, 0) }

                                fragment!!.context?.let { it1 -> Utils.saveFactoids_Text(it1, "") }
                                fragment!!.context?.let { it1 -> Utils.saveFactoids_Time(it1, 0) }
                                fragment!!.context?.let { it1 -> Utils.saveFactoidTag(it1, "") }

                                fragment!!.context?.let { it1 -> Utils.save_total_number_of_questions_in_quiz(it1, note_obj.total_no_of_questions.toString()) }

                                // The value read from credentials is passed as the request's
                                // player_id, while the row's own player_id goes to the intent's
                                // user_id extra.
                                fragment!!.context?.let { it1 ->
                                    Utils.readCredentials(it1)?.let { credentials -> playquiz(credentials,note_obj.player_id,note_obj.player_quiz_id,note_obj.topic_id,note_obj._id) }
                                }
                            }
                            .setNegativeButton(R.string.No) { dialog, which ->
                                dialog.dismiss()
                            }.setCancelable(true).show()
                    }

                })

        }




        /**
         * Checks the network, shows a progress dialog, posts the player and challenge ids, and on
         * success opens PlayquizActivity in one-to-one-challenge mode.
         */
        private fun playquiz(player_id:String?,player_obj_id:String?,quiz_id:String?,topic_id:String?,challenge_id:String?) {

            val params = JSONObject()
            val volleyClass = VolleyClass()
            val controller = APIController(volleyClass)
            val URL = Config.challenge_sent_URL
            params.put("player_id", player_id)
            params.put("challenge_id", challenge_id)

            // The context!! here throws if the fragment is detached, before any dialog is shown.
            if (Utils.isNetworkConnected(fragment!!.context!!)) {

                // The dialog is stored on the fragment, so any other request the fragment starts
                // overwrites this reference; the callback dismisses whichever dialog the field
                // holds when it runs.
                fragment!!.mProgressDialog = if (fragment!!.context != null) Utils.showProgressDialog(fragment!!.context!!, fragment!!.context?.getString(R.string.Loading_please_wait) .toString()) else null
                try {
                    // Any exception thrown out of controller.post is caught and dropped, so the
                    // user sees no message and the progress dialog may stay open.
                    controller.post(URL, params) { response ->
                        if (fragment!!.mProgressDialog!!.isShowing)
                            fragment!!.mProgressDialog!!.dismiss()
                        // A null or empty response only dismisses the dialog again; no message is
                        // shown.
                        if (response != null && !response.equals("")) {
                            if (response["status"] == "success") {
                                // The err_code from the response is turned into a localised
                                // message by ErrorCodes, and that message is shown on success as
                                // well as on failure.
                                val errorMessage = with(response["err_code"].toString()) {fragment!!.context?.let { ErrorCodes.getMessageFromCode(it, this) }}
                                Toast.makeText(fragment!!.context, errorMessage, Toast.LENGTH_SHORT).show()

                                fragment!!.context?.let { Utils.saveFlag(it,"") }

                                // The play format and selected category are both set to Challenge
                                // before the quiz screen starts.
                                fragment!!.context?.let { Utils.saveplaygameformat(it,"Challenge") }
                                fragment!!.context?.let { Utils.saveSelectedCategory(it,"Challenge") }
                                val intent_play_quiz = Intent(fragment!!.context, PlayquizActivity::class.java)
                                intent_play_quiz.putExtra("user_id", player_obj_id); //playerid
                                intent_play_quiz.putExtra("quiz_id", quiz_id);
                                intent_play_quiz.putExtra("quiz_type", "one-to-one-challenge")
                                intent_play_quiz.putExtra("topic_id", topic_id)
                                intent_play_quiz.putExtra("level_number", 0)
                                intent_play_quiz.putExtra("challenge_id", challenge_id)
                                // After PlayquizActivity starts, the host activity is cast to
                                // HomePageActivity and finished; a different host activity makes
                                // the cast throw.
                                fragment!!.startActivity(intent_play_quiz)

                                (fragment!!.context as HomePageActivity).finish()

                            } else {
                                // On a non-success status only the message is shown; the list is
                                // left as it is and no screen change follows.
                                val errorMessage = with(response["err_code"].toString()) {fragment!!.context?.let { ErrorCodes.getMessageFromCode(it, this) }}
                                Toast.makeText(fragment!!.context, errorMessage, Toast.LENGTH_SHORT).show()

                            }
                        } else {
                            if (fragment!!.mProgressDialog!!.isShowing)
                                fragment!!.mProgressDialog!!.dismiss()
                        }

                    }
                }catch (e:Exception){}
            } else {
                // With no network, no request is made and only the no-connection message is shown.
                Toast.makeText(fragment!!.context, fragment!!.context?.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }








        /**
         * Posts the auth token and the challenge id to the cancel URL; the player_id argument is
         * not used in the request. On success it calls fragment.sentChallenges() after the
         * message.
         */
        private fun cancelChallenge(player_id:String?,challenge_id:String?) {

            val params = JSONObject()
            val volleyClass = VolleyClass()
            val controller = APIController(volleyClass)
            val URL = Config.Challenge_Sent_Cancel_URL
            // The token is put under the key named by Config.AUTH_TOKEN; with no context the value
            // passed is null.
            params.put(Config.AUTH_TOKEN, fragment!!.context?.let { Utils.read_auth_token(it) })
            params.put("challenge_id", challenge_id)

            if (Utils.isNetworkConnected(fragment!!.context!!)) {

                fragment!!.mProgressDialog = if (fragment!!.context != null) Utils.showProgressDialog(fragment!!.context!!, fragment!!.context?.getString(R.string.Loading_please_wait) .toString()) else null
                try {
                    // The callback follows the same pattern as playquiz: dismiss the dialog, then
                    // show the err_code message, and exceptions escaping the post call are
                    // dropped.
                    controller.post(URL, params) { response ->
                        if (fragment!!.mProgressDialog!!.isShowing)
                            fragment!!.mProgressDialog!!.dismiss()
                        if (response != null && !response.equals("")) {
                            if (response["status"] == "success") {
                                val errorMessage = with(response["err_code"].toString()) {fragment!!.context?.let { ErrorCodes.getMessageFromCode(it, this) }}
                                Toast.makeText(fragment!!.context, errorMessage, Toast.LENGTH_SHORT).show()

                                // Only a success status calls back into the fragment, so a failed
                                // cancel leaves the row as it was.
                                fragment!!.sentChallenges()

                            } else {
                                val errorMessage = with(response["err_code"].toString()) {fragment!!.context?.let { ErrorCodes.getMessageFromCode(it, this) }}
                                Toast.makeText(fragment!!.context, errorMessage, Toast.LENGTH_SHORT).show()

                            }
                        } else {
                            // An empty or null reply dismisses the dialog again and shows no
                            // message.
                            if (fragment!!.mProgressDialog!!.isShowing)
                                fragment!!.mProgressDialog!!.dismiss()
                        }

                    }
                }catch (e:Exception){}
            } else {
                Toast.makeText(fragment!!.context, fragment!!.context?.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }





        /**
         * Turns a timestamp with milliseconds into a month, day and year string, or returns an
         * empty string if it does not parse.
         */
        fun dateconverter(cdate: String): String {

            // The input must match this pattern exactly, including milliseconds, or no date is
            // shown. It is parsed in the device's default time zone and locale because none is set.
            val spf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            var newDate: Date? = null
            try {
                newDate = spf.parse(cdate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // A failed parse leaves newDate null, and the caller then shows the sent-on prefix
            // with an empty date.
            if (newDate == null) {
                return ""
            }

            // The same formatter is reused with a new output pattern: a short month name, a
            // two-digit day and a four-digit year, in the default locale.
            spf.applyPattern("MMM dd, yyyy")
            return spf.format(newDate).toString()
        }
    }
}
