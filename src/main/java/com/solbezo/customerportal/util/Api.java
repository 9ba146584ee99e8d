/*
 * Builds each endpoint URL on demand from a base that url resolves on every call, with nothing
 * cached. A changed system property or resource therefore takes effect on the next getter call.
 * Besides URLs it hands out fixed texts: the API user name and password, a bearer-form
 * authorization string, and page sizes as decimal strings. The store page URI is the one value
 * built from the app's package name rather than the base. Getters keep no state, so separate
 * instances agree.
 */
package com.solbezo.customerportal.util;

import com.solbezo.customerportal.R;
import com.solbezo.customerportal.configuration.Contextor;

/**
 * The API's credentials, page sizes and URLs. Every URL but the app's store page is the base URL plus the member's
 * name; the base URL is the system property api_base_url where set, else the string resource api_base_url.
 */
public class Api {

    /**
     * Joins base and endpoint name with exactly one slash. For the name login, a base ending in
     * api gives api/login, and a base ending in api/ is used as it stands, which gives the same
     * api/login.
     */
    private String url(String name) {
        // The system property takes priority over the resource and is looked up afresh on each
        // call, not once per instance.
        String base = System.getProperty("api_base_url");
        if (base == null) {
            // Reached only when the property is unset; it reads the resource through the context
            // that Contextor returns.
            base = Contextor.Companion.getInstance().getContext().getString(R.string.api_base_url);
        }
        // Names passed here never start with a slash, so only the end of the base needs checking.
        return (base.endsWith("/") ? base : base + "/") + name;
    }

    public String getAboutDeveloper() { return url("aboutDeveloper"); }
    public String getAboutPrivacy() { return url("aboutPrivacy"); }
    public String getAboutTerms() { return url("aboutTerms"); }
    public String getAdvertisementDetail() { return url("advertisementDetail"); }
    public String getAdvertisementList() { return url("advertisementList"); }
    /**
     * These credentials are plain constants, not URLs. The InsertDeviceUser, LoadLanguageFile and
     * Login request bodies each send them as api_username and api_password.
     */
    public String getApiPass() { return "p0rtal-2020"; }
    public String getApiUser() { return "portal_app"; }
    public String getCalendar() { return url("calendar"); }
    public String getForgotPassword() { return url("forgotPassword"); }
    public String getHomeList() { return url("homeList"); }
    public String getHotdealDetail() { return url("hotdealDetail"); }
    public String getHotdealList() { return url("hotdealList"); }
    public String getInboxList() { return url("inboxList"); }
    public String getInboxUnread() { return url("inboxUnread"); }
    public String getInboxUpdate() { return url("inboxUpdate"); }
    public String getInsertDeviceUser() { return url("insertDeviceUser"); }
    public String getKwanJaiApi() { return url("kwanJaiApi"); }
    /**
     * Not a URL: returns a fixed text in the Bearer form of an Authorization header value,
     * independent of the base.
     */
    public String getKwanJaiAuthorization() { return "Bearer kwanjai-portal"; }
    public String getLanguageFile() { return url("languageFile"); }
    public String getListcontact() { return url("listcontact"); }
    public String getLogin() { return url("login"); }
    public String getMyUnitCheckRepair() { return url("myUnitCheckRepair"); }
    public String getMyUnitContactCustomer() { return url("myUnitContactCustomer"); }
    public String getMyUnitContactUsList() { return url("myUnitContactUsList"); }
    public String getMyUnitContractDetail() { return url("myUnitContractDetail"); }
    public String getMyUnitInvoice() { return url("myUnitInvoice"); }
    public String getMyUnitLastBill() { return url("myUnitLastBill"); }
    public String getMyUnitList() { return url("myUnitList"); }
    public String getMyUnitPaidHistory() { return url("myUnitPaidHistory"); }
    public String getMyUnitPreApprove() { return url("myUnitPreApprove"); }
    public String getMyUnitPreApproveComplete() { return url("myUnitPreApproveComplete"); }
    public String getMyUnitPriceDetail() { return url("myUnitPriceDetail"); }
    public String getMyUnitRecurring() { return url("myUnitRecurring"); }
    public String getMyUnitRepairCloseJob() { return url("myUnitRepairCloseJob"); }
    public String getMyUnitRepairCreate() { return url("myUnitRepairCreate"); }
    public String getMyUnitRepairList() { return url("myUnitRepairList"); }
    public String getMyUnitRepairUnitList() { return url("myUnitRepairUnitList"); }
    public String getMyUnitSendContact() { return url("myUnitSendContact"); }
    public String getMyUnitSummary() { return url("myUnitSummary"); }
    public String getMyUnitUploadReceipt() { return url("myUnitUploadReceipt"); }
    public String getNearbySearch() { return url("nearbySearch"); }
    public String getNewsDetail() { return url("newsDetail"); }
    public String getNewsList() { return url("newsList"); }
    public String getProjectConcept() { return url("projectConcept"); }
    public String getProjectFactsheet() { return url("projectFactsheet"); }
    public String getProjectFilerBts() { return url("projectFilerBts"); }
    public String getProjectFilerMrt() { return url("projectFilerMrt"); }
    public String getProjectFilterLocation() { return url("projectFilterLocation"); }
    public String getProjectFilterType() { return url("projectFilterType"); }
    public String getProjectGallery() { return url("projectGallery"); }
    public String getProjectList() { return url("projectList"); }
    public String getProjectMap() { return url("projectMap"); }
    public String getProjectMenu() { return url("projectMenu"); }
    public String getProjectModelDetail() { return url("projectModelDetail"); }
    public String getProjectModelList() { return url("projectModelList"); }
    public String getProjectProgress() { return url("projectProgress"); }
    public String getProjectReview() { return url("projectReview"); }
    public String getProjectUnitBooking() { return url("projectUnitBooking"); }
    public String getProjectUnitDetail() { return url("projectUnitDetail"); }
    public String getProjectUnitFilterFloor() { return url("projectUnitFilterFloor"); }
    public String getProjectUnitFilterTower() { return url("projectUnitFilterTower"); }
    public String getProjectUnitList() { return url("projectUnitList"); }
    /**
     * Page sizes are returned as decimal strings, 5 here and 10 from getRecordPerpage, so they can
     * go into a JSON body without conversion.
     */
    public String getRecodePerpagePromotionHome() { return "5"; }
    public String getRecordPerpage() { return "10"; }
    public String getRegister() { return url("register"); }
    public String getSettingEditProfile() { return url("settingEditProfile"); }
    public String getSettingResetPassword() { return url("settingResetPassword"); }
    /**
     * Built from the installed package name instead of url, so it ignores api_base_url. The result
     * ends with id= followed by the package name.
     */
    public String getShareApplicationUrl() { return "market://details?id=" + Contextor.Companion.getInstance().getContext().getPackageName(); }
    public String getVerify() { return url("verify"); }
    public String getVerifyEmail() { return url("verifyEmail"); }
    public String getVerifyResident() { return url("verifyResident"); }
}
