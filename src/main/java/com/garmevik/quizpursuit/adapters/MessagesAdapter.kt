/*
 * A RecyclerView adapter that shows each entry of noteList as a message row. Each row gets a
 * title, message text, a formatted creation date, read or unread styling, and at most one visible
 * navigation link, chosen by message type and challenge status. Tapping a link stores a flag with
 * Utils.saveAddFragment_Flag, starts HomePageActivity with a "type" extra and finishes the current
 * host activity. updateMessage sends a PUT that marks a message read, then asks the fragment to
 * reload through prepare_notifications_data. Every holder reaches resources, the progress dialog
 * and the reload through the MessagesFragment passed in, which the code dereferences with !!
 * throughout.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.fragments.MessagesFragment
import com.garmevik.quizpursuit.models.MessagesModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.HomePageActivity
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class MessagesAdapter(var noteList: ArrayList<MessagesModel>, var activity: MessagesFragment) : RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    var mProgressDialog: ProgressDialog? = null
    /**
     * This is the same fragment as activity, handed to every ViewHolder; the holders use !! on it,
     * so a null here would throw on the first bind.
     */
    var context: MessagesFragment? = activity

    class ViewHolder(itemView: View, var context: MessagesFragment?) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(note_obj : MessagesModel) {
            // For challenge messages, the challenge link shows only while the status is "progress"
            // or "accepted", and both links are hidden otherwise. The two friend-request types
            // show only the inbox link. Any other type leaves both links with whatever visibility
            // they already had.
            if(note_obj.message_type.equals("challenge-request-sent")||note_obj.message_type.equals("challenge-request-accept")){
                if(note_obj.challenge_status.equals("progress") || note_obj.challenge_status.equals("accepted")){itemView.findViewById<TextView>(R.id.goto_challange_list_item).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.goto_inbox_list_item).visibility=View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.goto_challange_list_item).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.goto_inbox_list_item).visibility = View.GONE
                }
            }else if(note_obj.message_type.equals("friend-request") || note_obj.message_type.equals("friend-request-accepted")) {
                itemView.findViewById<TextView>(R.id.goto_challange_list_item).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.goto_inbox_list_item).visibility=View.VISIBLE
            }
            // Only the exact string "1" counts as read: grey bubble, white text and the inbox_read
            // icon. Any other value, null included, gets a white bubble with black text and the
            // inbox_unread icon. The title is white in both cases.
            if (note_obj.mark_as_read == "1") {
                (itemView).findViewById<TextView>(R.id.tv_message_title_msg).setTextColor(context!!.getResources().getColor(R.color.white))
           (itemView).findViewById<TextView>(R.id.tv_message_desc_msg).setTextColor(context!!.getResources().getColor(R.color.white))
                (itemView).findViewById<TextView>(R.id.tv_message_desc_msg).setBackgroundResource(R.drawable.msg_grey_rounded_rect)
                (itemView).findViewById<ImageView>(R.id.message_item_icon_indicator_iv).setImageDrawable(context!!.getResources().getDrawable(R.drawable.inbox_read));
            } else {
                (itemView).findViewById<TextView>(R.id.tv_message_title_msg).setTextColor(context!!.getResources().getColor(R.color.white))
               (itemView).findViewById<TextView>(R.id.tv_message_desc_msg).setTextColor(context!!.getResources().getColor(R.color.black))
                (itemView).findViewById<TextView>(R.id.tv_message_desc_msg).setBackgroundResource(R.drawable.white_rounded_rect_messages)
                (itemView).findViewById<ImageView>(R.id.message_item_icon_indicator_iv).setImageDrawable(context!!.getResources().getDrawable(R.drawable.inbox_unread));
            }
            (itemView).findViewById<TextView>(R.id.tv_message_title_msg).setText(note_obj.messageTitle)
            (itemView).findViewById<TextView>(R.id.tv_message_desc_msg).setText(note_obj.message)
            // A null created_date becomes the text "null" here, which fails to parse, so the date
            // field ends up blank.
            var _date_time = note_obj.created_date.toString()
            (itemView).findViewById<TextView>(R.id.tv_message_created_date).setText(dateconverter(_date_time))

            ((itemView).findViewById<TextView>(R.id.goto_challange_list_item)).setOnClickListener {
                // The "type" extra is the same for both challenge directions; only the saved flag
                // below tells them apart.
                var intent = Intent(context!!.context, HomePageActivity::class.java)
                intent.putExtra("type", "FromChooseChallengeActivity")
                // An accepted request saves the "Sent" flag and a sent request saves the "Receive"
                // flag. Other types save no flag.
                if (note_obj.message_type.equals("challenge-request-accept")) Utils.saveAddFragment_Flag(context!!.context!!, "FromChooseChallengeActivitySent")
                else if (note_obj.message_type.equals("challenge-request-sent")) Utils.saveAddFragment_Flag(context!!.context!!, "FromChooseChallengeActivityReceive")
                // The cast on the next line requires the fragment to be hosted in
                // HomePageActivity, otherwise it throws.
                context!!.startActivity(intent)
                (context!!.context as HomePageActivity).finish()
            }
            ((itemView).findViewById<TextView>(R.id.goto_inbox_list_item)).setOnClickListener {
                var intent = Intent(context!!.context, HomePageActivity::class.java)
                intent.putExtra("type", "inbox")
                // The ?.let skips saving the flag when the fragment has no context, but the
                // activity is still started.
                if(note_obj.message_type.equals("friend-request-accepted")){context!!.context?.let { it1 -> Utils.saveAddFragment_Flag(it1,"FromMessagesFragmentFriends") }
                }
                else context!!.context?.let { it1 -> Utils.saveAddFragment_Flag(it1,"goto_inbox") }
                context!!.startActivity(intent)
                (context!!.context as HomePageActivity).finish()
            }
        }



        /**
         * Builds the URL by appending message_id to Config.getUpdateMessage, with a body holding
         * mark_as_read "1" and the stored player_id.
         */
        fun updateMessage(message_id: String) {
            var jsonObject = JSONObject()
            val apiController = APIController(VolleyClass())
            var url: String = Config.getUpdateMessage + "/" + message_id
              jsonObject.put("mark_as_read", "1")
            jsonObject.put("player_id", context!!.context?.let { Utils.readCredentials(it) })
            // When offline, only a toast is shown and no request is made.
            if (Utils.isNetworkConnected(context!!.context!!)) {
                // The dialog is kept on the fragment so the response callback below can dismiss
                // it.
                context!!.mProgressDialog = context!!.context?.let { Utils.showProgressDialog(it,context!!.context!!.getString(R.string.Loading_please_wait)) }
                try {
                    // The callback dismisses the dialog first. A "success" status shows the server
                    // message and reloads the list. Any other status only shows the message. A
                    // null or empty response does nothing beyond the dismissal.
                    apiController.put_request(url, jsonObject) { response ->
                        if (context!!.mProgressDialog?.isShowing!!) context!!.mProgressDialog!!.dismiss()
                        if (response != null && !response.equals("")) {
                            if (response.get("status").equals("success")) {
                                Toast.makeText(context!!.context, response.get("message").toString(), Toast.LENGTH_SHORT).show()
                                context!!.prepare_notifications_data()
                            } else {
                                Toast.makeText(context!!.context, response.get("message").toString(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            } else Toast.makeText(context!!.context, context!!.context?.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
        }
        /**
         * Parses with the default locale and time zone and outputs an abbreviated month, a
         * two-digit day and a four-digit year. Input that does not match the pattern returns an
         * empty string instead of throwing.
         */
        fun dateconverter(cdate:String):String{
            val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            var date: Date? = null
            try {
                // parse(String) reads from the start of the text and ignores anything after the
                // milliseconds, such as a trailing zone letter.
                date = formatter.parse(cdate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (date == null) {
                return ""
            }
            val newFormat: SimpleDateFormat = SimpleDateFormat("MMM dd, yyyy")
            return newFormat.format(date).toString()
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        var v = LayoutInflater.from(parent.context).inflate(R.layout.messages_item_adapter, parent, false)
        return ViewHolder(v, context)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView passes positions below getItemCount, so the index stays within noteList.
        holder.bindItems(noteList[position])
    }
    override fun getItemCount(): Int {
        return noteList.size
    }
}
