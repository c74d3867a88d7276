/*
 * Holds one player's challenge statistics, such as rank, win streak, wins and losses. The fields
 * are either left empty or parsed from JSON text whose keys match the field names.
 */
package com.garmevik.quizpursuit.models

import org.json.JSONObject

class ChallengeStatisticsModel{
     var  player_image:String = ""
     var player_name:String =  ""
     var  rank:Int = 0
     var  _id:String = ""
     var  player_id:String = ""
     var  win_streak_count:Int =  0
     var  challenges_won_count:Int = 0
     var  __v:Int = 0
     var  challenges_lost_count:Int = 0

    /**
     * Numeric fields keep their zero initializers; only the strings are reset here.
     */
    constructor(){
        player_image = ""
        player_name = ""
        _id = ""
        player_id = ""

    }

  constructor(notification_obj:String){
      // Malformed text, a missing key or a non-numeric value for an Int field throws
      // JSONException.
      val json = JSONObject(notification_obj)
      player_image =  json.getString("player_image")
      player_name =  json.getString("player_name")
      rank =json.getInt("rank")
      _id =json.getString("_id")
      player_id =json.getString("player_id")
      win_streak_count = json.getInt("win_streak_count")
      challenges_won_count = json.getInt("challenges_won_count")
      __v = json.getInt("__v")
      challenges_lost_count = json.getInt("challenges_lost_count")
  }
}
