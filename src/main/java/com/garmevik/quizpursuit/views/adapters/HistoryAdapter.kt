/*
 * Binds a list of history entries to RecyclerView rows, each showing a reformatted date, the
 * message type with hyphens turned into spaces, and the points value. Every position uses the same
 * history_item_view layout and itemView holder. The item count is read live from the list passed
 * in, so the adapter must be notified whenever the caller changes that list.
 */
package com.garmevik.quizpursuit.views.adapters

import android.app.ProgressDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.models.HistoryModel
import com.garmevik.quizpursuit.views.fragments.HistoryFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class HistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var mProgressDialog: ProgressDialog? = null
    /**
     * The caller's list is kept by reference, not copied.
     */
    var historyArrayList: ArrayList<HistoryModel>
    var historyFragment: HistoryFragment
    var context : HistoryFragment? = null
    constructor(historyArrayList: ArrayList<HistoryModel>, historyFragment: HistoryFragment) : super() {
        this.historyArrayList = historyArrayList
        this.historyFragment = historyFragment
        this.context = historyFragment
    }

    companion object {
        var VIEW_FOOTER = 2
            private set
        var VIEW_ITEM = 1
            private set
    }

    override fun getItemCount(): Int {

        return historyArrayList.size

    }


    /**
     * viewType is ignored; attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.history_item_view, parent, false)
        return itemView(view)





    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only itemView holders are filled; any other holder type would be left as it is.
        if (holder is itemView)
        {

            // The !! means a null timestamp or message_type throws at bind time, so both must be
            // set on every model.
            val timestamp : String = historyArrayList.get(position).timestamp!!
            val dateTimestamp = userTimeStamp(timestamp)
            holder.history_itenView_Date_TextView.setText(dateTimestamp)



            val messageType : String = historyArrayList.get(position).message_type!!
            // For example "quiz-won" is shown as "quiz won"; every hyphen is replaced, not only
            // the first.
            holder.history_itenView_Desc_TextView.setText(messageType.replace("-"," "))


            val points : String = historyArrayList.get(position).points.toString()
            holder.history_itenView_Points_TextView.setText(points)


        }
    }

    /**
     * The three TextViews are looked up once per inflated row, so rebinding a recycled row needs
     * no findViewById.
     */
    inner class itemView(v: View) : RecyclerView.ViewHolder(v) {
        var history_itenView_Date_TextView: TextView

        var history_itenView_Desc_TextView: TextView
        var history_itenView_Points_TextView: TextView

        init {

            history_itenView_Date_TextView = v.findViewById<View>(R.id.history_itenView_Date_TextView) as TextView
            history_itenView_Desc_TextView = v.findViewById<View>(R.id.history_itenView_Desc_TextView) as TextView
            history_itenView_Points_TextView = v.findViewById<View>(R.id.history_itenView_Points_TextView) as TextView
        }
    }

    /**
     * Expects year-month-day, a literal T, then hours:minutes:seconds.milliseconds. parse(String)
     * may stop before the end of the text, so a trailing suffix is ignored. Both formats use the
     * default locale and time zone, so the time is not shifted, and the output is an abbreviated
     * month name, a two-digit day and the year.
     */
    fun userTimeStamp(timestamp: String):String{
        var simpleDateFormat: SimpleDateFormat? = null
        var date: Date? = null
        simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        try {
            // A ParseException is only logged and leaves date null, and then no date is shown.
            date = simpleDateFormat.parse(timestamp)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Unparseable input returns an empty string, so the row shows no date rather than failing.
        if (date == null) {
            return ""
        }

        var sdf = SimpleDateFormat("MMM dd, yyyy")
        var showdate =  sdf.format(date);

        return showdate.toString();

    }
}
