/*
 * Starts remote API calls for the app's screens and reports their results to a
 * VolleyResponseCallback. Every public method except checkVerifyFromEmail packs its arguments into
 * a dedicated Runnable and starts it on a new Thread, handing over this controller and the
 * caller's callback. The methods return Unit at once, so any result has to come back through that
 * callback, and separate calls may finish in any order. checkVerifyFromEmail instead builds a
 * request object and adds it to the request queue held by MainApplication. A few methods first
 * read stored values from preferences: the customer id, and for profile edits the current language
 * and stored names.
 */
package com.solbezo.customerportal.util

import com.android.volley.Request
import com.solbezo.customerportal.MainApplication
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import kotlin.jvm.internal.Ref

/**
 * Keeps no state between calls apart from the three fields below. Every argument travels inside
 * the Runnable built for that call, and nothing here joins, cancels or pools the threads it
 * starts.
 */
class ApiController {

    /**
     * javaClass.name gives the fully qualified class name, which myUnitCheckRepair uses as its log
     * tag. Internal visibility lets other code in the same module read it.
     */
    internal val TAG: String = this.javaClass.name
    /**
     * Created once per controller. In this class only myUnitCheckRepair uses it, for logging.
     */
    internal val mUtils: Utils = Utils()
    /**
     * Created once per controller. In this class only its verifyEmail value is read, as the URL
     * for checkVerifyFromEmail.
     */
    internal val mApi: Api = Api()

    /**
     * Returns as soon as the thread starts. No reference to the thread is kept, so this call
     * cannot be awaited or cancelled from here.
     */
    fun loadLanguageFile(volleyResponse: VolleyResponseCallback) {
        Thread(LoadLanguageFileThread(this, volleyResponse)).start()
    }

    fun forgotPassword(email: String, volleyResponse: VolleyResponseCallback) {
        Thread(ForgotPasswordThread(this, email, volleyResponse)).start()
    }

    /**
     * The credentials are passed exactly as given. There is no trimming or empty check before the
     * thread starts.
     */
    fun login(email: String, password: String, volleyResponse: VolleyResponseCallback) {
        Thread(LoginThread(this, email, password, volleyResponse)).start()
    }

    fun register(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        firstNameEN: String,
        lastNameEN: String,
        phoneNumber: String,
        ownerCode: String,
        unitNumber: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // All nine strings reach RegisterThread unchanged and in parameter order, and none is
        // checked here.
        Thread(
            RegisterThread(
                this,
                email,
                password,
                firstName,
                lastName,
                firstNameEN,
                lastNameEN,
                phoneNumber,
                ownerCode,
                unitNumber,
                volleyResponse
            )
        ).start()
    }

    /**
     * A null stored id makes the !! below throw NullPointerException on the caller's thread before
     * any thread starts. Only an empty string maps to "0".
     */
    fun insertDeviceUser(volleyResponse: VolleyResponseCallback) {
        // An empty customer id is sent as "0"
        val customerId: String? = if (preferences.getCustomerId()!!.isEmpty()) {
            "0"
        } else {
            // Reads the preference a second time instead of reusing the value just checked.
            preferences.getCustomerId()
        }
        // The id is resolved before the thread starts, so a later change in preferences does not
        // alter this request.
        Thread(InsertDeviceUserThread(this, customerId, volleyResponse)).start()
    }

    fun checkVerifyFromEmail(volleyResponse: VolleyResponseCallback) {
        // No Thread is started here: the request is built on the caller's thread with POST, the
        // verifyEmail URL and null as its fifth argument. Each of the two listeners receives the
        // same callback, as does the request itself.
        val checkVerifyFromEmailStringRequest = CheckVerifyFromEmailRequest(
            this,
            volleyResponse,
            Request.Method.POST,
            mApi.verifyEmail,
            null,
            CheckVerifyFromEmailResponseListener(volleyResponse),
            CheckVerifyFromEmailErrorListener(volleyResponse)
        )
        // MainApplication.instance must be set before this runs, or the !! throws
        // NullPointerException. When the request runs is then up to the application's queue.
        MainApplication.instance!!.addToRequestQueue(checkVerifyFromEmailStringRequest)
    }

    fun verify(
        citizenId: String,
        memberId: String,
        firstName: String,
        lastName: String,
        volleyResponse: VolleyResponseCallback
    ) {
        Thread(
            VerifyThread(
                this,
                citizenId,
                volleyResponse
            )
        ).start()
    }

    /**
     * Unlike inboxUnread, this takes the customer id from the caller, so an empty string is passed
     * on as is rather than turned into "0".
     */
    fun myUnitList(customerId: String, volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitListThread(this, customerId, volleyResponse)).start()
    }

    /**
     * Applies the same customer id rule as insertDeviceUser and evaluates it on every call. The
     * rule is written out twice, so an edit to one copy leaves the other unchanged.
     */
    fun inboxUnread(volleyResponse: VolleyResponseCallback) {
        // An empty customer id is sent as "0"
        val customerId: String? = if (preferences.getCustomerId()!!.isEmpty()) {
            "0"
        } else {
            preferences.getCustomerId()
        }
        Thread(InboxUnreadThread(this, customerId, volleyResponse)).start()
    }

    /**
     * The page number stays a String and is not parsed or range-checked here; for example, "1"
     * goes through unchanged.
     */
    fun newsList(currentPage: String, volleyResponse: VolleyResponseCallback) {
        Thread(NewsListThread(this, currentPage, volleyResponse)).start()
    }

    fun newsDetail(newsId: String, volleyResponse: VolleyResponseCallback) {
        Thread(NewsDetailThread(this, newsId, volleyResponse)).start()
    }

    fun calendar(volleyResponse: VolleyResponseCallback) {
        Thread(CalendarThread(this, volleyResponse)).start()
    }

    fun projectList(
        currentPage: String,
        keyword: String,
        type: String,
        btsId: String,
        location: String,
        mrtId: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // ProjectListThread takes the values in a different order from this method's parameters:
        // keyword, type, btsId, mrtId, location, then currentPage. All are Strings, so a swapped
        // argument would still compile; keep this mapping aligned when either signature changes.
        Thread(
            ProjectListThread(
                this,
                keyword,
                type,
                btsId,
                mrtId,
                location,
                currentPage,
                volleyResponse
            )
        ).start()
    }

    fun projectFilterType(volleyResponse: VolleyResponseCallback) {
        Thread(ProjectFilterTypeThread(this, volleyResponse)).start()
    }

    /**
     * Of the four project filter methods, this is the only one that takes an input, the typeValue
     * string.
     */
    fun projectFilterLocation(typeValue: String, volleyResponse: VolleyResponseCallback) {
        Thread(ProjectFilterLocationThread(this, typeValue, volleyResponse)).start()
    }

    fun projectFilterBts(volleyResponse: VolleyResponseCallback) {
        Thread(ProjectFilterBtsThread(this, volleyResponse)).start()
    }

    fun projectFilterMrt(volleyResponse: VolleyResponseCallback) {
        Thread(ProjectFilterMrtThread(this, volleyResponse)).start()
    }

    fun projectDetailConcept(projectId: String, volleyResponse: VolleyResponseCallback) {
        Thread(ProjectDetailConceptThread(this, projectId, volleyResponse)).start()
    }

    fun projectDetailFactSheet(projectId: String, volleyResponse: VolleyResponseCallback) {
        Thread(ProjectDetailFactSheetThread(this, projectId, volleyResponse)).start()
    }

    fun projectDetailProgress(projectId: String, volleyResponse: VolleyResponseCallback) {
        Thread(ProjectDetailProgressThread(this, projectId, volleyResponse)).start()
    }

    fun projectDetailModelList(
        projectId: String,
        currentPage: String,
        volleyResponse: VolleyResponseCallback
    ) {
        Thread(
            ProjectDetailModelListThread(
                this,
                projectId,
                currentPage,
                volleyResponse
            )
        ).start()
    }

    fun projectDetailModelDetail(modelId: String, volleyResponse: VolleyResponseCallback) {
        Thread(ProjectDetailModelDetailThread(this, modelId, volleyResponse)).start()
    }

    fun unitFilterTower(projectId: String, volleyResponse: VolleyResponseCallback) {
        Thread(UnitFilterTowerThread(this, projectId, volleyResponse)).start()
    }

    /**
     * Needs both projectId and towerId, while unitFilterTower needs only projectId.
     */
    fun unitFilterFloor(
        projectId: String,
        towerId: String,
        volleyResponse: VolleyResponseCallback
    ) {
        Thread(UnitFilterFloorThread(this, projectId, towerId, volleyResponse)).start()
    }

    /**
     * All six strings, including price, pass through in parameter order; price is not parsed here.
     */
    fun unitList(
        projectId: String,
        modelId: String,
        towerId: String,
        floorId: String,
        price: String,
        currentPage: String,
        volleyResponse: VolleyResponseCallback
    ) {
        Thread(
            UnitListThread(
                this,
                projectId,
                modelId,
                towerId,
                floorId,
                price,
                currentPage,
                volleyResponse
            )
        ).start()
    }

    fun unitBooking(
        mRemark: String,
        mProjectId: String,
        mProjectName: String,
        mUnitTypeId: String,
        mType: String,
        mBedRoom: String,
        mBathRoom: String,
        mUnitId: String,
        mUnitNumber: String,
        mUnitPrice: String,
        mUnitArea: String,
        mTowerId: String,
        mTowerName: String,
        mFloor: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // mRemark is the first parameter of unitBooking but the last constructor argument of
        // UnitBookingThread; the other thirteen keep their order. All are Strings, so a misplaced
        // argument would still compile.
        Thread(
            UnitBookingThread(
                this,
                mProjectId,
                mProjectName,
                mUnitTypeId,
                mType,
                mBedRoom,
                mBathRoom,
                mUnitId,
                mUnitNumber,
                mUnitPrice,
                mUnitArea,
                mTowerId,
                mTowerName,
                mFloor,
                mRemark,
                volleyResponse
            )
        ).start()
    }

    fun unitDetail(mUnitId: String, volleyResponse: VolleyResponseCallback) {
        Thread(UnitDetailThread(this, mUnitId, volleyResponse)).start()
    }

    fun projectGallery(mProjectId: String, volleyResponse: VolleyResponseCallback) {
        Thread(ProjectGalleryThread(this, mProjectId, volleyResponse)).start()
    }

    fun projectDetailMap(projectId: String, volleyResponse: VolleyResponseCallback) {
        Thread(ProjectDetailMapThread(this, projectId, volleyResponse)).start()
    }

    fun myUnitContractDetail(volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitContractDetailThread(this, volleyResponse)).start()
    }

    fun myUnitPriceDetail(volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitPriceDetailThread(this, volleyResponse)).start()
    }

    fun myUnitSummary(volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitSummaryThread(this, volleyResponse)).start()
    }

    fun myUnitInvoiceLastBill(contractId: String, volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitInvoiceLastBillThread(this, contractId, volleyResponse)).start()
    }

    fun myUnitInvoice(currentPage: String, volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitInvoiceThread(this, currentPage, volleyResponse)).start()
    }

    /**
     * The image arrives already Base64-encoded as one String, so the whole file stays in memory
     * while the thread holds it.
     */
    fun myUnitSendReceiptFile(
        strImageBase64: String,
        fileName: String,
        volleyResponse: VolleyResponseCallback
    ) {
        Thread(
            MyUnitSendReceiptFileThread(
                this,
                strImageBase64,
                fileName,
                volleyResponse
            )
        ).start()
    }

    fun myUnitPaidHistory(currentPage: String, volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitPaidHistoryThread(this, currentPage, volleyResponse)).start()
    }

    fun myUnitRepaireList(volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitRepaireListThread(this, volleyResponse)).start()
    }

    fun myUnitRepaireCreate(
        title: String, comment: String,
        mProjectIdREM: String, mUnitNumber: String, mFilename: String, strImageBase64: String, volleyResponse: VolleyResponseCallback
    ) {
        // Passes the title, comment, project id, unit number, file name and Base64 image in
        // parameter order.
        Thread(
            MyUnitRepaireCreateThread(
                this,
                title,
                comment,
                mProjectIdREM,
                mUnitNumber,
                mFilename,
                strImageBase64,
                volleyResponse
            )
        ).start()
    }

    fun repairUpdateStatus(caseId: String, volleyResponse: VolleyResponseCallback) {
        Thread(RepairUpdateStatusThread(this, caseId, volleyResponse)).start()
    }

    fun myUnitRepairList(
        customerId: String,
        mUnitId: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // customerId comes first in this method but second in the constructor, which takes mUnitId
        // first. Both are Strings, so the compiler would not catch a swap.
        Thread(MyUnitRepairListThread(this, mUnitId, customerId, volleyResponse)).start()
    }

    fun myUnitRecurring(
        mProjectId: String,
        mUnitId: String,
        phoneNumber: String,
        remark: String,
        volleyResponse: VolleyResponseCallback
    ) {
        Thread(
            MyUnitRecurringThread(
                this,
                mProjectId,
                mUnitId,
                phoneNumber,
                remark,
                volleyResponse
            )
        ).start()
    }

    fun hotDealList(page: String, volleyResponse: VolleyResponseCallback) {
        Thread(HotDealListThread(this, page, volleyResponse)).start()
    }

    fun hotdealDetail(hotdealId: String, volleyResponse: VolleyResponseCallback) {
        Thread(HotdealDetailThread(this, hotdealId, volleyResponse)).start()
    }

    fun resetPassword(
        mOldPassword: String,
        mRepassWord: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // Both passwords pass as given, with no comparison or emptiness check before the thread
        // starts.
        Thread(ResetPasswordThread(this, mOldPassword, mRepassWord, volleyResponse)).start()
    }

    fun privacyAndTerms(mContentUrl: String, volleyResponse: VolleyResponseCallback) {
        // The content URL comes from the caller and is passed unchanged; aboutDeveloper below
        // follows the same pattern.
        Thread(PrivacyAndTermsThread(this, mContentUrl, volleyResponse)).start()
    }

    fun aboutDeveloper(mContentUrl: String, volleyResponse: VolleyResponseCallback) {
        Thread(AboutDeveloperThread(this, mContentUrl, volleyResponse)).start()
    }

    fun editProfile(
        mFirstname: String,
        mLastname: String,
        mEmail: String,
        mMobile: String,
        mCitizenId: String,
        mDob: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // The entered names replace the ones of the current language; the other language keeps the stored names
        var firstname: String = ""
        // Both branches below overwrite all four empty starting values, so none of them reaches
        // the thread as "".
        var lastname: String = ""
        var firstnameEN: String = ""
        var lastnameEN: String = ""
        // Example: with language "th" and input ("A", "B"), the Thai names become "A" and "B", and
        // the English names are the stored ones, trimmed. Any other language replaces the English names.
        if (preferences.getCurrentLanguage() == "th") {
            firstname = mFirstname
            lastname = mLastname
            // toString() on a null stored name yields the text "null", which would then be sent.
            // Only the stored names are trimmed; the entered ones are passed untouched.
            firstnameEN = preferences.getCustomerFirstnameEN().toString().trim()
            lastnameEN = preferences.getCustomerLastnameEN().toString().trim()
        } else {
            firstname = preferences.getCustomerFirstname().toString().trim()
            lastname = preferences.getCustomerLastname().toString().trim()
            firstnameEN = mFirstname
            lastnameEN = mLastname
        }

        // Each name goes into its own Ref.ObjectRef holder, filled before the thread starts, so
        // the thread receives holders rather than the strings themselves. mDob is passed before
        // mCitizenId, the reverse of this method's parameter order.
        Thread(
            EditProfileThread(
                this,
                Ref.ObjectRef<String>().apply { element = firstname },
                Ref.ObjectRef<String>().apply { element = lastname },
                Ref.ObjectRef<String>().apply { element = firstnameEN },
                Ref.ObjectRef<String>().apply { element = lastnameEN },
                mEmail,
                mMobile,
                mDob,
                mCitizenId,
                volleyResponse
            )
        ).start()
    }

    fun inboxList(currentPage: String, volleyResponse: VolleyResponseCallback) {
        Thread(InboxListThread(this, currentPage, volleyResponse)).start()
    }

    fun inboxUpdateStatus(inboxId: String, volleyResponse: VolleyResponseCallback) {
        Thread(InboxUpdateStatusThread(this, inboxId, volleyResponse)).start()
    }

    fun myUnitContact(
        title: String,
        description: String,
        volleyResponse: VolleyResponseCallback
    ) {
        Thread(MyUnitContactThread(this, title, description, volleyResponse)).start()
    }

    fun homeList(volleyResponse: VolleyResponseCallback) {
        Thread(HomeListThread(this, volleyResponse)).start()
    }

    /**
     * Unlike the list methods that take a page, this passes only the recodePerPage string.
     */
    fun advertisementList(recodePerPage: String, volleyResponse: VolleyResponseCallback) {
        Thread(AdvertisementListThread(this, recodePerPage, volleyResponse)).start()
    }

    fun advertisementDetail(promotionId: String, volleyResponse: VolleyResponseCallback) {
        Thread(AdvertisementDetailThread(this, promotionId, volleyResponse)).start()
    }

    fun myUnitCheckRepair(projectId: String, volleyResponse: VolleyResponseCallback) {
        // Logs projectId with TAG before the thread starts, so the value is logged even if the
        // request later fails.
        mUtils.printLog(TAG, "projectId", projectId)
        Thread(MyUnitCheckRepairThread(this, projectId, volleyResponse)).start()
    }

    fun projectMenu(projectId: String, volleyResponse: VolleyResponseCallback) {
        Thread(ProjectMenuThread(this, projectId, volleyResponse)).start()
    }

    fun verifyResident(
        ownerCode: String,
        unitNumber: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // Takes the same ownerCode and unitNumber values that register also sends.
        Thread(VerifyResidentThread(this, ownerCode, unitNumber, volleyResponse)).start()
    }

    fun myUnitRepair(projectId: String, volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitRepairThread(this, projectId, volleyResponse)).start()
    }

    fun projectReview(
        projectId: String,
        projectName: String,
        description: String,
        rating: String,
        volleyResponse: VolleyResponseCallback
    ) {
        Thread(
            ProjectReviewThread(
                this,
                projectId,
                projectName,
                description,
                rating,
                volleyResponse
            )
        ).start()
    }

    fun myUnitPreApprove(
        fileData: String, fileName: String, fileType: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // The file content arrives as a String in fileData together with its name and type.
        // Nothing here checks its size or type.
        Thread(
            MyUnitPreApproveThread(
                this, fileData, fileName, fileType, volleyResponse
            )
        ).start()
    }

    fun myUnitPreApproveComplete(
        idCard: Boolean,
        houseRegis: Boolean,
        paySlip: Boolean,
        volleyResponse: VolleyResponseCallback
    ) {
        // The three flags pass as given; this method does not require any of them to be true.
        Thread(
            MyUnitPreApproveCompleteThread(
                this, idCard, houseRegis, paySlip, volleyResponse
            )
        ).start()
    }

    fun contactList(volleyResponse: VolleyResponseCallback) {
        Thread(ContactListThread(this, volleyResponse)).start()
    }

    fun myUnitContactUsList(volleyResponse: VolleyResponseCallback) {
        Thread(MyUnitContactUsListThread(this, volleyResponse)).start()
    }

    fun myUnitSendContact(
        contractId: String,
        contactName: String,
        description: String,
        volleyResponse: VolleyResponseCallback
    ) {
        // Passes the contract id, contact name and description in parameter order, like the other
        // thread-starting methods that keep their argument order.
        Thread(
            MyUnitSendContactThread(
                this, contractId, contactName, description, volleyResponse
            )
        ).start()
    }
}
