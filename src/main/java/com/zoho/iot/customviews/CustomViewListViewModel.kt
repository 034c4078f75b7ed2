/*
 * Loads and edits one kind of saved view, named by apiName, from a JSON request held in saved
 * state. At construction it reads that request, settles apiName and the title, and, if a
 * connection exists, fetches the category list and the default item in parallel. UI events then
 * arrive in handleEvent, and every change goes into the single CustomViewUiState through setState.
 * The category list is a map from category key to ExpandableCustomViewCategories, and search keeps
 * a second filtered map that many handlers choose by isSearchOn. Favourite and set-default calls
 * rewrite those maps locally instead of refetching, so they expect a loaded list to be in state
 * first.
 */
package com.zoho.iot.customviews

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.customviews.CustomViewContract.CustomViewUiState
import com.zoho.iot.customviews.CustomViewContract.CustomViewsWrapperState
import com.zoho.iot.customviews.CustomViewContract.Effect
import com.zoho.iot.customviews.CustomViewContract.Event
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.models.commonModel.CustomViewCategoryItemData
import com.zoho.iot.models.commonModel.CustomViewGroupItemData
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ConnectionState
import com.zoho.iot.reports.CustomViewsState
import com.zoho.iot.reports.DefaultCustomViewState
import com.zoho.iot.screens.maps.CustomViewSearchResult
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the screen state through BaseViewModel: setState replaces the state with a copy, and
 * setEffect sends one-off messages such as snackbars.
 */
@HiltViewModel
class CustomViewListViewModel @Inject constructor(
	private val saveState: SavedStateHandle,
	internal val customViewRepository: CustomViewRepository,
) : BaseViewModel<Event, Effect, CustomViewUiState>() {
	/**
	 * Holds the singular API name, with "reports" turned into "report". URLs append "s" to it, so
	 * "report" gives ".../reports/...", and the list JSON is read under "report_categories".
	 */
	internal var apiName: String = ""
	/**
	 * Taken only from the dashboard request; categoryDashBoard below is true exactly when this is
	 * non-empty.
	 */
	internal var categoryId: String = ""
	/**
	 * Filled only from the non-module request; the state's title is read again from the JSON, not
	 * from this field.
	 */
	private var title: String = ""
	internal var categoryDashBoard: Boolean = false

	init {
		title = ""
		apiName = ""
		categoryId = ""
		Log.e("cvId", "----custom view list vm")
		// Each param is read as Any and turned into text by a string template, so a missing key
		// becomes the text "null", which the check below tests for.
		val customViewRequestParam = saveState.get<Any>("customViewRequestParam")
		val customViewRequestParamString = "$customViewRequestParam"
		val nonModuleRequestParam = saveState.get<Any>("nonModuleRequestParam")
		val nonModuleRequestParamString = "$nonModuleRequestParam"

		// this is for dashboard parsing
		if (customViewRequestParamString != "null" && customViewRequestParamString.isNotEmpty()) {
			// Dashboard branch: the request carries apiName, categoryId and title.
			val dashRequestJson = JSONObject(customViewRequestParamString)

			apiName = dashRequestJson.optString("apiName") ?: ""
			categoryId = dashRequestJson.optString("categoryId") ?: ""
			categoryDashBoard = categoryId.isNotEmpty()
			setState {
				copy(
					apiNameState = if (apiName == "reports") {
						"report"
					} else {
						apiName
					},
					title = dashRequestJson.optString("title"),
				)
			}

			// Normalised after setState, so the state and the field both hold "report" when the
			// request said "reports".
			apiName = if (apiName == "reports") {
				"report"
			} else {
				apiName
			}
		} else {
			// One of the two saved-state keys must hold JSON object text, because parsing the text
			// "null" here throws a JSONException.
			val requestJson = JSONObject(nonModuleRequestParamString)
			apiName = requestJson.optString("apiName") ?: ""
			title = requestJson.optString("title") ?: ""
			apiName = if (apiName == "reports") {
				"report"
			} else {
				apiName
			}
			setState {
				copy(
					apiNameState = if (apiName == "reports") {
						"report"
					} else {
						apiName
					},
					title = requestJson.optString("title"),
				)
			}
		}
		// Runs last, so apiName is final before any URL or JSON key is built from it.
		initNwCalls()
	}

	private fun initNwCalls() {
		// Connectivity is checked once. When offline, nothing is fetched and the lists stay Idle
		// until an OnRefreshCallback event fetches without checking again.
		if (IOTUtils.isInternetAvailable()) {
			// Do Nw call
			setState {
				copy(
					networkState = ConnectionState.Available,
				)
			}
			fetchReportCategoryAndDefaultReportParallel()
		} else {
			setState {
				copy(
					networkState = ConnectionState.Unavailable,
				)
			}
		}
	}

	/**
	 * Both loadable parts start Idle and networkState reflects connectivity at creation. The
	 * unnamed trailing arguments fill the remaining CustomViewUiState fields in their declared
	 * order.
	 */
	override fun createInitialState(): CustomViewUiState = CustomViewUiState(
		defaultCustomViewState = DefaultCustomViewState.Idle,
		customViewsWrapperState = CustomViewsWrapperState(
			customViewState = CustomViewsState.Idle,
			customViewSearch = CustomViewSearchResult.Idle,
		),
		setDefaultUiState = DefaultUiState.Idle,
		selectedReport = "",
		defaultReport = "",
		selectedReportId = "",
		isSearchOn = false,
		isRefreshing = false,
		apiNameState = "",
		networkState = if (IOTUtils.isInternetAvailable()) {
			ConnectionState.Available
		} else {
			ConnectionState.Unavailable
		},
		title = "",
		false,
		"",
		JSONArray(), // empty array
		"",
		false,
		false,
		"",
		"",
	)

	/**
	 * Sends each UI event to its handler. The expand, favourite, default and search handlers cast
	 * state to CustomViewsState.Data or CustomViewSearchResult.Found, so they expect the list to
	 * have loaded.
	 */
	override suspend fun handleEvent(events: Event) {
		when (events) {
			// Other Events
			is Event.CustomViewListExpand -> {
				// Toggles a whole category in whichever map is on screen: the search map when
				// isSearchOn is true, otherwise the full list.
				changeCvExpandCollapse(events.cvKey)
			}
			is Event.CustomViewMenuItemClicked -> {
				setState {
					copy(
						selectedReport = events.menuItemText,
						selectedReportId = events.menuItemId,
					)
				}
			}
			is Event.FavouriteAction -> {
				val isFav = events.isFav
				val id = events.id
				val groupTitle = events.groupTitle
				val titleId = events.titleId
				val reportItem = events.reportItemData
				// isFav is the favourite state before the toggle; favouriteApi picks set or unset
				// from it.
				favouriteApi(id, titleId, groupTitle, isFav, reportItem)
			}
			is Event.MakeMeDefault -> {
				defaultApiCall(events.cvId, events.cvTitle)
			}
			is Event.ChangeGroupExpand -> {
				// Toggles a single group item inside category cvKey.
				changeGroupExpand(events.cvKey, events.cvId)
			}
			is Event.SearchCustomViews -> {
				searchCustomViews(events.query)
			}
			is Event.UpdateSearchOn -> {
				setState {
					copy(
						isSearchOn = events.isSearching,
					)
				}
			}
			// Closing search drops the filtered map, so the full list shows again.
			Event.SearchCancelCallback -> {
				setState {
					copy(
						customViewsWrapperState = customViewsWrapperState.copy(
							customViewSearch = CustomViewSearchResult.Idle,
						),
						isSearchOn = false,
					)
				}
			}
			Event.OnRefreshCallback -> {
				setState {
					copy(
						isRefreshing = true,
					)
				}
				// A refresh reloads both lists. isRefreshing is cleared once the list response is
				// handled, or on a successful default response.
				fetchReportCategoryAndDefaultReportParallel()
			}
		}
	}

	/**
	 * Asks the server to make cvId the default and, on a 200 response, marks it locally instead of
	 * reloading.
	 */
	private fun defaultApiCall(cvId: String, cvTitle: String) {
		// Builds, for example, CUSTOMIZATION_URL + "/reports/42/actions/set_default" when apiName
		// is "report" and cvId is "42".
		val defaultReportUrl = IOTDelegate.appRoute?.CUSTOMIZATION_URL + "/" + apiName + "s" + "/$cvId/actions/" + "set_default"
		viewModelScope.launch {
			val response = customViewRepository.defaultApi(defaultReportUrl)
			when (response.isSuccessful) {
				true -> {
					// Only code 200 counts as success. Any other 2xx code takes the error path,
					// the same as a failed response.
					when (response.code()) {
						200 -> {
							setState {
								copy(
									setDefaultUiState = DefaultUiState.Success("Default $apiNameState is updated"),
									defaultReport = cvTitle,
								)
							}
							if (uiState.value.isSearchOn) {
								val cvMap = (uiState.value.customViewsWrapperState.customViewState as CustomViewsState.Data).categories
								processDefaultStatus(cvId, cvMap)
							}

							// Requires the list state to be Data; the cast throws if the list is
							// still loading, empty or in error.
							val cvMap = (uiState.value.customViewsWrapperState.customViewState as CustomViewsState.Data).categories
							processDefaultStatus(cvId, cvMap)
						}
						else -> {
							// The error body is read once as text, and the HTTP status message is
							// used when there is no body.
							val errorMessage = response.errorBody()?.string() ?: response.message()
							setState {
								copy(
									setDefaultUiState = DefaultUiState.Error(errorMessage),
								)
							}
							setEffect {
								Effect.ShowSetDefaultResponseSnackBar(errorMessage)
							}
						}
					}
				}
				false -> {
					// Failed responses show the same error snackbar as non-200 success codes.
					val errorMessage = response.errorBody()?.string() ?: response.message()
					setState {
						copy(
							setDefaultUiState = DefaultUiState.Error(errorMessage),
						)
					}
					setEffect {
						Effect.ShowSetDefaultResponseSnackBar(errorMessage)
					}
				}
			}
		}
	}

	/**
	 * Marks exactly one item, the one whose id equals cvId, as default across all categories and
	 * groups. The resulting map replaces the full list in state.
	 */
	private fun processDefaultStatus(cvId: String, cvMap: Map<String, ExpandableCustomViewCategories>) {
		// buildMap keeps the key order of cvMap, so categories keep their on-screen order.
		val processedMap = buildMap {
			cvMap.forEach { (key, list) ->
				val newList = list.customViewList.map { item ->
					when (item) {
						is CustomViewCategoryItemData -> {
							// With cvId "42", the item with id "42" becomes default and every
							// other plain item is cleared, even one that was default before.
							if (cvId == item.id) {
								item.copy(
									isDefault = true,
								)
							} else {
								item.copy(
									isDefault = false,
								)
							}
						}
						is CustomViewGroupItemData -> {
							// Group children are matched and reset the same way, while the group
							// item keeps its own isDefault value.
							val newGroupList = item.groupItem.map { groupITem ->
								if (groupITem.id == cvId) {
									groupITem.copy(
										isDefault = true,
									)
								} else {
									groupITem.copy(
										isDefault = false,
									)
								}
							}
							item.copy(
								groupItem = newGroupList,
							)
						}
						else -> {
							item
						}
					}
				}
				put(key, list.copy(customViewList = newList))
			}
		}
		setState {
			copy(
				customViewsWrapperState = customViewsWrapperState.copy(
					customViewState = CustomViewsState.Data(processedMap),
				),
			)
		}
	}

	/**
	 * Both parts are set to Loading first, so a refresh shows loading until the responses are
	 * handled.
	 */
	private fun fetchReportCategoryAndDefaultReportParallel() {
		setState {
			copy(
				defaultCustomViewState = DefaultCustomViewState.Loading,
				customViewsWrapperState = customViewsWrapperState.copy(
					customViewState = CustomViewsState.Loading,
				),
			)
		}
		viewModelScope.launch {
			// The two requests run at the same time in viewModelScope, and they are cancelled with
			// the view model.
			val reportListDeferred = async { fetchReportCategory() }
			val reportDefaultDeferred = async { fetchDefaultReport() }
			// Both are awaited before either is handled, so the list state changes only once the
			// slower call has finished, and the list is always handled before the default.
			val reportListApiResponse = reportListDeferred.await()
			val reportDefaultApiResponse = reportDefaultDeferred.await()

			reportListApiResponse.let {
				when (it.isSuccessful) {
					true -> {
						when (it.code()) {
							200 -> {
								// The body is read once as a string; a 200 response with no body
								// fails here.
								val jsonObject = JSONObject(it.body()?.string()!!)
								// The array key is built from apiName, so "report" reads
								// "report_categories". A response without that key throws.
								val categories = jsonObject.optJSONArray("${apiName}_categories")!!
								val data = (0 until categories.length()).map { categories.get(it).toString() }
								// Two categories with 0 and 3 items sum to 3, so the list is
								// built; only a total of 0 gives Empty.
								val items = data.sumOf { (JSONObject(it).optJSONArray("items") ?: JSONArray()).length() }
								// The items of all categories together decide Empty.
								if (items == 0) {
									// This module does not have any items
									setState {
										copy(
											customViewsWrapperState = customViewsWrapperState.copy(
												customViewState = CustomViewsState.Empty,
											),
											apiNameState = apiName,
											isRefreshing = false,
										)
									}
								} else {
									// Parsing runs on Dispatchers.Default inside
									// processCustomViewCategory before the result goes into state.
									val cvMap = processCustomViewCategory(jsonObject)
									setState {
										copy(
											customViewsWrapperState = customViewsWrapperState.copy(
												customViewState = CustomViewsState.Data(cvMap),
											),
											isRefreshing = false,
										)
									}
								}
							}
							else -> {
								// The message is the errorBody object's toString, not the text of
								// the body.
								setState {
									copy(
										customViewsWrapperState = customViewsWrapperState.copy(
											customViewState = CustomViewsState.Error("${it.errorBody()}"),
										),
										isRefreshing = false,
									)
								}
							}
						}
					}
					false -> {
						setState {
							copy(
								customViewsWrapperState = customViewsWrapperState.copy(
									customViewState = CustomViewsState.Error("${it.errorBody()}"),
								),
								isRefreshing = false,
							)
						}
					}
				}
			}
			reportDefaultApiResponse.let {
				when (it.isSuccessful) {
					true -> {
						when (it.code()) {
							200 -> {
								if (it.body() != null) {
									val apiResponse = JSONObject(it.body()?.string()!!)
									// For dashboards the default is an object under "dashboards".
									// For the other types it is the first element of the array
									// under, for example, "reports".
									val defaultJson = if (apiName != "dashboard") {
										val defaultDataArray = apiResponse.optJSONArray("${apiName}s")
										val defaultData = defaultDataArray?.get(0)
										JSONObject("$defaultData")
									} else {
										val defaultDataArray = apiResponse.optJSONObject("${apiName}s")
										defaultDataArray!!
									}
									// Both selectedReport and defaultReport get the default's
									// name. isRefreshing is cleared on this path only, so the
									// three error paths below leave it as it is.
									setState {
										copy(
											selectedReport = defaultJson.optString("name"),
											defaultReport = defaultJson.optString("name"),
											defaultCustomViewState = DefaultCustomViewState.Data(
												response = CustomViewCategoryItemData(
													reportType = defaultJson.optString("report_type"),
													id = defaultJson.optString("id"),
													title = defaultJson.optString("name"),
													favourite = if (defaultJson.optBoolean("is_favourite")) 1 else 0,
													isDefault = defaultJson.optBoolean("is_default"),
													type = if (defaultJson.optJSONObject("group") != null) "group" else this.apiNameState,
													isLive = false,
												),
											),
											selectedReportId = defaultJson.optString("id"),
											isRefreshing = false,
										)
									}
								} else {
									setState {
										copy(
											defaultCustomViewState = DefaultCustomViewState.Error("${it.errorBody()}"),
										)
									}
								}
							}
							else -> {
								setState {
									copy(
										defaultCustomViewState = DefaultCustomViewState.Error("${it.errorBody()}"),
									)
								}
							}
						}
					}
					false -> {
						setState {
							copy(
								defaultCustomViewState = DefaultCustomViewState.Error("${it.errorBody()}"),
							)
						}
					}
				}
			}
		}
	}

	/**
	 * Turns the list response into an ordered map from category key to its items. Each category
	 * starts expanded and holds plain items and group items.
	 */
	private suspend fun processCustomViewCategory(customViews: JSONObject): Map<String, ExpandableCustomViewCategories> = withContext(Dispatchers.Default) {
		val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
		// Items without an is_favourite mark in this payload start with favourites 0.
		val favourites = 0
		val categories = customViews.optJSONArray("${apiName}_categories")
		for (j in 0 until categories!!.length()) {
			val category = categories.get(j)
			val categoryObject = JSONObject("$category")
			val items = categoryObject.optJSONArray("items")
			val orderByString = categoryObject.optString("order_by")
			// optString gives order_by as JSON text whether the server sent a string or an object.
			// The first entry of its "statements" array supplies the key in "value".
			val orderByJson = JSONObject(orderByString)
			val orderBy =
				orderByJson.optJSONArray("statements")?.get(0).toString()
			val categoryJson = JSONObject(orderBy)
			// For example, a value of "Favourites" becomes "favourites" and then "saved", the key
			// that updateFavoriteState keeps in line with favourites.
			var categoryKey = categoryJson.optString("value").lowercase()
			if (categoryKey == "favourites") {
				categoryKey = "saved"
			}
			val text = categoryObject.optString("text")
			// Categories without items get no entry. A later category with the same key replaces
			// an earlier one in the map.
			if (items!!.length() == 0) {
				// this category is empty
				// so we dont create a category
				// and list for it
			} else {
				val groupItems = mutableListOf<CustomViewCategories>()
				for (k in 0 until items.length()) {
					val item = items[k]
					val jsonItem = JSONObject("$item")
					val id = jsonItem.optString("id")
					val isDefault =
						if ((jsonItem.optBoolean("is_default"))) true else false
					val name =
						jsonItem.optString("name")
					val reportType = jsonItem.optString("report_type")
					// An entry with its own "items" array becomes a group. Its children take the
					// parent's report_type, the type "group" and isDefault false, and only the
					// parent reads is_default.
					if (jsonItem.optJSONArray("items") != null) {
						val groupJsonArray =
							jsonItem.optJSONArray("items")!!
						val groupArray = ArrayList<CustomViewCategoryItemData>()
						for (item in 0 until groupJsonArray.length()) {
							val groupData = groupJsonArray.get(item)
							val groupDataJSON: JSONObject =
								JSONObject("$groupData")
							val groupId =
								groupDataJSON.optString("id")
							val groupName =
								groupDataJSON.optString("name")
							val categoryItem = CustomViewCategoryItemData(
								reportType = reportType,
								id = groupId,
								title = groupName,
								favourite = if (groupDataJSON.optBoolean("is_favourite")) 1 else favourites,
								isDefault = false,
								type = "group",
								isLive = false,
							)
							groupArray.add(categoryItem)
						}
						val groupItem = CustomViewGroupItemData(
							id = id,
							title = name,
							reportType = reportType,
							expanded = false,
							isDefault = isDefault,
							groupItem = groupArray,
							type = "group", isLive = false,
						)

						groupItem.let {
							groupItems.add(it)
						}
					} else {
						val data =
							CustomViewCategoryItemData(
								reportType = reportType,
								id = id,
								title = name,
								favourite = if (jsonItem.optBoolean("is_favourite")) 1 else favourites,
								isDefault = isDefault,
								type = apiName,
								isLive = false,
							)
						data.let {
							groupItems.add(it)
						}
					}
				}
				categoryKey.let {
					// Every category starts expanded; changeCvExpandCollapse flips this flag
					// later.
					resMap.put(it, ExpandableCustomViewCategories(
						expanded = true, customViewList = groupItems
					))
				}
			}
		}
		// Sets state to Empty when no category kept any item; the result is still returned to the
		// caller.
		resMap.ifEmpty {
			setState {
				copy(
					customViewsWrapperState =
					customViewsWrapperState.copy(
						customViewState = CustomViewsState.Empty,
					),
					apiNameState = apiName,
				)
			}
		}
		return@withContext resMap
	}

	/**
	 * Rebuilds the visible map with one category's expanded flag flipped, and writes it back to
	 * the same slot it was read from.
	 */
	private fun changeCvExpandCollapse(cvKey: String) {
		val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
		val cvMap = if (uiState.value.isSearchOn) {
			(uiState.value.customViewsWrapperState.customViewSearch as CustomViewSearchResult.Found).categories
		} else {
			(uiState.value.customViewsWrapperState.customViewState as CustomViewsState.Data).categories
		}
		expandAndCollapse(cvMap, resMap, cvKey)
		if (uiState.value.isSearchOn) {
			setState {
				copy(
					customViewsWrapperState = customViewsWrapperState.copy(
						customViewSearch = CustomViewSearchResult.Found(resMap),
					),
				)
			}
		} else {
			setState {
				copy(
					customViewsWrapperState = customViewsWrapperState.copy(
						customViewState = CustomViewsState.Data(resMap),
					),
				)
			}
		}
	}

	/**
	 * Copies every entry into resMap in order and flips expanded only for cvKey. A key that is not
	 * present leaves the map unchanged.
	 */
	private fun expandAndCollapse(cvMap: Map<String, ExpandableCustomViewCategories>, resMap: MutableMap<String, ExpandableCustomViewCategories>, cvKey: String) {
		cvMap.map {
			val newPair = if (it.key == cvKey) {
				it.key to it.value.copy(
					expanded = !it.value.expanded,
				)
			} else {
				it.key to it.value
			}
			resMap[newPair.first] = newPair.second
		}
	}

	/**
	 * isSearchOn is read once, so the read and the write use the same map.
	 */
	private fun changeGroupExpand(cvKey: String, cvId: String) {
		val isSearchOn = uiState.value.isSearchOn
		val resMap = mutableMapOf<String, ExpandableCustomViewCategories>()
		val cvMap = if (isSearchOn) {
			(uiState.value.customViewsWrapperState.customViewSearch as CustomViewSearchResult.Found).categories
		} else {
			(uiState.value.customViewsWrapperState.customViewState as CustomViewsState.Data).categories
		}
		expandGroup(cvMap, resMap, cvKey, cvId)

		if (isSearchOn) {
			setState {
				copy(
					customViewsWrapperState = customViewsWrapperState.copy(
						customViewSearch = CustomViewSearchResult.Found(resMap),
					),
				)
			}
		} else {
			setState {
				copy(
					customViewsWrapperState = customViewsWrapperState.copy(
						customViewState = CustomViewsState.Data(resMap),
					),
				)
			}
		}
	}

	/**
	 * Within category cvKey, flips expanded on the item whose id is cvId. That item must be a
	 * group item, because the cast throws for a plain item with the same id.
	 */
	private fun expandGroup(cvMap: Map<String, ExpandableCustomViewCategories>, resMap: MutableMap<String, ExpandableCustomViewCategories>, cvKey: String, cvId: String) {
		cvMap.map {
			val newPair = if (it.key == cvKey) {
				Log.e("expandGroup", "---- cvKey $cvKey --- mapKey ${it.key} --")
				val newGroupItem = it.value.customViewList.map { item ->
					if (item.id == cvId) {
						(item as CustomViewGroupItemData).copy(
							expanded = !item.expanded,
						)
					} else {
						item
					}
				}
				it.key to it.value.copy(
					customViewList = newGroupItem,
				)
			} else {
				it.key to it.value
			}
			resMap[newPair.first] = newPair.second
		}
	}

	/**
	 * A current favourite (isFav true) is unset, otherwise it is set. The URL has the same form as
	 * the default call, for example ".../reports/42/actions/set_favourite".
	 */
	private fun favouriteApi(id: String, cvKey: String, groupTitle: String = "", isFav: Boolean, reportItem: CustomViewCategories) {
		val apiPath = if (isFav) {
			"unset_favourite"
		} else {
			"set_favourite"
		}
		viewModelScope.launch {
			val favApiUrl = IOTDelegate.appRoute?.CUSTOMIZATION_URL + "/" + apiName + "s" + "/" + "$id" + "/actions/" + apiPath
			val response = customViewRepository.favourite(favApiUrl)
			// A failed or non-200 response returns with no state change and no message to the
			// user.
			if (response.code() != 200 || !response.isSuccessful) {
				return@launch
			}
			// The search map and the full list hold separate copies of the items, so during search
			// both are rewritten.
			if (uiState.value.isSearchOn) {
				processSearchListFavourites(id, cvKey, groupTitle, isFav, reportItem)
			}
			processFavourites(id, cvKey, groupTitle, isFav, reportItem)
		}
	}

	/**
	 * Requires the list state to be Data. The rewritten map replaces the whole list.
	 */
	private suspend fun processFavourites(id: String, cvKey: String, groupTitle: String, isFav: Boolean, reportItem: CustomViewCategories) {
		val cvMap = (uiState.value.customViewsWrapperState.customViewState as CustomViewsState.Data).categories
		val newMapNew = mutableMapOf<String, ExpandableCustomViewCategories>()
		val list = mutableListOf<CustomViewCategories>()
		val filterMap = mutableMapOf<String, ExpandableCustomViewCategories>()

		// updateFavoriteState fills newMapNew as working space and copies the result into
		// filterMap, and only filterMap goes into state.
		updateFavoriteState(cvKey, cvMap, list, id, isFav, newMapNew, groupTitle, filterMap, reportItem)

		setState {
			copy(
				customViewsWrapperState = customViewsWrapperState.copy(
					customViewState = CustomViewsState.Data(filterMap),
				),
			)
		}
	}

	private suspend fun processSearchListFavourites(id: String, cvKey: String, groupTitle: String, isFav: Boolean, reportItem: CustomViewCategories) {
		val cvMap = (uiState.value.customViewsWrapperState.customViewSearch as CustomViewSearchResult.Found).categories
		val searchListMutableNew = mutableMapOf<String, ExpandableCustomViewCategories>()
		val list = mutableListOf<CustomViewCategories>()
		val filterMap = mutableMapOf<String, ExpandableCustomViewCategories>()
		updateFavoriteState(cvKey, cvMap, list, id, isFav, searchListMutableNew, groupTitle, filterMap, reportItem)
		setState {
			copy(
				customViewsWrapperState = customViewsWrapperState.copy(
					customViewSearch = CustomViewSearchResult.Found(filterMap),
				),
			)
		}
	}

	/**
	 * Rewrites category cvKey with the new favourite value, copies the other categories unchanged,
	 * then adjusts the "saved" category. The result lands in resMap and is then copied into
	 * filterMap.
	 */
	private suspend fun updateFavoriteState(
		cvKey: String,
		cvMap: Map<String, ExpandableCustomViewCategories>,
		res: MutableList<CustomViewCategories>,
		id: String,
		isFav: Boolean,
		resMap: MutableMap<String, ExpandableCustomViewCategories>,
		groupTitle: String,
		filterMap: MutableMap<String, ExpandableCustomViewCategories>,
		reportItem: CustomViewCategories,
	) {
		withContext(Dispatchers.Default) {
			// isFav is the state before the api call, the item now has the opposite state
			val favourites = if (isFav) 0 else 1
			cvMap.map {
				if (it.key == cvKey) {
					it.value.customViewList.map { cvItem ->
						if (cvItem is CustomViewCategoryItemData && cvItem.id == id) {
							res.add(cvItem.copy(favourite = favourites))
						} else if (cvItem is CustomViewGroupItemData) {
							res.add(
								cvItem.copy(
									groupItem = cvItem.groupItem.map { groupItem ->
										if (groupItem.id == id) groupItem.copy(favourite = favourites) else groupItem
									},
								),
							)
						} else {
							res.add(cvItem)
						}
					}
					resMap[it.key] = it.value.copy(
						customViewList = res.toList(),
					)
				} else {
					resMap[it.key] = it.value
				}
			}
			// keep the "saved" category in line with the new favourite state
			val saved = resMap["saved"]
			if (isFav) {
				if (saved != null) {
					// Only top-level entries of "saved" are compared by id, so a matching child
					// inside a group stays.
					val savedList = saved.customViewList.filter { item -> item.id != id }
					if (savedList.isEmpty()) {
						resMap.remove("saved")
					} else {
						resMap["saved"] = saved.copy(customViewList = savedList)
					}
				}
			} else if (saved != null && reportItem is CustomViewCategoryItemData && saved.customViewList.none { item -> item.id == id }) {
				resMap["saved"] = saved.copy(
					customViewList = saved.customViewList + reportItem.copy(favourite = 1),
				)
			}
			filterMap.putAll(resMap)
		}
	}

	/**
	 * Requires the list state to be Data. A blank query resets search to Idle, and any other query
	 * stores a filtered copy of every category.
	 */
	private fun searchCustomViews(query: String) {
		val cvMap = (uiState.value.customViewsWrapperState.customViewState as CustomViewsState.Data).categories
		if (query.isEmpty() || query.isBlank()) {
			setState {
				copy(
					customViewsWrapperState = customViewsWrapperState.copy(
						customViewSearch = CustomViewSearchResult.Idle,
					),
				)
			}
		} else {
			var noSuchKey = true
			val filterMap = mutableMapOf<String, ExpandableCustomViewCategories>()
			cvMap.map {
				val customViewList = it.value.customViewList.map { cvListItem ->
					when (cvListItem) {
						is CustomViewCategoryItemData -> {
							// Matching is a case-insensitive substring test, so "sal" matches
							// "Monthly Sales".
							if (cvListItem.title.contains(query, ignoreCase = true)) {
								noSuchKey = false
								cvListItem
							} else {
								null
							}
						}
						else -> {
							// Every item that is not a plain item is treated as a group item here.
							val cvListItemData = cvListItem as CustomViewGroupItemData
							val cvGroupItem = cvListItemData.groupItem.map {
								if (it.title.contains(query, ignoreCase = true)) {
									noSuchKey = false
									it
								} else {
									null
								}
							}.filterNotNull()
							// A group whose children match keeps only those children. If no child
							// matches but the group title does, the whole group is kept with all
							// its children.
							if (cvGroupItem.isNotEmpty()) {
								cvListItemData.copy(
									groupItem = cvGroupItem,
								)
							} else if (cvListItemData.title.contains(query, ignoreCase = true)) {
								noSuchKey = false
								cvListItemData
							} else {
								null
							}
						}
					}
				}.filterNotNull()
				// Every category is stored, even one whose filtered list is empty, so Found can
				// hold empty categories.
				filterMap.put(it.key, it.value.copy(customViewList = customViewList))
			}
			// A match on a group title alone also clears noSuchKey.
			if (noSuchKey) {
				// With apiNameState "report" the message reads "No such report found".
				setState {
					copy(
						customViewsWrapperState = customViewsWrapperState.copy(
							customViewSearch = CustomViewSearchResult.NotFound("No such $apiNameState found"),
						),
					)
				}
			} else {
				setState {
					copy(
						customViewsWrapperState = customViewsWrapperState.copy(
							customViewSearch = CustomViewSearchResult.Found(filterMap),
						),
					)
				}
			}
		}
	}
}
