/*
 * Holds fixed composable lambdas for the portal page: a loading box, an empty slot, a search
 * placeholder, back, close and search icons, and two animated-content bodies. Each is a read-only
 * property of one object, so every use shares the same lambda instance. No state is kept, and the
 * lambdas can be called in any order.
 */
package com.zoho.iot.portalPageUI

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R

// Shared composable lambdas used by the portal page.
internal object `ComposableSingletons$PortalPageKt` {
   // Loading indicator on a white rounded box
   val `lambda$346385710`: @Composable () -> Unit = {
      Box(
         modifier = Modifier
            .size(100.dp)
            .background(Color.White, RoundedCornerShape(8.dp)),
         contentAlignment = Alignment.Center
      ) {
         // The 40dp spinner sits centred in the 100dp box, leaving 30dp of white on each side; the
         // primary-coloured arc is drawn over a surfaceVariant track.
         CircularProgressIndicator(
            modifier = Modifier.size(40.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 4.dp,
            trackColor = MaterialTheme.colorScheme.surfaceVariant
         )
      }
   }

   /**
    * Emits nothing, which fills a composable slot while showing no content.
    */
   val `lambda$1122428117`: @Composable () -> Unit = {
   }

   // Placeholder of the search field
   val `lambda$128090917`: @Composable () -> Unit = {
      Text(
         text = "Search Application",
         style = MaterialTheme.typography.labelMedium,
         color = MaterialTheme.colorScheme.onSurfaceVariant
      )
   }

   /**
    * Shows the back_navigation drawable, tinted onSurface so it follows the theme.
    */
   val `lambda$-996503399`: @Composable () -> Unit = {
      Icon(
         tint = MaterialTheme.colorScheme.onSurface,
         painter = painterResource(R.drawable.back_navigation),
         contentDescription = ""
      )
   }

   /**
    * Same close icon as the next lambda, kept as a separate instance.
    */
   val `lambda$221501040`: @Composable () -> Unit = {
      Icon(
         tint = MaterialTheme.colorScheme.onSurface,
         painter = painterResource(R.drawable.close),
         contentDescription = ""
      )
   }

   /**
    * Identical to the previous close icon.
    */
   val `lambda$-573584286`: @Composable () -> Unit = {
      Icon(
         tint = MaterialTheme.colorScheme.onSurface,
         painter = painterResource(R.drawable.close),
         contentDescription = ""
      )
   }

   /**
    * Search icon, tinted onSurface like the other icons.
    */
   val `lambda$646064235`: @Composable () -> Unit = {
      Icon(
         tint = MaterialTheme.colorScheme.onSurface,
         painter = painterResource(R.drawable.search),
         contentDescription = ""
      )
   }

   // Extra spacing shown only while expanded
   val `lambda$-1838864161`: @Composable AnimatedContentScope.(Boolean) -> Unit = { isExpanded ->
      if (isExpanded) {
         // When the state is false, nothing is emitted, so the animated content adds 0dp rather
         // than 16dp.
         Spacer(Modifier.height(16.dp))
      }
   }

   val `lambda$-2064702328`: @Composable AnimatedContentScope.(Boolean) -> Unit = { isExpanded ->
      if (isExpanded) {
         // Same body as the lambda above: 16dp when expanded, nothing otherwise.
         Spacer(Modifier.height(16.dp))
      }
   }
}
