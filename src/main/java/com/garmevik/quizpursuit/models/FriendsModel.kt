/*
 * Holds a friend's id, name, image and friend status, with the same fields and JSON keys as
 * AddFriendsModel, either blank or parsed from JSON text.
 */
package com.garmevik.quizpursuit.models

import org.json.JSONObject

class FriendsModel{
    var _id:String = ""
    var player_name:String = ""
    var player_image:String  = ""
    var friend_status:String = ""
    constructor(){
        _id = ""
        player_name = ""
        player_image = ""
        friend_status  = ""
    }

    constructor(notification_obj: String) {
        // Malformed text or a missing key throws JSONException here.
        val json = JSONObject(notification_obj)
        _id = json.getString("_id")
        player_name = json.getString("player_name")
        player_image = json.getString("player_image")
        friend_status = json.getString("friend_status")
    }
}
