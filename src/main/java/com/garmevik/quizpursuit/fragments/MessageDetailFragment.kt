/*
 * Shows one inbox message, read as JSON from stored message details: the player image, the title,
 * a scrollable body and a formatted creation date, plus the stored score and nugget counts. Two
 * banner views load ads, and each has its own listener whose callbacks do nothing. A tap on the
 * back arrow relaunches HomePageActivity for the inbox and closes the current activity. A tap on
 * the nuggets icon or the score opens the history screen. onCreateView must run before any click,
 * since it sets rootView and registers this fragment as the click listener.
 */
package com.garmevik.quizpursuit.fragments

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class MessageDetailFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * Listener for the first banner; every callback is empty, so load results, clicks and errors
     * are ignored.
     */
    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onAdLoaded(bannerView: BannerView) {


        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {

        }

        override fun onAdClicked(bannerView: BannerView) {

        }

        override fun onAdShown(bannerView: BannerView) {

        }

        override fun onError(bannerView: BannerView, errorCode: String) {

        }

    }

    /**
     * Listener for the second banner, a separate object with the same empty callbacks.
     */
    private val eventListener2 = object : AdinCubeBannerEventListener {
        override fun onAdLoaded(bannerView: BannerView) {


        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {

        }

        override fun onAdClicked(bannerView: BannerView) {

        }

        override fun onAdShown(bannerView: BannerView) {

        }

        override fun onError(bannerView: BannerView, errorCode: String) {

        }

    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Takes no arguments, because the message comes from stored details rather than a Bundle.
         */
        fun newInstance(): MessageDetailFragment = MessageDetailFragment()

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.message_detail_fragment_layout, container, false)
        // Throws if the fragment is not attached, if the stored text is not a JSON object, or if a
        // later getString finds no player_image, messageTitle, message or created_date key.
        val messageDetail = JSONObject(Utils.readMessageDetails(activity!!))
        // An empty image URL skips Glide, so the CircleImageView keeps whatever image the layout
        // gives it.
        if (messageDetail.getString("player_image").length > 0) {
        Glide.with(activity).load(messageDetail.getString("player_image")).diskCacheStrategy(DiskCacheStrategy.RESULT).into(rootView.findViewById<CircleImageView>(R.id.messageDetail_PlayerIMG_ImageView))

        }
        rootView.findViewById<TextView>(R.id.tv_message_title_msg).text = messageDetail.getString("messageTitle")
        rootView.findViewById<TextView>(R.id.tv_message_desc_msg).text = messageDetail.getString("message")
        // Without a movement method, a body longer than the view would be cut off instead of
        // scrolling.
        rootView.findViewById<TextView>(R.id.tv_message_desc_msg).setMovementMethod(ScrollingMovementMethod())


        val cdate=messageDetail.getString("created_date")
        // created_date that matches the pattern in dateconverter is shown as month abbreviation,
        // two-digit day and four-digit year; any other shows no date.
        rootView.findViewById<TextView>(R.id.tv_message_created_date).text= dateconverter(cdate)
        // All three views share this fragment as listener, and onClick tells them apart by id.
        rootView.findViewById<ImageView>(R.id.messageDetail_BackArrow_ImageView).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.InBoxDetails_Nuggets_IM).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.msg_Detail_Score_TV).setOnClickListener(this)

        // The score and nugget counts are shown through their string form.
        rootView.findViewById<TextView>(R.id.msg_Detail_Score_TV).text = "${Utils.readTScore(activity!!)}"
        rootView.findViewById<TextView>(R.id.nuggets_textview_inbox_detailedview).text = "${Utils.readNougats(activity!!)}"



        // Each banner gets its listener before load, so the callbacks are in place when loading
        // ends.
        val bannerView = rootView.findViewById<BannerView>(R.id.bannerAdsInboxDetails)
        AdinCube.Banner.setEventListener(bannerView, eventListener)
        AdinCube.Banner.load(bannerView)
        val bannerView2 = rootView.findViewById<BannerView>(R.id.bannerAdsInboxDetails2)
        AdinCube.Banner.setEventListener(bannerView2, eventListener2)
        AdinCube.Banner.load(bannerView2)
        return rootView
    }

    /**
     * A null view throws here; ids not matched below fall to the empty else branch.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.messageDetail_BackArrow_ImageView -> {
                // Overwrites the saved play-game format with an empty string before leaving the
                // screen.
                Utils.saveplaygameformat(activity!!,"")
                val playgame = Intent(activity, HomePageActivity::class.java);
                playgame.putExtra("type", "inbox");
                startActivity(playgame)
                // Finishing removes the current activity, so back does not return to this message.
                activity!!.finish()
            }
            // The nuggets icon and the score text both attach a fresh HistoryFragment through the
            // activity's support fragment manager.
            R.id.InBoxDetails_Nuggets_IM ->{
            val mHistoryFragment = HistoryFragment()
            FragmentReplacing.attachFragment(activity!!.supportFragmentManager, mHistoryFragment)

        }
            R.id.msg_Detail_Score_TV ->{
                val mHistoryFragment = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, mHistoryFragment)

            }
            else -> {
            }
        }
    }

    /**
     * Parses a timestamp with milliseconds and no zone part, using the device's default time zone.
     * It returns a short date whose month name follows the default locale, or "" when it does not
     * parse.
     */
    fun dateconverter(cdate: String): String {

        val changingDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        // Stays null when parse throws, which leads to the empty-string return below.
        var dateStr: Date?=null
        try {
            // parse reads from the start of the text and ignores anything after the match, so a
            // trailing zone letter is accepted but not applied.
            dateStr = changingDate.parse(cdate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if (dateStr == null) {
            return ""
        }
        return SimpleDateFormat("MMM dd, yyyy").format(dateStr).toString()
    }

}
