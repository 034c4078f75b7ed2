package com.zoho.iot.dashboard_mvi

import androidx.lifecycle.viewModelScope
import com.zoho.iot.dashboard_mvi.actionmodule.CommonActionData
import com.zoho.iot.dashboard_mvi.actionmodule.FieldUiState
import com.zoho.iot.dashboard_mvi.actionmodule.GeneralDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.IdleDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.ModelSpecificDashBoard
import com.zoho.iot.dashboard_mvi.actionmodule.getModelFieldListParse
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import kotlinx.coroutines.launch

class DashBoardViewModel : BaseViewModel<DashBoardContract.Event, DashBoardContract.Effect, DashBoardContract.DashBoardUiState>() {


 // Loads the model's field list and stores the outcome in the model-specific action's field state.
 private fun getDashBoardModelFieldList(module: String?, modelId: String?, data1: CommonActionData) {
		viewModelScope.launch {
			when (val resource = getDashBoardRepo().getModelFilterList(module, modelId, "criteria_builder")) {
				is Resource.Success -> {
					// The cast runs before data1 is checked, so for a success response
					// editCopyActionMeta must already be a ModelSpecificDashBoard, whatever data1
					// is.
					val result = getModelFieldListParse(
						"${resource.result}",
						((uiState.value.editCopyActionMeta as ModelSpecificDashBoard).globalEntityFilter.inlineFields)
					)
					// Only the type of data1 decides whether the result is stored; for General and
					// Idle dashboards it is discarded.
					when (data1) {
						is GeneralDashBoard,is IdleDashBoard -> {}
						is ModelSpecificDashBoard -> {
							setState {
								// Copies the meta as it is when the state is set, so only
								// fieldUiState changes and other edits made meanwhile are kept.
								copy(
									editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldUiState =  FieldUiState.Success(result))
								)
							}
						}
					}
				}

				is Resource.Failure -> {
					when (data1) {
						is GeneralDashBoard,is IdleDashBoard -> {}
						is ModelSpecificDashBoard -> {
							setState{
								copy(
									editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldUiState = FieldUiState.Error(""))
								)
							}
						}
					}
				}

				// Loading leaves the field state unchanged.
				Resource.Loading -> {


				}

				Resource.NoData -> {
					when (data1) {
						is GeneralDashBoard,is IdleDashBoard -> {}
						is ModelSpecificDashBoard -> {
							setState{
								copy(
									editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldUiState = FieldUiState.Empty)
								)
							}
						}
					}
				}

				is Resource.Network -> {
					when (data1) {
						is GeneralDashBoard,is IdleDashBoard -> {}
						is ModelSpecificDashBoard -> {
							setState{
								copy(
									editCopyActionMeta = (uiState.value.editCopyActionMeta as ModelSpecificDashBoard).copy(fieldUiState = FieldUiState.NoNetwork)
								)
							}
						}
					}
				}
			}
		}

	}

}
