/*
 * Tests the news tab, an article's detail, and paging in both the news and deals lists. tab()
 * clicks a tab label on a single MainActivity and waits until the given RecyclerView has rows, so
 * the same helper serves either tab. The paging test uses answered, which runs a scroll and then
 * settles the looper. That way the page request a scroll sends has its reply in before the row
 * count is checked.
 */
package com.solbezo.customerportal.dealsnews

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solbezo.customerportal.R
import com.solbezo.customerportal.StandInRule
import com.solbezo.customerportal.openMain
import com.solbezo.customerportal.row
import com.solbezo.customerportal.text
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.NewsDetailActivity
import com.solbezo.customerportal.fragment.HotdealFragment
import com.solbezo.customerportal.fragment.NewsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsTest {

    @get:Rule
    val standIn = StandInRule()

    /** The given tab of the main screen, its first page shown. */
    private fun tab(main: MainActivity, tab: Int, list: Int): RecyclerView {
        main.findViewById<TextView>(tab).performClick()
        // The "?: 0" lets the wait go on while the list or its adapter is still missing.
        standIn.waitFor { main.findViewById<RecyclerView>(list)?.adapter?.itemCount ?: 0 > 0 }
        return main.findViewById(list)
    }

    @Test
    fun newsTabListsTheNewsAndOpensAnArticle() {
        standIn.useLanguage("en")
        val main = standIn.openMain()
        val list = tab(main, R.id.tvNews, R.id.rvNews)
        assertEquals("News", main.text(R.id.tvToolbarTextOnly))
        assertEquals(10, list.adapter!!.itemCount)
        val first = standIn.row(list, 0)
        assertEquals("Solbezo Ville Bangna launches", first.text(R.id.tvNewsTitle))
        // The date is split in two: day and month in one view, the year in another.
        assertEquals("27 Mar", first.text(R.id.tvNewsMonth))
        assertEquals("2020", first.text(R.id.tvNewsYear))

        standIn.row(list, 1).findViewById<LinearLayout>(R.id.listNewsItem).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("311", opened.getStringExtra("newsId"))
    }

    @Test
    fun articleShowsTitlePicturesAndText() {
        // Thai, so the article's title and text are checked in that language; the title appears in
        // the toolbar.
        standIn.useLanguage("th")
        val main = standIn.openMain()
        standIn.row(tab(main, R.id.tvNews, R.id.rvNews), 0).findViewById<LinearLayout>(R.id.listNewsItem).performClick()
        val article = standIn.next(main, NewsDetailActivity::class.java)
        // The year view fills only once the article's reply is in.
        standIn.waitFor { article.text(R.id.tvNewsYear).isNotEmpty() }
        assertEquals("เปิดตัวโครงการ Solbezo Ville Bangna", article.text(R.id.tvToolbarLogin))
        assertTrue(article.text(R.id.tvNewsDescription).startsWith("บ้านเดี่ยวและทาวน์โฮม บนถนนบางนา-ตราด กม.12"))
        assertEquals(3, article.findViewById<RecyclerView>(R.id.rvNewDetailGallery).adapter!!.itemCount)
    }

    /** Both lists: scrolling to the end loads the next page; the page after the last adds nothing and says nothing. */
    @Test
    fun dealsAndNewsStopAtTheLastPage() {
        standIn.useLanguage("en")
        val main = standIn.openMain()
        // Deals have 11 items in all and news has 12, so after a first page of 10 the second page
        // adds one or two.
        for ((tab, id, all) in listOf(Triple(R.id.tvDeal, R.id.rvHotdeal, 11), Triple(R.id.tvNews, R.id.rvNews, 12))) {
            val list = tab(main, tab, id)
            // Row 9 is the last row of the first page; scrolling to it asks for the next page.
            standIn.answered { list.scrollToPosition(9) }
            assertEquals(all, list.adapter!!.itemCount)
            // Scrolling to the new end asks for the page after the last one; the count must stay
            // at the same total.
            standIn.answered { list.scrollToPosition(all - 1) }
            assertEquals(all, list.adapter!!.itemCount)
        }
        // The lists' dialogs (none here) are shown under their fragment's class name.
        assertTrue(main.supportFragmentManager.fragments.none { it.tag in listOf(HotdealFragment::class.java.name, NewsFragment::class.java.name) })
    }
}
