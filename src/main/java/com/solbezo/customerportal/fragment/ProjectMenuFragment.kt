/*
 * Builds a per-project menu screen whose entries each open a detail activity for one project,
 * using one of two layouts depending on the project type. newInstance puts the type and id into
 * the fragment arguments, and onCreate runs init, which reads them back and takes the application
 * context from Contextor. onCreateView then picks the layout, and initInstances sends analytics,
 * starts fetchProjectMenu, fills the labels through setupMenu and wires the click listeners.
 * projectType, projectId, mContext and mRootView are shared by these steps, so init must run
 * before onCreateView. projectName is filled in later by the network callback.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.bumptech.glide.request.RequestOptions
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ProjectDetailConceptActivity
import com.solbezo.customerportal.activity.ProjectDetailGalleryActivity
import com.solbezo.customerportal.activity.ProjectDetailMapActivity
import com.solbezo.customerportal.activity.ProjectDetailModelActivity
import com.solbezo.customerportal.activity.ProjectDetailProgressActivity
import com.solbezo.customerportal.activity.ProjectDetailReviewActivity
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnInputSelected so it can be the target of the alert built in
 * callDisMissDialogFragment, which reports its OK button through dismissDialogBtnOkClick.
 */
class ProjectMenuFragment : Fragment(),
    ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * Used as the log tag and as the tag the alert dialog is shown under.
     */
    private val fragmentName: String = this.javaClass.name
    /**
     * Comes from Contextor in init, not from the host activity. Every later mContext!! depends on
     * init having run first.
     */
    private var mContext: Context? = null
    /**
     * Filled in initInstances with a Glide size override built from two integer resources.
     */
    private var requestOptions: RequestOptions? = null

    private var mUtils: Utils = Utils()
    private var mLanguageKey: LanguageKey = LanguageKey()
    private var mApiKey: ApiKey = ApiKey()
    private var mAnalyticKey: AnalyticKey = AnalyticKey()
    private var mRootView: View? = null

    /**
     * projectId and projectType come only from the arguments; projectName stays null until
     * fetchProjectMenu gets a successful response.
     */
    private var projectId: String? = null
    private var projectType: String? = null
    private var projectName: String? = null

    companion object {
        /**
         * Holds the key names shared by the argument Bundle and the intent extras, so both sides
         * read and write the same keys.
         */
        private val mApplicationKey = ApplicationKey()

        /**
         * Both values go into the arguments Bundle, which the framework keeps across recreation,
         * so init can read them again after a restart.
         */
        fun newInstance(projectType: String, projectId: String): ProjectMenuFragment {
            val args: Bundle = Bundle()
            val fragment = ProjectMenuFragment()
            args.putString(mApplicationKey.project_type, projectType)
            args.putString(mApplicationKey.projectId, projectId)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        // init runs before this on recreation too, because the arguments Bundle is restored with
        // the fragment and still supplies the type and id.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses a case-insensitive match against the condo string resource, so "CONDO" and "condo"
        // both pick the layout with the progress entry. A null projectType does not match and
        // falls through to the noprogress layout.
        val rootView: View = if (projectType.equals(mContext!!.resources.getString(R.string.project_type_condo), true)) {
            inflater.inflate(R.layout.fragment_project_menu_custom, container, false)
        } else {
            inflater.inflate(R.layout.fragment_project_menu_custom_noprogress, container, false)
        }
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
        if (arguments != null) {
            projectType = arguments?.getString(mApplicationKey.project_type)
            projectId = arguments?.getString(mApplicationKey.projectId)
            // The !! throws if arguments exist but hold no project id.
            mUtils.printLog(fragmentName, "projectId", projectId!!)
        }
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        // The event name is keyProjectMenu with the project id appended, so each project is logged
        // under its own name.
        mUtils.sendAnalytics(
            requireActivity(),
            mAnalyticKey.keyProjectMenu + projectId,
            mAnalyticKey.keyProjectMenu + projectId,
            mAnalyticKey.propProject
        )
        val roundedImageWidthDp = mContext!!.resources.getInteger(R.integer.roundimage_projectmenu_width)
        val roundedImageHeightDp = mContext!!.resources.getInteger(R.integer.roundimage_projectmenu_height)
        requestOptions = RequestOptions.overrideOf(roundedImageWidthDp, roundedImageHeightDp)
        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))
        // The request is asynchronous and returns at once, so setupMenu runs before any response
        // and projectName is still null at this point.
        fetchProjectMenu()
        setupMenu()
        // This runs after the helper call above, so any colors the helper set are replaced by
        // black.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // Pulling to refresh only hides the indicator again; it does not call fetchProjectMenu a
        // second time.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
        }

        // Uses the same type test as onCreateView. Only the condo branch binds llMenuProgression,
        // because only the condo layout was inflated with that entry.
        if (projectType.equals(mContext!!.resources.getString(R.string.project_type_condo), true)) {
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuConcept).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailConceptActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuLocation).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailMapActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuProgression).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailProgressActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuGallery).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailGalleryActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuPlans).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailModelActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            // The lambda reads projectName when it is clicked, not when it is bound, so the extra
            // is null if the click comes before the fetch succeeds.
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuReview).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailReviewActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                intent.putExtra(mApplicationKey.projectName, projectName)
                startActivity(intent)
            })
        } else {
            // In the non-condo branch the listeners match the condo branch, except that no
            // progression entry is bound.
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuConcept).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailConceptActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuLocation).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailMapActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuGallery).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailGalleryActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuPlans).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailModelActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                startActivity(intent)
            })
            mRootView!!.findViewById<LinearLayout>(R.id.llMenuReview).setOnClickListener(View.OnClickListener {
                val intent = Intent(mContext!!, ProjectDetailReviewActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectId)
                intent.putExtra(mApplicationKey.projectName, projectName)
                startActivity(intent)
            })
        }


    }


    private fun fetchProjectMenu() {
        // The !! needs projectId to have been set by init; the call throws if it is null.
        apiController.projectMenu(projectId!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                try {
                    // The header is looked up under its lowercased key, and the body is read only
                    // when isResponseSuccess accepts that header.
                    if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {
                        val body = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                        mUtils.printLog(fragmentName, "keyname", body.optString(mApiKey.keyname))
                        // Stored so the Review entry can pass the name on as an intent extra.
                        projectName = body.optString(mApiKey.keyname)
                        // The toolbar title lives in the hosting activity, not in this fragment's
                        // view. The title is skipped if the fragment is detached by the time the
                        // response arrives.
                        activity?.findViewById<TextView>(R.id.tvToolbarLogin)?.text = projectName
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Errors are ignored here: projectName stays null and the toolbar title is left
            // unchanged.
            override fun onResponseError(volleyError: VolleyError) {

            }
        })
    }


    /**
     * Builds a one-button alert whose button text comes from the current language. Request code 1
     * ties the alert to this fragment, so its OK press comes back through dismissDialogBtnOkClick.
     */
    private fun callDisMissDialogFragment(validMessage: String) {
        val alertDialogFragment = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        alertDialogFragment.setTargetFragment(this@ProjectMenuFragment, 1)
        // The !! throws if the fragment is not attached to a FragmentManager when this runs.
        alertDialogFragment.show(fragmentManager!!, fragmentName)
    }

    /**
     * Nothing follows the OK press; the alert just closes.
     */
    override fun dismissDialogBtnOkClick() {

    }

    /**
     * Sets each menu label in the current language, using the same type test as onCreateView. Only
     * the condo layout gets the Progression label, and the Review label uses the
     * myunit_input_comment key.
     */
    private fun setupMenu() {
        if (projectType.equals(mContext!!.resources.getString(R.string.project_type_condo), true)) {
            mRootView!!.findViewById<TextView>(R.id.tvMenuConcept).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_concept)
            mRootView!!.findViewById<TextView>(R.id.tvMenuProgression).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_progress)
            mRootView!!.findViewById<TextView>(R.id.tvMenuPlans).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_plan)
            mRootView!!.findViewById<TextView>(R.id.tvMenuLocation).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_map)
            mRootView!!.findViewById<TextView>(R.id.tvMenuGallery).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_gallery)
            mRootView!!.findViewById<TextView>(R.id.tvMenuReview).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_comment)
        } else {
            mRootView!!.findViewById<TextView>(R.id.tvMenuConcept).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_concept)
            mRootView!!.findViewById<TextView>(R.id.tvMenuPlans).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_plan)
            mRootView!!.findViewById<TextView>(R.id.tvMenuLocation).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_map)
            mRootView!!.findViewById<TextView>(R.id.tvMenuGallery).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.project_label_gallery)
            mRootView!!.findViewById<TextView>(R.id.tvMenuReview).text =
                mUtils.getTextCurrentLanguage(mLanguageKey.myunit_input_comment)
        }
        // Runs after the labels are set, so the refresh indicator is hidden even though the fetch
        // may still be pending.
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh), false)
    }

    /**
     * Called from onCreate only when the saved Bundle is non-null, after init has already read the
     * arguments.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

}
