/*
 * Fills a RecyclerView list of own-pace leaderboard rows from Leaderboard items, showing topic
 * name, level number and correct answers. The adapter creates one round TextDrawable builder and
 * shares it, the Material color generator, the activity and the selection array with every
 * ViewHolder it inflates. Each bind writes the text fields, then sets the avatar to a colored
 * first-letter tile, or to the quiz icon when the row's position is flagged in selectedIds.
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
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.models.Leaderboard

import java.util.ArrayList

class LeaderboardAdapter(var userslist: ArrayList<Leaderboard>, var activity: FragmentActivity) : RecyclerView.Adapter<LeaderboardAdapter.ViewHolder>() {
    private val mColorGenerator = ColorGenerator.MATERIAL
    private val mDrawableBuilder: TextDrawable.IBuilder

    /**
     * Flags keyed by row position; unset keys read false. Holders keep the array passed at
     * creation, so only in-place changes reach rows that already exist.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()

    init {


        // Built once and reused for every row's tile.
        mDrawableBuilder = TextDrawable.builder().round()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.ownpace_leaderboard_adapter_item, parent, false)
        return ViewHolder(
            v, activity, mDrawableBuilder, selectedIds, mColorGenerator
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(userslist[position])
    }

    override fun getItemCount(): Int {
        return userslist.size
    }

    class ViewHolder(
        itemView: View,

        var activity: FragmentActivity, var mDrawableBuilder: TextDrawable.IBuilder,
        var selectedIds: SparseBooleanArray?,
        var mColorGenerator: ColorGenerator
    ) : RecyclerView.ViewHolder(itemView) {
         /**
          * Expects a non-empty topic name, since the letter is read with text[0], which throws on
          * empty text. There is no photo branch here, so the avatar is always the tile or the
          * icon.
          */
         fun bindItems(note_obj: Leaderboard) {
            (itemView.findViewById<View>(R.id.adapter_OwnPace_entertainment_TextView) as TextView).setText(note_obj.topic_name)
            (itemView.findViewById<View>(R.id.adapter_OwnPace_QuizzPlayed_TextView) as TextView).setText(note_obj.level_number.toString())
            (itemView.findViewById<View>(R.id.adapter_OwnPace_QCorrectAnswer_TextView) as TextView).setText(note_obj.correct_answers.toString())
                       // Round avatar with the first letter of the topic name
                       var firstChar=(itemView.findViewById<View>(R.id.adapter_OwnPace_entertainment_TextView) as TextView).text[0];
                        // The color is chosen from the letter, so topics sharing a first letter
                        // share a tile color.
                        val drawable = mDrawableBuilder.build(
                            firstChar.toString(), mColorGenerator.getColor(
                                firstChar
                            )
                        )


                        // position is the holder's current position and keys selectedIds; an
                        // unflagged row shows the letter tile.
                        val selectedDrawable = ContextCompat.getDrawable(
                            activity, R.drawable.quiz_tab_icon
                        )
                       // Selected rows show the quiz icon instead of the letter avatar
                       (itemView
                                    .findViewById<View>(R.id.adapter_OwnPace_Logo_IMG) as ImageView).setImageDrawable(if (!selectedIds!!.get(position)) drawable else selectedDrawable)
                    }
    }
}
