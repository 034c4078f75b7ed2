/*
 * Extends the AppCompat toolbar with two custom drawable states, shadow and bottom line, so a
 * state-list background can change appearance through setState. It also stores layout, mode,
 * bottom-line, hide-shadow and search settings for other code to read. setState only records which
 * state is on, and onCreateDrawableState adds that state to the array the next time the view
 * builds its drawable state. toolbarMode, titleLayoutWidth, the centre-title flag, the bottom-line
 * and hide-shadow flags and the search helper are plain stored values that nothing in this class
 * reads.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper;

public class CustomSupportToolbar extends Toolbar {
  private boolean isBottomLineVisible;
  private static final int[] STATE_TOOLBAR_WITH_BOTTOM_LINE =
      new int[] {R.attr.bottom_line};

  private boolean isShadowVisible;
  private static final int[] STATE_TOOLBAR_WITH_SHADOW =
      new int[] {R.attr.shadow};

  private int titleLayoutWidth = 0;
  private boolean isTitleCenterLayout = false;
  /**
   * Mode values taken by setState and stored by setToolbarMode; setState treats every value other
   * than the first two as no effect.
   */
  public static final int TOOLBAR_WITH_SHADOW = 0;
  public static final int TOOLBAR_WITH_BOTTOM_LINE = 1;
  public static final int TOOLBAR_WITH_NO_EFFECT = 2;
  /**
   * Starts in bottom-line mode, though the two drawable-state flags above stay false until
   * setState is called.
   */
  private int toolbarMode = TOOLBAR_WITH_BOTTOM_LINE;
 
  private boolean isBottomLineShouldDrawn = false;
  private boolean isHideShadowIfAvailable = false;
  private SearchUIClientHelper searchUIClientHelper = null;

  public CustomSupportToolbar(Context context) {
    super(context);
  }

  public CustomSupportToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomSupportToolbar(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // Two extra slots are requested because at most two custom states can be merged;
    // mergeDrawableStates writes into the free trailing slots and would run past the array end
    // without them.
    int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
    if (isShadowVisible) {
      mergeDrawableStates(drawableState, STATE_TOOLBAR_WITH_SHADOW);
    }
    if (isBottomLineVisible) {
      mergeDrawableStates(drawableState, STATE_TOOLBAR_WITH_BOTTOM_LINE);
    }
    return drawableState;
  }

  /**
   * Sets the two flags as a pair so they are never both true; TOOLBAR_WITH_NO_EFFECT or any
   * unknown value, such as 5, clears both.
   */
  public void setState(int state) {
    if (state == TOOLBAR_WITH_SHADOW) {
      isShadowVisible = true;
      isBottomLineVisible = false;
    } else if (state == TOOLBAR_WITH_BOTTOM_LINE) {
      isShadowVisible = false;
      isBottomLineVisible = true;
    } else {
      isShadowVisible = false;
      isBottomLineVisible = false;
    }
  }

  public int getTitleLayoutWidth() {
    return titleLayoutWidth;
  }

  /**
   * @param titleLayoutWidth The titleLayoutWidth to set.
   */
  public void setTitleLayoutWidth(int titleLayoutWidth) {
    this.titleLayoutWidth = titleLayoutWidth;
  }

  public void setIsTitleCenterLayout(boolean isTitleCenterLayout) {
    this.isTitleCenterLayout = isTitleCenterLayout;
  }

  public boolean isTitleCenterLayout() {
    return isTitleCenterLayout;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }
  
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  public void setToolbarMode(int toolbarMode) {
    this.toolbarMode = toolbarMode;
  }

  public int getToolbarMode() {
    return this.toolbarMode;
  }
  
  public boolean getIsLineDrawnAtBottom(){
    return isBottomLineShouldDrawn;
  }
  
  public boolean getIsHideShadowIfAvailable(){
    return isHideShadowIfAvailable;
  }

  public void setIsBottomLineShouldDrawn(boolean isBottomLineShouldDrawn){
    this.isBottomLineShouldDrawn = isBottomLineShouldDrawn;
  }
  
  public void setIsHideShadowIfAvailable(boolean isHideShadowIfAvailable){
    this.isHideShadowIfAvailable = isHideShadowIfAvailable;
  }

  public void setSearchUIClientHelper(SearchUIClientHelper searchUIClientHelper) {
    this.searchUIClientHelper = searchUIClientHelper;
  }

  public SearchUIClientHelper getSearchUIClientHelper() {
    return searchUIClientHelper;
  }
}
