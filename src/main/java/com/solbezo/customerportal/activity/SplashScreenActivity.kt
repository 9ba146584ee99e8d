/*
 * Runs at launch: it fixes the locale, shows the logo, loads the language file from the server and
 * then routes the user. A successful load replaces the stored language JSON in preferences; a
 * failure shows an alert and goes on with whatever was stored before. Routing compares a localized
 * version label with "1.5.1" and may offer an update link. Two seconds later it opens either
 * MainActivity or FirstSettingLanguage, depending on a preference flag.
 */
package com.solbezo.customerportal.activity

import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.solbezo.customerportal.R
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.Api
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import org.json.JSONObject

class SplashScreenActivity : LocalizationActivity() {

    private var mContext : Context? = null
    private val TAG = javaClass.name
    private var dialog: Dialog? = null
    private var mUtils = Utils()
    private var mLanguageKey = LanguageKey()
    private var mApi = Api()
    /**
     * Fixed when the activity is constructed, before onCreate. It takes the stored language, or
     * "th" when that is empty; the !! requires currentLanguage to be non-null.
     */
    private var defaultLang:String?

    init {
        defaultLang = if(preferences.currentLanguage!!.isNotEmpty())
            preferences.currentLanguage
        else
            "th"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The default language is set before super.onCreate so the localization base class applies
        // it during creation.
        setDefaultLanguage(defaultLang)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        mContext = Contextor.getInstance().getContext()
        Glide.with(mContext!!).load(ContextCompat.getDrawable(mContext!!,R.drawable.estar_logo_h)).into( findViewById<ImageView>(R.id.ivSplashScreen))
        mUtils.getUdid(mContext!!)
        apiController.loadLanguageFile(object : VolleyResponseCallback {
            override fun onResponseSuccess(response: JSONObject) {
                // The whole response is saved as a string before navigation, so gotoMainActivity
                // reads the fresh copy.
                preferences.switchLanguage = response.toString()
                gotoMainActivity()
            }

            override fun onResponseError(volleyError: VolleyError) {
                mUtils.alertMessageNotLoadData()
                gotoMainActivity()
            }

        })
    }

    private fun gotoMainActivity() {
        // The !! throws if no language JSON was ever stored. This matters on the error path, where
        // nothing new was saved.
        val switchLanguageJson = preferences.switchLanguage!!
        mUtils.printLog(TAG,"switchLanguage",switchLanguageJson)
        val currentLanguage = preferences.currentLanguage!!
        mUtils.printLog(TAG,"currentLanguage",currentLanguage)

        val textVersionAndroid = mUtils.getTextCurrentLanguage(mLanguageKey.about_label_versionandroid)
        // The comparison ignores case, so a label of "1.5.1" skips the dialog. Any other text,
        // including an empty one, shows it.
        if (!"1.5.1".equals(textVersionAndroid,true)) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this,R.style.datepicker)
            builder.setTitle(mUtils.getTextCurrentLanguage(mLanguageKey.home_alert_update))
            builder.setPositiveButton("Update") { di, _ ->
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(mApi.getShareApplicationUrl()))
                startActivity(browserIntent)
                finish()
                di.dismiss()
            }
            builder.setNegativeButton("Skip") { _, _ ->
                gotoNextActivity()
            }
            // Back presses and outside taps cannot dismiss the dialog, so one of the two buttons
            // must be chosen.
            builder.setCancelable(false)
            dialog = builder.show()
        }else{
            gotoNextActivity()
        }
    }

    private fun gotoNextActivity() {
        // Handler() binds to the calling thread's looper. The 2000 ms delay keeps the splash
        // visible before the screen switches.
        Handler().postDelayed({
            if (preferences.isFirstSettingLanguagePage) {
                val mainIntent = Intent(this.mContext, MainActivity::class.java)
                startActivity(mainIntent)
                finish()
            } else {
                val intent =
                    Intent(this.mContext, FirstSettingLanguage::class.java)
                startActivity(intent)
                finish()
            }
        }, 2000)

    }

    // attach wrapped Context to be supported by Localization Library
    override fun attachBaseContext(newBase: Context) {
        val localizationDelegate = LocalizationApplicationDelegate(newBase.applicationContext as Application)
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase))
    }
}
