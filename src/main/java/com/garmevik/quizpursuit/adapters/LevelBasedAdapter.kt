/*
 * Shows a grid of Level records (name, icon and the user's level count) and, when a cell is
 * tapped, stores that level's factoid text, display time, category id and level number, plus fixed
 * mode strings, through Utils. It then starts PlayquizActivity and finishes the hosting activity.
 * onCreateViewHolder inflates each cell into an itemView holder, whose init looks up the cell's
 * views. onBindViewHolder fills those views from private getters that each turn one field of
 * gridModelArrayList at the position into a String.
 */
package com.garmevik.quizpursuit.adapters

import android.app.ProgressDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.fragments.LevelFragment
import com.garmevik.quizpursuit.models.Level
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.views.HomePageActivity
import com.garmevik.quizpursuit.views.PlayquizActivity

class LevelBasedAdapter(val activity: LevelFragment, val gridModelArrayList: ArrayList<Level>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mProgressDialog: ProgressDialog? = null
    var context: LevelFragment? = activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.levelbased_category_grid_item, parent, false)
        return itemView(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is itemView) {
            holder.CategoryLevelCount.visibility = View.INVISIBLE
            holder.CategoryName.text = getName(position)

            // parseInt throws NumberFormatException when user_level is null (toString gives
            // "null") or not numeric. A level of "3" shows the count "3", while "0" or a negative
            // value hides it.
            if (Integer.parseInt(getLevel(position)) >= 1) {
                holder.CategoryLevelCount.visibility = View.VISIBLE
                holder.CategoryLevelCount.text = getLevel(position)
            } else
                holder.CategoryLevelCount.visibility = View.INVISIBLE



            holder.Categoryitem_Root_LL.setBackgroundResource(R.drawable.grid_item_bg)

            // Passing the fragment to Glide ties the image load to the fragment's lifecycle.
            // RESULT caches the decoded and transformed image on disk rather than the source.
            Glide.with(context)
                    .load(getImages(position))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.Categoryicon)


            // The lambda captures the position given at bind time, so it reads the list entry that
            // was bound to this cell.
            holder.Categoryitem_Root_LL.setOnClickListener { view ->
                val factoidsText_position : String = getFactoidText(position)
                val factoidsTime_position: Int = getFactoidTime(position)


                // Each save runs only while the fragment is attached, because context is null
                // otherwise. The values are written before startActivity is called.
                context!!.context?.let { it1 -> Utils.saveFactoids_Text(it1, factoidsText_position) }
                context!!.context?.let { it1 -> Utils.saveFactoids_Time(it1, factoidsTime_position) }
                context!!.context?.let { it1 -> Utils.saveFlag(it1, "OWN_LevelBased") }
                context!!.context?.let { it1 -> Utils.saveFactoidTag(it1, "level_fact") }
                context!!.context?.let { it1 -> Utils.saveplaygameformat(it1, "LevelBased") }
                context!!.context?.let { it1 -> Utils.saveSelectedCategory(it1, "LevelBased") }
                val intent = Intent(context!!.context, PlayquizActivity::class.java)


                // category_id and user_level must parse as integers here, or the click throws
                // before the next activity starts.
                context!!.context?.let { it1 -> Utils.saveLevel_category_id(it1, Integer.parseInt(getcategory_id(position))) }
                context!!.context?.let { it1 -> Utils.saveLevel_level_number(it1, Integer.parseInt(getLevel(position))) }


                context!!.context?.startActivity(intent)
                (context!!.context as HomePageActivity).finish()
            }
        }

    }

    override fun getItemCount(): Int {
        return gridModelArrayList.size
    }

    private fun getFactoidTime(position: Int): Int {
        // display_time goes through toString before parsing, so a null field becomes "null" and
        // parseInt throws.
        return Integer.parseInt(gridModelArrayList[position].display_time.toString())
    }

    private fun getFactoidText(position: Int): String {
        return gridModelArrayList[position].fact_text.toString()
    }


    fun getName(position: Int): String {
        return gridModelArrayList[position].name.toString()
    }

    fun getLevel(position: Int): String {
        return gridModelArrayList[position].user_level.toString()
    }


    private fun getImages(position: Int): String {
        return gridModelArrayList[position].category_icon.toString()
    }

    private fun getcategory_id(position: Int): String {
        return gridModelArrayList[position].category_id.toString()
    }

    private fun getcategory_color(position: Int): String {
        return gridModelArrayList[position].category_color.toString()
    }


    companion object {
        val VIEW_ITEM = 1
        val VIEW_FOOTER = 2
    }


    /**
     * Inner holder class that keeps references to the four views of one grid cell, so binding does
     * not repeat findViewById.
     */
    inner class itemView(v: View) : RecyclerView.ViewHolder(v) {

        var CategoryLevelCount: TextView
        var CategoryName: TextView

        var Categoryitem_Root_LL: LinearLayout
        var Categoryicon: ImageView

        init {

            // Each cast assumes levelbased_category_grid_item contains these ids with exactly
            // these view types. Otherwise the holder fails when it is created.
            CategoryLevelCount = v.findViewById<View>(R.id.tv_levelcount_griditem) as TextView
            CategoryName = v.findViewById<View>(R.id.tv_category_griditem) as TextView
            Categoryicon = v.findViewById<View>(R.id.iv_category_icon) as ImageView

            Categoryitem_Root_LL = v.findViewById<View>(R.id.grid_item_parent_layout) as LinearLayout

        }
    }


}
