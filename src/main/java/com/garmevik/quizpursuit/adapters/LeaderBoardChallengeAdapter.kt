/*
 * Fills a RecyclerView list of challenge leaderboard rows, one per ChallengeStatisticsModel,
 * showing player name, challenges won and lost, win streak and rank. The adapter makes one round
 * TextDrawable builder and takes the Material color generator. It hands both, with the activity
 * and the selection array, to each ViewHolder it inflates. On bind, the holder writes the text
 * fields first and then picks the avatar. That is a Glide-loaded circular photo when player_image
 * is non-empty; otherwise it is a colored first-letter tile, or the quiz icon for rows flagged in
 * selectedIds.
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
import com.garmevik.quizpursuit.models.ChallengeStatisticsModel

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

/**
 * userslist is read directly by index and size, so edits to it appear only after the adapter is
 * notified.
 */
class LeaderBoardChallengeAdapter(var userslist: ArrayList<ChallengeStatisticsModel>, var activity: FragmentActivity) : RecyclerView.Adapter<LeaderBoardChallengeAdapter.ViewHolder>() {
    private val mColorGenerator = ColorGenerator.MATERIAL
    private val mDrawableBuilder: TextDrawable.IBuilder

    /**
     * Position-keyed selection flags; a missing key reads as false, so rows start unselected.
     * Holders keep the array object they were created with, so mutating it in place reaches every
     * row, while assigning a new array here reaches only holders created later.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()

    init {

        // One round builder is made here and reused for every row's letter tile.
        mDrawableBuilder = TextDrawable.builder().round()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.challenge_leaderboard_adapter_item, parent, false)
        // Every holder shares the same builder, color generator and selection array instead of
        // creating its own.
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
          * Views are looked up by id on each bind; numeric fields are shown through toString, so a
          * rank of 3 appears as "3".
          */
         fun bindItems(note_obj: ChallengeStatisticsModel) {
            (itemView.findViewById<View>(R.id.adapter_Challenge_entertainment_TextView) as TextView).setText(note_obj.player_name)
            (itemView.findViewById<View>(R.id.adapter_Challenge_QuizzPlayed_TextView) as TextView).setText(note_obj.challenges_won_count.toString())
            (itemView.findViewById<View>(R.id.adapter_Challenge_QCorrectAnswer_TextView) as TextView).setText(note_obj.win_streak_count.toString())
            (itemView.findViewById<View>(R.id.adapter_Challenge_IconCount_TextView) as TextView).setText(note_obj.rank.toString())
            (itemView.findViewById<View>(R.id.adapter_Challenge_QuizzPlayed_Lost_TextView) as TextView).setText(note_obj.challenges_lost_count.toString())
                                  // Only an exact empty string counts as no image; any other
                                  // value, even whitespace, goes to Glide. Both branches set the
                                  // visibility of both image views, so a recycled row never keeps
                                  // the other branch's view showing.
                                  if (!note_obj.player_image.equals("")) {
                                    (itemView
                                        .findViewById<View>(R.id.adapter_Challenge_Logo_IMG) as ImageView).visibility = View.GONE
                                    (itemView
                                        .findViewById<View>(R.id.circle_adapter_Challenge_Logo_IMG) as CircleImageView).visibility = View.VISIBLE
                                    // Glide is bound to the activity's lifecycle and caches the
                                    // transformed result on disk, so repeat binds can reuse the
                                    // sized image.
                                    Glide.with(activity).load(note_obj.player_image)
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .into(itemView.findViewById<View>(R.id.circle_adapter_Challenge_Logo_IMG) as CircleImageView);
                                } else {
                                    // No player image: show a round avatar with the first letter of the name
                                    (itemView
                                        .findViewById<View>(R.id.circle_adapter_Challenge_Logo_IMG) as CircleImageView).visibility = View.GONE

                                    (itemView
                                              .findViewById<View>(R.id.adapter_Challenge_Logo_IMG) as ImageView).visibility = View.VISIBLE

                                              // The name is read back from the TextView filled in
                                              // above, so this line must stay after that setText.
                                              // An empty player name leaves no letter and no avatar.
                                              var firstChar=(itemView.findViewById<View>(R.id.adapter_Challenge_entertainment_TextView) as TextView).text.firstOrNull();
                                    // When the name is empty nothing is set here, so the letter
                                    // ImageView keeps whatever drawable it showed before.
                                    if (firstChar != null) {



                                        // The tile color is picked from the character itself, so
                                        // two players whose names both start with 'A' get the same
                                        // color.
                                        val drawable = mDrawableBuilder.build(
                                            firstChar.toString(), mColorGenerator.getColor(
                                                firstChar
                                            )
                                        )
                                        // position is the holder's position at bind time and is
                                        // the key looked up in selectedIds below.
                                        val selectedDrawable =
                                            ContextCompat.getDrawable(
                                                activity,
                                                R.drawable.quiz_tab_icon
                                            )

                                        // Selected rows show the quiz icon instead of the letter avatar
                                        (itemView
                                                    .findViewById<View>(R.id.adapter_Challenge_Logo_IMG) as ImageView).setImageDrawable(if (!selectedIds!!.get(position)) drawable else selectedDrawable)
                                    }
                                            }
                }
    }
    }
