/*
 * Shows a "more" menu with the total score, the nugget count and two rows that open child screens.
 * Each click first stores a flag string through Utils.saveAddFragment_Flag, then asks
 * HomePageActivity to open a child fragment by key. For Friends the stored flag and the key
 * differ: "FromMessagesFragmentFriends" is stored, "MessagesFragment" is opened. The host must be
 * HomePageActivity, or the cast in onClick throws ClassCastException.
 */
package com.garmevik.quizpursuit.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity

class MoreFragment : Fragment(), View.OnClickListener {

    lateinit var rootView:View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_more, container, false)

        // Both counters are read once when the view is created, so later changes show only after
        // the view is rebuilt.
        rootView.findViewById<TextView>(R.id.more_totalscore_tv)!!.text = Utils.readTScore(activity!!).toString()
        rootView.findViewById<TextView>(R.id.more_nuggets_textview)!!.text = Utils.readNougats(activity!!).toString()

        rootView.findViewById<LinearLayout>(R.id.more_My_Account_LL).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.more_Friends_LL).setOnClickListener (this)

        return rootView
    }

    /**
     * In each branch the flag is written before the child fragment is opened; the My Account row
     * uses "MoreOptionsTab" as both flag and key.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.more_My_Account_LL -> {
                Utils.saveAddFragment_Flag(activity!!,"MoreOptionsTab")
                (activity as HomePageActivity).openNewChildFragment("MoreOptionsTab")
            }
            R.id.more_Friends_LL -> {
                Utils.saveAddFragment_Flag(activity!!,"FromMessagesFragmentFriends")
                (activity as HomePageActivity).openNewChildFragment("MessagesFragment")
            }
        }
    }
    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance(): MoreFragment {
            return MoreFragment()
        }
    }
}
