/*
 * Hosts a content view and optional left and right SwipeMenuViewImpl children inside a CardView,
 * and slides the content sideways so a menu shows beside it. onViewAdded sorts the children into
 * roles by the positionForSwipe value in their LayoutParams. Callers either drive it live through
 * onSwipe with a drag distance, or commit a settled state through setItemSwiped. Both paths clamp
 * the content's translationX using mSwipeMenuState and a max swipe, then move or resize the menu
 * views according to swipeType. State changes go out through OnSwipeMenuStateChangeListener, and
 * menu item clicks go out through OnSwipeMenuItemClickListener.
 */
package com.zoho.creator.customviews.customrecyclerview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.zoho.creator.customviews.customrecyclerview.impl.SwipeMenuViewImpl
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuItem
import com.zoho.creator.customviews.customrecyclerview.interfaces.SwipeMenuView
import com.zoho.creator.library.R

import kotlin.math.abs
import kotlin.math.sign

/**
 * Registers itself as the click listener of both menus, so it can tell which side a clicked item
 * came from.
 */
class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyle: Int = 0): CardView(context,attrs,defStyle), SwipeMenuView.OnSwipeMenuViewClick {
    private var mContentView: View? = null
    var mLeftMenuLayout: SwipeMenuViewImpl?= null
        private set
    var mRightMenuLayout: SwipeMenuViewImpl? = null
        private set
    /**
     * Set when setItemSwiped runs before this view, or a needed right menu, has any width.
     * onLayout then replays setItemSwiped with the saved mSwipeMenuState and swipeThreshold.
     */
    private var reSetRequired = false
    private var swipeThreshold:Float? = null
    private val deviceDensity = context.resources.displayMetrics.density

    /**
     * Drag limit in pixels for the swipe types that do not use the full view width: 300 dp scaled
     * by density, so 900 px at density 3.
     */
    var maxSwipeForSwipeMenuView = deviceDensity * 300

    /**
     * Holds one of the TYPE_ constants. It is switched to the type of whichever menu is being
     * opened, and it selects both the limit in getMaxSwipe and how onSwipe places the menus.
     */
    var swipeType = TYPE_FIXED_SWIPE_MENU

    /**
     * Read by onSwipe while closed, to decide whether a new drag may go either way or is held to
     * the side that was open before.
     */
    private var mPreviousSwipeState = STATE_CLOSE
    var mSwipeMenuState = STATE_CLOSE
        set(value) {
            // Only a real change is recorded. The listener hears only about the two swiping states
            // and close; setItemSwiped announces settled states itself.
            if(field != value){
                mPreviousSwipeState = field
                field = value
                if(value == STATE_SWIPING_LEFT || value == STATE_SWIPING_RIGHT ||value == STATE_CLOSE){
                    notifySwipeMenuStateChange()
                }
            }
        }
    var onSwipeMenuStateChangeListener: OnSwipeMenuStateChangeListener? = null
    var onItemClickListener:OnSwipeMenuItemClickListener? = null

    /**
     * Closes at once without animation, through closeMenu.
     */
    fun reInitializeState(){
        closeMenu()
    }

    /**
     * A child whose LayoutParams say left or right becomes a menu: it starts GONE, takes its width
     * from getMaxSwipe for the current swipeType, and reports item clicks here. Any other child
     * becomes the content view.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        when((child?.layoutParams as LayoutParams).positionForSwipe){
            POSITION_LEFT -> {
                child.visibility = GONE
                mLeftMenuLayout = child as SwipeMenuViewImpl
                mLeftMenuLayout?.layoutParams?.width = getMaxSwipe(swipeType).toInt()
                mLeftMenuLayout?.registerSwipeMenuItemClickListener(this)
            }
            POSITION_RIGHT -> {
                child.visibility = GONE
                mRightMenuLayout = child as SwipeMenuViewImpl
                mRightMenuLayout?.registerSwipeMenuItemClickListener(this)
                (mRightMenuLayout?.layoutParams as LayoutParams).gravity = Gravity.RIGHT
                mRightMenuLayout?.layoutParams?.width = getMaxSwipe(swipeType).toInt()
                if(swipeType == TYPE_FIXED_SWIPE_MENU){
                    // In the fixed type the right menu starts shifted right by this density-scaled
                    // offset. hideRightSwipeMenu restores the same offset.
                    mRightMenuLayout?.translationX = 9*16*deviceDensity
                }
            }
            else -> {
                mContentView = child
            }
        }
    }

    /**
     * Clears only the reference matching the removed child, so later null-safe calls skip that
     * role.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if(child == null)
            return
        when(child){
            mContentView -> mContentView = null
            mLeftMenuLayout -> mLeftMenuLayout = null
            mRightMenuLayout -> mRightMenuLayout = null
        }
    }

    /**
     * Jumps straight to a settled state without a drag. Both state fields are set to direction,
     * the menus are hidden, and then the content is placed at that state's offset and the matching
     * menu is shown.
     */
    fun setItemSwiped(direction:Int,swipeThreshold: Float?=null){
        mSwipeMenuState = direction
        mPreviousSwipeState = direction
        hideSwipeMenu()
        // The offsets depend on measured widths (the full-swipe types use width). If the view, or
        // a right menu this direction needs, has no width yet, the request is saved for onLayout;
        // this pass still runs.
        if(width == 0 || (mRightMenuLayout != null && mRightMenuLayout!!.width == 0 &&
                    (direction == STATE_SWIPED_LEFT || direction == STATE_MID_SWIPED_FROM_RIGHT))){
            reSetRequired = true
            this.swipeThreshold = swipeThreshold
        }

        when(direction){
            STATE_SWIPED_LEFT -> {
                // Adopts the right menu's own type before computing the offset. For example, the
                // fixed type at density 3 puts the content at -900 px.
                swipeType = mRightMenuLayout?.swipeMenuType ?: TYPE_FIXED_SWIPE_MENU
                onSwipe(-getMaxSwipe(swipeType),swipeThreshold,false,true)
                mRightMenuLayout?.visibility = View.VISIBLE
            }
            STATE_SWIPED_RIGHT -> {
                swipeType = mLeftMenuLayout?.swipeMenuType ?: TYPE_FIXED_SWIPE_MENU
                onSwipe(getMaxSwipe(swipeType),swipeThreshold,false,true)
                mLeftMenuLayout?.visibility = View.VISIBLE
            }

            // A half swipe stops at maxSwipe*threshold*2. For example, a 1080 px wide
            // full-swipe-with-half layout with threshold 0.25 stops at 540 px.
            STATE_MID_SWIPED_FROM_LEFT -> {
                val maxSwipe = getMaxSwipe(swipeType)
                val toSwipe = if(swipeThreshold != null){
                    maxSwipe*swipeThreshold*2
                }
                else{
                    maxSwipe
                }
                swipeType = mLeftMenuLayout?.swipeMenuType ?: TYPE_FIXED_SWIPE_MENU
                onSwipe(toSwipe,swipeThreshold,false,true)

                mLeftMenuLayout?.visibility = View.VISIBLE
            }

            STATE_MID_SWIPED_FROM_RIGHT -> {
                val maxSwipe = getMaxSwipe(swipeType)
                val toSwipe = if(swipeThreshold != null){
                    maxSwipe*swipeThreshold*2
                }
                else{
                    maxSwipe
                }
                swipeType = mRightMenuLayout?.swipeMenuType ?: TYPE_FIXED_SWIPE_MENU
                onSwipe(-toSwipe,swipeThreshold,false,true)

                mRightMenuLayout?.visibility = View.VISIBLE
            }
            else -> {
                // Any other direction, including STATE_CLOSE, puts the content back at 0.
                onSwipe(0f,swipeThreshold,false,true)
            }
        }
        // The setter does not announce settled states, so the listener is told here.
        notifySwipeMenuStateChange()
    }

    override fun onLayout(changed: Boolean, left: Int,top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The flag is cleared before the replay because the replayed setItemSwiped may set it
        // again while widths are still zero, which defers the work to the next layout.
        if(reSetRequired){
            reSetRequired = false
            setItemSwiped(mSwipeMenuState,swipeThreshold)
        }
    }

    /**
     * Entry point for live drags. diffX is the whole distance since the gesture began, not a
     * per-frame step, because each state adds it to a fixed starting offset.
     */
    fun onSwipe(diffX: Float, swipeThreshold: Float?,isUserAction:Boolean){
        onSwipe(diffX,swipeThreshold,isUserAction,false)
    }
    /**
     * With skipPreviousState true, diffX is the exact target and the closed branch makes no state
     * transitions; setItemSwiped and closeMenu use this mode.
     */
    private fun onSwipe(diffX: Float, swipeThreshold: Float?,isUserAction:Boolean,skipPreviousState:Boolean) {
        // In the full-with-half type, content already past threshold*3 of the width gets the full
        // width as its limit, and otherwise the half stop applies. With width 1000 and threshold
        // 0.2, past 600 px the limit is 1000, else 400 (or 1000 for a user action).
        val maxSwipe = if(swipeType == TYPE_EXPANDING_FULL_SWIPE_WITH_HALF_SWIPE_MENU && swipeThreshold != null){
            val maxSwipeUpperBoundForHalfSwipe = getMaxSwipe(swipeType)*swipeThreshold*3
            val swipeDiffX = if(skipPreviousState) diffX else mContentView?.translationX
            if (swipeDiffX != null && abs(swipeDiffX) > maxSwipeUpperBoundForHalfSwipe) {
                getMaxSwipe(swipeType,null,isUserAction)
            }
            else{
                getMaxSwipe(swipeType,swipeThreshold,isUserAction)
            }
        }
        else{
            getMaxSwipe(swipeType,swipeThreshold,isUserAction)
        }
        mContentView?.let {
            // Clamp the content translation according to the current swipe state
            val dX = when (mSwipeMenuState) {
                // From closed, diff is capped to plus or minus maxSwipe; diffX -1200 with maxSwipe
                // 900 gives -900.
                STATE_CLOSE -> {
                    val diff = if (abs(diffX) > maxSwipe) {
                        maxSwipe * sign(diffX)
                    }
                    else {
                        diffX
                    }
                    if(!skipPreviousState) {
                        // A drag from a fresh close picks its direction from the sign of diffX and
                        // shows that side's menu. If the item was last swiped open to one side, a
                        // drag the opposite way yields 0 and the state stays closed.
                        when (mPreviousSwipeState) {
                            STATE_CLOSE, STATE_SWIPING_RIGHT, STATE_SWIPING_LEFT -> {
                                if (diffX > 0) {
                                    mSwipeMenuState = STATE_SWIPING_RIGHT
                                    swipeType = mLeftMenuLayout?.swipeMenuType ?: TYPE_FIXED_SWIPE_MENU
                                    mLeftMenuLayout?.visibility = View.VISIBLE
                                }
                                else if (diffX < 0) {
                                    mSwipeMenuState = STATE_SWIPING_LEFT
                                    swipeType = mRightMenuLayout?.swipeMenuType ?: TYPE_FIXED_SWIPE_MENU
                                    mRightMenuLayout?.visibility = View.VISIBLE
                                }
                                diff
                            }
                            STATE_SWIPED_LEFT -> {
                                if (diff > 0) {
                                    0f
                                } else {
                                    diff
                                }
                            }
                            STATE_SWIPED_RIGHT -> {
                                if (diff < 0) {
                                    0f
                                } else {
                                    diff
                                }
                            }
                            else -> {
                                diff
                            }
                        }
                    }
                    else{
                        diff
                    }
                }
                STATE_SWIPING_LEFT, STATE_SWIPED_LEFT -> {
                    // A fully swiped item starts from -maxSwipe, so with maxSwipe 900 a drag of
                    // +300 lands at -600. The result stays between -maxSwipe and 0.
                    val incrementForLeftSwipeMenu = if (mSwipeMenuState == STATE_SWIPED_LEFT) -maxSwipe else 0f
                    val totalSwipe = diffX + incrementForLeftSwipeMenu
                    when {
                        totalSwipe > 0f -> 0f
                        totalSwipe < -maxSwipe -> -maxSwipe
                        else -> totalSwipe
                    }
                }
                STATE_SWIPING_RIGHT, STATE_SWIPED_RIGHT -> {
                    // Mirror of the left case: a swiped item starts from +maxSwipe and the result
                    // stays between 0 and maxSwipe.
                    val incrementForRightSwipeMenu = if (mSwipeMenuState == STATE_SWIPED_RIGHT) maxSwipe else 0f
                    val totalSwipe = diffX + incrementForRightSwipeMenu
                    when {
                        totalSwipe < 0f -> 0f
                        totalSwipe > maxSwipe -> maxSwipe
                        else -> totalSwipe
                    }
                }
                STATE_MID_SWIPED_FROM_LEFT -> {
                    // Starts from the half stop. With width 1000 and threshold 0.2, mid is 400, so
                    // a drag of +100 lands at 500, capped by maxSwipe.
                    val mid = getMaxSwipe(swipeType,swipeThreshold,false)
                    val totalSwipe = mid + diffX
                    when {
                        totalSwipe < 0f -> 0f
                        totalSwipe > maxSwipe -> maxSwipe
                        else -> totalSwipe
                    }
                }
                STATE_MID_SWIPED_FROM_RIGHT -> {
                    val mid = -getMaxSwipe(swipeType,swipeThreshold,false)
                    val totalSwipe = mid + diffX
                    when {
                        totalSwipe > 0f -> 0f
                        totalSwipe < -maxSwipe -> -maxSwipe
                        else -> totalSwipe
                    }
                }
                else -> {
                    // Any other state leaves the content where it is.
                    mContentView?.translationX ?: 0f
                }
            }
            it.translationX = dX

        }
        // Both menu offsets go back to 0 on each pass, and only the branches below move a menu
        // again.
        mLeftMenuLayout?.translationX = 0f
        mRightMenuLayout?.translationX = 0f
        // In the swipe-in type the open menu travels with the content. The left menu sits at
        // -maxSwipe plus the content offset, reaching 0 at a full swipe; the right menu sits at
        // its width plus the negative content offset.
        if(swipeType == TYPE_SWIPE_IN_SWIPE_MENU){
            when(mSwipeMenuState){
                STATE_SWIPING_RIGHT, STATE_SWIPED_RIGHT -> {
                    mLeftMenuLayout?.translationX = -maxSwipe + mContentView!!.translationX
                }
                STATE_SWIPING_LEFT, STATE_SWIPED_LEFT -> {
                    mRightMenuLayout?.translationX = mRightMenuLayout!!.width + mContentView!!.translationX

                }
            }
        }
        else if(swipeType == TYPE_EXPANDING_SWIPE_MENU || swipeType == TYPE_EXPANDING_FULL_SWIPE_MENU || swipeType == TYPE_EXPANDING_FULL_SWIPE_WITH_HALF_SWIPE_MENU){
            // In the expanding types the shown menu is resized to the uncovered gap. Below the
            // menu's minimumWidth it keeps that width and shifts outward: a minimum of 200 px with
            // a 120 px gap shifts the right menu 80 px right.
            val diff = abs(mContentView!!.translationX).toInt()
            when(mSwipeMenuState){
                STATE_SWIPING_LEFT, STATE_SWIPED_LEFT, STATE_MID_SWIPED_FROM_RIGHT -> {
                    val minimumWidth = mRightMenuLayout!!.minimumWidth
                    if (minimumWidth > 0 && diff < minimumWidth) {
                        mRightMenuLayout?.layoutParams?.width = minimumWidth
                        mRightMenuLayout?.translationX =(minimumWidth - abs(mContentView!!.translationX))
                    }
                    else{
                        mRightMenuLayout?.layoutParams?.width = diff
                    }
                    // Needed because only layoutParams.width changed.
                    mRightMenuLayout?.requestLayout()
                }
                STATE_SWIPING_RIGHT, STATE_SWIPED_RIGHT, STATE_MID_SWIPED_FROM_LEFT -> {
                    val minimumWidth = mLeftMenuLayout!!.minimumWidth
                    if (minimumWidth > 0 && diff < minimumWidth){
                        mLeftMenuLayout?.layoutParams?.width = minimumWidth
                        mLeftMenuLayout?.translationX =-(minimumWidth - abs(mContentView!!.translationX))
                    }
                    else{
                        mLeftMenuLayout?.layoutParams?.width = diff
                    }
                    mLeftMenuLayout?.requestLayout()
                }
            }
        }
    }
    /**
     * Resets the state first, so the skipPreviousState call to onSwipe takes the closed branch and
     * puts the content at 0.
     */
    fun closeMenu(){
        resetState()
        hideSwipeMenu()
        onSwipe(0f,null,false,true)
    }

    /**
     * Animates the content to 0 over 150 ms and does nothing when already closed or without
     * content. The end listener checks the state at that moment, so if a new swipe began
     * meanwhile, only the other side's menu is hidden.
     */
    fun closeMenuWithAnimation(){
        if (mSwipeMenuState != STATE_CLOSE && mContentView != null) {
            resetState()
            mContentView!!.animate().run {
                duration = 150
                translationX(0f)
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (mSwipeMenuState == STATE_CLOSE) {
                            hideSwipeMenu()
                        } else if (mSwipeMenuState == STATE_SWIPING_LEFT || mSwipeMenuState == STATE_SWIPED_LEFT) {
                            hideLeftSwipeMenu()
                        } else if (mSwipeMenuState == STATE_SWIPING_RIGHT || mSwipeMenuState == STATE_SWIPED_RIGHT ) {
                            hideRightSwipeMenu()
                        }
                    }
                })
                start()
            }

        }
    }

    /**
     * The setter records the old state and notifies the close. The next line then clears
     * mPreviousSwipeState, so no later drag is held to the old direction.
     */
    fun resetState(){
        mSwipeMenuState = STATE_CLOSE
        mPreviousSwipeState = STATE_CLOSE
    }

    /**
     * These overrides give children added through the standard ViewGroup paths this class's
     * LayoutParams, which onViewAdded needs in order to read positionForSwipe.
     */
    override fun checkLayoutParams(layoutParams: ViewGroup.LayoutParams?): Boolean {
        return layoutParams is LayoutParams
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        // Default params keep positionForSwipe at -1, so such a child becomes the content view.
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return LayoutParams(p!!)
    }

     fun hideSwipeMenu() {
         hideLeftSwipeMenu()
         hideRightSwipeMenu()
    }

    /**
     * For the swipe-in type the hidden left menu is parked one max swipe to the left, where
     * onSwipe starts sliding it in. Other types reset it to 0.
     */
    fun hideLeftSwipeMenu() {
        mLeftMenuLayout?.visibility = View.GONE
        if(swipeType == TYPE_SWIPE_IN_SWIPE_MENU){
            mLeftMenuLayout?.translationX = -getMaxSwipe(swipeType)
        }
        else{
            mLeftMenuLayout?.translationX  = 0f
        }
    }

    /**
     * The fixed type restores the offset from onViewAdded and the swipe-in type parks the menu one
     * max swipe right. The expanding types keep the current translation.
     */
    fun hideRightSwipeMenu() {
        mRightMenuLayout?.visibility = View.GONE
        if(swipeType == TYPE_FIXED_SWIPE_MENU) {
            mRightMenuLayout?.translationX = 9 * 16 * deviceDensity
        }
        else if(swipeType == TYPE_SWIPE_IN_SWIPE_MENU){
            mRightMenuLayout?.translationX = getMaxSwipe(swipeType)
        }
    }

    /**
     * Only called from outside this class; passes the current state to onSwiped.
     */
    fun notifyOnSwipedCallback(){
        onSwipeMenuStateChangeListener?.onSwiped(mSwipeMenuState)
    }

    fun notifySwipeMenuStateChange(){
        onSwipeMenuStateChangeListener?.onSwipeMenuStateChanged(mSwipeMenuState)
    }

    fun isInSwipingState():Boolean{
        return mSwipeMenuState == STATE_SWIPING_LEFT || mSwipeMenuState == STATE_SWIPING_RIGHT
    }

    /**
     * True for any settled open state, including both mid states.
     */
    fun isInSwipedState():Boolean{
        if(isInSwipingState()){
            return false
        }
        return mSwipeMenuState != STATE_CLOSE
    }

    /**
     * Matches the clicked view against the stored menus by equality; a view that matches neither
     * is ignored.
     */
    override fun onSwipeMenuItemClick(swipeMenuView: SwipeMenuView, swipeMenuItem: SwipeMenuItem<*>) {
        when(swipeMenuView){
            mLeftMenuLayout -> onItemClickListener?.onLeftMenuItemClick(swipeMenuView,swipeMenuItem)
            mRightMenuLayout -> onItemClickListener?.onRightMenuItemClick(swipeMenuView,swipeMenuItem)
        }
    }

    /**
     * The full-swipe types use the current width, so they return 0 before layout. All other types
     * use maxSwipeForSwipeMenuView.
     */
    private fun getMaxSwipe(swipeType: Int): Float {
        return when(swipeType){
            TYPE_EXPANDING_FULL_SWIPE_MENU,TYPE_EXPANDING_FULL_SWIPE_WITH_HALF_SWIPE_MENU -> width.toFloat()
            else -> maxSwipeForSwipeMenuView
        }
    }

    /**
     * User drags, a missing threshold and the expanding full type get the whole limit. Otherwise
     * the half stop is twice threshold times the limit, so 900*0.25*2 = 450.
     */
    private fun getMaxSwipe(swipeType: Int,swipeThreshold:Float?,isUserAction:Boolean): Float {
         return when{
             isUserAction -> getMaxSwipe(swipeType)
             swipeThreshold == null -> getMaxSwipe(swipeType)
             swipeType == TYPE_EXPANDING_FULL_SWIPE_MENU -> getMaxSwipe(swipeType)
             else -> (getMaxSwipe(swipeType)*swipeThreshold)*2
        }
    }

    /**
     * Only for the full-with-half type with a threshold: a requested swiped state becomes the
     * matching mid state if the offset is at most twice threshold times the width. With width 1000
     * and threshold 0.2, an offset of 350 asking for STATE_SWIPED_LEFT gives
     * STATE_MID_SWIPED_FROM_RIGHT, while 450 stays swiped left.
     */
    fun getSwipeMenuState(swipeThreshold: Float?,expectedState:Int):Int{
        return if(swipeType == TYPE_EXPANDING_FULL_SWIPE_WITH_HALF_SWIPE_MENU && swipeThreshold != null){
            val diff = abs(mContentView!!.translationX)
            val medianWidth  = getMaxSwipe(swipeType)*swipeThreshold
            when(expectedState){
                STATE_SWIPED_LEFT -> {
                    if(diff<=2*medianWidth){
                        STATE_MID_SWIPED_FROM_RIGHT
                    }
                    else{
                        expectedState
                    }
                }
                STATE_SWIPED_RIGHT -> {
                    if(diff<=2*medianWidth){
                        STATE_MID_SWIPED_FROM_LEFT
                    }
                    else{
                        expectedState
                    }
                }
                else -> {
                    expectedState
                }
            }
        }
        else{
            expectedState
        }
    }

    /**
     * onSwipeMenuStateChanged fires from the state setter and from setItemSwiped. onSwiped fires
     * only through notifyOnSwipedCallback.
     */
    interface OnSwipeMenuStateChangeListener {
        fun onSwipeMenuStateChanged(currState: Int)
        fun onSwiped(currState: Int)
    }

    interface OnSwipeMenuItemClickListener {
        fun onLeftMenuItemClick(swipeMenuView: SwipeMenuView,swipeMenuItem: SwipeMenuItem<*>)

        fun onRightMenuItemClick(swipeMenuView: SwipeMenuView,swipeMenuItem: SwipeMenuItem<*>)
    }

    companion object {
        /**
         * SWIPING states are live drags, SWIPED states are fully open and MID states rest at the
         * half stop. LEFT and RIGHT name the content's direction, so a left swipe shows the right
         * menu.
         */
        const val STATE_CLOSE = 1

        const val STATE_SWIPING_LEFT = 2

        const val STATE_SWIPED_LEFT = 3

        const val STATE_SWIPING_RIGHT = 4

        const val STATE_SWIPED_RIGHT = 5

        const val STATE_MID_SWIPED_FROM_LEFT = 6

        const val STATE_MID_SWIPED_FROM_RIGHT = 7

        /**
         * The type picks the drag limit in getMaxSwipe and how onSwipe and the hide methods place
         * the menus.
         */
        const val TYPE_FIXED_SWIPE_MENU = 1

        const val TYPE_SWIPE_IN_SWIPE_MENU = 2

        const val TYPE_EXPANDING_SWIPE_MENU = 3

        const val TYPE_EXPANDING_FULL_SWIPE_MENU = 4

        const val TYPE_EXPANDING_FULL_SWIPE_WITH_HALF_SWIPE_MENU = 5

        /**
         * Values of the layout_swipe_menu_position attribute. Any other value, including the
         * default -1, marks the content child.
         */
        const val POSITION_LEFT = 1

        const val POSITION_RIGHT = 3
    }

    class LayoutParams : FrameLayout.LayoutParams {

        var positionForSwipe = -1

        constructor(width: Int, height: Int) : super(width, height)

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            // Reads the menu position from XML. The TypedArray is recycled once the value is read.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout_Layout)
            positionForSwipe = typedArray.getInt(R.styleable.SwipeMenuLayout_Layout_layout_swipe_menu_position, -1)
            typedArray.recycle()
        }

        /**
         * Keeps the position when converting from this class's params; any other source leaves it
         * at -1, so that child is treated as content.
         */
        constructor(source: ViewGroup.LayoutParams) : super(source) {
            if(source is LayoutParams){
                positionForSwipe = source.positionForSwipe
            }
        }

    }
}
