/*
 * Builds one leaderboard row from a JSON object string. The no-arg primary constructor sets empty
 * and zero defaults, then the string constructor parses the text and overwrites every field from
 * the key of the same name. A missing key or malformed text makes it throw JSONException, so no
 * half-filled object is returned.
 */
package com.garmevik.quizpursuit.models

import org.json.JSONException
import org.json.JSONObject

class LeaderboardDetail() {
    var player_image: String = ""
    var player_name: String = ""
    var rank: Int = 0
    var _id: String = ""
    var player_id: String = ""
    var topic_id: String = ""
    var completed_quizzes: Int = 0
    var correct_answers: Int = 0
    var __v: Int = 0

    @Throws(JSONException::class)
    constructor(notification_obj: String) : this() {
                val jsonObject = JSONObject(notification_obj)
                player_image = jsonObject.getString("player_image")
                player_name = jsonObject.getString("player_name")
                // getInt also throws when the value can't be read as a number, for example a rank
                // of "abc".
                rank = jsonObject.getInt("rank")
                _id = jsonObject.getString("_id")
                player_id = jsonObject.getString("player_id")
                topic_id = jsonObject.getString("topic_id")
                completed_quizzes = jsonObject.getInt("completed_quizzes")
                correct_answers = jsonObject.getInt("correct_answers")
                 __v = jsonObject.getInt("__v")

    }


}
