/*
 * Fills leaderboard rows in a RecyclerView from a list of LeaderboardDetail entries, showing the
 * player's name, completed quizzes, correct answers, rank and an avatar. The adapter inflates one
 * layout per row and gives each holder the same drawable builder, color generator, selection map
 * and tag. onBindViewHolder then passes the entry at that position to bindItems. The tag decides
 * whether the completed quizzes count is visible. The avatar is the loaded player image when one
 * is set, otherwise a round letter drawable.
 */
package com.garmevik.quizpursuit.adapters

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.models.LeaderboardDetail

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

/**
 * userslist is read by index on every bind, so changes to it only show after the adapter is
 * notified.
 */
class OwnPaceDetailAdapter(var userslist: ArrayList<LeaderboardDetail>,
                           var activity : FragmentActivity, var tagDetail:String) : RecyclerView.Adapter<OwnPaceDetailAdapter.ViewHolder>() {
    private val mColorGenerator = ColorGenerator.MATERIAL
    private val mDrawableBuilder: TextDrawable.IBuilder
       /**
        * Keyed by adapter position: bindItems reads it to swap the letter avatar for the quiz tab
        * icon. It starts empty, so get returns false for every position until entries are put.
        */
       var selectedIds : SparseBooleanArray?

    init {
        mDrawableBuilder = TextDrawable.builder().round()
        selectedIds= SparseBooleanArray()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OwnPaceDetailAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.leaderboard_adapter_item, parent, false)
        // Each holder gets references to the adapter's builder, generator and selection map, so
        // later changes to selectedIds are seen by holders already created.
        return ViewHolder(v, activity,mDrawableBuilder,selectedIds, mColorGenerator,tagDetail)
    }


    override fun onBindViewHolder(holder: OwnPaceDetailAdapter.ViewHolder, position: Int) {
        holder.bindItems(userslist[position])
    }

    override fun getItemCount(): Int {
        return userslist.size
    }





    class ViewHolder(itemView: View,var activity : FragmentActivity,
                     var mDrawableBuilder:TextDrawable.IBuilder,
                     var selectedIds:SparseBooleanArray?,
                     var mColorGenerator:ColorGenerator,var tagType:String) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(note_obj: LeaderboardDetail) {
            itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).setText(note_obj.player_name)
            // This is an exact string match, so any other tag leaves the visibility as the
            // recycled view last had it.
            if (tagType.equals("Free_Play_Detsil")){
                // INVISIBLE still keeps the view's space, so columns stay aligned with rows where
                // the count is shown.
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).setText(note_obj.completed_quizzes.toString())
            }else if (tagType.equals("Normal")){
               itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView).setText(note_obj.completed_quizzes.toString())
            }
            itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView).setText(note_obj.correct_answers.toString())
            itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setSelected(true)
            itemView.findViewById<TextView>(R.id.adapter_OwnPace_IconCount_TextView).setText(note_obj.rank.toString())


            // Both image views are switched in each branch because holders are reused, so a row
            // that showed a photo must hide the circle view when its next entry has no image.
            if (note_obj.player_image !=""){
                itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.circle_adapter_OwnPace_Logo_IMG).visibility = View.VISIBLE

                Glide.with(activity).load(note_obj.player_image).diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(itemView.findViewById<CircleImageView>(R.id.circle_adapter_OwnPace_Logo_IMG))
            } else{
                itemView.findViewById<CircleImageView>(R.id.circle_adapter_OwnPace_Logo_IMG).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG).visibility = View.VISIBLE

                // No player image: show a round letter avatar built from the first letter of the name
                val letter = itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView).getText().firstOrNull()
                // An empty name gives null, which leaves whatever drawable the recycled view
                // already held.
                if (letter != null)
                {
                    // getColor picks from the Material palette by the key's hash, so every name
                    // starting with the same letter, for example 'A', gets the same color.
                    val drawable  = mDrawableBuilder.build(letter.toString(), mColorGenerator.getColor(letter))
                    val  drawablelogo  = ContextCompat.getDrawable(activity, R.drawable.quiz_tab_icon)
                    // Here position is the holder's own position, read from the
                    // RecyclerView.ViewHolder base class.
                    itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG).setImageDrawable(if (selectedIds!!.get(position)) drawablelogo else drawable)
                }
            }

        }

    }
}
