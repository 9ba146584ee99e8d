/*
 * Shows a unit's menu of tiles, each opening a detail screen, and fetches the project id and unit
 * number for the current contract. newInstance stores the toolbar title and unit id as arguments.
 * onCreate takes the context from Contextor, and onCreateView inflates the layout and calls
 * initInstances, which starts the contract request, reads the arguments and wires every tile. The
 * request's success callback writes mProjectId and mUnitNumber; the click listeners read them
 * later. Errors and repair outcomes appear through callDisMissDialogFragment, and onResume copies
 * the title into the host activity's toolbar.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.MyUnitContractUsActivity
import com.solbezo.customerportal.activity.MyUnitInvoiceActivity
import com.solbezo.customerportal.activity.MyUnitPaidHistoryActivity
import com.solbezo.customerportal.activity.MyUnitPreApproveActivity
import com.solbezo.customerportal.activity.MyUnitPriceDetailActivity
import com.solbezo.customerportal.activity.MyUnitPriceSummaryActivity
import com.solbezo.customerportal.activity.MyUnitRecurringActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment

import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing OnInputSelected lets callDisMissDialogFragment set this fragment as the alert
 * dialog's target.
 */
class MyUnitMenuFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * Fully qualified class name, used both as the log tag and as the tag under which alert
     * dialogs are shown.
     */
    val fragmentName = javaClass.name.toString()
    val mLanguageKey = LanguageKey()
    var mUtils = Utils()
    private var mApiKey = ApiKey()
    private var mAnalyticKey = AnalyticKey()
    /**
     * Set in onCreate from Contextor rather than from the fragment's own host, and used as the
     * source of every Intent built here.
     */
    private var mContext: Context? = null
    /**
     * Filled from the arguments in initInstances and written to the toolbar in onResume, so it is
     * null when no arguments were given.
     */
    private var mToolbarTitle : String? = null
    /**
     * Taken from the arguments and forwarded as an extra to the recurring and contract screens.
     */
    private var mUnitId: String? = null
    /**
     * Null until fetchContractDetail succeeds; the repair tile checks it, while the recurring and
     * contract tiles pass it on as it is.
     */
    var mProjectId : String? = null
    /**
     * Filled from the body's unit_number field in the same success path that sets mProjectId.
     */
    private var mUnitNumber : String? = null
    /**
     * The inflated layout, kept so that initInstances can look up tiles through it.
     */
    private var mRootView  : View? = null

    /**
     * Left empty, so pressing OK in an alert triggers nothing further in this fragment.
     */
    override fun dismissDialogBtnOkClick() {
    }


    companion object {
        /**
         * Its property values serve as the bundle and extra keys, shared by newInstance and the
         * instance code through the companion.
         */
        private var mApplicationKey = ApplicationKey()

        /**
         * Although the return type is nullable, it always returns a fragment; either value may be
         * null and is then stored as a null string.
         */
        fun newInstance(
            titleName: String?,
            unitId: String?
        ): MyUnitMenuFragment? {
            val fragment = MyUnitMenuFragment()
            val args = Bundle()
            args.putString(mApplicationKey.myunitToolbarTitle, titleName)
            args.putString(mApplicationKey.unitId,unitId)
            fragment.setArguments(args)
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any restore step, so mContext is set even on a fresh start.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            // onRestoreInstanceState has an empty body, so nothing is restored from the saved
            // state.
            onRestoreInstanceState(savedInstanceState)
        }
    }
    override fun onCreateView(inflater: LayoutInflater,container:ViewGroup?,savedInstanceState: Bundle?):View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view =  inflater.inflate(R.layout.fragment_myunit_custom_menu,container,false)
        initInstances(view, savedInstanceState)
        return view
    }
    private fun init(savedInstanceState: Bundle?) {
        // Init Fragment level's variable(s) here
        mContext = Contextor.getInstance().context
    }
    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // Init Fragment level's UI elements, variable(s) here

        mRootView = rootView
        // A non-empty resident owner id hides both menu rows and the pre-approve tile; an empty id
        // shows them, so for example "" leaves all three visible.
        val ownerId = preferences.residentOwnerId!!
        if (ownerId.length > 0){
            mRootView!!.findViewById<LinearLayout>(R.id.constMyUnitMenuFirstRow).visibility = View.GONE
            mRootView!!.findViewById<LinearLayout>(R.id.constMyUnitMenuSecondRow).visibility =View.GONE
            mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitPreApprove).visibility =View.GONE
        } else {
            mRootView!!.findViewById<LinearLayout>(R.id.constMyUnitMenuFirstRow).visibility = View.VISIBLE
            mRootView!!.findViewById<LinearLayout>(R.id.constMyUnitMenuSecondRow).visibility =View.VISIBLE
            mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitPreApprove).visibility =View.VISIBLE
        }
        // The request runs asynchronously. mProjectId and mUnitNumber stay null until its success
        // callback runs, so taps on the recurring and contract tiles before then pass a null
        // project id.
        fetchContractDetail()
        // Read after the contract request has started; without arguments the title and unit id
        // stay null.
        val args = arguments
        if (args != null){
            mToolbarTitle = args.getString(mApplicationKey.myunitToolbarTitle)
            mUnitId = args.getString(mApplicationKey.unitId)
        }
        val ivContractDetail = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitContractDetail)
        val tvContractDetail = mRootView!!.findViewById<TextView>(R.id.tvMyUnitContractDetail)
        // Each tile gets its drawable, its image and text views, and a language key from which the
        // helper sets the label.
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_agreement,ivContractDetail,tvContractDetail,
            mLanguageKey.myunit_label_contractdetail)
        val ivPrice = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitPrice)
        val tvPrice = mRootView!!.findViewById<TextView>(R.id.tvMyUnitPrice)
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_price, ivPrice,tvPrice,mLanguageKey.myunit_label_pricedetail)
        val ivInvoice = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitInvoice)
        val tvInvoice = mRootView!!.findViewById<TextView>(R.id.tvMyUnitInvoice)
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_barcode,ivInvoice,tvInvoice,
            mLanguageKey.myunit_label_unpaidbill)
        val ivHistory = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitHistory)
        val tvHistory = mRootView!!.findViewById<TextView>(R.id.tvMyUnitHistory)
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_history,ivHistory,tvHistory,
            mLanguageKey.myunit_label_paidhistory)
        val ivSummary = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitSummary)
        val tvSummary = mRootView!!.findViewById<TextView>(R.id.tvMyUnitSummary)
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_information,ivSummary,tvSummary,
            mLanguageKey.myunit_label_summarydetail)
        val ivRecurring = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitRecurring)
        val tvRecurring = mRootView!!.findViewById<TextView>(R.id.tvMyUnitRecurring)
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_credit_card,ivRecurring,tvRecurring,
            mLanguageKey.myunit_label_recurring)

        //**** PreApprove ****
        val ivPreApprove = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitPreApprove)
        val tvPreApprove = mRootView!!.findViewById<TextView>(R.id.tvMyUnitPreApprove)
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_pre_approve,ivPreApprove,tvPreApprove,
            mLanguageKey.myunit_label_preapprove)

        val ivContract = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitContract)
        val tvContract = mRootView!!.findViewById<TextView>(R.id.tvMyUnitContract)
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_contact,ivContract,tvContract,
            mLanguageKey.myunit_label_contract)
        val ivFix = mRootView!!.findViewById<ImageView>(R.id.ivMyUnitFix)
        val tvFix = mRootView!!.findViewById<TextView>(R.id.tvMyUnitFix)
        mUtils.setupMainMenuImageView(R.drawable.myunit_menu_tools,ivFix,tvFix,
            mLanguageKey.myunit_label_repair)

        // Safe to require here because onCreateView only runs while the fragment is attached to an
        // activity.
        val contextApplication = this.requireActivity()
        // The event name and the second argument are the contract-menu prefix joined to the stored
        // contract id, so a prefix P with contract id 42 gives P42.
        mUtils.sendAnalytics(contextApplication,
            mAnalyticKey.keyContractMenu + preferences.contractId,
            mAnalyticKey.keyContractMenu + preferences.contractId,mAnalyticKey.propContract)

        //Set onClick Listener
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitContractDetail).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                intent2Activity(MyUnitContractDetailActivity::class.java)
            }
        })
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitPrice).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                intent2Activity(MyUnitPriceDetailActivity::class.java)
            }
        })
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitSummary).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                intent2Activity(MyUnitPriceSummaryActivity::class.java)
            }
        })
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitInvoice).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                intent2Activity(MyUnitInvoiceActivity::class.java)
            }
        })
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitHistory).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                intent2Activity(MyUnitPaidHistoryActivity::class.java)
            }
        })
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitPreApprove).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                intent2Activity(MyUnitPreApproveActivity::class.java)
            }
        })
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitRecurring).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                // Unlike the simple tiles, this one forwards the unit id and project id as extras.
                val intent = Intent(mContext,MyUnitRecurringActivity::class.java)
                intent.putExtra(mApplicationKey.unitId,mUnitId)
                intent.putExtra(mApplicationKey.projectId,mProjectId)
                startActivity(intent)
            }
        })
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitFix).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                // The project id is read when the tile is tapped. Until fetchContractDetail
                // succeeds it is null, and the not-loaded alert is shown instead of a request.
                if (mProjectId == null) {
                    mUtils.alertMessageNotLoadData()
                    return
                }
                // mProjectId is already known to be non-null here because of the check above.
                apiController.myUnitRepair(mProjectId.toString(), object:VolleyResponseCallback{
                    override fun onResponseSuccess(response: JSONObject) {
                        mUtils.printLog(fragmentName,"response",response.toString())
                        // optString returns an empty string when the key is absent, while a JSON
                        // null comes back as the text "null", so the three branches below cover
                        // missing, null and present links.
                        val addFriendUrl = response.optString("addFriendUrl")
                        val result = response.optString("result")
                        // An empty or missing link means the repair cannot be requested.
                        if (addFriendUrl.isEmpty()){
                            mUtils.printLog(fragmentName,"addFriendUrl",addFriendUrl)
                            mUtils.printLog(fragmentName,"result",result)
                            callDisMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_cannotrepair))

                        } else if(addFriendUrl == "null"){
                            mUtils.printLog(fragmentName,"addFriendUrl",addFriendUrl)
                            mUtils.printLog(fragmentName,"result",result)
                            // Only the phone-number result gets its own message; a missing project
                            // or any other result falls back to the cannot-repair alert.
                            when {
                                result == "Can't Find PhoneNumber" -> {
                                    callDisMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_mobilenotfound))
                                }
                                result == "Can't Find Project" -> {
                                    callDisMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_cannotrepair))
                                }
                                else -> {
                                    callDisMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.myunit_alert_cannotrepair))
                                }
                            }
                        } else {

                            mUtils.printLog(fragmentName,"addFriendUrl",addFriendUrl)
                            mUtils.printLog(fragmentName,"result",result)
                            // Open the add-friend link
                            val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(addFriendUrl))
                            // The callback may arrive after the fragment is detached, and
                            // startActivity on a detached fragment throws, so the link is opened
                            // only while it is added.
                            if (isAdded) startActivity(mIntent)
                        }
                    }

                    // Repair failures are only logged; the user sees no dialog for them.
                    override fun onResponseError(volleyError: VolleyError) {
                        mUtils.printLog(fragmentName,"volleyError",volleyError.toString())
                    }
                } )
            }
        })
        mRootView!!.findViewById<ConstraintLayout>(R.id.conLayoutMyUnitContract).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                val intent = Intent(mContext,MyUnitContractUsActivity::class.java)
                intent.putExtra(mApplicationKey.unitId,mUnitId)
                intent.putExtra(mApplicationKey.projectId,mProjectId)
                startActivity(intent)
            }
        })
    }
    private fun fetchContractDetail(){
        // The call takes only a callback; which contract is requested is decided inside
        // apiController.
        apiController.myUnitContractDetail(object:VolleyResponseCallback{
            override fun onResponseSuccess(response: JSONObject) {
                try {
                    mUtils.printLog(fragmentName,"responseContractDetail",response.toString())
                    // getJSONObject throws JSONException when the header is missing, which the
                    // catch below turns into the not-loaded alert.
                    val jsonObjectHeader = response.getJSONObject(mApiKey.keyheader)
                    // When the header reports failure, both ids stay null and the user gets the
                    // not-loaded alert.
                    if (mUtils.isResponseSuccess(jsonObjectHeader)){
                        //Get body Object
                        val jsonObjectBody = response.getJSONObject(mApiKey.keybody)
                        // mProjectId is written first, so if unit_number is missing getString
                        // throws after the project id is already set, and the alert still appears.
                        mProjectId = jsonObjectBody.getString(mApiKey.project_id)
                        mUnitNumber = jsonObjectBody.getString(mApiKey.unit_number)
                    } else {
                        mUtils.alertMessageNotLoadData()
                    }
                } catch (e:JSONException){
                    e.printStackTrace()
                    mUtils.alertMessageNotLoadData()
                }
            }
            // A network failure shows the generic error message in a dismissable dialog instead of
            // the not-loaded alert.
            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName,"volleyError",volleyError.message.toString())
                callDisMissDialogFragment(mUtils.errorMessage())
            }
        })
    }
    /**
     * Builds an alert with the given message and a localized OK label, and targets this fragment
     * with request code 1.
     */
    fun callDisMissDialogFragment(validMessage : String){
        val dialog = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        dialog.setTargetFragment(this@MyUnitMenuFragment, 1) //Fragment call DialogFragment
        // Skipped when the fragment is no longer attached by the time a network callback
        // arrives, since fragmentManager is null then.
        dialog.show(fragmentManager ?: return, fragmentName)
    }
    /**
     * The Intent carries no extras, so the target screen must find its data by other means.
     */
    private fun intent2Activity(targetClass: Class<*>){
        val intent = Intent(mContext,targetClass)
        startActivity(intent)
    }
    override fun onResume() {
        super.onResume()
        // The toolbar view belongs to the host activity and is looked up on every resume, so the
        // title is put back after returning from a detail screen.
        val tvToolbarLogin = requireActivity().findViewById<TextView>(R.id.tvToolbarLogin)
        tvToolbarLogin.text = mToolbarTitle
    }

    /**
     * Called from onCreate whenever saved state exists, but its body is empty.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Restore Instance State here
    }
}
