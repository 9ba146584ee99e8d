/*
 * Utils gathers UI, formatting, analytics and JSON helpers that read shared singletons: most
 * methods take the app-wide context from Contextor.instance.context with !!, so they throw if it
 * is not set yet. Localized text comes from a JSON table in preferences.switchLanguage, looked up
 * by language key and then by language code. setAreaLabel, setupMainMenuImageView and errorMessage
 * all go through getTextCurrentLanguage. Image helpers hand Glide a drawable or URL plus optional
 * RequestOptions. The favorite helpers work on a JSONArray of objects that carry an "id" field.
 */
package com.solbezo.customerportal.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.Base64
import android.util.Patterns
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.configuration.FirebaseAnalytic
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields with backing state; the trailing properties are computed getters that call the
 * matching functions again on each read.
 */
class Utils {

        /**
         * The label is compared ignoring case with the R.string.project_type_home text. A match
         * picks the project_label_sqw entry and any other value, even an empty one, picks
         * project_label_sqm.
         */
        fun setAreaLabel(areaLabel: String): String {
            val context =  Contextor.instance.context!!
            val languageKey = LanguageKey()
            return if (areaLabel.equals(context.resources.getString(R.string.project_type_home), true)) {
                getTextCurrentLanguage(languageKey.project_label_sqw)
            }else{
                getTextCurrentLanguage(languageKey.project_label_sqm)
            }
        }


        //******------------ Firebase Analytics ----------*****//
        fun sendAnalytics(activity: Activity,screenName:String,className:String,propertyCategoryPageName:String){

            // The screen view is sent first, then the page category as a user property.
            FirebaseAnalytic.sendScreenView(activity, screenName, className)

            FirebaseAnalytic.sendUserProperty("category",propertyCategoryPageName)
            // The member property is set only for logged-in users; customerId is force-unwrapped,
            // so it must be non-null whenever isLogin is true.
            if (preferences.isLogin) {
                FirebaseAnalytic.sendUserProperty("member", preferences.customerId!!)
            }

        }

        fun setEditTextSelection(view:EditText){
            // Places the cursor after the last character, e.g. text "abc" gives selection 3.
            view.setSelection(view.text.length)
        }


        fun setupMainMenuImageView(drawableId:Int,homeImageMenu: ImageView,homeTitleMenu:TextView,homeTitleValue:String){
            val context =  Contextor.instance.context!!
            // homeTitleValue is a language key, not display text. If getDrawable returns null, the
            // image is left unchanged but the title is still set.
            ContextCompat.getDrawable(context, drawableId)?.let { glideSetupView(it,homeImageMenu) }
            //Home Menu
            homeTitleMenu.text = getTextCurrentLanguage(homeTitleValue)
        }

        fun setupMyUnitMenu(drawableId:Int,homeImageMenu: ImageView){
            val context =  Contextor.instance.context!!
            ContextCompat.getDrawable(context, drawableId)?.let { glideSetupView(it,homeImageMenu) }
        }


        //set spanned_from_html
        fun setupTextViewHtml(strValue: String, textView: TextView) {
        // An empty string leaves the TextView's current text untouched.
        if (strValue.isNotEmpty()) {
            // API 24 and later use the flag overload; older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.text = Html.fromHtml(strValue, Html.FROM_HTML_MODE_LEGACY)
            }else {
                textView.text = Html.fromHtml(strValue)
            }
        }
    }


        fun glideSetupViewUrl(imageUrl:String,imageView: ImageView){
            val context =  Contextor.instance.context!!

        Glide.with(context).load(imageUrl).into(imageView)

        }
        fun glideSetupViewUrl(imageUrl:String,requestOptions: RequestOptions,imageView: ImageView){
            val context =  Contextor.instance.context!!

        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView)
        }

        fun glideSetupViewUrlBlur(imageUrl:String,imageView: ImageView){
            val context =  Contextor.instance.context!!

        // BlurTransformation is built with its default radius and sampling.
        Glide.with(context)
                   .load(imageUrl)
                .apply(RequestOptions.bitmapTransform(BlurTransformation()))

                .into(imageView)
        }

        fun glideSetupImage(drawable:Drawable,requestOptions: RequestOptions,imageView: ImageView){
            val context =  Contextor.instance.context!!

            Glide.with(context)
                    .load(drawable)
                    .apply(requestOptions)
                    .into(imageView)
        }

        fun glideSetupView(drawable:Drawable,imageView: ImageView){
            val context =  Contextor.instance.context!!
            Glide.with(context).load(drawable).into(imageView)
        }

        fun glideSetupViewCircle(drawable:Drawable,imageView: ImageView){
            val context =  Contextor.instance.context!!
            // circleCrop crops the image to a circle that fits the view.
            val options = RequestOptions().circleCrop()
            Glide.with(context)
                    .load(drawable)
                    .apply(options)
                    .into(imageView)
        }

         /**
          * Parses the whole switchLanguage JSON on every call. Example: a table
          * {"home":{"en":"Home"}} with key "home" and language "en" returns "Home".
          */
         fun getTextCurrentLanguage(objLanguageKey:String): String {
             var objStr =""
             printLog("5555","objLanguageKey", objLanguageKey)
            val context =  Contextor.instance.context
            //Array Switchlanguage

             try {

                 val objSwitchLanguage = JSONObject(preferences.switchLanguage)
                 // An empty currentLanguage, compared ignoring case, falls back to "en".
                 val currentLang = if (preferences.currentLanguage.equals("",true)) "en" else preferences.currentLanguage!!
                 printLog("555","CurrentLang",currentLang)


                 // A missing key, a missing language entry or malformed JSON throws JSONException,
                 // which is caught, so the method then returns "".
                 objStr = objSwitchLanguage.getJSONObject(objLanguageKey).getString(currentLang)
                 printLog("555","key",objStr)
             }catch (ex: JSONException) {
                 ex.printStackTrace()
             }
             return objStr

        }
        fun alertMessageNotLoadData(){
            // Fixed English text that does not go through the language table.
            Toast.makeText(Contextor.instance.context, "Check your internet connection.", Toast.LENGTH_LONG).show()

        }

        fun getTypeFace():Typeface{
            val context =  Contextor.instance.context!!
            // Loads the font from assets on each call, so each call returns a new Typeface.
            return Typeface.createFromAsset(context.resources.assets,"fonts/db_heavent_v322.ttf")
        }

        fun refreshFragment(fragmentTransaction: FragmentTransaction, targetFragment: Fragment){
            // Detaching and attaching in one transaction makes the fragment rebuild its view;
            // commit() runs it asynchronously.
            fragmentTransaction.detach(targetFragment).attach(targetFragment).commit()
        }

        fun getApplicationHashKey(packageName:String) : String? {
            var hashKeyValue : String? = null
            val context =  Contextor.instance.context!!

            try{
                // GET_SIGNING_CERTIFICATES and signingInfo need API 28 or later.
                val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                // Each signer is hashed with SHA and Base64-encoded. With several signers, the
                // value kept is the last one's. Base64.DEFAULT ends the string with a line break.
                for (signature in info.signingInfo.apkContentsSigners){
                    var md: MessageDigest
                    md = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    val hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                    printLog("Utils","getApplicationHashKey", hashKey)
                    hashKeyValue = hashKey
                }
            }catch(e: PackageManager.NameNotFoundException){}
              catch (e :NoSuchAlgorithmException){}

            // Null when the package is not found or the digest algorithm is unavailable, since
            // both exceptions are swallowed.
            return hashKeyValue
        }

        //-----             ----DateTime-----      ---------///

        fun getConver2ddMMyyyy(untiTime:Long):String{
            // The input is in seconds and is multiplied by 1000 for milliseconds.
            val calendar =  Date(untiTime * 1000)
            val dateFormat =  SimpleDateFormat("dd/MM/yyyy")
            // Always formatted in GMT+7, whatever the device zone, so an instant at 18:00 UTC
            // prints the next day's date.
            dateFormat.timeZone = TimeZone.getTimeZone("GMT+7")
            val dateStr = dateFormat.format(calendar)

            printLog("555", "getConver2ddMMyyyy", dateStr)
            println(dateStr)
            return dateStr
        }

        fun getCurrentDate():String{
            val calendar = Date()
            // Uses the device's default time zone, unlike getConver2ddMMyyyy.
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            return dateFormat.format(calendar)
        }

        fun getCurrentTime():String{
            val calendar = Date()
            val dateFormat = SimpleDateFormat("HH:mm")
            return dateFormat.format(calendar)
        }

        fun formatCurrency(amount:String):String{
            // Groups thousands and drops decimals: "1234567.6" becomes "1,234,568" and "" becomes
            // "0". Non-numeric text throws NumberFormatException.
            val formetCurr = DecimalFormat("###,###,##0")
            return  formetCurr.format(checkIsNullOrEmpty(amount).toDouble())
        }

       fun checkIsNullOrEmpty(checkString:String): String {
        // Both checks amount to isEmpty, so a string of spaces is returned unchanged.
        return if (checkString.isEmpty() || checkString.equals("",true)){
            "0"
        }else{
            checkString
        }
    }

        fun isValidEmail(target: CharSequence): Boolean {
            // Empty input is false; otherwise the whole text must match Patterns.EMAIL_ADDRESS.
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

        fun showLoadingSwipRefresh(swipRefresh:SwipeRefreshLayout,isShow:Boolean){
            swipRefresh.isRefreshing = isShow
        }
        fun setColorSwipRefresh(swipRefresh:SwipeRefreshLayout){
            swipRefresh.setColorSchemeResources(R.color.colorPrimary)

        }
        fun isResponseSuccess(objectHeader:JSONObject):Boolean{
            var isSuccess = false
            val keyApi = ApiKey()
            val keyApp = ApplicationKey()
            try {
                // Success needs both the result code to equal responseCodeSuccess and the message,
                // compared ignoring case, to equal keySuccess. The message key has every "."
                // removed before lookup.
                if (objectHeader.getInt(keyApi.keyresultcode) == keyApp.responseCodeSuccess &&
                        objectHeader.getString(keyApi.keymessage.replace(".","")).equals(keyApp.keySuccess, true))  {
                    isSuccess = true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return isSuccess
        }


        /**
         * Stores ANDROID_ID in preferences.deviceId and returns nothing.
         */
        fun getUdid(baseContext: Context) {

            //Get Udid
            val android_id = Settings.Secure.getString(baseContext.contentResolver,
                    Settings.Secure.ANDROID_ID)

            printLog("555","UDID",android_id)
            preferences.deviceId = android_id
        }

        fun isVerifyPhoneNumber(phonenumber: String): Boolean {
            // An optional leading "+" followed by 9 to 13 digits: "+123456789" passes, "12345678"
            // has 8 digits and fails, and "12-345-6789" fails on the dashes.
            val expression = "^[+]?[0-9]{9,13}$"
            val pattern: Pattern = Pattern.compile(expression)
            val matcher: Matcher = pattern.matcher(phonenumber)
            // Because the pattern is anchored, find() plus the group check is the same as a full
            // match.
            return matcher.find() && matcher.group() == phonenumber
        }


        fun keyLowerCase(key:String):String{
            // toLowerCase() uses the default locale, so results can differ by device language.
            return  key.toLowerCase()
        }


        fun getGridNewsColumn():Int{
            // Column counts come from integer resources and can differ by resource qualifiers such
            // as screen size.
            return  Contextor.instance.context!!.resources.getInteger(R.integer.news_grid)
        }


        fun getGridProjectColumn():Int{
            return  Contextor.instance.context!!.resources.getInteger(R.integer.project_grid)
        }

        fun getModelGridColumn():Int{
            return  Contextor.instance.context!!.resources.getInteger(R.integer.project_model_grid)
        }

        fun getGridProjectGalleryColumn(): Int {
            return  Contextor.instance.context!!.resources.getInteger(R.integer.project_gallery_grid)
        }
        fun getGridInvoiceColumn(): Int {
            return  Contextor.instance.context!!.resources.getInteger(R.integer.invoice_grid)
        }
        fun getGridRepairColumn(): Int {
            return  Contextor.instance.context!!.resources.getInteger(R.integer.repair_grid)
        }
        fun getGridInboxColumn(): Int {
            return  Contextor.instance.context!!.resources.getInteger(R.integer.inbox_grid)
        }
        fun getGridPromotionColumn(): Int {
            return  Contextor.instance.context!!.resources.getInteger(R.integer.promotion_grid)
        }


        fun existsFavoriteList(jsonArray:JSONArray,id: String):Boolean{
            // Plain text search in the serialized array for "id":"<id>", which is case-sensitive,
            // needs the id stored as a string and also matches nested objects.
            // removeFavoriteObject compares ignoring case.
            return jsonArray.toString().contains("\"id\":\"$id\"")
        }

        fun getSetBackgroundFavUnSelect(toggleButton: ToggleButton,context: Context){
            // Sets the checked state together with the outline heart background so the two stay in
            // sync.
            toggleButton.isChecked = false
            toggleButton.background = context.resources.getDrawable(R.drawable.heart_ouptline)
        }
        fun getSetBackgroundFavSelected(toggleButton: ToggleButton,context: Context){
            toggleButton.isChecked = true
            toggleButton.background = context.resources.getDrawable(R.drawable.heart_full)
        }


        /**
         * Changes the array in place and returns the same instance. It removes every entry whose
         * id matches ignoring case. A non-object element or a missing "id" throws JSONException to
         * the caller.
         */
        @Throws(JSONException::class)
        fun removeFavoriteObject(array: JSONArray,id:String):JSONArray{
            // Walk backwards so removals don't shift the indices still to be visited
            for ( i in array.length() - 1 downTo 0){
                if (array.getJSONObject(i).getString("id").equals(id, true)){
                    array.remove(i)
                }
            }
            return array
        }

        //Replace youtube link
        fun replaceLink(vdoUrl:String):String {
            // Turns "watch?v=abc" into "embed/abc"; anything after the video id stays as it was.
            return vdoUrl.replace("watch?v=","embed/")
        }

        fun firstLatterUpperCase(eachFacility: String): String {
        // Upper-cases only the first character ("pool" becomes "Pool"). An empty string throws
        // StringIndexOutOfBoundsException.
        return eachFacility.substring(0, 1).toUpperCase() + eachFacility.substring(1)
    }
        fun convert2Integer(amout: String): Int {
            // Truncates toward zero, so "12.9" gives 12 and "" gives 0.
            return checkIsNullOrEmpty(amout).toDouble().toInt()
        }


        fun freeMemory(){
            // Only requests finalization and collection; the runtime may defer or ignore them.
            System.runFinalization()
            Runtime.getRuntime().gc()
            System.gc()
        }
        //Method Return Message
        fun errorMessage():String{
            val languageKey = LanguageKey()
                // The not-loaded text and the alert title, joined by a newline; a missing key
                // gives an empty part.
                return  getTextCurrentLanguage(languageKey.error_alert_notloadapi)+"\n"+ getTextCurrentLanguage(languageKey.error_alert_title)
        }


        fun insertDeviceUser(){
        // Fire-and-forget: both outcomes only go to printLog, which does nothing, so neither
        // success nor failure reaches the caller.
        apiController.insertDeviceUser(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                printLog("Utils","insert device",response.toString())
            }
            override fun onResponseError(volleyError: VolleyError) {
                printLog("Utils","insert device",volleyError.toString())
            }
        })
    }

        //Convert DP TO PX
        fun dpToPx(dp:Int):Int{
    // Uses the system display metrics, not the app's resources, and truncates: 3 dp at density
    // 2.625 gives 7.875, so 7.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}
        //Convert PX TO DP
        fun pxToDp(px:Int):Int{
    // Also truncates: 10 px at density 2.625 gives 3.8, so 3.
    return (px / Resources.getSystem().displayMetrics.density).toInt()
}

        fun getCurrentFont():String{

    // Returns only an opening html and style header with no closing tags, so the caller appends
    // the body. It declares the same asset font as getTypeFace.
    return  "<html><meta name=\"viewport\" content=\"width=device-width\"><style type='text/css'>@font-face { font-family: db_heavent; src: url('file:///android_asset/fonts/db_heavent_v322.ttf'); } body * {font-family: db_heavent;} p{margin-bottom: 0em;  margin-top: 1em;}</style>"

}

    // Logging is a no-op
    fun printLog(tagClassName: String, methodName: String, value: String) {
    }

    // Property forms the callers use (mUtils.typeFace, mUtils.currentFont, ...)
    @get:JvmName("getTypeFaceOf") val typeFace: Typeface get() = getTypeFace()
    /**
     * The JvmName gives the getter its own JVM name so it does not clash with getCurrentFont();
     * the same holds for the properties around it.
     */
    @get:JvmName("getCurrentFontOf") val currentFont: String get() = getCurrentFont()
    @get:JvmName("getGridProjectColumnOf") val gridProjectColumn: Int get() = getGridProjectColumn()
    @get:JvmName("getGridInboxColumnOf") val gridInboxColumn: Int get() = getGridInboxColumn()
    @get:JvmName("getGridPromotionColumnOf") val gridPromotionColumn: Int get() = getGridPromotionColumn()
    @get:JvmName("getModelGridColumnOf") val modelGridColumn: Int get() = getModelGridColumn()
}
