/*
 * A fact text with its display time, which are blank and zero by default or parsed from JSON text.
 */
package com.garmevik.quizpursuit.models

import org.json.JSONObject

class FactoidsModel{
    var fact_text :String = ""
    var display_time: Int = 0

    constructor() {
        fact_text = ""
    }

    constructor(notification_obj: String) {
        val json = JSONObject(notification_obj)
        fact_text = json.getString("fact_text")
        display_time = json.getInt("display_time")
    }
}
