/*
 * Holds one sent challenge, built either empty or from a JSON string parsed with org.json. The
 * string constructor reads every field with the strict getters, so one absent or wrongly typed key
 * throws JSONException and no object is produced. Fields stay public and mutable after
 * construction.
 */
package com.garmevik.quizpursuit.models

import org.json.JSONException
import org.json.JSONObject

class SentChallengeModel {
    /**
     * These defaults (empty strings, false, 0) only survive in objects made with the no-argument
     * constructor, because the JSON constructor overwrites all of them.
     */
    var expiry_date_time: String = ""

    var player_image: String = ""

    var player_name: String = ""

    var topic_name: String = ""

    var _id: String = ""

    var player_id: String = ""

    var topic_id: String = ""

    var opponent_id: String = ""

    var player_completed_date: String = ""

    var opponent_accept_date: String = ""

    var opponent_completed_date: String = ""

    var winning_status: String = ""

    var player_points_gained: String = ""

    var opponent_points_gained: String = ""

    var challenge_status: String = ""

    var player_created_date: String = ""

    var expiry_date: String = ""

    var player_quiz_id: String = ""

    var opponent_quiz_id: String = ""

    var opponent_accept_status: Boolean = false

    var challenge_nuggets: Int = 0

    var __v: Int = 0

    var total_no_of_questions: Int = 0

    /**
     * Leaves every field at its default for callers that set the properties themselves.
     */
    constructor()

    @Throws(JSONException::class)
    constructor(notification_obj: String) {
        // Malformed text fails here, before any field is assigned.
        val jsonObject = JSONObject(notification_obj)
        expiry_date_time = jsonObject.getString("expiry_date_time")

        player_image = jsonObject.getString("player_image")

        player_name = jsonObject.getString("player_name")

        topic_name = jsonObject.getString("topic_name")

        _id = jsonObject.getString("_id")

        player_id = jsonObject.getString("player_id")

        opponent_id = jsonObject.getString("opponent_id")

        topic_id = jsonObject.getString("topic_id")

        player_completed_date = jsonObject.getString("player_completed_date")

        // Read as a Boolean, not a string like the other status fields.
        opponent_accept_status = jsonObject.getBoolean("opponent_accept_status")

        opponent_accept_date = jsonObject.getString("opponent_accept_date")

        opponent_completed_date = jsonObject.getString("opponent_completed_date")

        winning_status = jsonObject.getString("winning_status")

        player_points_gained = jsonObject.getString("player_points_gained")

        opponent_points_gained = jsonObject.getString("opponent_points_gained")

        // Together with __v and total_no_of_questions, this is one of three integer reads, and a
        // non-numeric value throws.
        challenge_nuggets = jsonObject.getInt("challenge_nuggets")

        challenge_status = jsonObject.getString("challenge_status")

        player_created_date = jsonObject.getString("player_created_date")

        expiry_date = jsonObject.getString("expiry_date")

        player_quiz_id = jsonObject.getString("player_quiz_id")

        opponent_quiz_id = jsonObject.getString("opponent_quiz_id")

        __v = jsonObject.getInt("__v")

        total_no_of_questions = jsonObject.getInt("total_no_of_questions")

    }
}
