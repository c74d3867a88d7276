/*
 * Builds, once, a table of endpoint addresses held as string properties that only this object's
 * own init block can assign. Init first writes a literal address into each field, then computes
 * them again. On that second pass, two base addresses, serverURL and serverURLSocket, come from
 * setting, which lets a JVM system property replace the built-in default, and most endpoint fields
 * become one of those bases plus a fixed path. A few lookup, help and maps addresses take their
 * own properties instead, while the Places key, AUTH_TOKEN and the const key parts are fixed in
 * code.
 */
package com.garmevik.quizpursuit.utils

/**
 * As a Kotlin object, Config runs its property initializers and init block once, on first access,
 * so any quizpursuit system property must be set before that access; setting is called only from
 * init, so later changes to a property are never read.
 */
object Config {

    /**
     * Joined to a fixed path to form most endpoint fields in init, and each join copies the value
     * it has at that moment, so it must hold its final value before those joins run.
     */
    internal var serverURL: String = ""
        private set
    /**
     * Second base, joined to the paths of challenge_sent_URL through random_Factoids_URL and of
     * get_Min_Max_Values, so moving it through its property moves all of those together.
     */
    internal var serverURLSocket: String = ""
        private set

    // user Address
    internal var Url_getIPAddress: String = ""
        private set
    /**
     * Neither this field nor Url_getIPAddress is built from a base: each is read from its own
     * quizpursuit property and falls back to its fixed default.
     */
    internal var Url_getAddressFormNetworkLocation: String = ""
        private set
    // Base of the ipstack location lookup; the IP and the access key are appended to it.
    internal var Url_ipstack: String = ""
        private set

    /** A base that a Java system property "quizpursuit.<name>" may move, e.g. onto a stand-in server. */
    private fun setting(name: String, default: String): String = System.getProperty("quizpursuit.$name") ?: default

    // Goole places api
    internal var googleApiKeyPlaces: String = ""
        private set
    /**
     * Its default ends in an open key= parameter, so the string works as a prefix that a key is
     * appended to; googleApiKeyPlaces is held separately and, unlike this field, has no property
     * override.
     */
    internal var googleApiMapAddress: String = ""
        private set

    /*-------------- Managing Api key of  GOOGLE PLACES Api --------------------*/
    const val	API_KEY_PART_1 = "YOUR_API_KEY_PART_1"
    const val	API_KEY_PART_2 = "YOUR_API_KEY_PART_2"
    const val	API_KEY_PART_3 = "YOUR_API_KEY_PART_3"
    const val	API_KEY_PART_4 = "YOUR_API_KEY_PART_4"


    /**
     * Each endpoint field from here on starts with an initial value that init always replaces
     * before any outside read can happen.
     */
    var	challenge_sent_URL	=""
        private set
    var	search_categories	=""
        private set
    var getCategories		=""
        private set
    var getPlayedCategories	=""
        private set
    var initiate_level_based_quiz =""
        private set
    var	getQuizid	=""
        private set
    var	acceptChallenge_URL	=""
        private set
    var	random_Factoids_URL	=""
        private set
    var chargeCard			=""
        private set
    var	addTransaction	=""
        private set
    var addsearchTransaction =""
        private set
    var	registration_email_check =""
        private set
    var	verifyEmailInForgetPassword	=""
        private set
    var	verifyOtpAtForgetPassword	=""
        private set
    var	daily_bonus_nuggets	=""
        private set
    var	resendVerificationCodeForForgetPassword	=""
        private set
    var	chanagePassword	=""
        private set
    var	check_Promotion_Code	=""
        private set
    var	registration_step_two	=""
        private set
    var	registration_step3	=""
        private set
    var resendOtp                  = ""
        private set
    var social_signup              = ""
        private set
    var login_call				   = ""
        private set
    var verifySocialMediaEmail     = ""
        private set

     var recentPlayedTopics	=""
        private set
     var popularTopics	=""
        private set

      var saveFeedback	=""
        private set
      var getOwnPace	=""
        private set
      var getOwnPaceDetailsUrl	=""
        private set
      var getLevelBAsedDetails	=""
        private set
      var getLevelBAsedDetailsfriends	=""
        private set
      var upLoadImageURL	=""
        private set
      var getChallengeBasedStatistics	=""
        private set
      var getPlayerMessages	=""
        private set
      var getPlayerUnReadMessages	=""
        private set
      var getUpdateMessage	=""
        private set
      var getInBox_Friends	=""
        private set
      var getInBox_Friend_requests_received	=""
        private set
      var getInBox_Friend_requests_sent	=""
        private set
      var getInBox_UnFriend	=""
        private set
      var inBox_Decline_Player	=""
        private set
      var inBox_Cancel_Player	=""
        private set
      var inBox_Accept_Player	=""
        private set
      var inBox_SearchFriend	=""
        private set
      var inBox_SendFriendReq	=""
        private set
      var get_Challenge_ReceivedURL	=""
        private set
      var get_Challenge_SentURL 	=""
        private set
      var declineChallenge_URL 	=""
        private set
      /**
       * Unlike most fields, this one and Create_NewChallenge_URL have a literal initializer, and
       * init assigns each of them twice more; the last assignment, serverURL plus a fixed path, is
       * the value callers read.
       */
      var Challenge_Sent_Cancel_URL="https://players.trivia-host.example/rc8/cancel-challenge"
        private set
      var Create_NewChallenge_URL="https://players.trivia-host.example/rc8/create-challenge"
        private set
      var history_Nuggets 		=""
        private set
      var get_Min_Max_Values	=""
        private set
      /**
       * Also written three times; the value that stands comes from setting("Help_URL") at the end
       * of init, so it follows its own property and not serverURL.
       */
      var Help_URL  = "https://www.learning-games.example/index.html"
        private set
/**
 * Not built from any base or property: init writes back the same literal it starts with.
 */
var AUTH_TOKEN="auth_token"
        private set
    /**
     * Runs two passes over the same fields: first a block of literal addresses, then a pass that
     * computes them from the two bases and from per-field properties. The second pass runs later
     * and assigns every field the first pass sets, so callers read its results.
     */
    init {

        Challenge_Sent_Cancel_URL="https://players.trivia-host.example/rc8/cancel-challenge"
        Create_NewChallenge_URL="https://players.trivia-host.example/rc8/create-challenge"
        Help_URL  = "https://www.learning-games.example/index.html"
        Url_getAddressFormNetworkLocation = "https://geoip-db.com/json/"
        Url_getIPAddress = "https://api.ipify.org/?format=json"
        acceptChallenge_URL = "https://questions.trivia-host.example/accept_challenge"
        addTransaction = "https://players.trivia-host.example/rc8/add-transaction"
        addsearchTransaction = "https://players.trivia-host.example/rc8/add-search-transaction"
        challenge_sent_URL = "https://questions.trivia-host.example/sent-challenge"
        chanagePassword = "https://players.trivia-host.example/rc8/player/chanagePassword"
        chargeCard = "https://players.trivia-host.example/rc8/stripePayment"
        check_Promotion_Code = "https://players.trivia-host.example/rc8/check_promotion_code"
        daily_bonus_nuggets = "https://players.trivia-host.example/rc8/daily-bonus-nuggets"
        declineChallenge_URL = "https://players.trivia-host.example/rc8/decline_challenge"
        getCategories = "https://questions.trivia-host.example/getAllCategories"
        getChallengeBasedStatistics = "https://players.trivia-host.example/rc8/challenge_based_statistics"
        getInBox_Friend_requests_received = "https://players.trivia-host.example/rc8/player_inbox/friend_requests_received"
        getInBox_Friend_requests_sent = "https://players.trivia-host.example/rc8/player_inbox/friend_requests_sent"
        getInBox_Friends = "https://players.trivia-host.example/rc8/player_inbox/friends"
        getInBox_UnFriend = "https://players.trivia-host.example/rc8/unfriend"
        getLevelBAsedDetails = "https://players.trivia-host.example/rc8/level_based_statistics"
        getLevelBAsedDetailsfriends = "https://players.trivia-host.example/rc8/level_based_statistics_with_friends"
        getOwnPace = "https://players.trivia-host.example/rc8/own_pace_quizzes"
        getOwnPaceDetailsUrl = "https://players.trivia-host.example/rc8/ownpace_statistics"
        getPlayedCategories = "https://questions.trivia-host.example/getAllPlayedCategories"
        getPlayerMessages = "https://players.trivia-host.example/rc8/getPlayerMessages"
        getPlayerUnReadMessages = "https://players.trivia-host.example/rc8/getPlayerUnReadMessages"
        getQuizid = "https://questions.trivia-host.example/initiate-quiz"
        getUpdateMessage = "https://players.trivia-host.example/rc8/update_message"
        get_Challenge_ReceivedURL = "https://players.trivia-host.example/rc8/get-received-challenges"
        get_Challenge_SentURL = "https://players.trivia-host.example/rc8/get-sent-challenges"
        get_Min_Max_Values = "https://questions.trivia-host.example/get-min-max-limit"
        googleApiKeyPlaces = "YOUR_GOOGLE_PLACES_API_KEY"
        googleApiMapAddress = "https://maps.googleapis.com/maps/api/place/details/json?key="
        history_Nuggets = "https://players.trivia-host.example/rc8/player-points-history-data"
        inBox_Accept_Player = "https://players.trivia-host.example/rc8/accept_player"
        inBox_Cancel_Player = "https://players.trivia-host.example/rc8/cancel-request"
        inBox_Decline_Player = "https://players.trivia-host.example/rc8/decline_player"
        inBox_SearchFriend = "https://players.trivia-host.example/rc8/searchFriend"
        inBox_SendFriendReq = "https://players.trivia-host.example/rc8/sendFriendRequest"
        initiate_level_based_quiz = "https://questions.trivia-host.example/initiate-level-based-quiz"
        login_call = "https://players.trivia-host.example/rc8/signin"
        popularTopics = "https://players.trivia-host.example/rc8/popularTopics"
        random_Factoids_URL = "https://questions.trivia-host.example/get-all-facts"
        recentPlayedTopics = "https://players.trivia-host.example/rc8/recentPlayedTopics"
        registration_email_check = "https://players.trivia-host.example/rc8/verifyemail"
        registration_step3 = "https://players.trivia-host.example/rc8/verifysignup"
        registration_step_two = "https://players.trivia-host.example/rc8/player"
        resendOtp = "https://players.trivia-host.example/rc8/resendVerification"
        resendVerificationCodeForForgetPassword = "https://players.trivia-host.example/rc8/player/resendVerificationCodeForForgetPassword"
        saveFeedback = "https://players.trivia-host.example/rc8/save-feedback"
        search_categories = "https://questions.trivia-host.example/searchtopic"
        serverURL = "https://players.trivia-host.example/rc8"
        serverURLSocket = "https://questions.trivia-host.example"
        social_signup = "https://players.trivia-host.example/rc8/playerBySocialMedia"
        upLoadImageURL = "https://players.trivia-host.example/rc8/playerImageUploading"
        verifyEmailInForgetPassword = "https://players.trivia-host.example/rc8/player/verifyEmailInForgetPassword"
        verifyOtpAtForgetPassword = "https://players.trivia-host.example/rc8/player/verifyOtpAtForgetPassword"
        verifySocialMediaEmail = "https://players.trivia-host.example/rc8/verifySocialMediaEmail"

        // The bases are set before the joins below because each join copies the base's current
        // value. Example: with the system property quizpursuit.serverURL set to B, login_call
        // becomes B followed by /signin; with no property, serverURL keeps its default and
        // login_call matches the literal written above.
        serverURL = setting("serverURL", "https://players.trivia-host.example/rc8")
        serverURLSocket = setting("serverURLSocket", "https://questions.trivia-host.example")

        // These lookup fields ignore both bases; each has a property named after the field, so
        // they can be moved one at a time.
        Url_getIPAddress = setting("Url_getIPAddress", "https://api.ipify.org/?format=json")
        Url_getAddressFormNetworkLocation = setting("Url_getAddressFormNetworkLocation", "https://geoip-db.com/json/")
        // Url_ipstack is assigned only here; the literal pass above does not touch it.
        Url_ipstack = setting("Url_ipstack", "http://api.ipstack.com/")

        // The Places key gets no setting call, so unlike the maps address beside it, it can only
        // be changed by editing this literal, which is the same one the first pass wrote.
        googleApiKeyPlaces = "YOUR_GOOGLE_PLACES_API_KEY"
        googleApiMapAddress = setting("googleApiMapAddress", "https://maps.googleapis.com/maps/api/place/details/json?key=")


        // Socket URLs
        challenge_sent_URL = serverURLSocket + "/sent-challenge"
        search_categories = serverURLSocket + "/searchtopic"
        getCategories = serverURLSocket + "/getAllCategories"
        getPlayedCategories = serverURLSocket + "/getAllPlayedCategories"
        initiate_level_based_quiz = serverURLSocket + "/initiate-level-based-quiz"
        getQuizid = serverURLSocket + "/initiate-quiz"
        acceptChallenge_URL = serverURLSocket + "/accept_challenge"
        random_Factoids_URL = serverURLSocket + "/get-all-facts"

        // Server URLs
        chargeCard = serverURL + "/stripePayment"
        addTransaction = serverURL + "/add-transaction"
        addsearchTransaction = serverURL + "/add-search-transaction"
        registration_email_check = serverURL + "/verifyemail"
        verifyEmailInForgetPassword = serverURL + "/player/verifyEmailInForgetPassword"
        verifyOtpAtForgetPassword = serverURL + "/player/verifyOtpAtForgetPassword"
        daily_bonus_nuggets = serverURL + "/daily-bonus-nuggets"
        resendVerificationCodeForForgetPassword = serverURL + "/player/resendVerificationCodeForForgetPassword"
        chanagePassword = serverURL + "/player/chanagePassword"
        check_Promotion_Code = serverURL + "/check_promotion_code"


        registration_step_two = serverURL + "/player"
        registration_step3 = serverURL + "/verifysignup"
        resendOtp = serverURL + "/resendVerification"
        social_signup = serverURL + "/playerBySocialMedia"
        login_call = serverURL + "/signin"
        verifySocialMediaEmail = serverURL + "/verifySocialMediaEmail"


        recentPlayedTopics = serverURL + "/recentPlayedTopics"
        popularTopics = serverURL + "/popularTopics"
        saveFeedback = serverURL + "/save-feedback"

        getOwnPace = serverURL + "/own_pace_quizzes"
        getOwnPaceDetailsUrl = serverURL + "/ownpace_statistics"

        getLevelBAsedDetails = serverURL + "/level_based_statistics"
        getLevelBAsedDetailsfriends = serverURL + "/level_based_statistics_with_friends"

        upLoadImageURL = serverURL + "/playerImageUploading"
        getChallengeBasedStatistics = serverURL + "/challenge_based_statistics"

        getPlayerMessages = serverURL + "/getPlayerMessages"
        getPlayerUnReadMessages = serverURL + "/getPlayerUnReadMessages"
        getUpdateMessage = serverURL + "/update_message"


        getInBox_Friends = serverURL + "/player_inbox/friends"
        getInBox_Friend_requests_received = serverURL + "/player_inbox/friend_requests_received"
        getInBox_Friend_requests_sent = serverURL + "/player_inbox/friend_requests_sent"
        getInBox_UnFriend = serverURL + "/unfriend"


        inBox_Decline_Player = serverURL + "/decline_player"
        inBox_Cancel_Player = serverURL + "/cancel-request"
        inBox_Accept_Player = serverURL + "/accept_player"
        inBox_SearchFriend = serverURL + "/searchFriend"
        inBox_SendFriendReq = serverURL + "/sendFriendRequest"


        get_Challenge_ReceivedURL = serverURL + "/get-received-challenges"
        get_Challenge_SentURL = serverURL + "/get-sent-challenges"


        declineChallenge_URL = serverURL + "/decline_challenge"
        // These two replace both the initializers on their declarations and their first-pass
        // assignments.
        Challenge_Sent_Cancel_URL = serverURL + "/cancel-challenge"
        Create_NewChallenge_URL = serverURL + "/create-challenge"

        history_Nuggets = serverURL + "/player-points-history-data"
        // Placed among the serverURL fields but joined to serverURLSocket, so it moves with the
        // socket base, in line with its first-pass literal.
        get_Min_Max_Values = serverURLSocket + "/get-min-max-limit"
        // Help_URL takes its final value here: a quizpursuit.Help_URL property set before Config
        // is first used wins, otherwise it gets the same default as its declaration.
        Help_URL  = setting("Help_URL", "https://www.learning-games.example/index.html")
        AUTH_TOKEN="auth_token"

    }


}
