/*
 * Shows an editor for a post's mandatory-read settings: an on/off switch, an acknowledgement
 * message, a button label and a colour picked from a horizontal list, with a live preview of the
 * message and button. Values passed through the setters before the view exists seed the fields and
 * the preselected colour. Text watchers and colour clicks keep the preview in step with the edits.
 * Saving only goes ahead while the switch is on: it checks both texts, hands them with the 1-based
 * colour to MandatoryReadCallBack and pops the fragment, while flipping the switch reports through
 * the same callback at once.
 */
package com.zoho.zohopulse.commonUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.MandatoryReadCallBack;
import com.zoho.zohopulse.main.mandatoryReadPost.ColorListAdapter;
import com.zoho.zohopulse.main.mandatoryReadPost.ColorListModel;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MandatoryReadDialogFragment extends Fragment implements ColorListAdapter.ItemClickListener {
    MandatoryReadCallBack mandatoryReadCallBack;
    SwitchCompat toggleSwitch;
    CustomTextView toggleSwitchText;
    boolean isSwitchEnabled = false;
    CustomTextView mandatoryDescPreviewTxt, mandatorySubmitPreviewTxt;
    public JSONObject mustReadObj;
    ColorListAdapter colorListAdapter;
    RelativeLayout backgroundLayout, parentLayout;
    ArrayList<ColorListModel> colorListModels;
    CustomTextView resetBtn, saveBtn;
    ImageView closeBtn;
    CustomEditText acknowledgeDesc, buttonTxtDesc;
    Group groupIds;
    CustomCheckBox checkIcon;
    /**
     * Pending 0-based colour key as a string, filled by setValue and cleared by setRecyclerView
     * once that key is found; empty means the entry under key "0" is preselected instead.
     */
    String color = "";


    /**
     * These setters take effect only if called before the view is created, because onViewCreated
     * reads the callback, the switch flag and the object once; calling them later does not refresh
     * what is already shown.
     */
    public void setMandatoryCallBack(MandatoryReadCallBack mandatoryCallBack) {
        this.mandatoryReadCallBack = mandatoryCallBack;
    }


    public void setIsEnabled(boolean isEnabled) {
        isSwitchEnabled = isEnabled;
    }

    /**
     * Keys read are buttonText, description and color (an integer starting at 1); each is
     * optional, and a missing one keeps the default text set in initView.
     */
    public void setMustReadObj(JSONObject mustReadObj) {
        this.mustReadObj = mustReadObj;
    }


    @Override
    public void onResume() {
        super.onResume();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.mandatory_read_dialog_layout, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initView must find the views before anything uses them, setValue must
        // fill color before setRecyclerView matches it, and onClick applies the saved switch state
        // before attaching its listener.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setValue();
        onClick();
        setRecyclerView(view);
        delayAndFinish(200L);
    }

    /**
     * Only hides the soft keyboard after the given delay in milliseconds; the Handler is bound to
     * the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread.
     */
    public void delayAndFinish(long time) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonUtilUI.hideKeyboard(getActivity());
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }, time);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }



    /**
     * Default texts are written here, before any text watcher exists, so setValue can overwrite
     * them with saved values; the check icon is disabled so it does not respond to taps.
     */
    private void initView(View view) {
        try {
            toggleSwitch = view.findViewById(R.id.enable_mandatory_switch);
            toggleSwitchText = view.findViewById(R.id.enable_mandatory_read);
            mandatoryDescPreviewTxt = view.findViewById(R.id.mandatory_desc_text);
            mandatorySubmitPreviewTxt = view.findViewById(R.id.submit_mandatory_read);
            backgroundLayout = view.findViewById(R.id.background_layout);
            parentLayout = view.findViewById(R.id.mandatory_submit_rl);
            resetBtn = view.findViewById(R.id.reset_btn);
            saveBtn = view.findViewById(R.id.save_btn);
            closeBtn = view.findViewById(R.id.close_btn);
            groupIds = view.findViewById(R.id.group);
            acknowledgeDesc = view.findViewById(R.id.acknowledge_message_desc);
            acknowledgeDesc.setText(getString(R.string.acknowledge_message_text));
            buttonTxtDesc = view.findViewById(R.id.button_text_desc);
            buttonTxtDesc.setText(getString(R.string.submit));
            checkIcon = view.findViewById(R.id.check_icon);
            checkIcon.setEnabled(false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Edit fields and previews are both set explicitly because the watchers that mirror one into
     * the other are attached later in onClick. All keys share one try, so a failure reading
     * buttonText skips description and color. A stored color of 3 becomes the string "2", the key
     * later matched in the colour map.
     */
    private void setValue() {
        try {
            if (mustReadObj != null) {
                try {
                    if (mustReadObj.has("buttonText")) {
                        mandatorySubmitPreviewTxt.setText(mustReadObj.getString("buttonText"));
                        buttonTxtDesc.setText(mustReadObj.getString("buttonText"));

                    }
                    if (mustReadObj.has("description")) {
                        mandatoryDescPreviewTxt.setText(mustReadObj.getString("description"));
                        acknowledgeDesc.setText(mustReadObj.getString("description"));
                    }
                    if (mustReadObj.has("color")) {
                        // stored colour is 1-based, list positions are 0-based
                        color = mustReadObj.getInt("color") - 1 + "";
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void onClick() {
        try {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Nothing is saved or closed unless the switch is on and a callback is set; with no
            // callback the tap does nothing at all.
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isSwitchEnabled) {
                            if (mandatoryReadCallBack != null) {
                                // The message is checked before the label, so an empty message
                                // returns first and at most one toast shows per tap.
                                if (TextUtils.isEmpty(acknowledgeDesc.getText().toString())) {
                                    Toast.makeText(getContext(), getString(R.string.acknowledge_message_empty), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (TextUtils.isEmpty(buttonTxtDesc.getText().toString())) {
                                    Toast.makeText(getContext(), getString(R.string.button_text_empty), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Adds 1 back to turn the 0-based list position into the stored
                                // 1-based colour. selectedColorCode is also set from the
                                // preselected stored colour, so it is kept when never clicked.
                                mandatoryReadCallBack.onMandatoryReadSaved(acknowledgeDesc.getText().toString(), buttonTxtDesc.getText().toString(), selectedColorCode + 1);
                                onBackPressed();
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.enable_mandatory), Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
            resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mandatoryDescPreviewTxt.setText(getString(R.string.acknowledge_message_text));
                        acknowledgeDesc.setText(getString(R.string.acknowledge_message_text));
                        buttonTxtDesc.setText(getString(R.string.submit));
                        mandatorySubmitPreviewTxt.setText(getString(R.string.submit));
                        // Reset selects position 0 and applies its colour to the preview.
                        selectedColorCode = 0;
                        changeSelectPositionAndNotify(0);
                        // An empty colour list makes get(0) throw; the exception is caught after
                        // the texts and selection flags have already been reset.
                        changePreviewColor(colorListModels.get(0).getColorCode());
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
            // The saved state is applied before the listener is attached, so restoring it does not
            // call isMarkAsReadEnabled.
            toggleSwitch.setChecked(isSwitchEnabled);
            toggleView();
            toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The callback hears the new state before the local flag and the visibility of
                    // the grouped views change.
                    if (mandatoryReadCallBack != null) {
                        mandatoryReadCallBack.isMarkAsReadEnabled(isChecked);
                    }
                    isSwitchEnabled = isChecked;
                    toggleView();
                }
            });
            acknowledgeDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs for every change, including the texts written by the reset button, so
                    // the preview always matches the field.
                    mandatoryDescPreviewTxt.setText(s);
                }
            });
            buttonTxtDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mandatorySubmitPreviewTxt.setText(s);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * GONE removes the grouped settings from the layout entirely rather than just hiding them.
     */
    private void toggleView() {
        if (isSwitchEnabled) {
            groupIds.setVisibility(View.VISIBLE);
        } else {
            groupIds.setVisibility(View.GONE);
        }
    }


    /**
     * Position in colorListModels of the chosen colour, not its key; the two differ when a key is
     * missing from the colour map.
     */
    int selectedColorCode = 0;

    /**
     * Builds one model for each key "0" up to count-1 of the colour map, skipping absent keys, and
     * marks the preselected one. With color "2", the entry under key "2" is selected,
     * selectedColorCode takes its list position, the preview is coloured and color is cleared so
     * later entries are added unselected. With color empty, key "0" is selected. If the saved key
     * never appears, this loop sets no entry selected and selectedColorCode stays 0.
     */
    public void setRecyclerView(View view) {
        try {
            RecyclerView colorList = view.findViewById(R.id.color_list);
            colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            JSONObject jsonObjectcolorObj = CommonUtils.getMandatoryReadColorCodes();
            colorListModels = new ArrayList<>();
            for (int i = 0; i < jsonObjectcolorObj.length(); i++) {
                if (jsonObjectcolorObj.has(i + "")) {
                    ColorListModel colorListModel = new ColorListModel();
                    try {
                        colorListModel.setColorCode(jsonObjectcolorObj.getString(i + ""));
                        if (!TextUtils.isEmpty(color)) {
                            if ((i + "").equalsIgnoreCase(color)) {
                                selectedColorCode = colorListModels.size();
                                changePreviewColor(colorListModel.getColorCode());
                                colorListModel.setSelected(true);
                                color = "";
                            }
                            colorListModels.add(colorListModel);
                        } else if (i == 0) {
                            changePreviewColor(colorListModel.getColorCode());
                            colorListModel.setSelected(true);
                            colorListModels.add(colorListModel);
                        } else {
                            colorListModel.setSelected(false);
                            colorListModels.add(colorListModel);
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }

            colorListAdapter = new ColorListAdapter(getContext(), colorListModels);
            colorListAdapter.setClickListener(this::onItemClick);
            colorList.setAdapter(colorListAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The adapter position indexes colorListModels directly; updating the field as well as the
     * flags and preview makes save use the clicked colour.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            selectedColorCode = position;
            changeSelectPositionAndNotify(position);
            changePreviewColor(colorListModels.get(position).getColorCode());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Expects six hex digits without '#': for "1E88E5" the background becomes "#301E88E5" and the
     * button "#1E88E5". Both strings are parsed before any view changes, so a code
     * Color.parseColor rejects leaves the preview as it was.
     */
    public void changePreviewColor(String color) {
        try {
            // "30" is the alpha prefix for the translucent background
            int colorCode = Color.parseColor("#30" + color);
            int buttonColor = Color.parseColor("#" + color);
            backgroundLayout.setBackgroundColor(colorCode);
            mandatorySubmitPreviewTxt.setBackgroundColor(buttonColor);
            mandatorySubmitPreviewTxt.setDrawBackground(true);
            mandatorySubmitPreviewTxt.setBgColor(buttonColor);
            mandatorySubmitPreviewTxt.setCornerRadius(15);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks exactly one model selected when position is in range; an out-of-range position clears
     * them all. The whole list is then passed to the adapter to redraw.
     */
    public void changeSelectPositionAndNotify(int position) {
        if (colorListModels != null) {
            for (int i = 0; i < colorListModels.size(); i++) {
                if (position == i) {
                    colorListModels.get(i).setSelected(true);
                } else {
                    colorListModels.get(i).setSelected(false);
                }
            }

        }
        if (colorListAdapter != null) {
            colorListAdapter.updateList(colorListModels);
        }
    }

    /**
     * Shared by the close button and a successful save: hides the keyboard, then pops the top
     * entry of the parent FragmentManager's back stack.
     */
    public void onBackPressed() {
        try {
            CommonUtilUI.hideKeyboard(getActivity());
            FragmentManager fragmentManager = getParentFragmentManager();
            fragmentManager.beginTransaction().remove(this);
            fragmentManager.popBackStack();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
