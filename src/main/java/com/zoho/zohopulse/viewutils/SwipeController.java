package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.SwipeControllerActions;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Swipe callback for notification rows: one direction toggles read or unread, the other mute or
 * unmute, with a coloured background, icon and label.
 */
public class SwipeController extends ItemTouchHelper.SimpleCallback {
    private ColorDrawable mBackground;
    private int backgroundReadColor;
    private int backgroundMuteColor;
    private Drawable drawableIcon;
    Rect textRect;
    private Paint mClearPaint;
    Context mContext;
    private String iconText = "";
    private Paint textPaint;
    private SwipeControllerActions buttonsActions = null;
    JSONArray adapterValues = new JSONArray();

    public SwipeController(Context context,SwipeControllerActions buttonsActions) {
        // Reorder drags are off; swipes go both ways by default, and getMovementFlags narrows this
        // per row.
        super(0, ItemTouchHelper.START | ItemTouchHelper.END);
        this.mContext = context;

        mBackground = new ColorDrawable();
        backgroundReadColor= Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.notif_read_bgcolor));
        backgroundMuteColor= Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.notif_mute_bgcolor));
        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        textRect = new Rect();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40);
        iconText = this.mContext.getResources().getString(R.string.read_text);
        textPaint.setTypeface(TypeFaceUtil.getFontFromAssets(mContext,this.mContext.getResources().getString(R.string.semibold_font)));
        this.buttonsActions = buttonsActions;

    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        try {
            // Rows flagged canTurnOffNotification can swipe both ways; the rest only END. A
            // missing row or bad JSON also allows both ways.
            if(viewHolder != null && viewHolder.getAdapterPosition()>-1 && adapterValues.getJSONObject(viewHolder.getAdapterPosition()).optBoolean("canTurnOffNotification",false)) {
                return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
            }

        } catch (JSONException e) {
            return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }
        return makeMovementFlags(0, ItemTouchHelper.END);

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The view path is RecyclerView, then its parent, then SwipeRefreshLayout; pull-to-refresh
        // is switched back on once the swipe ends.
        if(viewHolder != null && viewHolder.itemView.getParent() instanceof RecyclerView &&
                viewHolder.itemView.getParent().getParent() != null &&
                viewHolder.itemView.getParent().getParent().getParent() instanceof SwipeRefreshLayout){
            ((SwipeRefreshLayout)(viewHolder.itemView.getParent().getParent().getParent())).setEnabled(true);
        }
        // 32 and 16 are ItemTouchHelper.END and START; leftButtonClicked runs for END.
        if(direction==32)
            buttonsActions.leftButtonClicked(viewHolder.getAdapterPosition());
        else if (direction==16)
            buttonsActions.rightButtonClicked(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;

        // Zero offset with no finger down is treated as the row settling back, so any leftover
        // background behind it is cleared.
        final boolean itemIsBeingAnimatedToDismiss = (dX == 0 && !isCurrentlyActive);
        boolean isLtr = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR;

        if (itemIsBeingAnimatedToDismiss) {
            clearCanvas(canvas, itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        if (viewHolder.getAdapterPosition() >= 0) {
            // Pull-to-refresh stays off while the row is partly swiped
            if (viewHolder.itemView.getParent() instanceof RecyclerView &&
                    viewHolder.itemView.getParent().getParent() != null &&
                    viewHolder.itemView.getParent().getParent().getParent() instanceof SwipeRefreshLayout) {

                // Refresh is switched back on only when the row has been dragged the full list
                // width.
                if (Math.abs(dX) == recyclerView.getWidth()) {
                    ((SwipeRefreshLayout) (viewHolder.itemView.getParent().getParent().getParent())).setEnabled(true);
                }else{
                    ((SwipeRefreshLayout) (viewHolder.itemView.getParent().getParent().getParent())).setEnabled(false);
                }
            }

            // A swipe towards END shows read or unread, chosen by the row's isUnread flag.
            if (isLtr && dX > 0 || !isLtr && dX < 0) {
                try {
                    if((adapterValues.getJSONObject(viewHolder.getAdapterPosition()).optBoolean("isUnread", false)))
                    {
                        drawableIcon = ContextCompat.getDrawable(mContext,R.drawable.ic_read);
                        drawableIcon = CommonUtils.getTintedDrawable(drawableIcon,CommonUtils.getHtmlColorCodeFromColor(mContext,R.color.logo_text_color));
                        iconText = this.mContext.getResources().getString(R.string.read_text);
                    }
                    else
                    {
                        drawableIcon = ContextCompat.getDrawable(mContext,R.drawable.ic_unread);
                        iconText = this.mContext.getResources().getString(R.string.unread_text);
                    }
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }else if(isLtr &&  dX < 0 || !isLtr && dX > 0)
            {
                try {
                    if((adapterValues.getJSONObject(viewHolder.getAdapterPosition()).optBoolean("isNotifDisabled",false)))
                    {
                        drawableIcon = ContextCompat.getDrawable(mContext,R.drawable.ic_unmute);
                        iconText = this.mContext.getResources().getString(R.string.unmute_text);
                    }
                    else
                    {
                        drawableIcon = ContextCompat.getDrawable(mContext,R.drawable.ic_mute);
                        iconText = this.mContext.getResources().getString(R.string.mute_text);
                    }
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
       // drawableIcon and iconText are fields, so a failed lookup above falls back to the last
       // row's icon and label.
       if (drawableIcon != null) {
           int padding_left = Utils.int2dp(mContext,24);
           textPaint.getTextBounds(iconText, 0 ,iconText.length(), textRect);
           int text_height = textRect.bottom - textRect.top;



            // Icon, a 12dp gap and the label are centred as one block, e.g. a 100px row with a
            // 24px icon, 16px text and 12px gap gives a 24px top margin.
            int icon_margin = (itemView.getHeight() - drawableIcon.getIntrinsicHeight() - text_height - Utils.int2dp(mContext,12))/2;
            int icon_top = itemView.getTop() + icon_margin;
            int icon_bottom = icon_top + drawableIcon.getIntrinsicHeight();
            int text_top = icon_bottom + Utils.int2dp(mContext,12);

            if (dX > 0) {

                // Positive dX fills from the left edge; the colour depends on layout direction,
                // since the action direction flips in RTL.
                mBackground = new ColorDrawable( isLtr ? backgroundReadColor:backgroundMuteColor);
                // The icon is centred over the label, which starts 24dp in from the left.
                int icon_left =itemView.getLeft() + padding_left +  (textRect.right - textRect.left)/2 - drawableIcon.getIntrinsicWidth()/2;

                int text_left = itemView.getLeft() + padding_left;
                int icon_right = icon_left + drawableIcon.getIntrinsicWidth();
                drawableIcon.setBounds(icon_left, icon_top, icon_right, icon_bottom);

                mBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
                mBackground.draw(canvas);
                drawableIcon.draw(canvas);
                canvas.drawText(iconText, text_left, text_top, textPaint);


            } else if (dX < 0) {
                mBackground = new ColorDrawable(isLtr ? backgroundMuteColor : backgroundReadColor);


                // The label is right-aligned 24dp in from the right edge, and the icon is centred
                // above it.
                int text_left = itemView.getRight() - padding_left  - (textRect.right - textRect.left);

                int icon_left = text_left +  (textRect.right - textRect.left)/2 - drawableIcon.getIntrinsicWidth()/2;
                int icon_right = icon_left + drawableIcon.getIntrinsicWidth();
                drawableIcon.setBounds(icon_left, icon_top, icon_right , icon_bottom);

                mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                mBackground.draw(canvas);
                drawableIcon.draw(canvas);
                canvas.drawText(iconText, text_left, text_top, textPaint);

            } else {
                // With no offset, empty bounds mean nothing is drawn.
                mBackground.setBounds(0, 0, 0, 0);
                mBackground.draw(canvas);
            }
        }
    }

    private void clearCanvas(Canvas c, Float left, Float top, Float right, Float bottom) {
        c.drawRect(left, top, right, bottom, mClearPaint);
    }
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // The row must travel 40% of its width to count as swiped.
        return 0.4f;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A negative escape velocity means no fling speed counts as a swipe, so only the distance
        // threshold applies.
        return -0.5f;
    }
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Positions in this array must match adapter positions, because rows are looked up by
     * getAdapterPosition().
     */
    public void setAdapterValues(JSONArray adapterValues) {
        this.adapterValues = adapterValues;
    }
}
