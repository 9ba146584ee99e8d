/*
 * Checks the home screen of MainActivity under Robolectric: the slider and its advertisements,
 * recommended projects, greeting, tiles and inbox badge, the privilege banner's link for different
 * users, and the favourite hearts that write preferences.favoriteProject. Each test sets the
 * language with useLanguage and optionally logs in. It then opens home through openHome, which
 * waits for slides and projects. Clicks either record intents read through shadowOf, or start
 * activities that StandInRule's next and tap return. The test that stops ApiStandIn restarts it in
 * a finally block.
 */
package com.solbezo.customerportal.home

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.tap
import com.solbezo.customerportal.project.projectsTab
import com.solbezo.customerportal.texts
import com.solbezo.customerportal.activity.AdvertisementDetailActivity
import com.solbezo.customerportal.activity.FavoriteActivity
import com.solbezo.customerportal.activity.LoginActivity
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.fragment.MenuFragment
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.showing
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @get:Rule
    val standIn = StandInRule()

    // The language file's urlredirect, on the port the stand-in is on.
    private val privilegePage get() = System.getProperty("api_base_url") + "privilege"

    // The slider moves on by itself, recommended projects open their menu, greeting, tiles, inbox icon.
    @Test
    fun homeShowsSlidesProjectsGreetingAndTiles() {
        standIn.useLanguage("en")
        standIn.logIn("napat.owner@example.com", "napat1234")
        val main = standIn.openHome()

        val slider = main.findViewById<ViewPager>(R.id.vpCoverBG)
        assertEquals(3, slider.adapter!!.count)
        // currentItem starts at 0; reaching 1 without any swipe shows the slider advances by
        // itself while waitFor lets time pass.
        standIn.waitFor { slider.currentItem == 1 }

        val projects = main.findViewById<RecyclerView>(R.id.rvMainProject)
        assertEquals(listOf("Recommended projects"), texts(main.findViewById(R.id.tvProjectLabel)))
        assertEquals(listOf("Solbezo Riverside", "Charoen Nakhon, Bangkok", "Saphan Taksin"), texts(projects.getChildAt(0)))
        // The count comes from the adapter, not childCount, so it does not depend on how many rows
        // were laid out.
        assertEquals(3, projects.adapter!!.itemCount)
        assertEquals("Hello Napat Srisuk", main.findViewById<TextView>(R.id.tvCustomerName).text.toString())
        assertEquals(listOf("My unit", "Calendar", "Favourites", "Phone book"),
            listOf(R.id.tvLoginMyUnit, R.id.tvCalendar, R.id.tvFavorite, R.id.tvTel).map { main.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.constMainLogin).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tvLogin).visibility)
        // The badge's visibility is polled before its text, 7, is read, since it appears only once
        // the unread count is known.
        standIn.waitFor { main.findViewById<View>(R.id.tvUnreadInbox).visibility == View.VISIBLE }
        assertEquals(listOf("7"), texts(main.findViewById(R.id.tvUnreadInbox)))

        projects.getChildAt(0).findViewById<View>(R.id.constLayoutItem).performClick()
        val project = shadowOf(main).nextStartedActivity
        assertEquals(ProjectMenuActivity::class.java.name, project.component!!.className)
        // The project's id travels as a String extra named projectId, here "1" for the first
        // recommended project.
        assertEquals("1", project.getStringExtra("projectId"))

        // Another tab chosen before the replies of home's return are in: they find home gone and are dropped.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().also { standIn.settle() }
        home.pause().resume()
        home.get().findViewById<View>(R.id.tvMenu).performClick()
        // Commits the fragment replacement at once, so mainContainer holds MenuFragment when it is
        // checked.
        home.get().supportFragmentManager.executePendingTransactions()
        standIn.settle()
        assertTrue(home.get().supportFragmentManager.findFragmentById(R.id.mainContainer) is MenuFragment)

        // Back on home with no answer from the API, the badge goes.
        ApiStandIn.stop()
        try {
            main.findViewById<View>(R.id.tvMenu).performClick()
            main.findViewById<View>(R.id.ivHome).performClick()
            standIn.waitFor { main.findViewById<View>(R.id.tvUnreadInbox).visibility == View.GONE }
        } finally {
            // Runs even when waitFor fails, so a failure here does not leave later tests without
            // the API.
            ApiStandIn.start()
        }
    }

    // Logged out: the login entry instead of the inbox icon.
    @Test
    fun loggedOutHomeOffersTheLogin() {
        standIn.useLanguage("en")
        val main = standIn.openHome()

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.constMainNoLogin).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.constMainLogin).visibility)
        val login = main.findViewById<TextView>(R.id.tvLogin)
        assertEquals("Log in", login.text.toString())
        login.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    // A slide opens its advertisement.
    @Test
    fun slideOpensItsAdvertisement() {
        standIn.useLanguage("en")
        val main = standIn.openHome()

        val slider = main.findViewById<ViewPager>(R.id.vpCoverBG)
        (0 until slider.childCount).map { slider.getChildAt(it) }.first { it.left == slider.scrollX }.findViewById<View>(R.id.ivSlider).performClick()
        val detail = standIn.next(main, AdvertisementDetailActivity::class.java)
        standIn.waitFor { detail.findViewById<TextView>(R.id.tvNewsTitle).text.isNotEmpty() }

        assertEquals("Rainy season offer: up to 300,000 THB off", detail.findViewById<TextView>(R.id.tvToolbarLogin).text.toString())
        assertEquals("01/06/2020", detail.findViewById<TextView>(R.id.tvNewsDisplayDate).text.toString())
        // The body is loaded with loadDataWithBaseURL, so the shadow's last call holds the HTML
        // that is searched for the offer text.
        val page = shadowOf(detail.findViewById<WebView>(R.id.webViewContentDetail)).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("On ready-to-move-in units at Solbezo Riverside until 31 July 2020."))
    }

    // Logged out, the banner opens the partner page as it is.
    @Test
    fun privilegeBannerOpensThePartnerPage() {
        standIn.useLanguage("en")
        val main = standIn.openHome()

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.contPrivilege).visibility)
        main.findViewById<View>(R.id.ivPrivilege).performClick()
        // started polls until the click has started something, then returns that intent.
        val page = standIn.started(main)
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(privilegePage, page.dataString)
    }

    // The banner logged in: verified -> the customer's ids; unverified resident -> re-login, the owner's ids; else the bare page.
    @Test
    fun privilegePageCarriesTheIdsCheckVerifyAllows() {
        standIn.useLanguage("en")
        // Each call logs out, logs in as the given user and reopens home, so the three checks
        // below share no session.
        fun privilegeOf(email: String, password: String): String {
            standIn.switchUser(email, password)
            val main = standIn.openHome()
            main.findViewById<View>(R.id.ivPrivilege).performClick()
            return standIn.started(main).dataString!!
        }

        assertEquals("$privilegePage?CustomerID=20011&MemberID=M20011", privilegeOf("napat.owner@example.com", "napat1234"))
        // The resident's link carries the same ids as the owner's, 20011 and M20011, while the
        // third account's link has no query string.
        assertEquals("$privilegePage?CustomerID=20011&MemberID=M20011", privilegeOf("mali.resident@example.com", "mali1234"))
        assertEquals(privilegePage, privilegeOf("somchai.customer@example.com", "somchai1234"))

        // Without banner_image in the language file there is no banner.
        preferences.switchLanguage = JSONObject(preferences.switchLanguage!!).apply { remove("banner_image") }.toString()
        assertEquals(View.GONE, standIn.openHome().findViewById<View>(R.id.contPrivilege).visibility)
    }

    // The hearts on home and on the project list add and remove a project; Favourites lists it and opens its menu.
    @Test
    fun heartKeepsFavouritesThatTheFavouritesScreenOpens() {
        standIn.useLanguage("en")
        val main = standIn.openHome()
        val heart = main.findViewById<RecyclerView>(R.id.rvMainProject).getChildAt(0).findViewById<ToggleButton>(R.id.ivHeaderProjectFav)

        heart.performClick()
        // favoriteProject is JSON text; a substring check for "id":"1" tells whether project 1 is
        // in it without parsing.
        assertTrue(preferences.favoriteProject!!.contains("\"id\":\"1\""))

        val favourites = standIn.tap(main, R.id.conLayoutFavorite, FavoriteActivity::class.java)
        val list = favourites.findViewById<RecyclerView>(R.id.rvProject)
        standIn.waitFor { list.childCount == 1 }
        assertTrue(texts(list).contains("Solbezo Riverside"))
        list.getChildAt(0).findViewById<View>(R.id.constLayoutItem).performClick()
        // The intent is read from the application's shadow, not the Favourites activity's, because
        // that is where this click's start is recorded.
        val project = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProjectMenuActivity::class.java.name, project.component!!.className)
        assertEquals("1", project.getStringExtra("projectId"))

        // The home heart is the same view as before, so a second click toggles it off and removes
        // project 1.
        heart.performClick()
        assertFalse(preferences.favoriteProject!!.contains("\"id\":\"1\""))

        // The heart on the project list does the same.
        val listHeart = standIn.projectsTab().findViewById<RecyclerView>(R.id.rvProject).getChildAt(0).findViewById<ToggleButton>(R.id.tbProjectFav)
        listHeart.performClick()
        assertTrue(preferences.favoriteProject!!.contains("\"id\":\"1\""))
        listHeart.performClick()
        assertFalse(preferences.favoriteProject!!.contains("\"id\":\"1\""))

        // Its heart on Favourites removes it too, and the emptied list says so.
        listHeart.performClick()
        val again = standIn.tap(main, R.id.conLayoutFavorite, FavoriteActivity::class.java).findViewById<RecyclerView>(R.id.rvProject)
        standIn.waitFor { again.childCount == 1 }
        again.getChildAt(0).findViewById<ToggleButton>(R.id.tbProjectFav).performClick()
        standIn.waitFor { showing("Nothing found.") }
        // Once the last heart is cleared the stored value is an empty JSON array, not null.
        assertEquals("[]", preferences.favoriteProject)
    }
}
