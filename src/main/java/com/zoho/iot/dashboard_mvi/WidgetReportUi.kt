/*
 * Renders dashboard widget cards that show a record count for either a report or a module list.
 * Each outer composable reads the widget's countState and picks what to draw: a count card with a
 * View button on success, an empty-table placeholder on error or idle, a no-network placeholder,
 * or a loading box. The count cards choose a table illustration from the stored "app_theme"
 * preference first. They fall back to the system dark-mode setting only when that preference is
 * neither "dark" nor "light". Pressing View hands control back to the caller through the
 * navigation callback it supplied.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.utils.Log

/**
 * Report variant. Its callback receives the header name, the widget's reportId and the recordId,
 * in that order, matching the three-String parameter list.
 */
@Composable
fun TabularReportUi(aWidget: ZIotTabularReportWidget,name:String,recordId:String,onReportDetailNavigation : (String,String,String) -> Unit) {
    // The value is read once per composition in the when below, so the branch shown follows the
    // current state.
    val countState = aWidget.countState
    // The card's own click does nothing, so only the View button inside ReportCard starts
    // navigation.
    CommonCard(onClick = {}) {
        // The fixed 300dp height keeps the card the same size whatever state branch is drawn.
        Column(modifier = Modifier.height(300.dp)) {
            WidgetCommonHeader(name)
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Binding the subject lets the Success branch read state.count through a smart
                // cast. Error and Idle are grouped so both show the same empty-table image.
                when(val state = countState.value)
                {
                    is RecordCountUiState.Success -> {
                        // Logs the report id at error level on every composition of the Success
                        // branch, not only on click.
                        Log.e("reportId","---reportId---"+aWidget.reportId)
                        // The lambda reads name, reportId and recordId when View is clicked and
                        // passes them straight to the caller's navigation.
                        ReportCard(state.count) { onReportDetailNavigation(name,aWidget.reportId,recordId) }
                    }
                    is RecordCountUiState.Error,RecordCountUiState.Idle -> {
                        EmptyDashBoardDataUI(image = R.drawable.empty_table)
                    }
                    RecordCountUiState.NoNetWork -> EmptyDataUI()
                    RecordCountUiState.Loading -> LoadingBoxUi()
                }
            }
        }

    }

}
/**
 * Stateless body for a successful count: an illustration, a pluralised total line and a View
 * button that runs onClickView unchanged.
 */
@Composable
fun ReportCard(
    totalRecords: Int,
    onClickView: () ->Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Branches are tried top to bottom, so an explicit preference beats the system
            // setting. For example, "light" stored on a dark-mode device still shows report_tabel.
            // Any value other than "dark" or "light", including the default returned when nothing
            // is stored, lets isSystemInDarkTheme decide.
            when
            {
                Prefs.getString("app_theme", "")=="dark"->{
                  Image(
                      painter = painterResource(id = R.drawable.report_table_dark),
                      contentDescription = null,
                      modifier = Modifier.fillMaxHeight()
                  )
                }
                Prefs.getString("app_theme", "")=="light"->{
                  Image(
                      painter = painterResource(id = R.drawable.report_tabel),
                      contentDescription = null,
                      modifier = Modifier.fillMaxHeight()
                  )
                }
                isSystemInDarkTheme()->{
                  Image(
                      painter = painterResource(id = R.drawable.report_table_dark),
                      contentDescription = null,
                      modifier = Modifier.fillMaxHeight()
                  )
                }
                else->{
                  Image(
                      painter = painterResource(id = R.drawable.report_tabel),
                      contentDescription = null,
                      modifier = Modifier.fillMaxHeight()
                  )
                }
            }

        }


        Spacer(Modifier.height(14.dp))


        // The plural "s" is added only when totalRecords > 1: 0 gives "Total: 0 record", 1 gives
        // "Total: 1 record", 5 gives "Total: 5 records".
        Text(
            text = "Total: $totalRecords record${ if (totalRecords > 1) "s" else "" }",
            style = MaterialTheme.typography.titleMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold
            )
        )


        Spacer(Modifier.height(14.dp))

        // A fixed 180x48dp button with a teal container and white text; the same colours are set
        // again on the inner Text.
        Button(
            onClick = onClickView,
            modifier = Modifier
                .height(48.dp)
                .width(180.dp),
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF1ABC9C),
                contentColor = Color.White
            ),
            content = { Text(text = "View", color = Color.White) }
        )
    }
}

/**
 * Module-list variant of TabularReportUi with the same state branches. Its callback arguments come
 * from moduleData rather than from name and recordId directly.
 */
@Composable
fun TabularListUi(aWidget: ZIotModuleListWidget,name:String,recordId:String,onListDetailNavigation : (String,String,String) -> Unit) {
    val countState = aWidget.countState
    CommonCard(onClick = {}) {
        Column(modifier = Modifier.height(300.dp)) {
            WidgetCommonHeader(name)
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Same state mapping as the report card. Only the Success branch differs, in the
                // arguments it navigates with.
                when(val state = countState.value)
                {
                    is RecordCountUiState.Success -> {
                        ReportListCard(totalRecords = state.count) {
                            // The first argument combines the module label with the widget name,
                            // e.g. label "Devices" and name "Main" give "Devices-(Main)". It is
                            // followed by the module's apiName and id; recordId is not passed.
                            onListDetailNavigation(aWidget.moduleData.label+"-($name)",aWidget.moduleData.apiName,aWidget.moduleData.id)
                        }
                    }
                    is RecordCountUiState.Error,RecordCountUiState.Idle -> {
                        EmptyDashBoardDataUI(image = R.drawable.empty_table)
                    }
                    RecordCountUiState.NoNetWork -> EmptyDataUI()
                    RecordCountUiState.Loading -> LoadingBoxUi()
                }
            }
        }

    }

}

/**
 * Same layout, theme choice and text as ReportCard, kept as a separate copy. A visual change made
 * to one card does not carry over to the other.
 */
@Composable
fun ReportListCard(
    totalRecords: Int,
    onClickView: () ->Unit

    ) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Same precedence as in ReportCard: a stored "dark" or "light" wins, and otherwise the
            // system dark-mode flag chooses between report_table_dark and report_tabel.
            when {
                Prefs.getString("app_theme", "") == "dark" -> {
                    Image(
                        painter = painterResource(id = R.drawable.report_table_dark),
                        contentDescription = null,
                        modifier = Modifier.fillMaxHeight()
                    )
                }

                Prefs.getString("app_theme", "") == "light" -> {
                    Image(
                        painter = painterResource(id = R.drawable.report_tabel),
                        contentDescription = null,
                        modifier = Modifier.fillMaxHeight()
                    )
                }

                isSystemInDarkTheme() -> {
                    Image(
                        painter = painterResource(id = R.drawable.report_table_dark),
                        contentDescription = null,
                        modifier = Modifier.fillMaxHeight()
                    )
                }

                else -> {
                    Image(
                        painter = painterResource(id = R.drawable.report_tabel),
                        contentDescription = null,
                        modifier = Modifier.fillMaxHeight()
                    )
                }
            }

        }


        Spacer(Modifier.height(14.dp))


        // Same pluralisation rule: the "s" appears only for counts above one, so zero reads as
        // singular.
        Text(
            text = "Total: $totalRecords record${if (totalRecords > 1) "s" else ""}",
            style = MaterialTheme.typography.titleMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold
            )
        )


        Spacer(Modifier.height(14.dp))

        // Clicking calls onClickView directly, which here is the lambda built in TabularListUi
        // with the module's navigation arguments.
        Button(
            onClick = onClickView,
            modifier = Modifier
                .height(48.dp)
                .width(180.dp),
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF1ABC9C),
                contentColor = Color.White
            ),
            content = { Text(text = "View", color = Color.White) }
        )
    }
}
