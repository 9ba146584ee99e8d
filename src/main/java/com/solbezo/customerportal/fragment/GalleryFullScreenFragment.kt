/*
 * Shows one project's gallery full screen in a pager with a page indicator, opening at a chosen
 * picture. newInstance puts the project id and start position into the arguments. onCreate takes
 * the context. onCreateView builds an empty model list and adapter, then starts the gallery
 * request. Pages arrive later through the request callback, so the start position is applied again
 * after items are added and again shortly after each resume. A failed request shows an OK dialog
 * that targets this fragment.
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
import com.solbezo.customerportal.adapter.GalleryFullScreenAdapter
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.GalleryModel

import kotlinx.android.synthetic.main.fragment_gallery_fullscreen.view.*

import org.json.JSONObject

/**
 * Implements OnInputSelected so the error dialog has a callback on this fragment to reach.
 */
class GalleryFullScreenFragment : Fragment(), ShowAlertDismisDialogFragment.OnInputSelected {

    //Properties List
    private var mProjectId: String? = null
    /**
     * Index of the page to open on, read from the listPosition argument and applied up to three
     * times: here, after loading, and on resume.
     */
    private var mPosition = 0
    /**
     * Comes from the Contextor singleton rather than the host activity; the adapter constructor
     * needs it non-null.
     */
    private var mContext: Context? = null
    private var mFromHotdeal = false
    private var mRootView: View? = null
    private val fragmentName = javaClass.name
    /**
     * The adapter is built on this same list, and the request callback appends into it, so it must
     * not be replaced once the adapter exists.
     */
    private var models: ArrayList<GalleryModel>? = null
    private var adapter: GalleryFullScreenAdapter? = null

    private var mApiKey: ApiKey = ApiKey()
    private var mUtils: Utils = Utils()
    private var mLanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_gallery_fullscreen, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        // Init Fragment level's variable(s) here
        mRootView = rootView
        // The title view is looked up in the host activity, so the activity must have a
        // tvToolbarLogin view by the time this view is created.
        val tvToolbarTitle : TextView = requireActivity().findViewById(R.id.tvToolbarLogin)
        tvToolbarTitle.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_gallery)


        if (arguments != null) {
            // mProjectId is set only here, so a fragment made without newInstance's arguments
            // fails on mProjectId!! in fetchApiGallery.
            mProjectId = arguments!!.getString(mApplicationKey.projectId)
            mPosition = arguments!!.getInt(mApplicationKey.listPosition)
        }

        models = ArrayList()
        adapter = GalleryFullScreenAdapter(mContext!!, models!!, mFromHotdeal)
        // The request is asynchronous, so the pager below is attached to an adapter that is still
        // empty.
        fetchApiGallery()

        mRootView!!.pager.adapter = adapter
        mRootView!!.indicator.setViewPager(mRootView!!.pager)
        // With no pages yet, this first positioning may not take effect, which is why the callback
        // and onResume set it again.
        mRootView!!.pager.currentItem = mPosition
        mRootView!!.indicator.setCurrentItem(mPosition)

    }
    override fun onResume() {
        super.onResume()
        // Posted on the pager and run 100 ms later, after pending layout, so coming back to the
        // screen lands on mPosition again.
        mRootView!!.pager.postDelayed({
            mRootView!!.pager.currentItem = mPosition
            mRootView!!.indicator.setCurrentItem(mPosition)
        }, 100)


    }

    private fun fetchApiGallery() {
        apiController.projectGallery(mProjectId!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                // Only a header accepted by isResponseSuccess leads to parsing; any other reply is
                // logged and dropped without a dialog.
                if (mUtils.isResponseSuccess(response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader)))) {

                    val arrGallery = response.optJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                    // A missing body array gives a length of 0, so the loop does not run and the
                    // pager stays empty.
                    for (i in 0 until (arrGallery?.length() ?: 0)) {
                        val jObjectData = arrGallery.optJSONObject(i)

                        val model = GalleryModel(5)
                        model.title = jObjectData.optString(mUtils.keyLowerCase(mApiKey.title))
                        model.original = jObjectData.optString(mUtils.keyLowerCase(mApiKey.original))

                        models!!.add(model)
                        // The adapter is notified after every appended item, so a body with 4
                        // entries causes 4 refreshes.
                        adapter!!.notifyDataSetChanged()
                    }
                    // Now that pages exist, the start position can take; for example, mPosition 2
                    // with 4 items opens the third picture.
                    mRootView!!.pager.currentItem = mPosition
                    mRootView!!.indicator.setCurrentItem(mPosition)
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.printLog(fragmentName, "volleyError", volleyError.toString())
                callDisMissDialogFragment(mUtils.errorMessage())
            }
        })
    }

    private fun callDisMissDialogFragment(validMessage: String?) {
        val dialogFragment = ShowAlertDismisDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        // Request code 1 ties the dialog to this fragment; its OK handler is
        // dismissDialogBtnOkClick below, which is empty here.
        dialogFragment.setTargetFragment(this, 1)
        // If the fragment is detached, fragmentManager is null and the method returns without
        // showing the dialog.
        dialogFragment.show(fragmentManager ?: return, fragmentName)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // Restore Instance State here
    }

    override fun dismissDialogBtnOkClick() {
        // Do any Alert fragment dismiss process in here
    }

    companion object {

        //Application's constant
        private val mApplicationKey = ApplicationKey()

        //To open a new instance for this fragment
        fun newInstance(projectId: String, position: Int): GalleryFullScreenFragment {
            val fragment = GalleryFullScreenFragment()
            val bundle = Bundle()
            // These keys must match the ones read back in initInstances.
            bundle.putString(mApplicationKey.projectId, projectId)
            bundle.putInt(mApplicationKey.listPosition, position)

            fragment.arguments = bundle
            return fragment
        }
    }
}
