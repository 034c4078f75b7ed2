/*
 * Shows a modal export dialog where the user can choose to protect the exported file with a
 * password, then reports that choice back to the caller. All state is held in remembered Compose
 * state: the checkbox flag, the typed password and a visibility flag. Each edit recomposes the
 * dialog and recomputes one length check, which sets the field's error outline, the hint's text
 * and colour, and whether Export is enabled. The dialog never closes itself, so the caller must
 * remove it from the composition after onCancel or onExport fires.
 */
package com.zoho.iot.reports

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * fileName is only shown as the title text. onExport gets the password when the checkbox is ticked
 * and null otherwise.
 */
@Composable
fun ExportDialogUI(
    fileName: String = "Export Report",
    onCancel: () -> Unit,
    onExport: (String?) -> Unit
) {
    // Checkbox toggle to show/hide the entire password section.
    var isProtected by remember { mutableStateOf(false) }

    // The password value and its visibility.
    var password by remember { mutableStateOf("") }
    // All three values reset only when this composable leaves the composition. The length check
    // below counts String chars, so "abcde" (5) fails and "abcdef" (6) passes.
    var passwordVisible by remember { mutableStateOf(false) }

    // Logic to determine if the password meets the minimum length requirement.
    val isPasswordLongEnough = password.length >= 6

    // By default a Dialog also calls onDismissRequest on a back press or a tap outside the card,
    // so both act the same as the Cancel button.
    Dialog(onDismissRequest = onCancel) {
        // The Surface draws the rounded card with tonal elevation behind the content, using the
        // theme's surface colour.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 4.dp
        ) {
            // The minimum width stops the card from shrinking to the width of a short title. The
            // 16.dp spacing separates the title, checkbox row, password block and buttons.
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .widthIn(min = 280.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Title (e.g., "Export Report")
                Text(
                    text = fileName,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold
                    )
                )

                // "Secure the file with password" checkbox control.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Unticking hides the password block but keeps the typed text, so ticking
                    // again shows the same password. While unticked, Export sends null and ignores
                    // that text.
                    Checkbox(checked = isProtected, onCheckedChange = { isProtected = it })
                    // Only the checkbox toggles protection. Tapping this label has no handler, so
                    // it does nothing.
                    Text(
                        text = "Secure the file with password",
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    )
                }

                // This entire block is hidden until the checkbox is ticked.
                if (isProtected) {
                    // Text field to enter the password.
                    val isError = password.isNotEmpty() && !isPasswordLongEnough
                    // The error outline appears only when the field is non-empty and too short, so
                    // an empty field is not red. Export is still disabled in that case, because 0
                    // is below 6.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("Enter Password") },
                        trailingIcon = {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                // The open-eye icon is shown while the text is readable, and the
                                // crossed-out icon while it is masked.
                                Icon(
                                    imageVector = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                    contentDescription = "Toggle Password"
                                )
                            }
                        },
                        // Mark the field as errored if the minimum length isn't met.
                        isError = isError,
                        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        singleLine = true
                    )

                    // Instructions for password complexity.
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The hint is the only row in this column, and it sits under the field
                        // only while protection is on.
                        Row(verticalAlignment = Alignment.Top) {
                            // This uses the same condition as isError. With "abc" the red "Minimum
                            // 6 characters required" message shows. With an empty field or six or
                            // more characters, the neutral hint shows in the surface text colour.
                            Text(
                                text = if (!isPasswordLongEnough && password.isNotEmpty()) {
                                    "•  Minimum 6 characters required"
                                } else {
                                    "•  Password should contain at least six characters"
                                },
                                // Change color to red for error state.
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = if (!isPasswordLongEnough && password.isNotEmpty()) Color.Red else MaterialTheme.colorScheme.onSurface
                                )
                            )
                        }
                    }
                }

                // Action Buttons (Cancel and Export).
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // "Cancel" button is always visible.
                    OutlinedButton(
                        onClick = onCancel,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(4.dp)
                    ) { Text("Cancel") }

                    // "Export" button, disabled if protection is on but password is too short.
                    Button(
                        // onExport receives the password if protected, otherwise null.
                       onClick = { onExport(if (isProtected) password else null) },
                        modifier = Modifier.weight(1f),
                        enabled = !isProtected || isPasswordLongEnough,
                        shape = RoundedCornerShape(4.dp)
                    ) { Text("Export") }
                }
            }
        }
    }
}
