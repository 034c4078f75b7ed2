/*
 * Lays out one use-case row in a ConstraintLayout, with a star icon beside the title and a faded
 * description under a fixed spacer. Each call writes contentTracker, which the matching measure
 * policy reads, so the layout is measured again. It records Content as the composition source
 * while that is still Unknown, resets the scope and creates four references on every composition.
 * After composition it sends the scope through the channel, but only once both the start and end
 * constraint sets are non-null.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase
import kotlinx.coroutines.channels.Channel

internal class AIAppCreationUseCasesScreenConstructUseCaseItemInlinedConstraintLayout1(private val contentTracker : MutableState<Unit>, private val compositionSource : Ref<CompositionSource>, private val scope : ConstraintLayoutScope, private val channel : Channel<ConstraintLayoutScope>, private val start : MutableState<ConstraintSet?>, private val end : MutableState<ConstraintSet?>, private val useCase : AIAppCreationUseCase) {
	@Composable
public operator fun invoke() {
		// Writing the state invalidates any measure pass that read contentTracker, so the new
		// content gets measured.
		contentTracker.value = Unit 
		// Only Unknown is replaced, so a source that is already set is kept.
		if (compositionSource.value == CompositionSource.Unknown) compositionSource.value = CompositionSource.Content 
		// The reset comes before createRefs, so constraints from the previous composition are not
		// carried into this one.
		scope.reset()
		val (reference, reference1, reference2, reference3) = scope.createRefs()
		Image(painterResource(R.drawable.ai_app_creation_star_icon), null, scope.constrainAs(Modifier, reference) {
			width = Dimension.value(Dp(18f))
			height = Dimension.value(Dp(18f))
			start.linkTo(parent.start, Dp(16f), Dp.Unspecified)
			// Top and bottom are both linked to the title with 3dp margins, which centres the 18dp
			// icon on the title's height.
			top.linkTo(reference1.top, Dp(3f), Dp.Unspecified)
			bottom.linkTo(reference1.bottom, Dp(3f), Dp.Unspecified)
		}.padding(end = Dp(7f)))
		Text(useCase.getTitle(), scope.constrainAs(Modifier, reference1) {
			top.linkTo(parent.top, Dp(14f), Dp.Unspecified)
			start.linkTo(reference.end, Dp.Unspecified, Dp.Unspecified)
			// Ending at the parent end lets fillToConstraints
			// give the title the row width less its end padding.
			end.linkTo(parent.end, Dp.Unspecified, Dp.Unspecified)
			width = Dimension.fillToConstraints
		}.padding(end = Dp(17f)), colorResource(R.color.ai_app_creation_primary_text_color), 16.sp, fontWeight = FontWeight.Medium, lineHeight = 19.sp)
		// The 7dp spacer plus the 1dp top margin below puts 8dp between the title and the
		// description.
		Spacer(scope.constrainAs(Modifier, reference2) {
			top.linkTo(reference1.bottom, Dp(7f), Dp.Unspecified)
			start.linkTo(parent.start, Dp(16f), Dp.Unspecified)
			width = Dimension.fillToConstraints
			height = Dimension.value(Dp(7f))
		}.height(Dp(7f)).fillMaxWidth())
		// A null description becomes empty text, so the spacer and margins still take up room. The
		// 0.65 alpha fades it against the title, which uses the same colour.
		Text((useCase.getDescription() ?: ""), scope.constrainAs(Modifier.alpha(0.65f), reference3) {
			top.linkTo(reference2.bottom, Dp(1f), Dp.Unspecified)
			start.linkTo(parent.start, Dp(16f), Dp.Unspecified)
			height = Dimension.wrapContent
			width = Dimension.fillToConstraints
			// The 10dp bottom link to the parent makes the row end 10dp below the description.
			bottom.linkTo(parent.bottom, Dp(10f), Dp.Unspecified)
		}.padding(end = Dp(17f)), colorResource(R.color.ai_app_creation_primary_text_color), 16.sp, textAlign = TextAlign.Start, lineHeight = 20.sp)
		SideEffect {
				// Notify the channel of the rebuilt scope once both constraint sets are known
				if (start.value != null && end.value != null) channel.trySend(scope) }
	}
}
