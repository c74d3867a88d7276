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

    /**
     * Every key must be present; a missing key, malformed JSON or a value getInt cannot read as a
     * number throws JSONException, and no object is returned.
     */
    @Throws(JSONException::class)
    constructor(notification_obj: String) : this() {
                val object_ = JSONObject(notification_obj)
                player_image = object_.getString("player_image")
                player_name = object_.getString("player_name")
                rank = object_.getInt("rank")
                _id = object_.getString("_id")
                player_id = object_.getString("player_id")
                topic_id = object_.getString("topic_id")
                completed_quizzes = object_.getInt("completed_quizzes")
                correct_answers = object_.getInt("correct_answers")
                 __v = object_.getInt("__v")

    }


}
