/*
 * Holds fixed text content for the password dialog, namely the prompt and the Cancel and Export
 * button labels, each stored once so every reference reuses the same lambda.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shared composable content used by the password dialog. */
internal object `ComposableSingletons$PasswordDialogUiKt` {
  internal val `lambda$_1362263227`: @Composable () -> Unit = {
    Text("Enter password")
  }

  internal val `lambda$_383368962`: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  internal val `lambda$1233281404`: @Composable RowScope.() -> Unit = {
    Text("Export")
  }
}
