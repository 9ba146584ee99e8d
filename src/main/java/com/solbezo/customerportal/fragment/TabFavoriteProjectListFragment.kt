/*
 * Shows the user's saved favorite projects in a grid, read from a JSON array string kept in
 * preferences, and lets each card open a project menu or toggle its favorite state. onCreate takes
 * the context from Contextor; onCreateView then runs setupView, which builds the empty list, grid
 * and adapter, and then fetchData, which fills that list from the stored string. Toggling a heart
 * edits the in-memory JSONArray, writes it back to preferences and hands the fragment to
 * Utils.refreshFragment. When the stored string's length matches the last recorded value, a
 * "cannot find" dialog is shown instead of a list.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.adapter.ProjectAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.SpacesItemDecoration
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.ProjectListModel
import kotlinx.android.synthetic.main.fragment_tab_fav_project.view.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TabFavoriteProjectListFragment : Fragment(),ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * Context from Contextor, not from the host activity; it is used for the layout manager,
     * adapter, drawables and starting activities.
     */
    private var mContext: Context? = null
    private var mRootView: View? = null
    private var adapter: ProjectAdapter?=null
    private var projectListModels: ArrayList<ProjectListModel>? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Parsed favorites, shared by fetchData, which builds it, and favoriteItem, which edits and
     * saves it; null until fetchData parses the string.
     */
    private var jArrayFavProject: JSONArray? = null
    private val fragmentName: String = javaClass.name
    private var mUtils: Utils = Utils();
    /**
     * Holds the stored string's length minus 2 for its brackets, not a count of items.
     */
    private var favProjectListSize = 0
    private var mApplicationKey: ApplicationKey = ApplicationKey() //common field title key
    private var mLanguageKey: LanguageKey = LanguageKey()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        // Nothing is restored from the bundle; the list is always rebuilt from preferences.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tab_fav_project, container, false)
        initInstances(view, savedInstanceState)
        return view
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    /**
     * setupView must run before fetchData, because fetchData clears and fills the list and adapter
     * that setupView creates.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView
        setupView()
        fetchData()
    }

    private fun fetchData() {
        mUtils.printLog(fragmentName,"favProjectListSize: ",favProjectListSize.toString())
        mUtils.printLog(fragmentName,"preferences.favoriteProject!!.length: ",preferences.favoriteProject!!.length.toString())
        // setupView has just reset the counter to 0, so a stored "[]" (length 2, giving 0) skips
        // loading and shows the dialog. An empty string gives -2 and is loaded as an empty array
        // with no dialog.
        if (favProjectListSize != preferences.favoriteProject!!.length-2)
        {
            // The list is cleared before refilling so that entries are not shown twice.
            projectListModels!!.clear()
            adapter!!.notifyDataSetChanged()
            favProjectListSize = preferences.favoriteProject!!.length-2

            if (preferences.favoriteProject!!.isNotEmpty()){
                // If the string is not valid JSON, the exception is only printed and
                // jArrayFavProject keeps its earlier value.
                try { jArrayFavProject = JSONArray(preferences.favoriteProject!!)} catch (e: JSONException) { e.printStackTrace()  } // preferences object
            }else jArrayFavProject = JSONArray() // preferences is empty


            if (jArrayFavProject!=null)
                for (i in 0 until jArrayFavProject!!.length())
                {
                    val item = ProjectListModel(4)
                    try{
                        val object2 = jArrayFavProject!!.getJSONObject(i)
                        // optString returns an empty string for a missing key, so incomplete
                        // entries are still added rather than skipped.
                        item.projectType = object2.optString(mUtils.keyLowerCase(mApplicationKey.favProjectType))
                        item.projectId = object2.optString(mUtils.keyLowerCase(mApplicationKey.favId))
                        item.projectName = object2.optString(mUtils.keyLowerCase(mApplicationKey.favName))
                        item.location = object2.optString(mUtils.keyLowerCase(mApplicationKey.favLocation))
                        item.image640 = object2.optString(mUtils.keyLowerCase(mApplicationKey.favCover))
                        item.bts = object2.optString(mUtils.keyLowerCase(mApplicationKey.favProjectBts))
                        projectListModels!!.add(item)
                        // The adapter is notified after every added item, not once at the end.
                        adapter!!.notifyDataSetChanged()
                    }catch ( e : JSONException) {e.printStackTrace()}

                }
        }
        else{
            // Reached when the length is unchanged, which includes an empty "[]" list on first
            // load.
            callDisMissDialogFragment(mUtils.getTextCurrentLanguage(mLanguageKey.cannotfind)) // call dialog
        }

    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}

    private fun setupView() {
        // Each new view starts from a fresh list and a zero counter, so fetchData always reloads.
        projectListModels = ArrayList()
        favProjectListSize = 0
        layoutManager = GridLayoutManager(mContext, mUtils.gridProjectColumn)
        // Adds 5 of spacing between grid cells through SpacesItemDecoration.
        mRootView!!.rvProject.addItemDecoration(SpacesItemDecoration(5))
        mRootView!!.rvProject.layoutManager = layoutManager
        mRootView!!.rvProject.setHasFixedSize(true)

        // The adapter holds the same list instance that fetchData fills, so positions from its
        // callbacks index projectListModels.
        adapter = ProjectAdapter(mContext, projectListModels!!)
        mRootView!!.rvProject.adapter = adapter
        adapter!!.setOnItemClickListener(object : ProjectAdapter.ProjectItemClick {
            override fun getListItemPosition(position: Int) {
                val intent = Intent(mContext, ProjectMenuActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, projectListModels!![position].projectId)
                intent.putExtra(mApplicationKey.project_type, projectListModels!![position].projectType)
                // The new-task flag lets startActivity work when mContext is not an activity
                // context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK//launch activity
                mContext!!.startActivity(intent)
            }

            // The toggle's new checked state decides the action: checked adds the project if its
            // id is not already stored, and unchecked removes it by id.
            override fun favoriteItem(position: Int, mToggleBtn: ToggleButton) {
                if (mToggleBtn.isChecked){

                    // The id check keeps the same project from being stored twice.
                    if (!mUtils.existsFavoriteList(jArrayFavProject!!,projectListModels!![position].projectId!!)){
                        val `object` = JSONObject()
                        try {
                            mToggleBtn.background = ContextCompat.getDrawable(mContext!!, R.drawable.heart_full)
                            // Entries are written under the plain keys, while fetchData reads them
                            // through keyLowerCase.
                            `object`.put(mApplicationKey.favId, projectListModels!![position].projectId)
                            `object`.put(mApplicationKey.favName, projectListModels!![position].projectName)
                            `object`.put(mApplicationKey.favLocation, projectListModels!![position].location)
                            `object`.put(mApplicationKey.favCover, projectListModels!![position].image640)
                            `object`.put(mApplicationKey.favProjectBts, projectListModels!![position].bts)
                            `object`.put(mApplicationKey.favProjectType, projectListModels!![position].projectType)
                            jArrayFavProject!!.put(`object`)
                            // The whole array is saved back as one string, so the stored favorites
                            // match what was just edited.
                            preferences.favoriteProject=jArrayFavProject.toString()
                        } catch (e: JSONException) {e.printStackTrace()}
                    }
                }
                else{
                    mToggleBtn.background = ContextCompat.getDrawable(mContext!!, R.drawable.heart_ouptline)
                    try {
                        mUtils.removeFavoriteObject(jArrayFavProject!!,projectListModels!![position].projectId!!)
                        preferences.favoriteProject=jArrayFavProject.toString()
                    }
                    catch ( e : JSONException) {e.printStackTrace()}
                }
                mUtils.printLog(fragmentName,"preferences.favoriteProject2:",preferences.favoriteProject!!.length.toString())
                // Utils.refreshFragment gets a new transaction and this fragment so the screen can
                // be redrawn from the updated preferences.
                mUtils.refreshFragment(fragmentManager!!.beginTransaction(),this@TabFavoriteProjectListFragment)
            }
        })


    }
    /**
     * Builds a one-button alert with the given message and an OK label in the current language.
     */
    private fun callDisMissDialogFragment(validMessage: String) {
        val alert = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)  // call message
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok)) // call ok button
            .build()

        // SETS the target fragment for use later when sending results
        alert.setTargetFragment(this, 1)

        val fm: FragmentManager = fragmentManager!!
        // The dialog is tagged with this fragment's class name.
        alert.show(fm, fragmentName)
    }
    companion object {
        /**
         * Gives the fragment an empty arguments bundle; the fragment reads no arguments.
         */
        fun newInstance(): TabFavoriteProjectListFragment {
            val fragment = TabFavoriteProjectListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Pressing OK in the alert has no further effect on this screen.
     */
    override fun dismissDialogBtnOkClick() {

    }

}
