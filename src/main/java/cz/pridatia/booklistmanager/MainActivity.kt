package cz.pridatia.booklistmanager

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cz.pridatia.booklistmanager.data.local.BookDatabase
import cz.pridatia.booklistmanager.data.preferences.PreferenceManager
import cz.pridatia.booklistmanager.data.repository.BookRepository
import cz.pridatia.booklistmanager.ui.theme.BookListManagerTheme
import cz.pridatia.booklistmanager.util.LanguageHelper
import cz.pridatia.booklistmanager.viewmodel.BookViewModel
import cz.pridatia.booklistmanager.viewmodel.CollectionViewModel
import cz.pridatia.booklistmanager.viewmodel.ViewModelFactory
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    
    /**
     * Lazy so the database is opened only on first use, after the activity has a context; creating
     * it while the activity is being constructed would pass an unattached context.
     */
    private val database by lazy { BookDatabase.getInstance(this) }
    private val repository by lazy { BookRepository(database) }
    private val preferenceManager by lazy { PreferenceManager(this) }
    private val factory by lazy { ViewModelFactory(repository) }
    /**
     * Both view models come from the same factory and so share one repository; the viewModels
     * delegate keeps them across configuration changes.
     */
    private val collectionViewModel: CollectionViewModel by viewModels { factory }
    private val bookViewModel: BookViewModel by viewModels { factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Apply the stored language; "auto" follows the system language
        lifecycleScope.launch {
            // Collection lasts until the activity is destroyed, so every later language change is
            // applied again; setContent below does not wait for the first value.
            preferenceManager.selectedLanguage.collect { language ->
                val targetLang = if (language == "auto") LanguageHelper.getSystemLanguage() else language
                LanguageHelper.setLanguage(this@MainActivity, targetLang)
            }
        }
        
        enableEdgeToEdge()
        setContent {
            BookListManagerTheme {
                MainScreen(
                    collectionViewModel = collectionViewModel,
                    bookViewModel = bookViewModel,
                    preferenceManager = preferenceManager
                )
            }
        }
    }
}
