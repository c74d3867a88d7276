/*
 * Builds the rows of a RecyclerView of recently played categories for an OwnPaceFragment, each row
 * showing a category's text and description. Only the row at the position given to the constructor
 * binds expanded. Tapping a row expands it and passes its index to the fragment's populate_Ui.
 * Tapping its play text stores the category's id, name, fact text and display time, plus fixed
 * mode tags, through Utils. It then starts PlayquizActivity in a fresh task.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.fragments.OwnPaceFragment
import com.garmevik.quizpursuit.models.RecentlyDataModel
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.PlayquizActivity

import kotlinx.android.synthetic.main.category_adapter_item.view.*

class RecentlyPlayedAdapter(val noteList: ArrayList<RecentlyDataModel>, val position: Int, val activity: OwnPaceFragment) : RecyclerView.Adapter<RecentlyPlayedAdapter.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null
    // Copied once from the constructor and never reassigned here, so rebinding keeps the same row
    // expanded.
    var selectedPos = position
    var context: OwnPaceFragment? = activity
    /**
     * Implements the holder for the recyclerview
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(noteObj: RecentlyDataModel, adapterPos: Int, selectedPos: Int, ctx: OwnPaceFragment?) {
            // Re-enabled on every bind because the play click disables it, and a reused holder
            // would otherwise come back disabled.
            itemView.play_textview.isEnabled = true

            itemView.category_item.text = noteObj.text
            itemView.category_description.text = noteObj.description

            // The row's tag and the adapterPos captured by the listeners below both come from this
            // bind, so they match until the row is bound again.
            itemView.Root_LL.tag = adapterPos
            // Only the row at selectedPos, fixed when the adapter is built, binds with its
            // description expanded.
            if (selectedPos == adapterPos) {
                itemView.RootView_LL.visibility = View.VISIBLE
                itemView.desc_layout.visibility = View.VISIBLE
            } else {
                itemView.RootView_LL.visibility = View.VISIBLE
                itemView.desc_layout.visibility = View.GONE
            }

            itemView.Root_LL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The clicked view is Root_LL, whose tag was set during binding.
                    if (view!!.getTag() as Int == adapterPos) {
                        itemView.RootView_LL.visibility = View.VISIBLE
                        itemView.desc_layout.visibility = View.VISIBLE
                        // Throws if the adapter was built without a fragment, because ctx is
                        // forced non-null.
                        ctx!!.populate_Ui(adapterPos)
                        itemView.play_textview.requestFocus()
                    }
                }
            })

            itemView.play_textview.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    Utils.saveFactoidTag(ctx!!.context!!, "freeplay_category")
                    // Blocks repeat taps from starting the game twice; the button stays disabled
                    // until the row is bound again.
                    itemView.play_textview.isEnabled = false
                    Utils.saveTopicId(ctx.context!!, noteObj.id)
                    Utils.saveTopicName(ctx.context!!, noteObj.text)
                    Utils.saveplaygameformat(ctx.context!!, "OwnPace")
                    Utils.saveSelectedCategory(ctx.context!!, "OwnPace_SelectedCategory")
                    Utils.saveFactoids_Text(ctx.context!!, noteObj.fact_text)
                    // display_time goes through its string form before parsing, so 5 becomes "5"
                    // and then 5, while a non-numeric value throws NumberFormatException.
                    Utils.saveFactoids_Time(ctx.context!!, noteObj.display_time.toString().toInt())
                    val intent = Intent(ctx.context, PlayquizActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK clears the existing task, so
                    // PlayquizActivity becomes its only activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    ctx.context!!.startActivity(intent)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.category_adapter_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(noteList[position], position, selectedPos, context)
    }

    override fun getItemCount(): Int {
        return noteList.size
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Marks each holder handed to this callback as not recyclable.
        holder.setIsRecyclable(false)
    }
}
