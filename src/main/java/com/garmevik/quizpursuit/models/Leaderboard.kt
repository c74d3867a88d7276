/*
 * Holds one leaderboard row, with category id, level number, correct answers, topic name and
 * quizzes played, either zeroed by default or parsed from JSON text.
 */
package com.garmevik.quizpursuit.models

import org.json.JSONObject

class Leaderboard{
    var  category_id: Int = 0
    var  level_number: Int  = 0
    var  correct_answers: Int  = 0
    var  topic_name: String = ""
    var  quizzesPlayed: Int  = 0



    constructor(){
        topic_name = ""
    }

   constructor(notification_obj: String) {
        // Keys match the field names, including camel-case quizzesPlayed. A missing key throws
        // JSONException.
        val json = JSONObject(notification_obj)
        category_id = json.getInt("category_id")
        level_number = json.getInt("level_number")
        correct_answers = json.getInt("correct_answers")
        topic_name = json.getString("topic_name")
        quizzesPlayed = json.getInt("quizzesPlayed")
   }
}
