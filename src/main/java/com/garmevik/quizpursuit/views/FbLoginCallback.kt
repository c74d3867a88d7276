/*
 * Handles the outcome of a Facebook login for LoginActivity. On success it asks the Graph API for
 * the signed-in user's profile and lets MeRequestCallback continue the login; cancel and error
 * only show a toast.
 */
package com.garmevik.quizpursuit.views

import android.os.Bundle
import android.widget.Toast

import com.garmevik.quizpursuit.R
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult

class FbLoginCallback(val activity: LoginActivity) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {

        println("=========================onsuccess")

        // The request uses the SDK's current access token, not the token carried in result.
        val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),  MeRequestCallback(this))
        val parameters = Bundle()
        // The fields parameter limits the reply to these profile fields; executeAsync returns at
        // once and the callback runs when the reply arrives.
        parameters.putString("fields", "id,name,first_name,last_name,link,email,picture,gender, birthday")
        request.parameters = parameters
        request.executeAsync()
    }

    override fun onCancel() {
        println("=========================fb onCancel")
        Toast.makeText(activity, activity.getString(R.string.facesigncancel), Toast.LENGTH_SHORT).show()
    }

    override fun onError(error: FacebookException) {
        println("========================= fb onError" + error.toString())
        Toast.makeText(activity, activity.getString(R.string.facebookloginerror), Toast.LENGTH_SHORT).show()
    }
}
