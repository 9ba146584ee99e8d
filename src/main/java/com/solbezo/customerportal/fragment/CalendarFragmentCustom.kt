/*
 * Shows a month calendar that marks the days carrying entries from the calendar API, and lists
 * those entries as tappable cards when the user selects a day. The view setup starts the fetch;
 * the response is parsed into listModel and a parallel list of unixtime strings, and those strings
 * become the marked days. On each date change the entries whose displayDate equals the chosen
 * day's "dd/MM/yyyy" string are copied into listSelected. bindListData2 then rebuilds the card
 * views from that list, and each card opens a screen chosen by its target_view. Because the lists
 * are created in initInstances before fetchApi runs, the fetch and the listener always find them
 * allocated.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.MyUnitPaymentMethodActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.EventsDecorator
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.model.InboxListModel
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class CalendarFragmentCustom : Fragment(), OneButtonDialogFragment.OnInputSelected {

    /**
     * Class name, used as the log tag and as the tag of the error dialog.
     */
    private val fragmentName = javaClass.name
    /**
     * Context taken from the Contextor singleton rather than the host activity; all cards, text
     * views and colours are built from it.
     */
    private var mContext: Context? = null
    /**
     * Intent extra key under which the contract detail screen receives the contract id.
     */
    private val KEY_CONTRACT_ID: String = "contract_id"

    private var calendarView: MaterialCalendarView? = null
    private var llCalendarDate: LinearLayout? = null
    private var llCalendarContent: LinearLayout? = null

    /**
     * Every entry parsed from the last response, in response order; the date listener scans it in
     * full on each selection.
     */
    private var listModel: MutableList<InboxListModel>? = null
    /**
     * Raw unixtime strings in seconds, added in the same loop and order as listModel;
     * setupEventsDecorator turns them into marked days.
     */
    private var dateDecoratorList: ArrayList<String>? = null

    /**
     * Entries for the currently selected day. It is cleared and refilled on every date change and
     * passed by reference to bindListData2, whose click handlers read it at tap time.
     */
    private var listSelected: ArrayList<InboxListModel>? = null
    private var mApiKey = ApiKey()
    private var mUtils = Utils()
    private var mApplicationKey = ApplicationKey()
    private var mLanguageKey = LanguageKey()
    private var analyticKey = AnalyticKey()

    /**
     * Handler for the one-button dialog's OK button; it does nothing, so the error dialog only
     * informs and does not retry the fetch.
     */
    override fun oneBtnOkClick() {}

    companion object {

        /**
         * Builds the fragment with an empty arguments bundle; no parameters are passed in.
         */
        fun newInstance(): CalendarFragmentCustom {
            return CalendarFragmentCustom().apply {
                arguments = Bundle().apply {

                }

            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext is set here, before onCreateView runs, so the views built later always have a
        // context.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            // onRestoreInstanceState is empty, so nothing is carried over; a recreated view starts
            // a fresh fetch in initInstances.
            onRestoreInstanceState(savedInstanceState)
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_calendar, container, false)
        // Creates the lists, wires the calendar and starts the network request; the layout must
        // already be inflated because every view lookup goes through rootView.
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // All three lists must exist before fetchApi, because clearListItem and the response
        // parser use null-safe calls that would silently skip a null list.
        listModel = ArrayList<InboxListModel>()
        dateDecoratorList = ArrayList<String>()
        listSelected = ArrayList<InboxListModel>()

        calendarView = rootView!!.findViewById(R.id.calendarView)
        // Today is preselected before the date listener is registered, so this selection does not
        // fill the card list; nothing is shown until the user picks a date.
        calendarView!!.selectedDate = CalendarDay.today()

        llCalendarDate = rootView.findViewById(R.id.llCalendarDate)
        llCalendarContent = rootView.findViewById(R.id.llCalendarContent)
        // Asynchronous: the decorators appear only when calendarResponse runs, and a date tapped
        // before then matches nothing because listModel is still empty.
        fetchApi()

        mUtils.sendAnalytics(this.requireActivity(), analyticKey.keyCalendar, analyticKey.keyCalendar, analyticKey.propCalendar)

        // Rebuilds the selection for the tapped date. The date's fields are turned into the same
        // "dd/MM/yyyy" text that displayDate holds, so matching works only if getConver2ddMMyyyy
        // produces that exact pattern.
        calendarView!!.setOnDateChangedListener { widget, date, selected ->

            listSelected!!.clear()

            // Despite the name, "00" pads to two digits; month index 2 becomes "03" after the +1
            // below.
            val threeDigitFormat = DecimalFormat("00")

            val year = date.year
            // Padded by hand to two digits: day 5 becomes "05", so day 5, month index 2 and year Y
            // give "05/03/Y".
            var day = date.day.toString()
            // 0 base month
            var month = threeDigitFormat.format(date.month + 1)
            if (day.length == 1) {
                day = "0$day"
            }

            var selectDate = ("$day/$month/$year")
            mUtils.printLog(fragmentName, "onDateSelected selectdate", selectDate)

            // Stays empty when no entry matches the day; bindListData2 then adds no views at all,
            // so the empty value is never shown.
            var shortDayName = ""
            // Every entry is checked, so several entries on the same day are all collected, in
            // response order.
            for (i in 0 until listModel?.size!!) {
                mUtils.printLog(fragmentName, "Displaydate", listModel?.get(i)?.displayDate!!)
                val displayDate = listModel?.get(i)?.displayDate.toString()
                if (displayDate.equals(selectDate, ignoreCase = true)) {
                    mUtils.printLog(fragmentName, "found", "found")
                    val inputFormat = SimpleDateFormat("dd/MM/yyyy")
                    var dateD: Date? = null
                    try {
                        dateD = inputFormat.parse(selectDate)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    // Three-letter weekday name in the default locale, taken from the matched
                    // date; recomputed for each match, but all matches share the same day.
                    shortDayName = SimpleDateFormat("EEE").format(dateD)
                    // Copies only the fields the cards and click handlers read; unixtime and
                    // displayDate are not copied.
                    val item = InboxListModel(3)
                    item.inboxId = listModel?.get(i)?.inboxId
                    item.title = listModel?.get(i)?.title
                    item.description = listModel?.get(i)?.description
                    item.target_view = listModel?.get(i)?.target_view
                    item.url = listModel?.get(i)?.url
                    item.termID = listModel?.get(i)?.termID
                    item.objData = listModel?.get(i)?.objData
                    listSelected?.add(item)
                } else {
                    mUtils.printLog(fragmentName, "not found", "not found")
                }
            }




            mUtils.printLog(fragmentName, "day", day)
            mUtils.printLog(fragmentName, "shortDayName", shortDayName)
            mUtils.printLog(fragmentName, "listSelected", listSelected.toString())

            // Always called, even with an empty list, so a day without entries clears the previous
            // day's cards.
            bindListData2(day, shortDayName, listSelected!!)

        }

    }

    private fun bindListData2(
            day: String,
            shotDayName: String,
            selectedList: ArrayList<InboxListModel>
    ) {
        // Makes sure the day has two digits even if a caller passes a single digit; the date
        // listener already pads it.
        var day = day
        if (day.length == 1) {
            day = "0$day"
        }
        mUtils.printLog(fragmentName, "bindListData2", day)
        mUtils.printLog(fragmentName, "bindListData2", shotDayName)
        mUtils.printLog(fragmentName, "bindListData2", selectedList.toString())

        if (llCalendarDate!!.childCount > 0) {
            llCalendarDate!!.removeAllViews()
        }

        if (llCalendarContent!!.childCount > 0) {
            // The content area is reset to a white background when it held cards, and all old
            // cards are then removed.
            llCalendarContent!!.background = resources.getDrawable(android.R.color.white)
        }
        llCalendarContent!!.removeAllViews()


        for (i in 0 until selectedList.size) {

            // The day header is built only once, with the first entry, and only when there is at
            // least one entry.
            if (i == 0) {

                val cal_day = TextView(mContext)
                cal_day.text = day
                cal_day.textSize = 18f
                cal_day.textAlignment = View.TEXT_ALIGNMENT_CENTER
                cal_day.typeface = mUtils.getTypeFace()
                cal_day.setTextColor(mContext!!.resources.getColor(R.color.colorPrimary))

                val cal_day_name = TextView(mContext)
                cal_day_name.text = shotDayName
                cal_day_name.textAlignment = View.TEXT_ALIGNMENT_CENTER
                cal_day_name.typeface = mUtils.getTypeFace()
                cal_day_name.setTextColor(mContext!!.resources.getColor(android.R.color.white))

                llCalendarDate?.setPadding(16, 8, 16, 8)
                llCalendarDate?.addView(cal_day)
                llCalendarDate?.addView(cal_day_name)
                // The header views are added but the container is hidden, so only the cards are
                // visible.
                llCalendarDate?.visibility = View.GONE


            }


            val item = LinearLayout(mContext)

            val item_content = LinearLayout(mContext)


            // Carries padding but no text, so it acts as a spacer above the title inside each
            // card.
            val lbl_content_title = TextView(mContext)
            lbl_content_title.setPadding(16, 8, 16, 8)
            lbl_content_title.typeface = mUtils.getTypeFace()
            lbl_content_title.setTextColor(mContext!!.resources.getColor(android.R.color.white))

            val lbl_conten_tdetail = TextView(mContext)
            lbl_conten_tdetail.setPadding(16, 8, 16, 8)
            lbl_conten_tdetail.setTypeface(mUtils.getTypeFace(), Typeface.BOLD)
            lbl_conten_tdetail.setTextColor(mContext!!.resources.getColor(android.R.color.white))
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // the value a second time.
            lbl_conten_tdetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_big))

            val lbl_conten_tdetail_description = TextView(mContext)
            lbl_conten_tdetail_description.setPadding(16, 8, 16, 8)
            lbl_conten_tdetail_description.typeface = mUtils.getTypeFace()
            lbl_conten_tdetail_description.setTextColor(ContextCompat.getColor(mContext!!, android.R.color.white))
            lbl_conten_tdetail_description.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_big))
            lbl_conten_tdetail.text = selectedList[i].title
            lbl_conten_tdetail_description.text = selectedList[i].description

            val param_lbl_content_title = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )

            // Content and action columns both have zero width, so the weights split the card 3:1
            // between the texts and the detail button.
            param_lbl_content_title.weight = 3f
            item_content.layoutParams = param_lbl_content_title
            item_content.orientation = LinearLayout.VERTICAL
            item_content?.addView(lbl_content_title)
            item_content?.addView(lbl_conten_tdetail)
            item_content?.addView(lbl_conten_tdetail_description)

            val actionView = LinearLayout(mContext)

            val lbl_content_action = TextView(mContext)
            val param_lbl_content_action = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )

            param_lbl_content_action.leftMargin = 4
            param_lbl_content_action.rightMargin = 8
            lbl_content_action.typeface = mUtils.getTypeFace()
            lbl_content_action.setTextColor(
                    ContextCompat.getColor(
                            mContext!!,
                            android.R.color.white
                    )
            )
            lbl_content_action.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_normal))
            // Button label in the current app language, fetched through Utils.
            lbl_content_action.text = mUtils.getTextCurrentLanguage(mLanguageKey.myunit_label_detail)
            lbl_content_action.background =
                    resources.getDrawable(R.drawable.round_conner_calendar_list)
            lbl_content_action.layoutParams = param_lbl_content_action
            lbl_content_action.setPadding(16, 16, 16, 16)
            lbl_content_action.gravity = Gravity.CENTER


            val actionLayout = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT
            )
            actionLayout.weight = 1f
            actionView.layoutParams = actionLayout
            actionView.orientation = LinearLayout.VERTICAL
            actionView.gravity = Gravity.CENTER
            actionView.addView(lbl_content_action)

            val cotentViewLayout = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // A 16 px bottom margin separates stacked cards.
            cotentViewLayout.setMargins(0, 0, 0, 16)
            item.layoutParams = cotentViewLayout
            item.background = resources.getDrawable(R.drawable.round_conner_calendaritem)
            item.setPadding(8, 0, 8, 24)
            item.orientation = LinearLayout.HORIZONTAL
            item.addView(item_content)
            item.addView(actionView)


            llCalendarContent!!.addView(item)
            // The handler reads the entry at this index from selectedList at click time, not when
            // the card is built.
            val position = i
            item.setOnClickListener {

                mUtils.printLog(fragmentName, "ONCLICK", selectedList[position].target_view!!)
                mUtils.printLog(fragmentName, "ONCLICK", selectedList[position].objData.toString())


                try {
                    // Routes by target_view, ignoring case. Invoice opens payment, contract opens
                    // contract detail, project does nothing, and any other value opens
                    // MainActivity.
                    if (selectedList?.get(position)?.target_view.equals(mUtils.keyLowerCase(mApplicationKey.invoice), ignoreCase = true)) {

                        // optString returns "" rather than null for a missing key, so only a null
                        // objData could fail here; such an entry does nothing.
                        if (selectedList[position].objData == null) return@setOnClickListener
                        // Looked up under the ApplicationKey barcode name and used only for
                        // logging; the barcode passed on below uses the ApiKey name.
                        val invoice = selectedList?.get(position)?.objData?.optString(mUtils.keyLowerCase(mApplicationKey.barcode))
                        mUtils.printLog(fragmentName, "invoice", invoice!!)

                        mUtils.printLog(fragmentName, "ONCLICK", selectedList?.get(position)?.inboxId!!)
                        val barcode = selectedList?.get(position)?.objData?.optString(mUtils.keyLowerCase(mApiKey.barcode))
                        mUtils.printLog(fragmentName, "ONCLICK", barcode!!)

                        mUtils.printLog(fragmentName, "ONCLICK", selectedList?.get(position)?.termID!!)


                        val intent = Intent(mContext, MyUnitPaymentMethodActivity::class.java)
                        // The entry's own id is sent as the contract id extra, together with the
                        // barcode from objData and the entry's term id.
                        intent.putExtra(mApplicationKey.contractId, selectedList?.get(position)?.inboxId)
                        intent.putExtra(
                                mApplicationKey.barcode,
                                selectedList?.get(position)?.objData!!.optString(mUtils.keyLowerCase(mApiKey.barcode))
                        )
                        intent.putExtra(mApplicationKey.termId, selectedList?.get(position)?.termID)

                        startActivity(intent)

                    } else if (selectedList?.get(position)?.target_view.equals(mApplicationKey.contract, ignoreCase = true)) {
                        if (selectedList[position].objData == null) return@setOnClickListener
                        val intent = Intent(mContext, MyUnitContractDetailActivity::class.java)
                        // The contract id comes from the entry's nested data object; optString
                        // yields an empty string when that key is absent.
                        intent.putExtra(
                                KEY_CONTRACT_ID,
                                selectedList?.get(position)?.objData!!.optString(mUtils.keyLowerCase(mApiKey.contract_id))
                        )
                        startActivity(intent)
                    } else if (selectedList?.get(position)?.target_view.equals(mUtils.keyLowerCase(mApplicationKey.project), ignoreCase = true)) {
                        // Project targets open nothing
                    } else {
                        val intent = Intent(mContext, MainActivity::class.java)
                        startActivity(intent)
                    }
                } catch (e: JSONException) {
                    // Only JSON errors are caught here; the trace is printed and the tap does
                    // nothing.
                    e.printStackTrace()
                }


            }


        }
    }

    private fun fetchApi() {
        // Empties the previous results first so entries and markers are not duplicated if the
        // fetch runs again.
        clearListItem()

        apiController.calendar(object : VolleyResponseCallback {
            override fun onResponseSuccess(result: JSONObject) {
                mUtils.printLog(fragmentName, "response", result.toString())
                calendarResponse(result)
            }

            override fun onResponseError(error: VolleyError) {
                // A failed request shows the generic error message from Utils in a one-button
                // dialog.
                dialogFragmentAPIRefresh(mUtils.errorMessage())
            }
        })
    }

    private fun dialogFragmentAPIRefresh(validMessage: String) {
        val dFragment = OneButtonDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
                .build()
        // Registers this fragment as the dialog's target with request code 1, matching the
        // OnInputSelected interface this class implements.
        dFragment.setTargetFragment(this, 1)

        // Skips the dialog if the fragment is no longer attached or its state is saved.
        if (isStateSaved) return
        // A null fragmentManager means the fragment is detached, so the dialog is skipped then as
        // well.
        val manager = fragmentManager ?: return
        dFragment.show(manager, fragmentName)


    }

    private fun clearListItem() {
        listModel?.clear()
        dateDecoratorList?.clear()
    }


    private fun calendarResponse(result: JSONObject) {
        mUtils.printLog(fragmentName, "calendarResponse", result.toString())

        // Any JSONException, such as a missing header, a missing body or an item without unixtime,
        // aborts the whole parse. Items added before the failure stay in listModel, but no markers
        // are drawn.
        try {
            val jsonObjectHeader = result.getJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
            // Body items are read only when Utils judges the header a success; otherwise a
            // not-loaded alert is shown and the body is ignored.
            if (mUtils.isResponseSuccess(jsonObjectHeader)) {
                when (result.getJSONArray(mUtils.keyLowerCase(mApiKey.keybody)).length() > 0) {
                    true -> {
                        val jsonArray = result.getJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            // Every field except unixtime is read with opt methods, so a missing
                            // field becomes an empty string, or null for objData, instead of an
                            // error.
                            val item = InboxListModel(3)
                            val jsonObject = jsonArray.getJSONObject(i)
                            mUtils.printLog(fragmentName, "index", i.toString())
                            mUtils.printLog(
                                    fragmentName,
                                    "unixtime",
                                    jsonObject.getString(mApiKey.unixtime)
                            )

                            mUtils.printLog(
                                    fragmentName,
                                    "Unixtime",
                                    jsonObject.getString(mApiKey.unixtime)
                            )


                            // unixtime is required through getString and is stored three ways: raw
                            // on the item, in the decorator list and converted to displayDate.
                            item.unixtime = jsonObject.getString(mApiKey.unixtime)
                            dateDecoratorList?.add(jsonObject.getString(mApiKey.unixtime))
                            item.displayDate = mUtils.getConver2ddMMyyyy(jsonObject.getString(mApiKey.unixtime).toLong())!!
                            mUtils.printLog(fragmentName, "display date", item.displayDate!!)
                            item.title =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.title)).toString()
                            item.target_view =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.target_view))
                            item.url = jsonObject.optString(mUtils.keyLowerCase(mApiKey.url)).toString()

                            item.termID =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.term_id)).toString()
                            item.inboxId =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.keyid)).toString()
                            item.description =
                                    jsonObject.optString(mUtils.keyLowerCase(mApiKey.description))
                            // optJSONObject returns null when the data key is missing or is not an
                            // object; the click handlers then stop early for invoice and contract
                            // entries.
                            item.objData = jsonObject.optJSONObject(mUtils.keyLowerCase(mApiKey.data))

                            listModel?.add(item)
                        }
                    }
                    false -> {
                        // No Data
                    }
                }
            } else {
                mUtils.printLog(fragmentName, "Header", "ERROR")
                mUtils.alertMessageNotLoadData()
            }
            // Runs after both the success and the header-failure branches; with no parsed entries
            // it adds a decorator with an empty date list.
            setupEventsDecorator()
        } catch (e: JSONException) {
            mUtils.alertMessageNotLoadData()
        }
    }

    /**
     * Marks every fetched date in black on the calendar. Each call adds one more decorator, and
     * the earlier ones are not removed.
     */
    private fun setupEventsDecorator() {
        val dates = ArrayList<CalendarDay>()

        for (i in 0 until dateDecoratorList!!.size) {
            mUtils.printLog(fragmentName, "setupEventsDecorator", dateDecoratorList!![i])

            // unixtime is in seconds and Date expects milliseconds, so "86400" becomes 86,400,000
            // ms, one day after the epoch.
            val calendarDay = CalendarDay.from(Date(dateDecoratorList!![i].toLong() * 1000))
            dates.add(calendarDay)
        }
        val color: Int = mContext!!.resources.getColor(android.R.color.black)
        calendarView!!.addDecorator(EventsDecorator(color, dates))
    }


    /**
     * Intentionally empty; no instance state is saved or restored by this fragment.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle) {}


}
