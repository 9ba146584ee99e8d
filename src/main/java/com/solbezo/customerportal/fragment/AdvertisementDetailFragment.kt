/*
 * Shows the details of one promotion, fetched from the server by its id. newInstance stores the id
 * in the arguments, and onCreate reads it back through init. onCreateView inflates the layout and
 * then calls initInstances, which sends the request through apiController. A successful response
 * fills the activity toolbar, the cover image, the title, the date and a WebView holding the HTML
 * description. A failed request shows a one-button dialog with a localized message instead. init
 * must run before initInstances, because the request uses promotionId with a non-null assertion.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment

import kotlin.math.roundToInt

import org.json.JSONObject

class AdvertisementDetailFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    companion object {
        private val mApplicationKey = ApplicationKey()

        /**
         * Stores the id under mApplicationKey.advertisementId, the same key init reads. A fragment
         * built without this factory has no id, so the promotionId!! in initInstances throws.
         */
        fun newInstance(promotionId: String): AdvertisementDetailFragment {
            val fragment =
                AdvertisementDetailFragment()
            val args = Bundle()
            args.putString(mApplicationKey.advertisementId, promotionId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Taken from the Contextor singleton rather than the host activity, and used only for the
     * WebView font dimension and background colour.
     */
    private var mContext: Context? = null
    private var mRootView: View? = null
    private var promotionId: String? = null
    private val fragmentName = javaClass.name
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApiKey = ApiKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_advertisement_detail,
            container,
            false
        ).also { initInstances(it, savedInstanceState) }
    }

    override fun oneBtnOkClick() {

    }

    //beforeonCreateView
    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
        if (arguments != null)
            // Stays null when no arguments are set, or when the key is absent from them.
            promotionId = requireArguments().getString(mApplicationKey.advertisementId)
    }

    //oncreateView()
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        // The request is sent on every view creation, so each recreated view fetches the promotion
        // again and fills itself from its own callback.
        apiController.advertisementDetail(promotionId!!,
            object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    mUtils.printLog(fragmentName, "response", response.toString())
                    // Header and body keys are lowercased before lookup, and optJSONObject yields
                    // null for a missing key. When isResponseSuccess rejects the header, the view
                    // stays unfilled and no dialog is shown.
                    val mHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                    if (mUtils.isResponseSuccess(mHeader)) {
                        val mBody = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                        // Writes into the activity's toolbar; skipped when the fragment is no
                        // longer attached when the response arrives.
                        activity?.findViewById<TextView>(R.id.tvToolbarLogin)?.text =
                            mBody.optString(mUtils.keyLowerCase(mApiKey.title))


                        // The URL comes from the image640 field of the nested image object. When
                        // that object is absent, an empty string is passed to Glide in its place.
                        mUtils.glideSetupViewUrl(
                            mBody.optJSONObject(mUtils.keyLowerCase(mApiKey.image))
                                ?.optString(
                                    mUtils.keyLowerCase(mApiKey.image640)
                                ) ?: "",
                            mRootView!!.findViewById<ImageViewListItem>(R.id.ivNewsDetailCover)
                        )


                        mRootView!!.findViewById<TextView>(R.id.tvNewsTitle).text =
                            mBody.optString(mUtils.keyLowerCase(mApiKey.title))
                        mRootView!!.findViewById<TextView>(R.id.tvNewsDisplayDate).text =
                            mBody.optString(mUtils.keyLowerCase(mApiKey.date))

                        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail).apply {
                            settings.setAppCacheEnabled(false)
                            settings.cacheMode = WebSettings.LOAD_NO_CACHE

                            // getDimension returns pixels as a float, which is rounded to the
                            // whole font size WebSettings needs; for example, 15.6 becomes 16.
                            val dim = mContext!!.resources.getDimension(R.dimen.txt_webview)
                            settings.defaultFontSize = dim.roundToInt()

                            this.isVerticalScrollBarEnabled = false
                            this.isHorizontalScrollBarEnabled = false
                            this.isScrollContainer = false
                            // Returning true only for ACTION_MOVE consumes drag gestures, so the
                            // WebView itself never scrolls, while taps and other events still
                            // reach it.
                            this.setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE }

                            setBackgroundColor(
                                ContextCompat.getColor(
                                    mContext!!,
                                    android.R.color.transparent
                                )
                            );// for transparent bg
                        }

                        // The page is the getCurrentFont() prefix followed by a justified body.
                        // The description key is used without keyLowerCase, unlike the other
                        // fields. The trailing paragraph of two line breaks adds blank space below
                        // the text.
                        val webViewContent =
                            (mUtils.getCurrentFont()
                                    + "<body ><p align=\"justify\">" + mBody.optString(mApiKey.description)
                                    + "</p> <p align=\"justify\"><br/><br/></p> </body></html>")
                        mRootView!!.findViewById<WebView>(R.id.webViewContentDetail)
                            .loadDataWithBaseURL(
                                "",
                                webViewContent,
                                "text/html",
                                "utf-8",
                                null
                            )

                    }

                }

                override fun onResponseError(volleyError: VolleyError) {
                    // The message joins two localized strings with a newline and is shown for any
                    // Volley error.
                    val mValidateMessage =
                        "${mUtils.getTextCurrentLanguage(mLanguageKey.error_alert_notloadapi)}\n${
                            mUtils.getTextCurrentLanguage(
                                mLanguageKey.error_alert_title
                            )
                        }"
                    callDialogFragment(mValidateMessage)
                }
            })
    }

    /**
     * call dialog
     * @param validMessage
     */
    private fun callDialogFragment(validMessage: String) {
        // The button label is localized through the same language lookup as the message.
        val frag = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // Registers this fragment as the dialog's target with request code 1, so the dialog can
        // reach it through OnInputSelected, which this class implements.
        frag.setTargetFragment(this, 1)
        frag.show(
            fragmentManager ?: return,
            fragmentName
        )
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

}
