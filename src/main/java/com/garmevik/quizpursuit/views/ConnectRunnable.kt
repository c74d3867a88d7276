package com.garmevik.quizpursuit.views

import com.garmevik.quizpursuit.utils.Utils

import org.json.JSONObject

class ConnectRunnable(private val connect_listener:ConnectListener):Runnable
{
    override fun run()
    {
        // A connect marks the activity connected, then start_quiz is emitted. The payload carries
        // the topic, the question count and the quiz id.
        connect_listener.activity.isConnected = true
        val data = JSONObject()
        data.put("topic_id", Utils.readTopicId(connect_listener.activity))
        data.put("total_number_of_questions_in_quiz", Utils.read_total_number_of_questions_in_quiz(connect_listener.activity))
        data.put("qid", Utils.readQuizid(connect_listener.activity))
        // If mSocket is null, nothing is sent.
        connect_listener.activity.mSocket?.emit("start_quiz", data)
    }
}
