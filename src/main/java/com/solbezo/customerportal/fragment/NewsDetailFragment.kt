/*
 * Shows the detail of a single news item. init reads the item's id from the fragment arguments set
 * by newInstance. onCreateView then inflates the layout and calls initInstances, which sends an
 * analytics event and requests the item from the API controller. On success the callback fills the
 * toolbar title, cover image, title, date and HTML description from the response body. On a
 * network error it shows a one-button dialog whose OK action does nothing.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.getApiController
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment

import org.json.JSONObject

class NewsDetailFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    private val fragmentName: String = this.javaClass.name
    private var mContext: Context? = null
    private var mRootView: View? = null
    private var mUtils = Utils()

    private var mLanguageKey = LanguageKey()
    private var mApiKey = ApiKey()
    private var mAnalyticKey = AnalyticKey()

    /**
     * Set only from the arguments in init; if the fragment was not built through newInstance it
     * stays null and the newsId!! in initInstances throws.
     */
    private var newsId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            onRestoreInstanceState(savedInstanceState)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_news_detail, container, false)

        initInstances(view, savedInstanceState)
        return view
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    private fun init( savedInstanceState: Bundle?) {
        // Takes the context from the Contextor singleton rather than from the fragment's own
        // attachment.
        mContext = Contextor.getInstance().getContext()
        // Read the news id passed in through newInstance
        if (arguments != null) {
            // Uses the same companion mApplicationKey key that newInstance writes under, so the
            // two must stay in step.
            newsId = arguments!!.getString(mApplicationKey.getNewsId())
        }
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // Init Fragment level's variable(s) here
        mRootView = rootView
        // Both event arguments are the news-detail key with the id appended, so id 42 gives that
        // key followed by 42.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.getKeyNewsDetail()+newsId, mAnalyticKey.getKeyNewsDetail()+newsId, mAnalyticKey.getPropNews())
        // The request is sent each time the view is created, and the callback writes into the
        // views through mRootView stored just above.
        getApiController().newsDetail(newsId!!,object : VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                 // Response keys are lowercased before lookup; if the header fails
                 // isResponseSuccess nothing is filled in and no dialog is shown.
                 if(mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))){
                  val body= response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                     // show the news title in the toolbar
                     val currentToolbar: TextView = activity?.findViewById<TextView>(R.id.tvToolbarLogin) ?: return
                     currentToolbar.text = body.optString(mUtils.keyLowerCase(mApiKey.title))
                     // If the image object is missing, an empty string is passed as the URL
                     // instead of a null.
                     mUtils.glideSetupViewUrl(body.optJSONObject(mUtils.keyLowerCase(mApiKey.image))?.optString(mUtils.keyLowerCase(mApiKey.image640)) ?: "", mRootView!!.findViewById<ImageViewListItem>(R.id.ivNewsDetailCover))
                     mRootView!!.findViewById<TextView>(R.id.tvNewsTitle).text = body.optString(mUtils.keyLowerCase(mApiKey.title))
                     mRootView!!.findViewById<TextView>(R.id.tvNewsDisplayDate).text =  body.optString(mUtils.keyLowerCase(mApiKey.date))
                     // The description is rendered as HTML rather than as plain text.
                     mUtils.setupTextViewHtml(body.optString(mUtils.keyLowerCase(mApiKey.description)), mRootView!!.findViewById<TextView>(R.id.tvNewsDescription))


                }

            }

            override fun onResponseError(volleyError: VolleyError) {
                // Any Volley failure shows the same generic error message, whatever the cause.
                callDialogFragment(mUtils.errorMessage())
            }
        })

    }

    private fun callDialogFragment(validMessage: String) {
        val oneButtonFragment: OneButtonDialogFragment =
            OneButtonDialogFragment.Builder().setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
                .build()
        oneButtonFragment.setTargetFragment(this, 1)
        // SETS THE TARGET FRAGMENT FOR USE LATER WHEN SENDING RESULTS
        oneButtonFragment.show(fragmentManager ?: return, fragmentName)
    }

    /**
     * Pressing OK in the error dialog takes no further action here.
     */
    override fun oneBtnOkClick() {
    }

    companion object {

        /**
         * Shared by newInstance and init so the argument is written and read under one key.
         */
        private val mApplicationKey: ApplicationKey = ApplicationKey()
        fun newInstance(newsId: String): NewsDetailFragment {
            val fragment = NewsDetailFragment()
            val bundle = Bundle()
            bundle.putString(mApplicationKey.getNewsId(), newsId)
            fragment.arguments = bundle
            return fragment
        }
    }


}
