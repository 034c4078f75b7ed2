/*
 * Feeds a MultiAutoCompleteTextView with people and groups to pick or mention, and completes them
 * as the user types. populateMultiContentText fills the shared master list finalFilteredArray from
 * given entries, cached groups or partition members. People are added later by
 * PeopleListAsyncTask, which runs after a network fetch by GetPeopleListAsyncTask when nothing is
 * cached. The list is wrapped in a UserSelectionAdapter whose filter matches typed text against
 * names and mail ids, and the text view gets either an '@'-driven tokenizer or the double-space
 * SpaceTokenizer. The id lists userIds, groupIds and removeUserIds, read through isAlreadyPresent,
 * keep recorded or excluded ids out of the loads, so constructors and setRemoveSelf must run
 * before populateMultiContentText.
 */
package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.main.NewPollActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.streamquestion.StreamQuestionActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiContentText {

  Context context;
  private MultiAutoCompleteTextView multiContentText;
  /**
   * Adapter built by the latest populateMultiContentText call; null until then. The async people
   * load and the filter's publishResults refresh through it.
   */
  private MultiContentText.UserSelectionAdapter uadapter = null;

  /**
   * Master list of every candidate. Each adapter and async task of this instance reads or adds to
   * this one list, and populateMultiContentText clears it in place rather than replacing it.
   */
  private ArrayList<TagPeople> finalFilteredArray = new ArrayList<>();

  /**
   * Ids that count as already present: isAlreadyPresent skips any loaded person or group whose id
   * is here. Filled from a constructor and by generateUserIds.
   */
  private ArrayList<String> userIds = null;
  /**
   * Ids that are never listed by the loads and never recorded into userIds or groupIds.
   */
  private ArrayList<String> removeUserIds = null;
  private ArrayList<String> groupIds = null;
  private Thread handlerThread;
  /**
   * Selects the source in populateMultiContentText: only_people, people_and_groups,
   * my_private_groups, all_groups, public_groups or partition_members; any other value lists only
   * the given entries.
   */
  private String valuesToPopulate = "people_and_groups";
  /**
   * When true the adapter shows at most 10 rows.
   */
  private boolean isAtMention = false;
  /**
   * When true isAlreadyPresent also hides the signed-in user's own id.
   */
  private boolean removeSelf = false;
  private JSONArray partitionMembersArray = new JSONArray();

  /**
   * Polls the two fetch flags every 200 ms, re-running itself until both are set, then runs
   * postPollRunnable. Each step is invoked through Thread.run, so all of it executes on the
   * calling thread.
   */
  private Runnable updateSyncStatus = new Runnable() {

    public void run() {
      try {
        if (AppController.isUserDetailFetched && AppController.isGroupDetailFetched) {
          handlerThread = new Thread(postPollRunnable);
          Thread.sleep(200);
          handlerThread.run();
        } else {
          handlerThread = new Thread(updateSyncStatus);
          Thread.sleep(200);
          handlerThread.run();
        }

      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
    }
  };

  /**
   * Adds the cached people to the master list through loadPeopleAndGroupDetails; a failure is only
   * logged.
   */
  private Runnable postPollRunnable = new Runnable() {
    public void run() {
      try {
        loadPeopleAndGroupDetails();
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }

    }
  };

  /**
   * Sets only the context; the text view, source and id lists keep their defaults.
   */
  public MultiContentText(Context context) {
    try {
      this.context = context;
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }

  }

  /**
   * An empty groupsToPopulate keeps people_and_groups. A null one throws at length(), which is
   * logged, so isAtMention stays false.
   */
  public MultiContentText(
    Context context,
    MultiAutoCompleteTextView multiContentText,
    String groupsToPopulate,
    boolean isAtMention
  ) {
    try {
      this.multiContentText = multiContentText;
      this.context = context;

      if (groupsToPopulate.length() > 0) {
        this.valuesToPopulate = groupsToPopulate;
      }
      this.isAtMention = isAtMention;
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
  }

  /**
   * isRemoveUsers decides whether users become ids to exclude or ids already present. The list
   * object is kept as given, so later additions by generateUserIds go into the caller's list.
   * groupsToPopulate is stored even when empty, and an empty value matches no source.
   */
  public MultiContentText(
    Context context,
    MultiAutoCompleteTextView multiContentText,
    String groupsToPopulate,
    boolean isAtMention,
    ArrayList<String> users,
    boolean isRemoveUsers
  ) {
    try {
      this.multiContentText = multiContentText;
      this.context = context;
      if (isRemoveUsers) {
        this.removeUserIds = users;
      } else {
        this.userIds = users;
      }
      this.valuesToPopulate = groupsToPopulate;
      this.isAtMention = isAtMention;
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
  }

  /**
   * Same as the constructor above plus the members read by the partition_members source; here an
   * empty groupsToPopulate keeps people_and_groups.
   */
  public MultiContentText(
    Context context,
    MultiAutoCompleteTextView multiContentText,
    String groupsToPopulate,
    boolean isAtMention,
    JSONArray members,
    ArrayList<String> users,
    boolean isRemoveUsers
  ) {
    try {
      this.multiContentText = multiContentText;
      this.context = context;

      if (groupsToPopulate.length() > 0) {
        this.valuesToPopulate = groupsToPopulate;
      }
      this.isAtMention = isAtMention;
      if (isRemoveUsers) {
        this.removeUserIds = users;
      } else {
        this.userIds = users;
      }
      setPartitionMembersArray(members);
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
  }

  private void setPartitionMembersArray(JSONArray array) {
    partitionMembersArray = array;
  }

  private JSONArray getPartitionMembersArray() {
    return partitionMembersArray;
  }

  /**
   *
   * @return Adapter of MultiContent AutoComplete.
   */
  public MultiContentText.UserSelectionAdapter getAdapter() {
    return uadapter;
  }

  /**
   * Rebuilds the candidate list, then installs a new adapter and tokenizer on the text view.
   * groupsArray holds preselected entries: each is recorded as present so the loads below skip its
   * id, and is shown itself only in the cases checked further down. Groups and partition members
   * are added before the adapter is built; cached people arrive asynchronously.
   */
  public void populateMultiContentText(JSONArray groupsArray) {
    try {
      // Populate the AutoComplete Textbox with people and groups
      if (finalFilteredArray == null) {
        finalFilteredArray = new ArrayList<MultiContentText.TagPeople>();
      } else {
        finalFilteredArray.clear();
      }
      // adding the given users and groups
      if (groupsArray != null) {
        for (int i = 0; i < groupsArray.length(); i++) {
          try {
            JSONObject userObj = groupsArray.getJSONObject(i);
            // Takes zuid, else id; an entry with neither throws here and is skipped by the catch
            // below.
            String zuid = "";
            if (userObj.has("zuid")) {
              zuid = userObj.getString("zuid");
            } else {
              zuid = userObj.getString("id");
            }

            String userMailId = "";
            if (userObj.has("emailId")) {
              userMailId = userObj.getString("emailId");
            }

            // hasCustomImg picks the custom image URL over the default one for this id.
            String imgUrl = userObj.optBoolean("hasCustomImg", false)
              ? CommonUtils.getCustomUserImage(zuid)
              : CommonUtils.getZohoUserImage(zuid);

            String name = "";
            if (userObj.has("name")) {
              name = userObj.getString("name");
            }

            // Records the id so later loads treat it as present, unless it is empty or in
            // removeUserIds.
            if (userObj.has("isGroup") && userObj.getBoolean("isGroup")) {
              generateGroupIds(zuid);
            } else {
              generateUserIds(zuid);
            }
            // Right after the record above this is true for any non-empty id that is not excluded;
            // e.g. zuid "5" with no removeUserIds is added to userIds, so isListed is true.
            boolean isListed =
              (userIds != null && userIds.contains(zuid)) || (groupIds != null && groupIds.contains(zuid));
            // The entry is shown when listed while the last menu is MY_PULSE, or on any of the
            // four composing screens whether or not it is listed.
            if (
              (isListed &&
                context != null &&
                AppController.getInstance().lastClickedMenu != null &&
                AppController.getInstance().lastClickedMenu.equals("MY_PULSE")) ||
              context instanceof NewPollActivity ||
              context instanceof ConversationActivity ||
              context instanceof StreamQuestionActivity ||
              context instanceof StatusActivity
            ) {
              boolean hasCustomImg = userObj.optBoolean("hasCustomImg", false);
              TagPeople people = new TagPeople(name, imgUrl, zuid, false, false, userMailId, hasCustomImg);
              finalFilteredArray.add(people);
            }
          } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
          }
        }
      }

      // Groups carry an empty mail id, so only their name can match the filter.
      String userMailId = ""; // for group
      switch (valuesToPopulate) {
        case "only_people":
        case "people_and_groups":
          // When a cached mention list exists, or the list was fetched already (it may be empty),
          // it is only read on a background task. Otherwise a network fetch runs first and the
          // read follows in onPostExecute. Either way, people arrive in finalFilteredArray after
          // the adapter below is created.
          JSONArray responseArray = CommonUtils.getMentionUsersListFromPrefs();

          if ((responseArray != null && responseArray.length() > 0) || AppController.isUserDetailFetched) {
            new PeopleListAsyncTask().execute();
          } else {
            new GetPeopleListAsyncTask().execute();
          }
          if (valuesToPopulate.equalsIgnoreCase("only_people")) {
            break;
          }
          // people and groups go on to load the groups as well
        case "my_private_groups":
        case "all_groups":
        case "public_groups":
          // people_and_groups reaches loadGroupsData with its own name, which takes the same
          // private-plus-filtered-public path as all_groups.
          JSONArray groupArray = loadGroupsData(valuesToPopulate);
          if (groupArray != null && groupArray.length() > 0) {
            for (int i = 0; i < groupArray.length(); i++) {
              try {
                JSONObject grpObj = groupArray.getJSONObject(i);

                // Entries of type CATEGORY are never listed.
                if (!grpObj.optString("type", "").equalsIgnoreCase("CATEGORY")) {
                  JSONObject groupObject = groupArray.getJSONObject(i);
                  String id = groupObject.getString("id");
                  String logo = "";
                  String imgUrl = "";
                  if (groupObject.has("logoUrl") && groupObject.getString("logoUrl").contains("ID=")) {
                    // logoUrl is used as the image only when it contains an ID, else it is skipped
                    imgUrl = groupObject.getString("logoUrl");
                  }
                  String name = groupObject.getString("name");
                  String bgColor = "";
                  if (groupObject.has("logo")) {
                    logo = groupObject.getString("logo");
                  } else {
                    logo = "";
                  }
                  if (groupObject.has("bgColor")) {
                    bgColor = groupObject.getString("bgColor");
                  }

                  // Skips excluded ids and ids already recorded, including groups passed in
                  // groupsArray.
                  if (!isAlreadyPresent(id)) {
                    boolean hasCustomImg = groupObject.optBoolean("hasCustomImg", false);
                    // Stored as a group with its logoUrl image (or empty), logo text and bgColor,
                    // which getView uses in that order of preference.
                    TagPeople people = new TagPeople(name, imgUrl, id, true, false, userMailId, logo, bgColor, hasCustomImg);
                    finalFilteredArray.add(people);
                  }
                }
              } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
              }
            }
          }

          break;
        case "partition_members":
          JSONArray partitionMembers = getPartitionMembersArray();
          if (partitionMembers != null && partitionMembers.length() > 0) {
            for (int i = 0; i < partitionMembers.length(); i++) {
              try {
                JSONObject memberObj = partitionMembers.getJSONObject(i);
                String zuids = memberObj.getString("zuid");
                String imgG = memberObj.optBoolean("hasCustomImg", false)
                  ? CommonUtils.getCustomUserImage(zuids)
                  : CommonUtils.getZohoUserImage(zuids);

                String names = memberObj.getString("name");
                String userMailIds = "";
                if (memberObj.has("emailId")) {
                  userMailIds = memberObj.getString("emailId");
                }
                // Members already present or excluded are skipped. The image argument is empty
                // because getView builds user images from the id.
                if (!isAlreadyPresent(zuids)) {
                  boolean hasCustomImg = memberObj.optBoolean("hasCustomImg", false);
                  TagPeople people = new TagPeople(names, "", zuids, false, false, userMailIds, hasCustomImg);
                  finalFilteredArray.add(people);
                }
              } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
              }
            }
          }
          break;
      }

      // The adapter wraps the master list itself, so it shows later additions once notified.
      uadapter =
        new MultiContentText.UserSelectionAdapter(
          context,
          R.layout.people_list_view,
          (ArrayList<TagPeople>) finalFilteredArray
        );
      // With notify-on-change, ArrayAdapter's own add, insert and remove calls refresh the view;
      // the async task refreshes explicitly instead.
      uadapter.setNotifyOnChange(true);
      multiContentText.setAdapter(uadapter);

      // Screens that mention with '@' get the '@' tokenizer below; every other screen separates
      // picks with two spaces through SpaceTokenizer.
      if (
        (context instanceof BaseActivity &&
          ((BaseActivity) context).getSupportFragmentManager() != null &&
          ((BaseActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null &&
          ((BaseActivity) context).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedMainActivity) ||
        context instanceof ConversationActivity ||
        context instanceof StreamQuestionActivity ||
        context instanceof NewPollActivity ||
        context instanceof StatusActivity ||
        context instanceof ConnectEventSingleViewActivity ||
        context instanceof ConnectShowtimeEventActivity ||
        context instanceof ConnectSingleTaskActivity ||
        context instanceof ProfileDetailActivity
      ) {
        multiContentText.setTokenizer(
          new MultiAutoCompleteTextView.Tokenizer() {
            // Token ends at the next '@' after the cursor, or at the end of text. In "hi @jo @an"
            // with cursor 5 the scan stops at the '@' at index 7.
            public int findTokenEnd(CharSequence text, int cursor) {
              int i = cursor;
              int len = text.length();

              while (i < len) {
                if (text.charAt(i) == '@') {
                  return i;
                } else {
                  i++;
                }
              }

              return len;
            }

            // Token starts just after the nearest '@' before the cursor; e.g. "hi @jo" with cursor
            // 6 walks back to index 4, giving "jo". With no '@' it returns the cursor, so the
            // token is empty and nothing is offered.
            public int findTokenStart(CharSequence text, int cursor) {
              int i = cursor;

              while ((i > 0 && text.charAt(i - 1) != '@')) {
                i--;
              }
              if (i >= 1 && text.charAt(i - 1) == '@') {
                return i;
              } else {
                return cursor;
              }
            }

            // No separator is appended. Text ending in '@', trailing spaces ignored, comes back as
            // is; other Spanned text is copied into a new SpannableString; plain text is returned
            // unchanged.
            public CharSequence terminateToken(CharSequence text) {
              int i = text.length();

              while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
              }
              if (i > 0 && text.charAt(i - 1) == '@') {
                return text;
              } else {
                if (text instanceof Spanned) {
                  SpannableString sp = new SpannableString(text);
                  // Copying every span keeps the styling carried by the chosen text in the
                  // inserted copy.
                  TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);

                  return sp;
                } else {
                  return text;
                }
              }
            }
          }
        );
      } else {
        multiContentText.setTokenizer(new SpaceTokenizer());
      }
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
  }

  /**
   * Adds a non-empty, non-excluded zuid to userIds once, creating the list on first use;
   * duplicates are ignored.
   */
  private void generateUserIds(String zuid) {
    try {
      if (!StringUtils.isEmpty(zuid)) {
        if (removeUserIds == null || !removeUserIds.contains(zuid)) {
          if (userIds != null) {
            if (!userIds.contains(zuid)) {
              userIds.add(zuid);
            }
          } else {
            userIds = new ArrayList<>();
            userIds.add(zuid);
          }
        }
      }
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
  }

  /**
   * Same rules as generateUserIds, applied to groupIds; removeUserIds excludes group ids too.
   */
  private void generateGroupIds(String groupId) {
    try {
      if (!StringUtils.isEmpty(groupId)) {
        if (removeUserIds == null || !removeUserIds.contains(groupId)) {
          if (groupIds != null) {
            if (!groupIds.contains(groupId)) {
              groupIds.add(groupId);
            }
          } else {
            groupIds = new ArrayList<>();
            groupIds.add(groupId);
          }
        }
      }
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
  }

  /**
   * True for excluded ids, for the own id when removeSelf is set, and for ids in userIds or
   * groupIds. A null id that is not in removeUserIds throws at equals, which is logged, and yields
   * false.
   */
  private boolean isAlreadyPresent(String id) {
    try {
      if (removeUserIds != null && removeUserIds.contains(id)) {
        return true;
      } else if (id.equals(AppController.userZuid) && removeSelf) {
        return true;
      } else {
        return (
          (userIds != null && userIds.contains(id)) ||
          (groupIds != null && groupIds.contains(id))
        );
      }
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
    return false;
  }

  /**
   * Affects only isAlreadyPresent checks made after the call.
   */
  public void setRemoveSelf(boolean value) {
    removeSelf = value;
  }

  /**
   * Returns the cached mention list with string "1" values of isFollowing turned into boolean true
   * in place. Returns null when the cache gives null or any entry fails to read.
   */
  public static JSONArray getPeopleListData() {
    try {
      JSONArray originalPeopleList = CommonUtils.getMentionUsersListFromPrefs();
      if (originalPeopleList != null && originalPeopleList.length() > 0) {
        for (int i = 0; i < originalPeopleList.length(); i++) {
          JSONObject object = originalPeopleList.getJSONObject(i);
          if (object.optString("isFollowing", "").equals("1")) {
            object.put("isFollowing", true);
            originalPeopleList.put(i, object);
          }
        }
      }
      return originalPeopleList;
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
    return null;
  }

  /**
   * my_private_groups returns the user's groups unfiltered; public_groups returns public groups
   * the user neither owns nor joined. Any other value returns private groups followed by those
   * filtered public ones; e.g. 2 private and 3 public with 1 joined give 4 entries.
   */
  public static JSONArray loadGroupsData(String valuesToLoad) {
    JSONArray array = new JSONArray();
    try {
      if (valuesToLoad.equals("my_private_groups")) {
        JSONArray resultGrpArr = CommonUtils.getUserGroupsFromPrefs(false);
        return setGroupsArray(valuesToLoad, resultGrpArr, true);
      } else if (valuesToLoad.equalsIgnoreCase("public_groups")) {
        JSONArray publicGroupsArr = CommonUtils.getPublicGroupsFromPrefs();
        return setGroupsArray(valuesToLoad, publicGroupsArr, true);
      } else {
        JSONArray resultGrpArr = CommonUtils.getUserGroupsFromPrefs(false);

        array = setGroupsArray("my_private_groups", resultGrpArr, true);

        JSONArray publicGroupsArr = CommonUtils.getPublicGroupsFromPrefs();
        // Passing immutable as true is what lets the public-group filter in setGroupsArray apply.
        // With false, every public group is dropped.
        JSONArray publicGroups = setGroupsArray("public_groups", publicGroupsArr, true);
        // With no private groups the filtered public list is returned on its own.
        if (array.length() > 0) {
          for (int i = 0; i < publicGroups.length(); i++) {
            array.put(publicGroups.getJSONObject(i));
          }
          return array;
        }
        return publicGroups;
      }
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
    return array;
  }

  /**
   * Copies groupsArray into a new array. Non-public sources pass every entry; public_groups keeps
   * only entries with isUserGroup and isJoined both false. A null groupsArray gives an empty
   * array.
   */
  private static JSONArray setGroupsArray(String valuesToPopulate, JSONArray groupsArray, boolean immutable) {
    JSONArray array = new JSONArray();
    if (groupsArray != null) {
      try {
        // A malformed entry ends the loop; entries copied before it are kept.
        for (int i = 0; i < groupsArray.length(); i++) {
          JSONObject tempObj = groupsArray.getJSONObject(i);
          if (
            !valuesToPopulate.equalsIgnoreCase("public_groups") ||
            (immutable &&
              valuesToPopulate.equalsIgnoreCase("public_groups") &&
              !tempObj.optBoolean("isUserGroup", false) &&
              !tempObj.optBoolean("isJoined", false))
          ) {
            array.put(tempObj);
          }
        }
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
    }
    return array;
  }

  /**
   * To get TagPeople object using the given json response
   *
   * @param dataObject - json object using which TagPeople object will be constructed
   * @param isGroups   - boolean value - true/false as group/user
   * @return - TagPeople object
   */
  private TagPeople getPeopleObject(JSONObject dataObject, boolean isGroups) {
    TagPeople tagObject = null;
    try {
      if (dataObject != null) {
        if (isGroups) {
          String imgUrl;
          String logo = "";
          String bgColor = "";
          String userMailId1 = ""; // for group
          // Group objects here read the image from imageUrl, not from logoUrl as the cached groups
          // do.
          if (dataObject.has("imageUrl")) {
            imgUrl = dataObject.getString("imageUrl");
          } else {
            imgUrl = "";
          }
          if (dataObject.has("logo")) {
            logo = dataObject.getString("logo");
          } else {
            logo = "";
          }
          if (dataObject.has("bgColor")) {
            bgColor = dataObject.getString("bgColor");
          } else {
            bgColor = "";
          }
          tagObject =
            new TagPeople(
              dataObject.optString("name", ""),
              imgUrl,
              dataObject.optString("zuid", dataObject.optString("id", "")),
              isGroups,
              false,
              dataObject.has("emailId") ? dataObject.getString("emailId") : userMailId1,
              logo,
              bgColor,
              dataObject.optBoolean("hasCustomImg", false)
            );
        } else {
          String imgUrl = dataObject.optBoolean("hasCustomImg", false)
            ? CommonUtils.getCustomUserImage(
              dataObject.optString("zuid", dataObject.optString("id", ""))
            )
            : CommonUtils.getZohoUserImage(
              dataObject.optString("zuid", dataObject.optString("id", ""))
            );
          String userMailId = "";
          // getString makes name required for users: without it the call throws, is logged, and
          // null is returned.
          tagObject =
            new TagPeople(
              dataObject.getString("name"),
              imgUrl,
              dataObject.optString("zuid", dataObject.optString("id", "")),
              isGroups,
              false,
              dataObject.has("emailId") ? dataObject.getString("emailId") : userMailId,
              dataObject.optBoolean("hasCustomImg", false)
            );
        }
      }
    } catch (Exception e) {
      PrintStackTrack.printStackTrack(e);
    }
    return tagObject;
  }

  /**
   * Shows either the whole master list or the latest filter result. remove and insert change the
   * master list, while the filter builds the shown list from it.
   */
  public class UserSelectionAdapter extends ArrayAdapter<MultiContentText.TagPeople> implements Filterable {

    int layoutResourceId;
    Context context;
    /**
     * Rows currently shown: the master list at first, then the latest non-empty filter result.
     */
    ArrayList<MultiContentText.TagPeople> filterArray;

    UserSelectionAdapter(
      Context context,
      int projectSettingTabContentView,
      ArrayList<MultiContentText.TagPeople> filterArray
    ) {
      super(context, projectSettingTabContentView, filterArray);
      try {
        layoutResourceId = projectSettingTabContentView;
        this.context = context;
        this.filterArray = filterArray;
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
    }

    class ArrayHolder {

      CustomTextView textView;
      ImageView imageView;
      CustomTextView groupIconCap;
      ImageView followImage;
      RelativeLayout lltp;
      ImageButton commonImageButton;
    }

    /**
     * Swaps the shown list; passing finalFilteredArray shows the full list again.
     */
    void updateAdapterValues(ArrayList<MultiContentText.TagPeople> filterArray) {
      try {
        this.filterArray = filterArray;
        notifyDataSetChanged();
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
    }

    /**
     * With isAtMention, 25 matches show only the first 10; without it all 25 show.
     */
    public int getCount() {
      try {
        if (filterArray != null) {
          if (isAtMention) {
            return Math.min(filterArray.size(), 10);
          } else {
            return filterArray.size();
          }
        }
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
      return 0;
    }

    /**
     * An out-of-range position is logged and yields null.
     */
    public MultiContentText.TagPeople getItem(int position) {
      try {
        return filterArray.get(position);
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
      return null;
    }

    public long getItemId(int position) {
      return 0;
    }

    /**
     * Removes the item shown at index from the master list; an index past the shown list removes
     * nothing. The shown list itself is not changed here.
     */
    public void remove(int index) {
      try {
        if (filterArray.size() > index) {
          finalFilteredArray.remove(filterArray.get(index));
        }
        notifyDataSetChanged();
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
    }

    /**
     * Builds the item with getPeopleObject and puts it into the master list at postion, or at the
     * end when postion is -1 or lower. A postion past the end throws, which is logged.
     */
    public void insert(JSONObject object, Boolean isGroups, int postion) {
      try {
        TagPeople people = getPeopleObject(object, isGroups);
        if (postion > -1) {
          finalFilteredArray.add(postion, people);
        } else {
          finalFilteredArray.add(people);
        }
        notifyDataSetChanged();
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
    }

    /**
     * Reuses mConvertView when given, else inflates a new row. When neither is possible the
     * lookups throw, and the catch returns mConvertView.
     */
    @Override
    public View getView(int position, View mConvertView, ViewGroup parent) {
      View listItem;
      try {
        ArrayHolder holder = null;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null && mConvertView == null) {
          holder = new ArrayHolder();

          listItem = inflater.inflate(layoutResourceId, parent, false);
        } else {
          listItem = mConvertView;

          holder = (ArrayHolder) listItem.getTag();
        }

        // Child views are looked up on every call, reused rows included; the holder only carries
        // them through the view tag.
        holder.textView = (CustomTextView) listItem.findViewById(R.id.userName);
        holder.imageView = (ImageView) listItem.findViewById(R.id.userImage);
        holder.groupIconCap = (CustomTextView) listItem.findViewById(R.id.icon_group_cap);
        holder.followImage = (ImageView) listItem.findViewById(R.id.can_follow_img);
        holder.lltp = (RelativeLayout) listItem.findViewById(R.id.tagPplLayout);
        holder.commonImageButton = (ImageButton) listItem.findViewById(R.id.image_button_list);
        listItem.setTag(holder);
        holder.followImage.setVisibility(View.GONE);

        holder.lltp.setBackgroundColor(context.getResources().getColor(R.color.white, null));
        MultiContentText.TagPeople data = filterArray.get(position);

        holder.textView.setText(data.getName());
        holder.imageView.setVisibility(View.VISIBLE);
        holder.commonImageButton.setVisibility(View.GONE);
        holder.groupIconCap.setVisibility(View.GONE);
        // For groups an image URL wins, then logo text on a tinted circle, then the placeholder
        // image.
        if (data.getIsGroup()) {
          if (!StringUtils.isEmpty(data.getImgUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.groupIconCap.setVisibility(View.GONE);
            holder.commonImageButton.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.no_img);
            ApiUtils.setBitmapImage(data.getImgUrl(), holder.imageView, R.drawable.no_img, R.drawable.no_img, false, null);
          } else {
            if (!StringUtils.isEmpty(data.getLogo())) {
              holder.imageView.setVisibility(View.GONE);
              holder.groupIconCap.setVisibility(View.VISIBLE);
              holder.commonImageButton.setVisibility(View.GONE);
              holder.groupIconCap.setText(data.getLogo());
              if (!StringUtils.isEmpty(data.getBgColor())) {
                // mutate gives this row its own drawable state, so the tint does not spread to
                // other rows sharing the background.
                Drawable drawable = holder.groupIconCap.getBackground().mutate();
                drawable =
                  CommonUtils.changeDrawableBgColor(
                    MultiContentText.this.context,
                    drawable,
                    data.getBgColor()
                  );
                holder.groupIconCap.setBackground(drawable);
              }
            } else {
              holder.imageView.setImageResource(R.drawable.no_img);
              holder.imageView.setVisibility(View.VISIBLE);
              holder.groupIconCap.setVisibility(View.GONE);
              holder.commonImageButton.setVisibility(View.GONE);
              ApiUtils.setBitmapImage(null, holder.imageView, R.drawable.no_img, R.drawable.no_img, false, null);
            }
          }
        } else {
          holder.imageView.setImageResource(R.drawable.no_img);
          holder.imageView.setVisibility(View.VISIBLE);
          holder.groupIconCap.setVisibility(View.GONE);
          holder.commonImageButton.setVisibility(View.GONE);
          // Users always show an image built from their id, custom or default according to
          // hasCustomImg.
          if (data.getHasCustomImg()) {
            ApiUtils.setBitmapImage(
              CommonUtils.getCustomUserImage(data.getUserId()),
              holder.imageView,
              R.drawable.no_img,
              R.drawable.no_img,
              false,
              null
            );
          } else {
            ApiUtils.setBitmapImage(
              CommonUtils.getZohoUserImage(data.getUserId()),
              holder.imageView,
              R.drawable.no_img,
              R.drawable.no_img,
              false,
              null
            );
          }
        }
        return listItem;
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
      return mConvertView;
    }

    /**
     * Each call returns a new filter over the master list; the Filter base class runs
     * performFiltering off the main thread and publishResults on it.
     */
    public Filter getFilter() {
      try {
        return new Filter() {
          @Override
          protected FilterResults performFiltering(CharSequence constraint) {
            // A null or empty constraint adds nothing, so the result is empty.
            List<MultiContentText.TagPeople> FilteredArrList = new ArrayList<MultiContentText.TagPeople>();

            for (int i = 0; i < finalFilteredArray.size(); i++) {
              if (constraint != null && constraint.length() > 0) {
                // Case-insensitive substring match on name or mail id; e.g. "rao" matches the name
                // "Anita Rao".
                if (
                  (
                    finalFilteredArray.get(i)
                      .getName()
                      .toLowerCase()
                      .startsWith(constraint.toString().toLowerCase()) ||
                    finalFilteredArray
                      .get(i)
                      .getName()
                      .toLowerCase()
                      .contains(constraint.toString().toLowerCase())
                  ) ||
                  finalFilteredArray
                    .get(i)
                    .getUserMailId()
                    .toLowerCase()
                    .contains(constraint.toString().toLowerCase())
                ) {
                  FilteredArrList.add(finalFilteredArray.get(i));
                }
              }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = FilteredArrList;
            filterResults.count = FilteredArrList.size();

            return filterResults;
          }

          @Override
          protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Non-empty results replace the shown list of this adapter and of the latest adapter.
            // An empty result leaves filterArray as it was and only invalidates the view.
            if (results != null && results.count > 0) {
              filterArray = (ArrayList<MultiContentText.TagPeople>) results.values;
              if (uadapter != null) {
                uadapter.updateAdapterValues(filterArray);
              }
              notifyDataSetChanged();
            } else {
              notifyDataSetInvalidated();
            }
          }
        };
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
      return null;
    }
  }

  /**
   * One row of the list, a person or a group, with the data getView and the filter read.
   */
  public class TagPeople {

    String getUserMailId() {
      return userMailId;
    }

    public void setUserMailId(String userMailId) {
      this.userMailId = userMailId;
    }

    private String name;
    private boolean isGroup;
    /**
     * Passed as false at every creation site in this class.
     */
    private boolean isOrgGroup;
    private String imgurl;
    private String userId;
    private String logo;
    private String bgColor;
    private String userMailId;
    private boolean hasCustomImg;

    TagPeople(String name, String imgurl, String userId, boolean isGroup, boolean isOrgGroup, String userMailId, boolean hasCustomImg) {
      this(name, imgurl, userId, isGroup, isOrgGroup, userMailId, "", "", hasCustomImg);
    }

    TagPeople(
      String name,
      String imgurl,
      String userId,
      boolean isGroup,
      boolean isOrgGroup,
      String userMailId,
      String logo,
      String bgColor,
      boolean hasCustomImg
    ) {
      try {
        this.name = name;
        this.imgurl = imgurl;
        this.userId = userId;
        this.isGroup = isGroup;
        this.isOrgGroup = isOrgGroup;
        this.userMailId = userMailId;
        this.logo = logo;
        this.bgColor = bgColor;
        this.hasCustomImg = hasCustomImg;
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
    }

    public String getImgUrl() {
      return imgurl;
    }

    public void setImgUrl(String imgurl) {
      this.imgurl = imgurl;
    }

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public boolean getIsGroup() {
      return this.isGroup;
    }

    public boolean getIsOrgGroup() {
      return this.isOrgGroup;
    }

    public void setIsGroup(boolean isGroup) {
      this.isGroup = isGroup;
    }

    public String getLogo() {
      return logo;
    }

    public void setLogo(String logo) {
      this.logo = logo;
    }

    public String getBgColor() {
      return bgColor;
    }

    public void setBgColor(String bgColor) {
      this.bgColor = bgColor;
    }

    /**
     * The completion view inserts this value when a row is picked, so the picked name is what
     * lands in the text.
     */
    public String toString() {
      return this.name;
    }

    public boolean getHasCustomImg() {
      return hasCustomImg;
    }

    public void setHasCustomImg(boolean hasCustomImg) {
      this.hasCustomImg = hasCustomImg;
    }
  }

  /**
   * Tokenizer for screens without '@' mentions: picks are separated by two spaces and each token
   * runs to the end of the text.
   */
  public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    /**
     * Two spaces separate picks; terminateToken appends it and findTokenStart searches for it.
     */
    private String token = "  ";
    /**
     * Start of the current token, kept between calls.
     */
    int last = 0;

    /**
     * Moves last past the latest double space when it lies beyond it, then clamps it to the
     * cursor. E.g. "Ann  Bo": the double space is at 3, so last becomes 5 and with cursor 7 the
     * token is "Bo".
     */
    public int findTokenStart(CharSequence cs, int cursor) {
      try {
        String str = cs.toString();
        int lastIndex = str.lastIndexOf(token);
        if (lastIndex > last) {
          last = lastIndex + 2;
        }
        if (cursor < last) {
          last = cursor;
        }
      } catch (Exception e) {
        PrintStackTrack.printStackTrack(e);
      }
      return last;
    }

    public int findTokenEnd(CharSequence cs, int cursor) {
      return cs.length();
    }

    public CharSequence terminateToken(CharSequence cs) {
      return cs + token;
    }
  }

  /**
   * Fetches the mention list over the network off the main thread, then starts the cache read.
   */
  class GetPeopleListAsyncTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
      new ApiUtils().apiCallUsingHttpsConnectionForMentionUsers(context);

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // The cache read is chained after the fetch whether or not the fetch stored anything.
      new PeopleListAsyncTask().execute();
    }
  }

  /**
   * Reads cached users who are not blocked off the main thread, then appends those not already
   * present and refreshes the adapter on the main thread. Entries that fail to parse are skipped
   * silently.
   */
  class PeopleListAsyncTask extends AsyncTask<Void, Void, Void> {

    private final ArrayList<TagPeople> loadedPeople = new ArrayList<>();

    @Override
    protected Void doInBackground(Void... params) {
      JSONArray originalPeopleList = CommonUtils.getMentionUsersListFromPrefs();

      if (originalPeopleList != null && originalPeopleList.length() > 0) {
        for (int i = 0; i < originalPeopleList.length(); i++) {
          try {
            JSONObject object = originalPeopleList.getJSONObject(i);
            if (!object.optBoolean("isUserBlocked", false)) {
              // A missing zuid or name throws and the entry is dropped by the empty catch.
              String zuids = object.getString("zuid");
              String imgG = object.optBoolean("hasCustomImg", false)
                ? CommonUtils.getCustomUserImage(zuids)
                : CommonUtils.getZohoUserImage(zuids);

              String names = object.getString("name");
              String userMailIds = "";
              if (object.has("emailId")) {
                userMailIds = object.getString("emailId");
              }

              boolean hasCustomImg = object.optBoolean("hasCustomImg", false);
              // No image URL is stored; getView derives the user image from the id.
              loadedPeople.add(new TagPeople(names, "", zuids, false, false, userMailIds, hasCustomImg));
            }
          } catch (Exception e) {
          }
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      for (TagPeople people : loadedPeople) {
        // A list refilled while an earlier load was still running keeps each person once.
        if (!isAlreadyPresent(people.getUserId()) && finalFilteredArray.stream().noneMatch(p -> people.getUserId().equals(p.getUserId()))) {
          finalFilteredArray.add(people);
        }
      }
      // Resets the shown list to the whole master list, replacing any filter result on display.
      uadapter.updateAdapterValues(finalFilteredArray);
    }
  }

  /**
   * Appends cached people to the master list with their image URLs, skipping ids that
   * isAlreadyPresent rejects. Blocked users are not filtered and the adapter is not notified here.
   */
  private void loadPeopleAndGroupDetails() {
    JSONArray responseArray = getPeopleListData();

    if (responseArray != null && responseArray.length() > 0) {
      for (int i = 0; i < responseArray.length(); i++) {
        try {
          JSONObject object = responseArray.getJSONObject(i);
          String zuids = object.getString("zuid");
          String imgG = object.optBoolean("hasCustomImg", false)
            ? CommonUtils.getCustomUserImage(zuids)
            : CommonUtils.getZohoUserImage(zuids);

          String names = object.getString("name");
          String userMailIds = "";
          if (object.has("emailId")) {
            userMailIds = object.getString("emailId");
          }

          if (!isAlreadyPresent(zuids)) {
            boolean hasCustomImg = object.optBoolean("hasCustomImg", false);
            TagPeople people = new TagPeople(names, imgG, zuids, false, false, userMailIds, hasCustomImg);
            finalFilteredArray.add(people);
          }
        } catch (Exception e) {
          PrintStackTrack.printStackTrack(e);
        }
      }
    }
  }
}
