/*
 * Shows a month calendar of events fetched from the server and lists the events of whichever day
 * the user taps. After the view is inflated, initInstances wires the widgets and calls fetchApi.
 * Its callback parses each body entry into an InboxListModel, keeps the entry's unix time, and
 * marks those days through setupEventsDecorator. Tapping a day rebuilds listSelected by matching
 * each model's displayDate against a dd/MM/yyyy string, and bindListData2 turns that list into
 * clickable cards that open a payment, contract or main screen depending on target_view. The lists
 * must be created before fetchApi runs, because clearing them uses non-null assertions.
 */
package com.solbezo.customerportal.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.VolleyError
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.MainActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.MyUnitPaymentMethodActivity
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.EventsDecorator
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.OneButtonDialogFragment
import com.solbezo.customerportal.view.model.InboxListModel
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment implements the one-button dialog callback, so it can be the target of the error
 * dialog shown in callDialogFragment. The callback body is empty.
 */
class CalendarFragment : Fragment(), OneButtonDialogFragment.OnInputSelected {

    /**
     * Context taken from Contextor rather than from the fragment itself. It is used to build every
     * view and to read colours.
     */
    private var mContext: Context? = null
    private val fragmentName = this::class.java.name
    /**
     * Every event parsed from the last response, in response order. It is filtered again on each
     * day tap.
     */
    private var listModel: MutableList<InboxListModel>? = null
    /**
     * Copies of the events whose displayDate equals the tapped day. It is cleared at the start of
     * every tap.
     */
    private var listSelected: ArrayList<InboxListModel>? = null
    private var calendarView: MaterialCalendarView? = null
    private var llCalendarDate: LinearLayout? = null
    private var llCalendarContent: LinearLayout? = null
    /**
     * Extra key under which the contract id reaches MyUnitContractDetailActivity.
     */
    private val KEY_CONTRACT_ID = "contract_id"
    /**
     * Raw unix-time strings, in seconds, one per parsed event. They become the marked calendar
     * days.
     */
    private var dateDecoratorList: ArrayList<String>? = null
    private var mApiKey = ApiKey()
    private var mUtils = Utils()
    private var mApplicationKey = ApplicationKey()
    private var mLanguageKey = LanguageKey()

    companion object {
        // Builds the fragment with an empty argument bundle; nothing reads values back from it.
        fun newInstance(): CalendarFragment {
            val fragment = CalendarFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context is fetched before any restore step, and restoring currently does nothing.
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_calendar, container, false)
        // Widget lookups and the first fetch happen here, so they repeat whenever the view is
        // recreated. Each fetch clears and refills the event lists.
        initInstances(v, savedInstanceState)
        return v

    }

    //Initialize variable.
    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context
    }

    //Initialize the components.
    private fun initInstances(rootView: View?, savedInstanceState: Bundle?) {
        // The lists are created here rather than at declaration. fetchApi and onDateSelected both
        // dereference them with !!, so this must run first.
        listModel = ArrayList()
        dateDecoratorList = ArrayList()
        listSelected = ArrayList()

        calendarView = rootView!!.findViewById(R.id.calendarView) as MaterialCalendarView
        // Today is preselected, but the listener is attached afterwards, so no day list appears
        // until the user taps a date.
        calendarView!!.setSelectedDate(CalendarDay.today())
        llCalendarDate = rootView.findViewById(R.id.llCalendarDate) as LinearLayout
        llCalendarContent = rootView.findViewById(R.id.llCalendarContent) as LinearLayout

        // The request is asynchronous; events and marked days appear only when the callback later
        // fills listModel.
        fetchApi()
        // Event calendar
        calendarView!!.setOnDateChangedListener(object : OnDateSelectedListener {
            override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {

                listSelected!!.clear()
                // Month is treated as zero-based, shifted by one and padded to two digits; day is
                // padded by hand. For day 5 with month value 2 in 2024, this gives "05/03/2024".
                val d = DecimalFormat("00")
                val year = date.year.toString()
                var day = date.day.toString()
                val month = d.format((date.month + 1))

                if (day.length == 1) {
                    day = "0$day"
                }
                val selectDate = day + "/" + month + "/" + year
                mUtils.printLog(fragmentName, "onDateSelected selectdate", selectDate)
                var shortDayName = ""
                // Linear scan over all events. Several events on the same day all land in
                // listSelected, in response order.
                for (i in listModel!!.indices) {
                    mUtils.printLog(fragmentName, "Displaydate", listModel!![i].displayDate!!)
                    if (listModel!![i].displayDate!!.equals(selectDate, ignoreCase = true)) {
                        mUtils.printLog(fragmentName, "found", "found")
                        var date1: Date? = null
                        try {
                            // The date is parsed only to get the weekday abbreviation. For
                            // example, "05/03/2024" formats as the short day name for that Tuesday
                            // in the default locale.
                            date1 = SimpleDateFormat("dd/MM/yyyy").parse(selectDate)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                        shortDayName = SimpleDateFormat("EEE").format(date1)
                        // A fresh model is built and only the fields needed by the card and its
                        // click handler are copied. unixtime and displayDate are not carried over.
                        val model = InboxListModel(3)
                        model.inboxId = listModel!![i].inboxId
                        model.title = listModel!![i].title
                        model.description = listModel!![i].description
                        model.target_view = listModel!![i].target_view
                        model.url = listModel!![i].url
                        model.termID = listModel!![i].termID
                        model.objData = listModel!![i].objData
                        listSelected!!.add(model)
                    } else {
                        mUtils.printLog(fragmentName, "not found", "not found")
                    }
                }
                mUtils.printLog(fragmentName, "day", day)
                mUtils.printLog(fragmentName, "shortDayName", shortDayName)
                mUtils.printLog(fragmentName, "listSelected", listSelected!!.toString())
                // Called even when nothing matched, so a day without events clears both
                // containers.
                bindListData2(day, shortDayName, listSelected!!)
            }
        })
    }

    // bind list data.
    private fun bindListData2(day: String, shotDayName: String, selectedList: ArrayList<InboxListModel>) {

        // Padding is repeated here so the header shows two digits even if a caller passes a
        // single-digit day.
        var day = day
        if (day.length == 1) {
            day = "0$day"
        }

        mUtils.printLog(fragmentName, "bindListData2", day)
        mUtils.printLog(fragmentName, "bindListData2", shotDayName)
        mUtils.printLog(fragmentName, "bindListData2", selectedList.toString())
        // Old views are removed before new ones are added, so taps on different days don't pile
        // up. The content background is reset to white only when cards already existed.
        if (llCalendarDate!!.childCount > 0)
            llCalendarDate!!.removeAllViews()
        if (llCalendarContent!!.childCount > 0) {
            llCalendarContent!!.background = resources.getDrawable(android.R.color.white)
        }
        llCalendarContent!!.removeAllViews()

        for (i in selectedList.indices) {
            // The date header is built once, from the first item, so an empty list produces no
            // header. After it is filled, the header is set to GONE.
            if (i == 0) {

                val tv1 = TextView(mContext)
                val tv2 = TextView(mContext)

                tv1.text = day
                tv1.textSize = 18f

                tv2.text = shotDayName

                tv1.textAlignment = View.TEXT_ALIGNMENT_CENTER
                tv2.textAlignment = View.TEXT_ALIGNMENT_CENTER

                tv1.typeface = mUtils.typeFace
                tv2.typeface = mUtils.typeFace

                tv1.setTextColor(mContext!!.resources.getColor(R.color.colorPrimary))
                tv2.setTextColor(mContext!!.resources.getColor(android.R.color.white))

                // Padding values here and on the cards are raw pixels, not dp.
                llCalendarDate!!.setPadding(16, 8, 16, 8)
                llCalendarDate!!.addView(tv1)
                llCalendarDate!!.addView(tv2)
                llCalendarDate!!.visibility = View.GONE

            }

            //------------------------List--------------------------
            val ll = LinearLayout(mContext)
            val tv = TextView(mContext)
            val tv1 = TextView(mContext)
            val tv2 = TextView(mContext)


            tv.setPadding(16, 8, 16, 8)
            tv1.setPadding(16, 8, 16, 8)
            tv2.setPadding(16, 8, 16, 8)

            tv.typeface = mUtils.typeFace
            tv1.setTypeface(mUtils.typeFace, Typeface.BOLD)
            tv2.typeface = mUtils.typeFace

            tv.setTextColor(mContext!!.resources.getColor(android.R.color.black))
            tv1.setTextColor(mContext!!.resources.getColor(android.R.color.black))
            tv2.setTextColor(mContext!!.resources.getColor(android.R.color.black))

            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_big))
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_big))

            tv1.text = selectedList[i].title
            tv2.text = selectedList[i].description

            // The listener captures the loop index i and selectedList. Cards are rebuilt on every
            // tap together with the list, so the index stays in step with its entry.
            ll.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mUtils.printLog(fragmentName, "ONCLICK", selectedList[i].target_view!!)
                    mUtils.printLog(fragmentName, "ONCLICK", selectedList[i].objData.toString())

                    try {
                        // Routing by target_view works as follows: invoice entries open the
                        // payment screen, contract entries open contract detail, project entries
                        // do nothing, and any other value opens MainActivity. When objData is
                        // null, the ?. and ?: chain yields an empty string instead of a barcode or
                        // contract id.
                        if (selectedList[i].target_view.equals(mUtils.keyLowerCase(mApplicationKey.invoice), ignoreCase = true)) {
                            mUtils.printLog(fragmentName, "invoice", selectedList[i].objData?.optString(mUtils.keyLowerCase(mApplicationKey.barcode)) ?: "")
                            mUtils.printLog(fragmentName, "ONCLICK", selectedList[i].inboxId!!)
                            mUtils.printLog(fragmentName, "ONCLICK", selectedList[i].objData?.optString(mUtils.keyLowerCase(mApiKey.barcode)) ?: "")
                            mUtils.printLog(fragmentName, "ONCLICK", selectedList[i].termID!!)


                            val intent = Intent(mContext, MyUnitPaymentMethodActivity::class.java)
                            // The payment screen receives inboxId under the contractId key, plus
                            // the barcode from objData and the term id.
                            intent.putExtra(mApplicationKey.contractId, selectedList[i].inboxId)
                            intent.putExtra(mApplicationKey.barcode, selectedList[i].objData?.optString(mUtils.keyLowerCase(mApiKey.barcode)) ?: "")
                            intent.putExtra(mApplicationKey.termId, selectedList[i].termID)
                            startActivity(intent)
                        } else if (selectedList[i].target_view.equals(mApplicationKey.contract, ignoreCase = true)) {

                            val intent = Intent(mContext, MyUnitContractDetailActivity::class.java)
                            intent.putExtra(KEY_CONTRACT_ID, selectedList[i].objData?.optString(mUtils.keyLowerCase(mApiKey.contract_id)) ?: "")
                            startActivity(intent)

                        } else if (selectedList[i].target_view.equals(mUtils.keyLowerCase(mApplicationKey.project), ignoreCase = true)) {
                            //Projects
                        } else {
                            val intent = Intent(mContext, MainActivity::class.java)
                            startActivity(intent)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
            ll.addView(tv)
            ll.addView(tv1)
            ll.addView(tv2)
            // Full-width cards of content height; the 16px bottom margin separates consecutive
            // cards.
            val param = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            param.setMargins(0, 0, 0, 16)
            ll.layoutParams = param
            ll.background = resources.getDrawable(R.drawable.round_conner_calendaritem)
            ll.setPadding(8, 0, 8, 24)
            ll.orientation = LinearLayout.VERTICAL
            llCalendarContent!!.addView(ll)
        }
    }

    //fetch api
    private fun fetchApi() {
        // The lists are cleared before the request so a refetch doesn't duplicate events.
        // Decorators already on the calendar are not removed here.
        clearListItem()
        apiController.calendar(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                mUtils.printLog(fragmentName, "response", response.toString())
                calendarResponse(response)
            }

            override fun onResponseError(volleyError: VolleyError) {
                // Any network error shows one generic message in the one-button dialog.
                callDialogFragment(mUtils.errorMessage())
            }

        })
    }

    //Show message.
    private fun callDialogFragment(validMessage: String?) {
        val dialogFragment = OneButtonDialogFragment.Builder()
                .setAlertMessage(validMessage)
                .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
        val dialog = dialogFragment.build()
        // Setting the target lets the dialog reach this fragment, which implements
        // OnInputSelected, using request code 1.
        dialog.setTargetFragment(this@CalendarFragment, 1)
        // If no fragment manager is available, the function returns without showing anything.
        dialog.show(fragmentManager ?: return, fragmentName)
    }

    // clean list item.
    private fun clearListItem() {
        listModel!!.clear()
        dateDecoratorList!!.clear()
    }

    //Binding data from API response.
    private fun calendarResponse(response: JSONObject) {
        mUtils.printLog(fragmentName, "calendarResponse", response.toString())
        try {

            // The body is read only when the header reports success. An empty body array adds
            // nothing but still reaches setupEventsDecorator.
            val resHeader = response.getJSONObject(mUtils.keyLowerCase(mApiKey.keyheader))
            if (mUtils.isResponseSuccess(resHeader)) {
                if (response.getJSONArray(mUtils.keyLowerCase(mApiKey.keybody)).length() > 0) {

                    val bodyData = response.getJSONArray(mUtils.keyLowerCase(mApiKey.keybody))
                    for (i in 0 until bodyData.length()) {
                        val model = InboxListModel(3)
                        val listBody = bodyData.getJSONObject(i)

                        mUtils.printLog(fragmentName, "index", "" + i)
                        mUtils.printLog(fragmentName, "unixtime", listBody.getString(mApiKey.unixtime))
                        mUtils.printLog(fragmentName, "Unixtime", listBody.getString(mApiKey.unixtime).toString())

                        // unixtime is read with getString, unlike the other fields, which use
                        // optString with lower-cased keys. A missing unixtime therefore throws
                        // JSONException and ends the loop in the alert branch, while entries added
                        // so far stay in listModel.
                        model.unixtime = listBody.getString(mApiKey.unixtime)
                        dateDecoratorList!!.add(listBody.getString(mApiKey.unixtime))
                        // A day tap finds this event only if this string equals the dd/MM/yyyy
                        // text built in onDateSelected.
                        model.displayDate = mUtils.getConver2ddMMyyyy(java.lang.Long.parseLong(listBody.getString(mApiKey.unixtime)))
                        mUtils.printLog(fragmentName, "display date", model.displayDate!!)
                        model.title = listBody.optString(mUtils.keyLowerCase(mApiKey.title))
                        model.target_view = listBody.optString(mUtils.keyLowerCase(mApiKey.target_view))
                        model.url = listBody.optString(mUtils.keyLowerCase(mApiKey.url))
                        model.termID = listBody.optString(mUtils.keyLowerCase(mApiKey.term_id))
                        model.inboxId = listBody.optString(mUtils.keyLowerCase(mApiKey.keyid))
                        model.description = listBody.optString(mUtils.keyLowerCase(mApiKey.description))
                        // objData may be null when the entry has no such object. The click handler
                        // guards every read of it with ?.
                        model.objData = listBody.optJSONObject(mUtils.keyLowerCase(mApiKey.data))
                        listModel!!.add(model)
                    }
                }
            } else {
                mUtils.printLog(fragmentName, "Header", "ERROR")
                mUtils.alertMessageNotLoadData()
            }

            // Runs after both successful and failed headers, marking whatever dateDecoratorList
            // holds. It is skipped only when parsing throws.
            setupEventsDecorator()

        } catch (e: JSONException) {
            mUtils.alertMessageNotLoadData()
        }

    }

    //Setup event calendaer date.
    private fun setupEventsDecorator() {
        val list = ArrayList<CalendarDay>()
        for (i in dateDecoratorList!!.indices) {

            mUtils.printLog(fragmentName, "setupEventsDecorator", dateDecoratorList!![i])
            // Converts seconds to milliseconds before building the day. For example, "1700000000"
            // becomes 1700000000000 ms.
            val calendarDay = CalendarDay.from(Date(java.lang.Long.valueOf(dateDecoratorList!![i]) * 1000))
            list.add(calendarDay)
        }

        // Each call adds one more EventsDecorator, coloured black, covering the listed days.
        // Decorators from earlier calls stay on the widget.
        calendarView!!.addDecorator(EventsDecorator(mContext!!.resources.getColor(android.R.color.black), list))

    }

    /**
     * Empty; onCreate calls it only when there is saved state.
     */
    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {
    }

    /**
     * Called when the error dialog's button is pressed; nothing further happens.
     */
    override fun oneBtnOkClick() {
    }

}
