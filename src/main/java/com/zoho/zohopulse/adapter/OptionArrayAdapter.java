/*
 * Binds option rows for RecyclerView menus from one of two lists: menuList when the adapter is
 * built as an app-type menu, otherwise values. onBindViewHolder picks how to render a row from the
 * list mode and, for values, from the class of the first element. Task status items get a coloured
 * circle, StreamAction items go to setStreamActions, and Dashboards and any other object go
 * through setValues, which sets the icon, the selection tick and the text. Row clicks update the
 * three selection position fields and then rebind the old and new rows. The click listener and the
 * sub-list adapter are read at bind time, so they must be set before rows bind; the tag view is
 * read at click time.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.FunctionExtensionsKt;
import com.zoho.zohopulse.commonUtils.ImageButtonExtension;
import com.zoho.zohopulse.commonUtils.MappingUtilsKt;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.model.AppOptionModel;
import com.zoho.zohopulse.main.model.TabGroupModel;
import com.zoho.zohopulse.main.tasks.TaskStatusPriorityItemModel;
import com.zoho.zohopulse.viewmodel.StreamAction;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.Dashboards;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class OptionArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * Raw list for the non-app-type modes; the class of its first element picks how every row is
     * drawn in onBindViewHolder.
     */
    private List values;
    private boolean showIcon = false;
    private boolean isAppType = false;
    private boolean showSelected = false;
    /**
     * Items of the app-type menu; only the isAppType constructor assigns it, so setMenuList and
     * getMenuList depend on that constructor.
     */
    private List<Object> menuList;
    private AdapterView.OnItemClickListener subListItemListener = null;
    private AdapterView.OnItemClickListener listItemClickListener = null;
    private OptionArrayAdapter subListAdapter = null;
    LayoutInflater inflater = null;
    private CommonUtilUI commonUtilUI;
    /**
     * When non-null, set as the clicked view's tag just before listItemClickListener runs.
     */
    private View tagView;
    /**
     * Read once at construction and keyed by a task item's colour type as a string; each value
     * gets a '#' prefix when a status circle is drawn.
     */
    private JSONObject colorCodes = CommonUtils.getUserScopeColorCodes();
    /**
     * -1 means no row has been picked by a click yet; a click sets it from the row's binding
     * position.
     */
    int selectedPosition = -1;
    int previousSelectedPosition = -1;
    /**
     * Row ticked before any click; the first click clears it to -1, so from then on only the
     * clicked row keeps a tick.
     */
    int defaultSelectedPosition = -1;
    /**
     * Invoked with the tapped StreamAction in rows bound by setStreamActions; when it is null,
     * those taps do nothing.
     */
    Function1<StreamAction, Unit> onActionClicked;

    /**
     * The list goes to values despite the parameter name. Any exception is logged and leaves the
     * fields after it unset; for example, a failed inflater lookup leaves commonUtilUI null.
     */
    public OptionArrayAdapter(Context context, List menuList, boolean showIcon) {
        try {
            this.context = context;
            this.values = menuList;
            this.showIcon = showIcon;
            this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            commonUtilUI = new CommonUtilUI(context);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Same as the three-argument form, plus the callback that StreamAction rows invoke on tap.
     */
    public OptionArrayAdapter(Context context, List menuList, boolean showIcon, Function1<StreamAction, Unit> onActionClicked) {
        try {
            this.context = context;
            this.values = menuList;
            this.showIcon = showIcon;
            this.onActionClicked = onActionClicked;
            this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            commonUtilUI = new CommonUtilUI(context);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The only constructor that fills menuList and switches rows to the app-type styles; values
     * stays null, so getItemCount counts menuList.
     */
    public OptionArrayAdapter(Context context, List menuList, boolean showIcon, boolean isAppType) {
        try {
            this.context = context;
            this.menuList = menuList;
            this.showIcon = showIcon;
            this.isAppType = isAppType;
            this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            commonUtilUI = new CommonUtilUI(this.context);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * previousSelectedPosition starts at the default row, so the first click rebinds that row and
     * removes its tick; pass -1 for no default.
     */
    public OptionArrayAdapter(Context context, List values, boolean showIcon, boolean showSelected, int defaultSelectedPosition) {
        try {
            this.context = context;
            this.values = values;
            this.showIcon = showIcon;
            this.showSelected = showSelected;
            this.defaultSelectedPosition = defaultSelectedPosition;
            this.previousSelectedPosition = defaultSelectedPosition;
            this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            commonUtilUI = new CommonUtilUI(context);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Plain list with no icons and no selection tick.
     */
    public OptionArrayAdapter(Context context, List values) {
        this(context, values, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; the row style is chosen at bind time, not by viewType.
        return new ViewHolder(inflater.inflate(R.layout.option_item_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
                ViewHolder h = (ViewHolder) holder;
                try {
                    // The nested list starts hidden on every bind; TASK rows attach an adapter to
                    // it but do not show it.
                    h.subListView.setVisibility(View.GONE);
                    if (listItemClickListener != null) {
                        // Installed only when listItemClickListener is set at bind time.
                        // StreamAction rows later replace this listener with their own in
                        // setStreamActions.
                        h.outerLayout.setOnClickListener(view -> {
                            if (tagView != null)
                                view.setTag(tagView);
                            // Example with default 2 and a click on row 5: selectedPosition
                            // becomes 5 and the default drops to -1. Rows 2 and 5 rebind, so
                            // setValues moves the tick, and row 5 becomes the previous selection
                            // for the next click.
                            if(showSelected){
                                selectedPosition = h.getBindingAdapterPosition();
                                defaultSelectedPosition = -1;
                                if(previousSelectedPosition >= 0){
                                    notifyItemChanged(previousSelectedPosition);
                                }
                                notifyItemChanged(selectedPosition);
                                previousSelectedPosition = h.getBindingAdapterPosition();
                            }
                            // The listener gets a null parent and the position captured when this
                            // row was bound.
                            listItemClickListener.onItemClick(null, view, position, getItemId(position));
                        });
                    }

                    // The background is reset on each bind, so recycled rows all show the dropdown
                    // colour.
                    h.outerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dropdown_list_bgcolor));
                    if (isAppType) {
                        // Headers are drawn in the accent colour, bold and capitalised, with no
                        // drawables.
                        if ((menuList.get(position) instanceof AppOptionModel) && ((AppOptionModel) menuList.get(position)).isHeader()) {
                            h.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                            h.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            h.textView.setAllCaps(true);
                            h.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            h.textView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.bold_font)));
                        } else if (menuList.get(position) instanceof TabGroupModel && ((TabGroupModel) menuList.get(position)).getAppname() != null && ((TabGroupModel) menuList.get(position)).getAppname().equalsIgnoreCase("TASK")) {
                            ((TabGroupModel) menuList.get(position)).setName(context.getString(R.string.boards));
                            // TASK groups have just been renamed in the model itself to the boards
                            // label, so setValues shows that label; they also get a trailing
                            // options drawable.
                            h.textView.setTextColor(ContextCompat.getColor(context, R.color.sub_heading_font));
                            h.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_feed_options_small), null);
                            h.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            h.textView.setAllCaps(false);
                            h.textView.setCompoundDrawablePadding(Utils.int2dp(context, 5));
                            h.textView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.semibold_font)));

                            // The adapter comes from setSubListAdapter and must be set before this
                            // row binds; the nested list stays hidden, as set at the top of this
                            // method.
                            h.subListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            h.subListView.setAdapter(subListAdapter);
                        } else if (menuList.get(position) instanceof TabGroupModel && ((TabGroupModel) menuList.get(position)).getAppname() != null && ((TabGroupModel) menuList.get(position)).getAppname().equalsIgnoreCase("BOARD")) {
                            // BOARD rows are indented: the text gets 24dp side padding and 8dp
                            // vertical padding, and the outer layout gets a 48dp start inset that
                            // reuses the text's other paddings.
                            h.textView.setPaddingRelative(Utils.int2dp(context, 24), Utils.int2dp(context, 8), Utils.int2dp(context, 24), Utils.int2dp(context, 8));
                            h.textView.setTextColor(ContextCompat.getColor(context, R.color.sub_heading_font));
                            h.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            h.textView.setAllCaps(false);
                            h.outerLayout.setPaddingRelative(Utils.int2dp(context, 48), h.textView.getPaddingTop(), h.textView.getPaddingEnd(), h.textView.getPaddingBottom());
                            h.textView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.semibold_font)));
                        } else {
                            // Any other entry gets the plain semibold style with its drawables
                            // cleared.
                            h.textView.setTextColor(ContextCompat.getColor(context, R.color.sub_heading_font));
                            h.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            h.textView.setAllCaps(false);
                            h.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            h.textView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.semibold_font)));
                        }

                        // A TabGroupModel passes its app name as the type, so setValues picks the
                        // icon from it (WEBTAB, FEED, BOARD or a lookup). An AppOptionModel passes
                        // no type and is matched by its name.
                        if (menuList.get(position) instanceof AppOptionModel) {
                            setValues(h, ((AppOptionModel) menuList.get(position)).getName(), null);
                        } else if (menuList.get(position) instanceof TabGroupModel) {
                            setValues(h, ((TabGroupModel) menuList.get(position)).getName(), ((TabGroupModel) menuList.get(position)).getAppname());
                        }
                    } else if (values != null && values.size() > 0 && values.get(0) instanceof TaskStatusPriorityItemModel){
                        setValues(h,((TaskStatusPriorityItemModel) values.get(position)).getName(),null);
                        h.image_layout.setVisibility(View.VISIBLE);

                        h.typeImage.setVisibility(View.VISIBLE);
                        // The image is cleared so that only the background circle shows.
                        h.typeImage.setImageResource(android.R.color.transparent);

                        // Resized to a 32dp square with 12dp top and bottom margins.
                        LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) h.typeImage.getLayoutParams();
                        imageParam.width=Utils.int2dp(context,32);
                        imageParam.height=Utils.int2dp(context,32);
                        imageParam.topMargin=Utils.int2dp(context,12);
                        imageParam.bottomMargin = Utils.int2dp(context, 12);
                        h.typeImage.setLayoutParams(imageParam);
                        // The circle colour is '#' plus the colorCodes entry for the item's colour
                        // type. If that key is missing, getString throws; the catch below logs it
                        // and the background stays unset.
                        Drawable drawable = CommonUtils.customBackgroundDrawable("circle", 20, "#"+colorCodes.getString(String.valueOf(((TaskStatusPriorityItemModel) values.get(position)).getColorType())), null, -1);
                        h.typeImage.setBackground(drawable);

                    } else if (values != null && !values.isEmpty() && values.get(0) instanceof StreamAction) {
                        setStreamActions(h,(StreamAction) values.get(position));
                    } else if (values != null && !values.isEmpty() && values.get(0) instanceof Dashboards) {
                        // Boolean.TRUE.equals treats a null default flag as false, so such a
                        // dashboard gets the personal dashboard icon; only true gives the
                        // dashboard icon.
                        setValues(h, ((Dashboards) values.get(position)).getName(), Boolean.TRUE.equals(((Dashboards) values.get(position)).isDefault()) ? "dashboard" : "personal dashboard");
                    } else {
                        // Any other object is shown by its toString, with no type.
                        if (values != null)
                        setValues(h, values.get(position).toString(), null);
                    }
                } catch (Exception e) {
                    // A failure leaves the row partly bound instead of stopping the whole list
                    // from drawing.
                    PrintStackTrack.printStackTrack(e);
                }
        }
    }


    @Override
    public int getItemCount() {
        int count = 0;
        try {
            // Falls back to values when the app-type menu list is missing
            if (isAppType && menuList != null) {
                count = menuList.size();
            } else if (values != null) {
                count = values.size();
            }
        } catch (Exception e) {
            // Any failure while counting is reported as an empty list.
            PrintStackTrack.printStackTrack(e);
            return 0;
        }
        return count;
    }

    /**
     * Holds the option row's views; the same holder serves every row style.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView tick_icon, icon_img;
        CustomTextView textView;
        LinearLayout image_layout;
        RelativeLayout outerLayout;
        RecyclerView subListView;
        ImageButton typeImage;

        public ViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.option_text);
            this.image_layout = view.findViewById(R.id.img_layout);
            this.outerLayout = view.findViewById(R.id.outer_layout);
            this.icon_img = view.findViewById(R.id.icon_more_img);
            this.tick_icon = view.findViewById(R.id.tick_icon);
            this.typeImage = view.findViewById(R.id.type_img);
            this.subListView = view.findViewById(R.id.sub_list);
            // Hidden at creation as well; onBindViewHolder hides it again on every bind.
            subListView.setVisibility(View.GONE);
            // The type image neither takes focus nor consumes taps, so touches on it reach the
            // click listener on outerLayout.
            typeImage.setFocusable(false);
            typeImage.setFocusableInTouchMode(false);
            typeImage.setClickable(false);
        }
    }

    /**
     * Binds a StreamAction row. Its tap goes to onActionClicked with this action and replaces any
     * listener set earlier in onBindViewHolder, so these rows use neither listItemClickListener
     * nor the selection tick. The icon comes from the stream action icon map, with -1 as the
     * not-found default that hides the image; the label comes from getActionString.
     */
    private void setStreamActions(@NonNull ViewHolder viewHolder, StreamAction action) {
        viewHolder.outerLayout.setOnClickListener(v -> {
            if (onActionClicked != null) {
                onActionClicked.invoke(action);
            }
        });

        if (showIcon) {
            viewHolder.image_layout.setVisibility(View.VISIBLE);
            viewHolder.icon_img.setVisibility(View.VISIBLE);
            int icon = FunctionExtensionsKt.getMappingOrDefault(MappingUtilsKt.getStreamActionIcons(), action, -1);
            if (icon != -1) {
                viewHolder.icon_img.setImageResource(icon);
            } else {
                viewHolder.icon_img.setVisibility(View.GONE);
            }
        } else {
            viewHolder.image_layout.setVisibility(View.GONE);
        }
        viewHolder.textView.setText(MappingUtilsKt.getActionString(context, action));
    }

    /**
     * Sets the icon, tick and text for a row named action; type names the item kind and may be
     * null. Icons are matched first by type (WEBTAB, FEED, dashboard, personal dashboard or
     * BOARD), then by action equal to the localised save, share, publish or delete text. Otherwise
     * a case-insensitive lookup uses type, or action when type is empty. For example, a null type
     * with the delete text gives the delete icon.
     */
    private void setValues(ViewHolder viewHolder, String action, String type) {
        try {
            if (showIcon) {
                viewHolder.image_layout.setVisibility(View.VISIBLE);
                viewHolder.icon_img.setVisibility(View.VISIBLE);
                // With an empty action, no image is set or tinted, although the icon area stays
                // visible.
                if (!StringUtils.isEmpty(action)) {
                    if (!StringUtils.isEmpty(type) && type.equalsIgnoreCase("WEBTAB")) {
                        viewHolder.icon_img.setImageResource(R.drawable.ic_webtab_menu);
                    } else if (!StringUtils.isEmpty(type) && type.equalsIgnoreCase("FEED")) {
                        viewHolder.icon_img.setImageResource(R.drawable.ic_tasknotes);
                    } else if (!StringUtils.isEmpty(type) && type.equalsIgnoreCase("dashboard")) {
                        viewHolder.icon_img.setImageResource(R.drawable.ic_dashboard);
                    } else if (!StringUtils.isEmpty(type) && type.equalsIgnoreCase("personal dashboard")) {
                        viewHolder.icon_img.setImageResource(R.drawable.ic_personal_dashboard);
                    } else if (!StringUtils.isEmpty(type) && type.equalsIgnoreCase("BOARD")) {
                        // BOARD rows drop the whole icon area to match their indented layout.
                        viewHolder.icon_img.setVisibility(View.GONE);
                        viewHolder.image_layout.setVisibility(View.GONE);
                    } else if (action.equals(context.getResources().getString(R.string.save))) {
                        viewHolder.icon_img.setImageResource(R.drawable.ic_events_download);
                    } else if (action.equals(context.getResources().getString(R.string.share))) {
                        viewHolder.icon_img.setImageResource(R.drawable.ic_sharepost);
                    } else if (action.equals(context.getResources().getString(R.string.publish))) {
                        viewHolder.icon_img.setImageResource(R.drawable.ic_publish);
                    } else if (action.equals(context.getResources().getString(R.string.delete))) {
                        viewHolder.icon_img.setImageResource(R.drawable.ic_deletepost);
                    } else {
                        Integer icon = commonUtilUI.getIconForKeyIgnoreCase(TextUtils.isEmpty(type) ? action : type);
                        if (icon != null) {
                            viewHolder.icon_img.setVisibility(View.VISIBLE);
                            viewHolder.icon_img.setImageResource(icon);
                        } else {
                            // INVISIBLE keeps the icon's space, so unmatched rows stay aligned
                            // with rows that have icons.
                            viewHolder.icon_img.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Every icon chosen above, lookup results included, is tinted grey.
                    int color = ContextCompat.getColor(context, R.color.grey_icon_color);
                    ImageButtonExtension iconTint = new ImageButtonExtension();
                    iconTint.applyTint(viewHolder.icon_img, color);
                }
            } else {
                viewHolder.image_layout.setVisibility(View.GONE);
            }

            // A row is ticked when its binding position matches the clicked row, or matches the
            // default row while no click has happened; for example, default 0 with no click ticks
            // only row 0.
            if (showSelected) {
                if (selectedPosition >= 0 && selectedPosition == viewHolder.getBindingAdapterPosition()) {
                    viewHolder.tick_icon.setVisibility(View.VISIBLE);
                } else if (defaultSelectedPosition >= 0 && defaultSelectedPosition == viewHolder.getBindingAdapterPosition()) {
                    viewHolder.tick_icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tick_icon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tick_icon.setVisibility(View.GONE);
            }

            viewHolder.textView.setText(action);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Replaces the contents of the existing menuList in place, so the list returned by getMenuList
     * stays the same object. It needs the isAppType constructor, and it makes no notify call, so
     * rows redraw only once the adapter is notified.
     */
    public void setMenuList(List menuList) {
        this.menuList.clear();
        this.menuList.addAll(menuList);
    }

    public void setSubListItemListener(AdapterView.OnItemClickListener listItemClickListener) {
        this.subListItemListener = listItemClickListener;
    }

    public List<Object> getMenuList() {
        return this.menuList;
    }

    public OptionArrayAdapter getSubListAdapter() {
        return subListAdapter;
    }

    /**
     * Read when TASK rows bind, so a change shows only after those rows rebind.
     */
    public void setSubListAdapter(OptionArrayAdapter subListAdapter) {
        this.subListAdapter = subListAdapter;
    }

    public AdapterView.OnItemClickListener getListItemClickListener() {
        return listItemClickListener;
    }

    public void setListItemClickListener(AdapterView.OnItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    public View getTagView() {
        return tagView;
    }

    public void setTagView(View tagView) {
        this.tagView = tagView;
    }
}
