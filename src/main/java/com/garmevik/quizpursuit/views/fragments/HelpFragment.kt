/*
 * Shows a help screen: the user's nuggets and total score, a WebView loading Config.Help_URL with
 * JavaScript on, and an AdinCube banner. onCreateView shows a blocking progress dialog, fills the
 * views, starts the page load and schedules the dialog's dismissal 300 ms later, whether or not
 * the page has finished. Tapping the score text or the nugget icon replaces this screen with
 * HistoryFragment through FragmentReplacing. Every banner callback is empty, so ad results never
 * change the screen.
 */
package com.garmevik.quizpursuit.views.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.adincube.sdk.AdinCube
import com.adincube.sdk.AdinCubeBannerEventListener
import com.adincube.sdk.BannerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.FragmentReplacing
import com.garmevik.quizpursuit.utils.Utils

/**
 * Silences warnings from deprecated APIs used below, such as ProgressDialog and the no-argument
 * Handler constructor.
 */
@Suppress("DEPRECATION")
class HelpFragment : Fragment(), View.OnClickListener {
    /**
     * Created on first show and reused on later calls, so only one dialog exists per fragment.
     */
    var pDialog: ProgressDialog? = null
    lateinit var rootView: View
    /**
     * The interface requires all five callbacks; each body is empty.
     */
    private val eventListener = object : AdinCubeBannerEventListener {
        override fun onAdLoaded(bannerView: BannerView) {
        }

        override fun onAdClicked(bannerView: BannerView) {
        }

        override fun onAdShown(bannerView: BannerView) {
        }

        override fun onError(bannerView: BannerView, errorCode: String) {
        }

        override fun onLoadError(bannerView: BannerView, errorCode: String) {

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_help, container, false)

        showProgressDialog()
        // activity!! throws if the fragment is detached, but onCreateView runs while it is
        // attached.
        rootView.findViewById<TextView>(R.id.help_nuggets_textview)!!.text = Utils.readNougats(activity!!).toString()
        rootView.findViewById<TextView>(R.id.help_totalscore_tv)!!.text = Utils.readTScore(activity!!).toString()
        rootView.findViewById<TextView>(R.id.help_totalscore_tv).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.Help_Nuggets_IM).setOnClickListener(this)
        rootView.findViewById<WebView>(R.id.help_WebView).settings.javaScriptEnabled = true

        rootView.findViewById<WebView>(R.id.help_WebView).loadUrl(Config.Help_URL)

        // The no-argument Handler binds to the calling thread's looper, so run executes on the UI
        // thread. The timing is fixed and not linked to WebView progress.
        Handler().postDelayed(object : Runnable {
            override fun run() {

                dismissProgressDialog()
            }
        }, 300)

        // The listener is registered before load so that every callback from this load reaches it.
        val banner: BannerView = rootView.findViewById(R.id.banner_help)
        banner.visibility=View.VISIBLE
        AdinCube.Banner.setEventListener(banner, eventListener)
        AdinCube.Banner.load(banner)

        return rootView
    }

    override fun onClick(v: View?) {
        // Both ids fall through to the same branch and open the history screen.
        when (v!!.id) {
            R.id.help_totalscore_tv,
            R.id.Help_Nuggets_IM -> {
                val newScorefragment = HistoryFragment()
                FragmentReplacing.attachFragment(activity!!.supportFragmentManager, newScorefragment)
            }
        }
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so only
     * dismissProgressDialog removes it.
     */
    private fun showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog(activity)
            pDialog!!.setMessage("Loading. Please wait...")
            pDialog!!.isIndeterminate = false
            pDialog!!.setCancelable(false)
        }
        pDialog!!.show()
    }

    /**
     * The null and isShowing checks make this do nothing when no dialog was shown or it is already
     * gone.
     */
    private fun dismissProgressDialog() {
        if (pDialog != null) {
            if (pDialog!!.isShowing) {
                pDialog!!.dismiss()
            }
        }
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Takes no arguments and sets no argument bundle.
         */
        fun newInstance(): HelpFragment {
            return HelpFragment()
        }
    }
}
