/*
 * Shows a screen where the user enters a portal URL, checks it locally, and passes it to a
 * caller-supplied validator whose result state the screen then reacts to. Two local states hold
 * the typed text and a PortalUrlState that controls the error border and helper line. The caller's
 * portalValidationState controls loading and the final outcome. Pressing Go or Proceed runs
 * validateAndProceed on the text. A Valid result calls onResetValidation and then onValidateUrl.
 * When the caller's state later becomes Success, the effect calls onClientLogin and then
 * onResetValidation. An Error state copies its message into the local state.
 */
package com.zoho.iot.authentication

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.R

/**
 * onValidateUrl always receives trimmed text. onResetValidation is called before each accepted
 * submission and again after a Success is handled.
 */
@Composable
fun CustomerPortalLoginScreen(
    portalValidationState: LoginContract.PortalValidationState,
    onValidateUrl: (String) -> Unit,
    onClientLogin: () -> Unit,
    onResetValidation: () -> Unit
) {
    // remember keeps the text across recompositions only while this composable stays in
    // composition, because rememberSaveable is not used.
    var inputUrl by remember { mutableStateOf("") }
    // Starts as Idle, so the first frame shows the hint text rather than an error.
    var urlValidationState by remember { mutableStateOf<PortalUrlState>(PortalUrlState.Idle) }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val clipboardManager = LocalClipboardManager.current

    // Keyed on the caller's state, so the block reruns only when that value changes; a repeated
    // equal value does not rerun it.
    LaunchedEffect(portalValidationState) {
        when (portalValidationState) {
            is LoginContract.PortalValidationState.Success -> {
                // Login runs before the reset, so the caller sees the Success handled before it is
                // cleared.
                onClientLogin()
                onResetValidation()
            }
            is LoginContract.PortalValidationState.Error -> {
                // Mirrors the caller's error locally so the field gets the error border and
                // message. The next keystroke or paste returns the field to Idle.
                urlValidationState = PortalUrlState.Error(portalValidationState.message)
            }
            else -> {}
        }
    }

    // While loading, both the field and the button are disabled and the button label is replaced
    // by a spinner.
    val isLoading = portalValidationState is LoginContract.PortalValidationState.Loading

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weights 0.15, 0.1 and 0.4 split the leftover height in that ratio. Of the free
        // space, about 23% goes above the logo, 15% goes below the title and 62% goes at the
        // bottom.
        Spacer(modifier = Modifier.weight(0.15F))

        Image(
            painter = painterResource(id = R.drawable.clientportal_icon),
            contentDescription = "Northwind Cloud Logo",
            modifier = Modifier.size(120.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = "Northwind Cloud Customer Portal",
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.roboto_bold)),
                textAlign = TextAlign.Center
            )
        )

        Spacer(modifier = Modifier.weight(0.1F))

        Text(
            text = "Access your portal",
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.roboto_medium))
            )
        )

        Spacer(modifier = Modifier.height(12.dp))

        OutlinedTextField(
            value = inputUrl,
            onValueChange = {
                inputUrl = it
                if (urlValidationState is PortalUrlState.Empty ||
                    urlValidationState is PortalUrlState.Error) {
                    // Editing clears only Empty or Error, so an error message disappears once the
                    // user starts correcting it. Valid is left unchanged.
                    urlValidationState = PortalUrlState.Idle
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading,
            placeholder = {
                Text(text = "Portal URL")
            },
            trailingIcon = {
                IconButton(
                    onClick = {
                        val clipText = clipboardManager.getText()?.text
                        if (!clipText.isNullOrEmpty()) {
                            // Pasting replaces the whole text instead of inserting at the cursor.
                            // A null or empty clipboard is ignored, so existing input is never
                            // wiped.
                            inputUrl = clipText
                            // Resetting to Idle removes any stale error shown for the old text.
                            urlValidationState = PortalUrlState.Idle
                        }
                    }
                ) {
                    // Both the paste icon and the Proceed action use the same validation path as
                    // the keyboard's Go action.
                    Icon(
                        painter = painterResource(id = R.drawable.content_copy),
                        contentDescription = "Paste from clipboard"
                    )
                }
            },
            isError = urlValidationState is PortalUrlState.Empty ||
                    urlValidationState is PortalUrlState.Error,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Uri,
                imeAction = ImeAction.Go
            ),
            keyboardActions = KeyboardActions(
                onGo = {
                    keyboardController?.hide()
                    focusManager.clearFocus()
                    validateAndProceed(inputUrl) { state ->
                        urlValidationState = state
                        if (state is PortalUrlState.Valid) {
                            onResetValidation()
                            onValidateUrl(inputUrl.trim())
                        }
                    }
                }
            ),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = MaterialTheme.colorScheme.primary,
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                unfocusedBorderColor = MaterialTheme.colorScheme.outline,
                errorBorderColor = Color(0xFFD50000)
            )
        )

        // The state is copied into a local val so the Error branch can smart-cast and read
        // message. Valid falls into the else branch and shows no helper line.
        when (val state = urlValidationState) {
            is PortalUrlState.Empty -> {
                Text(
                    text = "Portal URL cannot be empty",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    style = TextStyle(
                        color = Color(0xFFD50000),
                        fontSize = 12.sp
                    )
                )
            }
            is PortalUrlState.Error -> {
                // This shows either the local format error or the message copied from the caller's
                // Error state.
                Text(
                    text = state.message,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    style = TextStyle(
                        color = Color(0xFFD50000),
                        fontSize = 12.sp
                    )
                )
            }
            is PortalUrlState.Idle -> {
                // This helper text appears in the primary color rather than the error color,
                // because Idle is not an error.
                Text(
                    text = "Enter the portal URL sent to your email to proceed",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                )
            }
            else -> {}
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Same steps as the Go action. The keyboard is hidden and focus cleared before validating,
        // so an error message is not hidden behind the keyboard.
        Button(
            onClick = {
                keyboardController?.hide()
                focusManager.clearFocus()
                validateAndProceed(inputUrl) { state ->
                    urlValidationState = state
                    if (state is PortalUrlState.Valid) {
                        onResetValidation()
                        onValidateUrl(inputUrl.trim())
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = !isLoading,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        ) {
            // The spinner is drawn only while the caller's state is Loading. Because the button is
            // disabled then, repeated taps cannot submit twice.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    text = "Proceed",
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_medium))
                    )
                )
            }
        }

        // The largest weight pushes the form above the vertical center.
        Spacer(modifier = Modifier.weight(0.4F))
    }
}

/**
 * Reports its result through onResult synchronously and exactly once per call. Each branch returns
 * right after reporting.
 */
private fun validateAndProceed(url: String, onResult: (PortalUrlState) -> Unit) {
    // Trimming means input of only spaces counts as Empty, not as a format error.
    val trimmed = url.trim()

    if (trimmed.isEmpty()) {
        onResult(PortalUrlState.Empty)
        return
    }

    val urlPattern = Regex("""^https?://[a-zA-Z0-9\-]+(\.[a-zA-Z0-9\-]+)+(/.*)?$""")
    if (!urlPattern.matches(trimmed)) {
        // The message is fixed regardless of which part of the pattern failed.
        onResult(PortalUrlState.Error("Please enter a valid portal domain."))
        return
    }

    // Valid only means the text has URL shape. Whether the portal actually exists is left to
    // onValidateUrl.
    onResult(PortalUrlState.Valid)
}
