/*
 * Supplies fixed analytics strings through instance getters that keep no state, so every instance
 * returns the same values. Each key getter returns a screen name and each prop getter returns a
 * category, all in upper camel case with no spaces. Ten texts are returned by both a key getter
 * and a prop getter, so a logged value alone does not show which kind it was.
 */
package com.solbezo.customerportal.util;

/**
 * Analytics names: key* are screen names, prop* are screen categories.
 */
public class AnalyticKey {

    /**
     * Only the returned text is the analytics name, so a getter's Java name can change without
     * changing what is recorded.
     */
    public String getKeyAboutDetail() { return "AboutDetail"; }
    public String getKeyAboutMenu() { return "AboutMenu"; }
    public String getKeyAppVersion() { return "AppVersion"; }
    /**
     * Booking is returned by both a key getter and a prop getter. So are Calendar, Favorite,
     * ForgotPassword, Gallery, Home, Inbox, Login, Repassword and Setting.
     */
    public String getKeyBooking() { return "Booking"; }
    public String getKeyCalendar() { return "Calendar"; }
    /**
     * Eleven key getters start with Contract, while getPropContract returns the bare Contract.
     */
    public String getKeyContractBarcode() { return "ContractBarcode"; }
    public String getKeyContractDetail() { return "ContractDetail"; }
    public String getKeyContractInvoice() { return "ContractInvoice"; }
    public String getKeyContractMenu() { return "ContractMenu"; }
    public String getKeyContractPrice() { return "ContractPrice"; }
    public String getKeyContractReceipt() { return "ContractReceipt"; }
    public String getKeyContractRecurring() { return "ContractRecurring"; }
    public String getKeyContractRepaire() { return "ContractRepaire"; }
    public String getKeyContractTotal() { return "ContractTotal"; }
    public String getKeyContractUpload() { return "ContractUpload"; }
    public String getKeyContractUs() { return "ContractUs"; }
    public String getKeyFavorite() { return "Favorite"; }
    public String getKeyForgotPassword() { return "ForgotPassword"; }
    public String getKeyGallery() { return "Gallery"; }
    public String getKeyHome() { return "Home"; }
    public String getKeyHotdealDetail() { return "HotdealDetail"; }
    public String getKeyHotdealList() { return "HotdealList"; }
    public String getKeyInbox() { return "Inbox"; }
    public String getKeyLanguage() { return "Language"; }
    public String getKeyLogin() { return "Login"; }
    public String getKeyModelDetail() { return "ModelDetail"; }
    public String getKeyModelList() { return "ModelList"; }
    public String getKeyNewsDetail() { return "NewsDetail"; }
    public String getKeyNewsList() { return "NewsList"; }
    public String getKeyPrivacy() { return "Privacy"; }
    public String getKeyProfile() { return "Profile"; }
    public String getKeyProjectDetail() { return "ProjectDetail"; }
    public String getKeyProjectFactsheet() { return "ProjectFactsheet"; }
    public String getKeyProjectList() { return "ProjectList"; }
    public String getKeyProjectMap() { return "ProjectMap"; }
    public String getKeyProjectMenu() { return "ProjectMenu"; }
    public String getKeyProjectProgress() { return "ProjectProgress"; }
    public String getKeyRepassword() { return "Repassword"; }
    public String getKeySetting() { return "Setting"; }
    public String getKeyTenant() { return "Tenant"; }
    public String getKeyTerms() { return "Terms"; }
    public String getKeyUnitList() { return "UnitList"; }
    public String getKeyVerify() { return "Verify"; }
    /**
     * The prop getters start here: 18 of them, against 43 key getters above.
     */
    public String getPropAbout() { return "About"; }
    public String getPropBooking() { return "Booking"; }
    public String getPropCalendar() { return "Calendar"; }
    public String getPropContract() { return "Contract"; }
    public String getPropFavorite() { return "Favorite"; }
    public String getPropForgotPassword() { return "ForgotPassword"; }
    public String getPropGallery() { return "Gallery"; }
    public String getPropHome() { return "Home"; }
    public String getPropHotdeal() { return "Hotdeal"; }
    public String getPropInbox() { return "Inbox"; }
    public String getPropLogin() { return "Login"; }
    public String getPropModel() { return "Model"; }
    public String getPropNews() { return "News"; }
    public String getPropProject() { return "Project"; }
    public String getPropRepassword() { return "Repassword"; }
    public String getPropSetting() { return "Setting"; }
    public String getPropUnit() { return "Unit"; }
    public String getPropVersion() { return "Version"; }
}
