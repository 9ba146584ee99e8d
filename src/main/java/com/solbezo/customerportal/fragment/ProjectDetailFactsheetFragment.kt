/*
 * Shows a property project's factsheet: it fills the field labels with text in the current
 * language and the values from an API response. newInstance puts the project id into the fragment
 * arguments. onCreate captures a context, and onCreateView inflates the layout and hands it to
 * initInstances. initInstances reads the id, sets the labels, starts fetchApi and sends an
 * analytics event. The asynchronous success callback passes the JSON to setupData, which writes
 * into the views held in mRootView. A network error, an unsuccessful header or a JSONException
 * each end in the same alert dialog, which targets this fragment.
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
import com.solbezo.customerportal.apiController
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
 * Implementing OnInputSelected lets the alert dialog call dismissDialogBtnOkClick on this
 * fragment, because callDisMisDialogFragment sets it as the target fragment.
 */
class ProjectDetailFactsheetFragment : Fragment(),
    ShowAlertDismisDialogFragment.OnInputSelected {

	private var mContext : Context? = null

	/**
	 * setupData reaches this with !!, so initInstances must assign it before any API response
	 * arrives.
	 */
	private var mRootView : View? = null
	private val fragmentName = javaClass.name
	private var mApiKey = ApiKey()
	private var mUtils = Utils()
	private var mLanguageKey = LanguageKey()
	private var mAnalyticKey = AnalyticKey()

	/**
	 * Starts as "". initInstances replaces it only when arguments exist, and getString can give
	 * null if the key is absent, which would make the !! in fetchApi throw.
	 */
	private var mProjectId : String? = ""

	companion object {
		private val mApplicationKey = ApplicationKey()
		/**
		 * Stores projectId under mApplicationKey.projectId, the same key initInstances reads back.
		 * Passing it through arguments rather than a constructor lets it survive fragment
		 * recreation.
		 */
		fun newInstance(projectId : String) : ProjectDetailFactsheetFragment {
			val fragment = ProjectDetailFactsheetFragment()
			val bundle = Bundle()
			bundle.putString(mApplicationKey.projectId, projectId)
			fragment.arguments = bundle
			return fragment
		}
	}

	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		// init runs before any restore, and restore is only attempted when a saved state exists.
		init(savedInstanceState)
		if(savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState)
		}
	}

	override fun onCreateView(
		inflater : LayoutInflater, container : ViewGroup?,
		savedInstanceState : Bundle?
	) : View {
		val rootView = inflater.inflate(
			R.layout.fragment_project_factsheet,
			container,
			false
		)
		// Because this runs on every view creation, the fetch and the analytics event repeat each
		// time the view is rebuilt.
		initInstances(rootView, savedInstanceState)
		return rootView
	}

	private fun init(savedInstanceState : Bundle?) {
		mContext = Contextor.instance.getContext()
	}

	private fun initInstances(
		rootView : View?,
		savedInstanceState : Bundle?
	) { // Init Fragment level's variable(s) here
		mRootView = rootView

		// Without arguments mProjectId stays "", and fetchApi is still called with that empty id.
		if (arguments != null) {
			mProjectId = arguments?.getString(mApplicationKey.projectId)
		}

		mRootView!!.findViewById<TextView>(R.id.tvProjectnameLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_projectname)
		mRootView!!.findViewById<TextView>(R.id.tvDevelopernameLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_developer)
		mRootView!!.findViewById<TextView>(R.id.tvBuildingLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_building)
		mRootView!!.findViewById<TextView>(R.id.tvFloorLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_floor)
		mRootView!!.findViewById<TextView>(R.id.tvUnitLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_totalunit)
		mRootView!!.findViewById<TextView>(R.id.tvModelTypeLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_modeltype)
		mRootView!!.findViewById<TextView>(R.id.tvZoneLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_zone)
		mRootView!!.findViewById<TextView>(R.id.tvAddressLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_address)
		mRootView!!.findViewById<TextView>(R.id.tvBuildSuccessLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_buildsuccess)
		mRootView!!.findViewById<TextView>(R.id.tvStartPriceLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_start)
		mRootView!!.findViewById<TextView>(R.id.tvAreaLabel).text =
			mUtils.getTextCurrentLanguage(mLanguageKey.project_label_area)

		// Called after the labels are set. The values arrive later through the callback, so the
		// value fields show their layout defaults until then.
		fetchApi()

		// Both name arguments are the same concatenation. For example, project id "42" gives
		// keyProjectFactsheet followed by "42".
		mUtils.sendAnalytics(
			requireActivity(),
			mAnalyticKey.keyProjectFactsheet + mProjectId,
			mAnalyticKey.keyProjectFactsheet + mProjectId,
			mAnalyticKey.propProject
		)
	}

	private fun fetchApi() {
		apiController.projectDetailFactSheet(
			mProjectId!!,
			object : VolleyResponseCallback {
				override fun onResponseSuccess(response : JSONObject) {
					mUtils.printLog(fragmentName, "response", response.toString())
					setupData(response)
				}

				override fun onResponseError(volleyError : VolleyError) {
					mUtils.printLog(fragmentName, "volleyError", volleyError.message.toString())
					// Any Volley failure gets the generic error message rather than the error's
					// own text, which only goes to the log.
					callDisMisDialogFragment(mUtils.errorMessage())
				}
			})
	}

	private fun callDisMisDialogFragment(validMessage : String) {
		// If the fragment has no manager (for example, after detaching), the dialog is skipped
		// silently.
		val manager = fragmentManager ?: return
		val dialogFragment = ShowAlertDismisDialogFragment.Builder()
			.setAlertMessage(validMessage)
			.setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)).build()
		// Request code 1 with this fragment as target is how the dialog's OK press gets back to
		// dismissDialogBtnOkClick.
		dialogFragment.setTargetFragment(this, 1)
		dialogFragment.show(manager, fragmentName)
	}

	/**
	 * Fills the views only when the header passes isResponseSuccess. optString yields "" for a
	 * missing key, so absent fields show blank, or just the unit label where one is appended.
	 */
	private fun setupData(response : JSONObject) {
		try {
			val header = response.optJSONObject(mApiKey.keyheader)
			if (mUtils.isResponseSuccess(header)) { /*Body*/
				val body = response.optJSONObject(mApiKey.keybody)
				mRootView!!.findViewById<TextView>(R.id.tvProjectname).text =
					body.optJSONObject(mApiKey.info).optString(mApiKey.keyname)
				mRootView!!.findViewById<TextView>(R.id.tvDevelopername).text =
					body.optJSONObject(mApiKey.info).optString(
						mApiKey.developer_name
					)
				// For example, area "5" becomes "5 " followed by the project_label_rai text.
				var text = "" + body.optJSONObject(mApiKey.info).optString(mApiKey.area)
				text += " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_rai)
				mRootView!!.findViewById<TextView>(R.id.tvArea).text = text
				text = "" + body.optJSONObject(mApiKey.info).optString(mApiKey.total_building)
				text += " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_building)
				mRootView!!.findViewById<TextView>(R.id.tvBuilding).text = text
				text = "" + body.optJSONObject(mApiKey.info).optString(mApiKey.total_floor)
				// Removes the spaces around embedded line breaks, so "3 \n 5" displays as "3" and
				// "5" on separate lines.
				mRootView!!.findViewById<TextView>(R.id.tvFloor).text =
					text.replace(" \n ", "\n")
				text = "" + body.optJSONObject(mApiKey.info).optString(mApiKey.total_unit)
				text += " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_unit)
				mRootView!!.findViewById<TextView>(R.id.tvUnit).text = text
				mRootView!!.findViewById<TextView>(R.id.tvModelType).text =
					body.optJSONObject(mApiKey.info).optString(mApiKey.model_type)
				mRootView!!.findViewById<TextView>(R.id.tvZone).text =
					body.optJSONObject(mApiKey.info).optString(mApiKey.district)
				mRootView!!.findViewById<TextView>(R.id.tvAddress).text =
					body.optJSONObject(mApiKey.info).optString(mApiKey.address)
				mRootView!!.findViewById<TextView>(R.id.tvBuildSuccess).text =
					body.optJSONObject(mApiKey.info).optString(
						mApiKey.build_success
					)
				val price = body.optString(mApiKey.price)
				// A missing or empty price leaves tvStartPrice unchanged instead of showing a bare
				// currency label.
				if (price.isNotEmpty()) {
					text = "" + mUtils.formatCurrency(price)
					text += " " + mUtils.getTextCurrentLanguage(mLanguageKey.project_label_baht)
					mRootView!!.findViewById<TextView>(R.id.tvStartPrice).text = text
				}
			} else {
				// An unsuccessful header gets the same generic dialog as a network error.
				callDisMisDialogFragment(mUtils.errorMessage())
			}
		} catch(e : JSONException) {
			// Prints the JSON parsing failure before showing the user the same error dialog.
			e.printStackTrace()
			callDisMisDialogFragment(mUtils.errorMessage())
		}
	}

	/**
	 * Empty, so nothing beyond the fragment arguments is carried across recreation.
	 */
	private fun onRestoreInstanceState(savedInstanceState : Bundle) { // Restore Instance State here
	}

	/*Override interface from Alert dismiss dialog */
	override fun dismissDialogBtnOkClick() {
		/*Press "OK" in dismiss dialog*/
	}
}
