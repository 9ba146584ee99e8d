/*
 * Shows a gallery full screen from a JSON array string handed in by the caller, with no network
 * request. newInstance stores the string, the start position and the hot-deal flag as arguments.
 * onCreate reads them and parses the string. onCreateView then fills the model list from the
 * parsed array before attaching the adapter. Because the pages exist before the pager gets its
 * adapter, the start position takes effect the first time it is set.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.adapter.GalleryFullScreenAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.model.GalleryModel

import kotlinx.android.synthetic.main.fragment_gallery_fullscreen.view.*

import org.json.JSONArray
import org.json.JSONException

class GalleryThumbnailFullScreenFragment : Fragment() {
    //Properties List
    private var Id: String? = null
    private var mArrGallery: String? = null
    /**
     * Parsed form of mArrGallery; it stays null if parsing fails, and initInstances then fails on
     * arrGallery!!.
     */
    private var arrGallery: JSONArray? = null
    private var mPosition = 0
    /**
     * Read from the arguments and passed to the adapter unchanged.
     */
    private var mFromHotdeal = false
    private var mRootView: View? = null
    private val fragmentName = javaClass.name
    private var models: ArrayList<GalleryModel>? = null
    private var adapter: GalleryFullScreenAdapter? = null

    private var apiKey = ApiKey()
    private var mContext: Context? = null
    private var mLanguageKey = LanguageKey()
    private var mUtils = Utils()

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
        // Runs in onCreate, before onCreateView, so the context and the parsed array are ready
        // when initInstances builds the adapter.
        mContext = Contextor.getInstance().context
        if (arguments != null) {
            mArrGallery = arguments!!.getString(mApplicationKey.arrGallery)
            mPosition = arguments!!.getInt(mApplicationKey.listPosition)
            mFromHotdeal = arguments!!.getBoolean(mApplicationKey.fromHotdeal)
            try {
                // A malformed string only prints the stack trace here; the failure surfaces later
                // in initInstances.
                arrGallery = JSONArray(mArrGallery)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        // Init Fragment level's variable(s) here
        mRootView = rootView
        val tvToolbarTitle : TextView = requireActivity().findViewById(R.id.tvToolbarLogin)
        tvToolbarTitle.text = mUtils.getTextCurrentLanguage(mLanguageKey.project_label_gallery)
        models = ArrayList()
        adapter = GalleryFullScreenAdapter(mContext!!, models!!, mFromHotdeal)
        // Filled synchronously, so the pager already has all its pages when it is positioned
        // below.
        setupGallery(arrGallery!!)
        mRootView!!.pager.adapter = adapter
        mRootView!!.indicator.setViewPager(mRootView!!.pager)

        // mPosition indexes the array as passed in; for example, 1 opens the second entry.
        mRootView!!.pager.currentItem = mPosition
        mRootView!!.indicator!!.setCurrentItem(mPosition)
    }

    private fun setupGallery(arrGallery: JSONArray) {
        mUtils.printLog(fragmentName, "Response", arrGallery.toString())
        try {
            val length = arrGallery.length()
            for (i in 0 until length) {
                // getJSONObject throws on an entry that is not an object, which ends the loop in
                // the catch; entries added before it remain, so an array of object, plain string,
                // object yields one page.
                val jsonObject = arrGallery.getJSONObject(i)
                val model = GalleryModel(5)
                model.title = jsonObject.optString(mUtils.keyLowerCase(apiKey.title))
                model.original = jsonObject.optString(mUtils.keyLowerCase(apiKey.original))
                models!!.add(model)
                // The adapter is notified after each appended entry, one refresh per entry.
                adapter!!.notifyDataSetChanged()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // Restore Instance State here
    }

    companion object {

        //Application's constant
        private val mApplicationKey = ApplicationKey()

        //To open a new instance for this fragment
        fun newInstance(arrGallery: String, position: Int, fromHotdeal: Boolean): GalleryThumbnailFullScreenFragment {
            val fragment = GalleryThumbnailFullScreenFragment()
            val bundle = Bundle()
            // The array travels as JSON text in the bundle, and init parses it back with the same
            // key.
            bundle.putString(mApplicationKey.arrGallery, arrGallery)
            bundle.putInt(mApplicationKey.listPosition, position)
            bundle.putBoolean(mApplicationKey.fromHotdeal, fromHotdeal)
            fragment.arguments = bundle
            return fragment
        }
    }
}
