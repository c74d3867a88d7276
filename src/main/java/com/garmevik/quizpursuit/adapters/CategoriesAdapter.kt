/*
 * Binds a list of category objects to expandable rows inside OwnPaceFragment and starts a quiz
 * when a row's play button is tapped. Each row shows its description only when its position
 * matches the adapter's selected position. Tapping a row expands it and tells the fragment.
 * Tapping play stores the category's details through Utils, opens PlayquizActivity with the search
 * key, and finishes the hosting HomePageActivity.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.fragments.OwnPaceFragment
import com.garmevik.quizpursuit.models.Category_obj
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity
import com.google.gson.Gson

/**
 * Lists categories for OwnPaceFragment; the row at position is the one shown expanded.
 */
class CategoriesAdapter(searchkey: String, val noteList: ArrayList<Category_obj>, val position: Int, val activity: OwnPaceFragment) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {
    var searchkey: String = ""
    /**
     * Set from the constructor argument and passed unchanged to every bind; no shown code
     * reassigns it.
     */
    var selectedPos = position
    var mProgressDialog: ProgressDialog? = null
    var context: OwnPaceFragment? = activity

    init {
        // The constructor's searchkey is copied here so every row gets the same key for its quiz
        // intent.
        this.searchkey = searchkey
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.category_adapter_item, parent, false)


        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val noteObj = noteList[position]
        // Each row receives the adapter-wide search key, the selected position and the fragment,
        // along with its own category.
        holder.bindItems(searchkey, noteObj, position, selectedPos, context)
    }

    override fun getItemCount(): Int {

        return noteList.size
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Marks a holder as not recyclable once RecyclerView reports that it was recycled.
        holder.setIsRecyclable(false)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(searchkey: String, note_obj: Category_obj, adapterpos: Int, selectedPos: Int, context: OwnPaceFragment?) {
            val playView = itemView.findViewById<View>(R.id.play_textview) as TextView
            // Re-enabled on every bind because the play click handler disables it.
            playView.isEnabled = true
            val categoryView = itemView.findViewById<View>(R.id.category_item) as TextView
            categoryView.text = note_obj.text
            val descriptionView = itemView.findViewById<View>(R.id.category_description) as TextView
            descriptionView.text = note_obj.description

            val rootLayout = itemView.findViewById<View>(R.id.Root_LL) as LinearLayout
            // The tag stores the bound position so the click handler can compare the clicked view
            // against it.
            rootLayout.tag = adapterpos
            // Only the selected row shows its description
            if (selectedPos == adapterpos) {
                (itemView.findViewById<View>(R.id.RootView_LL) as LinearLayout).visibility = View.VISIBLE
                (itemView.findViewById<View>(R.id.desc_layout) as LinearLayout).visibility = View.VISIBLE
            } else {
                (itemView.findViewById<View>(R.id.RootView_LL) as LinearLayout).visibility = View.VISIBLE
                (itemView.findViewById<View>(R.id.desc_layout) as LinearLayout).visibility = View.GONE
            }

            rootLayout.setOnClickListener { view ->
                if (view.tag as Int == adapterpos) {
                    (itemView.findViewById<View>(R.id.RootView_LL) as LinearLayout).visibility = View.VISIBLE
                    (itemView.findViewById<View>(R.id.desc_layout) as LinearLayout).visibility = View.VISIBLE
                    // Passes this row's position to the fragment's update_ui with true. The
                    // non-null assertion throws if the adapter was built without a fragment.
                    context!!.update_ui(adapterpos, true)

                    val focusView = itemView.findViewById<View>(R.id.play_textview) as TextView
                    focusView.requestFocus()
                }
            }

            playView.setOnClickListener {
                context!!.context?.let { Utils.saveFactoidTag(it, "freeplay_Searchcategory") }
                // Disabling the button blocks repeat taps until the row is bound again.
                playView.isEnabled = false
                // Converts the id through its string form, so toInt throws NumberFormatException
                // unless that text is a plain integer.
                context!!.context?.let { Utils.saveTopicId(it, note_obj.id.toString().toInt()) }
                context!!.context?.let { Utils.saveTopicName(it, note_obj.text) }
                // No assertion is needed here because the earlier context!! smart-casts the
                // fragment to non-null.
                context.context?.let { Utils.saveplaygameformat(it, "OwnPace") }
                context.context?.let { Utils.saveSelectedCategory(it, "OwnPace_SelectedCategory") }
                val gson = Gson()
                // The whole category is serialized to JSON so it can be stored as a single string.
                val jsonString = gson.toJson(
                    note_obj)
                context.context?.let { Utils.saveCategoryObject(it, jsonString) }
                context!!.context?.let { Utils.saveFactoids_Text(it, note_obj.fact_text) }
                // display_time also goes through toString and toInt, so it must read as an
                // integer.
                context!!.context?.let { Utils.saveFactoids_Time(it, note_obj.display_time.toString().toInt()) }
                val intent = Intent(context.context, PlayquizActivity::class.java)
                intent.putExtra("Category_SearchKey", searchkey)
                // The activity is started only if the fragment's context is non-null; the
                // following cast assumes that context is a HomePageActivity and throws otherwise.
                context.context?.startActivity(intent)
                (context.context as HomePageActivity).finish()
            }

        }
    }
}
