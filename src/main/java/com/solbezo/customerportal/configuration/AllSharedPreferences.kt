/*
 * Wraps one private SharedPreferences file in typed properties, so the app reads and writes
 * language choice, login state, customer profile fields, favorites and resident-owner ids by name
 * rather than by raw key. Each key-backed property reads with a fixed default ("" for strings,
 * false for flags, "en" for the current language) and writes through its own editor with apply().
 * getSharedPreferences hands back the same instance for the same name within a process, so every
 * AllSharedPreferences object shares these values, and a value set through one is read back at
 * once through another. clearPreferences ends a session by removing a chosen subset of keys. The
 * @JvmName functions at the end add method-style accessors over the same properties.
 */
package com.solbezo.customerportal.configuration

import android.content.Context
import android.content.SharedPreferences

class AllSharedPreferences(mContext: Context) {
    /**
     * Name of the backing file; changing it starts from an empty store and leaves data saved under
     * the old name unread.
     */
    val PREF_NAME = "com.solbezo.customerportal_pref"
    /**
     * The key strings below, not the constant names, are what gets persisted, so editing a string
     * value makes earlier saved data unreachable, while renaming a constant is harmless.
     */
    val SWITCH_LANGUAGE = "switch_language"
    val CURRENT_LANGUAGE = "current_language"
    val FIRST_LANGUAGE_SETTING = "fist_language_setting"
    val LOGIN = "login"
    val DEVICE_ID = "device_id"
    val CUSTOMER_LOGIN_DATA = "customer_data"
    val CUSTOMER_ID = "customer_id"
    val CUSTOMER_REF_ID = "customer_ref_id"
    val CUSTOMER_REF_CODE = "customer_ref_code"
    val CUSTOMER_FULLNAME = "customer_fullname"
    val CUSTOMER_FIRSTNAME = "customer_firstname"
    val CUSTOMER_LASTNAME = "customer_lastname"
    val CUSTOMER_FULLNAME_EN = "customer_fullname_en"
    val CUSTOMER_FIRSTNAME_EN = "customer_firstname_en"
    val CUSTOMER_LASTNAME_EN = "customer_lastname_en"
    val CUSTOMER_EMAIL = "customer_email"
    val CUSTOMER_GENDER = "customer_gender"
    val CUSTOMER_MOBILE = "customer_mobile"
    val CUSTOMER_BIRTHDAY = "customer_birthday"
    val CUSTOMER_CITIZENID = "customer_citizenid"
    val FIREBASE_TOKEN = "firebase_token"
    val FIRST_BOTTOM_MENU = "first_menu"
    val FAVORITE_PROJECT = "favorite_project"
    val FAVORITE_UNIT = "favorite_unit"
    val MAP_NEARBY = "map_nearby"
    val CONTRACT_ID = "contract_id"

    /**
     * Both login keys are among those clearPreferences removes, so they last only until the
     * session is cleared.
     */
    val LOGIN_USER = "login_user"
    val LOGIN_PASS = "login_pass"

    /**
     * The three resident-owner keys are also removed with the session.
     */
    val RESIDENT_OWNER_CUSTOMER_ID = "resident_owner_customer_id"
    val RESIDENT_OWNER_UNITNUMBER = "resident_owner_unitnumber"
    val RESIDENT_OWNER_ID = "resident_owner_id"

    /**
     * Mode 0 is Context.MODE_PRIVATE. The declared type is nullable, so every property accessor
     * below asserts it with !! rather than handling null.
     */
    val preferences: SharedPreferences? = mContext.getSharedPreferences(PREF_NAME, 0)

    /**
     * The getter returns "" when the key was never written; putString with null removes the key,
     * so setting null also makes the next read return "".
     */
    var switchLanguage: String?
        get() = preferences!!.getString(SWITCH_LANGUAGE, "")
        set(value) {
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // read right after a set sees the new value before the file is written.
            preferences!!.edit().putString(SWITCH_LANGUAGE, value).apply()
        }

    /**
     * Unlike the other strings, this defaults to "en", so a fresh install or a null write reads as
     * English rather than empty.
     */
    var currentLanguage: String?
        get() = preferences!!.getString(CURRENT_LANGUAGE, "en")
        set(value) {
            preferences!!.edit().putString(CURRENT_LANGUAGE, value).apply()
        }

    /**
     * False until something sets it; clearPreferences leaves this key alone, so it survives
     * logout.
     */
    var isFirstSettingLanguagePage: Boolean
        get() = preferences!!.getBoolean(FIRST_LANGUAGE_SETTING, false)
        set(value) {
            preferences!!.edit().putBoolean(FIRST_LANGUAGE_SETTING, value).apply()
        }


    /**
     * Session flag that reads false again once clearPreferences removes its key; the isLogin(),
     * setLogin() and login members below all go through this property.
     */
    var isLogin: Boolean
        get() = preferences!!.getBoolean(LOGIN, false)
        set(value) {
            preferences!!.edit().putBoolean(LOGIN, value).apply()
        }

    var deviceId: String?
        get() = preferences!!.getString(DEVICE_ID, "")
        set(value) {
            preferences!!.edit().putString(DEVICE_ID, value).apply()
        }

    /**
     * Holds whatever string the caller stores, unparsed here; it is removed along with the other
     * customer fields.
     */
    var customerLoginData: String?
        get() = preferences!!.getString(CUSTOMER_LOGIN_DATA, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_LOGIN_DATA, value).apply()
        }

    var customerId: String?
        get() = preferences!!.getString(CUSTOMER_ID, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_ID, value).apply()
        }

    var customerRefId: String?
        get() = preferences!!.getString(CUSTOMER_REF_ID, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_REF_ID, value).apply()
        }

    var customerRefCode: String?
        get() = preferences!!.getString(CUSTOMER_REF_CODE, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_REF_CODE, value).apply()
        }

    /**
     * Full name is stored under its own key beside first and last name, and nothing here derives
     * one from the others, so updating one leaves the rest unchanged.
     */
    var customerFullname: String?
        get() = preferences!!.getString(CUSTOMER_FULLNAME, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_FULLNAME, value).apply()
        }

    var customerFirstname: String?
        get() = preferences!!.getString(CUSTOMER_FIRSTNAME, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_FIRSTNAME, value).apply()
        }

    var customerLastname: String?
        get() = preferences!!.getString(CUSTOMER_LASTNAME, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_LASTNAME, value).apply()
        }

    /**
     * The EN variants are separate keys, independent of the default-language names above.
     */
    var customerFullnameEN: String?
        get() = preferences!!.getString(CUSTOMER_FULLNAME_EN, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_FULLNAME_EN, value).apply()
        }

    var customerFirstnameEN: String?
        get() = preferences!!.getString(CUSTOMER_FIRSTNAME_EN, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_FIRSTNAME_EN, value).apply()
        }

    var customerLastnameEN: String?
        get() = preferences!!.getString(CUSTOMER_LASTNAME_EN, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_LASTNAME_EN, value).apply()
        }

    var customerEmail: String?
        get() = preferences!!.getString(CUSTOMER_EMAIL, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_EMAIL, value).apply()
        }

    var customerGender: String?
        get() = preferences!!.getString(CUSTOMER_GENDER, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_GENDER, value).apply()
        }

    var customerMobile: String?
        get() = preferences!!.getString(CUSTOMER_MOBILE, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_MOBILE, value).apply()
        }

    var customerBirthday: String?
        get() = preferences!!.getString(CUSTOMER_BIRTHDAY, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_BIRTHDAY, value).apply()
        }

    var customerCitizenId: String?
        get() = preferences!!.getString(CUSTOMER_CITIZENID, "")
        set(value) {
            preferences!!.edit().putString(CUSTOMER_CITIZENID, value).apply()
        }

    var firebaseToken: String?
        get() = preferences!!.getString(FIREBASE_TOKEN, "")
        set(value) {
            preferences!!.edit().putString(FIREBASE_TOKEN, value).apply()
        }

    /**
     * After clearPreferences this reads false because its key was removed, not because false was
     * written.
     */
    var firstBottomBarMenu: Boolean
        get() = preferences!!.getBoolean(FIRST_BOTTOM_MENU, false)
        set(value) {
            preferences!!.edit().putBoolean(FIRST_BOTTOM_MENU, value).apply()
        }

    var favoriteProject: String?
        get() = preferences!!.getString(FAVORITE_PROJECT, "")
        set(value) {
            preferences!!.edit().putString(FAVORITE_PROJECT, value).apply()
        }

    var favoriteUnit: String?
        get() = preferences!!.getString(FAVORITE_UNIT, "")
        set(value) {
            preferences!!.edit().putString(FAVORITE_UNIT, value).apply()
        }

    /**
     * Defaults to false, so an explicit false and a removed key read the same.
     */
    var isShowMapNearby: Boolean
        get() = preferences!!.getBoolean(MAP_NEARBY, false)
        set(value) {
            preferences!!.edit().putBoolean(MAP_NEARBY, value).apply()
        }

    /**
     * contractId and getContractId() return the same stored value.
     */
    var contractId: String?
        get() = preferences!!.getString(CONTRACT_ID, "")
        set(value) {
            preferences!!.edit().putString(CONTRACT_ID, value).apply()
        }


    var loginUser: String?
        get() = preferences!!.getString(LOGIN_USER, "")
        set(value) {
            preferences!!.edit().putString(LOGIN_USER, value).apply()
        }

    var loginPass: String?
        get() = preferences!!.getString(LOGIN_PASS, "")
        set(value) {
            preferences!!.edit().putString(LOGIN_PASS, value).apply()
        }

    /**
     * These resident-owner values are independent keys; nothing here ties them to the current
     * customerId.
     */
    var residentOwnerCustomerId: String?
        get() = preferences!!.getString(RESIDENT_OWNER_CUSTOMER_ID, "")
        set(value) {
            preferences!!.edit().putString(RESIDENT_OWNER_CUSTOMER_ID, value).apply()
        }

    var residentOwnerUnitNumber: String?
        get() = preferences!!.getString(RESIDENT_OWNER_UNITNUMBER, "")
        set(value) {
            preferences!!.edit().putString(RESIDENT_OWNER_UNITNUMBER, value).apply()
        }

    var residentOwnerId: String?
        get() = preferences!!.getString(RESIDENT_OWNER_ID, "")
        set(value) {
            preferences!!.edit().putString(RESIDENT_OWNER_ID, value).apply()
        }

    // Removes session and customer data; language settings, e-mail, favorites and the device id and push token are kept
    fun clearPreferences() {
        // Each removal uses its own editor and apply(), so the keys are dropped one after another
        // rather than as one batch.
        preferences!!.edit().remove(LOGIN).apply()
        // No !! from here on: preferences is a val, and after the assertion above the compiler
        // smart-casts it to non-null.
        preferences.edit().remove(CUSTOMER_LOGIN_DATA).apply()
        preferences.edit().remove(CUSTOMER_ID).apply()
        preferences.edit().remove(CUSTOMER_REF_ID).apply()
        preferences.edit().remove(CUSTOMER_REF_CODE).apply()
        preferences.edit().remove(CUSTOMER_FULLNAME).apply()
        preferences.edit().remove(CUSTOMER_FIRSTNAME).apply()
        preferences.edit().remove(CUSTOMER_LASTNAME).apply()
        preferences.edit().remove(CUSTOMER_FULLNAME_EN).apply()
        preferences.edit().remove(CUSTOMER_FIRSTNAME_EN).apply()
        preferences.edit().remove(CUSTOMER_LASTNAME_EN).apply()
        preferences.edit().remove(CUSTOMER_GENDER).apply()
        preferences.edit().remove(CUSTOMER_MOBILE).apply()
        preferences.edit().remove(CUSTOMER_BIRTHDAY).apply()
        preferences.edit().remove(CUSTOMER_CITIZENID).apply()
        // Removing these two flags makes firstBottomBarMenu and isShowMapNearby read false in the
        // next session.
        preferences.edit().remove(FIRST_BOTTOM_MENU).apply()
        preferences.edit().remove(MAP_NEARBY).apply()

        preferences.edit().remove(CONTRACT_ID).apply()

        // After these removals loginUser and loginPass read as "".
        preferences.edit().remove(LOGIN_USER).apply()
        preferences.edit().remove(LOGIN_PASS).apply()
        preferences.edit().remove(RESIDENT_OWNER_CUSTOMER_ID).apply()
        preferences.edit().remove(RESIDENT_OWNER_UNITNUMBER).apply()
        preferences.edit().remove(RESIDENT_OWNER_ID).apply()
    }

    // Java-style forms the callers use (preferences.getCustomerId(), setLogin(true), isLogin(), login = ...)
    @JvmName("getContractIdOf") fun getContractId(): String? = contractId
    @JvmName("getCurrentLanguageOf") fun getCurrentLanguage(): String? = currentLanguage
    @JvmName("getCustomerEmailOf") fun getCustomerEmail(): String? = customerEmail
    @JvmName("getCustomerFirstnameOf") fun getCustomerFirstname(): String? = customerFirstname
    @JvmName("getCustomerFirstnameENOf") fun getCustomerFirstnameEN(): String? = customerFirstnameEN
    @JvmName("getCustomerIdOf") fun getCustomerId(): String? = customerId
    @JvmName("getCustomerLastnameOf") fun getCustomerLastname(): String? = customerLastname
    @JvmName("getCustomerLastnameENOf") fun getCustomerLastnameEN(): String? = customerLastnameEN
    @JvmName("getCustomerMobileOf") fun getCustomerMobile(): String? = customerMobile
    @JvmName("getCustomerRefIdOf") fun getCustomerRefId(): String? = customerRefId
    @JvmName("getDeviceIdOf") fun getDeviceId(): String? = deviceId
    @JvmName("getFavoriteUnitOf") fun getFavoriteUnit(): String? = favoriteUnit
    /**
     * These setters would likewise clash with the property setters' JVM names; each only assigns
     * the property, so it persists through apply() in the same way.
     */
    @JvmName("setCurrentLanguageOf") fun setCurrentLanguage(value: String?) { currentLanguage = value }
    @JvmName("setCustomerEmailOf") fun setCustomerEmail(value: String?) { customerEmail = value }
    @JvmName("setCustomerFirstnameOf") fun setCustomerFirstname(value: String?) { customerFirstname = value }
    @JvmName("setCustomerFirstnameENOf") fun setCustomerFirstnameEN(value: String?) { customerFirstnameEN = value }
    @JvmName("setCustomerFullnameOf") fun setCustomerFullname(value: String?) { customerFullname = value }
    @JvmName("setCustomerFullnameENOf") fun setCustomerFullnameEN(value: String?) { customerFullnameEN = value }
    @JvmName("setCustomerIdOf") fun setCustomerId(value: String?) { customerId = value }
    @JvmName("setCustomerLastnameOf") fun setCustomerLastname(value: String?) { customerLastname = value }
    @JvmName("setCustomerLastnameENOf") fun setCustomerLastnameEN(value: String?) { customerLastnameEN = value }
    @JvmName("setCustomerLoginDataOf") fun setCustomerLoginData(value: String?) { customerLoginData = value }
    @JvmName("setCustomerMobileOf") fun setCustomerMobile(value: String?) { customerMobile = value }
    @JvmName("setCustomerRefCodeOf") fun setCustomerRefCode(value: String?) { customerRefCode = value }
    @JvmName("setCustomerRefIdOf") fun setCustomerRefId(value: String?) { customerRefId = value }
    @JvmName("setFavoriteUnitOf") fun setFavoriteUnit(value: String?) { favoriteUnit = value }
    /**
     * Writes the same key as isFirstSettingLanguagePage.
     */
    @JvmName("setFirstSettingLanguagePageOf") fun setFirstSettingLanguagePage(value: Boolean) { isFirstSettingLanguagePage = value }
    /**
     * For a property whose name starts with is, Kotlin names the JVM getter isLogin() and the
     * setter setLogin(), so both functions here are renamed to avoid clashing with them.
     */
    @JvmName("isLoginOf") fun isLogin(): Boolean = isLogin
    @JvmName("setLoginOf") fun setLogin(value: Boolean) { isLogin = value }
    @JvmName("isShowMapNearbyOf") fun isShowMapNearby(): Boolean = isShowMapNearby
    @JvmName("setShowMapNearbyOf") fun setShowMapNearby(value: Boolean) { isShowMapNearby = value }
    /**
     * A second property over the same LOGIN key; reading or assigning login behaves exactly like
     * isLogin.
     */
    var login: Boolean
        get() = isLogin
        /**
         * Its setter would default to the JVM name setLogin(boolean), already taken by isLogin's
         * setter, so it is renamed; its getter, getLogin(), does not clash.
         */
        @JvmName("setLoginProperty") set(value) { isLogin = value }
}
