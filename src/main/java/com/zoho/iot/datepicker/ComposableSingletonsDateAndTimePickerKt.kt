/*
 * Top-level composable lambdas built once at load time, so a caller passing one as a slot hands
 * over the same instance on every recomposition. They come in three kinds: parameterless
 * back-arrow icons, parameterless title texts, and RowScope lambdas showing Cancel, OK or Set.
 * None holds state or takes arguments, so they can be used in any order and from any number of
 * places.
 */
package com.zoho.iot.datepicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared static slot contents (icons, titles and button labels) used by the date and time picker screens and dialogs.

internal val backIcon1: @Composable () -> Unit = @Composable {
        // A null contentDescription marks the arrow as decorative, so accessibility services
        // announce nothing for it unless the enclosing control supplies a label.
        Icon(Icons.Default.ArrowBack, contentDescription = null)
    }

/**
 * No receiver, so this fits plain () -> Unit slots such as a title, unlike the RowScope button
 * labels below.
 */
internal val startDateTimeLabel: @Composable () -> Unit = @Composable {
        Text("Start Date & Time")
    }

internal val endDateTimeLabel: @Composable () -> Unit = @Composable {
        Text("End Date & Time")
    }

/**
 * The RowScope receiver matches Material3 button content slots, which place their content in a
 * Row.
 */
internal val cancelButtonText1: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

internal val okButtonText1: @Composable RowScope.() -> Unit = @Composable {
            Text("OK")
        }

internal val cancelButtonText2: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

internal val okButtonText2: @Composable RowScope.() -> Unit = @Composable {
            Text("OK")
        }

internal val cancelButtonText3: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

/**
 * Same content as backIcon1 but a separate instance, so changing one leaves callers of the other
 * untouched.
 */
internal val backIcon2: @Composable () -> Unit = @Composable {
        Icon(Icons.Default.ArrowBack, contentDescription = null)
    }

internal val cancelButtonText4: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

/**
 * Set is a confirm-style label, an alternative to OK.
 */
internal val setButtonText1: @Composable RowScope.() -> Unit = @Composable {
            Text("Set")
        }

internal val cancelButtonText5: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

internal val okButtonText3: @Composable RowScope.() -> Unit = @Composable {
            Text("OK")
        }

internal val cancelButtonText6: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

internal val okButtonText4: @Composable RowScope.() -> Unit = @Composable {
            Text("OK")
        }

internal val cancelButtonText7: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

internal val setButtonText2: @Composable RowScope.() -> Unit = @Composable {
            Text("Set")
        }

internal val cancelButtonText8: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

internal val okButtonText5: @Composable RowScope.() -> Unit = @Composable {
            Text("OK")
        }

internal val cancelButtonText9: @Composable RowScope.() -> Unit = @Composable {
            Text("Cancel")
        }

internal val okButtonText6: @Composable RowScope.() -> Unit = @Composable {
            Text("OK")
        }
