package com.garmevik.quizpursuit

// Stand-in for the Android host's part in starting the app under Robolectric: it creates the content provider
// the manifest declares (Firebase's init provider, which a device starts before any activity), launches the
// launcher activity SplashScreen, and starts each activity the app then asks for. Used by StartApp and the tests.

import android.app.Activity
import android.content.Intent
import com.garmevik.quizpursuit.views.SplashScreen
import com.google.firebase.provider.FirebaseInitProvider
import com.nineoldandroids.animation.ValueAnimator
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

object AndroidHost {
    fun launch(): Activity {
        // A new process starts with no running animation; nineoldandroids keeps them in statics that outlive a test
        ValueAnimator.clearAllAnimations()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.garmevik.quizpursuit.firebaseinitprovider")
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.garmevik.quizpursuit", SplashScreen::class.java.name)
        return Robolectric.buildActivity(SplashScreen::class.java, intent).setup().get()
    }

    /** The activity [from] started last, now created and resumed, or null when it started none. */
    fun follow(from: Activity): Activity? {
        val next = shadowOf(from).nextStartedActivity ?: return null
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, next).setup().get()
    }
}
