/*
 * Shows a project's gallery images in a swipe-to-refresh grid and opens a full-screen activity
 * when an item is tapped. newInstance puts the project id into the arguments. onCreate takes the
 * context from Contextor, and onCreateView builds the grid and adapter, requests the gallery and
 * records an analytics event. The adapter and the network callback share one mutable list of
 * GalleryModel: a refresh clears it, and each successful response appends one entry per body
 * element. A request error is shown in a dismiss dialog that targets this fragment, but only while
 * the fragment is attached.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.GalleryFullScreenActivity
import com.solbezo.customerportal.adapter.GalleryListAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.SpacesItemDecoration
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.GalleryModel

import org.json.JSONObject

class ProjectGalleryFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {

    private var mRootView: View? = null

    private var mContext: Context? = null

    /**
     * Used both as the log tag and as the tag of the error dialog.
     */
    private val fragmentName = javaClass.name

    private var mApiKey = ApiKey()

    private var mLanguageKey = LanguageKey()

    private var mUtils = Utils()

    private var mApi = Api()

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: GalleryListAdapter? = null
    /**
     * Read from the arguments in initInstances. fetchApi and the analytics call assert it
     * non-null, so the fragment needs this argument, as newInstance supplies.
     */
    private var mProjectId: String? = null

    /**
     * The adapter holds this same list, so appending or clearing here changes what the grid shows
     * once the adapter is notified.
     */
    private var mGalleryModels: ArrayList<GalleryModel>? = null

    private var mAnalyticKey = AnalyticKey()

    override fun dismissDialogBtnOkClick() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so mContext is already set when the adapter and layout manager
        // use it.
        init(savedInstanceState)
        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_project_gallery, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().getContext()
    }

    private fun initInstances(rootView : View?, savedInstanceState: Bundle?) {
        mRootView = rootView
        // The loading indicator is turned on before the first request, and both response callbacks
        // turn it off.
        mUtils.setColorSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh))
        mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), true)
        if (arguments != null){
            val bundle = arguments
            mProjectId = bundle!!.getString(mApplicationKey.getProjectId())
        }
        // The list is created before the adapter, because the adapter takes this reference.
        mGalleryModels = ArrayList()
        adapter = GalleryListAdapter(mContext!!, mGalleryModels!!)
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.getProject_label_gallery())
        // The adapter is attached to the RecyclerView before fetchApi, so items appended by the
        // callback are displayed.
        setupView()
        fetchApi()

        // Key and name are the same string, the gallery key with the project id appended. For
        // project id "7", both are the gallery key followed by "7".
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.getKeyGallery() + mProjectId!!, mAnalyticKey.getKeyGallery()+mProjectId!!, mAnalyticKey.getPropGallery())


        // Runs after setColorSwipRefresh, so this black scheme replaces whatever colors that call
        // applied.
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The callback only appends, so clearing first keeps a refresh from duplicating
                // the previous entries.
                mGalleryModels!!.clear()
                adapter!!.notifyDataSetChanged()
                fetchApi()
            }
        })
    }

    private fun  setupView(){
        layoutManager = GridLayoutManager(mContext, mUtils.getGridProjectGalleryColumn())
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecoration(5))
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter!!.setOnClickListener(object : GalleryListAdapter.GalleryItemClick{
            override fun getListItemPosition(position: Int) {
                // Sends the project id, under the same key used for the arguments, and the tapped
                // position as extras.
                val intent = Intent(mContext, GalleryFullScreenActivity::class.java)
                intent.putExtra(mApplicationKey.getProjectId(), mProjectId)
                intent.putExtra(mApplicationKey.getListPosition(), position)
                startActivity(intent)
            }
        })
    }

    private fun fetchApi(){
        apiController.projectGallery(mProjectId!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                // The indicator is hidden before the header is checked, so it stops on both
                // success and failure.
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
                mUtils.printLog(fragmentName, "response", response.toString())
                // Header and body keys are lower-cased with keyLowerCase before lookup. If the
                // header check fails, an alert is shown and no items are added.
                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.getKeyheader())))){
                    val jBody = response.optJSONArray(mUtils.keyLowerCase(mApiKey.getKeybody()))
                    // A missing body array counts as length 0, so a missing or empty body adds
                    // nothing and leaves the list as it was.
                    if ((jBody?.length() ?: 0)  >0){
                        for (i in 0 until  jBody.length()){
                            val model = GalleryModel(5)
                            val jLeft = jBody.getJSONObject(i)
                            // optString yields an empty string for an absent field, so every model
                            // gets all five fields even when the JSON leaves some out.
                            model.setTitle(jLeft.optString(mUtils.keyLowerCase(mApiKey.getTitle())))
                            model.setOriginal(jLeft.optString(mUtils.keyLowerCase(mApiKey.getOriginal())))
                            model.setImage1024(jLeft.optString(mUtils.keyLowerCase(mApiKey.getImage1024())))
                            model.setImage640(jLeft.optString(mUtils.keyLowerCase(mApiKey.getImage640())))
                            model.setImage340(jLeft.optString(mUtils.keyLowerCase(mApiKey.getImage340())))
                            mGalleryModels!!.add(model)
                            // Called after each append, so n body elements trigger n
                            // notifications.
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }else{
                    mUtils.alertMessageNotLoadData()
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.showLoadingSwipRefresh(mRootView!!.findViewById(R.id.swipeRefresh), false)
                mUtils.printLog(fragmentName , "volleyError", volleyError.toString())
                // The message is the not-loaded text, a newline, then the alert title text, both
                // in the current language.
                val errorAlert = mUtils.getTextCurrentLanguage(mLanguageKey.getError_alert_notloadapi()) +"\n"+ mUtils.getTextCurrentLanguage(mLanguageKey.getError_alert_title())
                // When the fragment is detached, the error is only logged and no dialog appears.
                if (isAdded) callDisMissDialogFragment(errorAlert)

            }

        })
    }

    //call dialog dissmis
    private fun callDisMissDialogFragment(ValidMessage : String){
        val disMisDialogFragment = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(ValidMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
                .build()
        disMisDialogFragment.setTargetFragment(this, 1)
        // The error callback calls this only while the fragment is attached, as the non-null
        // assertion needs.
        disMisDialogFragment.show(fragmentManager!!, fragmentName)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }


    companion object {
        /**
         * Kept in the companion so newInstance and the instance write and read the project id
         * under the same key.
         */
        private val mApplicationKey = ApplicationKey()

        /**
         * The arguments Bundle holds only the project id, which initInstances reads back.
         */
        fun newInstance(projectId :String) : ProjectGalleryFragment{
            val fragment = ProjectGalleryFragment()
            val argument = Bundle()
            argument.putString(mApplicationKey.getProjectId(), projectId)
            fragment.arguments = argument
            return fragment
        }
    }

}
