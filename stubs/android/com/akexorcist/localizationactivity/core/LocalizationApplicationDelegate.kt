// Stand-in for LocalizationApplicationDelegate of akexorcist's Localization library, which no reachable
// registry serves. Written from the app's calls only (the activities' attachBaseContext): it keeps the
// chosen language in SharedPreferences and applies it to the context's configuration.
package com.akexorcist.localizationactivity.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Built in each activity's attachBaseContext from the application. */
class LocalizationApplicationDelegate(private val application: Application) {

    /** The context in the kept language (or in the default one), or [context] itself when there is none. */
    fun attachBaseContext(context: Context): Context {
        val language = getLanguage(application) ?: return context
        Locale.setDefault(Locale(language))
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale(language))
        return context.createConfigurationContext(configuration)
    }

    companion object {
        private const val PREFERENCES = "localization"
        private const val KEY_LANGUAGE = "language"

        /** Used while no language has been kept with setLanguage. */
        private var defaultLanguage: String? = null

        private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

        private fun keptLanguage(context: Context): String? = preferences(context).getString(KEY_LANGUAGE, null)

        internal fun getLanguage(context: Context): String? = keptLanguage(context) ?: defaultLanguage

        internal fun setDefaultLanguage(activity: Activity, language: String) {
            defaultLanguage = language
            if (keptLanguage(activity) == null) applyLanguage(activity, language)
        }

        internal fun setLanguage(activity: Activity, language: String) {
            preferences(activity).edit().putString(KEY_LANGUAGE, language).apply()
            applyLanguage(activity, language)
        }

        /** Puts the language on the activity's resources at once, for everything loaded from now on. */
        @Suppress("DEPRECATION")
        private fun applyLanguage(activity: Activity, language: String) {
            val locale = Locale(language)
            Locale.setDefault(locale)
            val resources = activity.resources
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
