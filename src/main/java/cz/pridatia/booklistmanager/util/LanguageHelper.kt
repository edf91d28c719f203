package cz.pridatia.booklistmanager.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

object LanguageHelper {
    /**
     * The device's language code, unaffected by the locale the app applied to its own resources.
     */
    fun getSystemLanguage(): String = Resources.getSystem().configuration.locales[0].language

    /**
     * Applies the locale to the context's resources, so strings come in that language; an activity's
     * views get the new configuration too, which makes Compose read its strings again.
     */
    fun setLanguage(context: Context, languageCode: String) {
        val locale = Locale.forLanguageTag(languageCode)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        (context as? Activity)?.window?.decorView?.dispatchConfigurationChanged(configuration)
    }
}
