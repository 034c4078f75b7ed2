/*
 * Holds private composable lambdas that each draw one Icon from a drawable resource, with an empty
 * content description and a tint from MaterialTheme.colorScheme.onSurface. There are eighteen
 * calendar lambdas and one chevron lambda, and each calendar lambda has the same body. The tint is
 * read when the lambda composes, not when the val is created, so the icon takes the color of the
 * theme active at its call site. Being private top-level vals, they can only be reached from code
 * in this file.
 */
package records.filter

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

// Calendar icons tinted with the theme's onSurface color
private val calendarIcon1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * Gives the same output as calendarIcon1. It is still a separate lambda instance, so a reference
 * check between the two vals fails even though they draw the same thing.
 */
private val calendarIcon2: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon3: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon4: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * The drawable id comes from the app's generated R class, so renaming or removing calender_sm
 * breaks the build for every calendar val here.
 */
private val calendarIcon5: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon6: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon7: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon8: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * Needs a MaterialTheme ancestor in the composition. Without one, onSurface falls back to the
 * library's default color scheme rather than the app's.
 */
private val calendarIcon9: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

// Chevron icon tinted with the theme's onSurface color
private val chevronIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.cheveron),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * Comes after chevronIcon but has the same body as the calendar vals before it. Changing the
 * drawable or tint in one val does not affect the others.
 */
private val calendarIcon10: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon11: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon12: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon13: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * painterResource resolves the drawable during composition, so this val must only be invoked
 * inside a composable scope.
 */
private val calendarIcon14: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon15: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon16: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

private val calendarIcon17: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * Last of the identical calendar lambdas. Its body runs again on every recomposition of the slot
 * that hosts it.
 */
private val calendarIcon18: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.calender_sm),
        contentDescription = "",
        tint = MaterialTheme.colorScheme.onSurface
    )
}
