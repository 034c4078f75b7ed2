/*
 * Turns a task-list JSON body into a TaskAssignedModel on a background thread and reports the
 * outcome to the object returned by getListener. parseTaskListResponse parses the text. An
 * AsyncTask then picks the payload under the given key, copies the page flags into the model and
 * converts each entry of the task array with getTaskListModel, which uses the private helpers for
 * section, partition, user and assignee details. With newModel a fresh model receives the page;
 * otherwise the entries are appended to the model passed in. After the background step either
 * onJsonParsedSuccess or onJsonParsingFailed runs, and then callBackEmpty.
 */
package com.zoho.zohopulse.main.controller;

import android.os.AsyncTask;

import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.model.tasks.AssignedMainModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.main.model.tasks.SectionMainModel;
import com.zoho.zohopulse.main.model.tasks.TaskAssignedModel;
import com.zoho.zohopulse.main.model.tasks.TasksListModel;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TaskViewJsonParser extends ApiUtils {
    private static final String TAG = TaskViewJsonParser.class.getName();
    private boolean isErrorInResponse = false;

    public void parseTaskListResponse(String jsonObject, CallBackEmpty callBackEmpty, String taskTypeUrl, TaskAssignedModel taskAssignedModel, boolean newModel) {

        JSONObject response = null;
        // A body that is not valid JSON leaves response null. The background step then fails while
        // reading it, and that failure is reported as a parsing error.
        try {
            response = new JSONObject(jsonObject);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        try {
            //Task Parsing
            new AsyncTask<JSONObject, Void, Boolean>() {
                // Starts as the caller's model. When newModel is false, that object is filled in
                // place on the background thread, so the caller's model changes before
                // onPostExecute runs.
                TaskAssignedModel taskAssignedMainModel = taskAssignedModel;

                @Override
                protected Boolean doInBackground(JSONObject... jsonObject) {
                    try {
                        if (newModel) {
                            // A new model replaces the caller's one here, so a first page never
                            // carries rows from an earlier page.
                            taskAssignedMainModel = new TaskAssignedModel();
                        }

                        JSONObject difJson = new JSONObject(String.valueOf(jsonObject[0]));
                        // The payload sits under a key named by taskTypeUrl. If that key is
                        // absent, an exception is thrown and the parse is reported as failed.
                        JSONObject jsonObjectFinal = difJson.getJSONObject(taskTypeUrl);
                        // Set only when present, so an appended page without this key keeps the
                        // date of an earlier page. The three flags below are set on every page and
                        // fall back to false.
                        if (jsonObjectFinal.has("todayFormattedDate")) {
                            taskAssignedMainModel.setTodayFormattedDate(jsonObjectFinal.optString("todayFormattedDate", ""));
                        }
                        taskAssignedMainModel.setNoDueTask(jsonObjectFinal.optBoolean("noDueDateTasks", false));
                        taskAssignedMainModel.setFetchMore(jsonObjectFinal.optBoolean("fetchMore", false));
                        taskAssignedMainModel.setPageIndex(jsonObjectFinal.optBoolean("pageIndex", false));
                        if ((jsonObjectFinal.has("tasks") && !jsonObjectFinal.isNull("tasks")) ||
                                (jsonObjectFinal.has("checklists") && !jsonObjectFinal.isNull("checklists"))
                                || (jsonObjectFinal.has("allTasksChecklists") && !jsonObjectFinal.isNull("allTasksChecklists"))) {
                            // The array is read from the first key that is present and non-null,
                            // in the order tasks, checklists, allTasksChecklists. For example,
                            // {"tasks": null, "checklists": [...]} uses the checklists array. A
                            // value there that is not an array throws, and the whole parse is
                            // reported as failed.
                            String strTasks = "tasks";
                            if (!jsonObjectFinal.has("tasks") || jsonObjectFinal.isNull("tasks")) {
                                if (jsonObjectFinal.has("checklists") && !jsonObjectFinal.isNull("checklists")) {
                                    strTasks = "checklists";
                                } else {
                                    strTasks = "allTasksChecklists";
                                }
                            }

                            JSONArray tasksArray = jsonObjectFinal.getJSONArray(strTasks);
                            // An empty array leaves the model's list as it is, for new and
                            // appended pages alike.
                            if (tasksArray.length() > 0) {
                                ArrayList<TasksListModel> tasksListModelArrayList = new ArrayList<>();
                                for (int i = 0; i < tasksArray.length(); i++) {
                                    // An entry that is not a JSON object throws here and fails the
                                    // whole parse. Entries that parse only partly are still added.
                                    TasksListModel tasksListModel = getTaskListModel(tasksArray.getJSONObject(i));
                                    tasksListModelArrayList.add(tasksListModel);
                                }

                                try {
                                    if (!newModel) {

                                        // Appends this page after the rows already held, in order:
                                        // 20 held plus 20 new gives 40. A missing list is treated
                                        // as empty.
                                        ArrayList<TasksListModel> tasksListModelArrayList_ = taskAssignedMainModel.getTasksListModelArrayList();
                                        if (tasksListModelArrayList_ == null) {
                                            tasksListModelArrayList_ = new ArrayList<>();
                                        }

                                        tasksListModelArrayList_.addAll(tasksListModelArrayList);
                                        taskAssignedMainModel.setTasksListModelArrayList(tasksListModelArrayList_);

                                    } else {
                                        taskAssignedMainModel.setTasksListModelArrayList(tasksListModelArrayList);
                                    }

                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                        } else {
                            // When no task key is present, the model still ends with a non-null
                            // list: the earlier rows when appending, or an empty list for a new
                            // model.
                            try {
                                if (!newModel) {
                                    ArrayList<TasksListModel> tasksListModelArrayList_ = taskAssignedMainModel.getTasksListModelArrayList();

                                    if (tasksListModelArrayList_ == null) {
                                        tasksListModelArrayList_ = new ArrayList<>();
                                    }
                                    taskAssignedMainModel.setTasksListModelArrayList(tasksListModelArrayList_);
                                } else {
                                    taskAssignedMainModel.setTasksListModelArrayList(new ArrayList<>());
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                        // Any exception in the steps above ends here. True is the value that makes
                        // onPostExecute report a failure.
                        return true;
                    }

                    // isErrorInResponse decides which listener callback runs, unless an exception
                    // caught above has already reported failure.
                    return isErrorInResponse;
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    super.onPostExecute(isSuccess);
                    // Despite its name, isSuccess is true on failure. True calls
                    // onJsonParsingFailed; false passes the built model to onJsonParsedSuccess.
                    // callBackEmpty runs after either outcome, on the main thread, where AsyncTask
                    // runs onPostExecute.
                    if (isSuccess) {
                        getListener().onJsonParsingFailed("Parsing Error");
                    } else {
                        getListener().onJsonParsedSuccess(taskAssignedMainModel);
                    }
                    callBackEmpty.onClickBack();
                }
            }.execute(response, null, null);


        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Builds one TasksListModel from a list entry. When the entry wraps its task under "task", the
     * inner object supplies the task fields and the wrapper is kept as the checklist object. Any
     * exception stops the parse at that point, and the model is returned with only the fields set
     * so far. So an entry without a title array yields a model with no title and none of the later
     * fields.
     */
    public TasksListModel getTaskListModel(JSONObject jsonObjectTask) {
        TasksListModel tasksListModel = new TasksListModel();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectTaskTemp = jsonObjectTask;
            if (jsonObjectTask.has("task")) {
                jsonObjectTask = jsonObjectTask.getJSONObject("task");
                tasksListModel.setChecklistObj(jsonObjectTaskTemp);
            }
            JSONArray title = jsonObjectTask.optJSONArray("title");
            StringBuilder titleSB = new StringBuilder();
            StringBuilder desSB = new StringBuilder();
            // Each fragment adds its text, linkUrl and mailto in that order, and a missing part
            // adds nothing. For example, [{"text":"See "},{"text":"spec","linkUrl":"u"}] gives
            // "See specu".
            for (int i = 0; i < title.length(); i++) {
                JSONObject titleObj = title.getJSONObject(i);
                titleSB.append(titleObj.optString("text", ""));
                titleSB.append(titleObj.optString("linkUrl", ""));
                titleSB.append(titleObj.optString("mailto", ""));
            }

            tasksListModel.setTitle(titleSB.toString());

            //Checklist
            if (tasksListModel.getChecklistObj() != null) {

                // The wrapper's own title and desc arrays are flattened the same way and written
                // back into the object returned by getChecklistObj as plain strings, replacing the
                // arrays. An absent or empty array is left as it is.
                JSONArray checksTitle = tasksListModel.getChecklistObj().optJSONArray("title");
                StringBuilder checksTitleSB = new StringBuilder();
                StringBuilder checksDesSB = new StringBuilder();
                if (checksTitle != null && checksTitle.length() > 0) {
                    for (int j = 0; j < checksTitle.length(); j++) {
                        JSONObject checksTitleObj = checksTitle.getJSONObject(j);
                        checksTitleSB.append(checksTitleObj.optString("text", ""));
                        checksTitleSB.append(checksTitleObj.optString("linkUrl", ""));
                        checksTitleSB.append(checksTitleObj.optString("mailto", ""));
                    }
                    tasksListModel.getChecklistObj().put("title", checksTitleSB.toString());
                }

                if (tasksListModel.getChecklistObj().has("desc")) {
                    JSONArray checksDes = tasksListModel.getChecklistObj().optJSONArray("desc");
                    if (checksDes != null && checksDes.length() > 0) {
                        for (int k = 0; k < checksDes.length(); k++) {
                            JSONObject checksDesObj = checksDes.getJSONObject(k);
                            checksDesSB.append(checksDesObj.optString("text", ""));
                            checksDesSB.append(checksDesObj.optString("linkUrl", ""));
                            checksDesSB.append(checksDesObj.optString("mailto", ""));
                        }
                        tasksListModel.getChecklistObj().put("desc", checksDesSB.toString());
                    }
                }
            }
            //End of Checklist
            if (jsonObjectTask.optJSONArray("desc") != null) {
                JSONArray desc = jsonObjectTask.optJSONArray("desc");
                for (int j = 0; j < desc.length(); j++) {
                    JSONObject descObj = desc.getJSONObject(j);
                    desSB.append(descObj.optString("text", ""));
                    desSB.append(descObj.optString("linkUrl", ""));
                    desSB.append(descObj.optString("mailto", ""));
                }

                tasksListModel.setDesc(desSB.toString());
            }

            // The raw task object is kept alongside the fields read from it.
            tasksListModel.setTaskObj(jsonObjectTask);

            // Every scalar below uses optString or optBoolean with "" or false as the fallback, so
            // a missing key does not throw. Numeric values such as percentage or commentCount are
            // kept in their string form.
            tasksListModel.setId(jsonObjectTask.optString("id", ""));
            tasksListModel.setPercentage(jsonObjectTask.optString("percentage", ""));
            tasksListModel.setPriority(jsonObjectTask.optString("priority", ""));
            tasksListModel.setTaskPriority(jsonObjectTask.optJSONObject("taskPriority"));
            tasksListModel.setTaskStatus(jsonObjectTask.optJSONObject("taskStatus"));
            tasksListModel.setCreatedTime(jsonObjectTask.optString("createdTime", ""));
            tasksListModel.setFormattedCreatedTime(jsonObjectTask.optString("formattedCreatedTime", ""));
            tasksListModel.setCanComplete(jsonObjectTask.optBoolean("canComplete", false));
            tasksListModel.setEndDate(jsonObjectTask.optString("endDate", ""));
            tasksListModel.setEndDateLong(jsonObjectTask.optString("endDateLong", ""));
            tasksListModel.setFormattedEndDate(jsonObjectTask.optString("formattedDueDate", ""));
            tasksListModel.setFormattedRemTime(jsonObjectTask.optString("formattedRemTime", ""));
            tasksListModel.setSelfReminder(jsonObjectTask.optBoolean("isSelfReminder", false));
            tasksListModel.setStreamId(jsonObjectTask.optString("streamId", ""));
            tasksListModel.setPrivate(jsonObjectTask.optBoolean("isPrivate", false));
            tasksListModel.setCanEdit(jsonObjectTask.optBoolean("canEdit", false));
            tasksListModel.setOverDue(jsonObjectTask.optBoolean("isOverDue", false));
            tasksListModel.setCanDelete(jsonObjectTask.optBoolean("canDelete", false));
            tasksListModel.setAssigneesCount(jsonObjectTask.optString("assigneesCount", ""));
            tasksListModel.setPosition(jsonObjectTask.optString("position", ""));
            tasksListModel.setCommentCount(jsonObjectTask.optString("commentCount", ""));
            tasksListModel.setAttachCount(jsonObjectTask.optString("attachCount", ""));
            tasksListModel.setImages(jsonObjectTask.optJSONArray("images"));
            tasksListModel.setAttachments(jsonObjectTask.optJSONArray("attachments"));

            // A section, partition or userDetails value that is present but is not an object
            // throws. That ends the parse and leaves the assignees unset.
            if (jsonObjectTask.has("section") && !jsonObjectTask.isNull("section")) {
                tasksListModel.setSectionMainModel(parseSectionDetails(jsonObjectTask.getJSONObject("section")));
            }
            if (jsonObjectTask.has("partition") && !jsonObjectTask.isNull("partition")) {
                tasksListModel.setPartitionMainModel(parsePartitionDetails(jsonObjectTask.getJSONObject("partition")));
            }
            if (jsonObjectTask.has("userDetails") && !jsonObjectTask.isNull("userDetails")) {
                tasksListModel.setUserDetailsModel(parseUserDetails(jsonObjectTask.getJSONObject("userDetails")));
            }
            if (jsonObjectTask.has("assignees") && !jsonObjectTask.isNull("assignees")) {
                JSONArray assigneesArray = jsonObjectTask.getJSONArray("assignees");
                // An empty assignees array leaves the assignee list unset rather than empty.
                if (assigneesArray.length() > 0) {
                    ArrayList<AssignedMainModel> assignedMainModelArrayList = new ArrayList<>();
                    for (int i = 0; i < assigneesArray.length(); i++) {
                        assignedMainModelArrayList.add(parseAssigneesDetail(assigneesArray.getJSONObject(i)));
                    }
                    tasksListModel.setAssignedMainModelArrayList(assignedMainModelArrayList);
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return tasksListModel;
    }

    /**
     * Each of these helpers fills a new model from one nested object, using "" or false for
     * missing keys, and returns that model.
     */
    private SectionMainModel parseSectionDetails(JSONObject sectionObject) {
        SectionMainModel sectionMainModel = new SectionMainModel();
        try {
            sectionMainModel.setName(sectionObject.optString("name", ""));
            sectionMainModel.setId(sectionObject.optString("id", ""));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return sectionMainModel;
    }

    /**
     * The partition's partitionUrl and url are kept as separate values, and typeOrd is kept as a
     * string.
     */
    private PartitionMainModel parsePartitionDetails(JSONObject jsonObjectPartition) {
        PartitionMainModel partitionMainModel = new PartitionMainModel();
        try {
            partitionMainModel.setId(jsonObjectPartition.optString("id", ""));
            partitionMainModel.setName(jsonObjectPartition.optString("name", ""));
            partitionMainModel.setPartitionUrl(jsonObjectPartition.optString("partitionUrl", ""));
            partitionMainModel.setUrl(jsonObjectPartition.optString("url", ""));
            partitionMainModel.setStatus(jsonObjectPartition.optString("status", ""));
            partitionMainModel.setType(jsonObjectPartition.optString("type", ""));
            partitionMainModel.setTypeOrd(jsonObjectPartition.optString("typeOrd", ""));
            partitionMainModel.setUserFollow(jsonObjectPartition.optBoolean("isUserFollow", false));

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return partitionMainModel;
    }

    /**
     * zuid and id are both kept, as separate strings.
     */
    private UserDetailsMainModel parseUserDetails(JSONObject jsonObjectUserDetails) {
        UserDetailsMainModel userDetailsMainModel = new UserDetailsMainModel();
        try {
            userDetailsMainModel.setZuid(jsonObjectUserDetails.optString("zuid", ""));
            userDetailsMainModel.setId(jsonObjectUserDetails.optString("id", ""));
            userDetailsMainModel.setCanFollow(jsonObjectUserDetails.optBoolean("canFollow", false));
            userDetailsMainModel.setName(jsonObjectUserDetails.optString("name", ""));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return userDetailsMainModel;
    }

    /**
     * Same fields as the user details, plus email and without the follow flag.
     */
    private AssignedMainModel parseAssigneesDetail(JSONObject jsonObjectAssignees) {
        AssignedMainModel assignedMainModel = new AssignedMainModel();
        try {
            assignedMainModel.setZuid(jsonObjectAssignees.optString("zuid", ""));
            assignedMainModel.setId(jsonObjectAssignees.optString("id", ""));
            assignedMainModel.setEmail(jsonObjectAssignees.optString("email", ""));
            assignedMainModel.setName(jsonObjectAssignees.optString("name", ""));

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return assignedMainModel;
    }

    /**
     * Subclasses return the object that receives the parse result. onPostExecute calls it on the
     * main thread after each parse.
     */
    protected abstract TaskListViewController getListener();
}
