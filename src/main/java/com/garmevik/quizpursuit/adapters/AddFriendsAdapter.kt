/*
 * Lists player search results in a RecyclerView for AddFriendActivity, and gives each row either a
 * friend-invite action or a challenge action, depending on a screen flag stored through Utils.
 * onBindViewHolder passes each FriendsModel to ViewHolder.bindItems, which reads the flag, sets
 * the name, shows one action layout and wires its click handler. Confirming an invite posts a
 * search analytics event and then calls sendFriendRequest. That call posts to the server, shows
 * the result message, and on success opens HomePageActivity and finishes the current activity.
 * Rows with an empty image URL get a round letter avatar instead of a loaded picture.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.models.FriendsModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.AddFriendActivity
import com.garmevik.quizpursuit.views.ChooseChallengeActivity
import com.garmevik.quizpursuit.views.HomePageActivity
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.add_friends_items.view.*

import org.json.JSONObject

/**
 * Takes the result list, the owning activity and the user's search text; the search text goes to
 * every holder so it can be logged with any invite.
 */
class AddFriendsAdapter(
        var friendArray: ArrayList<FriendsModel>,
        var activity: AddFriendActivity,
        var searchItem: String
) : RecyclerView.Adapter<AddFriendsAdapter.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null
    private val mColorGenerator = ColorGenerator.MATERIAL
    val service_class = VolleyClass()
    val apiController = APIController(service_class)
    private val mDrawableBuilder = TextDrawable.builder().round()
    /**
     * This one array is shared by every holder; an empty SparseBooleanArray returns false for any
     * key, so the letter avatar is chosen unless entries are set.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()
    var context: AddFriendActivity? = null
    /**
     * The constructor's activity is copied here, so the let in onCreateViewHolder always runs and
     * its !! does not throw.
     */
    init {
        context = activity
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.add_friends_items,parent,false)
        // Every holder gets the same drawable builder, color generator and selection array, so
        // avatars look alike across rows.
        return context?.let { ViewHolder(v,it,mDrawableBuilder,selectedIds,mColorGenerator,searchItem) }!!
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled across positions, so bindItems sets visibility and listeners again on
        // every bind.
        holder.bindItems(friendArray[position])
    }
    override fun getItemCount(): Int {
        return friendArray.size
    }
    class ViewHolder (itemView: View
                      ,var context:AddFriendActivity
                      ,var mDrawableBuilder:TextDrawable.IBuilder
                      ,var selectedIds:SparseBooleanArray?
                      ,var mColorGenerator:ColorGenerator
                      ,var searchItem:String):RecyclerView.ViewHolder(itemView)
    {
        fun bindItems(note_obj: FriendsModel) {
            // The two message values select invite mode, and the three values in the else-if
            // select challenge mode. For any other value neither block runs, and the title and
            // action layouts keep whatever state the layout or an earlier bind left.
            if(Utils.readAddFragment_Flag(context).equals("FromMessagesFragment") || Utils.readAddFragment_Flag(context).equals("FromMessages")){
                itemView.addFriendAdapter_Title_TextView.visibility = View.VISIBLE
                itemView.addFriendAdapter_Title_TextView.text = note_obj.player_name
                itemView.addFriendAdapters_AddFriend_LinearLayout.visibility = View.VISIBLE
                itemView.addFriendAdapters_Challenge_LinearLayout.visibility = View.GONE
                itemView.addFriendAdapters_AddFriend_TextView.setOnClickListener {
                    // Nothing is logged or sent unless the user picks Yes; No or cancelling only
                    // closes the dialog.
                    AlertDialog.Builder(context)
                            .setTitle(R.string.alert_title)
                            .setMessage(R.string.invite_friend_alert)
                            .setPositiveButton(R.string.Yes) { di, _ ->
                                di.dismiss()
                                // Analytics
                                val url = Config.addsearchTransaction
                                val vc = VolleyClass()
                                val controller = APIController(vc)
                                val obj = JSONObject()
                                obj.put(Config.AUTH_TOKEN, Utils.read_auth_token(context))
                                obj.put("event_type", "search")
                                obj.put("cause_type", "player")
                                obj.put("search_string", searchItem)
                                // The payload pairs the search string with the whole selected
                                // FriendsModel serialized by Gson, so the log shows which result
                                // was picked for which query.
                                obj.put("item_selected", Gson().toJson(note_obj))
                                // When offline the analytics post is skipped without a message;
                                // sendFriendRequest below then shows its own no-internet toast.
                                if (Utils.isNetworkConnected(context)) {
                                    try {
                                        // The post is asynchronous, so the friend request below
                                        // goes out without waiting for this reply; a success reply
                                        // is only printed.
                                        controller.post(url, obj, { response ->
                                            if (response != null && !response.equals("")) {
                                                if (response["status"].equals("success")) {
                                                    println("perform_TransactionLog_sucess@@@" + response.toString())
                                                }
                                            }
                                        })
                                    } catch (e: Exception) {
                                    }
                                }
                                // Send Friend Req
                                sendFriendRequest(Utils.readCredentials(context), note_obj._id,searchItem)
                            }
                            .setNegativeButton(R.string.No) { di, _ ->
                                di.dismiss()
                            }
                            .setCancelable(true).show()
                }
            }else if(Utils.readAddFragment_Flag(context).equals("FromChallengeFragment") || Utils.readAddFragment_Flag(context).equals("FromAddFriendAdapter_r") || Utils.readAddFragment_Flag(context).equals("FromAddFriendAdapter_rr")){
                itemView.addFriendAdapter_Title_TextView.visibility = View.VISIBLE
                itemView.addFriendAdapter_Title_TextView.text = note_obj.player_name
                itemView.addFriendAdapters_AddFriend_LinearLayout.visibility = View.GONE
                itemView.addFriendAdapters_Challenge_LinearLayout.visibility = View.VISIBLE
                itemView.addFriendAdapters_Challenge_TextView.setOnClickListener {
                    try {
                        // Challenge mode passes the chosen player as Opponent_Id with type
                        // FromAddFriendAdapter_r, which is also one of the flag values that
                        // selects challenge mode here.
                        val intent = Intent(context, ChooseChallengeActivity::class.java)
                        intent.putExtra("type","FromAddFriendAdapter_r")
                        Utils.saveChallengesBackString(context, "From_AddFriendAdapter")
                        intent.putExtra("Opponent_Id", note_obj._id)
                        context.startActivity(intent)
                        // Finishing removes the search screen from the back stack, so pressing
                        // back from the challenge screen does not return to it.
                        context.finish()
                    }catch (ex:Exception){
                        println("AdapterExceptin===>"+ex)
                    }
                }
            }
            // An empty URL means there is no picture; any other value is loaded by Glide into the
            // circular view, with the transformed result cached on disk.
            if (note_obj.player_image != "") {
                itemView.addFriendAdapter_CircleImageView_Item_IMG.visibility = View.VISIBLE
                itemView.addFriendAdapter_DefaultImage_IMG.visibility = View.GONE
                Glide.with(context)
                        .load(note_obj.player_image).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(itemView.addFriendAdapter_CircleImageView_Item_IMG)
            } else {
                itemView.addFriendAdapter_CircleImageView_Item_IMG.visibility = View.GONE
                itemView.addFriendAdapter_DefaultImage_IMG.visibility = View.VISIBLE
                // take(1) returns the first character, for example "A" from "Anna", or an empty
                // string for an empty name, in which case no avatar drawable is set.
                val initial = note_obj.player_name!!.take(1)
                if (!initial.equals("")) {
                    // The generator derives the color from the key, so every player whose name
                    // starts with the same letter gets the same circle color.
                    val letterDrawable = mDrawableBuilder.build(initial.toString(), mColorGenerator!!.getColor(initial))
                    val vectorDrawable = ContextCompat.getDrawable(context, R.drawable.quiz_tab_icon)
                    // position is the holder's position at bind time; a true entry there shows the
                    // quiz icon instead of the letter.
                    itemView.addFriendAdapter_DefaultImage_IMG.setImageDrawable(if (selectedIds!![position]) vectorDrawable else letterDrawable)
                }
            }
        }
        /**
         * Only the auth token and friend_id are put into the request body.
         */
        fun sendFriendRequest(user_Id: String?, friend_id: String?,searchItem: String?) {
            val obj = JSONObject()
            val vc = VolleyClass()
            val controller = APIController(vc)
            val url = Config.inBox_SendFriendReq
            obj.put(Config.AUTH_TOKEN, Utils.read_auth_token(context))
            obj.put("friend_id", friend_id)
            if (Utils.isNetworkConnected(context)) {
                // The dialog is stored on the activity rather than the adapter so the response
                // callback below can reach it and dismiss it.
                context.mProgressDialog = Utils.showProgressDialog(context, context.getString(R.string.Loading_please_wait))
                try {
                    controller.post(url, obj, { response ->
                        if (context.mProgressDialog!!.isShowing) {
                            context.mProgressDialog!!.dismiss()
                        }
                        if (response != null && !response.equals("")) {
                            if (response["status"].equals("success")) {
                                // Even on success the toast text is looked up from err_code
                                // through ErrorCodes, so the server's code decides the message.
                                val errorCodesValue = response["err_code"].toString()
                                Toast.makeText(context, ErrorCodes.getMessageFromCode(context, errorCodesValue), Toast.LENGTH_SHORT).show()
                                val intent = Intent(context, HomePageActivity::class.java)
                                intent.putExtra("type","MessagesFragment")
                                // The flag is saved before startActivity, and the new value
                                // replaces the one that selected invite mode in bindItems.
                                Utils.saveAddFragment_Flag(context, "MessagesFragmentOutgoing")
                                context.startActivity(intent)
                                context.finish()
                            } else {
                                // A non-success status keeps the user on the search screen and
                                // only shows the message for the returned err_code.
                                val errorCodesValue = response["err_code"].toString()
                                Toast.makeText(context, ErrorCodes.getMessageFromCode(context, errorCodesValue), Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                } catch (e: Exception) {
                }
            } else {
                // When offline no dialog is shown and no request is sent.
                Toast.makeText(context, context.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
