/*
 * Binds a list of ZCApplication records to tiles in a dynamic grid. Each tile is sized from the
 * screen width and a column count that depends on device type and orientation. Each tile gets a
 * name, a sub-label, an icon (letters, a brand font glyph, a downloaded custom logo or a bitmap
 * from the supplied icon map) and an environment tag. Tapping a tile picks an environment for the
 * app and reports the tile to an OnItemClickListener. Apps with more than one environment first
 * get a full-screen transparent dialog that lists the environments next to a snapshot of the
 * tapped icon. The adapter shares its item list with the base grid adapter, caches icon
 * backgrounds by color, and allows only one dropdown dialog at a time.
 */
package com.zoho.creator.a;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.zoho.creator.a.dashboard.utils.AppLogoDownloadManager;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.utils.ImageUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.CustomProgressBar;
import com.zoho.creator.ui.base.CustomTooltipArrowView;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ZohoCreatorDashBoardAdapter extends BaseDynamicGridAdapter {

    /**
     * Used for inflation and resources, and cast to Activity in the constructor and to
     * AppCompatActivity when the dropdown opens, so it must be an activity context.
     */
    private Context context;
    /**
     * Shared by every adapter instance; shown for apps whose iconsMap entry is absent or maps to
     * null.
     */
    private static Bitmap placeholderBitmap;
    /**
     * Width in pixels used for tile sizing; set from the display in the constructor and replaced
     * through setScreenWidthValue.
     */
    private int screenWidth = 0;
    /**
     * Tile columns used for sizing: 3 or 5 on phones, 6 or 9 on tablets, chosen by
     * getNumberOfColumns.
     */
    private short noOfColumns = 3;



    /**
     * Holds the views of one tile so a recycled view skips the lookups. It also remembers the
     * column count the tile was sized for and the logo download listener currently allowed to
     * update it.
     */
    static class ViewHolder {
        View rootLayout;
        RelativeLayout gridItemContainer;
        LinearLayout itemParentLayout;
        FrameLayout appIconContainer;
        ZCCustomTextView gridItemImageTextView;
        ZCCustomTextView gridItemInfoImageView;
        ImageView gridItemImageView;
        LinearLayout gridImageViewContainer;
        ZCCustomTextView gridItemLabel;
        ZCCustomTextView gridItemSubLabel;
        RelativeLayout progressBarLayout;
        ZCCustomTextView gridItemEnvironmentInfo;
        /**
         * Column count the holder's layout params were last built for; getView compares it with
         * the adapter's value and resizes the square views only when they differ.
         */
        short noOfColumns = 3;
        /**
         * Latest listener registered for this tile. getView clears it whenever the view is reused,
         * and the listener itself ignores results unless it is still the one stored here.
         */
        @Nullable AppLogoDownloadManager.Listener appLogoDownloadListener = null;

        /**
         * Clears any earlier bitmap and the letter icon, then shows the progress layout while a
         * logo download is pending.
         */
        public void showLoaderForAppIcon() {
            gridItemImageView.setImageBitmap(null);
            gridItemImageTextView.setVisibility(GONE);
            progressBarLayout.setVisibility(VISIBLE);
        }

        /**
         * Hides the text icon and the loader and shows the given custom-logo file on screen.
         * @param downloadedLogoFile The cached logo file; when null, no image is set.
         */
        public void setImageBitmapFromFile(File downloadedLogoFile) {
            gridItemImageTextView.setVisibility(GONE);
            progressBarLayout.setVisibility(GONE);

            // The context is taken from the tile's own view because the holder is a static class
            // with no adapter reference.
            Context context = gridItemContainer.getContext();

            if (downloadedLogoFile != null) {
                // Try-with-resources closes the stream after decoding. The decoder receives 100 dp
                // converted to pixels as its size argument.
                try (java.io.InputStream logoStream = new java.io.FileInputStream(downloadedLogoFile)) {
                    gridItemImageView.setImageBitmap(ImageUtil.INSTANCE.scaleAndDecodeBitmapForRendering(logoStream, ZCBaseUtil.dp2px(100, context), false));
                } catch (java.io.IOException e) {
                    // On a read failure only a log entry is written. The image view keeps whatever
                    // it held, and the loader stays hidden.
                    Log.e("ZohoCreatorDashBoardAdapter", "Logo file could not be read", e);
                }
            }
        }
    }

    /**
     * After construction this refers to the base adapter's own item list (from getItems), so
     * getCount and getItem read the same list the base grid works on.
     */
    private List<ZCApplication> zcAppsList = new ArrayList<>();

    /**
     * App icon bitmaps keyed by application ID, supplied by the caller. Consulted only for icon
     * types other than 1, 3, 4 and 5.
     */
    private HashMap<String, Bitmap> iconsMap = new HashMap<String, Bitmap>();

    /**
     * Background layer drawables keyed by "color_flag"; see getBgDrawable. Tiles with the same key
     * share one drawable instance.
     */
    private HashMap<String, Drawable> drawableCacheHashMap = new HashMap<>();

    private AppLogoDownloadManager appLogoDownloadManager;

    /**
     * Display density, the dp-to-pixel multiplier; for example 3.0 means 1 dp is 3 px.
     */
    private float scale = 1.0f;

    /**
     * Formats created times as abbreviated month, two-digit day and four-digit year in the
     * device's default locale.
     */
    private SimpleDateFormat dateFormat;

    /**
     * The base adapter is given 2 as its column count; tile sizing here uses the separate
     * noOfColumns computed from orientation.
     */
    public ZohoCreatorDashBoardAdapter(Context context, List<ZCApplication> zcAppsList, HashMap<String, Bitmap> iconsMap) {
        super(context, zcAppsList, 2);
        this.context = context;
        // The raw List cast lets the base adapter's untyped list be read as ZCApplication items.
        // This works because only ZCApplication objects are given to the base.
        this.zcAppsList = (List<ZCApplication>) (List) getItems();
        this.iconsMap = iconsMap;
        this.appLogoDownloadManager = AppLogoDownloadManager.Companion.getInstance(context);
        // The cast needs an Activity context; the default display's width is read in pixels.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Column count starts from the orientation in the current configuration.
        this.noOfColumns = getNumberOfColumns(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.screenWidth = display.getWidth();

        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

        scale = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Picks the column count: on tablets 9 in landscape and 6 in portrait, on phones 5 in
     * landscape and 3 in portrait.
     */
    private short getNumberOfColumns(boolean isLandscapeMode) {
        short numOfColumns;
        if (ZOHOCreator.INSTANCE.isTabletUser()) {
            if (isLandscapeMode) {
                numOfColumns = 9;
            }
            else {
                numOfColumns = 6;
            }
        }
        else {
            if (isLandscapeMode) {
                numOfColumns = 5;
            }
            else {
                numOfColumns = 3;
            }
        }
        return numOfColumns;
    }

    /**
     * Counts the shared base item list, so it reflects any reordering or replacement done through
     * the base adapter.
     */
    @Override
    public int getCount() {
        return zcAppsList.size();
    }

    @Override
    public ZCApplication getItem(int i) {
        return zcAppsList.get(i);
    }

    /**
     * Receives tile taps and long presses. getView's handlers call it directly, so it must be
     * assigned before any tile is tapped; only the dropdown path checks it for null.
     */
    OnItemClickListener mItemClickListener = null;

    /**
     * Builds or reuses a tile, sizes it, then binds the labels, icon, environment tag, progress
     * overlay and click handlers for the app at this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final ZCApplication zcApp = zcAppsList.get(position);

        // Environment shown on the tag. A PRODUCTION default is replaced by the last entry of the
        // app's environment list; for example, a list of PRODUCTION then DEVELOPMENT shows
        // DEVELOPMENT.
        ZCEnvironment environment = zcApp.getDefaultEnvironment();

        if (environment == ZCEnvironment.PRODUCTION && zcApp.getListOfEnvironments() != null && !zcApp.getListOfEnvironments().isEmpty()) {
            environment = zcApp.getListOfEnvironments().get(zcApp.getListOfEnvironments().size()-1);
        }

        final boolean isProduction = environment == ZCEnvironment.PRODUCTION;

        // Extra dp added to the icon container height for non-production tiles: the container is
        // width plus 17 dp when not in production, and width plus 5 dp otherwise.
        int lessMarginForAppIcon = isProduction ? 0 : 12;

        if (convertView == null) {

            holder = new ViewHolder();
            // Records the column count this new tile is being sized for, so later reuse can detect
            // a change.
            holder.noOfColumns = this.noOfColumns;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the root's XML layout params; the code below sets
            // explicit params on each sized view instead.
            convertView = inflater.inflate(R.layout.grid_item_zoho_creator_dashboard, null);

            /*15 dp left and right margin, 20 dp between items*/
            int finalGridItemWidth = (screenWidth - (int) (((noOfColumns - 1) * 20 + 30) * scale)) / noOfColumns;
            // Example: 1080 px wide, density 3, 3 columns: (2*20+30) dp = 70 dp = 210 px of
            // margins, so each tile is (1080-210)/3 = 290 px. Icon and image container widths
            // equal the tile width.
            int finalAppIconWidth = finalGridItemWidth;
            int gridImageViewContainerWidth = finalGridItemWidth;

            // Tile height is 57 sp + tile width + 12 sp + 5 dp. With a 290 px tile, density 3 and
            // an sp scale equal to density, this is 171+290+36+15 = 512 px.
            int gridItemHeight = ZCBaseUtil.sp2px(57, context) + finalGridItemWidth + ZCBaseUtil.sp2px(12, context) + (int) (scale * 5);

            holder.rootLayout = convertView;
            holder.gridItemContainer = (RelativeLayout) convertView.findViewById(R.id.gridItemContainer);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(finalGridItemWidth, gridItemHeight);
            // The outer container and the inner parent layout get the same width and height, so
            // they stay the same size.
            holder.gridItemContainer.setLayoutParams(containerParams);

            holder.itemParentLayout = (LinearLayout) convertView.findViewById(R.id.app_Layout_ZohoCreator);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(finalGridItemWidth, gridItemHeight);
            holder.itemParentLayout.setLayoutParams(imageParams);

            holder.appIconContainer = (FrameLayout) convertView.findViewById(R.id.app_icon_container);
            // Container height with a 290 px width and density 3: production tiles get 290+15 =
            // 305 px, others 290+51 = 341 px.
            LinearLayout.LayoutParams appIconContainerLayoutParams = new LinearLayout.LayoutParams(finalAppIconWidth, (int) (finalAppIconWidth + ((lessMarginForAppIcon + 5) * scale)));
            holder.appIconContainer.setLayoutParams(appIconContainerLayoutParams);

            // One square params object, as wide as the tile, is applied to the image container,
            // the letter icon and the progress layout further down.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gridImageViewContainerWidth, gridImageViewContainerWidth);
            holder.gridImageViewContainer = (LinearLayout) convertView.findViewById(R.id.grid_item_image_container);
            holder.gridItemImageView = (ImageView) convertView.findViewById(R.id.grid_item_image);

            holder.gridItemInfoImageView = (ZCCustomTextView) convertView.findViewById(R.id.grid_item_info_image);

            holder.gridItemImageTextView = (ZCCustomTextView) convertView.findViewById(R.id.grid_item_txt_image);
            holder.gridItemLabel = (ZCCustomTextView) convertView.findViewById(R.id.grid_item_label);
            holder.gridItemSubLabel = (ZCCustomTextView) convertView.findViewById(R.id.grid_item_sublabel);
            holder.progressBarLayout = (RelativeLayout) convertView.findViewById(R.id.grid_item_progressbar_layout);
            holder.gridItemEnvironmentInfo = (ZCCustomTextView) convertView.findViewById(R.id.grid_item_environment_info);

            // Clip the image to a rounded outline so the corners stay smooth.
            holder.gridItemImageView.setClipToOutline(true);
            // The outline provider rounds the image to 10 dp corners inside the view's padding,
            // and clipping to it cuts the bitmap to that shape.
            ViewOutlineProvider customOutlineProvider = getCustomLogoIconOutlineProvider(context);
            holder.gridItemImageView.setOutlineProvider(customOutlineProvider);

            holder.gridImageViewContainer.setClipToPadding(true);
            holder.progressBarLayout.setBackground(null);

            final CustomProgressBar progressBar = convertView.findViewById(R.id.grid_item_progressbar);
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            if (indeterminateDrawable != null) {
                // Mutating first gives this progress bar its own drawable state, so the color
                // filter does not spread to other users of the same drawable.
                indeterminateDrawable = indeterminateDrawable.mutate();
                progressBar.setZCAppSpecificProgressBar(false);
                // Tints the spinner half-transparent white: Math.round(255*0.5) is 128 for the
                // alpha.
                indeterminateDrawable.setColorFilter(ColorUtils.setAlphaComponent(Color.WHITE, Math.round(255 * 0.5f)), PorterDuff.Mode.SRC_ATOP);
                progressBar.setIndeterminateDrawable(indeterminateDrawable);
            }
            ZCCustomTextView loadingText = convertView.findViewById(R.id.grid_item_loading_text);

            String progressText = context.getResources().getString(R.string.creatordashboard_galleryinstall_message_installing);
            // The loading text is the installing string followed by "...".
            loadingText.setText(progressText + "...");

            // The same params object is shared by all three views, so they always have the same
            // square size.
            holder.gridImageViewContainer.setLayoutParams(layoutParams);
            holder.gridItemImageTextView.setLayoutParams(layoutParams);
            holder.progressBarLayout.setLayoutParams(layoutParams);

            // Stores the holder so later calls for this recycled view can fetch it instead of
            // looking up views again.
            convertView.setTag(holder);
        }
        else {
            // Reused view: the holder is taken from the tag and only sizes that can differ are
            // recomputed.
            holder = (ViewHolder) convertView.getTag();
            // Clearing the listener makes any download still running for the app previously shown
            // here fail the identity check in its callback, so that logo cannot land on this tile.
            holder.appLogoDownloadListener = null;

            /*15 dp left and right margin, 20 dp between items*/
            int finalGridItemWidth = (screenWidth - (int) (((noOfColumns - 1) * 20 + 30) * scale)) / noOfColumns;
            int finalAppIconWidth = finalGridItemWidth;
            int gridImageViewContainerWidth = finalGridItemWidth;

            // The icon container is always resized, because its height depends on whether this
            // particular app is in production.
            LinearLayout.LayoutParams appIconContainerLayoutParams = new LinearLayout.LayoutParams(finalAppIconWidth, (int) (finalAppIconWidth + ((lessMarginForAppIcon + 5) * scale)));
            holder.appIconContainer.setLayoutParams(appIconContainerLayoutParams);

            // The square views and tile size are rebuilt only when the column count changed since
            // this tile was last sized.
            if (holder.noOfColumns != noOfColumns) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gridImageViewContainerWidth, gridImageViewContainerWidth);
                holder.gridImageViewContainer.setLayoutParams(layoutParams);
                holder.gridItemImageTextView.setLayoutParams(layoutParams);
                holder.progressBarLayout.setLayoutParams(layoutParams);
                int gridItemHeight = ZCBaseUtil.sp2px(57, context) + finalGridItemWidth + ZCBaseUtil.sp2px(12, context) + (int) (scale * 5);
                holder.gridItemContainer.setLayoutParams(new LinearLayout.LayoutParams(finalGridItemWidth, gridItemHeight));
                holder.itemParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(finalGridItemWidth, gridItemHeight));
                holder.noOfColumns = noOfColumns;
            }
        }


        // The badge and progress overlay are reset before binding, because a recycled view may
        // still show them for another app.
        holder.gridItemInfoImageView.setVisibility(GONE);
        holder.progressBarLayout.setVisibility(GONE);

        {
            String displayName = zcApp.getAppName();
            String appId = zcApp.getApplicationID();
            holder.gridItemLabel.setText(displayName);

            // While an installation task ID is set, the label shows the installing text in place
            // of the app name.
            if (zcApp.getInstallationTaskId() != null) {
                String installingText = context.getResources().getString(R.string.creatordashboard_galleryinstall_message_installing);
                holder.gridItemLabel.setText(installingText + "...");
            }

            // The sub-label defaults to one line; only the installing case below lets it reach
            // two.
            holder.gridItemSubLabel.setLines(1);

            // For any category other than 1 the sub-label shows the owner name. A badge is shown
            // only for category 2; every other category keeps the badge hidden from the reset
            // above.
            if (zcApp.getAppCategory() != 1) {
                holder.gridItemSubLabel.setVisibility(VISIBLE);
                String appOwnerName = zcApp.getAppOwner();
                holder.gridItemSubLabel.setText(appOwnerName);
                String sharedBadgeIcon = null;
                // For category 2, the glyph depends on whether a shared group name exists: without
                // one it uses the shared-with-me glyph at 12 dp, with one the group glyph at 11
                // dp. Both get 5 dp of top padding.
                if (zcApp.getAppCategory() == 2 && zcApp.getAppSharedGroupName() == null) {
                    sharedBadgeIcon = context.getResources().getString(R.string.icon_sharedwith_me);
                    holder.gridItemInfoImageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.gridItemInfoImageView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, 0);
                }
                else if (zcApp.getAppCategory() == 2 && zcApp.getAppSharedGroupName() != null) {
                    sharedBadgeIcon = context.getResources().getString(R.string.icon_sharedwithgroup);
                    holder.gridItemInfoImageView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, 0);
                    holder.gridItemInfoImageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }

                if (sharedBadgeIcon != null) {
                    holder.gridItemInfoImageView.setTextColor(Color.WHITE);
                    holder.gridItemInfoImageView.setText(sharedBadgeIcon);
                    holder.gridItemInfoImageView.setVisibility(VISIBLE);
                }
            }
            else {
                // In category 1, an app being installed shows its name in the sub-label on up to
                // two lines, since the main label carries the installing text.
                if (zcApp.getInstallationTaskId() != null) {
                    holder.gridItemSubLabel.setMaxLines(2);
                    holder.gridItemSubLabel.setVisibility(VISIBLE);
                    holder.gridItemSubLabel.setText(displayName);
                }
                else {
                    // Otherwise the sub-label shows the formatted creation time, or is hidden when
                    // that time is null.
                    if (zcApp.getCreatedTime() != null) {
                        holder.gridItemSubLabel.setVisibility(VISIBLE);
                        holder.gridItemSubLabel.setText(dateFormat.format(zcApp.getCreatedTime()));
                    }
                    else {
                        holder.gridItemSubLabel.setVisibility(GONE);
                    }
                }
            }


            // Icon types: 3 = color letters, 1 = brand icon, 4 and 5 = custom logo.
            if (zcApp.getAppIconType() == 3 || zcApp.getAppIconType() == 1) {

                // For type 1 the value is a brand name used to find a glyph; for type 3 it is the
                // text drawn as the icon.
                String displayAppLogo = zcApp.getAppIconValue();

                if (zcApp.getAppIconType() == 1) {
                    // Hyphens become underscores to form a string resource name, for example
                    // "some-brand" becomes "some_brand".
                    String zcBrandName = displayAppLogo.replace("-", "_");

                    holder.gridItemImageTextView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zc-app-brand-icons.ttf"));
                    // getIdentifier returns 0 when no matching string resource exists. The glyph
                    // then stays empty and the tile shows only the background.
                    int resourceId = context.getResources().getIdentifier(zcBrandName, "string", context.getPackageName());
                    String brandUnicode = "";
                    if (resourceId != 0) {
                        try {
                            brandUnicode = context.getResources().getString(resourceId);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    displayAppLogo = brandUnicode;
                    holder.gridItemImageTextView.setText(displayAppLogo);
                    holder.gridItemImageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                }
                else {
                    // Letter icons use the medium text appearance, then a 32 dp size, and the
                    // value is upper-cased.
                    holder.gridItemImageTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                    holder.gridItemImageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    holder.gridItemImageTextView.setText(displayAppLogo.toUpperCase());
                }

                holder.gridItemImageTextView.setVisibility(VISIBLE);


                // A foreground color is parsed only when one is set. Any exception, such as a
                // string Color.parseColor rejects, falls back to white, and white is also used
                // when none is set.
                if (zcApp.getAppIconForegroundColor() != null) {
                    try {
                        String value = zcApp.requireAppIconForegroundColor(context);
                        holder.gridItemImageTextView.setTextColor(Color.parseColor(value));
                    }
                    catch (Exception e) {
                        Log.e("Adapter", e.getMessage());
                        holder.gridItemImageTextView.setTextColor(Color.WHITE);
                    }
                }
                else {
                    holder.gridItemImageTextView.setTextColor(Color.WHITE);
                }

                // Text icons hide the image container; the letter view carries both the glyph and
                // the colored background.
                holder.gridImageViewContainer.setVisibility(GONE);

                // The background is filled with the app's color, and the drawable is reused from
                // the cache for repeated colors.
                LayerDrawable roundedCornerProgressBar = getBgDrawable(zcApp.requireAppIconBackgroundColor(context), false);

                holder.gridItemImageTextView.setBackground(roundedCornerProgressBar);
            }
            else if (zcApp.getAppIconType() == 4 || zcApp.getAppIconType() == 5) {
                // The color resource is formatted as '#' plus eight hex digits (alpha first),
                // which Color.parseColor in getBgDrawable reads back. For example, 0xFFCCCCCC
                // becomes "#ffcccccc"; %x prints negative ints as unsigned hex.
                String backgroundColorForCustomLogoIcon = "#" + String.format("%08x", ContextCompat.getColor(context, R.color.dashboard_app_list_item_custom_logo_border_color));
                // Passing true gives a transparent fill with a 1 dp border in that color instead
                // of a solid fill.
                LayerDrawable roundedCornerProgressBar = getBgDrawable(backgroundColorForCustomLogoIcon, true);
                holder.gridImageViewContainer.setBackground(roundedCornerProgressBar);
                holder.gridImageViewContainer.setVisibility(VISIBLE);

                // A logo already in the cache is shown at once, with no download started.
                File existingAppLogoFileIfCached = appLogoDownloadManager.getAppLogoCacheFileIfExists(zcApp);
                if (existingAppLogoFileIfCached != null) {
                    holder.setImageBitmapFromFile(existingAppLogoFileIfCached);
                }
                else {
                    holder.showLoaderForAppIcon();

                    // The listener is stored in the holder before the download starts, so the
                    // holder always names the newest request for this tile.
                    appLogoDownloadManager.start(zcApp, holder.appLogoDownloadListener = new AppLogoDownloadManager.Listener() {
                        @Override
                        public void onLogoDownloaded(File downloadedLogoFile) {
                            // Results are dropped once the tile has been rebound, since rebinding
                            // cleared or replaced the stored listener.
                            if (holder.appLogoDownloadListener != this) {
                                return;
                            }
                            holder.setImageBitmapFromFile(downloadedLogoFile);
                        }
                    });
                }
            } else {
                // Other icon types use the caller's bitmap map. A present non-null bitmap is
                // rounded with radius argument 10; a null value or a missing key shows the
                // placeholder.
                if (iconsMap.containsKey(appId)) {
                    Bitmap bitmap = iconsMap.get(appId);
                    if (bitmap != null) {
                        Bitmap bitmapScaledUp = MobileUtil.roundCornerImage(bitmap, 10.0f);
                        holder.gridItemImageView.setImageBitmap(bitmapScaledUp);
                    } else {

                        holder.gridItemImageView.setImageBitmap(placeholderBitmap);

                    }
                    holder.gridItemImageTextView.setVisibility(GONE);
                } else {
                    holder.gridItemImageView.setImageBitmap(placeholderBitmap);
                    holder.gridItemImageTextView.setVisibility(GONE);
                }
                holder.gridItemImageView.setVisibility(VISIBLE);
                holder.gridImageViewContainer.setVisibility(VISIBLE);
            }

            // Production apps hide the tag; any other environment shows its label from
            // getStringForEnvironment.
            if (isProduction) {
                holder.gridItemEnvironmentInfo.setVisibility(GONE);
            }
            else {
                holder.gridItemEnvironmentInfo.setVisibility(VISIBLE);
                holder.gridItemEnvironmentInfo.setText(getStringForEnvironment(environment));
            }

            // An app with an AI local cache ID always shows the progress overlay. Otherwise the
            // overlay is hidden only when no logo download is pending, so an active logo loader
            // stays visible.
            if (zcApp.getAiAppLocalCachedId() != null) {
                holder.progressBarLayout.setVisibility(VISIBLE);
            } else if (holder.appLogoDownloadListener == null) {
                holder.progressBarLayout.setVisibility(GONE);
            }

            final ViewHolder finalHolder = holder;

            // Order of checks: offline apps whose list contains PRODUCTION open directly in
            // production; apps with two or more environments get the dropdown; all others use the
            // first listed environment, or the default when the list is null or empty. Each direct
            // path clears the demo user before reporting the tap.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                       if (!ZCBaseUtil.isNetworkAvailable(context) && zcApp.getListOfEnvironments() != null && zcApp.getListOfEnvironments().contains(ZCEnvironment.PRODUCTION)) {
                        zcApp.setCurrentEnvironment(ZCEnvironment.PRODUCTION);
                        zcApp.setCurrentDemoUser(null);
                        mItemClickListener.onItemClick(finalHolder.rootLayout, position);
                    }
                    else if (showDropdownForApp(zcApp)) {
                        showEnvironmentDropdown(finalHolder, zcApp, position);
                    }
                    else {
                        if (zcApp.getListOfEnvironments() != null && !zcApp.getListOfEnvironments().isEmpty()) {
                            zcApp.setCurrentEnvironment(zcApp.getListOfEnvironments().get(0));
                        }
                        else {
                            zcApp.setCurrentEnvironment(zcApp.getDefaultEnvironment());
                        }
                        zcApp.setCurrentDemoUser(null);
                        mItemClickListener.onItemClick(finalHolder.rootLayout, position);
                    }
                }
            };

            // The environment tag and the whole tile share one handler, so tapping either follows
            // the same path.
            holder.gridItemEnvironmentInfo.setOnClickListener(clickListener);
            holder.rootLayout.setOnClickListener(clickListener);
            holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value decides whether the long press is consumed.
                    return mItemClickListener.onItemLongClick(v, position);
                }
            });
        }
        return convertView;
    }

    /**
     * Called with a new width and orientation, for example after rotation. Already-bound tiles
     * pick up the new sizes the next time getView runs for them.
     */
    public void setScreenWidthValue(int screenWidthValue, boolean isOrientationLandscape) {
        this.screenWidth = screenWidthValue;
        this.noOfColumns = getNumberOfColumns(isOrientationLandscape);
    }

    public int getNoOfColumns() {
        return this.noOfColumns;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * This replaces the items of the base grid adapter, and this adapter keeps sharing the base
     * adapter's item list.
     */
    public void setZCAppsList(List<ZCApplication> zcApps) {
        set(new ArrayList<>(zcApps));
        // The base adapter received a copy of the caller's list. Re-reading getItems points
        // zcAppsList at whatever list the base now holds, so the two stay in step.
        zcAppsList = (List<ZCApplication>) (List) getItems();
    }

    /**
     * Maps the three known environments to their label strings and returns an empty string for any
     * other value.
     */
    private String getStringForEnvironment(ZCEnvironment environment) {
        switch (environment) {
            case PRODUCTION: {
                return context.getString(R.string.ui_label_environment_production);
            }
            case DEVELOPMENT: {
                return context.getString(R.string.ui_label_environment_dev);
            }
            case STAGE: {
                return context.getString(R.string.ui_label_environment_stage);
            }
        }
        return "";
    }

    /**
     * The dropdown is offered only when the app lists two or more environments; null or
     * single-entry lists go straight through.
     */
    private boolean showDropdownForApp(ZCApplication zcApp) {
        return zcApp.getListOfEnvironments() != null && zcApp.getListOfEnvironments().size() > 1;
    }

    /**
     * Non-null while a dropdown dialog is open; the dismiss listener clears it, which allows the
     * next dropdown.
     */
    private Dialog dropdownDialog = null;

    /**
     * Builds the dropdown, measures it, chooses whether the list sits above or below the icon,
     * positions it, then shows it in a full-screen dialog. Measuring must come before the
     * placement math, which reads measured sizes.
     */
    private void showEnvironmentDropdown(ViewHolder viewHolder, final ZCApplication zcApplication, final int actualPosition) {
        if (dropdownDialog != null) {
            // Already opened.
            return;
        }
        // Full display size in pixels, used both for the visibility check and as the measuring
        // bounds.
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int[] location = new int[2];
        // Screen coordinates of the tapped icon container; index 0 is x and index 1 is y.
        viewHolder.appIconContainer.getLocationOnScreen(location);

        // No dropdown opens when the icon's bottom edge lies below the display height.
        if (location[1] + viewHolder.appIconContainer.getHeight() > screenHeight) {
            return;
        }

        // Screen position of the content area; its y value converts the icon's screen y into
        // offsets inside the full-screen dialog.
        int[] screenLocation = new int[2];
        ((AppCompatActivity)context).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getLocationOnScreen(screenLocation);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.layout_for_environment_selection_in_dashboard, null);

        CustomTooltipArrowView arrowUp = (CustomTooltipArrowView) view.findViewById(R.id.TooltipArrow_Up);
        CustomTooltipArrowView arrowDown = (CustomTooltipArrowView) view.findViewById(R.id.TooltipArrow_Down);

        FrameLayout listParentLayout = (FrameLayout) view.findViewById(R.id.environment_selection_layout_list_parent);
        ListView lstView = (ListView) view.findViewById(R.id.environment_selection_layout_list_view);
        ImageView imageView = (ImageView) view.findViewById(R.id.environment_selection_layout_image_view);

        // For Dark-mode, there is no need to have drop-shadow.
        if (ZCBaseUtilKt.INSTANCE.isDarkModeApplied(context)) {
            arrowUp.setDisableArrowShadowLayer(true);
            arrowDown.setDisableArrowShadowLayer(true);
        }

        int itemWidthValue = viewHolder.appIconContainer.getWidth();
        int totalHeight = viewHolder.appIconContainer.getHeight();


        // Draws the icon container into a bitmap that the dialog shows at the icon's position.
        // createBitmap needs a positive width and height, which the tile has once it is laid out.
        Bitmap bitmap = Bitmap.createBitmap(itemWidthValue, totalHeight, Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        viewHolder.appIconContainer.draw(canvas);
        imageView.setImageBitmap(bitmap);

        List<ZCEnvironment> listOfEnvironments = zcApplication.getListOfEnvironments();


        Drawable whiteBg = ZCBaseUtilKt.INSTANCE.getDrawableWithDarkModeSupport(context, R.drawable.tooltip_popup_white_bg, R.color.fifteen_percent_white);
        lstView.setBackground(whiteBg);

        // The list adapter is built from the same environment list that the item click handler
        // indexes later, so list positions map straight to environments.
        EnvironmentListDropdownAdapter gridListAdapter = new EnvironmentListDropdownAdapter(context, zcApplication, listOfEnvironments);
        lstView.setAdapter(gridListAdapter);

        // Measuring with AT_MOST screen bounds gives the layout measured sizes before it is
        // attached, for computeArrowVisibility and showDropdown.
        int size = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int spec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
        view.measure(size, spec);

        boolean isUpArrowVisible = computeArrowVisibility(location, listParentLayout, imageView, screenHeight, screenLocation);

        // When there is too little room below, the list goes above the icon. The down arrow is
        // shown, child 0 is removed, and the snapshot is inserted at index 1.
        if (isUpArrowVisible) {
            arrowDown.setVisibility(VISIBLE);
            arrowUp.setVisibility(GONE);
            view.removeViewAt(0);
            view.addView(imageView, 1);
        }

        showDropdown(viewHolder, isUpArrowVisible, location, screenLocation, view, imageView, listParentLayout, lstView, arrowUp, arrowDown);

        final Dialog dialog = new Dialog(context, R.style.FullScreenTransparentDialog);
        dialog.setContentView(view);
        // The dialog fills the window, so the snapshot and list can be placed by screen-relative
        // padding and margins.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.show();

        // Clearing the guard on dismiss, whether by selection or by tapping outside, lets the next
        // tap open a new dropdown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dropdownDialog = null;
            }
        });

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ZCEnvironment selectedItem = zcApplication.getListOfEnvironments().get(position);
                // Choosing an unavailable environment does nothing, and the dialog stays open.
                if (zcApplication.isEnvironmentAvailable(selectedItem)) {
                    zcApplication.setCurrentEnvironment(selectedItem);
                    zcApplication.setCurrentDemoUser(null);
                    dialog.dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(viewHolder.rootLayout, actualPosition);
                    }
                }
            }
        });
        // Tapping the root layout, outside the list, closes the dropdown without choosing an
        // environment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Set only after the dialog is shown, so the early return at the top blocks a second
        // dialog while this one is open.
        dropdownDialog = dialog;
    }

    /**
     * Returns true when the list plus the snapshot is taller than the space from the icon's top to
     * the bottom. For example, a 2000 px screen, an 80 px content top and an icon at y 1500 leave
     * 580 px; a 700 px total means true, so the list goes above.
     */
    private boolean computeArrowVisibility(int[] location, FrameLayout listParentLayout, ImageView imageView, int screenHeight, int[] screenLocation) {
        int measuredHeight = listParentLayout.getMeasuredHeight();
        measuredHeight += imageView.getMeasuredHeight();
        int heightFromCurrentItemToBottomOfScreen = (screenHeight + screenLocation[1]) - location[1];

        return heightFromCurrentItemToBottomOfScreen < measuredHeight;
    }

    private void showDropdown(ViewHolder holder, boolean showOnTop, int[] location, int[] screenLocation, View dropDownLayoutView, ImageView anchorViewImage, FrameLayout layoutToHoldTheLstView, ListView lstView, CustomTooltipArrowView tooltipUp, CustomTooltipArrowView tooltipDown) {
        int screenSize = context.getResources().getDisplayMetrics().widthPixels;
        float scale = context.getResources().getDisplayMetrics().density;

        // Gap of 4 dp between the list and the icon snapshot.
        float tooltipSpacing = 4 * scale;

        if (showOnTop) {

            int offsetTop = 0;
            ViewGroup.MarginLayoutParams tempLayoutParams = (ViewGroup.MarginLayoutParams) layoutToHoldTheLstView.getLayoutParams();
            tempLayoutParams.topMargin = offsetTop;
            tempLayoutParams.bottomMargin = (int) tooltipSpacing;

            // Top padding that places the list's bottom 4 dp above the icon. For example, icon y
            // 1500, content top 80, list height 600 and a 12 px gap give 1500-80-612 = 808.
            int padding = (int) (location[1] - screenLocation[1] - (layoutToHoldTheLstView.getMeasuredHeight() + tooltipSpacing));
            dropDownLayoutView.setPadding(0, padding, 0, 0);

            // Reassigning the local makes the arrow margin below apply to the down-pointing arrow
            // when the list is on top.
            tooltipUp = tooltipDown;
        }
        else {
            // Below placement: the top padding equals the icon's y inside the content area, so the
            // snapshot sits over the real icon.
            dropDownLayoutView.setPadding(0, location[1] - screenLocation[1], 0, 0);
        }

        ViewGroup.MarginLayoutParams tempLayoutParams = (ViewGroup.MarginLayoutParams) anchorViewImage.getLayoutParams();
        // The snapshot is shifted to the icon's x position.
        tempLayoutParams.leftMargin = location[0];

        int measuredWidth = location[0];

        // Keeps the list's right edge on screen. For example, a 1080 px width, a 500 px list and
        // icon x 700 give 1080-500 = 580 as the list's left.
        if (lstView.getMeasuredWidth() + measuredWidth > screenSize) {
            measuredWidth = screenSize - lstView.getMeasuredWidth();
        }

        tempLayoutParams = (ViewGroup.MarginLayoutParams) layoutToHoldTheLstView.getLayoutParams();
        tempLayoutParams.leftMargin = measuredWidth;

        // Arrow offset inside the tile: the environment tag's left when the tag is visible and the
        // list is below, otherwise a quarter of the icon width.
        int leftMargin = holder.gridItemEnvironmentInfo.getVisibility() == VISIBLE && !showOnTop ? holder.gridItemEnvironmentInfo.getLeft() : (holder.appIconContainer.getWidth()) / 4;
        tempLayoutParams = (ViewGroup.MarginLayoutParams) tooltipUp.getLayoutParams();
        // The arrow margin is measured from the list's left edge. For example, 700-580 plus 72 (a
        // quarter of 290) gives 192 px.
        tempLayoutParams.leftMargin = location[0] - measuredWidth + leftMargin;
    }

    /**
     * Returns the icon background for a color, creating it once per color and flag. The resource
     * is mutated so the color change does not reach other users of that drawable, and the result
     * is cached.
     */
    private LayerDrawable getBgDrawable(String colorHashValue, boolean isSpecialBackground) {
        String hashKey = colorHashValue + "_" + isSpecialBackground;
        LayerDrawable drawable = (LayerDrawable) drawableCacheHashMap.get(hashKey);
        if (drawable == null) {
            drawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.round_corner_app_icon).mutate();
            GradientDrawable progressDrawable = (GradientDrawable) drawable.findDrawableByLayerId(R.id.shape_app_icon);
            try {
                if (isSpecialBackground) {
                    progressDrawable.setColor(Color.TRANSPARENT);
                    int strokeWidth = ZCBaseUtil.dp2px(1, context);
                    progressDrawable.setStroke(strokeWidth, Color.parseColor(colorHashValue));
                }
                else {
                    progressDrawable.setColor(Color.parseColor(colorHashValue));
                }
            } catch (Exception e) {
                // A color string that cannot be parsed only logs. The drawable keeps the
                // resource's own color and is still cached under that key.
                Log.e("Adapter", e.getMessage());
            }
            drawableCacheHashMap.put(hashKey, drawable);
        }
        return drawable;
    }

    /**
     * Each provider computes its 10 dp radius once from the given context and reuses it for every
     * outline request.
     */
    public static ViewOutlineProvider getCustomLogoIconOutlineProvider(final Context context) {
        return new ViewOutlineProvider() {
            private final int dp10Corners = ZCBaseUtil.dp2px(10, context);

            @Override
            public void getOutline(View view, Outline outline) {
                // The rounded rectangle covers the view minus its padding, so the padded area is
                // clipped off.
                int left = view.getPaddingLeft(), top = view.getPaddingTop(), right = view.getWidth() - view.getPaddingRight(), bottom = view.getHeight() - view.getPaddingBottom();
                outline.setRoundRect(left, top, right, bottom, dp10Corners);
            }
        };
    }

    /**
     * Callback for tile taps and long presses; the position is the adapter position bound when the
     * tile was last built.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
    }
}
