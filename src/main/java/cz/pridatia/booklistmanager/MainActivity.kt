/*
 * Connects the app's single activity to a Compose UI. The activity lazily builds the database,
 * repository, preference manager and view-model factory, then passes the two view models and the
 * preference manager to MainScreen. MainScreen owns the navigation controller and a selected-tab
 * index, shows a bottom bar only on the "home" and "collections" routes, and hands everything to
 * AppNavigation. AppNavigation maps string routes to screens, carries collection ids, names and
 * scanned ISBNs as path or query arguments, and reports tab changes back through onTabChange.
 * Separately, the activity keeps applying the stored language while its lifecycle scope is active.
 */
package cz.pridatia.booklistmanager

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import cz.pridatia.booklistmanager.data.local.BookDatabase
import cz.pridatia.booklistmanager.data.preferences.PreferenceManager
import cz.pridatia.booklistmanager.data.repository.BookRepository
import cz.pridatia.booklistmanager.ui.screens.AddBookScreen
import cz.pridatia.booklistmanager.ui.screens.AddCollectionScreen
import cz.pridatia.booklistmanager.ui.screens.BooksScreen
import cz.pridatia.booklistmanager.ui.screens.CollectionsScreen
import cz.pridatia.booklistmanager.ui.screens.HomeCameraScreen
import cz.pridatia.booklistmanager.ui.screens.ScanISBNScreen
import cz.pridatia.booklistmanager.ui.screens.SettingsScreen
import cz.pridatia.booklistmanager.ui.theme.BookListManagerTheme
import cz.pridatia.booklistmanager.util.LanguageHelper
import cz.pridatia.booklistmanager.viewmodel.BookViewModel
import cz.pridatia.booklistmanager.viewmodel.CollectionViewModel
import cz.pridatia.booklistmanager.viewmodel.ViewModelFactory
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    
    /**
     * The chain is lazy: the database is first obtained when repository is first read, which
     * happens when the factory first builds a view model inside setContent.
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
            // The block runs for every emitted value, the first stored one included, so a language
            // picked later in settings is applied here without restarting the collector.
            preferenceManager.selectedLanguage.collect { language ->
                val targetLang = if (language == "auto") LanguageHelper.getSystemLanguage() else language
                LanguageHelper.setLanguage(this@MainActivity, targetLang)
            }
        }
        
        // Content then draws behind the system bars, and the Scaffold's padding values push the
        // screens back inside them.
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

/**
 * Holds the navigation and tab state and decides when the bottom bar is visible; the screens
 * themselves come from AppNavigation.
 */
@Composable
fun MainScreen(
    collectionViewModel: CollectionViewModel,
    bookViewModel: BookViewModel,
    preferenceManager: PreferenceManager
) {
    val navController = rememberNavController()
    // Index 0 is home and 1 is collections, while settings is never marked selected. The index is
    // set both by bar clicks and by AppNavigation's onTabChange, so system back also moves the
    // highlight.
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    // Until the preference flow emits, the language reads as "auto".
    val selectedLanguage by preferenceManager.selectedLanguage.collectAsState(initial = "auto")


    LaunchedEffect(selectedLanguage) {
    }

    // The bar is rebuilt whenever the current route changes, because getCurrentRoute collects the
    // back stack as state.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            val currentRoute = getCurrentRoute(navController)

            // Show bottom navigation for home and collections
            if (currentRoute == "home" || currentRoute == "collections") {
                NavigationBar {
                    // Home Tab
                    NavigationBarItem(
                        selected = selectedTabIndex == 0,
                        onClick = {
                            selectedTabIndex = 0
                            navController.navigate("home") {
                                // With inclusive set, every entry down to and including home is
                                // popped, and then one home entry is added. From the stack home,
                                // collections, a tap therefore leaves only home, and repeated taps
                                // never stack copies.
                                popUpTo("home") { inclusive = true }
                                launchSingleTop = true
                            }
                        },
                        icon = { Icon(Icons.Default.Home, contentDescription = stringResource(R.string.home)) },
                        label = { Text(stringResource(R.string.home)) }
                    )

                    // Collections Tab
                    NavigationBarItem(
                        selected = selectedTabIndex == 1,
                        onClick = {
                            selectedTabIndex = 1
                            navController.navigate("collections") {
                                // If collections is already on the stack, it and everything above
                                // it is replaced by one fresh entry. If it is not there, nothing
                                // is popped and collections is pushed on top of home.
                                popUpTo("collections") { inclusive = true }
                                launchSingleTop = true
                            }
                        },
                        icon = { Icon(Icons.AutoMirrored.Filled.List, contentDescription = stringResource(R.string.collections_title)) },
                        label = { Text(stringResource(R.string.collections_title)) }
                    )

                    // Settings Tab
                    NavigationBarItem(
                        selected = false,
                        onClick = { navController.navigate("settings") },
                        icon = { Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.settings)) },
                        label = { Text(stringResource(R.string.settings)) }
                    )
                }
            }
        }
    ) { paddingValues ->
        AppNavigation(
            navController = navController,
            collectionViewModel = collectionViewModel,
            bookViewModel = bookViewModel,
            preferenceManager = preferenceManager,
            modifier = Modifier.padding(paddingValues),
            onTabChange = { selectedTabIndex = it }
        )
    }
}

/**
 * This returns null until the first back stack entry is emitted, which keeps the bar hidden during
 * the first frame.
 */
@Composable
fun getCurrentRoute(navController: NavHostController): String? {
    val navBackStackEntry = navController.currentBackStackEntryFlow.collectAsState(initial = null)
    return navBackStackEntry.value?.destination?.route
}

@Composable
fun AppNavigation(
    navController: NavHostController,
    collectionViewModel: CollectionViewModel,
    bookViewModel: BookViewModel,
    preferenceManager: PreferenceManager,
    modifier: Modifier = Modifier,
    onTabChange: (Int) -> Unit
) {
    // Routes are plain strings, so every navigate call below must build a path that matches one of
    // these patterns.
    NavHost(
        navController = navController,
        startDestination = "home",
        modifier = modifier
    ) {
        // Home Camera Screen
        composable("home") {
            // The call runs during composition of this destination, not only on the first visit,
            // so returning here by back navigation also resets the highlight.
            onTabChange(0) // Update selected tab when entering home screen
            HomeCameraScreen(
                collectionViewModel = collectionViewModel,
                bookViewModel = bookViewModel,
                preferenceManager = preferenceManager
            )
        }

        // Collections Screen
        composable("collections") {
            onTabChange(1) // Update selected tab when entering collections screen
            // A click builds books/id/name, which fills the two path arguments of the books route.
            CollectionsScreen(
                viewModel = collectionViewModel,
                onCollectionClick = { collection ->
                    navController.navigate("books/${collection.id}/${collection.name}")
                },
                onAddCollectionClick = {
                    navController.navigate("add_collection")
                }
            )
        }

        // Add Collection Screen
        composable("add_collection") {
            AddCollectionScreen(
                viewModel = collectionViewModel,
                onBackClick = { navController.popBackStack() }
            )
        }

        // Books Screen
        composable(
            route = "books/{collectionId}/{collectionName}"
        ) { backStackEntry ->
            val collectionId = backStackEntry.arguments?.getString("collectionId") ?: ""
            // Missing arguments fall back to empty strings, so BooksScreen always receives
            // non-null values.
            val collectionName = backStackEntry.arguments?.getString("collectionName") ?: ""

            // On delete, the collection is removed through collectionViewModel first. The back
            // stack is then popped down to the collections entry, which stays (inclusive false),
            // so the user lands on the updated list.
            BooksScreen(
                collectionId = collectionId,
                collectionName = collectionName,
                viewModel = bookViewModel,
                onBackClick = {
                    navController.popBackStack()
                },
                onAddBookClick = {
                    navController.navigate("add_book/$collectionId")
                },
                onDeleteCollectionClick = { collectionId ->
                    collectionViewModel.removeCollection(collectionId)
                    // Navigate back to collections
                    navController.popBackStack("collections", false)
                }
            )
        }

        // Add Book Screen
        composable(
            route = "add_book/{collectionId}?isbn={isbn}"
        ) { backStackEntry ->
            val collectionId = backStackEntry.arguments?.getString("collectionId") ?: ""
            // Unlike collectionId this stays nullable, because the books screen opens add_book/id
            // with no isbn query, so AddBookScreen gets no initial code.
            val isbn = backStackEntry.arguments?.getString("isbn")

            // The cancel action opens the scanner on top of this entry instead of closing it.
            AddBookScreen(
                collectionId = collectionId,
                viewModel = bookViewModel,
                onBackClick = { navController.popBackStack() },
                initialIsbn = isbn,
                onCancelClick = {
                    // Navigate to miniature scanner screen
                    navController.navigate("scan_isbn/$collectionId")
                }
            )
        }

        // Miniature ISBN Scanner Screen
        composable(
            route = "scan_isbn/{collectionId}"
        ) { backStackEntry ->
            val collectionId = backStackEntry.arguments?.getString("collectionId") ?: ""

            // For collection 7 and a scanned code X, the scan opens add_book/7?isbn=X, a new
            // add_book entry whose initialIsbn is X.
            ScanISBNScreen(
                collectionId = collectionId,
                onNavigateBack = { navController.popBackStack() },
                onIsbnScanned = { isbn ->
                    // Navigate back to add book screen with the scanned ISBN
                    navController.navigate("add_book/$collectionId?isbn=$isbn") {
                        // This makes sure we don't keep the scanner screen in the backstack
                        popUpTo("books/$collectionId/{collectionName}") {
                            inclusive = false
                        }
                    }
                }
            )
        }
        // Settings Screen
        composable("settings") {
            // Settings writes through the same preferenceManager, so a language change flows back
            // through selectedLanguage to the collector in onCreate.
            SettingsScreen(
                preferenceManager = preferenceManager,
                onBackClick = { navController.popBackStack() }
            )
        }
    }
}
