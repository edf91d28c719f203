/*
 * Shows a settings screen where the user picks the app language and a camera timeout in minutes,
 * both stored through PreferenceManager. On first composition, two collectors copy the stored
 * values into local Compose state. Menu clicks and the Save button write new values back. Picking
 * a different language also recreates the hosting Activity so it restarts in that language. The
 * language collector keeps previousLanguage equal to the last stored code, and the menu handlers
 * read it to decide whether a restart is needed.
 */
package cz.pridatia.booklistmanager.ui.screens

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.data.preferences.PreferenceManager
import kotlinx.coroutines.launch

/**
 * Needs PreferenceManager to expose selectedLanguage and cameraTimeout flows plus their setters,
 * and leaves navigation to the caller's onBackClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    preferenceManager: PreferenceManager,
    onBackClick: () -> Unit
) {
    // This scope is tied to the composition, so the collectors and saves launched on it are
    // cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // This is null when the context is not an Activity; the language is then still saved, but no
    // restart happens.
    val activity = context as? Activity
    // These defaults show only until the first emission of each flow.
    val selectedLanguage = remember { mutableStateOf("auto") }
    val cameraTimeout = remember { mutableStateOf("1") }
    val showLanguageMenu = remember { mutableStateOf(false) }
    // This holds the last code read back from storage, separate from selectedLanguage, so a click
    // can compare against what is stored.
    val previousLanguage = remember { mutableStateOf("auto") }
    
    // Load initial values
    LaunchedEffect(Unit) {
        // The collectors are launched on the outer scope rather than in the effect itself, and
        // they keep running for as long as the screen is shown. Every later emission overwrites
        // the local state again.
        scope.launch {
            preferenceManager.selectedLanguage.collect { languageCode ->
                selectedLanguage.value = languageCode
                // Each emission updates both values, so previousLanguage always follows storage,
                // not the button label.
                previousLanguage.value = languageCode
            }
        }
        scope.launch {
            // A stored-value emission replaces whatever the user has typed but not yet saved.
            preferenceManager.cameraTimeout.collect { timeout ->
                cameraTimeout.value = timeout.toString()
            }
        }
    }
    
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, "Back")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // Language Selection
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = stringResource(R.string.settings_language),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                
                Button(
                    onClick = { showLanguageMenu.value = true },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Any code other than "en" or "cs", including "auto", is labelled as
                    // automatic.
                    val currentLanguage = when (selectedLanguage.value) {
                        "en" -> stringResource(R.string.settings_language_english)
                        "cs" -> stringResource(R.string.settings_language_czech)
                        else -> stringResource(R.string.settings_language_automatic)
                    }
                    Text(currentLanguage)
                }
                
                // The menu only opens through the button above and closes on dismiss or on any
                // item click.
                DropdownMenu(
                    expanded = showLanguageMenu.value,
                    onDismissRequest = { showLanguageMenu.value = false },
                    modifier = Modifier.fillMaxWidth(0.9f)
                ) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.settings_language_automatic)) },
                        onClick = {
                            scope.launch {
                                // Recreate only when the pick differs from the last stored
                                // language, so re-selecting the current one does not restart the
                                // activity. It is compared before the save, because the collector
                                // above refreshes previousLanguage as soon as the save is written.
                                val changed = previousLanguage.value != "auto"
                                // The restart is issued only after setSelectedLanguage returns.
                                preferenceManager.setSelectedLanguage("auto")
                                // The label is set here, without waiting for the collector to
                                // emit.
                                selectedLanguage.value = "auto"
                                if (changed) {
                                    // If the stored value was already "auto", the activity is not
                                    // recreated.
                                    activity?.recreate()
                                }
                            }
                            showLanguageMenu.value = false
                        }
                    )
                    // This item follows the same compare, save and recreate order as the automatic
                    // item, using "en".
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.settings_language_english)) },
                        onClick = {
                            scope.launch {
                                // For example, if "cs" is stored, changed is true and the activity
                                // restarts; if "en" is stored, changed is false.
                                val changed = previousLanguage.value != "en"
                                preferenceManager.setSelectedLanguage("en")
                                selectedLanguage.value = "en"
                                if (changed) {
                                    activity?.recreate()
                                }
                            }
                            showLanguageMenu.value = false
                        }
                    )
                    // This item follows the same pattern again, using "cs".
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.settings_language_czech)) },
                        onClick = {
                            scope.launch {
                                val changed = previousLanguage.value != "cs"
                                preferenceManager.setSelectedLanguage("cs")
                                selectedLanguage.value = "cs"
                                if (changed) {
                                    activity?.recreate()
                                }
                            }
                            showLanguageMenu.value = false
                        }
                    )
                }
            }
            
            // Camera Timeout Setting
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = stringResource(R.string.settings_camera_timeout),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                Text(
                    text = stringResource(R.string.settings_camera_timeout_desc),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                // The field holds text, and the text is only converted to a number when Save is
                // pressed.
                OutlinedTextField(
                    value = cameraTimeout.value,
                    onValueChange = { newValue ->
                        if (newValue.all { it.isDigit() }) {
                            // Digits only: "5a" is rejected, but an empty string passes, because
                            // all() is true on empty input.
                            cameraTimeout.value = newValue
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    label = { Text(stringResource(R.string.settings_camera_timeout_minutes)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                // For example, "" or a number too long for Int gives null, then 1. "0" is raised
                // to 1, "120" is lowered to 60, and "15" is kept.
                Button(
                    onClick = {
                        val timeout = cameraTimeout.value.toIntOrNull() ?: 1
                        val validTimeout = timeout.coerceIn(1, 60)
                        scope.launch {
                            // Clamping happens before the save, so only values from 1 to 60 are
                            // ever stored.
                            preferenceManager.setCameraTimeout(validTimeout)
                            // The field is rewritten with the clamped value, so the user can see a
                            // correction such as 120 becoming 60.
                            cameraTimeout.value = validTimeout.toString()
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(stringResource(R.string.save))
                }
            }
        }
    }
}
