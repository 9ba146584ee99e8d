/*
 * Supplies a fixed set of string keys, each as a read-only property whose getter returns a literal
 * spelled exactly like the property's own name. The class keeps no state, so every instance gives
 * the same values, and callers just create one and read from it. The keys are grouped only by a
 * leading word in their names, such as about, home, project, myunit or setting. The code does not
 * enforce these groups, and the declarations are not in group order. A block of functions at the
 * end returns a subset of the same values through get-prefixed calls. Those functions are renamed
 * on the JVM so that they do not collide with the getters Kotlin already generates for the
 * properties.
 */
package com.solbezo.customerportal.util

/**
 * There is no constructor parameter and no backing field, because every member is a custom getter
 * over a string literal. Two instances are therefore interchangeable, and building one only
 * allocates an empty object. The keys are instance members rather than const or companion values,
 * so both Kotlin and Java code need an instance to reach them, for example
 * LanguageKey().button_ok, and cannot use a static reference.
 */
class LanguageKey {
    /**
     * Each getter returns its own name as text, so aboutus_label_name yields "aboutus_label_name".
     * The quoted literal is what callers actually receive. Editing only the literal, or renaming
     * only the property, lets the name and the value drift apart without any compile error, so
     * change both together.
     */
    val aboutus_label_name: String get() = "aboutus_label_name"
    val aboutus_label_headoffice: String get() = "aboutus_label_headoffice"
    val aboutus_label_callcenter: String get() = "aboutus_label_callcenter"
    val aboutus_label_fax: String get() = "aboutus_label_fax"
    val aboutus_label_email: String get() = "aboutus_label_email"
    val aboutus_label_website: String get() = "aboutus_label_website"
    /**
     * The about_ keys are separate from the aboutus_ keys above. For example, about_label_email
     * returns "about_label_email" and aboutus_label_email returns "aboutus_label_email", which are
     * two distinct strings. Merging them would change what one of the two callers receives.
     */
    val about_title: String get() = "about_title"
    val about_label_thisapp: String get() = "about_label_thisapp"
    val about_label_developer: String get() = "about_label_developer"
    val about_label_versionandroid: String get() = "about_label_versionandroid"
    val about_label_term: String get() = "about_label_term"
    val about_label_privacy: String get() = "about_label_privacy"
    val about_label_tel: String get() = "about_label_tel"
    /**
     * The spelling of the property name is carried into the value unchanged. Anything that matches
     * against this string must use exactly this spelling, so altering one side alone breaks the
     * match.
     */
    val about_label_websiste: String get() = "about_label_websiste"
    val about_label_email: String get() = "about_label_email"
    /**
     * The favourite_ keys distinguish a project entry from a unit entry by their last word only.
     */
    val favourite_label_project: String get() = "favourite_label_project"
    val favourite_label_unit: String get() = "favourite_label_unit"
    /**
     * The button_ keys are scattered through the class rather than kept together; button_send is
     * here, while button_ok and button_cancel come later. Searching for the prefix finds all of
     * them.
     */
    val button_send: String get() = "button_send"
    val forgot_title: String get() = "forgot_title"
    val forgot_note_password: String get() = "forgot_note_password"
    val forgot_note_complete: String get() = "forgot_note_complete"
    val button_resendemail: String get() = "button_resendemail"
    /**
     * Like duplicate, cannotfind and urlredirect, this key has no area prefix. Its value alone
     * does not show which part of the program reads it.
     */
    val email_not_found: String get() = "email_not_found"
    val button_booking: String get() = "button_booking"
    val button_allunit: String get() = "button_allunit"
    /**
     * From here on, the home_, project_ and hotdeal_ keys are interleaved. Declaration order has
     * no effect on any value, so new keys can go anywhere in the class.
     */
    val home_alert_verify: String get() = "home_alert_verify"
    val button_detail: String get() = "button_detail"
    val home_title_hotdeal: String get() = "home_title_hotdeal"
    val home_title_recommendproject: String get() = "home_title_recommendproject"
    /**
     * These are two separate keys that differ only in their final word. Choosing between them is
     * left to the caller.
     */
    val home_bg_hotdealmobile: String get() = "home_bg_hotdealmobile"
    val home_bg_hotdealtablet: String get() = "home_bg_hotdealtablet"
    val project_alert_bookingcomplete: String get() = "project_alert_bookingcomplete"
    val project_alert_bookingfail: String get() = "project_alert_bookingfail"
    val home_title_info: String get() = "home_title_info"
    val home_title_fix: String get() = "home_title_fix"
    val home_title_favourite: String get() = "home_title_favourite"
    val hotdeal_label_interestunit: String get() = "hotdeal_label_interestunit"
    /**
     * This key is a bare word, so "duplicate" is the whole returned string.
     */
    val duplicate: String get() = "duplicate"
    val login_title: String get() = "login_title"
    val login_input_email: String get() = "login_input_email"
    val login_input_password: String get() = "login_input_password"
    /**
     * The value repeats the property name letter for letter, including its ending, so whatever
     * matches this key must use the same spelling.
     */
    val login_alert_complate: String get() = "login_alert_complate"
    val login_alert_faile: String get() = "login_alert_faile"
    val button_skip: String get() = "button_skip"
    /**
     * This key can also be read through getButton_ok() in the function block at the end of the
     * class. Both paths return "button_ok".
     */
    val button_ok: String get() = "button_ok"
    val home_title_greeting: String get() = "home_title_greeting"
    val home_title_myunit: String get() = "home_title_myunit"
    val button_pay: String get() = "button_pay"
    val button_receipt: String get() = "button_receipt"
    val home_title_calendar: String get() = "home_title_calendar"
    val home_alert_login: String get() = "home_alert_login"
    val home_alert_waitingverify: String get() = "home_alert_waitingverify"
    val home_alert_update: String get() = "home_alert_update"
    val button_register: String get() = "button_register"
    val button_login: String get() = "button_login"
    val button_cancel: String get() = "button_cancel"
    /**
     * These two banner keys form their own small group, apart from the home_ keys around them.
     */
    val banner_image: String get() = "banner_image"
    val banner_link: String get() = "banner_link"
    val home_title_project: String get() = "home_title_project"
    val home_title_setting: String get() = "home_title_setting"
    val home_title_phonebook: String get() = "home_title_phonebook"
    val home_title_news: String get() = "home_title_news"
    val home_title_inbox: String get() = "home_title_inbox"
    val home_title_other: String get() = "home_title_other"
    /**
     * home_menu_other and home_title_other (above) are distinct keys, so changing one never
     * affects the other.
     */
    val home_menu_other: String get() = "home_menu_other"
    val home_tab_project: String get() = "home_tab_project"
    /**
     * The hotdeal_label_ keys cover the same room and parking words as the project_label_ keys
     * further down. They remain separate strings, for example "hotdeal_label_bedroom" versus
     * "project_label_bedroom".
     */
    val hotdeal_label_building: String get() = "hotdeal_label_building"
    val hotdeal_label_parking: String get() = "hotdeal_label_parking"
    val hotdeal_label_livingroom: String get() = "hotdeal_label_livingroom"
    val hotdeal_label_bedroom: String get() = "hotdeal_label_bedroom"
    val hotdeal_label_bathroom: String get() = "hotdeal_label_bathroom"
    val hotdeal_label_cars: String get() = "hotdeal_label_cars"
    val hotdeal_label_total: String get() = "hotdeal_label_total"
    /**
     * Both error_alert_ keys also have function forms at the end of the class.
     */
    val error_alert_title: String get() = "error_alert_title"
    val error_alert_notloadapi: String get() = "error_alert_notloadapi"
    val button_logout: String get() = "button_logout"
    val urlredirect: String get() = "urlredirect"
    val inbox_title: String get() = "inbox_title"
    /**
     * The deald_ prefix occurs only here; the value keeps that prefix exactly as written.
     */
    val deald_title_map: String get() = "deald_title_map"
    val cannotfind: String get() = "cannotfind"
    val calendar_title: String get() = "calendar_title"
    val project_alert_reviewfail: String get() = "project_alert_reviewfail"
    val myunit_alert_nobarcode: String get() = "myunit_alert_nobarcode"
    val myunit_alert_success: String get() = "myunit_alert_success"
    val myunit_alert_fail: String get() = "myunit_alert_fail"
    /**
     * The setting_ keys are split between this block and another one near the end of the class
     * that holds most of the setting_alert_ keys.
     */
    val setting_title: String get() = "setting_title"
    val setting_title_resident: String get() = "setting_title_resident"
    val setting_title_unitno: String get() = "setting_title_unitno"
    val setting_title_language: String get() = "setting_title_language"
    val setting_title_verify: String get() = "setting_title_verify"
    /**
     * There are three language labels, one key each, and adding a language here means adding a new
     * property.
     */
    val setting_label_eng: String get() = "setting_label_eng"
    val setting_label_thai: String get() = "setting_label_thai"
    val setting_label_zh: String get() = "setting_label_zh"
    val setting_title_information: String get() = "setting_title_information"
    val setting_label_houseno: String get() = "setting_label_houseno"
    val setting_label_ownerroom: String get() = "setting_label_ownerroom"
    val setting_label_customerid: String get() = "setting_label_customerid"
    val setting_label_citizenid: String get() = "setting_label_citizenid"
    val setting_note_verify: String get() = "setting_note_verify"
    val setting_alert_mobile: String get() = "setting_alert_mobile"
    val button_submit: String get() = "button_submit"
    /**
     * The three password-related setting_input_ keys each have a matching function form at the
     * end. They stay distinct from register_input_password and register_input_repassword.
     */
    val setting_input_repassword: String get() = "setting_input_repassword"
    val setting_input_password: String get() = "setting_input_password"
    val setting_title_repassword: String get() = "setting_title_repassword"
    val setting_input_oldpassword: String get() = "setting_input_oldpassword"
    /**
     * The project_ filter and sort keys start here.
     */
    val project_input_search: String get() = "project_input_search"
    val project_label_option: String get() = "project_label_option"
    val project_label_zone: String get() = "project_label_zone"
    val project_label_type: String get() = "project_label_type"
    val project_label_price: String get() = "project_label_price"
    val project_label_unit: String get() = "project_label_unit"
    val project_label_bedroom: String get() = "project_label_bedroom"
    val project_label_livingroom: String get() = "project_label_livingroom"
    val project_label_bathroom: String get() = "project_label_bathroom"
    val project_label_parking: String get() = "project_label_parking"
    val project_label_cars: String get() = "project_label_cars"
    val project_label_building: String get() = "project_label_building"
    /**
     * Of the five project_list_ keys declared here, all, floor and price have function forms,
     * while asc and desc can be read only as properties. The remaining list keys,
     * project_list_tower and project_list_typeall, are declared at the end of the property list.
     */
    val project_list_all: String get() = "project_list_all"
    val project_list_asc: String get() = "project_list_asc"
    val project_list_desc: String get() = "project_list_desc"
    val project_list_floor: String get() = "project_list_floor"
    val project_list_price: String get() = "project_list_price"
    /**
     * The myunit_ keys start here and run for most of the rest of the class, mixed with project_,
     * register_ and setting_ keys.
     */
    val myunit_label_qrcode: String get() = "myunit_label_qrcode"
    val project_label_detail: String get() = "project_label_detail"
    val myunit_input_topic: String get() = "myunit_input_topic"
    val myunit_input_comment: String get() = "myunit_input_comment"
    val project_note_booksuccess: String get() = "project_note_booksuccess"
    val myunit_label_bookingno: String get() = "myunit_label_bookingno"
    val myunit_label_bookingdate: String get() = "myunit_label_bookingdate"
    val myunit_label_detail: String get() = "myunit_label_detail"
    val myunit_label_summarydetail: String get() = "myunit_label_summarydetail"
    val myunit_label_plan: String get() = "myunit_label_plan"
    val myunit_label_plandetail: String get() = "myunit_label_plandetail"
    val myunit_label_contractid: String get() = "myunit_label_contractid"
    val myunit_label_houseno: String get() = "myunit_label_houseno"
    val myunit_label_contractno: String get() = "myunit_label_contractno"
    /**
     * unpaidcontract and unpaidbill are different keys. Only unpaidbill has a function form.
     */
    val myunit_label_unpaidcontract: String get() = "myunit_label_unpaidcontract"
    val myunit_label_amount: String get() = "myunit_label_amount"
    val myunit_label_baht: String get() = "myunit_label_baht"
    val myunit_label_unpaidbill: String get() = "myunit_label_unpaidbill"
    val myunit_label_recurring: String get() = "myunit_label_recurring"
    /**
     * The "repaire" spelling is part of the returned value and recurs in several other keys, such
     * as myunit_label_repaire, myunit_alert_repaire and myunit_label_repairetask. Matching must
     * follow it exactly.
     */
    val myunit_label_repairehistory: String get() = "myunit_label_repairehistory"
    val myunit_label_receiptno: String get() = "myunit_label_receiptno"
    val myunit_label_period: String get() = "myunit_label_period"
    val myunit_label_paiddate: String get() = "myunit_label_paiddate"
    val myunit_label_paidhistory: String get() = "myunit_label_paidhistory"
    val myunit_label_contractor: String get() = "myunit_label_contractor"
    val myunit_label_model: String get() = "myunit_label_model"
    val myunit_label_discountpromotion: String get() = "myunit_label_discountpromotion"
    val myunit_label_totalsellingprice: String get() = "myunit_label_totalsellingprice"
    val myunit_label_downtime: String get() = "myunit_label_downtime"
    val myunit_label_remaindown: String get() = "myunit_label_remaindown"
    val myunit_label_downpermonth: String get() = "myunit_label_downpermonth"
    val myunit_label_remaintransfer: String get() = "myunit_label_remaintransfer"
    val myunit_label_remaininterest: String get() = "myunit_label_remaininterest"
    val myunit_label_contractdate: String get() = "myunit_label_contractdate"
    val myunit_label_discounttransferdate: String get() = "myunit_label_discounttransferdate"
    val myunit_label_regishouse: String get() = "myunit_label_regishouse"
    /**
     * The title and label variants are distinct keys. myunit_title_pricedetail returns a different
     * string from myunit_label_pricedetail, and the same holds for the contractdetail pair.
     */
    val myunit_title_pricedetail: String get() = "myunit_title_pricedetail"
    val myunit_label_houseprice: String get() = "myunit_label_houseprice"
    val myunit_label_furnitureprice: String get() = "myunit_label_furnitureprice"
    val myunit_label_landprice: String get() = "myunit_label_landprice"
    val myunit_label_incprice: String get() = "myunit_label_incprice"
    val myunit_label_transferprice: String get() = "myunit_label_transferprice"
    val myunit_label_bookingprice: String get() = "myunit_label_bookingprice"
    val myunit_label_downprice: String get() = "myunit_label_downprice"
    val myunit_label_contractprice: String get() = "myunit_label_contractprice"
    val myunit_label_totalprice: String get() = "myunit_label_totalprice"
    val myunit_label_pricedetail: String get() = "myunit_label_pricedetail"
    val myunit_label_contract: String get() = "myunit_label_contract"
    val myunit_title_contractdetail: String get() = "myunit_title_contractdetail"
    val myunit_label_contractdetail: String get() = "myunit_label_contractdetail"
    /**
     * The payment-method keys mix label_, note_ and alert_ forms; the middle word is part of each
     * value.
     */
    val myunit_title_paymethod: String get() = "myunit_title_paymethod"
    val myunit_label_barcode: String get() = "myunit_label_barcode"
    val myunit_note_reconcile: String get() = "myunit_note_reconcile"
    val myunit_label_paymentservice: String get() = "myunit_label_paymentservice"
    val myunit_label_creditcard: String get() = "myunit_label_creditcard"
    val myunit_note_capture: String get() = "myunit_note_capture"
    val myunit_label_bank: String get() = "myunit_label_bank"
    val myunit_note_bank: String get() = "myunit_note_bank"
    val myunit_label_payslip: String get() = "myunit_label_payslip"
    val myunit_alert_upload: String get() = "myunit_alert_upload"
    val myunit_menu_vms: String get() = "myunit_menu_vms"
    val myunit_menu_cctv: String get() = "myunit_menu_cctv"
    val myunit_alert_appointment: String get() = "myunit_alert_appointment"
    val myunit_label_contractordetail: String get() = "myunit_label_contractordetail"
    val myunit_label_greeting: String get() = "myunit_label_greeting"
    val myunit_label_idcard: String get() = "myunit_label_idcard"
    val myunit_label_projectname: String get() = "myunit_label_projectname"
    /**
     * The register_ keys split into input_, note_, label_ and alert_ variants. Only
     * register_input_password has a function form.
     */
    val register_title: String get() = "register_title"
    val register_input_firstname: String get() = "register_input_firstname"
    val register_input_lastname: String get() = "register_input_lastname"
    val register_input_mobile: String get() = "register_input_mobile"
    val register_input_email: String get() = "register_input_email"
    val register_input_password: String get() = "register_input_password"
    val register_input_repassword: String get() = "register_input_repassword"
    val register_input_birthday: String get() = "register_input_birthday"
    val register_label_tenant: String get() = "register_label_tenant"
    val register_note_complete: String get() = "register_note_complete"
    val register_alert_complete: String get() = "register_alert_complete"
    val register_alert_data: String get() = "register_alert_data"
    val register_alert_email: String get() = "register_alert_email"
    val register_alert_faile: String get() = "register_alert_faile"
    val register_alert_firstname: String get() = "register_alert_firstname"
    val register_alert_lastname: String get() = "register_alert_lastname"
    val register_alert_mobile: String get() = "register_alert_mobile"
    val register_alert_password: String get() = "register_alert_password"
    val myunit_alert_sendrequirement: String get() = "myunit_alert_sendrequirement"
    val button_sendrequirement: String get() = "button_sendrequirement"
    /**
     * myunit_label_repair and myunit_label_repaire are two different keys, and each returns its
     * own spelling.
     */
    val myunit_label_no: String get() = "myunit_label_no"
    val myunit_label_repair: String get() = "myunit_label_repair"
    val myunit_label_repaire: String get() = "myunit_label_repaire"
    val myunit_alert_repaire: String get() = "myunit_alert_repaire"
    val myunit_alert_repairecomplete: String get() = "myunit_alert_repairecomplete"
    val myunit_alert_cannotrepair: String get() = "myunit_alert_cannotrepair"
    /**
     * This key also has a function form at the end of the class.
     */
    val project_label_filter: String get() = "project_label_filter"
    val button_upload: String get() = "button_upload"
    val project_note_reviewsuccess: String get() = "project_note_reviewsuccess"
    val project_label_start: String get() = "project_label_start"
    val project_label_floor: String get() = "project_label_floor"
    val project_title_nearby: String get() = "project_title_nearby"
    val project_label_firstname: String get() = "project_label_firstname"
    val project_label_lastname: String get() = "project_label_lastname"
    val project_label_telephone: String get() = "project_label_telephone"
    val project_label_email: String get() = "project_label_email"
    val project_input_comment: String get() = "project_input_comment"
    val project_label_review: String get() = "project_label_review"
    val project_title_review: String get() = "project_title_review"
    val myunit_alert_closedrepair: String get() = "myunit_alert_closedrepair"
    val myunit_input_recurringremark: String get() = "myunit_input_recurringremark"
    val myunit_input_recurringmobile: String get() = "myunit_input_recurringmobile"
    val button_closejob: String get() = "button_closejob"
    val myunit_alert_successsave: String get() = "myunit_alert_successsave"
    val myunit_alert_mobilenotfound: String get() = "myunit_alert_mobilenotfound"
    val myunit_input_note: String get() = "myunit_input_note"
    /**
     * The preapprove keys differ only in their middle word (label, title, note, alert), and each
     * one is a separate string.
     */
    val myunit_label_preapprove: String get() = "myunit_label_preapprove"
    val myunit_title_preapprove: String get() = "myunit_title_preapprove"
    val button_invoice: String get() = "button_invoice"
    val myunit_note_preapprove: String get() = "myunit_note_preapprove"
    val button_sendinvoice: String get() = "button_sendinvoice"
    val myunit_alert_failpreapprove: String get() = "myunit_alert_failpreapprove"
    val myunit_label_paymentperiod: String get() = "myunit_label_paymentperiod"
    val setting_alert_unitnottransfer: String get() = "setting_alert_unitnottransfer"
    val myunit_label_totalpay: String get() = "myunit_label_totalpay"
    /**
     * The project_label_ keys from here to the customerdetail key hold the project fact and detail
     * wording. Unit words such as rai, sqw and sqm are keys themselves, not unit values.
     */
    val project_label_detailproject: String get() = "project_label_detailproject"
    val project_label_developer: String get() = "project_label_developer"
    val project_label_projectname: String get() = "project_label_projectname"
    val project_label_progress: String get() = "project_label_progress"
    val project_label_buildsuccess: String get() = "project_label_buildsuccess"
    val project_label_duedate: String get() = "project_label_duedate"
    val project_label_totalprogress: String get() = "project_label_totalprogress"
    val project_label_percentage: String get() = "project_label_percentage"
    val project_label_factsheet: String get() = "project_label_factsheet"
    val project_label_projectarea: String get() = "project_label_projectarea"
    val project_label_rai: String get() = "project_label_rai"
    val project_label_sqw: String get() = "project_label_sqw"
    val project_label_sqm: String get() = "project_label_sqm"
    val project_label_totalunit: String get() = "project_label_totalunit"
    val project_label_concept: String get() = "project_label_concept"
    val project_label_facility: String get() = "project_label_facility"
    val project_label_gallery: String get() = "project_label_gallery"
    val project_label_plan: String get() = "project_label_plan"
    val project_label_map: String get() = "project_label_map"
    val project_label_pricetrend: String get() = "project_label_pricetrend"
    val project_label_area: String get() = "project_label_area"
    val project_label_baht: String get() = "project_label_baht"
    val project_label_bts: String get() = "project_label_bts"
    val project_label_mrt: String get() = "project_label_mrt"
    val project_label_address: String get() = "project_label_address"
    val project_label_specialprice: String get() = "project_label_specialprice"
    val project_label_modeltype: String get() = "project_label_modeltype"
    val project_label_rentalyield: String get() = "project_label_rentalyield"
    val project_label_unitdetail: String get() = "project_label_unitdetail"
    val project_label_customerdetail: String get() = "project_label_customerdetail"
    /**
     * The setting_alert_ keys in this run sit apart from setting_alert_mobile and
     * setting_alert_unitnottransfer, which are declared earlier. Of these, failsave and
     * succresssave also have function forms.
     */
    val setting_alert_failverify: String get() = "setting_alert_failverify"
    val setting_alert_residentfail: String get() = "setting_alert_residentfail"
    val setting_alert_failsave: String get() = "setting_alert_failsave"
    val setting_alert_residentcomplete: String get() = "setting_alert_residentcomplete"
    val setting_alert_succresssave: String get() = "setting_alert_succresssave"
    val setting_alert_camera: String get() = "setting_alert_camera"
    val setting_alert_gallery: String get() = "setting_alert_gallery"
    val myunit_label_topic: String get() = "myunit_label_topic"
    val myunit_label_repairetask: String get() = "myunit_label_repairetask"
    /**
     * These last two project_list_ keys are declared apart from the others. Only
     * project_list_tower has a function form.
     */
    val project_list_tower: String get() = "project_list_tower"
    val project_list_typeall: String get() = "project_list_typeall"

    // Java-style forms the callers use (mLanguageKey.getButton_ok())
    @JvmName("getButton_cancelOf") fun getButton_cancel(): String = button_cancel
    @JvmName("getButton_okOf") fun getButton_ok(): String = button_ok
    @JvmName("getCannotfindOf") fun getCannotfind(): String = cannotfind
    @JvmName("getError_alert_notloadapiOf") fun getError_alert_notloadapi(): String = error_alert_notloadapi
    @JvmName("getError_alert_titleOf") fun getError_alert_title(): String = error_alert_title
    @JvmName("getHome_alert_loginOf") fun getHome_alert_login(): String = home_alert_login
    @JvmName("getHome_title_newsOf") fun getHome_title_news(): String = home_title_news
    /**
     * Each function just returns its property, so both paths always yield the same string.
     */
    @JvmName("getMyunit_label_unpaidbillOf") fun getMyunit_label_unpaidbill(): String = myunit_label_unpaidbill
    @JvmName("getProject_label_filterOf") fun getProject_label_filter(): String = project_label_filter
    @JvmName("getProject_label_galleryOf") fun getProject_label_gallery(): String = project_label_gallery
    @JvmName("getProject_label_planOf") fun getProject_label_plan(): String = project_label_plan
    @JvmName("getProject_label_unitOf") fun getProject_label_unit(): String = project_label_unit
    /**
     * All four project_list_ functions are grouped here, including tower, even though their
     * properties are declared in two separate places.
     */
    @JvmName("getProject_list_allOf") fun getProject_list_all(): String = project_list_all
    @JvmName("getProject_list_floorOf") fun getProject_list_floor(): String = project_list_floor
    @JvmName("getProject_list_priceOf") fun getProject_list_price(): String = project_list_price
    @JvmName("getProject_list_towerOf") fun getProject_list_tower(): String = project_list_tower
    @JvmName("getRegister_input_passwordOf") fun getRegister_input_password(): String = register_input_password
    @JvmName("getSetting_alert_failsaveOf") fun getSetting_alert_failsave(): String = setting_alert_failsave
    /**
     * This function's name repeats the property's spelling exactly, so a caller must use this
     * spelling too.
     */
    @JvmName("getSetting_alert_succresssaveOf") fun getSetting_alert_succresssave(): String = setting_alert_succresssave
    @JvmName("getSetting_input_oldpasswordOf") fun getSetting_input_oldpassword(): String = setting_input_oldpassword
    @JvmName("getSetting_input_passwordOf") fun getSetting_input_password(): String = setting_input_password
    /**
     * This is the last function form. Its value is "setting_input_repassword".
     */
    @JvmName("getSetting_input_repasswordOf") fun getSetting_input_repassword(): String = setting_input_repassword
}
