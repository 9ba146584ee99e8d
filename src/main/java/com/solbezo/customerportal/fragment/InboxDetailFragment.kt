/*
 * Shows one inbox message as a read-only screen. newInstance packs a date, title and description
 * into the fragment arguments, and onCreate copies them into fields through init. onCreateView
 * then inflates the layout and writes those fields into its three text views. The lifecycle runs
 * onCreate before onCreateView, so the views are filled only after the arguments have been read.
 */
package com.solbezo.customerportal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.util.ApplicationKey

class InboxDetailFragment : Fragment() {

    private var mRootView: View? = null
    private val fragmentName = javaClass.name
    private var mDisplayDate: String? = null
    private var mTitle: String? = null
    private var mDescription: String? = null

    companion object {
        private val mApplicationKey = ApplicationKey()
        /**
         * Any of the three values may be null. A null is stored in the bundle as it is and later
         * shows as empty text in its view.
         */
        fun newInstance(dateTime: String?, title: String?, description: String?): InboxDetailFragment {
            val fragment = InboxDetailFragment()
            val arg = Bundle()
            arg.putString(mApplicationKey.datetime, dateTime)
            arg.putString(mApplicationKey.title, title)
            arg.putString(mApplicationKey.description, description)
            fragment.arguments = arg
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (null != savedInstanceState) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mView = inflater.inflate(R.layout.fragment_inbox_detail, container, false)
        initInstances(mView, savedInstanceState)
        return mView
    }

    private fun init(savedInstanceState: Bundle?) {
        // Arguments are absent only when the fragment was built without newInstance, and then all
        // three fields stay null. The framework keeps arguments across recreation, so reading them
        // here restores the same message without using saved state.
        if(arguments != null) {
            mDisplayDate = requireArguments().getString(mApplicationKey.datetime)
            mTitle = requireArguments().getString(mApplicationKey.title)
            mDescription = requireArguments().getString(mApplicationKey.description)
        }
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        // The root view is kept in a field, but only this method reads it; each text view is
        // looked up once and set once.
        mRootView= rootView

        mRootView!!.findViewById<TextView>(R.id.tvInboxDetailDate).text = mDisplayDate
        mRootView!!.findViewById<TextView>(R.id.tvInboxDetailTitle).text = mTitle
        mRootView!!.findViewById<TextView>(R.id.tvInboxDetailDescription).text = mDescription
    }
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}
}
