/*
 * Shows one project's house models as a scrolling grid, fetched page by page from the server and
 * opening a detail screen when a tile is tapped. A caller builds it through newInstance, which
 * puts the project id in the arguments. onCreate then stores the context, and onCreateView
 * inflates the layout and hands off to initInstances. That method reads the id, creates the shared
 * models list and its adapter, wires the grid and refresh gesture, and requests the first page.
 * Each page request goes through fetchApi, whose callback appends parsed items to models and
 * redraws. Any failure shows a one-button dialog with this fragment as its target.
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
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ProjectDetailModelDetailActivity
import com.solbezo.customerportal.adapter.ModelListAdapter
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.EndlessRecyclerOnScrollListener
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.SpacesItemDecoration
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.model.ModelListModel

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProjectDetailModelFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    companion object {
        /**
         * Kept in the companion so newInstance and the instance code write and read the project id
         * under the same argument key.
         */
        private val mApplicationKey = ApplicationKey()

        /**
         * Create the fragment through this factory. fetchApi throws NullPointerException when no
         * project id was stored in the arguments.
         */
        fun newInstance(projectId: String): ProjectDetailModelFragment {
            val fragment = ProjectDetailModelFragment()
            val args = Bundle()
            args.putString(mApplicationKey.getProjectId(), projectId)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Used both as the log tag and as the tag of the shown dialog.
     */
    private val fragmentName: String = this::class.java.name
    private var mApiKey = ApiKey()
    private var mLanguageKey = LanguageKey()
    private var mUtils = Utils()
    private var mRootView: View? = null
    private var mApi = Api()
    private var mAnalyticKey = AnalyticKey()
    private var adapter: ModelListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Backing list shared with the adapter, so every change here must be followed by a notify
     * call. It is appended by setupResponseData, cleared on refresh and indexed by the tapped
     * position.
     */
    private var models: ArrayList<ModelListModel>? = null
    /**
     * Page number sent on the first load and on every pull-to-refresh; later pages come from the
     * scroll listener instead.
     */
    private var currentPage = 0
    private var mContext: Context? = null
    private var mProjectId: String? = null

    /**
     * Runs before onCreateView, so mContext is already set when initInstances builds the adapter
     * and setupView builds the layout manager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Initializing instance of fragment
        val fragmentView =
            inflater.inflate(R.layout.fragment_project_gallery, container, false)
        initInstances(fragmentView, savedInstanceState)
        return fragmentView
    }


    private fun init(savedInstanceState: Bundle?) {
        // get Context
        mContext = Contextor.getInstance().context
    }


    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        // set Root view
        mRootView = rootView

        // The spinner is switched on here and stays visible until either fetchApi callback turns
        // it off.
        mUtils.setColorSwipRefresh(mRootView?.findViewById(R.id.swipeRefresh) ?: throw NullPointerException())
        mUtils.showLoadingSwipRefresh((mRootView?.findViewById(R.id.swipeRefresh) ?: throw NullPointerException()), true)

        if (arguments != null) {
            mProjectId = (arguments ?: throw NullPointerException()).getString(mApplicationKey.getProjectId())
        }

        // The list and adapter must exist before setupView, which attaches the adapter to the
        // RecyclerView and registers its click listener.
        models = ArrayList()
        adapter = ModelListAdapter(
            mContext ?: throw NullPointerException(),
            models ?: throw NullPointerException()
        )

        // set label toolbar
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).text =
            mUtils.getTextCurrentLanguage(mLanguageKey.getProject_label_plan())

        // setup view
        setupView()
        // API FETCH
        fetchApi(currentPage.toString())
        // Send Analytics
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.getKeyModelList(), mAnalyticKey.getKeyModelList(), mAnalyticKey.getPropModel())

        // 1. set swipe refresh layout color
        (mRootView ?: throw NullPointerException()).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(Color.BLACK)
        // 2. set swipe refresh layout action listener
        (mRootView ?: throw NullPointerException()).findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                // Clearing and notifying before the fetch empties the grid, so the new response
                // fills it afresh instead of being appended after the old items.
                override fun onRefresh() {
                    //refresh action
                    models?.clear() ?: throw NullPointerException()
                    adapter?.notifyDataSetChanged() ?: throw NullPointerException()
                    fetchApi(currentPage.toString())
                }
            }
        )
    }

    private fun setupView() {
        // GridLayoutManager extends LinearLayoutManager, which lets it fill the field and be
        // passed to EndlessRecyclerOnScrollListener. The column count comes from Utils.
        layoutManager = GridLayoutManager(mContext, mUtils.getModelGridColumn())
        mRootView?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.addItemDecoration(SpacesItemDecoration(5)) ?: throw NullPointerException()
        (mRootView ?: throw NullPointerException()).findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            layoutManager
        (mRootView ?: throw NullPointerException()).findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        (mRootView ?: throw NullPointerException()).findViewById<RecyclerView>(R.id.recyclerView).adapter =
            adapter
        // set on item click
        adapter?.setOnClickListerner(object : ModelListAdapter.ModelItemClick {
            // The position indexes the same models list the adapter draws, so tile and model id
            // stay in step as long as the list changes only with a notify.
            override fun getListItemPosition(position: Int) {
                val intent = Intent(
                    mContext ?: throw NullPointerException(),
                    ProjectDetailModelDetailActivity::class.java
                )
                intent.putExtra(mApplicationKey.getProjectId(), mProjectId)
                intent.putExtra(
                    mApplicationKey.getModelId(),
                    (models ?: throw NullPointerException())[position].getModelId()
                )
                startActivity(intent)
            }
        }) ?: throw NullPointerException()

        // set pagination
        (mRootView ?: throw NullPointerException()).findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(
            object :
                EndlessRecyclerOnScrollListener(layoutManager ?: throw NullPointerException()) {
                // The listener supplies the next page number. Its items are appended to models,
                // not swapped in.
                override fun onLoadMore(current_page: Int) {
                    fetchApi(current_page.toString())
                }
            }
        )

    }

    /**
     * Both callbacks hide the refresh spinner first, so it stops on success, on a server-side
     * failure and on a network error alike.
     */
    private fun fetchApi(currentPage: String) {
        apiController.projectDetailModelList(
            mProjectId ?: throw NullPointerException(),
            currentPage, object : VolleyResponseCallback {
                override fun onResponseSuccess(response: JSONObject) {
                    mUtils.showLoadingSwipRefresh(
                        (mRootView?.findViewById(
                            R.id.swipeRefresh
                        ) ?: throw NullPointerException()), false
                    )
                    mUtils.printLog(fragmentName, "response", response.toString())
                    // Success is judged from the header object alone. Only then is the body array
                    // parsed; keys are looked up after keyLowerCase.
                    if (mUtils.isResponseSuccess(
                            response.optJSONObject(
                                mUtils.keyLowerCase(
                                    mApiKey.getKeyheader()
                                )
                            )
                        )
                    ) {
                        setupResponseData(
                            response.optJSONArray(
                                mUtils.keyLowerCase(
                                    mApiKey.getKeybody()
                                )
                            )
                        )
                    } else {
                        mUtils.printLog(fragmentName, "response != 200", "response != 200")
                        // A reply that arrives but is not a success gets the same generic error
                        // dialog as a network failure.
                        callDialogFragment(mUtils.errorMessage())
                    }
                }

                override fun onResponseError(volleyError: VolleyError) {
                    mUtils.showLoadingSwipRefresh(
                        (mRootView?.findViewById(
                            R.id.swipeRefresh
                        ) ?: throw NullPointerException()), false
                    )
                    mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                    callDialogFragment(mUtils.errorMessage())
                }
            })
    }

    /**
     * Shows the message in a one-button dialog whose OK button text follows the current language.
     */
    private fun callDialogFragment(validMessage: String) {
        val fragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.getButton_ok()))
            .build()
        // Making this fragment the target, with request code 1, lets the dialog call back through
        // OnInputSelected.
        fragment.setTargetFragment(this, 1)
        // If the fragment is no longer attached and has no fragmentManager, the dialog is silently
        // skipped.
        fragment.show(fragmentManager ?: return, fragmentName)
    }


    /**
     * Turns each element of the body array into a ModelListModel and appends it, notifying the
     * adapter after every item.
     */
    private fun setupResponseData(response: JSONArray) {
        try {
            if(response.length() > 0){
                for (i in 0 until response.length()){
                    val model = ModelListModel(6)
                    val jsonObject = response.getJSONObject(i)

                    // optString yields an empty string for a missing key, so an absent field
                    // becomes blank instead of failing the parse.
                    model.setModelId(jsonObject.optString(mUtils.keyLowerCase(mApiKey.getKeyid())))
                    model.setModelType(jsonObject.optString(mUtils.keyLowerCase(mApiKey.getKeytype())))
                    model.setModelArea(jsonObject.optString(mUtils.keyLowerCase(mApiKey.getArea())))
                    model.setBedRoom(jsonObject.optString(mUtils.keyLowerCase(mApiKey.getBedroom())))
                    model.setBathRoom(jsonObject.optString(mUtils.keyLowerCase(mApiKey.getBathroom())))
                    model.setLivingroom(jsonObject.optString(mUtils.keyLowerCase(mApiKey.getLivingroom())))
                    model.setCaramount(jsonObject.optString(mUtils.keyLowerCase(mApiKey.getCaramount())))
                    model.setPrice(
                        jsonObject.optString(
                            mUtils.keyLowerCase(
                                mApiKey.getPrice()
                            )
                        )
                    )
                    // An item without the image object gets an empty image path.
                    model.setImage640(
                        jsonObject.optJSONObject(mUtils.keyLowerCase(mApiKey.getImage()))?.optString(mUtils.keyLowerCase(mApiKey.getImage640())) ?: ""
                    )
                    // Unlike the other fields, this key is used without keyLowerCase.
                    model.setModelProjectType(jsonObject.optString(mApiKey.getProject_type()))

                    models?.add(model)?: throw NullPointerException()
                    // notify data sets on change item
                    adapter?.notifyDataSetChanged() ?: throw NullPointerException()
                }

            }
            // show alert on not found data from server
            if(models?.isEmpty() ?: throw NullPointerException()){
                // The check is on the whole list, not on this page. For example, a refresh that
                // clears models and returns 0 items shows the "cannot find" dialog. An empty later
                // page added to 12 loaded items shows nothing.
                callDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.getCannotfind()))
            }
        } catch (e: JSONException) {
            // getJSONObject throws when an element is not an object. Items parsed before it stay
            // in the list and were already shown.
            e.printStackTrace()
        }
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

    /**
     * Called by OneButtonDialogFragment when OK is pressed. This screen takes no action
     * afterwards.
     */
    override fun oneBtnOkClick() {

    }

}
