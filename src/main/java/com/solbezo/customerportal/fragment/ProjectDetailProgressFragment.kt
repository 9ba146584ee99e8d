/*
 * Shows one project's progress screen. onCreate reads the project id from the fragment arguments,
 * and onCreateView builds a horizontal thumbnail list and requests the project's progress from the
 * API. When the response arrives it fills in the cover image, the due date, the total progress and
 * three sub-progress bars, then adds the gallery images to the thumbnail list. The raw gallery
 * JSON is kept so that tapping a thumbnail can open the full-screen gallery activity. A network
 * error shows a one-button dialog that targets this fragment.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.solbezo.customerportal.getApiController
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.GalleryThumbnaliFullScreenActivity
import com.solbezo.customerportal.adapter.ThumbnailAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.model.GalleryModel

import kotlinx.android.synthetic.main.fragment_project_progress.view.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OneButtonDialogFragment.OnInputSelected so it can be the target of its own error
 * dialog; the OK callback does nothing, so closing the dialog leaves the screen as it is.
 */
class ProjectDetailProgressFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    private val fragmentName = javaClass.name
    /**
     * Taken from Contextor in init and used for the adapter, the layout manager and intents; it
     * must be set before initInstances, which asserts it non-null.
     */
    private var mContext: Context? = null
    /**
     * Read in init from the key that newInstance writes; fetchApi and the analytics call assert it
     * non-null, so the fragment must be created through newInstance or with the same argument.
     */
    private var mProjectId: String? = null
    private var mRootView: View? = null
    /**
     * The same list instance is handed to ThumbnailAdapter, so appending to it in
     * setupResponseData and then notifying the adapter is what fills the thumbnail row.
     */
    private var models: ArrayList<GalleryModel>? = null
    private var adapter: ThumbnailAdapter? = null
    /**
     * Holds the gallery array from the latest response; it stays null until a response arrives,
     * and the click listener sends it whole to the full-screen activity.
     */
    private var arrGallery: JSONArray? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before any restore, so the context and project id are set however the fragment
        // is created; the restore step currently does nothing.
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
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_project_progress, container, false)
        // The view fields, the adapter and the request are set up here rather than in onCreate,
        // because they need the inflated view.
        initInstances(v, savedInstanceState)
        return v
    }

    override fun oneBtnOkClick() {
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }

    private fun init(savedInstanceState: Bundle?) {
        // Init Fragment level's variable(s) here
        mContext = Contextor.getInstance().context
        if (this.arguments != null) {
            mProjectId = this.arguments!!.getString(mApplicationKey.projectId)
        }


    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        // Init 'View' instance(s) with rootView here
        mRootView = rootView
        models = ArrayList<GalleryModel>()
        // The adapter needs mContext, so init must already have run; in this lifecycle onCreate
        // always runs before onCreateView.
        adapter = ThumbnailAdapter(mContext!!, models!!)
        // set layout manager
        val mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mRootView!!.rvProgressThumbnail.layoutManager = mLayoutManager
        mRootView!!.rvProgressThumbnail.setHasFixedSize(true)
        mRootView!!.rvProgressThumbnail.adapter = adapter

        mRootView!!.tvProgressTotal.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_totalprogress)
        // fetchApi is called only after mRootView is set, because the response handler writes
        // straight into mRootView's views.
        fetchApi()
        // The analytics key prefix joined with the project id is passed twice, as both of the
        // first two values, together with the project property.
        mUtils.sendAnalytics(requireActivity(),"${mAnalyticKey.keyProjectProgress}${mProjectId!!}","${mAnalyticKey.keyProjectProgress}${mProjectId!!}",mAnalyticKey.propProject)
        adapter!!.setOnClickListener(object : ThumbnailAdapter.GalleryItemClick {
            override fun getListItemPosition(position: Int) {
                val mIntent = Intent(mContext, GalleryThumbnaliFullScreenActivity::class.java)
                // The activity receives the whole gallery as a JSON string plus the tapped index,
                // not a single image.
                mIntent.putExtra(mApplicationKey.arrGallery, arrGallery!!.toString())
                mIntent.putExtra(mApplicationKey.listPosition, position)
                startActivity(mIntent)
            }
        })
    }

    /**
     *------------------------------------ api----------------------------------------
     * */

    private fun fetchApi() {
        // The response is handled in two stages: the lower-cased header key is checked for
        // success, and only then is the lower-cased body key passed to setupResponseData.
        getApiController().projectDetailProgress(mProjectId!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                    setupResponseData(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody)))
                } else {
                    // A response whose header reports failure gets the generic could-not-load
                    // alert, while a Volley error gets the dialog built below.
                    mUtils.alertMessageNotLoadData()
                }
            }

            override fun onResponseError(error: VolleyError) {
                mUtils.printLog(fragmentName, "volley error", error.toString())
                callDialogFragment(mUtils.errorMessage())
            }
        })
    }

    /**
     *------------------------------------ initialing dialog fragment----------------------------------------
     * */
    private fun callDialogFragment(validMessage: String) {
        val dialog = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // Request code 1 with this fragment as target lets the dialog call back oneBtnOkClick.
        dialog.setTargetFragment(this, 1)
        // Once the fragment is detached, fragmentManager is null and no dialog is shown.
        fragmentManager?.let { dialog.show(it, fragmentName) }
    }

    private fun setupResponseData(body: JSONObject) {
        try {
            mUtils.printLog(fragmentName, "object detail", body.toString())
            // The cover is loaded only when the image object exists and has at least one key, and
            // then only its image640 URL is used; otherwise ivProgressCover keeps its layout
            // content.
            if ((body.optJSONObject(mUtils.keyLowerCase(mApiKey.image))?.length() ?: 0) > 0) {
                mUtils.glideSetupViewUrl(
                    body.optJSONObject(mUtils.keyLowerCase(mApiKey.image)).optString(
                        mUtils.keyLowerCase(
                            mApiKey.image640
                        )
                    ), mRootView!!.ivProgressCover
                )
            }
            // Shown as "label : value"; a missing due date makes optString return an empty string,
            // so only the label and colon show.
            mRootView!!.tvDuedate.text =
                "${mUtils.getTextCurrentLanguage(mLanguageKey.project_label_duedate)} : ${
                    body.optString(mUtils.keyLowerCase(mApiKey.duedate))
                }"

            // Example: a total_progress of "75" sets pbTotal to 75 and the text to "75" followed
            // by the localized percentage label.
            val mIntTotalStructure =
                mUtils.convert2Integer(body.optString(mUtils.keyLowerCase(mApiKey.total_progress)))
            val mPercentTotalStructure =
                "${mIntTotalStructure} ${mUtils.getTextCurrentLanguage(mLanguageKey.project_label_percentage)}"
            mRootView!!.tvProgressTotalPercent.text = mPercentTotalStructure
            mRootView!!.pbTotal.progress = mIntTotalStructure

            val mInfoArray =
                body.optJSONArray(mUtils.keyLowerCase(mApiKey.progress))
            // When the progress array is non-empty, its first three entries are read by fixed
            // position as structure, setup and architect; a part the server does not send shows no
            // name and 0.
            if (mInfoArray.length() > 0) {
                val mIntStructure =
                    mUtils.convert2Integer(mInfoArray.optJSONObject(0).optString(mUtils.keyLowerCase(mApiKey.keyvalue)))
                val mPercentStructure =
                    "${mIntStructure} ${mUtils.getTextCurrentLanguage(mLanguageKey.project_label_percentage)}"
                mRootView!!.tvProgressStructure.text =
                    mInfoArray.optJSONObject(0).optString(mUtils.keyLowerCase(mApiKey.keyname))
                mRootView!!.tvProgressStructurePercent.text = mPercentStructure
                mRootView!!.pbStructure.progress = mIntStructure

                val mIntSetup =
                    mUtils.convert2Integer(mInfoArray.optJSONObject(1)?.optString(mUtils.keyLowerCase(mApiKey.keyvalue)) ?: "")
                val mPercentSetup =
                    "${mIntSetup} ${mUtils.getTextCurrentLanguage(mLanguageKey.project_label_percentage)}"
                mRootView!!.tvProgressSetup.text =
                    mInfoArray.optJSONObject(1)?.optString(mUtils.keyLowerCase(mApiKey.keyname))
                mRootView!!.tvProgressSetupPercent.text = mPercentSetup
                mRootView!!.pbSetup.progress = mIntSetup

                val mIntArchitect =
                    mUtils.convert2Integer(mInfoArray.optJSONObject(2)?.optString(mUtils.keyLowerCase(mApiKey.keyvalue)) ?: "")
                val mPercentArchitect =
                    "${mIntArchitect} ${mUtils.getTextCurrentLanguage(mLanguageKey.project_label_percentage)}"
                mRootView!!.tvProgressArchitect.text =
                    mInfoArray.optJSONObject(2)?.optString(mUtils.keyLowerCase(mApiKey.keyname))
                mRootView!!.tvProgressArchitectPercent.text = mPercentArchitect
                mRootView!!.pbArchitect.progress = mIntArchitect
            }


            // Each response replaces the stored gallery; if the gallery key is missing, the array
            // is null and the loop below runs zero times.
            arrGallery = body.optJSONArray(mUtils.keyLowerCase(mApiKey.gallery))
            for (i in 0 until (arrGallery?.length() ?: 0)) {
                val models = GalleryModel(5)
                val mGalleryInfo = arrGallery!!.optJSONObject(i)
                models.title = (mGalleryInfo.optString(mUtils.keyLowerCase(mApiKey.title)))
                models.original = (mGalleryInfo.optString(mUtils.keyLowerCase(mApiKey.original)))
                models.image340 = (mGalleryInfo.optString(mUtils.keyLowerCase(mApiKey.image340)))
                models.image640 = (mGalleryInfo.optString(mUtils.keyLowerCase(mApiKey.image640)))
                models.image1024 = (mGalleryInfo.optString(mUtils.keyLowerCase(mApiKey.image1024)))

                // Each entry is appended to the list the adapter shares and the adapter is
                // notified on every pass, so thumbnails show in server order.
                this.models!!.add(models)
                adapter!!.notifyDataSetChanged()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * Helper objects for API keys, localized text, utilities and analytics keys, created once for
     * each fragment instance.
     */
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mUtils = Utils()
    private var mApi = Api()
    private var mAnalyticKey = AnalyticKey()

    companion object {
        // Kept in the companion object so that newInstance and the instance code use the same key
        // names for the argument and for the intent extras.
        private val mApplicationKey = ApplicationKey()
        // The project id goes into the argument bundle, so it is read again in init whenever the
        // system re-creates the fragment.
        fun newInstance(projectId: String): ProjectDetailProgressFragment {
            val myFragment = ProjectDetailProgressFragment()
            val args = Bundle()
            args.putString(mApplicationKey.projectId, projectId)
            myFragment.arguments = args
            return myFragment
        }
    }


}
