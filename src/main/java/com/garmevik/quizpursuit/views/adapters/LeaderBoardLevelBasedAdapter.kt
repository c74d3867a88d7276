/*
 * Binds a list of Level entries to grid cells in a RecyclerView shown inside a
 * LeaderboardFragment. onCreateViewHolder inflates the grid item layout and wraps it in the inner
 * holder, which looks up its four views once. onBindViewHolder then reads the name, level and icon
 * for a position through small getters that index into the list and writes them into those views.
 * Icons load through Glide, scoped to the fragment, with the resized result cached on disk. The
 * list is held by reference, so getItemCount follows its current size.
 */
package com.garmevik.quizpursuit.views.adapters

import android.annotation.SuppressLint
import android.app.ProgressDialog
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
import com.garmevik.quizpursuit.fragments.LeaderboardFragment
import com.garmevik.quizpursuit.models.Level

import java.util.ArrayList

class LeaderBoardLevelBasedAdapter(val leaderboardFragment: LeaderboardFragment, val gridModelArrayList: ArrayList<Level>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mProgressDialog: ProgressDialog? = null
    var fragment: LeaderboardFragment?

    init {
        // Copies the constructor argument into the property that Glide uses as its lifecycle owner
        // when loading icons.
        this.fragment=leaderboardFragment
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.levelbased_category_grid_item, parent, false)
        return itemView(v)

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns itemView, so this check passes for every holder
        // bound here.
        if (holder is itemView) {


            // A recycled holder can still carry the visibility of an earlier row; the branch below
            // sets it again for this row in both cases.
            holder.categoryLevelCount.visibility = View.INVISIBLE
            holder.categoryName.text = getName(position)

            // The level string is parsed as an integer: "3" shows the badge with 3, while "0" or a
            // negative value keeps it hidden. Text that does not parse makes parseInt throw
            // NumberFormatException.
            if (Integer.parseInt(getLevel(position)) >= 1) {
                holder.categoryLevelCount.visibility = View.VISIBLE
                holder.categoryLevelCount.text = getLevel(position)

            } else {
                holder.categoryLevelCount.visibility = View.INVISIBLE

            }

            holder.categoryName.text = getName(position)
            holder.categoryitem_Root_LL.setBackgroundResource(R.drawable.grid_item_bg)
            // Glide.with(fragment) ties the request to the fragment's lifecycle.
            // DiskCacheStrategy.RESULT caches the decoded, resized image rather than the source.
            Glide.with(fragment)
                .load(getImages(position))
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.categoryicon)
        }

    }

    override fun getItemCount(): Int {

        return gridModelArrayList.size

    }


    /**
     * Each getter indexes the list directly, so a position outside 0 until size throws
     * IndexOutOfBoundsException. toString turns the model value into the text shown.
     */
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


    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    inner class itemView(
            v: View)
        : RecyclerView.ViewHolder(v) {
        var categoryName: TextView
        var categoryicon: ImageView
        var categoryLevelCount: TextView
        var categoryitem_Root_LL: LinearLayout

        /**
         * The lookups run once per holder, so binding never repeats findViewById. A missing id or
         * a view of another type fails here on the cast.
         */
        init {

            categoryLevelCount = v.findViewById(R.id.tv_levelcount_griditem) as TextView
            categoryName = v.findViewById(R.id.tv_category_griditem) as TextView
            categoryicon = v.findViewById(R.id.iv_category_icon) as ImageView
            categoryitem_Root_LL=v.findViewById(R.id.grid_item_parent_layout)as LinearLayout
        }


    }

    companion object {
        var VIEW_FOOTER = 2
            private set
        var VIEW_ITEM = 1
            private set
    }
}
