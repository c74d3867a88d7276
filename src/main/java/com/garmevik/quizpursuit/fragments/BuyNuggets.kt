/*
 * Shows the player's nugget and score totals and sells nugget packs through a card payment dialog.
 * On each resume, getScoreandNuggets fetches the totals from the server, stores them locally and
 * displays them. Tapping a pack makes onClick set nuggetsToadd and costOfNugget, then
 * openStripeDialog shows a full-screen card and billing form. Submitting the form leads to
 * validateCard, which asks Stripe for a card token, and then to chargeCard, which posts the token,
 * the pack and the address to the server. The pack fields and mProgressDialog are shared between
 * these steps, so the spinner opened in validateCard is closed only by the token error or the
 * charge response.
 */
package com.garmevik.quizpursuit.fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.garmevik.quizpursuit.R
import com.garmevik.quizpursuit.utils.APIController
import com.garmevik.quizpursuit.utils.Config
import com.garmevik.quizpursuit.utils.Utils
import com.garmevik.quizpursuit.utils.VolleyClass
import com.garmevik.quizpursuit.utils.VolleyInterface
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import org.json.JSONObject

class BuyNuggets : Fragment(), View.OnClickListener {
    lateinit var rootView: View
    /**
     * Shared by the fetch and payment flows; each showProgressDialog call replaces it, and the
     * response callbacks dismiss whichever one is current.
     */
    var  mProgressDialog: ProgressDialog ?= null
    /**
     * The pack's price and size are written together by onClick and read later by chargeCard, so
     * the pack charged is the last one tapped.
     */
    var costOfNugget:Int=0
    var nuggetsToadd:Int=0
    /**
     * Created once in onCreateView and reused for every purchase; openStripeDialog resets its
     * content each time.
     */
    var dialog: Dialog?=null
    lateinit var stripe:Stripe
    val publishKey:String="YOUR_STRIPE_PUBLISHABLE_KEY"

    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Returns a fresh fragment with no arguments attached.
         */
        fun newInstance(): BuyNuggets {
            return BuyNuggets()
        }
    }

     /**
      * Refetches the totals on every resume, so the shown values come from the server rather than
      * from local storage.
      */
     override fun onResume() {
        getScoreandNuggets()
        super.onResume()
     }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        dialog= Dialog(activity!!,android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // The Stripe client is built here, so it exists before any payment dialog can reach
        // validateCard.
        stripe= Stripe(activity!!,publishKey)
        // Allow network calls on the main thread
        if (Build.VERSION.SDK_INT > 9) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        // The back button and all four pack buttons send their clicks to onClick below.
        rootView =inflater.inflate(R.layout.fragment_buy_nuggets_layout, container, false)
        rootView.findViewById<ImageView>(R.id.img_buy_nuggets_back).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.buy_10_nuggets_tv).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.buy_50_nuggets_tv).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.buy_100_nuggets_tv).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.buy_500_nuggets_tv).setOnClickListener(this)
        return rootView
    }
    /**
     * Each pack id maps to a nugget count and a cost; tapping the 50 pack, for example, sets 50
     * nuggets and cost 299 before the dialog opens.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.img_buy_nuggets_back->{
              activity!!.onBackPressed()
            }
            R.id.buy_10_nuggets_tv->{
                nuggetsToadd=10
                costOfNugget=99
                openStripeDialog()
            }
            R.id.buy_50_nuggets_tv->{
                nuggetsToadd=50
                costOfNugget=299
                openStripeDialog()
            }
            R.id.buy_100_nuggets_tv->{
                nuggetsToadd=100
                costOfNugget=399
                openStripeDialog()
            }
            R.id.buy_500_nuggets_tv->{
                nuggetsToadd=500
                costOfNugget=999
                openStripeDialog()
            }
        }
    }
    private fun getScoreandNuggets() {

        // Only fetches when the stored credentials are non-empty; otherwise no spinner, request or
        // toast happens.
        if(!Utils.readCredentials(activity!!).equals("")) {
            // The auth token is appended as the last path segment of the score-and-nuggets URL.
            var url_score_and_nuggets =
                Config.registration_step_two + "/" + Utils.read_auth_token(activity!!)
            var vc: VolleyClass = VolleyClass()
            var controller: APIController = APIController(vc)

            // The spinner is shown before the connectivity check, so the offline branch below has
            // to dismiss it again.
            mProgressDialog = Utils.showProgressDialog(activity!!, activity!!.getString(R.string.Loading_please_wait))
            if (Utils.isNetworkConnected(activity!!)) {
                try {
                    controller.get_request(url_score_and_nuggets) { response ->

                        if (mProgressDialog?.isShowing!!) mProgressDialog !!.dismiss()
                        if (response is JSONObject) {
                            var json_object: JSONObject = JSONObject(response.toString())

                            if (!response.equals("")) {
                                // On "success", nuggets and total_player_points are saved locally
                                // and written into the two header TextViews; any other status
                                // gives a generic no-response toast.
                                if (json_object.get("status").equals("success")) {
                                    Utils.saveNougats(activity!!, json_object.getInt("nuggets"))
                                    Utils.saveTScore(activity!!, json_object.getInt("total_player_points"))
                                    rootView.findViewById<TextView>(R.id.nuggets_textview_buy_nuggets).setText(json_object.get("nuggets").toString())
                                    rootView.findViewById<TextView>(R.id.buy_nuggets_totalscore_tv).setText(json_object.get("total_player_points").toString())

                                } else {
                                    Toast.makeText(
                                        activity!!,
                                        activity!!.getString(R.string.No_response_from_server),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                        }
                    }
                } catch (e: Exception) {

                }
            } else {

                if (mProgressDialog?.isShowing!!) mProgressDialog !!.dismiss()
                Toast.makeText(
                    activity!!,
                    activity!!.getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_SHORT
                ).show()
            }


        }
    }
    /**
     * Forces the soft keyboard to toggle and ignores any failure.
     */
    private fun showKeyBoard(){
        try {
            val imm: InputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } catch (e: java.lang.Exception) {
        }
    }

    private fun openStripeDialog() {

        // Resetting the layout gives fresh views on each opening, so the listeners below are bound
        // again and the fields start empty.
        dialog!!.setContentView(R.layout.stripe_layout)
        // The window attributes are copied and widened to full screen here, but they are applied
        // only after show at the end.
        var layoutParams =WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog!!.getWindow()!!.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        var mCardInputWidget=dialog!!.findViewById<View>(R.id.cardWidget) as CardInputWidget
        var submit=dialog!!.findViewById<View>(R.id.submit) as TextView
        var back=dialog!!.findViewById<View>(R.id.img_payment_back) as ImageView
        var addresszip=dialog!!.findViewById<View>(R.id.address_zip) as TextView
        var nameTv=dialog!!.findViewById<View>(R.id.name_tv) as TextView
        var addressLine1Tv=dialog!!.findViewById<View>(R.id.address_line1_tv) as TextView
        var addressLine2Tv=dialog!!.findViewById<View>(R.id.address_line2_tv) as TextView
        var CityTv=dialog!!.findViewById<View>(R.id.city_tv) as TextView
        var StateTv=dialog!!.findViewById<View>(R.id.State_tv) as TextView
        var CountryTv=dialog!!.findViewById<View>(R.id.Country_tv) as TextView
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dialog!!.dismiss()
            }
        })
        submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // All seven billing fields must be non-empty; length counts characters, so a
                // single space passes.
                if(nameTv.length()!=0 &&addressLine1Tv.length()!=0 &&addressLine2Tv.length()!=0&&CityTv.length()!=0 &&StateTv.length()!=0&&CountryTv.length()!=0 &&addresszip.length()!=0) {
                    // The Stripe widget yields no card while its input is incomplete or invalid,
                    // and then the form stays open with a toast.
                    if (mCardInputWidget.card == null) {

                        Toast.makeText(activity!!, getString(R.string.buynuggets_invalidcarddetails), Toast.LENGTH_SHORT)
                            .show()
                    } else {

                       // Card parts are converted to strings here and parsed back to numbers in
                       // validateCard; the city text goes into the parameter named charge.
                       validateCard(
                            mCardInputWidget.card!!.number,
                            mCardInputWidget.card!!.expMonth.toString(),
                            mCardInputWidget.card!!.expYear!!.toInt().toString(),
                            mCardInputWidget.card!!.cvc,addresszip.text.toString(),
                            nameTv.text.toString(),
                            addressLine1Tv.text.toString(),
                            addressLine2Tv.text.toString(),
                            CityTv.text.toString() ,
                           StateTv.text.toString(),
                           CountryTv.text.toString()
                       )
                    }
                }
                else{
                    Toast.makeText(activity!!, getString(R.string.buynuggets_fillallfields), Toast.LENGTH_SHORT).show()

                }
            }

        })
        dialog!!.show();
        // Attributes are set after show so the full-screen size applies to the window the dialog
        // is now using.
        dialog!! .getWindow()!!.setAttributes(layoutParams)


    }

    /**
     * Builds a Card from the parts, attaches currency and billing details, and requests a token
     * asynchronously. Success hands the token to chargeCard with the spinner still open; an error
     * shows its message and closes the spinner.
     */
    fun validateCard(
        crd1:String?,
        mnth:String, yr:String, cvc:String?,
        addresszip:String, namenugget:String, address1:String,
        address2:String, charge:String, state:String, country:String
    )
    {
        mProgressDialog = Utils.showProgressDialog(activity!!,activity!!.getString(R.string.Loading_please_wait))
        val mCrdBrnd = Card.BRAND_RESOURCE_MAP
        // mnth and yr must be numeric strings or toInt throws; from the widget they are, e.g. "7"
        // and "2030".
        val card = Card(
            crd1, mnth.toInt(), (yr.toInt()), cvc
        )

        // USD here matches the currency chargeCard sends to the server.
        card.currency = "USD"
        card.name = namenugget
        card.addressCity = charge
        card.addressCountry = country
        card.addressState = state
        card.addressZip=addresszip
        card.addressLine1=address1
        card.addressLine2=address2

        stripe.createToken(card, object : TokenCallback {

            override fun onSuccess(token: Token?) {

                Log.v("Token!","Token Created!!" + token!!.getId())
                // Arguments are reordered for chargeCard, whose third parameter is city; the value
                // held in charge is the city text.
                chargeCard(token.getId().toString(),namenugget,charge,country,state,addresszip,address1,address2)
            }

            override fun onError(error: Exception?) {
                Toast.makeText(activity!!, error!!.message, Toast.LENGTH_SHORT).show()
                error.printStackTrace();
                if (mProgressDialog?.isShowing!!) {
                    mProgressDialog!!.dismiss()
                }


            }
        })
        // Runs as soon as createToken returns, before either callback fires.
        println("@@@card deatils"+ card.addressZipCheck+"@@"+card.addressLine1Check)

    }
    /**
     * Posts the token, pack and billing details to the charge endpoint; nuggets and amount come
     * from the fields set by onClick, not from parameters.
     */
    private fun chargeCard(tokenGen: String, namenugget:String, city: String,country: String,state: String,addresszip: String
    , address1:String, address2:String)
    {
        var url_chageCard: String = Config.chargeCard
        var json_send_for_charge: JSONObject = JSONObject()

        var vc: VolleyClass = VolleyClass()
        var vcint: VolleyInterface =vc

        // Offline, no request is sent; the spinner left open by validateCard is closed below and
        // the payment dialog stays up.
        if (Utils.isNetworkConnected(activity!!)) {

            var controller: APIController = APIController(vcint)
            json_send_for_charge.put(Config.AUTH_TOKEN, Utils.read_auth_token(activity!!))
            json_send_for_charge.put("nuggets", nuggetsToadd)
            json_send_for_charge.put("amount", costOfNugget)
            json_send_for_charge.put("currency","USD")
            // For the 50 pack the description reads "Android Buy Nuggets : 50".
            json_send_for_charge.put("description","Android Buy Nuggets : "+nuggetsToadd)
            json_send_for_charge.put("source",tokenGen)
            json_send_for_charge.put("name",namenugget)
            json_send_for_charge.put("city",city)
            json_send_for_charge.put("country",country)
            json_send_for_charge.put("state",state)
            json_send_for_charge.put("address_zip",addresszip)
            json_send_for_charge.put("address_line1",address1)
            json_send_for_charge.put("address_line2",address2)


            try {
                // Every response first closes the spinner. A "success" status closes the dialog
                // and refetches totals, which opens a new spinner. Any other status is shown
                // verbatim in a toast before the dialog closes. A null or empty response leaves
                // the dialog open.
                controller.post(url_chageCard, json_send_for_charge) { response ->
                    if (mProgressDialog?.isShowing!!)
                        mProgressDialog !!.dismiss()
                    println("initiate_level_based_quiz data is" + response)
                    if (response != null && !response.equals("")) {
                        if (response.get("status").equals("success")) {

                            Toast.makeText(activity!!, activity!!.getString(R.string.Payment_succeeded), Toast.LENGTH_SHORT).show()
                            dialog!!.dismiss()
                            getScoreandNuggets()
                        }
                        else if (response.get("status")!="success")
                        {
                            Toast.makeText(activity!!, response.get("status").toString(), Toast.LENGTH_SHORT).show()
                           dialog!!.dismiss()
                        }
                    }
                }
            } catch (e: Exception) {

            }
        } else {

            if (mProgressDialog?.isShowing!!)
                mProgressDialog !!.dismiss()
            // Uses the Utils constant here, unlike the string resource in getScoreandNuggets.
            Toast.makeText(activity!!, Utils.NO_INTERNET_CONNECTION, Toast.LENGTH_SHORT).show()
        }
    }

}
