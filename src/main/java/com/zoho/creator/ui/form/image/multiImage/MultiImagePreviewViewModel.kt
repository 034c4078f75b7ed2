/*
 * Backs a screen that previews several images for one multi-file field. It builds
 * MultiImagePreviewModel lists on background threads from two sources: the files already held in
 * recordValue, and newly picked results in multiImageResultList. Local files are decoded into 300
 * by 300 previews, and in edit mode files already stored on the server get download URL pairs
 * instead. Each list is published through multiImagePreviewModelLiveData as a loading, success or
 * failure Resource. setValueToRecordValue, setThumbnailBitmapToRecValue and
 * deleteFilesFromRecordValue then write the shown list back into recordValue, so callers must fill
 * recordValue, loadedForm, formComponent and editRecordID before generating.
 */
package com.zoho.creator.ui.form.image.multiImage

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.framework.utils.ZCStatusCode
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.image.base.MultiImageResultFileInfo
import com.zoho.creator.ui.form.util.getImageDetails
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MultiImagePreviewViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {
   var recordValue: MultiFileRecordValue? = null
   var multiImageResultList: List<MultiImageResultFileInfo>? = null
   /**
    * The setter turns isEditRecord on when a form with formType 3 is assigned. Assigning another
    * form or null does not turn it back off, and a later direct write to isEditRecord overrides
    * it.
    */
   var loadedForm: ZCForm? = null
      set(value) {
         field = value
         if (value != null && value.formType == 3) {
            isEditRecord = true
         }
      }
   /**
    * Chooses the branch in both record-value builders: in edit mode, files with a non-empty
    * fileValueString get server download URLs instead of decoded bitmaps.
    */
   var isEditRecord = false
   /**
    * In edit mode this must be non-null and not "-1". Otherwise the builders fail with an
    * INTERNAL_ERROR ZCException carrying code 5.
    */
   var editRecordID: String? = null
   var isSubformEntry = false
   var entryType = -1
   /**
    * Caps how many models the result builders produce; onCleared puts it back to 10.
    */
   var maxImageCount = 10
   var fieldLinkName = ""
   var formComponent: ZCComponent? = null
   /**
    * Used only when the field's base form has a subform field, to read that subform entry's
    * recordId for the download URLs.
    */
   var subformRecordEntryPosition = -1
   /**
    * Set to true whenever a result is skipped because the cap was hit; nothing in this class sets
    * it back to false.
    */
   var maxImageCountReached = false
   var initialFileID = ""

   /**
    * File IDs that deleteFilesFromRecordValue removes from recordValue and from disk.
    */
   var deletedFilesList: java.util.ArrayList<String> = ArrayList()

   /**
    * False whenever recordValue or its field is null; otherwise it mirrors the field's isAnnotate
    * flag.
    */
   val isImageAnnotationEnabled: Boolean
      get() {
         return if (recordValue != null && recordValue!!.field != null) {
            recordValue!!.field!!.isAnnotate
         } else {
            false
         }
      }

   /**
    * Compose snapshot state, so a composable that reads currentPage recomposes when it changes.
    */
   var currentPage by mutableIntStateOf(0)
   private val viewModelJob = SupervisorJob()
   /**
    * A Main-thread scope tied to viewModelJob, which onCleared cancels; the generators here launch
    * on viewModelScope instead.
    */
   private val scope = CoroutineScope(Dispatchers.Main + viewModelJob)
   /**
    * A success Resource holds a mutable ArrayList. generatePreviewModel and
    * generatePreviewModelForAllFiles append into that same list object rather than copying it.
    */
   val multiImagePreviewModelLiveData = MutableLiveData<Resource<ArrayList<MultiImagePreviewModel>>>()


   override fun onCleared() {
      super.onCleared()
      multiImageResultList = null
      entryType = -1
      maxImageCount = 10
      loadedForm = null
      recordValue = null
      editRecordID = null
      formComponent = null
      // Clears the published list in place, so any observer still holding that list object sees it
      // empty.
      multiImagePreviewModelLiveData.value?.data?.clear()
      viewModelJob.cancel()
   }

   /**
    * Appends record-value models and then new-result models to the currently published list, and
    * posts the combined list. For example, 2 existing models, 3 record files and 2 decodable
    * results give a success list of 7. Any exception, including a null context, becomes a failure
    * Resource wrapping INTERNAL_ERROR.
    */
   fun generatePreviewModelForAllFiles(context: Context?, asyncProperties: AsyncProperties) {
      viewModelScope.launch {
         // Read before posting loading; postValue is delivered later on the main thread, so this
         // still sees the last delivered data.
         val existingPreviewModelList = multiImagePreviewModelLiveData.value?.data
         multiImagePreviewModelLiveData.postValue(Resource.loading(asyncProperties))
         withContext(Dispatchers.IO) {
            try {
               val updatedMultiImagePreviewModelList: ArrayList<MultiImagePreviewModel> =
                  existingPreviewModelList ?: ArrayList()
               // context!! throws when context is null, and the catch below turns that into the
               // failure Resource. The record-value part is added first, so its models come before
               // the new results in the list.
               updatedMultiImagePreviewModelList.addAll(getPreviewModelListFromRecordValue(context!!))
               // The cap in this helper counts only the models it builds itself, not the ones
               // already in the list.
               updatedMultiImagePreviewModelList.addAll(getPreviewModelListFromMultiImageResult(context))
               multiImagePreviewModelLiveData.postValue(
                  Resource.success(updatedMultiImagePreviewModelList, asyncProperties)
               )
            } catch (exception: Exception) {
               exception.printStackTrace()
               multiImagePreviewModelLiveData.postValue(
                  Resource.failure(
                     ZCException(
                        ZCStatusCode.INTERNAL_ERROR.toString(),
                        exception
                     ), asyncProperties
                  )
               )
            }
         }
      }
   }

   /**
    * Decodes each picked result into a preview model and returns them in order. Results of
    * resultType 2 are resolved through getImageDetails to a file path plus metadata; other results
    * decode imageFilePath directly. A result whose decode fails or yields null is dropped and does
    * not use a slot. With maxImageCount 10 and 12 decodable results, 10 models are returned and
    * maxImageCountReached becomes true.
    */
   private suspend fun getPreviewModelListFromMultiImageResult(context: Context?): java.util.ArrayList<MultiImagePreviewModel> {
      val previewModelList = ArrayList<MultiImagePreviewModel>()
      withContext(Dispatchers.IO) {
         try {
            if (multiImageResultList != null) {
               for (multiImageResult in multiImageResultList!!) {
                  // Checks for cancellation before each file, because decoding blocks and cannot
                  // be interrupted midway.
                  ensureActive()
                  // Uses continue rather than break, so the remaining results are only checked
                  // against the cap; each one left over sets the flag.
                  if (previewModelList.size >= maxImageCount) {
                     maxImageCountReached = true
                     continue
                  }
                  var previewBitmap: Bitmap?
                  if (multiImageResult.resultType == 2) {
                     try {
                        // A null context or uri throws here, and the catch below drops just this
                        // result.
                        val imageFileInfo = getImageDetails(context!!, multiImageResult.uri!!)
                        if (imageFileInfo != null) {
                           previewBitmap = null
                           try {
                              previewBitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(
                                 imageFileInfo.filePath,
                                 300,
                                 300
                              )
                           } catch (e: Exception) {
                              e.printStackTrace()
                           }
                           if (previewBitmap != null) {
                              val previewModel = MultiImagePreviewModel(
                                 multiImageResult.fileID,
                                 imageFileInfo.filePath,
                                 previewBitmap
                              )
                              // Only URI-based results carry image metadata into the model.
                              previewModel.imageMetaData = imageFileInfo.imageMetaData
                              previewModelList.add(previewModel)
                           }
                        }
                     } catch (e: Exception) {
                        e.printStackTrace()
                     }
                  } else {
                     var bitmap: Bitmap?
                     try {
                        bitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(
                           multiImageResult.imageFilePath, 300, 300
                        )
                     } catch (e: Exception) {
                        e.printStackTrace()
                        bitmap = null
                     }
                     if (bitmap != null) {
                        previewModelList.add(
                           MultiImagePreviewModel(multiImageResult.fileID, multiImageResult.imageFilePath, bitmap)
                        )
                     }
                  }
               }
            }
         } catch (cancelled: CancellationException) {
            cancelled.printStackTrace()
            throw cancelled
         } catch (e: Exception) {
            e.printStackTrace()
            throw e
         }
      }
      return previewModelList
   }

   /**
    * Adds only the picked results to the published list. It does nothing, not even post loading,
    * when multiImageResultList is null. Here the cap counts the whole list, including earlier
    * models: with 8 existing, a cap of 10 and 5 decodable results, 2 are added and
    * maxImageCountReached becomes true.
    */
   fun generatePreviewModel(context: Context?, asyncProperties: AsyncProperties) {
      viewModelScope.launch {
         // Takes a snapshot into a local, so the loop works on one list even if the field is
         // reassigned meanwhile.
         val multiImageResults = multiImageResultList
         if (multiImageResults != null) {
            val existingPreviewModelList = multiImagePreviewModelLiveData.value?.data
            multiImagePreviewModelLiveData.postValue(Resource.loading(asyncProperties))
            withContext(Dispatchers.IO) {
               try {
                  val startTime = System.currentTimeMillis()
                  val updatedMultiImagePreviewModelList: ArrayList<MultiImagePreviewModel> =
                     existingPreviewModelList ?: ArrayList()
                  for (multiImageResult in multiImageResults) {
                     ensureActive()
                     // Models whose decode fails are never added, so they do not count toward the
                     // cap.
                     if (updatedMultiImagePreviewModelList.size >= maxImageCount) {
                        maxImageCountReached = true
                        continue
                     }
                     if (multiImageResult.resultType == 2) {
                        try {
                           // A null context or uri throws here and is caught just below, so only
                           // this result is skipped.
                           val imageFileInfo = getImageDetails(context!!, multiImageResult.uri!!)
                           if (imageFileInfo != null) {
                              var previewBitmap: Bitmap? = null
                              try {
                                 previewBitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(
                                    imageFileInfo.filePath,
                                    300,
                                    300
                                 )
                              } catch (e: Exception) {
                                 e.printStackTrace()
                              }
                              if (previewBitmap != null) {
                                 val previewModel = MultiImagePreviewModel(
                                    multiImageResult.fileID,
                                    imageFileInfo.filePath,
                                    previewBitmap
                                 )
                                 previewModel.imageMetaData = imageFileInfo.imageMetaData
                                 updatedMultiImagePreviewModelList.add(previewModel)
                              }
                           }
                        } catch (e: Exception) {
                           e.printStackTrace()
                        }
                     } else {
                        var previewBitmap: Bitmap? = null
                        try {
                           previewBitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(
                              multiImageResult.imageFilePath,
                              300,
                              300
                           )
                        } catch (e: Exception) {
                           e.printStackTrace()
                        }
                        if (previewBitmap != null) {
                           updatedMultiImagePreviewModelList.add(
                              MultiImagePreviewModel(
                                 multiImageResult.fileID,
                                 multiImageResult.imageFilePath,
                                 previewBitmap
                              )
                           )
                        }
                     }
                  }
                  // posts the same list object that was published before, now grown by the new
                  // models.
                  multiImagePreviewModelLiveData.postValue(
                     Resource.success(updatedMultiImagePreviewModelList, asyncProperties)
                  )
               } catch (cancelled: CancellationException) {
                  cancelled.printStackTrace()
                  throw cancelled
               } catch (exception: Exception) {
                  exception.printStackTrace()
                  multiImagePreviewModelLiveData.postValue(
                     Resource.failure(
                        ZCException(
                           ZCStatusCode.INTERNAL_ERROR.toString(),
                           exception
                        ), asyncProperties
                     )
                  )
               }
            }
         }
      }
   }

   /**
    * Returns an empty list when recordValue or its file values are null. In edit mode, the missing
    * form component or edit ID throws a ZCException that reaches generatePreviewModelForAllFiles'
    * catch, and files with neither a server value nor a local path are left out. Outside edit mode
    * every file yields a model: one that cannot be decoded gets a null bitmap and fileValueString
    * as its fileName.
    */
   private suspend fun getPreviewModelListFromRecordValue(context: Context): java.util.ArrayList<MultiImagePreviewModel> {
      val previewModelList = ArrayList<MultiImagePreviewModel>()
      val recordValue = this.recordValue
      val fileValues = recordValue?.value?.getFileValues()
      if (recordValue != null && fileValues != null) {
         withContext(Dispatchers.IO) {
            if (isEditRecord) {
               if (formComponent == null || editRecordID == null || editRecordID == "-1") {
                  throw ZCException(ZCStatusCode.INTERNAL_ERROR.toString(), 5, null, false)
               }
               try {
                  for (fileValue in fileValues) {
                     ensureActive()
                     var previewModel: MultiImagePreviewModel? = null
                     // If record is already saved in server and then image is added to created file valueModel
                     if (fileValue.fileValueString.length >0) {
                        // Inside a subform the name is qualified with the subform field's name;
                        // for example, subform field "items" and image field "photos" give
                        // "items.photos".
                        var fileFieldName = recordValue.field.fieldName
                        var subformRecordID: String? = null // passing child recordID only when image field inside subform
                        // baseForm!! throws when the field has no base form; the exception is
                        // rethrown below to the caller.
                        if (recordValue.field.baseForm!!.baseSubFormField != null) {
                           fileFieldName =
                              recordValue.field.baseForm!!.baseSubFormField!!.fieldName + "." + recordValue.field.fieldName
                           subformRecordID =
                              recordValue.field.baseForm!!.baseSubFormField!!.getSubFormEntry(subformRecordEntryPosition)?.recordId
                        }
                        // Both calls differ only in the "220" or "710" argument; the first result
                        // is stored as thumbnailUrlPair and the second as imageUrlPair.
                        val thumbnailUrlPair = ZOHOCreator.getFileDownloadURLPair(
                           fileValue.fileValueString,
                           formComponent!!.appOwner,
                           formComponent!!.appLinkName,
                           loadedForm!!.viewLinkName,
                           true,
                           fileFieldName,
                           "220",
                           null,
                           (editRecordID)!!,
                           formComponent!!.zcApp,
                           subformRecordID
                        )
                        val imageUrlPair = ZOHOCreator.getFileDownloadURLPair(
                           fileValue.fileValueString,
                           formComponent!!.appOwner,
                           formComponent!!.appLinkName,
                           loadedForm!!.viewLinkName,
                           true,
                           fileFieldName,
                           "710",
                           null,
                           (editRecordID)!!,
                           formComponent!!.zcApp,
                           subformRecordID
                        )
                        previewModel = MultiImagePreviewModel(fileValue.fileID, imageUrlPair)
                        previewModel.thumbnailUrlPair = thumbnailUrlPair
                        // Reuses whatever bitmap the file value already caches, which may be null.
                        previewModel.thumbnailBitmap = fileValue.previewBitmap
                     } else if (fileValue.filePath.length > 0) {
                        var thumbnailBitmap = fileValue.previewBitmap
                        if (thumbnailBitmap == null) {
                           try {
                              // Decode errors are swallowed, so an unreadable local file simply
                              // produces no model in edit mode.
                              thumbnailBitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(
                                 fileValue.filePath,
                                 300,
                                 300
                              )
                           } catch (exception: Exception) {
                           }
                           if (thumbnailBitmap != null) {
                              previewModel = MultiImagePreviewModel(
                                 fileValue.fileID,
                                 fileValue.filePath,
                                 thumbnailBitmap
                              )
                              // Caches the decoded preview in the record value, so later builds
                              // skip decoding this file.
                              recordValue.value?.addPreviewBitmap(fileValue.fileID, thumbnailBitmap)
                           }
                        } else {
                           previewModel =
                              MultiImagePreviewModel(fileValue.fileID, fileValue.filePath, thumbnailBitmap)
                        }
                     }
                     if (previewModel != null) {
                        // Annotation data is copied only when the stored JSON is non-empty.
                        if (fileValue.annotatedJson.length > 0) {
                           previewModel.annotatedJson = fileValue.annotatedJson
                           previewModel.annotatedImageFilePath = fileValue.annotatedImageFilePath
                        }
                        previewModelList.add(previewModel)
                     }
                  }
               } catch (cancellation: CancellationException) {
                  cancellation.printStackTrace()
                  throw cancellation
               } catch (exception: Exception) {
                  throw exception
               }
            } else {
               // A nested switch to IO while already on IO; it changes nothing but the scope that
               // ensureActive checks.
               withContext(Dispatchers.IO) {
                  try {
                     for (fileValue in fileValues) {
                        ensureActive()
                        var thumbnailBitmap = fileValue.previewBitmap
                        var previewModel: MultiImagePreviewModel? = null
                        if (thumbnailBitmap == null) {
                           try {
                              thumbnailBitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(
                                 fileValue.filePath,
                                 300,
                                 300
                              )
                           } catch (exception: Exception) {
                           }
                           if (thumbnailBitmap != null) {
                              previewModel = MultiImagePreviewModel(
                                 fileValue.fileID,
                                 fileValue.filePath,
                                 thumbnailBitmap
                              )
                              recordValue.value?.addPreviewBitmap(fileValue.fileID, thumbnailBitmap)
                           }

                        } else {
                           previewModel =
                              MultiImagePreviewModel(fileValue.fileID, fileValue.filePath, thumbnailBitmap)
                        }
                        // The fallback keeps undecodable files visible as entries without a
                        // bitmap, labelled by fileValueString.
                        if (previewModel == null) {
                           previewModel = MultiImagePreviewModel(fileValue.fileID, fileValue.filePath, null)
                           previewModel.fileName = fileValue.fileValueString
                        }
                        if (previewModel != null) {
                           if (fileValue.annotatedJson.length >0) {
                              previewModel.annotatedJson = fileValue.annotatedJson
                              previewModel.annotatedImageFilePath = fileValue.annotatedImageFilePath
                           }

                           previewModelList.add(previewModel)
                        }
                     }
                  } catch (cancelled: CancellationException) {
                     cancelled.printStackTrace()
                     throw cancelled
                  } catch (e: Exception) {
                     e.printStackTrace()
                     throw e
                  }
               }
            }
         }
      }
      return previewModelList
   }

   // Builds preview models from the record value's files and posts them to the live data
   fun generatePreviewModelFromRecordValue(asyncProperties: AsyncProperties) {
      // Takes a snapshot into a local, so the background work uses one record value even if the
      // field changes. It does nothing when recordValue is null.
      val recordValue = this.recordValue
      if (recordValue != null) {
         // Unlike the append-based builders, this posts a fresh list that replaces whatever was
         // shown. postValue is what allows posting from this IO thread.
         viewModelScope.launch(Dispatchers.IO) {
            val fileValues = recordValue.value?.getFileValues()
            // With no file values, nothing is posted, not even loading.
            if (fileValues != null) {
               multiImagePreviewModelLiveData.postValue(Resource.loading(asyncProperties))
               // This edit branch runs on the launching IO dispatcher, while the non-edit branch
               // switches to IO again.
               if (isEditRecord) {
                  // The same precondition as in getPreviewModelListFromRecordValue, but here its
                  // failure is posted directly rather than thrown.
                  if (formComponent != null && editRecordID != null && editRecordID != "-1") {
                     try {
                        val previewModelList = ArrayList<MultiImagePreviewModel>()
                        for (fileValue in fileValues) {
                           ensureActive()
                           var previewModel: MultiImagePreviewModel? = null
                           // If record is already saved in server and then image is added to created file valueModel
                           if (fileValue.fileValueString.length >0) {
                              var fileFieldName = recordValue.field.fieldName
                              var subformRecordID: String? = null // passing child recordID only when image field inside subform
                              if (recordValue.field.baseForm!!.baseSubFormField != null) {
                                 fileFieldName =
                                    recordValue.field.baseForm!!.baseSubFormField!!.fieldName + "." + recordValue.field.fieldName
                                 subformRecordID =
                                    recordValue.field.baseForm!!.baseSubFormField!!.getSubFormEntry(
                                       subformRecordEntryPosition
                                    )?.recordId
                              }
                              // The "220" call yields the thumbnail URL pair and the "710" call
                              // the image URL pair, for the same stored file and record.
                              val thumbnailUrlPair = ZOHOCreator.getFileDownloadURLPair(
                                 fileValue.fileValueString,
                                 formComponent!!.appOwner,
                                 formComponent!!.appLinkName,
                                 loadedForm!!.viewLinkName,
                                 true,
                                 fileFieldName,
                                 "220",
                                 null,
                                 (editRecordID)!!,
                                 formComponent!!.zcApp,
                                 subformRecordID
                              )
                              val imageUrlPair = ZOHOCreator.getFileDownloadURLPair(
                                 fileValue.fileValueString,
                                 formComponent!!.appOwner,
                                 formComponent!!.appLinkName,
                                 loadedForm!!.viewLinkName,
                                 true,
                                 fileFieldName,
                                 "710",
                                 null,
                                 (editRecordID)!!,
                                 formComponent!!.zcApp,
                                 subformRecordID
                              )

                              previewModel = MultiImagePreviewModel(fileValue.fileID, imageUrlPair)
                              previewModel.thumbnailUrlPair = thumbnailUrlPair
                              previewModel.thumbnailBitmap = fileValue.previewBitmap
                           } else if (fileValue.filePath.length > 0) {
                              var thumbnailBitmap = fileValue.previewBitmap
                              if (thumbnailBitmap == null) {
                                 try {
                                    thumbnailBitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(
                                       fileValue.filePath,
                                       300,
                                       300
                                    )
                                 } catch (exception: Exception) {
                                 }
                                 if (thumbnailBitmap != null) {
                                    previewModel = MultiImagePreviewModel(
                                       fileValue.fileID,
                                       fileValue.filePath,
                                       thumbnailBitmap
                                    )
                                    // Caches the decoded preview in the record value, so later
                                    // builds and setValueToRecordValue find it.
                                    recordValue.value?.addPreviewBitmap(fileValue.fileID, thumbnailBitmap)
                                 }

                              } else {
                                 previewModel =
                                    MultiImagePreviewModel(fileValue.fileID, fileValue.filePath, thumbnailBitmap)
                              }
                           }
                           if (previewModel != null) {
                              if (fileValue.annotatedJson.length > 0) {
                                 previewModel.annotatedJson = fileValue.annotatedJson
                                 previewModel.annotatedImageFilePath = fileValue.annotatedImageFilePath
                              }
                              previewModelList.add(previewModel)
                           }
                        }
                        // Replaces the published data with this list alone; earlier models,
                        // including picked results, are not kept.
                        multiImagePreviewModelLiveData.postValue(
                           Resource.success(previewModelList, asyncProperties)
                        )
                     } catch (cancellation: CancellationException) {
                        cancellation.printStackTrace()
                     } catch (exception: Exception) {
                        multiImagePreviewModelLiveData.postValue(
                           Resource.failure(
                              ZCException(
                                 ZCStatusCode.INTERNAL_ERROR.toString(),
                                 exception
                              ), asyncProperties
                           )
                        )
                     }
                  } else {
                     multiImagePreviewModelLiveData.postValue(
                        Resource.failure(
                           ZCException(ZCStatusCode.INTERNAL_ERROR.toString(), 5, null, false), asyncProperties
                        )
                     )
                  }
               } else {
                  withContext(Dispatchers.IO) {
                     try {
                        val previewModelList = ArrayList<MultiImagePreviewModel>()
                        for (fileValue in fileValues) {
                           ensureActive()
                           var thumbnailBitmap = fileValue.previewBitmap
                           var previewModel: MultiImagePreviewModel? = null
                           if (thumbnailBitmap == null) {
                              try {
                                 thumbnailBitmap = ImageUtil.decodeBitmapFromFilePathWithRotation(
                                    fileValue.filePath,
                                    300,
                                    300
                                 )
                              } catch (exception: Exception) {
                              }
                              if (thumbnailBitmap != null) {
                                 previewModel = MultiImagePreviewModel(
                                    fileValue.fileID,
                                    fileValue.filePath,
                                    thumbnailBitmap
                                 )
                                 recordValue.value?.addPreviewBitmap(fileValue.fileID, thumbnailBitmap)
                              }
                           } else {
                              previewModel =
                                 MultiImagePreviewModel(fileValue.fileID, fileValue.filePath, thumbnailBitmap)
                           }
                           // Every file therefore yields a model outside edit mode; one that
                           // cannot be decoded is labelled by fileValueString.
                           if (previewModel == null) {
                              previewModel = MultiImagePreviewModel(fileValue.fileID, fileValue.filePath, null)
                              previewModel.fileName = fileValue.fileValueString
                           }
                           if (previewModel != null) {
                              if (fileValue.annotatedJson.length > 0) {
                                 previewModel.annotatedJson = fileValue.annotatedJson
                                 previewModel.annotatedImageFilePath = fileValue.annotatedImageFilePath
                              }
                              previewModelList.add(previewModel)
                           }
                        }
                        multiImagePreviewModelLiveData.postValue(
                           Resource.success(previewModelList, asyncProperties)
                        )
                     } catch (cancelled: CancellationException) {
                        cancelled.printStackTrace()
                     } catch (exception: Exception) {
                        exception.printStackTrace()
                        multiImagePreviewModelLiveData.postValue(
                           Resource.failure(
                              ZCException(
                                 ZCStatusCode.INTERNAL_ERROR.toString(),
                                 exception
                              ), asyncProperties
                           )
                        )
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Copies the delivered preview list into recordValue. It reads value, not a pending post, so it
    * must run after the success Resource reaches the main thread. IDs not yet in the record become
    * new file values marked for upload. IDs already present only get a missing bitmap filled in,
    * unless their annotation was modified, in which case the annotation and bitmap are overwritten
    * and an upload is flagged.
    */
   fun setValueToRecordValue() {
      // Adding thumbnail and filePathList to recordValue after generating preview model
      if (multiImagePreviewModelLiveData.value != null && multiImagePreviewModelLiveData.value!!.data != null && recordValue != null) {
         val fileList = multiImagePreviewModelLiveData.value!!.data
         for (multiImagePreviewModel in fileList!!) {
            if (recordValue!!.getFileValue(multiImagePreviewModel.fileId) == null) {
               // The new file value takes the field's type from the record value's field.
               val fileValue =
                  MultiFileValueModel(multiImagePreviewModel.fileId, recordValue!!.field.type)
               fileValue.filePath = multiImagePreviewModel.resultFilePath
               // Annotation data is copied only for annotating fields and only when an annotated
               // image path exists.
               if(recordValue!!.field.isAnnotate == true && multiImagePreviewModel.annotatedImageFilePath.length > 0){
                  fileValue.annotatedImageFilePath = multiImagePreviewModel.annotatedImageFilePath
                  fileValue.annotatedJson = multiImagePreviewModel.annotatedJson
                  // Clearing the model's metadata means the check below skips metadata for
                  // annotated images, so only unannotated new files keep it.
                  multiImagePreviewModel.imageMetaData = null
               }
               fileValue.previewBitmap = multiImagePreviewModel.thumbnailBitmap
               // New entries are always marked for upload, whether or not they are annotated.
               fileValue.isUploadRequired = true
               if (multiImagePreviewModel.imageMetaData != null) {
                  fileValue.imageMetaData = multiImagePreviewModel.imageMetaData
               }
               recordValue!!.addFileValue(fileValue)
            } else {
               val fileValue = recordValue!!.getFileValue(multiImagePreviewModel.fileId)
               if(fileValue != null){
                  // An existing cached bitmap is kept; the model's thumbnail only fills a gap.
                  if(fileValue.previewBitmap == null){
                     fileValue.previewBitmap = multiImagePreviewModel.thumbnailBitmap
                  }
                  // A modified annotation replaces the stored bitmap as well, and the file is sent
                  // again.
                  if(recordValue!!.field.isAnnotate == true && multiImagePreviewModel.isAnnotationModified == true){
                     fileValue.annotatedImageFilePath = multiImagePreviewModel.annotatedImageFilePath
                     fileValue.annotatedJson = multiImagePreviewModel.annotatedJson
                     fileValue.previewBitmap = multiImagePreviewModel.thumbnailBitmap
                     fileValue.isUploadRequired = true
                  }
               }
            }
         }
      }
   }

   // Delete Files From RecordValue
   fun deleteFilesFromRecordValue() {
      // For each queued ID, deletes the file at its stored local path and then removes the value
      // from recordValue. An ID not found in the record passes a null path. The list is not
      // emptied here, so a second call repeats the same IDs.
      for (fileID in deletedFilesList) {
         val fileValue = recordValue?.getFileValue(fileID)
         var filePath: String? = null
         if (fileValue != null) {
            filePath = fileValue.filePath
         }
         FormUtilBase.deleteFileFromPath(filePath)
         recordValue?.deleteFileValue(fileID)
      }
   }

   // Posts the given list as the current preview models
   fun updateMultiImagePreviewModelList(list: java.util.ArrayList<MultiImagePreviewModel>) {
      // The list is stored by reference, so later generatePreviewModel calls append into this same
      // object. It uses empty async properties, and the new value is not readable until the post
      // is delivered.
      multiImagePreviewModelLiveData.postValue(
         Resource.success(
            list,
            asyncProperties { }
         ))
   }

   /**
    * Only in edit mode, fills in a record file value's missing preview bitmap from the matching
    * delivered model. Existing bitmaps are left untouched, and models with no matching file value
    * are ignored.
    */
   fun setThumbnailBitmapToRecValue() {
      if(isEditRecord){
         if(recordValue != null){
            if(multiImagePreviewModelLiveData.value != null && multiImagePreviewModelLiveData.value!!.data != null){
               for(previewModel in multiImagePreviewModelLiveData.value!!.data!!){
                  val fileValue = recordValue!!.getFileValue(previewModel.fileId)
                  if(fileValue?.previewBitmap == null && fileValue != null){
                     fileValue.previewBitmap = previewModel.thumbnailBitmap
                  }
               }
            }
         }
      }
   }
}
