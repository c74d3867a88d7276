/*
 * Holds one history event for a player: its type and subtype, points, message, the quiz and topic
 * it concerns, a question id and a timestamp. Every field is nullable and starts as null or zero.
 * The no-arg constructor leaves them that way, while the second constructor copies fourteen
 * non-null arguments into them.
 */
package com.garmevik.quizpursuit.models

class HistoryModel{
    var _id:String?= null
    var player_id:String?= null
    var event_type:String?= null
    var event_sub_type:String?= null
    var points:Int? = 0
    var message:String?= null
    var message_type:String?= null
    var quiz_id:String?= null
    var quiz_type:String?= null
    var topic_id:Int? = 0
    var topic_name:String?= null
    var question_id :Int? = 0
    var __v:Int? = 0
    var timestamp:String?= null

    constructor(){

    }

    /**
     * Arguments follow field declaration order and none may be null, so a caller with partial data
     * uses the empty constructor and sets fields afterwards.
     */
    constructor( _id:String,
                 player_id:String,
                 event_type:String,
                 event_sub_type:String,
                 points:Int,
                 message:String,
                 message_type:String,
                 quiz_id:String,
                 quiz_type:String,
                 topic_id:Int,
                 topic_name:String,
                 question_id :Int,
                 __v:Int,
                 timestamp:String
                 ){
        this._id = _id
        this.player_id = player_id
        this.event_type = event_type
        this.event_sub_type = event_sub_type
        this.points = points
        this.message = message
        this.message_type = message_type
        this.quiz_id = quiz_id
        this.quiz_type = quiz_type
        this.topic_id = topic_id
        this.topic_name = topic_name
        this.question_id = question_id
        this.__v = __v
        this.timestamp = timestamp

    }


}
