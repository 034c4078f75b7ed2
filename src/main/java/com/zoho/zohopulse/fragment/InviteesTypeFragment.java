/*
 * Shows a list of audience options (network, group, private and custom or board rows), relabels
 * and hides them for the host flow it serves, marks the current choice with a tick, and hands each
 * row click to the hosting activity. onCreate reads the arguments into inviteFor and
 * inviteTypeValue. onViewCreated then binds the views, applies per-mode labels, sets row
 * visibility, ticks any preselected row and attaches the listeners, in that order. The selection
 * lives in inviteTypeValue. setSelecetedView is public, so code outside the fragment can also
 * change the selection and move the tick.
 */
package com.zoho.zohopulse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.main.townhall.TownhallCreateEditActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;

public class InviteesTypeFragment extends Fragment {
    private View newtworkViewBg;
    private View groupViewBg;
    private View privateViewBg;
    private View customViewBg;
    private Group publicGroup;
    /**
     * Current selection, or null when no "type" argument was given; rewritten by every
     * setSelecetedView call.
     */
    private inviteType inviteTypeValue;
    private CustomTextView networkText;
    private CustomTextView groupText;
    private CustomTextView privateText;
    private CustomTextView customText;
    private View backBtn;
    private Group privateGroup;
    private Group generalGroup;
    private Group customGroup;

    /**
     * Constant names double as the string values of the "type" argument and of setSelecetedView's
     * parameter, because both are parsed with valueOf and must match exactly, case included.
     */
    public enum inviteType{
        EVERYONE,GROUP,PRIVATE,CUSTOM,BOARD
    }
    /**
     * Constant names are the accepted values of the "appType" argument.
     */
    public enum appType{
        EVENT,EVENT_NO_INVITEE,TOWNHALL,TASK
    }
    /**
     * The host flow being served; it drives the title, row labels and row visibility in
     * onViewCreated.
     */
    private appType inviteFor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are parsed here so that inviteFor and inviteTypeValue are already set when
        // onViewCreated switches on them.
        getArgumentValues();
    }

    private void getArgumentValues() {
        if(getArguments() != null){
            // A missing key gives EVENT, and a key holding null also falls back to "EVENT" through
            // getString's default. For example {"appType":"TASK"} gives TASK, while a name
            // matching no constant makes valueOf throw IllegalArgumentException. With no arguments
            // bundle at all, inviteFor is left unset.
            inviteFor = getArguments().containsKey("appType") ? appType.valueOf(getArguments().getString("appType", "EVENT")) : appType.EVENT;
            // An absent or empty "type" means no preselection (null); otherwise the string must be
            // an exact constant name, such as "GROUP" giving GROUP.
            inviteTypeValue =  getArguments().containsKey("type") ? ! StringUtils.isEmpty(getArguments().getString("type"))  ? inviteType.valueOf(getArguments().getString("type")) : null :null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.invitees_type_list_layout,container,false);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomTextView titleText = (CustomTextView) view.findViewById(R.id.toolbar_title);
        newtworkViewBg = view.findViewById(R.id.network_bg_view);
        groupViewBg = view.findViewById(R.id.group_bg_view);
        privateViewBg = view.findViewById(R.id.private_bg_view);
        customViewBg = view.findViewById(R.id.custom_bg_view);
        privateGroup = (Group) view.findViewById(R.id.private_group);
        generalGroup = (Group) view.findViewById(R.id.general_group);
        customGroup = (Group) view.findViewById(R.id.custom_group);
        publicGroup = (Group) view.findViewById(R.id.public_group);
        backBtn = view.findViewById(R.id.back_btn);
        networkText = (CustomTextView)view.findViewById(R.id.network_text);
        groupText = (CustomTextView)view.findViewById(R.id.group_text);
        privateText = (CustomTextView)view.findViewById(R.id.private_text);
        customText = (CustomTextView)view.findViewById(R.id.custom_text);
        ImageView customImage = (ImageView)view.findViewById(R.id.custom_img);
        CustomTextView privateDescText = (CustomTextView)view.findViewById(R.id.private_desc_text);
        CustomTextView customDescText = (CustomTextView)view.findViewById(R.id.custom_desc_text);
        // Uses the same id as customViewBg, so both fields point at one view and the TASK tag
        // below lands on the row whose clicks are forwarded.
        View customBgView = view.findViewById(R.id.custom_bg_view);
        CustomTextView networkDescText = view.findViewById(R.id.network_desc_text);

        // Only texts, the tag and one icon change per mode; EVENT keeps the layout's row texts and
        // just sets the title. In TASK mode the custom row becomes a board row with the "BOARD"
        // tag and board icon.
        switch (inviteFor)
        {
            case EVENT:
                titleText.setText(getString(R.string.invitees));
                break;
            case EVENT_NO_INVITEE:
                titleText.setText(getString(R.string.select_wall));
                networkText.setText(getString(R.string.network_wall));
                groupText.setText(getString(R.string.group_wall));
                break;
            case TOWNHALL:
                titleText.setText(getString(R.string.townhall_attendees_hint));
                networkDescText.setText(getString(R.string.session_newtwork_attendees_desc));
                customDescText.setText(getString(R.string.session_group_attendees_desc));
                customText.setText(getString(R.string.selected_mem_group));
                break;
            case TASK:
                titleText.setText(getString(R.string.select));
                privateDescText.setText(getString(R.string.private_type_task_desc));
                privateText.setText(getString(R.string.keep_private));
                customText.setText(getString(R.string.board_type_task_label));
                customDescText.setText(getString(R.string.board_type_task_desc));
                // The view passed to the host's setInviteType on a click carries "BOARD" in this
                // mode.
                customBgView.setTag("BOARD");
                customImage.setImageResource(R.drawable.ic_inboard);
                break;

        }

        // Visibility is settled before the preselection tick and the listeners are applied.
        setTypeVisibility();

        // With no preselection every row is left without a tick.
        if(inviteTypeValue != null){
            setSelecetedView(inviteTypeValue.name());
        }

        setListeners();
    }

    void setListeners(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An event host handles back itself through onBackPressed. For other hosts the
                // fragment removes itself only when it is the fragment currently in R.id.content,
                // then pops the back stack. If neither check matches, the click does nothing.
                if(getActivity() != null && getActivity() instanceof ConnectEventSingleViewActivity){
                    getActivity().onBackPressed();
                }
                else if(getActivity() != null && getActivity().getSupportFragmentManager().findFragmentById(R.id.content) instanceof InviteesTypeFragment){
                    getActivity().getSupportFragmentManager().beginTransaction().remove(requireActivity().getSupportFragmentManager().findFragmentById(R.id.content)).commit();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        // All four rows share one handler; the host tells them apart from the clicked view it
        // receives.
        privateViewBg.setOnClickListener(this::onInviteTypeClick);

        customViewBg.setOnClickListener(this::onInviteTypeClick);

        groupViewBg.setOnClickListener(this::onInviteTypeClick);

        newtworkViewBg.setOnClickListener(this::onInviteTypeClick);

    }

    void onInviteTypeClick(View view){
        // The context is the host activity, dispatched by its concrete type; a host of any other
        // type makes the click a no-op.
        if(getContext() instanceof ConnectSingleTaskActivity){
            ((ConnectSingleTaskActivity) getContext()).setInviteType(view);
        }
        else if(getContext() instanceof ConnectEventSingleViewActivity){
            ((ConnectEventSingleViewActivity) getContext()).setInviteType(view);
        }
        else if(getContext() instanceof TownhallCreateEditActivity){
            ((TownhallCreateEditActivity) getContext()).setInviteType(view);
        }
    }

    private void setTypeVisibility(){
        // Order matters. When the private option is not allowed, the private and custom groups are
        // hidden, then TASK re-shows custom, then the per-mode rules hide more. For example, TASK
        // with the option disallowed ends with private, general and public hidden and custom
        // visible.
        if(!CommonUtils.canShowPrivateOption()){
            privateGroup.setVisibility(View.GONE);
            customGroup.setVisibility(View.GONE);
            if(inviteFor.equals(appType.TASK)){
                customGroup.setVisibility(View.VISIBLE);
            }
        }
        // These per-mode rules only ever hide groups, so they never undo the hiding done above.
        if(inviteFor.equals(appType.TOWNHALL)){
            privateGroup.setVisibility(View.GONE);
            generalGroup.setVisibility(View.GONE);
        }
        else if(inviteFor.equals(appType.TASK)){
            generalGroup.setVisibility(View.GONE);
            publicGroup.setVisibility(View.GONE);
        }else if(inviteFor.equals(appType.EVENT_NO_INVITEE)){
            customGroup.setVisibility(View.GONE);
        }
    }


    /**
     * A null type is ignored; any other value must be an exact constant name. The method updates
     * inviteTypeValue and puts an accent-tinted tick at the end of the chosen row's text while
     * clearing the other three, so at most one row shows a tick.
     */
    public void setSelecetedView(String type){
        if(type!=null) {
            inviteTypeValue = inviteType.valueOf(type);
            switch (inviteType.valueOf(type)) {
                case EVERYONE:
                    networkText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, CommonUtils.getTintedDrawable(getResources().getDrawable(R.drawable.ic_invitees_select_tick), CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.colorAccent)),null);
                    groupText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    privateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    customText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    break;
                case GROUP:
                    networkText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    groupText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, CommonUtils.getTintedDrawable(getResources().getDrawable(R.drawable.ic_invitees_select_tick), CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.colorAccent)),null);
                    privateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    customText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    break;
                case PRIVATE:
                    networkText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    groupText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    privateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, CommonUtils.getTintedDrawable(getResources().getDrawable(R.drawable.ic_invitees_select_tick), CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.colorAccent)),null);
                    customText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    break;
                case CUSTOM:
                // BOARD shares the custom row's text view, since TASK mode relabels that row as
                // the board option.
                case BOARD:
                    networkText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    groupText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    privateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    customText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, CommonUtils.getTintedDrawable(getResources().getDrawable(R.drawable.ic_invitees_select_tick), CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.colorAccent)),null);
                    break;
            }
        }
    }

}
