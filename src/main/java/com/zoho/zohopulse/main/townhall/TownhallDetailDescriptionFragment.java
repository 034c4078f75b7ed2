/*
 * Shows the description panel of a town hall: title, author, start time, HTML description,
 * overlapping panelist avatars, private-attendee chips, follow and post controls and, in info
 * mode, question, answer and participant statistics. A TownhallViewModel and a showInfo flag
 * arrive through the fragment arguments. onViewCreated binds the views, then getInfoAboutTownhall
 * fills them through setViewDetails; in info mode it also fetches fresh counts over the network
 * and redraws them with setCountsView. Actions such as start, post, follow, member lists and FAB
 * clicks are passed to TownhallDetailActivity and are wired only when that activity hosts the
 * fragment. Avatar and chip rows are built in code after layout, once their container width is
 * known.
 */
package com.zoho.zohopulse.main.townhall;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.model.TownhallViewModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview;
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip;
import com.zoho.zohopulse.volley.AppController;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TownhallDetailDescriptionFragment extends Fragment {
    private CustomTextView townhallTitle, quesCount, ansCount;

    private CustomTextView townhallDate, townhallDesc, townhallDateLabel, townhallPrivateLabel;


    private CustomTextView quesText, ansText, participantsText, toolbarTitle, followBtn, authorName,addQuesBtn;
    private CustomTextView participantsCount;

    private ImageView quesImg, ansImg, moreIcon;

    private FlexboxLayout panelistLayout, privateMembersLayout;
    private View quesView, ansView, privateViewLine;

    private View statisticsView, loadingView;

    private CustomTextView statisticsLabel;

    /**
     * Parcelled town hall data read from the "townhallDetails" argument. Most later steps call its
     * methods without a null check, so the fragment must be created with this argument present.
     */
    private TownhallViewModel townhallViewModel;
    private ImageButton morePostOption;

    private ConstraintLayout parentConstraintLayout;
    private Group morePostOptionGroup;
    private ProgressBar progressBar;

    /**
     * Built on the first tap of the panelist info icon and reused on later taps.
     */
    private PopupTooltip popupTooltip;

    /**
     * Switches the fragment into info mode, read from the "showInfo" argument and false by
     * default. In this mode the bottom bar, follow button and more icon are hidden, the statistics
     * block is shown, and the counts are refetched from the server.
     */
    private boolean showInfo;

    /**
     * Largest number of chip rows the private-member list may start before the rest are collapsed
     * into a "+N" counter.
     */
    private int maxLines = 3;

    /**
     * Labels for the more-post popup. Their order must match the position checks in
     * listTypeItemListener: 0 is ask, 1 is announcement, 2 is poll.
     */
    List<String> listItem;

    public TownhallDetailDescriptionFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      getArgumentValues();
    }

    /**
     * Reads the arguments once in onCreate. With no arguments the model stays null and showInfo
     * stays false.
     */
    private void getArgumentValues() {
        if (getArguments() != null) {
            townhallViewModel = getArguments().getParcelable("townhallDetails");
            showInfo = getArguments().getBoolean("showInfo", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.townhall_detail_desc_fragment, container, false);
    }


    /**
     * Builds the popup labels, binds and wires the views, then fills them. Filling must follow
     * initViews because it writes to the bound fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listItem = Arrays.asList(getContext().getResources().getString(R.string.ask_a_ques), getContext().getResources().getString(R.string.make_an_announcement), getContext().getResources().getString(R.string.start_poll));
        initViews(view);
        onActivityCreated();
    }

    /**
     * Starts loading the content once the views exist; all the work is done by
     * getInfoAboutTownhall.
     */
    private void onActivityCreated() {
        getInfoAboutTownhall();

    }

    /**
     * Binds every view, sets the loading state, prepares the post-type popup and attaches click
     * handlers. It must run before getInfoAboutTownhall, which reads these fields.
     */
    private void initViews(View view) {
        townhallTitle = view.findViewById(R.id.townhall_title);
        quesCount = view.findViewById(R.id.ques_count);
        ansCount = view.findViewById(R.id.ans_count);
        participantsCount = view.findViewById(R.id.participants_count);
        quesText = view.findViewById(R.id.ques_text);
        statisticsLabel = view.findViewById(R.id.townhall_statistics_label);
        ansText = view.findViewById(R.id.ans_text);
        participantsText = view.findViewById(R.id.participants_text);
        quesImg = view.findViewById(R.id.question_img);
        ansImg = view.findViewById(R.id.ans_img);
        quesView = view.findViewById(R.id.ques_view);
        ansView = view.findViewById(R.id.ans_view);
        statisticsView = view.findViewById(R.id.statistics_top_line);
        loadingView = view.findViewById(R.id.progress_view);
        progressBar = view.findViewById(R.id.progress_bar);
        // In info mode no spinner is shown. In normal mode the spinner appears here but is hidden
        // again at once, because setViewDetails turns it off first thing.
        if(showInfo) {
            progressBar.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        else{
            progressBar.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }
        authorName = view.findViewById(R.id.townhall_author);
        townhallDate = view.findViewById(R.id.townhall_time_text);
        townhallDesc = view.findViewById(R.id.townhall_desc);
        ImageView panelistDescIcon = view.findViewById(R.id.panelist_desc_icon);
        panelistLayout = view.findViewById(R.id.panelist_flexbox);
        townhallDateLabel = view.findViewById(R.id.townhall_time_label);
        townhallPrivateLabel = view.findViewById(R.id.townhall_private_label);
        privateMembersLayout = view.findViewById(R.id.private_members_flex_layout);
        privateViewLine = view.findViewById(R.id.panellist_private_line);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        followBtn = view.findViewById(R.id.follow_btn);
        moreIcon = view.findViewById(R.id.more_icon);
        ImageView backBtn = view.findViewById(R.id.back_btn);
        addQuesBtn = view.findViewById(R.id.ask_question_btn);
        morePostOption = view.findViewById(R.id.more_post_option);
        morePostOptionGroup = view.findViewById(R.id.more_post_group);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        ansLayout = view.findViewById(R.id.ans_layout);
        quesLayout = view.findViewById(R.id.ques_layout);
        participantslayout = view.findViewById(R.id.participants_layout);
        parentConstraintLayout = view.findViewById(R.id.parent_constraint_layout);
        // Inflates the popup before any click can call showPopup, which relies on popUpView and
        // popupWindow being set.
        setPopupWindow();
        if(showInfo){
            bottomLayout.setVisibility(View.GONE);
        }
        // Builds the panelist explanation tooltip lazily, anchored to the tapped icon and as wide
        // as the screen, then shows the same instance on every later tap.
        panelistDescIcon.setOnClickListener(v -> {
            if (popupTooltip == null) {
                popupTooltip = new PopupTooltip.Builder(getContext()).ignoreOverlay(false).dismissOnOutsideTouch(false).dismissOnInsideTouch(false).overlayMatchParent(true).transparentOverlay(true).modal(true).anchorView(v).backgroundColor(R.color.more_nav_network_item_bg).arrowColor(R.color.more_nav_network_item_bg).setWidth(CommonUtils.getScreenWidth(getContext())).arrowDirection(3).gravity(Gravity.TOP).text(getString(R.string.townhall_panelist_desc)).build();
            }
            popupTooltip.show();
        });

        // Click handlers that call into the host activity are attached only when the host is
        // TownhallDetailActivity. Under any other host these buttons keep no listeners.
        if(getActivity() instanceof TownhallDetailActivity){
            // Start permission takes priority: if the user can start the session, the main button
            // starts it instead of posting.
            if(townhallViewModel.isCanStart()){
                addQuesBtn.setOnClickListener(v1 -> ((TownhallDetailActivity)getActivity()).changeTownhallProperties("start"));
                }
            else if(townhallViewModel.isCanPost()){
                if(townhallViewModel.isCanPostSpecialType())
                    morePostOption.setOnClickListener(((TownhallDetailActivity)getActivity()).newQuestionBtnListener);
                addQuesBtn.setOnClickListener(((TownhallDetailActivity)getActivity()).newQuestionBtnListener);
            }

            // This runs after the permission branch, so the more-post button always ends up
            // opening the local post-type popup.
            morePostOption.setOnClickListener(v1 -> showPopup());
            followBtn.setOnClickListener(((TownhallDetailActivity)getActivity()).followBtnListener);
            backBtn.setOnClickListener(v1 -> getActivity().onBackPressed());
            moreIcon.setOnClickListener(view1 -> {
                ((TownhallDetailActivity)getActivity()).showPopup();
            });

            // Opens the member list with the organiser placed first, followed by the panel
            // members.
            panelistLayout.setOnClickListener(v1 -> ((TownhallDetailActivity)getActivity()).openLikedMembersList(getString(R.string.panelist_with_organiser), addOrganiserToPanelMembers(townhallViewModel.getPanelMembers()),""));

        }


    }

    /**
     * Inflated list layout shown by popupWindow; it is kept so showPopup can pass it back to the
     * shared popup helper.
     */
    View popUpView;
    PopupWindow popupWindow;


    /**
     * Creates the post-type popup from the shared list layout. On any failure the error is logged
     * and popupWindow may stay null, which getPopupWindow callers check.
     */
    public void setPopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false);
            popupWindow = CommonUtilUI.getPopupWindow(getActivity(), popUpView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Shows listItem in the shared popup anchored at morePostOption, routing item taps to
     * listTypeItemListener.
     */
    private void showPopup() {
        CommonUtilUI.showPopup(getActivity(), parentConstraintLayout, getPopupWindow(), popUpView, listItem, morePostOption, listTypeItemListener, true, false, -1);
    }

    /**
     * Maps a tapped popup row to a click on the matching FAB of the host activity, after closing
     * the popup.
     */
    AdapterView.OnItemClickListener listTypeItemListener = (parent, view, position, id) -> {
        try {
            // The host is found through the tapped row's context, so nothing happens unless that
            // context is TownhallDetailActivity.
            if (view != null && view.getContext() instanceof TownhallDetailActivity) {
                if (getPopupWindow() != null && getPopupWindow().isShowing())
                    getPopupWindow().dismiss();
                if (position == 0) {
                    ((TownhallDetailActivity) view.getContext()).questionFab.performClick();
                } else if (position == 1) {
                    ((TownhallDetailActivity) view.getContext()).announcementFab.performClick();
                } else if (position == 2) {
                    ((TownhallDetailActivity) view.getContext()).pollFab.performClick();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };


    /**
     * Container rows toggled by permission and statistics logic; quesLayout, ansLayout and
     * participantslayout are the three count slots filled by setCountsView.
     */
    private ConstraintLayout bottomLayout, ansLayout, quesLayout, participantslayout;

    /**
     * Fills the views from the parcelled model first, then branches. Info mode may refresh the
     * counts from the server; a startable session gets a "start now" button; a postable session
     * gets an "ask" button; otherwise the button and bar are hidden.
     */
    private void getInfoAboutTownhall() {
        setViewDetails();
        // In info mode the session is treated as already started, so the label always reads
        // "started on". When offline, no request is made and the counts from the parcel stay on
        // screen.
        if(showInfo){
            townhallDateLabel.setText(getString(R.string.started_on));
            if (NetworkUtil.isInternetavailable(getContext())) {
                JsonRequest jsonRequest = new JsonRequest();
                Bundle bundle = new Bundle();
                 bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                 bundle.putString("partitionId", townhallViewModel.getId());
                 // The request URL is built from the current scope ID and this town hall's ID as
                 // the partition ID.
                 String apiGetInfoAboutTownhall = ConnectAPIHandler.INSTANCE.getInfoAboutTownhallUrl(bundle);
                RestRequestCallback stopTownhallCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Expected response shape:
                        // {"infoAboutTownhall":{"result":"success","partition":{"streamsCount":..,"answeredStreamsCount":..,"participantsCount":..}}}.
                        if (jsonObject != null && jsonObject.has("infoAboutTownhall")) {
                            try {
                                if (jsonObject.getJSONObject("infoAboutTownhall").has("result") && jsonObject.getJSONObject("infoAboutTownhall").getString("result").equals("success") && jsonObject.getJSONObject("infoAboutTownhall").has("partition")) {
                                    // Missing count keys default to 0, which setCountsView treats
                                    // as "hide or shift this slot".
                                    townhallViewModel.setStreamsCount(jsonObject.getJSONObject("infoAboutTownhall").getJSONObject("partition").optInt("streamsCount", 0));
                                    townhallViewModel.setAnsweredStreamsCount(jsonObject.getJSONObject("infoAboutTownhall").getJSONObject("partition").optInt("answeredStreamsCount", 0));
                                    townhallViewModel.setParticipantsCount(jsonObject.getJSONObject("infoAboutTownhall").getJSONObject("partition").optInt("participantsCount", 0));
                                }
                                // Redraws the counts even when result is not "success", in which
                                // case the parcelled values are shown unchanged.
                                setCountsView();
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    }

                    // On failure the views are refilled from the existing model data, which also
                    // keeps the spinner hidden.
                    @Override
                    public void onError(String jsonObject) {
                        setViewDetails();
                    }


                };

                // The request body is empty; all parameters travel in the URL built above.
                JSONObject reqObj = new JSONObject();
                jsonRequest.requestPost(requireContext(), "infoAboutTownhall", reqObj, 0, apiGetInfoAboutTownhall, stopTownhallCallback);
            }
        }
        else if (townhallViewModel.isCanStart()) {
            townhallDateLabel.setText(getString(R.string.scheduled_on));
            addQuesBtn.setText(getString(R.string.start_now));
            bottomLayout.setVisibility(View.VISIBLE);
        }  else if (townhallViewModel.isCanPost()) {
            if (townhallViewModel.getSessionStatus() != null && townhallViewModel.getSessionStatus().equals("upcoming"))
                townhallDateLabel.setText(getString(R.string.starts_on));
            else
                townhallDateLabel.setText(getString(R.string.started_on));
            addQuesBtn.setText(getString(R.string.ask_ques));
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else {
            addQuesBtn.setVisibility(View.GONE);
            if (townhallViewModel.getSessionStatus() != null && townhallViewModel.getSessionStatus().equals("upcoming"))
                townhallDateLabel.setText(getString(R.string.starts_on));
            else
                townhallDateLabel.setText(getString(R.string.started_on));
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the follow button label: false shows the follow text, true shows the unfollow text,
     * both uppercased.
     */
    void setFollowBtn(boolean isFollowing) {
        followBtn.setText(getString(!isFollowing ? R.string.follow : R.string.unfollow_post).toUpperCase());
    }

    /**
     * Copies every displayable field of the model into the views and applies permission-based
     * visibility. A null model leaves everything as inflated, apart from hiding the spinner. Empty
     * name, author, description or time keep their previous text rather than blanking it.
     */
    private void setViewDetails() {
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (townhallViewModel != null) {
            // The private-members row and its divider appear only when the member array has at
            // least one entry.
            if ((townhallViewModel.getPrivateMembers() != null) && (townhallViewModel.getPrivateMembers().length() > 0)) {
                townhallPrivateLabel.setVisibility(View.VISIBLE);
                privateMembersLayout.setVisibility(View.VISIBLE);
                setPrivateMembersLayout();
                privateViewLine.setVisibility(View.VISIBLE);
            } else {
                townhallPrivateLabel.setVisibility(View.GONE);
                privateMembersLayout.setVisibility(View.GONE);
                privateViewLine.setVisibility(View.GONE);
            }
            // The more-options icon is hidden in info mode. Otherwise it shows when any one of
            // manage, moderation, restart, stop or delete permission is granted.
            if (showInfo) {
                moreIcon.setVisibility(View.GONE);
            } else if (townhallViewModel.isCanManage() || townhallViewModel.isCanEnableModeration() || townhallViewModel.isCanRestart() || townhallViewModel.isCanStop() || townhallViewModel.isCanDelete()) {
                moreIcon.setVisibility(View.VISIBLE);
            } else {
                moreIcon.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(townhallViewModel.getName())) {
                townhallTitle.setText(townhallViewModel.getName());
                toolbarTitle.setText(townhallViewModel.getName());
            }

            if (!StringUtils.isEmpty(townhallViewModel.getAuthorName())) {
                authorName.setText(townhallViewModel.getAuthorName());
            }
            // Newlines are turned into <br> before HTML parsing because the parser would otherwise
            // collapse them. The link movement method makes anchors in the description tappable.
            if (!StringUtils.isEmpty(townhallViewModel.getDesc())) {
                townhallDesc.setMovementMethod(LinkMovementMethod.getInstance());
                townhallDesc.setText(Html.fromHtml(townhallViewModel.getDesc().replaceAll("\n", "<br>"), Html.FROM_HTML_MODE_COMPACT));
            }
            if (!StringUtils.isEmpty(townhallViewModel.getFormattedStartTime())) {
                townhallDate.setText(townhallViewModel.getFormattedStartTime());
            }
            // The same rule as in getInfoAboutTownhall, re-applied because this method is also run
            // from the request error path.
            if(showInfo){
                bottomLayout.setVisibility(View.GONE);
            }else if (townhallViewModel.isCanPost()) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            if(showInfo){
                followBtn.setVisibility(View.GONE);
            }
            else {
                if (townhallViewModel.isCanFollow()) {
                    followBtn.setVisibility(View.VISIBLE);
                } else {
                    followBtn.setVisibility(View.GONE);
                }
                followBtn.setText(getString(!townhallViewModel.isFollowing() ? R.string.follow : R.string.unfollow_post).toUpperCase());
            }
            // Passes true so the organiser is added in front of the panel members before the
            // avatars are drawn.
            setPanelMembersLayout(true, panelistLayout, townhallViewModel.getPanelMembers());

            setCountsView();

            // With special post types allowed, the ask button takes the left-side rounded
            // background and the more-post group is shown. Otherwise the button gets the fully
            // rounded background and the group is hidden.
            if (townhallViewModel.isCanPostSpecialType()) {
                addQuesBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left_side_rounder_corner));
                morePostOptionGroup.setVisibility(View.VISIBLE);
            } else {
                addQuesBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.colorprimary_rounder_corner));
                morePostOptionGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Statistics are shown only in info mode. The questions, answered and participants values fill
     * the three slots from left to right, so a zero value lets the next value move into the
     * earlier slot.
     */
    private void setCountsView() {
        if(showInfo == true) {
            statisticsView.setVisibility(View.VISIBLE);
            statisticsLabel.setVisibility(View.VISIBLE);
            // Plural strings are used only for counts above 1; for example 1 gives "question" and
            // 4 gives "questions".
            if (townhallViewModel.getStreamsCount() > 0) {
                quesLayout.setVisibility(View.VISIBLE);
                quesCount.setText(String.valueOf(townhallViewModel.getStreamsCount()));
                quesText.setText(getString(townhallViewModel.getStreamsCount() > 1 ? R.string.questions : R.string.question));
                quesImg.setImageResource(R.drawable.ic_townhall_questions);

            } else {
                // No questions: the third slot and the divider before it are hidden. The answered
                // and participants checks below may still fill the first two slots.
                participantslayout.setVisibility(View.INVISIBLE);
                ansView.setVisibility(View.INVISIBLE);

            }
            // When questions exist, the answered count goes to the second slot.
            if (townhallViewModel.getAnsweredStreamsCount() > 0) {
                if (townhallViewModel.getStreamsCount() > 0) {
                    ansCount.setText(String.valueOf(townhallViewModel.getAnsweredStreamsCount()));
                    ansText.setText(getString(R.string.answered));
                    ansImg.setImageResource(R.drawable.ic_townhall_answered);
                    ansLayout.setVisibility(View.VISIBLE);
                    quesView.setVisibility(View.VISIBLE);
                } else {
                    // With no questions, the answered count moves into the first slot and labels
                    // it as answered.
                    quesCount.setText(String.valueOf(townhallViewModel.getAnsweredStreamsCount()));
                    quesText.setText(getString(R.string.answered));
                    quesImg.setImageResource(R.drawable.ic_townhall_questions);
                    quesLayout.setVisibility(View.VISIBLE);
                    participantslayout.setVisibility(View.INVISIBLE);
                    ansView.setVisibility(View.INVISIBLE);

                }
            } else {
                // No answered count: the third slot is cleared. With no questions either, the
                // second slot and its divider go too.
                participantslayout.setVisibility(View.INVISIBLE);
                ansView.setVisibility(View.INVISIBLE);
                if (townhallViewModel.getStreamsCount() <= 0) {
                    ansLayout.setVisibility(View.INVISIBLE);
                    quesView.setVisibility(View.INVISIBLE);
                }
            }
            // Participant placement traced: questions 4, answered 2, participants 5 fills all
            // three slots; questions 4, answered 0, participants 5 puts participants in the second
            // slot; questions 0, answered 0, participants 1 puts "participant" alone in the first
            // slot.
            if (townhallViewModel.getParticipantsCount() > 0) {
                if (townhallViewModel.getStreamsCount() > 0 && townhallViewModel.getAnsweredStreamsCount() > 0) {
                    participantsCount.setText(String.valueOf(townhallViewModel.getParticipantsCount()));
                    participantsText.setText(getString(townhallViewModel.getParticipantsCount() > 1 ? R.string.participants_text : R.string.participant_text));
                    ansView.setVisibility(View.VISIBLE);
                    quesView.setVisibility(View.VISIBLE);
                    participantslayout.setVisibility(View.VISIBLE);
                } else if (townhallViewModel.getStreamsCount() <= 0 && townhallViewModel.getAnsweredStreamsCount() <= 0) {
                    quesCount.setText(String.valueOf(townhallViewModel.getParticipantsCount()));
                    quesText.setText(getString(townhallViewModel.getParticipantsCount() > 1 ? R.string.participants_text : R.string.participant_text));
                    quesImg.setImageResource(R.drawable.ic_townhall_questions);
                    quesLayout.setVisibility(View.VISIBLE);
                    quesView.setVisibility(View.INVISIBLE);
                    ansView.setVisibility(View.INVISIBLE);
                    ansLayout.setVisibility(View.INVISIBLE);
                    participantslayout.setVisibility(View.INVISIBLE);
                } else {
                    // Exactly one earlier count is non-zero and sits in the first slot, so
                    // participants take the second slot and the third stays hidden.
                    ansCount.setText(String.valueOf(townhallViewModel.getParticipantsCount()));
                    ansText.setText(getString(townhallViewModel.getParticipantsCount() > 1 ? R.string.participants_text : R.string.participant_text));
                    ansImg.setImageResource(R.drawable.ic_townhall_answered);
                    quesView.setVisibility(View.VISIBLE);
                    ansView.setVisibility(View.INVISIBLE);
                    ansLayout.setVisibility(View.VISIBLE);
                    participantslayout.setVisibility(View.INVISIBLE);
                }
            } else {
                participantslayout.setVisibility(View.INVISIBLE);
                ansView.setVisibility(View.INVISIBLE);
            }
        }
        else{
            statisticsView.setVisibility(View.GONE);
            statisticsLabel.setVisibility(View.GONE);
            quesLayout.setVisibility(View.GONE);
            ansLayout.setVisibility(View.GONE);
            participantslayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out private members as avatar-plus-name chips in the flex layout, wrapping into rows.
     * Once maxLines rows are started, it ends with a "+N" counter that opens the full attendee
     * list.
     */
    private void setPrivateMembersLayout() {
        // Clears earlier chips so calling this again does not duplicate them.
        privateMembersLayout.removeAllViews();
        // Chip fitting needs the real container width, so the work waits for a global layout pass.
        privateMembersLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The listener removes itself first so the chips are built only once per call.
                    privateMembersLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int recyclerviewWidth = privateMembersLayout.getWidth();

                    // Chip spacing and avatar size, converted from 8 and 32 by Utils.int2dp.
                    // currentWidth tracks how much of the current row is used, and column counts
                    // how many rows have been started.
                    int marginItems = Utils.int2dp(getContext(), 8);
                    int imgWidth = Utils.int2dp(getContext(), 32);
                    if ((townhallViewModel.getPrivateMembers() != null) && (townhallViewModel.getPrivateMembers().length() > 0)) {
                        int currentWidth = 0;
                        int margin = 0;
                        int column = 0;
                        for (int i = 0; i < townhallViewModel.getPrivateMembers().length(); i++) {
                            LinearLayout linearLayout = new LinearLayout(getContext());
                            CircularImageView imageView = new CircularImageView(getContext());
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth));
                            CustomTextView textView = new CustomTextView(getContext());
                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textViewParams.gravity = Gravity.CENTER_VERTICAL;
                            textView.setLayoutParams(textViewParams);
                            textView.setMaxWidth(recyclerviewWidth - imgWidth);
                            textView.setTypeface(TypeFaceUtil.getFontFromAssets(getContext(), getResources().getString(R.string.medium_font)));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            textView.setTextColor(getResources().getColor(R.color.feed_username));
                            textView.setMaxLines(1);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setPaddingRelative(Utils.int2dp(getContext(), 6), 0, Utils.int2dp(getContext(), 16), 0);
                            linearLayout.addView(imageView);
                            linearLayout.addView(textView);
                            linearLayout.setBackground(CommonUtils.customBackgroundDrawable("rectangle", 40, "", CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.list_divider_color), Utils.int2dp(getContext(), 1)));


                            // An avatar is loaded only for members with a non-empty zuid;
                            // hasCustomImg chooses the custom-image URL helper over the default
                            // one. Any load error falls back to the placeholder.
                            if (!StringUtils.isEmpty(townhallViewModel.getPrivateMembers().getJSONObject(i).optString("zuid", ""))) {
                                String fileId = townhallViewModel.getPrivateMembers().getJSONObject(i).optBoolean("hasCustomImg", false) ? CommonUtils.getCustomUserImage(townhallViewModel.getPrivateMembers().getJSONObject(i).optString("zuid", "")) : CommonUtils.getZohoUserImage(townhallViewModel.getPrivateMembers().getJSONObject(i).optString("zuid", ""));
                                ApiUtils.setBitmapImage(fileId, imageView, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                                    @Override
                                    public void onError() {
                                        imageView.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                            }
                            if (!StringUtils.isEmpty(townhallViewModel.getPrivateMembers().getJSONObject(i).optString("name", ""))) {
                                textView.setText(townhallViewModel.getPrivateMembers().getJSONObject(i).optString("name", ""));
                            }

                            // Measuring with spec 0 (unspecified) gives the chip's natural width,
                            // so it can be checked against the remaining row space before it is
                            // added.
                            linearLayout.measure(0, 0);
                            textView.measure(0, 0);
                            int viewWidth = linearLayout.getMeasuredWidth();
                            // On the row before the last allowed one, when this chip will not fit
                            // and more members follow, the name is narrowed so the chip plus a
                            // counter-sized circle can share the final row.
                            if ((column == (maxLines - 1)) && ((viewWidth + marginItems) > (recyclerviewWidth - currentWidth)) && (i < (townhallViewModel.getPrivateMembers().length() - 1))) {
                                if ((viewWidth + imgWidth + marginItems) > recyclerviewWidth) {
                                    textView.setMaxWidth(recyclerviewWidth - (imgWidth * 2) - marginItems);
                                }
                            }
                            // Width the current row would reach with this chip and its spacing.
                            // Exceeding the container means the chip wraps to a new row.
                            int totalViewWidth = currentWidth + marginItems + viewWidth;
                            if (totalViewWidth > recyclerviewWidth) {
                                margin = 0;
                            }
                            // Once the row limit is reached, show a "+N" counter for the remaining members instead
                            if ((column >= maxLines) && !((column == maxLines) && (((i < (townhallViewModel.getPrivateMembers().length() - 1)) && ((viewWidth + imgWidth + (marginItems * 2)) <= (recyclerviewWidth - currentWidth))) || ((i == (townhallViewModel.getPrivateMembers().length() - 1)) && (viewWidth <= (recyclerviewWidth - currentWidth)))))) {
                                // Builds a circular accent-coloured counter the size of an avatar,
                                // separated by the chip spacing.
                                EqualWidthHeightTextview textViewCount = new EqualWidthHeightTextview(getContext());
                                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                                imageViewParams.setMargins(marginItems, 0, 0, 0);
                                imageViewParams.setMarginStart(marginItems);
                                imageViewParams.setMarginEnd(0);
                                textViewCount.setLayoutParams(imageViewParams);
                                textViewCount.setGravity(Gravity.CENTER);
                                textViewCount.setBgColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.colorAccent)));
                                textViewCount.setBgShape(CustomTextView.shape.CIRCLE);
                                textViewCount.setDrawBackground(true);
                                textViewCount.setTextColor(ContextCompat.getColor(requireContext(), R.color.logo_text_color));
                                textViewCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                textViewCount.setTypeface(TypeFaceUtil.getFontFromAssets(getContext(), getString(R.string.semibold_font)));
                                // The counter includes the member at the current index. For
                                // example, 10 members cut off at index 7 shows "+3".
                                textViewCount.setText("+" + (townhallViewModel.getPrivateMembers().length() - i));
                                // Tapping the counter opens the full private-member list under the
                                // attendees title.
                                textViewCount.setOnClickListener(v1 -> {
                                    ((TownhallDetailActivity) getActivity()).openLikedMembersList(getString(R.string.attendees), townhallViewModel.getPrivateMembers(),"");

                                });
                                privateMembersLayout.addView(textViewCount);
                                break;
                            }
                            // The first chip, or a chip that overflows, starts a new row: the row
                            // count grows and the row width restarts at this chip's width.
                            if (column == 0 || totalViewWidth > recyclerviewWidth) {
                                margin = marginItems;
                                column++;
                                currentWidth = viewWidth;
                            } else {
                                // A chip that fits stays on the row. margin increases by
                                // marginItems with every chip added here, and the row width grows
                                // by the chip plus that margin.
                                margin += marginItems;
                                currentWidth += viewWidth + margin;
                            }
                            privateMembersLayout.addView(linearLayout);

                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        });
    }

    /**
     * Returns a new array with a synthetic organiser entry first, then every entry of jsonArray in
     * order. The input array is not changed.
     */
    private JSONArray addOrganiserToPanelMembers(JSONArray jsonArray){
        JSONArray finalArray = new JSONArray();
        JSONObject organiser;
        try {

            organiser = new JSONObject();
            organiser.put("name",townhallViewModel.getAuthorName());
            organiser.put("id",townhallViewModel.getAuthorId());
            // Both id and zuid hold the author ID, so avatar lookups that check either key find
            // this entry. isOrganiser marks it apart from the panel members.
            organiser.put("zuid",townhallViewModel.getAuthorId());
            organiser.put("isOrganiser",true);
            finalArray.put(organiser);
        // A null input gives an array holding only the organiser. If an element is not a JSON
        // object, the exception is logged and the entries copied so far are returned.
        if(jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                finalArray.put(jsonArray.getJSONObject(i));
            }
        }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        // Never returns null, even after an exception.
        return finalArray;
    }


     /**
      * Draws panel member avatars as a single overlapping row, as many as fit the layout width.
      * When there are more members, the final visible slot shows a count bubble instead.
      */
     private void setPanelMembersLayout(boolean addOrganiser,FlexboxLayout panelistLayout,JSONArray panelMembers){
        try {
            // The organiser array is never null, so with addOrganiser true the layout always
            // becomes visible below.
            if(addOrganiser)
                panelMembers = addOrganiserToPanelMembers(panelMembers);
            // Hidden and cleared first so a redraw starts empty; it is shown again only when there
            // are members to draw.
            panelistLayout.setVisibility(View.INVISIBLE);
            panelistLayout.removeAllViews();
            if(panelMembers != null) {
                panelistLayout.setVisibility(View.VISIBLE);
                JSONArray copyMembersList = panelMembers;
                // post defers the work until after layout, so getWidth returns the real width
                // rather than 0.
                panelistLayout.post(() -> {
                    int townhallWidth = panelistLayout.getWidth();
                    int size = Utils.int2dp(getContext(), 26);
                    int strokeWidth = Utils.int2dp(getContext(), 2);
                    // Avatars overlap through a negative start margin. With size 78 px and margin
                    // -15 px, a width of 600 gives 7; the overlap (7-1)*15 = 90 is at least one
                    // avatar width, so the limit becomes 8.
                    int maxPanelistLimit = townhallWidth / size;
                    int margin = Utils.int2dp(getContext(), -5);
                    if (((maxPanelistLimit - 1) * Math.abs(margin)) >= size) {
                        maxPanelistLimit = maxPanelistLimit + 1;
                    }
                    // The limit is capped at the number of members, so short lists show everyone
                    // with no count bubble.
                    if (maxPanelistLimit > copyMembersList.length()) {
                        maxPanelistLimit = copyMembersList.length();
                    }

                    for (int i = 0; i < maxPanelistLimit; i++) {
                        try {
                            JSONObject panelistDetails = copyMembersList.getJSONObject(i);
                            CircularImageView panelistImg = new CircularImageView(getContext());
                            panelistImg.setBorderColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.logo_text_color)));
                            panelistImg.setBorderWidth(strokeWidth);
                            FlexboxLayout.LayoutParams imgParams = new FlexboxLayout.LayoutParams(size, size);
                            // Every avatar after the first overlaps the one before it.
                            if (i > 0) {
                                imgParams.setMargins(margin, 0, 0, 0);
                                imgParams.setMarginStart(margin);
                                imgParams.setMarginEnd(0);
                            }

                            panelistImg.setLayoutParams(imgParams);
                            // Entries with neither id nor zuid get no avatar but still use up one
                            // loop slot. For the image lookup, id is preferred over zuid.
                            if (panelistDetails.has("id") || panelistDetails.has("zuid")) {
                                String fileId = panelistDetails.optBoolean("hasCustomImg", false) ? CommonUtils.getCustomUserImage(panelistDetails.optString("id", panelistDetails.optString("zuid", ""))) : CommonUtils.getZohoUserImage(panelistDetails.optString("id", panelistDetails.optString("zuid", "")));
                                ApiUtils.setBitmapImage(fileId, panelistImg, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                                    @Override
                                    public void onError() {
                                        panelistImg.setImageResource(R.drawable.no_img);
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                                panelistLayout.addView(panelistImg);
                                // The count replaces the last slot. With limit 3 and 8 members,
                                // avatars 0 and 1 are drawn, then a bubble reading 8-3+1 = 6, and
                                // 2 + 6 covers all 8.
                                if ((i == maxPanelistLimit - 2) && (copyMembersList.length() > maxPanelistLimit)) {
                                    CustomTextView tempPanelistTextView = new CustomTextView(getContext());
                                    tempPanelistTextView.setText(String.valueOf(copyMembersList.length() - maxPanelistLimit + 1));
                                    tempPanelistTextView.setBgColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.colorAccent)));
                                    tempPanelistTextView.setStrokeColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.white)));
                                    tempPanelistTextView.setStrokeThickness(Utils.dp2px(getResources(), strokeWidth));
                                    tempPanelistTextView.setTextColor(getResources().getColor(R.color.logo_text_color));
                                    tempPanelistTextView.setGravity(Gravity.CENTER);
                                    FlexboxLayout.LayoutParams imgParams1 = new FlexboxLayout.LayoutParams(size, size);

                                    // The bubble overlaps the previous avatar by the same negative
                                    // margin, then the loop stops.
                                    imgParams1.setMargins(margin, 0, 0, 0);
                                    imgParams1.setMarginStart(margin);
                                    imgParams1.setMarginEnd(0);
                                    tempPanelistTextView.setLayoutParams(imgParams1);
                                    panelistLayout.addView(tempPanelistTextView);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Switches the panel to the started state: hides the bottom bar, shows a started toast and
     * changes the label to "started on".
     */
    void setStartTownhallDetail(String sessionStatus){
        try {
            bottomLayout.setVisibility(View.GONE);
            CommonUtilUI.showToast(getString(R.string.townhall_started_msg));
            townhallDateLabel.setText(getString(R.string.started_on));
            if(!StringUtils.isEmpty(sessionStatus)){
                // The passed sessionStatus text is placed in the date field only when it is
                // non-empty; otherwise the previous date stays.
                townhallDate.setText(sessionStatus);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

}
