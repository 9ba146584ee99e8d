/*
 * Runs the main screen: one container that swaps between five sections (home, project, deals,
 * news, other menu) and a bottom bar that is recolored to mark the current section. Each bar tap
 * clears or sets the shared preferences flag firstBottomBarMenu, resets every bar entry,
 * highlights the chosen one and replaces the container's fragment. onBackPressed reads that same
 * flag: on home it asks for a second Back to exit, and on any other section it returns to home.
 */
package com.solbezo.customerportal.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.request.RequestOptions
import com.solbezo.customerportal.R
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.fragment.HotdealFragment
import com.solbezo.customerportal.fragment.MainFragment
import com.solbezo.customerportal.fragment.MenuFragment
import com.solbezo.customerportal.fragment.NewsFragment
import com.solbezo.customerportal.fragment.ProjectFragment
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    val TAG = javaClass.name
    private var requestOptions: RequestOptions? = null

    private val mUtils = Utils()
    private val mLanguageKey = LanguageKey()
    private val mApiKey = ApiKey()
    // Assigned from Contextor at the start of initInstance. Every setActive/setInActive helper
    // dereferences it with !!, so none of them may run before that assignment.
    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initInstance()

        mUtils.printLog(TAG, "islogin", preferences.isLogin.toString())

        // The home section is committed only on a fresh start. When the activity is recreated, the
        // fragment manager restores the previous section itself, and initInstance has already
        // matched the bar to that section.
        if (savedInstanceState == null) {

            supportFragmentManager.run {
                beginTransaction()
                    .replace(R.id.mainContainer, MainFragment.newInstance())
                    .commit()
            }
        }
    }

    private fun initInstance() {

        mContext = Contextor.getInstance().context
        // Starts from the home state. If the fragment manager restored a non-home section, the
        // code below overwrites the flag and highlights to match it. On a fresh start the
        // container is still empty here, so the home state stays.
        setDefaultMenu()
        val restored = supportFragmentManager.findFragmentById(R.id.mainContainer)
        if (restored != null && restored !is MainFragment) {
            preferences.firstBottomBarMenu = false
            setInActiveHomeMenu()
            // A restored fragment of any other type leaves every text entry black and the home
            // icon inactive.
            when (restored) {
                is ProjectFragment -> setActiveProject()
                is HotdealFragment -> setActiveDeal()
                is NewsFragment -> setActiveNews()
                is MenuFragment -> setActiveMenu()
            }
        }

        requestOptions = RequestOptions.overrideOf(mContext!!.resources.getInteger(R.integer.inbox_width), mContext!!.resources.getInteger(R.integer.inbox_height))

        tvProject.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_tab_project)
        tvDeal.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_hotdeal)
        tvNews.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_title_news)
        tvMenu.text = mUtils.getTextCurrentLanguage(mLanguageKey.home_menu_other)

        tvProject.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                ivProjectOnClick()
            }
        })

        tvDeal.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                ivDealOnClick()
            }
        })

        ivHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ivHomeOnClick()
            }
        })

        tvNews.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ivNewsOnClick()
            }
        })

        tvMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ivMenuOnClick()
            }
        })
    }

    // All five section handlers follow the same pattern: clear the home flag so Back returns home,
    // set every entry inactive except this one, then swap the fragment. A new ProjectFragment is
    // built on every tap, even when Project is already showing.
    fun ivProjectOnClick() {
        preferences.firstBottomBarMenu = false
        setInActiveHomeMenu()
        setInActiveDeal()
        setActiveProject()
        setInActiveNews()
        setInActiveMenu()
        represendSectionPage(ProjectFragment.newInstance())
    }

    fun ivDealOnClick() {
        preferences.firstBottomBarMenu = false
        setInActiveHomeMenu()
        setActiveDeal()
        setInActiveProject()
        setInActiveNews()
        setInActiveMenu()
        represendSectionPage(HotdealFragment.newInstance())
    }

    // setDefaultMenu sets firstBottomBarMenu back to true, which arms the double-Back exit in
    // onBackPressed.
    private fun ivHomeOnClick() {
        setDefaultMenu()
        represendSectionPage(MainFragment.newInstance())
    }

    private fun ivNewsOnClick() {
        preferences.firstBottomBarMenu = false
        setInActiveHomeMenu()
        setInActiveDeal()
        setInActiveProject()
        setActiveNews()
        setInActiveMenu()
        represendSectionPage(NewsFragment.newInstance())
    }

    private fun ivMenuOnClick() {
        preferences.firstBottomBarMenu = false
        setInActiveHomeMenu()
        setInActiveDeal()
        setInActiveProject()
        setInActiveNews()
        setActiveMenu()
        represendSectionPage(MenuFragment.newInstance())
    }

    private fun setDefaultMenu(){

        preferences.firstBottomBarMenu = true
        setActiveHomeMenu()
        setInActiveDeal()
        setInActiveProject()
        setInActiveNews()
        setInActiveMenu()
    }

    // Replaces whatever is in mainContainer without adding to the back stack, so system Back never
    // pops to a previous section. onBackPressed handles that routing instead.
    private fun represendSectionPage(mainFragment: Fragment) {
        val fragment = mainFragment
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.mainContainer, fragment)
        fragmentTransaction.commit()
    }

    // Active text entries use colorPrimary and inactive ones use black. The home entry is an icon,
    // so it swaps drawables through mUtils.glideSetupView instead.
    private fun setActiveProject() {
        tvProject.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
    }

    private fun setInActiveProject() {
        tvProject.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
    }

    private fun setActiveDeal() {
        tvDeal.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
    }

    private fun setInActiveDeal() {
        tvDeal.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
    }

    private fun setActiveHomeMenu() {
        ContextCompat.getDrawable(mContext!!, R.drawable.menu_home_active)?.let { mUtils.glideSetupView(it, ivHome) }
    }

    private fun setInActiveHomeMenu() {
        ContextCompat.getDrawable(mContext!!, R.drawable.menu_home_inactive)?.let { mUtils.glideSetupView(it, ivHome) }
    }

    private fun setActiveNews() {
        tvNews.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
    }

    private fun setInActiveNews() {
        tvNews.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
    }

    private fun setActiveMenu() {
        tvMenu.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
    }

    private fun setInActiveMenu() {
        tvMenu.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.black))
    }

    // Stays true for two seconds after a first Back press on home.
    internal var doubleBackToExitPressedOnce = false

    override fun onBackPressed() {
        // Example: on home, Back at t=0 shows the toast and sets the flag. Back at t=1.5 s finds
        // the flag still set and finishes through super. Back at t=2.5 s instead finds the flag
        // already reset by the delayed Runnable, so it shows the toast again.
        if(preferences.firstBottomBarMenu){
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }

            this.doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

            Handler().postDelayed( object : Runnable {
                override fun run() {
                    doubleBackToExitPressedOnce = false
                }
            }, 2000)
        }else{
            // Off home, Back never leaves the activity. It switches to home and highlights it, so
            // exiting still takes a double Back from there.
            ivHomeOnClick()
        }
    }

}
