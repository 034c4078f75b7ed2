/*
 * Draws one AI app-creation use case inside a ConstraintLayout: a star icon, the title beside it,
 * a 7 dp gap, then a dimmed description. The function extends ConstraintLayoutScope, so it can
 * only be called from a ConstraintLayout content block. Each element is placed through references
 * made once here, and the constraints stack title, spacer and description downward.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase

// Content of a use case item's ConstraintLayout: star icon, title, spacer and description.
@Composable
private fun ConstraintLayoutScope.UseCaseItemConstraintContent(
    useCase: AIAppCreationUseCase
) {
    // Creates the four references; each one is bound by one constrainAs call below.
    val (star, title, space, description) = createRefs()

    Image(
        painterResource(R.drawable.ai_app_creation_star_icon), null,
        Modifier.constrainAs(star, {
            start.linkTo(parent.start)
            // Linking both top and bottom to the title centres the icon on the title line.
            top.linkTo(title.top)
            bottom.linkTo(title.bottom)
        }).padding(end = 7.dp)
    )

    Text(
        text = useCase.title,
        color = colorResource(R.color.ai_app_creation_primary_text_color),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 19.sp, modifier = Modifier.constrainAs(title, {
            top.linkTo(parent.top)
            // The title starts at the star's end, so the star's 7 dp end padding becomes the gap
            // between them.
            start.linkTo(star.end)
            // The spacer's top also links back to the title's bottom, so the title and spacer are
            // tied to each other.
            bottom.linkTo(space.top)
        }).padding(end = 17.dp)
    )

    Spacer(
        Modifier.constrainAs(space, {
            top.linkTo(title.bottom)
            // Starting the spacer at the title's start means the description, which starts at the
            // spacer, lines up under the title text rather than under the star.
            start.linkTo(title.start)
        }).height(7.dp).fillMaxWidth()
    )

    Text(
        text = useCase.description ?: "",
        color = colorResource(R.color.ai_app_creation_primary_text_color),
        fontSize = 16.sp, textAlign = TextAlign.Start,
        lineHeight = 20.sp, modifier = Modifier.alpha(0.65f).constrainAs(description, {
            top.linkTo(space.bottom)
            start.linkTo(space.start)
        }).padding(end = 17.dp)
    )
}
