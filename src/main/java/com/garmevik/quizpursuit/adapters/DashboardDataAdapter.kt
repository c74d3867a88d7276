/*
 * Binds dashboard message entries into rows. Each row is styled by its read flag and shows the
 * title, the body and a reformatted creation date. The adapter hands the fragment to each
 * ViewHolder, and bindItems reads colors through it. dateconverter turns the stored timestamp into
 * a short month-day-year label, or an empty string when parsing fails.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.fragments.DashboardFragment
import com.garmevik.quizpursuit.models.MessagesModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class DashboardDataAdapter(var noteList: ArrayList<MessagesModel>, var activity: DashboardFragment) : RecyclerView.Adapter<DashboardDataAdapter.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null
    /**
     * Set from activity in init; each holder reads colors through it, so it must be non-null while
     * rows are bound.
     */
    var context: DashboardFragment? = null

    init {
        context = activity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.messages_item_adapter, parent, false)
        return ViewHolder(inflatedView, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(noteList[position])
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    class ViewHolder(itemView: View, var context: DashboardFragment?) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(note_obj: MessagesModel) {
            // When mark_as_read is exactly "1", the body is white text on a grey background; any
            // other value, null included, gives black text on white; the title is white in both
            // cases.
            if (note_obj.mark_as_read.equals("1")) {
                itemView.findViewById<TextView>(R.id.tv_message_title_msg).setTextColor(context!!.getResources().getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tv_message_desc_msg).setTextColor(context!!.getResources().getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tv_message_desc_msg).setBackgroundResource(R.drawable.msg_grey_rounded_rect)
            } else {
                itemView.findViewById<TextView>(R.id.tv_message_title_msg).setTextColor(context!!.getResources().getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.tv_message_desc_msg).setTextColor(context!!.getResources().getColor(R.color.black))
                itemView.findViewById<TextView>(R.id.tv_message_desc_msg).setBackgroundResource(R.drawable.white_rounded_rect_messages)

            }
            itemView.findViewById<TextView>(R.id.tv_message_title_msg).setText(note_obj.messageTitle)
            itemView.findViewById<TextView>(R.id.tv_message_desc_msg).setText(note_obj.message)
            // Concatenating with an empty string turns a null created_date into the text null,
            // which fails to parse, so the label becomes empty.
            var date = "" + note_obj.created_date
            date = dateconverter(date)
            itemView.findViewById<TextView>(R.id.tv_message_created_date).setText(date)

        }

        /**
         * The input must match the pattern with milliseconds and no zone suffix, and it is read in
         * the device's default time zone.
         */
        fun dateconverter(cdate: String): String {
            val datePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            val simpleDateFormat = SimpleDateFormat(datePattern)
            var date: Date? = null
            try {
                date = simpleDateFormat.parse(cdate)
            } catch (e: ParseException) {
                // A parse failure is only printed, and date stays null.
                e.printStackTrace()
            }
            // Any unparseable input gives an empty label instead of an exception.
            if (date == null) {
                return ""
            }
            // The month is written as a short name in the default locale, followed by a two-digit
            // day and the year.
            val formatter = SimpleDateFormat("MMM dd, yyyy")
            return formatter.format(date).toString()
        }
    }

}
