/*
 * Holds one message shown to a player, which may carry a challenge status. Every field is a
 * nullable string that stays null until the full constructor or a setter fills it.
 */
package com.garmevik.quizpursuit.models

class MessagesModel() {
    var player_name: String? = null
    var player_image: String? = null
    var player_id: String? = null
    var message_id: String? = null
    var sender: String? = null
    var message: String? = null
    var messageTitle : String? = null
    var created_date: String? = null
    var mark_as_read: String? = null
    var message_type: String? = null
    var challenge_status: String? = null


    /**
     * Arguments are positional and their order differs from the field order: image comes before
     * name, and message_id comes before player_id. Callers must pass them in this order, or two
     * fields swap silently.
     */
    constructor(player_image: String, player_name: String, message_id: String, player_id: String,messageTitle: String,message: String, created_date: String, sender: String,
                mark_as_read: String,  message_type: String, challenge_status: String) : this() {

        this.player_name = player_name
        this.player_image = player_image
        this.player_id = player_id
        this.message_id = message_id
        this.sender = sender
        this.message = message
        this.messageTitle = messageTitle
        this.created_date = created_date
        this.mark_as_read = mark_as_read
        this.message_type = message_type
        this.challenge_status = challenge_status
    }
}
