/*
 * Turns each incoming Firebase message into a system notification whose tap opens an activity
 * chosen from the message data. onMessageReceived passes the message to send. send first builds
 * the target intent in the shared intent field, adding extras and saving a fragment flag through
 * Utils. It then builds and posts the notification in one of three ways, depending on the Android
 * version. Any exception during these steps is printed, and that message gets no notification.
 */
package com.garmevik.quizpursuit.views

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.Utils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Rebuilt on every send call; it holds the intent that the notification's PendingIntent wraps.
     */
    internal var intent: Intent? = null
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        println("onmessage received calledd.....")
        send(remoteMessage)
    }

    internal fun send( remoteMessage: RemoteMessage?) {
        // The !! runs before the try block, so a null message throws here and is not caught below.
        Log.d("notification message", remoteMessage!!.toString())
        Log.d("notification message", remoteMessage.getData().get("title") + "......" + remoteMessage.getData().get("tag"))

        try{
            // Each message starts from SplashScreen. Only when the stored play status reads "false"
            // is the target chosen from the message below; during a quiz the tap opens SplashScreen.
            intent = Intent(this, SplashScreen::class.java)
            if (Utils.readPlayStatus(this).equals("false")){
                // Non-empty stored credentials send the tap to HomePageActivity; empty ones send
                // it back to SplashScreen.
                if (Utils.readCredentials(this).length > 0){
                    intent = Intent(this, HomePageActivity::class.java)
                    // A missing tag makes every equals check false, because Kotlin's nullable
                    // String equals returns false against a non-null string, so the message falls
                    // to the final else. Each known tag sets the type extra and saves a flag
                    // naming the screen to open.
                    if (remoteMessage.data["tag"].equals("friend-request")){
                        println("friend-request&*&*&*")
                        intent!!.putExtra("type","inbox")
                        Utils.saveAddFragment_Flag(this,"goto_inbox")
                    }
                    else if (remoteMessage.data["tag"].equals("friend-request-accepted")){
                        println("friend-request-accepted&*&*&*")
                        intent!!.putExtra("type","inbox")
                        Utils.saveAddFragment_Flag(this,"FromMessagesFragmentFriends")
                    } else if (remoteMessage.data["tag"].equals("challenge-request-accept")){
                        println("challenge-request-accept&*&*&*")
                        intent!!.putExtra("type","FromChooseChallengeActivity")
                        Utils.saveAddFragment_Flag(this,"FromChooseChallengeActivitySent")
                    } else if (remoteMessage.data["tag"].equals("challenge-request-sent")){
                        println("challenge-request-sent&*&*&*")
                        intent!!.putExtra("type","FromChooseChallengeActivity")
                        Utils.saveAddFragment_Flag(this,"FromChooseChallengeActivityReceive")
                    }else{
                        // Unknown tags get the inbox type, but no fragment flag is saved for them.
                        println("inbox&*&*&*")
                        intent!!.putExtra("type","inbox")
                    }
                    // Title and body are passed as extras in every HomePageActivity case; either
                    // is null when the data lacks that key.
                    intent!!.putExtra("title",remoteMessage.data["title"])
                    intent!!.putExtra("body",remoteMessage.data["body"])
                }else{
                    intent = Intent(this, SplashScreen::class.java)
                }
            }

            /*--------------------------for API 26 and above (Android 8.0)-------------------------------*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Build.VERSION_CODES.O  == android 8.0
                // NEW_TASK is needed to start an activity from a service context; together with
                // CLEAR_TASK, the target becomes the root of a fresh task.
                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The request code is the low 32 bits of the current time in milliseconds, so
                // PendingIntents made at different moments do not match earlier ones and keep
                // their own extras; ONE_SHOT lets the intent fire only once.
                val notificationPendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent,
                        PendingIntent.FLAG_ONE_SHOT)
                // The id of the channel.
                val channelId = remoteMessage.data["title"].toString()
                // The user-visible name of the channel.
                val name = getString(R.string.channel_name)
                val importance = NotificationManager.IMPORTANCE_HIGH
                // The channel id is the message title, so each distinct title creates its own
                // channel, and a missing title becomes the string "null". On Android 8.0 and above
                // a notification must name a channel, which is why setChannelId appears below.
                val mChannel = NotificationChannel(channelId, name, importance)
                val notification = Notification.Builder(this)
                        .setContentTitle("New Notification Received")
                        .setContentText(remoteMessage.data["body"])
                        .setStyle(Notification.BigTextStyle().bigText(remoteMessage.data["body"]))
                        .setSmallIcon(R.mipmap.ic_stat_notification_icon)
                        .setChannelId(channelId).setAutoCancel(true)
                        .setContentIntent(notificationPendingIntent).build()
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The time-based id makes each message a separate notification instead of
                // replacing the previous one.
                val notificationId = System.currentTimeMillis().toInt()
                // The channel is created before notify so that the notification's channel id
                // exists when it is posted; creating an existing id again does not change its
                // importance.
                notificationManager.createNotificationChannel(mChannel)
                notificationManager.notify(notificationId /* ID of notification */, notification)
                /*--------------------------for below API 21 (Android 5.0)-------------------------------*/
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val notificationPendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent,
                        PendingIntent.FLAG_ONE_SHOT)
                val mBuilder = Notification.Builder(this)
                // Below API 21 the sound is set explicitly to the default notification ringtone,
                // and no accent color is set.
                mBuilder.setSmallIcon(R.mipmap.ic_stat_notification_icon)
                mBuilder.setContentTitle("New Notification Received")
                mBuilder.setStyle(Notification.BigTextStyle().bigText(remoteMessage.data["title"]))
                mBuilder.setContentText(remoteMessage.data["body"])
                // This second setStyle replaces the one above, so the expanded text shows the body
                // rather than the title; the branch below does the same.
                mBuilder.setStyle(Notification.BigTextStyle().bigText(remoteMessage.data["body"]))
                mBuilder.setContentIntent(notificationPendingIntent)
                mBuilder.setAutoCancel(true)
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val mNotificationId = System.currentTimeMillis().toInt()
                // Builds the notification and issues it.
                mNotificationManager.notify(mNotificationId /* ID of notification */, mBuilder.build())
                /*-----------------------------------for API 21 to 25 (Android 5.0 to 7.1)--------------------------------------*/
            } else {
                intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val notificationPendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent,
                        PendingIntent.FLAG_ONE_SHOT)
                val mBuilder = Notification.Builder(this)
                // setColor exists only from API 21, so of the two pre-8.0 branches only this one
                // calls it.
                mBuilder.setSmallIcon(R.mipmap.ic_stat_notification_icon).setColor(applicationContext.resources.getColor(R.color.orange_icon))
                mBuilder.setContentTitle("New Notification Received")
                mBuilder.setStyle(Notification.BigTextStyle().bigText(remoteMessage.data["title"]))
                mBuilder.setContentText(remoteMessage.data["body"])
                mBuilder.setStyle(Notification.BigTextStyle().bigText(remoteMessage.data["body"]))
                mBuilder.setDefaults(Notification.DEFAULT_SOUND)
                mBuilder.setAutoCancel(true)
                mBuilder.setContentIntent(notificationPendingIntent)
                val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val mNotificationId = System.currentTimeMillis().toInt()
                // Builds the notification and issues it.
                mNotificationManager.notify(mNotificationId /* ID of notification */, mBuilder.build())
            }
        }catch(e : Exception){
            // A failure while building or posting is only printed, and no notification appears for
            // that message.
            println("Notification Builder : " + e)
        }
    }
}
