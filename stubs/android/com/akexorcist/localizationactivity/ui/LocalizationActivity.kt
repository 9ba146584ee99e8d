// Stand-in for LocalizationActivity of akexorcist's Localization library, which no reachable registry
// serves. Written from the app's calls only (SplashScreenActivity, ChooseLanguageActivity,
// FirstSettingLanguage); the work is done by LocalizationApplicationDelegate.
package com.akexorcist.localizationactivity.ui

import androidx.appcompat.app.AppCompatActivity
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate

open class LocalizationActivity : AppCompatActivity() {

    /** The language to use while none has been chosen with [setLanguage]; may be called before super.onCreate. */
    fun setDefaultLanguage(language: String?) {
        if (language != null) LocalizationApplicationDelegate.setDefaultLanguage(this, language)
    }

    /**
     * Keeps [language] (so this and every later activity built with the delegate use it) and applies it
     * to this activity's resources. The activity is not recreated: the caller goes on with
     * [onAfterLocaleChanged].
     */
    fun setLanguage(language: String) {
        LocalizationApplicationDelegate.setLanguage(this, language)
    }

    /** Hook for what follows a language change; subclasses override it and call it themselves. */
    open fun onAfterLocaleChanged() {}
}
