/*
 * Shows a popup reaction picker over a list item and reports the chosen reaction index back
 * through a callback. The user can tap an icon, or drag across the icons and release over one.
 * showPopup must run first, because it sets up the context, popup, icon list, label and callback
 * that every touch and animation method reads. Touches from the popup's root layout, and after one
 * second from the anchor view, go through onTouchMotion into onTouchEvent, which tracks
 * selectedPos and drives the enlarged icon and its label. Static helpers map reaction indexes,
 * names, colours and drawable sets, and fill a row of overlapping reaction bubbles from JSON.
 */
package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.CallBackLikeType;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class ReactionViewMenu {
    /**
     * Each of these drawable sets keeps the same order: index 0 active, 1 hold, 2 hover, 3 tap, 4
     * show. Callers pass that index as pos, so changeToSmallView(1) shows the hold image of every
     * reaction.
     */
    public static final ArrayList<Integer> LIKE_ACTION = new ArrayList<>(Arrays.asList(R.drawable.like_active,R.drawable.like_hold,
            R.drawable.like_hover,R.drawable.like_tap,R.drawable.like_show));
    public static final ArrayList<Integer> LOVE_ACTION = new ArrayList<>(Arrays.asList(R.drawable.love_active,R.drawable.love_hold,
            R.drawable.love_hover,R.drawable.love_tap, R.drawable.love_show));
    public static final ArrayList<Integer> HAHA_ACTION = new ArrayList<>(Arrays.asList(R.drawable.haha_active,R.drawable.haha_hold,
            R.drawable.haha_hover,R.drawable.haha_tap, R.drawable.haha_show));
    public static final ArrayList<Integer> WOW_ACTION = new ArrayList<>(Arrays.asList(R.drawable.wow_active,R.drawable.wow_hold,
            R.drawable.wow_hover,R.drawable.wow_tap,R.drawable.wow_show));
    public static final ArrayList<Integer> SAD_ACTION = new ArrayList<>(Arrays.asList(R.drawable.sad_active,R.drawable.sad_hold,
            R.drawable.sad_hover,R.drawable.sad_tap,R.drawable.sad_show));
    public static final ArrayList<Integer> ANGRY_ACTION = new ArrayList<>(Arrays.asList(R.drawable.angry_active,R.drawable.angry_hold,
            R.drawable.angry_hover,R.drawable.angry_tap,R.drawable.angry_show));
    public static final ArrayList<Integer> DISLIKE_ACTION = new ArrayList<>(Arrays.asList(R.drawable.dislike_active,R.drawable.dislike_hold,
            R.drawable.dislike_hover,R.drawable.dislike_tap,R.drawable.dislike_show));

    PopupWindow popup;
    Context context ;
    RelativeLayout parentLay;
    LinearLayout mainLayout;
    ArrayList<CustomTextView> textViewList;
    ViewHolder viewHolder;
    Animation animFadein;
    /**
     * Index into imageList of the icon under the finger, or -1 when none is highlighted; 0 like, 1
     * love, 2 haha, 3 wow, 4 sad, 5 angry.
     */
    int selectedPos = -1;
    int lastSelectedPos = -1;
    /**
     * True while an icon is highlighted during a drag; onTouchMotion only commits the reaction on
     * finger-up when this is set.
     */
    boolean isSelected = false;
    boolean isSelectionOut = false;
    CallBackLikeType callBackLikeType;
    RecyclerView.ViewHolder selectedViewHolder;
    CustomTextView reactionTxt;
    boolean isIconSelected;
    int smallIcon = 100;
    int largeIcon = 170;
    private final int animationDuration = 150;
    ArrayList<ImageView> imageList;
    /**
     * firstTouch marks that the next event starts a gesture and should record its origin; canTouch
     * becomes true once the finger has moved far enough from that origin.
     */
    public boolean firstTouch = true;
    public boolean canTouch;
    float firstEventX,firstEventY;
    /**
     * selectedPos as of the last setHoverIconByPos call; compared there to toggle isIconSelected.
     */
    int iconPos = -1;

    /**
     * Builds and shows the picker, then wires three paths: the root layout forwards every touch to
     * onTouchMotion, a click on the root closes the popup, and a one-second-delayed listener on
     * the anchor forwards touches too. Scrolling of the host RecyclerView is disabled while the
     * popup is up, and dismissing the popup turns it back on.
     */
    public  void showPopup(final View anchorView, boolean top, RecyclerView.ViewHolder viewHolder, Context context, CallBackLikeType callBackLikeType) throws Exception {
        try {
            this.context = context;
            this.selectedViewHolder = viewHolder;
            this.callBackLikeType = callBackLikeType;
            View popupView;
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(R.layout.reaction_view, null, false);
            imageList = new ArrayList<>();
            textViewList = new ArrayList<>();
            reactionTxt = (CustomTextView) popupView.findViewById(R.id.reaction_text);
            // Populates imageList with the reaction icons as a side effect
            new ViewHolder(popupView);
            // The popup is focusable and touchable outside, and its background is transparent, so
            // a touch outside the window dismisses it and fires the listener below.
            popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mainLayout = (LinearLayout) popupView.findViewById(R.id.main_layout);
            parentLay = (RelativeLayout) popupView.findViewById(R.id.parent_lay);
            // Locks list scrolling so a drag across the icons is not taken as a scroll; each
            // dismissal path unlocks it again.
            this.callBackLikeType.scrollEnableRecyclerView(false);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    callBackLikeType.scrollEnableRecyclerView(true);
                    if (anchorView != null) {
                        anchorView.setOnTouchListener(null);
                    }
                }
            });
            // Returning true consumes every touch on the popup's root so the drag state machine
            // sees the whole gesture.
            parentLay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    onTouchMotion(motionEvent);
                    return true;
                }
            });
            // Only location.left, the screen centre, and location.bottom are used, as the popup's
            // top-left offset.
            Rect location = locateView(anchorView,popupView,context,top);
            popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, location.left ,location.bottom );
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.fade_in);
            animation.setDuration(200);
            parentLay.setAnimation(animation);
            // Staggers the slide-up of the six icons; see startAnimation for the delays.
            startAnimation(context);
            parentLay.setVisibility(View.VISIBLE);
            parentLay.setOnClickListener(view -> {
                try {
                    callBackLikeType.scrollEnableRecyclerView(true);
                    endAnimation(context);
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            });
            if(anchorView!=null) {
                // After one second the anchor forwards its own touches as well, so a press that
                // began on the anchor can keep dragging onto the icons. The listener returns
                // false, so the anchor still gets its normal handling. It is attached only if the
                // popup is still showing, and it is removed in onDismiss.
                new Handler().postDelayed(() -> { if (popup.isShowing()) anchorView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        onTouchMotion(motionEvent);
                        return false;
                    }
                }); },1000);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Picks where the popup goes: horizontally at the screen centre, and vertically above or below
     * the anchor depending on the room above it. Example: anchor at y=800, height 100, top=true;
     * if 800 exceeds 100 plus 20dp, top=800 and bottom=800-300=500. Returns null when the anchor
     * is null or getLocationOnScreen throws.
     */
    public static Rect locateView(View v, View popup, Context context, boolean top) {
        int[] loc_int = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location = new Rect();
        location.left = CommonUtils.getScreenWidth(context)/2;
        location.right = location.left;
        // There is enough space above the anchor, so the popup is offset upward by three or five
        // anchor heights.
        if(loc_int[1] > v.getHeight()+Utils.int2dp(context,20)) {
            location.top = loc_int[1];
            if(top) {
                location.bottom = (location.top - v.getHeight() * 3);
            }else{
                location.bottom = (location.top - (v.getHeight() * 5));
            }
        }else {
            // The anchor is near the top of the screen, so the reference becomes the anchor's
            // bottom edge and the popup is raised by only 10dp or three anchor heights.
            location.top = loc_int[1]+v.getHeight();
            if(top) {
                location.bottom = (location.top - Utils.int2dp(context,10));
            }else {
                location.bottom = (location.top - (v.getHeight() * 3));
            }
        }

        return location;

    }

    /**
     * Posts one slide-up per icon, spread evenly over 450 ms: with six icons the delays are 0, 75,
     * 150, 225, 300 and 375 ms. The index check inside run guards against the list shrinking
     * before the post fires.
     */
    public void startAnimation(final Context context){
        for (int index = 0; index < imageList.size(); index++) {
            double delay = (index / (double)(imageList.size())) * 450;
            final double finalIndex = index;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(finalIndex<imageList.size()) {
                        animateView((int) finalIndex, context);
                    }
                }
            }, (long)delay);
        }
    }

    /**
     * Closes the picker; the dismissal fires the popup's OnDismissListener, which restores
     * scrolling and detaches the anchor's touch listener.
     */
    public void endAnimation(final Context context){
        for (int index = imageList.size(); index == 0; index--) {
            double delay = (index / (double)(imageList.size())) * 450;
            final double finalIndex = index;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(finalIndex<imageList.size()) {
                        animateEndView((int) finalIndex, context);
                    }
                }
            }, (long)delay);
        }
        popup.dismiss();
    }

    /**
     * Makes the icon visible and attaches a slide-down animation, which starts when the view next
     * draws. The listener callbacks are empty, and the shared animFadein field is overwritten on
     * each call.
     */
    public void animateEndView(int position,Context context){
        animFadein = AnimationUtils.loadAnimation(context,R.anim.slide_down);
        animFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animator) {
            }

            @Override
            public void onAnimationEnd(Animation animator) {
            }

            @Override
            public void onAnimationRepeat(Animation animator) {
            }
        });
        imageList.get(position).setVisibility(View.VISIBLE);
        imageList.get(position).setAnimation(animFadein);
    }

    /**
     * Mirror of animateEndView using slide_up; startAnimation calls it to bring each icon in.
     */
    public void animateView(int position,Context context){
        animFadein = AnimationUtils.loadAnimation(context,R.anim.slide_up);
        animFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animator) {
            }

            @Override
            public void onAnimationEnd(Animation animator) {
            }

            @Override
            public void onAnimationRepeat(Animation animator) {
            }
        });
        imageList.get(position).setVisibility(View.VISIBLE);
        imageList.get(position).setAnimation(animFadein);

    }

    /**
     * Binds the six reaction icons and routes their clicks. The order in which they are added to
     * imageList sets their indexes (like 0, love 1, haha 2, wow 3, sad 4, angry 5), and that order
     * must match onClick, reactionTypeUsingPos and changeToSmallView.
     */
    private class ViewHolder implements View.OnClickListener{
        ImageView disLikeImg;
        ImageView likeImg;
        ImageView loveImg;
        ImageView hahaImg;
        ImageView wowImg;
        ImageView angryImg;
        ImageView sadImg;
        CustomTextView disLikeTxt;
        CustomTextView likeTxt;
        CustomTextView loveTxt;
        CustomTextView hahaTxt;
        CustomTextView wowTxt;
        CustomTextView sadTxt;
        CustomTextView angryTxt;

        public ViewHolder(View view) {
            likeImg =  view.findViewById(R.id.active_like);
            loveImg =  view.findViewById(R.id.active_love);
            hahaImg =  view.findViewById(R.id.active_haha);
            wowImg =  view.findViewById(R.id.active_wow);
            angryImg =  view.findViewById(R.id.active_angry);
            sadImg =  view.findViewById(R.id.active_sad);
            likeImg.setOnClickListener(this);
            loveImg.setOnClickListener(this);
            hahaImg.setOnClickListener(this);
            wowImg.setOnClickListener(this);
            sadImg.setOnClickListener(this);
            angryImg.setOnClickListener(this);
            imageList.add(likeImg);
            imageList.add(loveImg);
            imageList.add(hahaImg);
            imageList.add(wowImg);
            imageList.add(sadImg);
            imageList.add(angryImg);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(viewId ==R.id.active_like){
                reactionTypeSelected(0);
            }else if(viewId ==R.id.active_love){
                reactionTypeSelected(1);
            }else if(viewId ==R.id.active_haha){
                reactionTypeSelected(2);
            }else if(viewId ==R.id.active_wow){
                reactionTypeSelected(3);
            }else if(viewId ==R.id.active_sad){
                reactionTypeSelected(4);
            }else if(viewId ==R.id.active_angry){
                reactionTypeSelected(5);
            }
        }
    }

    /**
     * Returns the first icon whose on-screen bounds, stretched 70dp downward, contain the raw
     * touch point, or null when none does. The extra height lets a finger resting just below the
     * icon row still hit them.
     */
    public ReactionDetails getViewAt(ArrayList<ImageView> list,int x,int y){
        int[] viewLocation = null;
        for (int i = 0; i< list.size(); i++) {
            ImageView v = list.get(i);
            viewLocation = new int[2];
            v.getLocationOnScreen(viewLocation);
            Rect rect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + v.getWidth(), viewLocation[1] + v.getHeight()+Utils.int2dp(context,70));
            if (rect.contains(x, y)) {
                ReactionDetails reactionDetails = new ReactionDetails();
                reactionDetails.setPos(i);
                reactionDetails.setImageView(v);
                return reactionDetails;
            }
        }
        return null;
    }

    /**
     * Gesture state machine fed by both touch sources. The first event of a gesture records its
     * raw origin, and later events enable selection once the finger moves more than 50 px on
     * either axis, so a plain tap on the anchor never highlights an icon. Down and move events
     * then update the highlight. Up commits the highlighted reaction and dismisses, or just resets
     * if nothing is highlighted.
     */
    public void onTouchMotion(MotionEvent event){
        if(firstTouch){
            firstTouch = false;
            firstEventX= event.getRawX();
            firstEventY = event.getRawY();
        }else {
            float x = event.getRawX();
            float y = event.getRawY();
            // Square dead zone of 50 raw pixels around the origin; for example, a move from
            // (200,900) to (230,960) passes on y alone.
            if(x > firstEventX + 50|| y>firstEventY+50||x<firstEventX-50|| y<firstEventY-50){
                canTouch = true;
            }
        }
        if(canTouch) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                onTouchEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Resets so the next gesture records a new origin and must cross the threshold
                // again.
                firstTouch = true;
                canTouch = false;
                if (isSelected) {
                    callBackLikeType.actionType(selectedPos, selectedViewHolder);
                    this.callBackLikeType.scrollEnableRecyclerView(true);
                    popup.dismiss();
                }
                selectedPos = -1;
                lastSelectedPos = -1;
            }
        }
        // Also resets on an up that arrives before the threshold was crossed; otherwise the next
        // gesture would be measured from a stale origin.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            firstTouch = true;
        }
    }

    /**
     * Hit test for the whole icon row: the main layout's screen bounds plus the same 70dp downward
     * margin used by getViewAt.
     */
    private boolean getMotionPresentInMain(int x, int y){
        if(parentLay!=null){
            int[] viewLocation = null;
                viewLocation = new int[2];
                mainLayout.getLocationOnScreen(viewLocation);
                Rect rect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + mainLayout.getWidth(), viewLocation[1] + mainLayout.getHeight()+Utils.int2dp(context,70));
                if (rect.contains(x, y)) {
                    return true;
                }

        }
        return false;
    }

    /**
     * Updates the highlight from the raw finger position. Over the already-highlighted icon it
     * does nothing. Over a different icon it shrinks the old one, records the new index and
     * enlarges it. Outside the row area entirely it shrinks the current icon and clears the
     * selection, so a release there commits nothing. In the row but between icons, the current
     * highlight is kept.
     */
    public void onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        ReactionDetails reactionDetails = getViewAt(imageList,x,y);
        if(reactionDetails!=null&&reactionDetails.getImageView()!=null) {
            if(selectedPos == reactionDetails.getPos()){
                return;
            }
            if(selectedPos!=-1&&selectedPos!= reactionDetails.getPos()){
                // The field selectedPos is still the old index here, so the previous icon is
                // shrunk before the new one grows.
                changeToNormalView(1,false,selectedPos);
            }
            lastSelectedPos = selectedPos;
            selectedPos = reactionDetails.getPos();
            setHoverIcon(reactionDetails.getPos());
            isSelected = true;
        }else{
            if(!getMotionPresentInMain(x,y)) {
                isSelectionOut = true;
                if(selectedPos!=-1&&isSelected) {
                    // Same reset of layout params and zoom-out that changeToNormalView applies,
                    // done inline for the icon being abandoned.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(Utils.int2dp(context, 10), 0, 0, 0);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    imageList.get(selectedPos).setLayoutParams(layoutParams);
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out_object_animator);
                    imageList.get(selectedPos).setAnimation(animation);
                }
                isSelected = false;
                lastSelectedPos = selectedPos;
                // With -1 this hides the label and swaps every icon back to its hold image;
                // selectedPos is cleared only afterwards, because setHoverIcon compares against
                // it.
                setHoverIcon(-1);
                selectedPos = -1;
            }else{
                isSelectionOut = false;
            }
        }

    }

    /**
     * The label is hidden only when pos differs from the current selectedPos. onTouchEvent sets
     * selectedPos before passing a new icon, so in practice only the -1 path with an active
     * selection hides it.
     */
    public void setHoverIcon(int pos){
        if(selectedPos!=pos){
            reactionTxt.setVisibility(View.INVISIBLE);
        }
        if(pos!=-1) {
            setHoverIconByPos(pos);
        }else{
            changeToSmallView(1);
        }
    }

    /**
     * Enlarges one icon and shows its capitalised localised name beside it. The label's x is the
     * icon's left x plus its width in parent coordinates, which puts it at the icon's right edge.
     * requestLayout at the end applies the new layout params.
     */
    public void setHoverIconByPos(int pos) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(Utils.int2dp(context,10),Utils.int2dp(context,0),0,8);
        imageList.get(pos).setLayoutParams(layoutParams);
        int x = (int) imageList.get(pos).getX() + imageList.get(pos).getWidth();
        int y = (int) imageList.get(pos).getY() ;
        int widgetHeight = Utils.int2dp(context,10);
        // isIconSelected turns on when the same icon is reached again after the previous call and
        // turns off when the index changed.
        if(selectedPos == iconPos&&!isIconSelected){
            isIconSelected = true;
        }else if(selectedPos != iconPos){
            isIconSelected = false;
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in_object_animator);
        imageList.get(pos).setAnimation(animation);
        reactionTxt.setX(x );
        reactionTxt.setText(CommonUtils.capitalize(reactionTypeUsingPos(pos,context)));
        reactionTxt.setVisibility(View.VISIBLE);
        iconPos = selectedPos;
        imageList.get(pos).requestLayout();
    }

    /**
     * Resets all six icons to the same margins and the drawable at index pos of each reaction set.
     * It indexes 0 to 5 directly, so imageList must hold exactly those six icons in ViewHolder
     * order.
     */
    public void changeToSmallView(int pos){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Utils.int2dp(context,10),0,0,0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageList.get(0).setLayoutParams(layoutParams);
        imageList.get(1).setLayoutParams(layoutParams);
        imageList.get(2).setLayoutParams(layoutParams);
        imageList.get(3).setLayoutParams(layoutParams);
        imageList.get(4).setLayoutParams(layoutParams);
        imageList.get(5).setLayoutParams(layoutParams);
        imageList.get(0).setImageDrawable(CommonUtils.getDrawable(context,LIKE_ACTION.get(pos)));
        imageList.get(1).setImageDrawable(CommonUtils.getDrawable(context,LOVE_ACTION.get(pos)));
        imageList.get(2).setImageDrawable(CommonUtils.getDrawable(context,HAHA_ACTION.get(pos)));
        imageList.get(3).setImageDrawable(CommonUtils.getDrawable(context,WOW_ACTION.get(pos)));
        imageList.get(4).setImageDrawable(CommonUtils.getDrawable(context,SAD_ACTION.get(pos)));
        imageList.get(5).setImageDrawable(CommonUtils.getDrawable(context,ANGRY_ACTION.get(pos)));
    }

    /**
     * The selectedPos parameter shadows the field. Shrinking happens only when the field holds an
     * index from 0 to 6, the parameter is not -1 and isLastNotSelected is false; the layout params
     * and zoom-out are then applied to the icon named by the parameter.
     */
    public void changeToNormalView(int pos,boolean isLastNotSelected,int selectedPos){
        if(this.selectedPos!=-1&&this.selectedPos<=6&&this.selectedPos>=0
                &&!isLastNotSelected&&selectedPos!=-1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Utils.int2dp(context,10),0,0,0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageList.get(selectedPos).setLayoutParams(layoutParams);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out_object_animator);
            imageList.get(selectedPos).setAnimation(animation);
        }
    }

    /**
     * Localised display name for an index from 0 to 6; any other index gives an empty label.
     */
    public String reactionTypeUsingPos(int reactionType,Context context){
        switch (reactionType){
            case 0:
                return context.getString(R.string.like);
            case 1:
                return context.getString(R.string.love);
            case 2:
                return context.getString(R.string.haha);
            case 3:
                return context.getString(R.string.wow);
            case 4:
                return context.getString(R.string.sad);
            case 5:
                return context.getString(R.string.angry);
            case 6:
                return context.getString(R.string.dislike);
            default:
                return"";
        }
    }

    /**
     * Upper-case reaction name for an index from 0 to 8, extending the picker's order with 6
     * dislike, 7 upvote and 8 downvote; any other index returns null.
     */
    public static String reactionTypeUsingInt(int reactionType){
        switch (reactionType){
            case 0:
                return "LIKE";
            case 1:
                return "LOVE";
            case 2:
                return "HAHA";
            case 3:
                return "WOW";
            case 4:
                return "SAD";
            case 5:
                return "ANGRY";
            case 6:
                return "DISLIKE";
            case 7:
                return "UPVOTE";
            case 8:
                return "DOWNVOTE";
            default:
                return null;
        }
    }

    /**
     * Inverse of reactionTypeUsingInt, matched without regard to case. Any unrecognised name maps
     * to 0, so it is treated as LIKE; a null argument throws from toUpperCase.
     */
    public static int reactionTypeUsingName(String reactionType){
        switch (reactionType.toUpperCase()){
            case "LIKE":
                return 0;
            case "LOVE":
                return 1;
            case "HAHA":
                return 2;
            case "WOW":
                return 3;
            case "SAD":
                return 4;
            case "ANGRY":
                return 5;
            case "DISLIKE":
                return 6;
            case "UPVOTE":
                return 7;
            case "DOWNVOTE":
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Colour for a reaction name, matched without regard to case. An empty or null name, or any
     * name not listed, falls through to the dislike colour.
     */
    public static int getColorCodeUsingType(String type,Context context){
        if(!StringUtils.isEmpty(type)) {
            switch (type.toUpperCase()) {
                case "LIKE":
                    return CommonUtils.getColor(context,R.color.like_reaction);
                case "LOVE":
                    return CommonUtils.getColor(context,R.color.love_reaction);
                case "HAHA":
                    return CommonUtils.getColor(context,R.color.haha_reaction);
                case "WOW":
                    return CommonUtils.getColor(context,R.color.wow_reaction);
                case "SAD":
                    return CommonUtils.getColor(context,R.color.wow_reaction);
                case "ANGRY":
                    return CommonUtils.getColor(context,R.color.angry_reaction);
                case "DISLIKE":
                    return CommonUtils.getColor(context,R.color.dislike_reaction);
            }
        }
        return CommonUtils.getColor(context,R.color.dislike_reaction);
    }

    /**
     * Sets the image to one drawable from the reaction's set, where pos is 0 to 4 in the active,
     * hold, hover, tap, show order. A name not listed, including UPVOTE and DOWNVOTE, leaves the
     * image unchanged.
     */
    public static void setReactionType(ImageView reactionImg, String reactionType,Context context,int pos){
        switch (reactionType.toUpperCase()){
            case "LIKE":
                reactionImg.setImageDrawable(CommonUtils.getDrawable(context,LIKE_ACTION.get(pos)));
                break;
            case "LOVE":
                reactionImg.setImageDrawable(CommonUtils.getDrawable(context,LOVE_ACTION.get(pos)));
                break;
            case "HAHA":
                reactionImg.setImageDrawable(CommonUtils.getDrawable(context,HAHA_ACTION.get(pos)));
                break;
            case "WOW":
                reactionImg.setImageDrawable(CommonUtils.getDrawable(context,WOW_ACTION.get(pos)));
                break;
            case "SAD":
                reactionImg.setImageDrawable(CommonUtils.getDrawable(context,SAD_ACTION.get(pos)));
                break;
            case "ANGRY":
                reactionImg.setImageDrawable(CommonUtils.getDrawable(context,ANGRY_ACTION.get(pos)));
                break;
            case "DISLIKE":
                reactionImg.setImageDrawable(CommonUtils.getDrawable(context,DISLIKE_ACTION.get(pos)));
                break;
        }
    }

    /**
     * Rebuilds the row as one bordered circular bubble per JSON entry, each showing the active
     * image of its "type". Every bubble after the first gets a 20 px negative margin on its
     * leading side, left or right in RTL, so the bubbles overlap. Each entry has its own try, so
     * one failing entry is logged and skipped without stopping the rest.
     */
    public static void addViewToLayLikeReaction(JSONArray likes, LinearLayout layLikeReaction,Context context){
        layLikeReaction.removeAllViews();
        for(int i=0;i<likes.length();i++){
            try {
                CircularImageView circularImageView = new CircularImageView(context);
                circularImageView.setBackground(CommonUtils.getDrawable(context,R.drawable.manual_detail_image_border));
                circularImageView.setPaddingRelative(5, 5, 5, 5);
                circularImageView.setOutlineProvider(ViewOutlineProvider.BOUNDS);
                if(CommonUtils.isRTLLanguage()) {
                    if (i != 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, -20, 0);
                        circularImageView.setLayoutParams(layoutParams);
                    }
                }else{
                    if(i!=0){
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(-20,0,0,0);
                        circularImageView.setLayoutParams(layoutParams);
                    }
                }
                setReactionType(circularImageView,likes.getJSONObject(i).optString("type"),context,0);
                circularImageView.setVisibility(View.VISIBLE);
                layLikeReaction.addView(circularImageView);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Commits a reaction chosen by tap: it reports the index with the ViewHolder captured in
     * showPopup, restores scrolling and dismisses. It does nothing if showPopup never set a
     * callback.
     */
    public void reactionTypeSelected(int pos){
        if(callBackLikeType!=null){
            callBackLikeType.actionType(pos, selectedViewHolder);
            this.callBackLikeType.scrollEnableRecyclerView(true);
            popup.dismiss();
        }
    }

    /**
     * Result of getViewAt: the hit icon's index in imageList and its view; pos stays -1 until set.
     */
    class ReactionDetails{
        int pos = -1;
        ImageView imageView = null;

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }
    }
}
