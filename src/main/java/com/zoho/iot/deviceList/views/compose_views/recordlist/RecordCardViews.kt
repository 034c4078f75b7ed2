/*
 * Provides the record list's row states: a grey placeholder row while loading, an error line when
 * the first page fails, and one card per record. A card lists its record's field labels and turns
 * a tap into a SimpleCardItemActionRequesters carrying the record id, which it hands to the
 * caller's listener.
 */
package com.zoho.iot.deviceList.views.compose_views.recordlist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.deviceList.requestors.RecordsClickItemRequestors
import com.zoho.iot.deviceList.requestors.SimpleCardItemActionRequesters
import com.zoho.iot.models.records.RecordsDataModel

/**
 * One grey placeholder row shown while the record list loads.
 */
@Composable
fun RecordsShimmerItem() {
    // The outer column only adds spacing, 12 dp at the sides and 6 dp above and below, so that
    // stacked placeholders stay apart.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        // This empty column is the grey block itself. It has no children, so only its 56 dp
        // height, its 8 dp rounded clip and its surfaceVariant background show.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
        ) {}
    }
}

/**
 * The row shown when the first page of records failed to load.
 */
@Composable
fun RecordErrorView() {
    // The message comes from a string resource, is drawn in the theme's error colour and spans the
    // full width with 16 dp padding.
    Text(
        text = stringResource(R.string.iotrecords_records_load_failed),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.error,
        modifier = Modifier.fillMaxWidth().padding(16.dp)
    )
}

/**
 * A card with the record's field labels; a tap reports the record of the module [apiName].
 */
@Composable
fun RecordNewCardView(
    record: RecordsDataModel,
    onRecordClickListener: (RecordsClickItemRequestors) -> Unit,
    apiName: String,
) {
    // The whole card is clickable. Each tap builds a new SimpleCardItemActionRequesters from
    // record.recordId and passes it to onRecordClickListener.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable { onRecordClickListener(SimpleCardItemActionRequesters(record.recordId)) }
    ) {
        // The 12 dp inner padding keeps the labels clear of the card's edges.
        Column(modifier = Modifier.padding(12.dp)) {
            // Each field gets one line in fieldData order, showing the field's label. A long label
            // is cut with an ellipsis, and an empty fieldData leaves an empty card.
            record.fieldData.forEach { field ->
                RecordTextItemLayout(field.label, MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
