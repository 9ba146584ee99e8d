/*
 * Shows developer or company details loaded from a URL that arrives in the fragment arguments.
 * newInstance stores the URL, onCreate reads it through init, and onCreateView builds the view and
 * starts the first request through initInstances. fetchApi calls apiController.aboutDeveloper with
 * a callback: success parses the JSON into labelled text views, an optional video in a WebView and
 * a cover image, while errors show an OK dialog. The callbacks and lifecycle methods share
 * mRootView and mContentUrl, and onResume requests the data again each time the fragment resumes.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.bumptech.glide.request.RequestOptions
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import kotlinx.android.synthetic.main.fragment_about_developer.view.*
import org.json.JSONException
import org.json.JSONObject
import kotlin.text.equals

/**
 * A simple [Fragment] subclass.
 * Use the [AboutDeveloperFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AboutDeveloperFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * Used both as the log tag and as the tag of the error dialog.
     */
    private val fragmentName: String = javaClass.name
    /**
     * Set only in init from the arguments; fetchApi reads it with !!, so the fragment must be
     * built with the URL argument, as newInstance does.
     */
    private var mContentUrl: String? = null
    private var mContext: Context? = null
    private var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mRootView: View? = null
    private var mVideo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        val recipeView: View = inflater.inflate(R.layout.fragment_about_developer, container, false)
        initInstances(recipeView, savedInstanceState)
        return recipeView
    }

    private fun init(savedInstanceState: Bundle?){
        // The context comes from the Contextor singleton, not from the fragment's host.
        mContext = Contextor.getInstance().context
        // Read the content URL passed in the fragment arguments.
        arguments?.apply {
            mContentUrl = getString(applicationKey.url)
            // The !! makes a missing URL argument fail here, during onCreate.
            mUtils.printLog(fragmentName,"URL",mContentUrl!!)
        }
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?){
        mRootView = rootView
        // The colour set by setColorSwipRefresh is replaced with black two lines below; the
        // spinner stays visible until a response or error arrives.
        mUtils.setColorSwipRefresh(mRootView!!.swipeRefresh)
        mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh,true)
        mRootView!!.swipeRefresh.setColorSchemeColors(Color.BLACK)
        mRootView!!.swipeRefresh.setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    fetchApi()
                }
            }
        )
        fetchApi()
    }

    private fun fetchApi(){
        // Both callbacks hide the spinner first, so a pull-to-refresh always ends whatever the
        // outcome.
        apiController.aboutDeveloper(mContentUrl!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh,false)
                mUtils.printLog(fragmentName,"response",response.toString())
                setupResponse(response)
            }
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.showLoadingSwipRefresh(mRootView!!.swipeRefresh,false)
                mUtils.printLog(fragmentName,"volleyError",volleyError.toString())
                callDissMissDialogFragment(mUtils.errorMessage())
            }
        })
    }

    private fun callDissMissDialogFragment(validMessage: String) {
        val dialogfragment: ShowAlertDismisDialogFragment =
            ShowAlertDismisDialogFragment.Builder().setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)).build()
        // Request code 1 makes this fragment the dialog's target, so the dialog's OK button can
        // call dismissDialogBtnOkClick here.
        dialogfragment.setTargetFragment(
            this@AboutDeveloperFragment,
            1
        )
        // When the fragment is detached, fragmentManager is null and no dialog is shown.
        fragmentManager?.let { dialogfragment.show(it,fragmentName) }
    }

    private fun setupResponse(response: JSONObject) {
        try {
            // getJSONObject throws JSONException when the header is missing, which the catch turns
            // into the error dialog.
            val resHeader: JSONObject = response.getJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
            if(mUtils.isResponseSuccess(resHeader)) {
                val resBody = response.getJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                // Each field shows as "label : value". optString gives an empty string for a
                // missing key, so only the label and separator appear.
                mRootView!!.tvDevelopername.text = mUtils.getTextCurrentLanguage(mLanguageKey.aboutus_label_name)+" : "+resBody.optString(mUtils.keyLowerCase(mApiKey.keyname))
                mRootView!!.tvAddress.text = mUtils.getTextCurrentLanguage(mLanguageKey.aboutus_label_headoffice)+" : "+resBody.optString(mUtils.keyLowerCase(mApiKey.address))
                mUtils.printLog(fragmentName,"Description",resBody.optString(mUtils.keyLowerCase(mApiKey.detail)))

                mRootView!!.tvTel.text = mUtils.getTextCurrentLanguage(mLanguageKey.aboutus_label_callcenter)+" : "+resBody.optString(mUtils.keyLowerCase(mApiKey.tel))
                mRootView!!.tvFax.text = mUtils.getTextCurrentLanguage(mLanguageKey.aboutus_label_fax)+" : "+resBody.optString(mUtils.keyLowerCase(mApiKey.fax))
                mRootView!!.tvEmail.text = mUtils.getTextCurrentLanguage(mLanguageKey.aboutus_label_email)+" : "+resBody.optString(mUtils.keyLowerCase(mApiKey.email))
                mRootView!!.tvWebsite.text = mUtils.getTextCurrentLanguage(mLanguageKey.aboutus_label_website)+" : "+resBody.optString(mUtils.keyLowerCase(mApiKey.website))

                // The video key is read without keyLowerCase. The link is stored and played only
                // when it is non-empty.
                if(resBody.optString(mApiKey.video1) != "") {
                    mVideo = mUtils.replaceLink(resBody.optString(mApiKey.video1))
                    mUtils.printLog(fragmentName,"mVideo",mVideo!!)
                    playVideo(mVideo!!)
                }
                var requestOptions = RequestOptions()
                requestOptions = requestOptions.fitCenter()
                // When the body has no image object, the cover view is left as it was.
                resBody.optJSONObject(mUtils.keyLowerCase(mApiKey.image))?.let {
                    mUtils.glideSetupViewUrl(it.optString(mUtils.keyLowerCase(mApiKey.image640)),requestOptions,mRootView!!.ivCover)
                }
            }else{
                callDissMissDialogFragment(mUtils.errorMessage())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callDissMissDialogFragment(mUtils.errorMessage())
        }
    }

    /**
     * Resuming the paused WebView and fetching again means returning to this screen reloads the
     * details.
     */
    override fun onResume() {
        super.onResume()
        mRootView!!.webView1.onResume()
        fetchApi()
    }

    /**
     * OK only closes the dialog; the fragment takes no action.
     */
    override fun dismissDialogBtnOkClick() {

    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Restore Instance (Fragment level's variables) State here
    }

    companion object {

        /**
         * Shared by newInstance and init, so the argument is written and read under the same key.
         */
        private val applicationKey = ApplicationKey()

        fun newInstance(contentUrl: String): AboutDeveloperFragment {
            val fragment = AboutDeveloperFragment()
            val args = Bundle()
            args.putString(applicationKey.url, contentUrl)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * JavaScript is enabled so embedded players can run. Setting a plain WebViewClient makes links
     * load inside the view instead of an external browser.
     */
    private fun playVideo(mVdo1Url:String){
        if(!mVdo1Url.equals("",ignoreCase = true)){
            mRootView!!.webView1.visibility  = View.VISIBLE
            mRootView!!.webView1.settings.javaScriptEnabled = true
            mRootView!!.webView1.webViewClient = WebViewClient()
            mRootView!!.webView1.loadUrl(mVdo1Url)
        }else{
            mRootView!!.webView1.visibility  = View.GONE
        }

    }

    /**
     * Pausing the WebView stops any video or script activity while the fragment is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        // The WebView is paused on every pause.
        if (mRootView!!.webView1 != null) {
            mRootView!!.webView1.onPause()
        }
    }

}
