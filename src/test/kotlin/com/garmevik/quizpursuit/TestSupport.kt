package com.garmevik.quizpursuit

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper (where Volley and the socket deliver) until [done] holds, at most [seconds]. */
fun awaitMain(seconds: Long = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
    assertTrue("condition not reached in ${seconds}s", done())
}

/** The stand-in server's base and output (its verification codes), as the build's settings name them. */
val server: String = System.getProperty("quizpursuit.serverURLSocket", "http://127.0.0.1:8765")
val serverLog = java.io.File(System.getProperty("quizpursuit.serverLog", "/tmp/quizpursuit-server.log"))

/** Sends [body] to the stand-in server as the app does (JSON) and returns its JSON answer. */
fun http(method: String, path: String, body: org.json.JSONObject? = null): org.json.JSONObject {
    val c = java.net.URL(server + path).openConnection() as java.net.HttpURLConnection
    c.requestMethod = method
    if (body != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
    }
    return org.json.JSONObject(c.inputStream.bufferedReader().readText())
}

/** The last verification code of [kind] ("signup" or "reset") that the server printed for [email]. */
fun verificationCode(email: String, kind: String = "signup"): String {
    var code: String? = null
    awaitMain { code = serverLog.readLines().lastOrNull { it.startsWith("VERIFICATION $kind $email ") }?.substringAfterLast(' '); code != null }
    return code!!
}

/** A signed-up and verified account made on the stand-in server: email, password, id, auth_token, player_name. */
fun newAccount(name: String = "Player${System.nanoTime() % 100000}"): org.json.JSONObject {
    val email = "${name.lowercase()}${System.nanoTime()}@example.com"
    val made = http("POST", "/rc8/player", org.json.JSONObject().put("email", email).put("password", "password1")
        .put("player_name", name).put("first_name", name).put("last_name", "Test"))
    http("PUT", "/rc8/verifysignup/" + made.getString("id"), org.json.JSONObject().put("otp", verificationCode(email)))
    return made.put("email", email).put("password", "password1").put("player_name", name)
}

/** The class of the activity [from] has started last (left for AndroidHost.follow), once it has started one. */
fun startedFrom(from: android.app.Activity): String {
    awaitMain { shadowOf(from).peekNextStartedActivity() != null }
    return shadowOf(from).peekNextStartedActivity().component!!.className
}

/** The app started as the device does with no stored session, followed to its login screen. */
fun loginScreen() = startApp() as com.garmevik.quizpursuit.views.LoginActivity

val app: android.app.Application get() = org.robolectric.RuntimeEnvironment.getApplication()

/** Stores what LoginActivity stores after an email sign-in of [account], with [hint] as the show-hint flag. */
fun storeSignIn(account: org.json.JSONObject, hint: String = "") {
    com.garmevik.quizpursuit.utils.Utils.save_auth_token(app, account.getString("auth_token"))
    com.garmevik.quizpursuit.utils.Utils.saveUserDisplayname(app, account.getString("player_name"))
    com.garmevik.quizpursuit.utils.Utils.saveCredentials(app, account.getString("id"))
    com.garmevik.quizpursuit.utils.Utils.saveShowhint(app, hint)
}

/** The app started as the device does after an email sign-in of [account] ([hint] as the show-hint flag): its home screen. */
fun signedInHome(account: org.json.JSONObject = newAccount(), hint: String = ""): com.garmevik.quizpursuit.views.HomePageActivity {
    storeSignIn(account, hint)
    return startApp() as com.garmevik.quizpursuit.views.HomePageActivity
}

/** The activity [from] starts next, once it has asked for one, created as the host does. */
fun next(from: android.app.Activity): android.app.Activity {
    startedFrom(from)
    return AndroidHost.follow(from)!!
}

/** The activity SplashScreen goes on to when the host launches the app. */
fun startApp() = next(AndroidHost.launch())

/** Plays quiz [qid] of player [uid] over the app's socket.io client, answering every question right or every one
 *  wrong; [quizType], when given, goes into the connection query as the app sends it. */
fun playOverSocket(uid: Any, qid: Any, right: Boolean = true, quizType: String? = null) {
    val done = java.util.concurrent.CountDownLatch(1)
    val s = com.github.nkzawa.socketio.client.IO.socket(server, com.github.nkzawa.socketio.client.IO.Options().apply {
        forceNew = true; query = "uid=$uid&qid=$qid" + (quizType?.let { "&quiz_type=$it" } ?: "") })
    val answer = com.github.nkzawa.emitter.Emitter.Listener { args -> val q = (args[0] as org.json.JSONObject).getJSONObject("question")
        s.emit("next_question", org.json.JSONObject().put("question_id", q["id"]).put("answer", if (right) q["option_value"] else "")) }
    s.on("show_first_question", answer).on("show_question", answer).on("quiz_completed") { done.countDown() }
    s.connect()
    assertTrue(done.await(15, java.util.concurrent.TimeUnit.SECONDS))
    s.close()
}

/** Ends each test only once the app's requests have all answered. An answer that came in the next test, after
 *  Robolectric has reset the main looper, would dismiss its progress dialog there and fail on the window's traversal
 *  barrier, which that reset removed. */
class Settled : org.junit.rules.TestWatcher() {
    private val queue get() = com.garmevik.quizpursuit.utils.VolleySingleton.getInstance(app).requestQueue
    private val open = java.util.concurrent.atomic.AtomicInteger()
    private val counter = com.android.volley.RequestQueue.RequestEventListener { _, event ->
        if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) open.incrementAndGet()
        if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet()
    }

    override fun starting(description: org.junit.runner.Description) = queue.addRequestEventListener(counter)

    override fun finished(description: org.junit.runner.Description) =
        try { awaitAnswers() } finally { queue.removeRequestEventListener(counter) }

    /** Runs the main looper until every request of the app has answered and its callback has run. */
    fun awaitAnswers() = awaitMain { open.get() == 0 }

    /** Taps [open] on [home], then [leave]s (Back) before the screen that opened has had any answer, then lets the answers come. */
    fun leaveBeforeTheAnswers(home: androidx.fragment.app.FragmentActivity, open: Int, leave: () -> Unit = { home.onBackPressed() }) {
        awaitAnswers()
        home.findViewById<android.view.View>(open).performClick()
        home.supportFragmentManager.executePendingTransactions()
        leave()
        awaitAnswers()
    }
}

/** [activity] finished and destroyed, as the system does after finish(). */
fun destroyed(activity: android.app.Activity) {
    activity.finish()
    org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(activity, "performDestroy")
}

/** Runs [block] with the app's requests whose path holds [path] failing, as when the server cannot be reached. */
fun <T> unreachable(path: String, block: () -> T): T {
    val was = java.net.ProxySelector.getDefault()
    java.net.ProxySelector.setDefault(object : java.net.ProxySelector() {
        override fun select(uri: java.net.URI) = if (!uri.path.contains(path)) was.select(uri)
            else listOf(java.net.Proxy(java.net.Proxy.Type.HTTP, java.net.InetSocketAddress("127.0.0.1", 1)))
        override fun connectFailed(uri: java.net.URI?, address: java.net.SocketAddress?, e: java.io.IOException?) {}
    })
    try { return block() } finally { java.net.ProxySelector.setDefault(was) }
}

/** Runs [block] with the device offline, as Utils.isNetworkConnected sees it. */
fun <T> offline(block: () -> T): T {
    val manager = app.getSystemService(android.net.ConnectivityManager::class.java)
    val was = manager.activeNetworkInfo
    shadowOf(manager).setActiveNetworkInfo(null)
    try { return block() } finally { shadowOf(manager).setActiveNetworkInfo(was) }
}

/** The loading dialog (or any other) that the app shows last is closed. */
fun noDialogShowing() = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true
