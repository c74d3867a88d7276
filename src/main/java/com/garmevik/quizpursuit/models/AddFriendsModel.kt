/*
 * Holds one player's id, name, image and friend status, which are blank by default or parsed from
 * JSON text.
 */
package com.garmevik.quizpursuit.models

import org.json.JSONObject

class AddFriendsModel{
    var _id:String = ""
    var player_name:String = ""
    var player_image: String = ""
    var friend_status:String = ""

    constructor(){
        friend_status = ""
        _id = ""
        player_name = ""
        player_image = ""
    }

    constructor(notification_obj: String) {
        // Throws JSONException if the text is malformed or any of the four keys is missing.
        val json = JSONObject(notification_obj)
        friend_status = json.getString("friend_status")
        _id = json.getString("_id")
        player_name = json.getString("player_name")
        player_image = json.getString("player_image")
    }
}
