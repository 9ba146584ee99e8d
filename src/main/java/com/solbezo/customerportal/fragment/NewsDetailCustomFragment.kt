/*
 * Shows one news item in detail. newInstance stores the news id in the arguments, and onCreate
 * reads it back. onCreateView then sets up a horizontal thumbnail list and requests the item from
 * the API. When the response header reports success, the callback fills in the toolbar title, the
 * month and year, and an HTML description indented beside the date block. It also loads a cover
 * image and the thumbnail list from the gallery array. Tapping a thumbnail opens a full-screen
 * gallery, while a failed request shows a one-button dialog.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.GalleryThumbnaliFullScreenActivity
import com.solbezo.customerportal.adapter.ThumbnailAdapter
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.MyLeadingMarginSpan2
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ImageViewListItem
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.model.GalleryModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class NewsDetailCustomFragment : androidx.fragment.app.Fragment(), OneButtonDialogFragment.OnInputSelected {

    companion object {
        private val mApplicationKey = ApplicationKey()
        /**
         * The id is stored under mApplicationKey.newsId, the same key that init reads back, so
         * fragments built any other way end up with a null newsId.
         */
        fun newInstance(newsId: String): NewsDetailCustomFragment {
            val fragment = NewsDetailCustomFragment()
            val extras = Bundle()
            extras.putString(mApplicationKey.newsId, newsId)
            fragment.arguments = extras
            return fragment
        }
    }

    private val fragmentName = this.javaClass.name
    private var mContext: Context? = null
    private var mRootView: View? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApiKey = ApiKey()
    private var mAnalyticKey = AnalyticKey()
    /**
     * This list and the adapter share one instance. setupThumbnail appends to it, and the adapter
     * draws from it.
     */
    private var mGalleryModels: ArrayList<GalleryModel>? = null
    private var adapter: ThumbnailAdapter? = null
    /**
     * This stays null until a successful response arrives, then holds the raw gallery array that
     * is passed as a string to the full-screen screen.
     */
    private var arrGallery: JSONArray? = null
    private var newsId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before initInstances, which needs mContext and newsId (both used with !!).
        init(savedInstanceState)
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_news_detail_custom, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        // Init Fragment level's variable(s) here
        mContext = Contextor.getInstance().getContext()
        if (arguments != null) {
            newsId = arguments!!.getString(mApplicationKey.newsId)
        }
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // Init 'View' instance(s) with rootView.findViewById here
        mRootView = rootView

        // The date block's width decides how far the description text is pushed aside.
        val mConstraintLayout: ConstraintLayout =
            mRootView!!.findViewById<ConstraintLayout>(R.id.linearDateLayout)

        // The value is read before layout, so it is the width declared in the layout params, not a
        // measured one. For example, a declared width of 100 gives tmp2 = 100 + 32 = 132.
        val margin: Int = 8 + 8 + 16

        // Leading margin for the description lines that sit beside the date block
        val tmp2 =
            (mConstraintLayout.layoutParams.width + margin).toInt()

        // This is declared outside the callback because the response handler below assigns it.
        var spannableString: SpannableString? = null

        mGalleryModels = ArrayList()
        adapter = ThumbnailAdapter(mContext!!, mGalleryModels!!)

        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            mContext, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        mRootView!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvNewDetailGallery).layoutManager =
            layoutManager
        mRootView!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvNewDetailGallery)
            .setHasFixedSize(true)
        mRootView!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvNewDetailGallery).adapter =
            adapter
        // The analytics name is the news-detail key followed by the id, and the same string is
        // passed for both of the first two arguments.
        mUtils.sendAnalytics(requireActivity(), mAnalyticKey.keyNewsDetail + newsId,
            mAnalyticKey.keyNewsDetail + newsId, mAnalyticKey.propNews)

        adapter!!.setOnClickListener(object : ThumbnailAdapter.GalleryItemClick {
            override fun getListItemPosition(position: Int) {
                val intent = Intent(mContext!!, GalleryThumbnaliFullScreenActivity::class.java)
                // The position matches the array index because setupThumbnail adds entries in
                // array order.
                intent.putExtra(mApplicationKey.arrGallery, arrGallery.toString())
                intent.putExtra(mApplicationKey.listPosition, position)
                startActivity(intent)
            }
        })

        // The request is sent every time the view is created, including after recreation.
        apiController.newsDetail(newsId!!, object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                val mHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
                // If the header is not a success, nothing is shown and no error dialog appears.
                if (mUtils.isResponseSuccess(mHeader)) {
                    val mBody = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                    // The title goes into the host activity's toolbar. It is skipped if the
                    // response arrives after the fragment has been detached.
                    val tvToolbarLogin: TextView? =
                        activity?.findViewById<TextView>(R.id.tvToolbarLogin)
                    tvToolbarLogin?.text = mBody.optString(mUtils.keyLowerCase(mApiKey.title))
                    mRootView!!.findViewById<TextView>(R.id.tvNewsMonth)
                        .text = mBody.optString(mUtils.keyLowerCase(mApiKey.datemonth))
                    mRootView!!.findViewById<TextView>(R.id.tvNewsYear)
                        .text = mBody.optString(mUtils.keyLowerCase(mApiKey.dateyear))

                    // On API 24 and later, fromHtml takes a flags argument, where 0 is the legacy
                    // mode. Older versions use the single-argument overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spannableString = SpannableString(Html.fromHtml(
                            mBody.optString(mUtils.keyLowerCase(mApiKey.description)), 0))
                    } else {
                        @Suppress("DEPRECATION")
                        spannableString = SpannableString(Html.fromHtml(
                            mBody.optString(mUtils.keyLowerCase(mApiKey.description))))
                    }
                    // The span covers the whole description, from index 0 to its length, with 4
                    // and tmp2 as its arguments.
                    spannableString!!.setSpan(MyLeadingMarginSpan2(4, tmp2),
                        0, spannableString!!.length, 0)

                    mRootView!!.findViewById<TextView>(R.id.tvNewsDescription)
                        .text = spannableString
                    // The body is read again from the response. The image array key is used as-is,
                    // whereas the other keys go through keyLowerCase.
                    arrGallery = response.optJSONObject(mUtils.keyLowerCase(mApiKey.keybody))
                        .optJSONArray(mApiKey.image)
                    mUtils.printLog(fragmentName, "response", arrGallery.toString())
                    // A missing or empty array leaves both the cover and the thumbnail list
                    // untouched.
                    if ((arrGallery?.length() ?: 0) > 0) {
                        // The cover uses the 640-size URL of the first gallery entry.
                        val strImage = arrGallery!!.optJSONObject(0)
                            .optString(mApiKey.image640)
                        mUtils.glideSetupViewUrl(strImage,
                            mRootView!!.findViewById<ImageViewListItem>(R.id.ivNewsDetailCover))
                        setupThumbnail(arrGallery!!)
                    }
                }
            }

            override fun onResponseError(volleyError: VolleyError) {
                // Any Volley error shows the same generic message from mUtils.
                callDialogFragment(mUtils.errorMessage())

            }
        })
    }

    /**
     * setupThumbnail turns each gallery object into a GalleryModel holding its title and four
     * image URLs.
     */
    private fun setupThumbnail(arrGallery: JSONArray) {

        mUtils.printLog(fragmentName, "image", arrGallery.toString())

        for (i in 0 until arrGallery.length()) {
            val mGalleryModel = GalleryModel(5)
            try {
                // getJSONObject throws when an element is not an object. That entry is then
                // skipped, and the loop carries on with the rest.
                val mObject: JSONObject = arrGallery.getJSONObject(i)
                mGalleryModel.title = mObject.optString(mUtils.keyLowerCase(mApiKey.title))
                mGalleryModel.original = mObject.optString(mUtils.keyLowerCase(mApiKey.original))
                mGalleryModel.image1024 = mObject.optString(mUtils.keyLowerCase(mApiKey.image1024))
                mGalleryModel.image640 = mObject.optString(mUtils.keyLowerCase(mApiKey.image640))
                mGalleryModel.image340 = mObject.optString(mUtils.keyLowerCase(mApiKey.image340))
                mGalleryModels!!.add(mGalleryModel)
                // The adapter is notified after each addition, so a gallery of n items triggers n
                // full refreshes.
                adapter!!.notifyDataSetChanged()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Nothing extra is done here when the dialog's OK is pressed.
     */
    override fun oneBtnOkClick() {

    }

    private fun callDialogFragment(validMessage: String) {
        val mOneBtnDialogFragment = OneButtonDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        // This registers this fragment, which implements OneButtonDialogFragment.OnInputSelected,
        // as the dialog's target with request code 1.
        mOneBtnDialogFragment.setTargetFragment(this@NewsDetailCustomFragment, 1)
        // If the fragment has no fragment manager (for example, after a late response), the method
        // returns without showing the dialog.
        mOneBtnDialogFragment.show(
            this.fragmentManager ?: return,
            fragmentName
        )
    }

    //Restore the fragment's state here
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }


}
