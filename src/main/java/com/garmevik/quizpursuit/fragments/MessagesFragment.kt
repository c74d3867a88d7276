/*
 * Runs the inbox screen, where four tab labels share one RecyclerView. Tapping a tab restyles the
 * tabs through select_tab and loads its rows from the server: either the player's messages into
 * MessagesAdapter, or one kind of friend list into the inner FriendsAdapter. Each load shows a
 * progress dialog held in mProgressDialog and closes it when the answer arrives. It then rebuilds
 * its backing list and hands a new adapter to show_list, which also shows or hides the no-data
 * text. Row buttons of FriendsAdapter call friend_action, which posts to the server and drops the
 * row on success. onCreateView must run first, because every later step finds its views under
 * rootView.
 */
package com.garmevik.quizpursuit.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.adincube.sdk.AdinCube
import com.adincube.sdk.BannerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.adapters.MessagesAdapter
import com.garmevik.quizpursuit.models.AddFriendsModel
import com.garmevik.quizpursuit.models.MessagesModel
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.ErrorCodes
import com.garmevik.quizpursuit.utils.ItemClickSupport
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.views.AddFriendActivity
import com.garmevik.quizpursuit.views.ChooseChallengeActivity
import com.garmevik.quizpursuit.views.HomePageActivity
import com.google.gson.Gson

import org.json.JSONObject

/**
 * The inbox tab: the player's messages, friends, and friend requests received and sent, shown one
 * at a time in one list. The stored AddFragment flag picks the view it opens on.
 */
class MessagesFragment : Fragment(), View.OnClickListener {
    /**
     * Holds the dialog of the latest request. Each load replaces it, and dismiss_progress closes
     * whichever dialog it holds when an answer comes back.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Set in onCreateView. Every other method reads its views through it, so none of them may run
     * before the view exists.
     */
    lateinit var rootView: View
    /**
     * Backs MessagesAdapter. Each messages load replaces it with a new list, and the row click
     * listener reads it by adapter position.
     */
    private var messagesList = ArrayList<MessagesModel>()
    /**
     * Backs FriendsAdapter. Each friends load replaces it, and friend_action removes single rows
     * from it in place.
     */
    private var friendsList = ArrayList<AddFriendsModel>()
    val apiController = APIController(VolleyClass())
    /**
     * Handed to the banner ad as its event listener in onCreateView.
     */
    private val eventListener = MessagesEventListener()
    /**
     * The four tab labels, in order: messages, friends, requests received, requests sent.
     * onCreateView wires each of them to onClick, and select_tab restyles each of them.
     */
    private val tabs = intArrayOf(R.id.messages_Messages_TextView, R.id.messages_Friends_TextView, R.id.messages_Received_TextView, R.id.messages_Sent_TextView)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_messages, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // All four tabs and the add-friend label route to onClick, so one when block decides what
        // every tap does.
        for (tab in tabs) rootView.findViewById<TextView>(tab).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.messages_AddFriend_TextView).setOnClickListener(this)

        // A tapped message is saved for MessageDetailFragment, marked read when unread, and opened.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // Only message rows react here. While a friends list is shown the adapter is a
                // FriendsAdapter, so a tap on the row itself does nothing.
                if (recyclerView.adapter is MessagesAdapter) {
                    val message = messagesList[position]
                    // The position indexes messagesList directly, because show_list gave
                    // MessagesAdapter that same list.
                    Utils.saveMessageDetails(activity!!, Gson().toJson(message))
                    // Any value other than "1" counts as unread, so only those messages go through
                    // the holder's updateMessage with their message_id before the detail screen
                    // opens.
                    if (message.mark_as_read != "1")
                        (recyclerView.getChildViewHolder(v) as MessagesAdapter.ViewHolder).updateMessage(message.message_id!!)
                    (activity as HomePageActivity).openNewChildFragment("MessageDetailFragment")
                }
            }
        })

        // The stored flag picks the first view and is then cleared, so the next opening shows the
        // messages.
        when (Utils.readAddFragment_Flag(activity!!)) {
            "FromMessagesFragmentFriends" -> rootView.findViewById<TextView>(R.id.messages_Friends_TextView).performClick()
            "goto_inbox" -> rootView.findViewById<TextView>(R.id.messages_Received_TextView).performClick()
            "MessagesFragmentOutgoing" -> rootView.findViewById<TextView>(R.id.messages_Sent_TextView).performClick()
            else -> rootView.findViewById<TextView>(R.id.messages_Messages_TextView).performClick()
        }
        Utils.saveAddFragment_Flag(activity!!, "")

        val bannerView = rootView.findViewById<BannerView>(R.id.bannerAdsMessages)
        AdinCube.Banner.setEventListener(bannerView, eventListener)
        // The event listener is set before load is called, so it is already attached when the load
        // starts.
        AdinCube.Banner.load(bannerView)
        return rootView
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.messages_Messages_TextView -> {
                select_tab(v.id)
                prepare_notifications_data()
            }
            R.id.messages_Friends_TextView -> {
                select_tab(v.id)
                prepare_friends_data(Config.getInBox_Friends, "friends")
            }
            R.id.messages_Received_TextView -> {
                select_tab(v.id)
                prepare_friends_data(Config.getInBox_Friend_requests_received, "received")
            }
            R.id.messages_Sent_TextView -> {
                select_tab(v.id)
                prepare_friends_data(Config.getInBox_Friend_requests_sent, "sent")
            }
            // Stores a flag for AddFriendActivity, then finishes the host activity, so the inbox
            // is left rather than kept underneath.
            R.id.messages_AddFriend_TextView -> {
                Utils.saveAddFragment_Flag(activity!!, "FromMessagesFragment")
                startActivity(Intent(activity, AddFriendActivity::class.java))
                activity!!.finish()
            }
        }
    }

    // The selected tab gets the orange border with black text, the others button_round_rect with
    // white text.
    private fun select_tab(id: Int) {
        for (tab in tabs) {
            rootView.findViewById<TextView>(tab).setBackgroundResource(if (tab == id) R.drawable.round_rect_orange_border else R.drawable.button_round_rect)
            rootView.findViewById<TextView>(tab).setTextColor(resources.getColor(if (tab == id) R.color.black else R.color.white))
        }
    }

    // Shows the adapter's rows, or the given text when there are none.
    private fun show_list(adapter: RecyclerView.Adapter<*>?, message: String) {
        rootView.findViewById<RecyclerView>(R.id.messages_RecyclerView).adapter = adapter
        rootView.findViewById<TextView>(R.id.messages_NoData_TextView).text = message
        // The text is set even when rows exist but stays hidden then. An error answer passes null,
        // so the old rows are cleared and the error text shows. A successful empty answer shows
        // no_data.
        rootView.findViewById<TextView>(R.id.messages_NoData_TextView).visibility = if (adapter != null && adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    private fun dismiss_progress() {
        // Checks both null and isShowing, so an answer that arrives after the dialog was already
        // closed does nothing.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) mProgressDialog!!.dismiss()
    }

    /**
     * Loads the player's messages into MessagesAdapter and updates the unread badge. MessagesAdapter
     * calls it again after marking a message read.
     */
    fun prepare_notifications_data() {
        // When offline, only a toast appears, and the list on screen stays as it was.
        if (Utils.isNetworkConnected(activity!!)) {
            val json = JSONObject()
            json.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            // The auth token goes in the POST body. The answer carries a status, an optional
            // unread count and a data array of messages.
            apiController.post(Config.getPlayerMessages, json) { response ->
                dismiss_progress()
                // A null or empty answer only gives a toast. The dialog is still closed first, and
                // the current list stays.
                if (response != null && !response.equals("")) {
                    try {
                        if (response.get("status").equals("success")) {
                            // The badge view belongs to the host activity, not to rootView, so it
                            // is found through activity. A negative count is saved as 0: a count
                            // of -2 saves 0 and hides the badge, while 3 saves 3 and shows it.
                            if (response.has("unread_msgs_count")) {
                                val count = response.getInt("unread_msgs_count")
                                Utils.saveUnReadMsgCount(activity!!, if (count > 0) count else 0)
                                activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).text = Utils.readUnReadMsgCount(activity!!).toString()
                                activity!!.findViewById<TextView>(R.id.textView_MsgUnRead_Indicator).visibility = if (count > 0) View.VISIBLE else View.GONE
                            }
                            val array = response.getJSONArray("data")
                            // A new list, not a cleared one. The previous adapter keeps its own
                            // rows until show_list swaps in the new adapter.
                            messagesList = ArrayList()
                            for (i in 0 until array.length()) {
                                val messageJson = array.getJSONObject(i)
                                val model = MessagesModel()
                                // Fields read with getString must be present, or the whole load
                                // drops into the catch and the screen keeps its old rows.
                                // player_name may be missing, and message_type and
                                // challenge_status come back empty when absent.
                                model.player_image = messageJson.getString("player_image")
                                if (messageJson.has("player_name")) model.player_name = messageJson.getString("player_name")
                                model.message_id = messageJson.getString("_id")
                                model.player_id = messageJson.getString("player_id")
                                model.sender = messageJson.getString("from")
                                model.message = messageJson.getString("message_body")
                                model.messageTitle = messageJson.getString("message_heading")
                                model.created_date = messageJson.getString("created_date")
                                model.mark_as_read = messageJson.getString("mark_as_read")
                                model.message_type = messageJson.optString("message_type")
                                model.challenge_status = messageJson.optString("challenge_status")
                                messagesList.add(model)
                            }
                            // The fragment is passed in so that MessagesAdapter can call
                            // prepare_notifications_data again. A failed status instead shows the
                            // text ErrorCodes maps from err_code.
                            show_list(MessagesAdapter(messagesList, this), getString(R.string.no_data))
                        } else show_list(null, ErrorCodes.getMessageFromCode(activity!!, response.get("err_code").toString()))
                    } catch (e: Exception) {
                        // Parse errors are only printed. The dialog has already been dismissed,
                        // and the previous list remains.
                        println("MessagesException====>$e")
                    }
                } else Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
            }
        } else Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
    }

    /**
     * Lists friends ("friends"), received requests ("received") or sent requests ("sent"); the kind
     * is kept in friend_status and picks each row's buttons.
     */
    private fun prepare_friends_data(url: String, kind: String) {
        if (Utils.isNetworkConnected(activity!!)) {
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            // Here the token travels as the last path segment of a GET. The messages load sends it
            // in a POST body instead.
            apiController.get_request(url + "/" + Utils.read_auth_token(activity!!)) { response ->
                dismiss_progress()
                if (response != null && !response.equals("")) {
                    try {
                        if (response.get("status").equals("success")) {
                            val array = response.getJSONArray("data")
                            friendsList = ArrayList()
                            for (i in 0 until array.length()) {
                                val friendJson = array.getJSONObject(i)
                                val model = AddFriendsModel()
                                // A friend's player id is its _id; a request names the other player in player_id.
                                model._id = friendJson.getString(if (kind == "friends") "_id" else "player_id")
                                model.player_name = friendJson.getString("player_name")
                                model.player_image = friendJson.getString("player_image")
                                // friend_status stores the tab kind rather than a server field, so
                                // each row's binding knows which buttons to offer.
                                model.friend_status = kind
                                friendsList.add(model)
                            }
                            // Rows use the inner adapter, whose buttons call friend_action and
                            // startActivity on this fragment.
                            show_list(FriendsAdapter(friendsList), getString(R.string.no_data))
                        } else show_list(null, ErrorCodes.getMessageFromCode(activity!!, response.get("err_code").toString()))
                    } catch (e: Exception) {
                        println("FriendsException====>$e")
                    }
                } else Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
            }
        } else Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
    }

    // Posts auth_token and friend_id to an unfriend, accept, decline or cancel endpoint; on success
    // the row leaves the list.
    private fun friend_action(url: String, friend: AddFriendsModel) {
        if (Utils.isNetworkConnected(activity!!)) {
            val json = JSONObject()
            json.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            // friend_id is whatever prepare_friends_data stored in _id: the friend's own _id on
            // the friends tab, or the other player's player_id on the request tabs.
            json.put("friend_id", friend._id)
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            apiController.post(url, json) { response ->
                dismiss_progress()
                if (response != null && !response.equals("")) {
                    // The toast text comes from err_code whether the action succeeded or failed.
                    Toast.makeText(activity, ErrorCodes.getMessageFromCode(activity!!, response.get("err_code").toString()), Toast.LENGTH_SHORT).show()
                    if (response.get("status").equals("success")) {
                        // The row is removed by the same object it was bound with, then a fresh
                        // adapter is built. When the last row goes, itemCount is 0, so show_list
                        // reveals the no-data text.
                        friendsList.remove(friend)
                        show_list(FriendsAdapter(friendsList), getString(R.string.no_data))
                    }
                } else Toast.makeText(activity, R.string.No_response_from_server, Toast.LENGTH_SHORT).show()
            }
        } else Toast.makeText(activity, activity!!.getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show()
    }

    /**
     * Rows of add_friends_items: friends get Unfriend and Challenge, received requests Accept and
     * Decline, sent requests Cancel.
     */
    inner class FriendsAdapter(val list: ArrayList<AddFriendsModel>) : RecyclerView.Adapter<FriendsAdapter.ViewHolder>() {
        /**
         * Holds no view references. onBindViewHolder looks each view up again on every bind.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.add_friends_items, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Every branch resets texts, listeners and visibility, because a recycled row still
         * carries whatever the previous friend set.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val friend = list[position]
            val row = holder.itemView
            row.findViewById<TextView>(R.id.addFriendAdapter_Title_TextView).text = friend.player_name
            // An empty image string shows the default image and skips Glide. Any other string is
            // loaded into the circle image.
            row.findViewById<View>(R.id.addFriendAdapter_CircleImageView_Item_IMG).visibility = if (friend.player_image != "") View.VISIBLE else View.GONE
            row.findViewById<View>(R.id.addFriendAdapter_DefaultImage_IMG).visibility = if (friend.player_image != "") View.GONE else View.VISIBLE
            if (friend.player_image != "")
                Glide.with(activity).load(friend.player_image).diskCacheStrategy(DiskCacheStrategy.RESULT).into(row.findViewById<ImageView>(R.id.addFriendAdapter_CircleImageView_Item_IMG))
            val first = row.findViewById<TextView>(R.id.addFriendAdapters_AddFriend_TextView)
            val second = row.findViewById<TextView>(R.id.addFriendAdapters_Challenge_TextView)
            row.findViewById<View>(R.id.addFriendAdapters_AddFriend_LinearLayout).visibility = View.VISIBLE
            // The first button always shows. The second is hidden only for sent requests, so a
            // cancel row ends up with a single button.
            row.findViewById<View>(R.id.addFriendAdapters_Challenge_LinearLayout).visibility = if (friend.friend_status == "sent") View.GONE else View.VISIBLE
            if (friend.friend_status == "friends") {
                first.text = "Unfriend"
                first.setOnClickListener { friend_action(Config.getInBox_UnFriend, friend) }
                second.text = getString(R.string.Challange)
                // Opens ChooseChallengeActivity with this friend's id as the opponent, then
                // finishes the host activity.
                second.setOnClickListener {
                    val intent = Intent(activity, ChooseChallengeActivity::class.java)
                    intent.putExtra("type", "FromMessagesInBoxAdapter")
                    intent.putExtra("Opponent_Id", friend._id)
                    startActivity(intent)
                    activity!!.finish()
                }
            } else if (friend.friend_status == "received") {
                first.text = "Accept"
                first.setOnClickListener { friend_action(Config.inBox_Accept_Player, friend) }
                second.text = "Decline"
                second.setOnClickListener { friend_action(Config.inBox_Decline_Player, friend) }
            } else {
                first.text = getString(R.string.cancel)
                first.setOnClickListener { friend_action(Config.inBox_Cancel_Player, friend) }
            }
        }
    }
}
