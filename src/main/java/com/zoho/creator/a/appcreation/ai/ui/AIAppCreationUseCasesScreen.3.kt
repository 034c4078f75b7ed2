package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.zoho.creator.a.R

@Composable
fun LazyItemScope.AIAppCreationUseCaseSpacer(){
    // animateItem makes this gap animate with the items around it instead of jumping when the list
    // changes.
    Spacer(Modifier.height(20.dp).animateItem())
}

@Composable
fun LazyItemScope.AIAppCreationLoadingUseCaseItem(id: Int){
    // A placeholder shown while use cases load: a 16dp gap above and below the skeleton, then a
    // 1dp divider. animateItem lets the list animate the row's insertion, removal and moves.
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .animateItem(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(16.dp))
        AIAppCreationUseCasesScreen.ConstructLoadingUseCaseItem()
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.ai_app_creation_usecase_item_divider_color)
        )
    }
}

@Composable
fun LazyItemScope.AIAppCreationLoadingUseCaseEntry(){
    // Same layout as AIAppCreationLoadingUseCaseItem, with no parameter.
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .animateItem(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(16.dp))
        AIAppCreationUseCasesScreen.ConstructLoadingUseCaseItem()
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.ai_app_creation_usecase_item_divider_color)
        )
    }
}
