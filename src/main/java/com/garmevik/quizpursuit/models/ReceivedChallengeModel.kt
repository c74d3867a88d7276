/*
 * Parses a challenge record from a JSON object string into flat fields for both the challenger
 * (player_*) and the opponent (opponent_*). The no-arg primary constructor gives empty-string,
 * false and zero defaults. The string constructor then requires every key to be present and throws
 * JSONException otherwise, so a parsed object never mixes defaults with parsed data.
 */
package com.garmevik.quizpursuit.models

import org.json.JSONException
import org.json.JSONObject

class ReceivedChallengeModel() {
        var expiry_date_time:String=""
        var player_image:String=""
        var player_name:String=""
        var topic_name:String=""
        var _id:String=""
        var player_id:String=""
        var opponent_id:String=""
        var player_completed_date:String=""
        var opponent_accept_date:String=""
        var opponent_completed_date:String=""
        var winning_status:String=""
        var player_points_gained:String=""
        var opponent_points_gained:String=""
        var topic_id:String=""
        var challenge_status:String=""
        var player_created_date:String=""
        var expiry_date:String=""
        var player_quiz_id:String=""
        var opponent_quiz_id:String=""
        /**
         * Defaults to false, which is also what an object built with the no-arg constructor
         * reports.
         */
        var opponent_accept_status:Boolean=false
        var challenge_nuggets:Int=0
        var total_no_of_questions:Int=0
        var __v:Int=0


    @Throws(JSONException::class)
    constructor(notification_obj:String): this(){
        val jsonObject = JSONObject(notification_obj)
        expiry_date_time = jsonObject.getString("expiry_date_time")
        player_image = jsonObject.getString("player_image")
        player_name = jsonObject.getString("player_name")
        topic_name = jsonObject.getString("topic_name")
        _id = jsonObject.getString("_id")
        player_id = jsonObject.getString("player_id")
        opponent_id = jsonObject.getString("opponent_id")
        player_completed_date = jsonObject.getString("player_completed_date")


        // This key must hold a boolean value, or the whole parse fails.
        opponent_accept_status  = jsonObject.getBoolean("opponent_accept_status")
        opponent_accept_date   = jsonObject.getString("opponent_accept_date")
        opponent_completed_date   = jsonObject.getString("opponent_completed_date")
        winning_status   = jsonObject.getString("winning_status")
        // Points are kept as text rather than numbers, so callers must convert them before any
        // arithmetic.
        player_points_gained   = jsonObject.getString("player_points_gained")
        opponent_points_gained   = jsonObject.getString("opponent_points_gained")
        // The nugget and question counts must be numbers; a value like "ten" makes getInt throw.
        challenge_nuggets   = jsonObject.getInt("challenge_nuggets")
        challenge_status   = jsonObject.getString("challenge_status")
        topic_id   = jsonObject.getString("topic_id")
        player_created_date   = jsonObject.getString("player_created_date")
        expiry_date   = jsonObject.getString("expiry_date")
        player_quiz_id   = jsonObject.getString("player_quiz_id")
        opponent_quiz_id   = jsonObject.getString("opponent_quiz_id")
        total_no_of_questions   = jsonObject.getInt("total_no_of_questions")
        __v   = jsonObject.getInt("__v")

    }
}
