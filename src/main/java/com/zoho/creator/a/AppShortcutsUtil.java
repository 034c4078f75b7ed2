/*
 * Builds and maintains launcher shortcuts that open in-app deep links. Four dynamic shortcut slots
 * are keyed by the action constants. The preferences file "ShortcutsActionUserMappedPreferences"
 * records how each slot's component was chosen, "ShortcutsIDMappingPreferences" records the live
 * shortcut id in each slot, and the records DB helper stores which app and component each shortcut
 * id points to. Slots fed from recently accessed components are refreshed from the recent-visit
 * list through the same add path, which removes a slot's old shortcut, renders a font-icon bitmap
 * and adds the new one. Separate pin methods ask the launcher to pin a shortcut for a whole
 * application or a single component.
 */
package com.zoho.creator.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.a.utils.sections.AppDashboardIconUtil;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.OpenUrlUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppShortcutsUtil {
    /**
     * Boolean extra put on intents from dynamic slot shortcuts, so the receiving screen can tell
     * them apart from pinned ones.
     */
    public static final String IS_APP_SHORTCUT_INTENT = "Is_App_Shortcut_Intent";
    /**
     * Boolean extra put on intents built by the pin methods.
     */
    public static final String IS_PINNED_SHORTCUT_INTENT = "Is_Pinned_Shortcut_Intent";
    /**
     * Values stored per slot in the user-mapped preferences to record where the slot's component
     * came from; the recently-accessed value is stored with a suffix "_1" to "_4" that selects a
     * position in the recent-visit list.
     */
    public static final String SHORTCUT_USING_SELECT_COMPONENTS_MANUALLY = "SELECT_COMPONENTS_MANUALLY";
    public static final String SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT = "RECENTLY_ACCESSED_COMPONENT";
    public static final String SHORTCUT_USING_FAVORITES = "FAVORITES";

    /**
     * Slot keys used in both preference files; the fourth slot gets rank 0 and each earlier slot
     * ranks one above its next filled slot.
     */
    public static final String SHORTCUT_FIRST_ACTION = "SHORTCUT_FIRST_ACTION";
    public static final String SHORTCUT_SECOND_ACTION = "SHORTCUT_SECOND_ACTION";
    public static final String SHORTCUT_THIRD_ACTION = "SHORTCUT_THIRD_ACTION";
    public static final String SHORTCUT_FOURTH_ACTION = "SHORTCUT_FOURTH_ACTION";

    /**
     * Legacy value of the fourth slot that initializeAppShortcuts overwrites with the
     * recently-accessed default.
     */
    public static final String SHORTCUT_MAP_ACTION = "SHORTCUT_MAP_ACTION";

    //By default set is to true for new icon construction flow i.e., using font families.
    public static final boolean IS_ICON_NEW_CONSTRUCTION_FLOW = true;

    /**
     * Gives every empty slot a recently-accessed default: the first slot shows recent item 1, the
     * second item 2, and so on. It then rebuilds the recent shortcuts only if at least one default
     * was written, so existing user choices are left alone.
     */
    public static void initializeAppShortcuts(AppCompatActivity context) {
        // The gate below returns a constant false, so as written nothing in this block runs.
        if (isNougatAppShortcutFeaturesEnabled()) {
            boolean isRecentlyAccessedDetailsAlreadyAdded = false;
            SharedPreferences sharedPreferences = context.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String shortcutValue = sharedPreferences.getString(SHORTCUT_FIRST_ACTION,"");
            if (shortcutValue.isEmpty()) {
                // Each putString is applied on its own through the shared editor, so earlier
                // defaults are already written when later slots are checked.
                editor.putString(SHORTCUT_FIRST_ACTION, SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_1").apply();
                isRecentlyAccessedDetailsAlreadyAdded = true;
            }

            shortcutValue = sharedPreferences.getString(SHORTCUT_SECOND_ACTION,"");
            if (shortcutValue.isEmpty()) {
                editor.putString(SHORTCUT_SECOND_ACTION, SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_2").apply();
                isRecentlyAccessedDetailsAlreadyAdded = true;
            }

            shortcutValue = sharedPreferences.getString(SHORTCUT_THIRD_ACTION,"");
            if (shortcutValue.isEmpty()) {
                editor.putString(SHORTCUT_THIRD_ACTION, SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_3").apply();
                isRecentlyAccessedDetailsAlreadyAdded = true;
            }

            shortcutValue = sharedPreferences.getString(SHORTCUT_FOURTH_ACTION,"");
            if (shortcutValue.isEmpty() || shortcutValue.equals(SHORTCUT_MAP_ACTION)) {
                editor.putString(SHORTCUT_FOURTH_ACTION, SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_4").apply();
                isRecentlyAccessedDetailsAlreadyAdded = true;
            }

            if (isRecentlyAccessedDetailsAlreadyAdded) {
                reInitializeRecentlyVisitedAppShortcuts(context);
            }
        }
    }

    /**
     * Puts a component into a slot, or clears the slot when the component is null. In both cases
     * the slot's previous dynamic shortcut is removed first. The source value
     * userChooseComponentFrom is saved under actionKey in the user-mapped preferences, so later
     * refreshes know whether the slot follows the recent-visit list. Returns true when the slot
     * was cleared or the shortcut was added, and false when no deep link can be built or the add
     * fails.
     */
    public static boolean addAppShortcutsToAppLauncher(Context context, String actionKey, String userChooseComponentFrom, NavigableComponent navigableComponent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ShortcutsActionUserMappedPreferences",Context.MODE_PRIVATE);
        SharedPreferences idMappingPreferences = context.getSharedPreferences("ShortcutsIDMappingPreferences",Context.MODE_PRIVATE);
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();

        // Clearing path: the slot keeps its source value but loses its shortcut id, so a later
        // refresh can fill it again.
        if (navigableComponent == null) {
            String previousShortcutID = idMappingPreferences.getString(actionKey,null);
            if (previousShortcutID != null) {
                ShortcutInfo shortcutInfo = getAppShortcutInfo(context,previousShortcutID);
                if (shortcutInfo != null) {
                    // A pinned shortcut stays on the home screen after its dynamic entry is
                    // removed, so its DB row is kept for the launcher to keep resolving; only
                    // unpinned ids are deleted from the DB.
                    if (shortcutInfo.isPinned() == false) {
                        recordsDBHelper.removeAppShorcutId(previousShortcutID);
                    }
                    List<String> unwantedShortcuts = Collections.singletonList(previousShortcutID);
                    shortcutManager.removeDynamicShortcuts(unwantedShortcuts);
                }
            }
            idMappingPreferences.edit().putString(actionKey,null).apply();
            sharedPreferences.edit().putString(actionKey,userChooseComponentFrom).apply();

            return true;
        }else {
            // A millisecond timestamp string serves as a new unique id, so each replacement is a
            // fresh shortcut rather than an update of the old one.
            String shortcutID = System.currentTimeMillis()+"";
            navigableComponent.getType();
            String fontIconUnicodeString = AppDashboardIconUtil.INSTANCE.getIconStringForComponentType(context, navigableComponent);
            String privateURLWithoutPrefix = OpenUrlUtil.INSTANCE.constructURLWithoutPrefixForComponent(navigableComponent);
            ZCEnvironment zcEnvironment = navigableComponent.getZCApp().getCurrentEnvironment();
            int themeColor = ZCBaseUtil.getThemeColor(navigableComponent.getZCApp().getThemeColor(),context);
            // The private deep link is the app's private URL scheme string resource followed by
            // the component URL without its prefix; with no component URL there is no link, and
            // the method falls through to false.
            String deeplinkURL = privateURLWithoutPrefix != null ? context.getString(R.string.deeplinking_private_url_scheme) + privateURLWithoutPrefix : null;

            if (deeplinkURL != null) {

                // The rank is read before the old shortcut is removed; it depends only on the
                // later slots' shortcuts, not on this slot's own.
                int rank = getRankForActionKey(context,actionKey);
                String previousShortcutID = idMappingPreferences.getString(actionKey,null);
                if (previousShortcutID != null) {
                    ShortcutInfo shortcutInfo = getAppShortcutInfo(context,previousShortcutID);
                    if (shortcutInfo != null) {
                        if (shortcutInfo.isPinned() == false) {
                            recordsDBHelper.removeAppShorcutId(previousShortcutID);
                        }
                        List<String> unwantedShortcuts = Collections.singletonList(previousShortcutID);
                        shortcutManager.removeDynamicShortcuts(unwantedShortcuts);
                    }
                }

                Intent openDeeplinkIntent = new Intent();
                openDeeplinkIntent.setPackage(context.getPackageName());
                // CLEAR_TASK combined with NEW_TASK starts the deep link in a fresh task, dropping
                // whatever screens were open.
                openDeeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openDeeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                openDeeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openDeeplinkIntent.setAction(Intent.ACTION_VIEW);
                openDeeplinkIntent.putExtra(IS_APP_SHORTCUT_INTENT,true);
                openDeeplinkIntent.setData(Uri.parse(deeplinkURL));

                boolean isAppShortcutAddedSuccessful =  addOrUpdateAppShortcutsToAppLauncher(context, shortcutID,openDeeplinkIntent, fontIconUnicodeString, zcEnvironment, themeColor,
                        navigableComponent.getDisplayName(), navigableComponent.getDisplayName(), fontIconUnicodeString, navigableComponent.getIconClassName(), rank);
                if (isAppShortcutAddedSuccessful) {
                    // The DB row links the new id to owner, app link name, environment and
                    // component, which changeRecentlyVisitedAppShortcutIfRequired later compares
                    // against to skip needless rebuilds.
                    recordsDBHelper.insertAppShortcutId(shortcutID, navigableComponent.getZCApp().getAppOwner(), navigableComponent.getZCApp().getAppLinkName(), navigableComponent.getZCApp().getCurrentEnvironment()
                            , navigableComponent.getLinkName(), navigableComponent.getDisplayName());
                    idMappingPreferences.edit().putString(actionKey, shortcutID).apply();
                    sharedPreferences.edit().putString(actionKey, userChooseComponentFrom).apply();
                    return true;
                }else {
                    // The old shortcut has already been removed at this point, so on failure both
                    // mappings for the slot are dropped, leaving it empty rather than pointing at
                    // a dead id.
                    idMappingPreferences.edit().remove(actionKey).apply();
                    sharedPreferences.edit().remove(actionKey).apply();
                }
            }
        }
        // The failed-add branch and the null-deeplink branch fall through to false; the removal
        // path (null component) and a successful add return true.
        return false;
    }

    /**
     * Builds the slot order on the launcher: the fourth slot is 0 and each earlier slot takes one
     * more than the nearest later slot that has a live dynamic shortcut. Example: with slots four,
     * three and two filled at ranks 0, 1 and 2, the first slot gets 3. If slot two is missing, the
     * first slot falls back to slot three and gets 2. With no later slot found, the result is 0.
     */
    private static int getRankForActionKey(Context context,String actionKey) {
        SharedPreferences idMappingPreferences = context.getSharedPreferences("ShortcutsIDMappingPreferences",Context.MODE_PRIVATE);
        if (actionKey.equals(SHORTCUT_FOURTH_ACTION)) {
            return 0;
        }else if (actionKey.equals(SHORTCUT_THIRD_ACTION)) {
            String shortcutID = idMappingPreferences.getString(SHORTCUT_FOURTH_ACTION,null);
            if (shortcutID != null) {
                // Only dynamic shortcuts are searched, so a slot whose shortcut exists only as
                // pinned counts as missing.
                ShortcutInfo shortcutInfo = getAppShortcutInfo(context,shortcutID);
                if (shortcutInfo != null) {
                    return shortcutInfo.getRank() + 1;
                }
            }
        }else if (actionKey.equals(SHORTCUT_SECOND_ACTION)) {
            String shortcutID = idMappingPreferences.getString(SHORTCUT_THIRD_ACTION,null);
            if (shortcutID != null) {
                ShortcutInfo shortcutInfo = getAppShortcutInfo(context,shortcutID);
                if (shortcutInfo != null) {
                    return shortcutInfo.getRank() + 1;
                }
            }

            shortcutID = idMappingPreferences.getString(SHORTCUT_FOURTH_ACTION,null);
            if (shortcutID != null) {
                ShortcutInfo shortcutInfo = getAppShortcutInfo(context,shortcutID);
                if (shortcutInfo != null) {
                    return shortcutInfo.getRank() + 1;
                }
            }
        }else if (actionKey.equals(SHORTCUT_FIRST_ACTION)) {
            String shortcutID = idMappingPreferences.getString(SHORTCUT_SECOND_ACTION,null);
            if (shortcutID != null) {
                ShortcutInfo shortcutInfo = getAppShortcutInfo(context,shortcutID);
                if (shortcutInfo != null) {
                    return shortcutInfo.getRank() + 1;
                }
            }

            shortcutID = idMappingPreferences.getString(SHORTCUT_THIRD_ACTION,null);
            if (shortcutID != null) {
                ShortcutInfo shortcutInfo = getAppShortcutInfo(context,shortcutID);
                if (shortcutInfo != null) {
                    return shortcutInfo.getRank() + 1;
                }
            }

            shortcutID = idMappingPreferences.getString(SHORTCUT_FOURTH_ACTION,null);
            if (shortcutID != null) {
                ShortcutInfo shortcutInfo = getAppShortcutInfo(context,shortcutID);
                if (shortcutInfo != null) {
                    return shortcutInfo.getRank() + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Adds one dynamic shortcut and returns the manager's result. When the dynamic count has
     * already reached the per-activity maximum, or the manager throws an IllegalArgumentException
     * or IllegalStateException, it returns false and adds nothing.
     */
    private static boolean addOrUpdateAppShortcutsToAppLauncher(Context context, String shortcutId, Intent openDeeplinkIntent, String iconData, ZCEnvironment environment, int themeColor, String shortLabel, String longLabel, String defaultAppIconPath, String iconClassName, int rank) {
        try {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            int availableShortcutCount = shortcutManager.getDynamicShortcuts().size();
            if (availableShortcutCount < shortcutManager.getMaxShortcutCountPerActivity()) {
                Bitmap iconBitmap = null;
                // A named icon class wins over the supplied glyph. The string resource
                // "zc_li_solid_" plus the class name supplies the glyph when it exists, and the
                // solid icon font is used. Otherwise the supplied glyph is drawn with the default
                // icon font. With neither, the shortcut is built without an icon.
                if (iconClassName != null && iconClassName.length() > 0) {
                    String staticIconName = "zc_li_solid_"+iconClassName;
                    int stringResourceId = context.getResources().getIdentifier(staticIconName, "string", context.getPackageName());
                    if (stringResourceId != 0) {
                        try {
                            iconData = context.getResources().getString(stringResourceId);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    iconBitmap = getBitmapForComponentFromFontIcon(context, iconData, environment, themeColor, false);
                }else if (iconData != null && iconData.length() > 0) {
                    iconBitmap = getBitmapForComponentFromFontIcon(context, iconData, environment, themeColor, true);
                }
                // A null bitmap, from no glyph or an out-of-memory failure while rendering, still
                // yields a shortcut, just without an icon.
                Icon shortcutIcon = iconBitmap != null ? Icon.createWithAdaptiveBitmap(iconBitmap) : null;
                ShortcutInfo shortcutInfo;
                if (shortcutIcon != null) {
                    shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                            .setShortLabel(shortLabel)
                            .setLongLabel(longLabel)
                            .setRank(rank)
                            .setIntent(openDeeplinkIntent)
                            .setIcon(shortcutIcon)
                            .build();
                }else {
                    shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                            .setShortLabel(shortLabel)
                            .setLongLabel(longLabel)
                            .setRank(rank)
                            .setIntent(openDeeplinkIntent)
                            .build();
                }
                return shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
            }
        }catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets all shortcut state. Dynamic shortcuts are removed, while pinned ones can only be
     * disabled by the app, so their ids are collected and disabled. Both preference files and
     * every shortcut row in the DB are then cleared.
     */
    public static void removeAllShortcuts(Context context) {
        try{
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
            List<ShortcutInfo> shortcutInfoList = shortcutManager.getPinnedShortcuts();
            List<String> disableShortcutIds = new ArrayList<>();
            for(int index = 0; index < shortcutInfoList.size(); index++) {
                disableShortcutIds.add(shortcutInfoList.get(index).getId());
            }
            shortcutManager.disableShortcuts(disableShortcutIds);
            SharedPreferences sharedPreferences = context.getSharedPreferences("ShortcutsActionUserMappedPreferences",Context.MODE_PRIVATE);
            SharedPreferences idMappingPreferences = context.getSharedPreferences("ShortcutsIDMappingPreferences",Context.MODE_PRIVATE);
            idMappingPreferences.edit().clear().apply();
            sharedPreferences.edit().clear().apply();
            ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
            recordsDBHelper.removeAppShorcutIds();
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private static boolean removeShortcutFromLauncher(Context context, String id) {
        try {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (id != null) {
                List<String> unwantedShortcuts = Collections.singletonList(id);
                shortcutManager.removeDynamicShortcuts(unwantedShortcuts);
            }
            return false;
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isAppShortcutAlreadyExists(Context context, String id) {
        if (context != null) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = shortcutManager.getDynamicShortcuts();
            for(int index=0; index < shortcutInfoList.size(); index++) {
                if (shortcutInfoList.get(index).getId().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear search of the dynamic shortcuts by id; returns null for a null context or when the id
     * is only pinned or absent.
     */
    private static ShortcutInfo getAppShortcutInfo(Context context, String id) {
        if (context != null) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = shortcutManager.getDynamicShortcuts();
            for(int index=0; index < shortcutInfoList.size(); index++) {
                ShortcutInfo shortcutInfo = shortcutInfoList.get(index);
                if (shortcutInfo.getId().equals(id)) {
                    return shortcutInfo;
                }
            }
        }
        return null;
    }

    /**
     * Renders a glyph as a square shortcut bitmap by laying out an inflated text view offscreen
     * and drawing it onto a canvas. The size is 108 dp and the corner radius 10 dp, both scaled by
     * display density: at density 2.0 the bitmap is 216 by 216 px with 20 px corners. The glyph is
     * white at 30 dp on the theme-colored rounded background.
     */
    private static Bitmap getBitmapForComponentFromFontIcon(Context context, String iconString, ZCEnvironment zcEnvironment, int themeColor, boolean isDefaultIcon) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            ZCCustomTextView iconTextView = (ZCCustomTextView) layoutInflater.inflate(R.layout.app_shortcut_icon_layout, null, false);

            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            backgroundDrawable.setCornerRadius(10*scale);
            backgroundDrawable.setColor(themeColor);

            if (isDefaultIcon) {
                // Default glyphs use the shared icon font; class-named glyphs use the solid icon
                // font file.
                iconTextView.setTypeface(TypefaceManager.getInstance().getFontIconTypeface(context));
            }else {
                Typeface iconTypeface = TypefaceManager.getFontIconTypeFaceForTTFFile(context,"zclive-solid.ttf");
                iconTextView.setTypeface(iconTypeface);
            }

            iconTextView.setTextColor(Color.WHITE);
            iconTextView.setBackground(backgroundDrawable);

            iconTextView.setText(iconString);
            int bitmapWidthAndHeight = (int)(108*scale);
            iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);

            Drawable labelDrawable = null;
            // Development and stage environments get a label drawable stretched over the whole
            // icon; any other environment gets none.
            if (zcEnvironment == ZCEnvironment.DEVELOPMENT) {
                labelDrawable = ContextCompat.getDrawable(context,R.drawable.ic_app_shortcuts_icon_label_for_dev_environment);
            }else if (zcEnvironment == ZCEnvironment.STAGE) {
                labelDrawable = ContextCompat.getDrawable(context,R.drawable.ic_app_shortcuts_icon_label_for_stage_environment);
            }

            int bitmapSizeMeasureSpec = View.MeasureSpec.makeMeasureSpec(bitmapWidthAndHeight, View.MeasureSpec.EXACTLY);

            // The view is never attached to a window, so it must be measured and laid out by hand
            // before draw produces anything.
            iconTextView.measure(bitmapSizeMeasureSpec, bitmapSizeMeasureSpec);
            iconTextView.layout(0,0, iconTextView.getMeasuredWidth(), iconTextView.getMeasuredHeight());

            // ARGB_4444 halves memory against ARGB_8888 at some loss of color depth; the bitmap is
            // cleared to transparent so the rounded corners stay see-through.
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidthAndHeight, bitmapWidthAndHeight, Bitmap.Config.ARGB_4444);
            bitmap.eraseColor(Color.TRANSPARENT);

            Canvas bitmapCanvas = new Canvas(bitmap);
            iconTextView.draw(bitmapCanvas);

            if (labelDrawable != null) {
                labelDrawable.setBounds(0,0, bitmapWidthAndHeight, bitmapWidthAndHeight);
                labelDrawable.draw(bitmapCanvas);
            }

            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Refreshes every slot that follows the recent-visit list. Slots go from fourth to first
     * because each slot's rank is read from the later slots' shortcuts, so those must already be
     * in place.
     */
    public static void reInitializeRecentlyVisitedAppShortcuts(Context context) {
        if (isNougatAppShortcutFeaturesEnabled()) {
            List<AccessedComponents> accessedComponentsList = MobileUtil.getRecentlyVisited(context);

            changeRecentlyVisitedAppShortcutIfRequired(context, SHORTCUT_FOURTH_ACTION, accessedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(context, SHORTCUT_THIRD_ACTION, accessedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(context, SHORTCUT_SECOND_ACTION, accessedComponentsList);
            changeRecentlyVisitedAppShortcutIfRequired(context, SHORTCUT_FIRST_ACTION, accessedComponentsList);
        }
    }

    /**
     * Points a recently-accessed slot at its position in the recent-visit list. The stored suffix
     * maps to an index: "_3" reads the third entry at index 2. If the list is too short or the
     * suffix is unknown, the component is null and the slot is cleared. Slots with any other
     * source value are left untouched.
     */
    private static void changeRecentlyVisitedAppShortcutIfRequired(Context context, String key, List<AccessedComponents> accessedComponentsList) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("ShortcutsActionUserMappedPreferences",Context.MODE_PRIVATE);
        String shortcutValue = sharedPreferences.getString(key,null);

        if (shortcutValue != null && shortcutValue.contains(SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT)) {
            SharedPreferences idMappingPreferences = context.getSharedPreferences("ShortcutsIDMappingPreferences",Context.MODE_PRIVATE);
            String previousShortcutId = idMappingPreferences.getString(key,null);

            ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
            AccessedComponents accessedComponents;
            int recentlyVisitedIndex;

            if (shortcutValue.equals(SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_1")) {
                recentlyVisitedIndex = 0;
            }else if (shortcutValue.equals(SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_2")) {
                recentlyVisitedIndex = 1;
            }else if (shortcutValue.equals(SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_3")) {
                recentlyVisitedIndex = 2;
            }else if (shortcutValue.equals(SHORTCUT_USING_RECENTLY_ACCESSED_COMPONENT + "_4")) {
                recentlyVisitedIndex = 3;
            }else {
                recentlyVisitedIndex = -1;
            }
            ZCComponent componentForShortcut = null;
            if (accessedComponentsList != null && recentlyVisitedIndex >= 0 && recentlyVisitedIndex < accessedComponentsList.size()) {
                accessedComponents = accessedComponentsList.get(recentlyVisitedIndex);
                componentForShortcut = new ZCComponent(accessedComponents.getAppOwner(), accessedComponents.getAppLinkName()
                        , accessedComponents.getComponentType(), accessedComponents.getComponentName(), accessedComponents.getComponentLinkName());
                componentForShortcut.getZCApp().setCurrentEnvironment(accessedComponents.getCurrentEnvironment());
                accessedComponents.setComponentSpecificPropertiesInZCComponent(componentForShortcut);
            }else {
                accessedComponents = null;
            }
            // If the slot's current shortcut already targets the same owner, app, component and
            // environment, nothing is rebuilt; this keeps repeated refreshes from churning
            // shortcut ids.
            if (previousShortcutId != null && accessedComponents != null) {
                ZCRecordsDBHelper.ShortcutTableInfo shortcutInfo = recordsDBHelper.getAppShortcutInfo(previousShortcutId);
                if (shortcutInfo != null) {
                    if (accessedComponents.getAppOwner().equals(shortcutInfo.getAppOwner()) &&
                            accessedComponents.getAppLinkName().equals(shortcutInfo.getAppLinkName()) &&
                            accessedComponents.getComponentLinkName().equals(shortcutInfo.getCompLinkName()) &&
                            accessedComponents.getCurrentEnvironment().equals(shortcutInfo.getEnvironment())) {
                        return;
                    }
                }
            }
            // A null component here takes the clearing path, which keeps the source value so a
            // later refresh can fill the slot once the list grows.
            addAppShortcutsToAppLauncher(context,key,shortcutValue,componentForShortcut);
        }
    }

    /**
     * The pin id is owner and app link name joined by "_", so pinning the same app twice is caught
     * by the duplicate check in pinIntentToShortCut. The URL is the private scheme plus server
     * domain, owner and app link name.
     */
    public static void pinApplicationToLauncher(Context context, ZCApplication zcApplication, Bitmap bitmap, View coordinatorView) {
        String privateApplicationURL = context.getString(R.string.deeplinking_private_url_scheme) +ZOHOCreator.getCreatorServerDomain()+"/" + zcApplication.getAppOwner() + "/" + zcApplication.getAppLinkName();

        String id = zcApplication.getAppOwner() + "_" + zcApplication.getAppLinkName();
        constructIntentAndPinItToShortcut(context, privateApplicationURL, id, bitmap, zcApplication.getAppName(), zcApplication.getAppName(), coordinatorView);
    }

    /**
     * The pin id adds the component link name to owner and app; without a component URL the method
     * returns silently.
     */
    public static void pinComponentToLauncher(Context context, ZCComponent zcComponent, Bitmap bitmap, View coordinatorView) {
        String privateComponentURL = OpenUrlUtil.INSTANCE.constructURLWithoutPrefixForComponent(zcComponent);
        if (privateComponentURL == null) {
            return;
        }

        privateComponentURL = context.getString(R.string.deeplinking_private_url_scheme) + privateComponentURL;

        String id = zcComponent.getAppOwner() + "_" + zcComponent.getAppLinkName() + "_" +zcComponent.getComponentLinkName();
        constructIntentAndPinItToShortcut(context, privateComponentURL, id, bitmap, zcComponent.getComponentName(), zcComponent.getComponentName(), coordinatorView);
    }

    /**
     * Builds the same kind of fresh-task deep-link intent as the dynamic slots, but marks it with
     * the pinned extra.
     */
    private static void constructIntentAndPinItToShortcut(Context context, String siteUrl, String id, Bitmap bmp, String shortName, String applicationName, View coordinatorView) {
        Intent openDeeplinkIntent = new Intent();
        openDeeplinkIntent.setPackage(context.getPackageName());
        openDeeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openDeeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openDeeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openDeeplinkIntent.setAction(Intent.ACTION_VIEW);
        openDeeplinkIntent.putExtra(IS_PINNED_SHORTCUT_INTENT, true);
        openDeeplinkIntent.setData(Uri.parse(siteUrl));

        pinIntentToShortCut(context,id, openDeeplinkIntent, bmp, shortName, applicationName, coordinatorView);
    }

    /**
     * Does nothing when the launcher cannot pin. An existing pinned shortcut with the same id only
     * produces a long Snackbar naming the item on coordinatorView. Otherwise a pin request is sent
     * with no result callback, so the user's acceptance is never observed here.
     */
    private static void pinIntentToShortCut(Context context, String id, Intent openDeeplinkIntent,Bitmap bmp, String shortName, String applicationName, View coordinatorView) {
        boolean shortcutSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(context);
        if (shortcutSupported) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = shortcutManager.getPinnedShortcuts();
            for (int index = 0; index < shortcutInfoList.size(); index++) {
                ShortcutInfo currentShortcutInfo = shortcutInfoList.get(index);
                String shortcutId = currentShortcutInfo.getId();
                if (shortcutId.equals(id)) {
                    Snackbar snackbar = Snackbar.make(coordinatorView, context.getResources().getString(R.string.creatordashboard_message_shortcutalreadyaddedforapp, shortName), Snackbar.LENGTH_LONG);
                    snackbar.show();
                    return;
                }
            }

            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, id)
                    .setShortLabel(shortName)
                    .setLongLabel(applicationName)
                    .setIcon(IconCompat.createWithAdaptiveBitmap(bmp))
                    .setIntent(openDeeplinkIntent)
                    .build();
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null);
        }
    }

    /**
     * Returns a constant false, so initializeAppShortcuts and
     * reInitializeRecentlyVisitedAppShortcuts skip their work.
     */
    public static boolean isNougatAppShortcutFeaturesEnabled() {
        return false;
    }
}
