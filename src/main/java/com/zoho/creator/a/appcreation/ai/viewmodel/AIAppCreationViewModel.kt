/*
 * Holds the state of an AI app-creation screen and runs its server steps through the AI app
 * creation repository. init must run first: it sets the workspace name that every request sends,
 * and it reads whether that workspace accepts files. Each request launches in viewModelScope and
 * first posts a loading Resource. It then runs the repository call on the IO dispatcher and posts
 * success, or error on a ZCException, to the LiveData for that action. The generate and regenerate
 * calls also post their updated model to appAIModel, and clearValues resets the inputs and
 * results.
 */
package com.zoho.creator.a.appcreation.ai.viewmodel

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationInputModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationModel
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationUseCase
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationZCAppModel
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIAppCreationViewModel(application: Application): BaseViewModel(application) {
    companion object {
        private const val LOG_TAG = "AIAppCreationViewModel"
    }

    /**
     * clone builds a new instance from the current text and both cursor positions, so the copy's
     * vars can change without touching the source object.
     */
    class InputTextModel(var text: String, var cursorStartPosition: Int, var cursorEndPosition: Int): Cloneable {
        public override fun clone(): InputTextModel {
            return InputTextModel(text, cursorStartPosition, cursorEndPosition)
        }
    }

    /**
     * Groups the input state it was built from with an optional text to append and an optional
     * text to highlight.
     */
    class AppendModel(var lastInputTextModel: InputTextModel, var appendText: String?, var toHighlightText: String?) {
    }

    /**
     * Each Resource is in one of three states. A success has data and a null exception, an error
     * has null data and a possibly null exception, and loading has neither.
     */
    class Resource<T>(val status: ResourceStatus, val data: T?, val exception: ZCException?) {
        companion object {
            fun<T> success(data: T): Resource<T> {
                return Resource(ResourceStatus.SUCCESS, data, null)
            }
            fun<T> error(exception: ZCException?): Resource<T> {
                return Resource(ResourceStatus.ERROR, null, exception)
            }
            fun<T> loading(): Resource<T> {
                return Resource(ResourceStatus.LOADING, null, null)
            }
        }
    }

    /**
     * Any request made before init fails when it reads this property, because lateinit throws
     * until the property is assigned.
     */
    private lateinit var workspaceName: String
    var isMultiModalSupported = false
    val inputText = MutableLiveData<String>("")
    var tempInputTextModel: InputTextModel? = null

    var appendModel: AppendModel? = null

    var selectedFiles = MutableLiveData<List<String>>()

    var voiceInputBuffer = MutableLiveData<Pair<ByteArray, Int>>()

    var appAIModel = MutableLiveData<Resource<AIAppCreationModel>>()
    var useCaseGeneration = MutableLiveData<Resource<Boolean>>()
    var reGenerateUseCases = MutableLiveData<Resource<Boolean>>()
    var generatedApp = MutableLiveData<Resource<AIAppCreationZCAppModel>>()

    // True once the user has left the screen; screen events read it so a view is not reported again after exit.
    val screenExitState = MutableStateFlow(false)

    fun init(workspaceName: String) {
        this.workspaceName = workspaceName

        // A workspace name that matches no workspace returns null, which leaves multimodal support
        // false; openAddOptions then shows the error dialog.
        val workSpace = ZOHOCreator.getWorkSpaceRepository().getWorkSpaceUsingName(workspaceName)
        isMultiModalSupported = workSpace?.isMultiModalSupported ?: false
    }

    fun createUseCases(inputModel: AIAppCreationInputModel) {
        viewModelScope.launch {
            appAIModel.postValue(Resource.loading())
            try {
                val result = withContext(Dispatchers.IO) {
                    ZOHOCreator.getAIAppCreationRepository().generateUseCase(workspaceName, inputModel)
                }
                appAIModel.postValue(Resource.success(result))
            } catch (e: ZCException) {
                e.printStackTrace()
                appAIModel.postValue(Resource.error(e))
            }
        }
    }

    fun createNewUseCase(currentAppAIModel: AIAppCreationModel) {
        viewModelScope.launch {
            useCaseGeneration.postValue(Resource.loading())
            try {
                val updatedAppAIModel = withContext(Dispatchers.IO) {
                    // Passing null here is the only difference from createCustomUseCase, which
                    // passes the user's text in this position.
                    ZOHOCreator.getAIAppCreationRepository().generateNewUseCase(workspaceName, currentAppAIModel, null)
                }
                // The updated model replaces appAIModel, while useCaseGeneration only carries true
                // to mark the step as done. On failure, appAIModel keeps its previous value.
                this@AIAppCreationViewModel.appAIModel.postValue(Resource.success(updatedAppAIModel))
                useCaseGeneration.postValue(Resource.success(true))
            } catch (e: ZCException) {
                e.printStackTrace()
                useCaseGeneration.postValue(Resource.error(e))
            }
        }
    }

    fun createCustomUseCase(currentAppAIModel: AIAppCreationModel, customUseCase: String) {
        viewModelScope.launch {
            useCaseGeneration.postValue(Resource.loading())
            try {
                val updatedAppAIModel = withContext(Dispatchers.IO) {
                    ZOHOCreator.getAIAppCreationRepository().generateNewUseCase(workspaceName, currentAppAIModel, customUseCase)
                }
                this@AIAppCreationViewModel.appAIModel.postValue(Resource.success(updatedAppAIModel))
                useCaseGeneration.postValue(Resource.success(true))
            } catch (e: ZCException) {
                e.printStackTrace()
                useCaseGeneration.postValue(Resource.error(e))
            }
        }
    }

    fun reGenerateUseCases(currentAppAIModel: AIAppCreationModel) {
        viewModelScope.launch {
            reGenerateUseCases.postValue(Resource.loading())
            try {
                val updatedAppAIModel = withContext(Dispatchers.IO) {
                    // Reports its progress on reGenerateUseCases, separate from single-use-case
                    // generation, so the screen can tell the two actions apart.
                    ZOHOCreator.getAIAppCreationRepository().reGenerateNewUseCases(workspaceName, currentAppAIModel)
                }
                this@AIAppCreationViewModel.appAIModel.postValue(Resource.success(updatedAppAIModel))
                reGenerateUseCases.postValue(Resource.success(true))
            } catch (e: ZCException) {
                e.printStackTrace()
                reGenerateUseCases.postValue(Resource.error(e))
            }
        }
    }

    fun deleteUseCase(currentAppAIModel: AIAppCreationModel, useCase: AIAppCreationUseCase) {
        // Changes the passed model in place and posts nothing, so appAIModel observers are not
        // notified. The use case is added to deletedUseCases even when requiredUseCases did not
        // contain it.
        currentAppAIModel.requiredUseCases.remove(useCase)
        currentAppAIModel.deletedUseCases.add(useCase)
    }

    fun createAppAction(appAIModel: AIAppCreationModel) {
        viewModelScope.launch {
            // The result carries the created app's names and icon data, which
            // getZCApplicationFromAIAppModel turns into a ZCApplication.
            generatedApp.postValue(Resource.loading())
            try {
                val createdApp = withContext(Dispatchers.IO) {
                    ZOHOCreator.getAIAppCreationRepository().createApp(workspaceName, appAIModel, true)
                }
                generatedApp.postValue(Resource.success(createdApp))
            } catch (e: ZCException) {
                e.printStackTrace()
                generatedApp.postValue(Resource.error(e))
            }
        }
    }

    /**
     * The add options open (or close, on a second tap) only when the workspace supports files;
     * otherwise the error dialog is shown.
     */
    fun openAddOptions(addOptionsState: MutableState<Boolean>, openAIErrorDialog: MutableState<Boolean>) {
        if (isMultiModalSupported) {
            // With support, each call flips the state, so a first tap opens the options and a
            // second closes them.
            addOptionsState.value = !addOptionsState.value
        } else {
            openAIErrorDialog.value = true
        }
    }

    fun getZCApplicationFromAIAppModel(aiAppModel: AIAppCreationZCAppModel): ZCApplication {
        // Builds the application from the workspace, display and link names, then copies the icon
        // type, value, both colours and the logo preference.
        val zcApplication = ZCApplication(aiAppModel.workspaceName, aiAppModel.displayName, aiAppModel.linkName, false, null)
        zcApplication.appIconType = aiAppModel.appIconType
        zcApplication.appIconValue = aiAppModel.appIconValue
        zcApplication.appIconBgColor = aiAppModel.appIconBgColor
        zcApplication.appIconForegroundColor = aiAppModel.appIconFgColor
        zcApplication.logoPreference = aiAppModel.logoPreference
        return zcApplication
    }

    fun clearValues() {
        // Uses setValue rather than postValue, so this must be called on the main thread.
        inputText.value = ""
        appendModel = null
        selectedFiles.value = ArrayList()
        // Observers receive null after a reset and must handle it. reGenerateUseCases,
        // voiceInputBuffer, tempInputTextModel and screenExitState are left as they are.
        appAIModel.value = null
        useCaseGeneration.value = null
        generatedApp.value = null
    }
}
