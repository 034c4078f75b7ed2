/*
 * Turns the text field into an editor for a list of search values, each committed value being
 * stored as its text plus a two-character separator (", ", or ". " for the value that fills the
 * limit) and marked by a transparent BackgroundColorSpan over the value and punctuation and a
 * black ForegroundColorSpan over the punctuation alone. Whatever follows the last such chip is the
 * pending value. Enter, Done or two typed spaces commit it through triggerEnterAction and
 * createChipIfAvailable, subject to the limit listener's validation and maxCountLimit. Backspace
 * is routed through DeleteHandledInputConnectionWrapper: the first press beside a chip selects its
 * value, the next deletes it, and onTextChanged then removes the emptied chip. The flags
 * isMaxCountReached, isInTextSelectionMode and isForBackSpaceKeyHandling carry state between the
 * key, input-connection, selection and text-change callbacks, and getValues reads the values back
 * out of the spans.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Worked span layout: the text "abc, " holds a BackgroundColorSpan over [0,4) and a
 * ForegroundColorSpan over [3,4), so the trailing space stays outside both spans and the next
 * value starts at span end + 1 = 5.
 */
public class MultiSearchInputEditText extends ZCCustomEditText implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener {
    private DeleteHandledInputConnectionWrapper deleteHandledInputConnectionWrapper;
    private Context context = null;
    private List<String> stringList = new ArrayList<String>();
    private InputMethodManager inputMethodManager;

    private boolean isScrolling = false;
    private int initialY = -1;
    private float mTouchSlop = 0.0f;

    /**
     * True only while deleteSurroundingText inserts and removes its temporary character, so that
     * onTextChanged does not strip that character as overflow text once the maximum count is
     * reached.
     */
    private boolean isForBackSpaceKeyHandling = false;
    /**
     * Set after a backspace has selected a chip's value; the next DEL key then goes to default
     * handling and deletes the selection. Every selection change clears it again.
     */
    private boolean isInTextSelectionMode = false;

    public static final String VALUE_SEPERATOR = ", ";
    public static final String VALUE_TERMINATOR = ". ";
    public static final int MAX_SEARCH_VALUE_COUNT = 6;
    private String seperator = VALUE_SEPERATOR;
    private String valueTerminatior = VALUE_TERMINATOR;
    private int maxCountLimit = MAX_SEARCH_VALUE_COUNT;
    /**
     * Used for both the separator and the terminator, so the span arithmetic depends on the two
     * strings having the same length (two characters each).
     */
    private int seperatorLength = VALUE_SEPERATOR_LENGHT;

    /**
     * When false, Enter or Done goes to the done listener and onTextChanged does no chip handling.
     */
    private boolean isMultipleValueInput = true;
    private OnTextClickListener onTextClickListener = null;
    /**
     * When false, touches go to the tap-to-pick logic in onTouchEvent instead of normal editing.
     */
    private boolean isEdittextBehaviour = true;
    /**
     * The list returned by getValues; it is cleared and refilled on every call, so an earlier
     * result changes under its holder.
     */
    private List<String> valueList = new ArrayList<String>();
    private OnLimitExceedListener limitExceedListener = null;
    private OnDonePressedListener donePressedListener = null;
    private KeyBoardHideListener keyBoardHideListener;

    public static final int VALUE_SEPERATOR_LENGHT = (VALUE_SEPERATOR.length());
    /**
     * Scratch set shared by isDuplicateValuesPresent and getListWithoutDuplicateValues, cleared at
     * the start of each.
     */
    private Set<String> tempInternalSet = new HashSet<String>();
    private List<String> tempInternalList = new ArrayList<String>();
    private OnMaxCountChangeListener maxCountChangeListener;

    /**
     * True once the number of chips equals maxCountLimit; while it is set, text typed after the
     * last chip is removed in onTextChanged.
     */
    private boolean isMaxCountReached = false;
    /**
     * Set whenever a validation or duplicate error is reported; while true, every text change
     * reports onUserInteractionStarted. Only setIsErrorDisplayed clears it.
     */
    private boolean isErrorDisplayed = false;
    private boolean isNeedToHandleSelection = false;

    public MultiSearchInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context currentContext) {
        context = currentContext;
        inputMethodManager = (InputMethodManager) currentContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        ViewConfiguration configuration = ViewConfiguration.get(currentContext);
        // Vertical movement beyond this distance in ACTION_MOVE turns a tap into a scroll, which
        // then opens no chip.
        mTouchSlop = configuration.getScaledTouchSlop();
        // Registers this view so that the IME Done action and the Enter key reach onEditorAction.
        setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // For IME actions keyEvent can be null, so the key code is read only when an event is
        // present.
        if (actionId == EditorInfo.IME_ACTION_DONE || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            boolean isEnterActionTriggered = triggerEnterAction();
            // triggerEnterAction returns false only in single-value mode, so the done listener is
            // called only in that mode.
            if (isEnterActionTriggered == false) {
                if (donePressedListener != null) {
                    donePressedListener.onDonePressed();
                }
            }
            // Consuming the action stops the default handling for Done or Enter.
            return true;
        }
        return false;
    }

    /**
     * Commits the pending text as a chip while fewer than maxCountLimit chips exist; at the limit
     * it only reports duplicates. Example: with a limit of 6 and 5 chips, the pending text becomes
     * the sixth chip, ending in the terminator. Returns true in multi-value mode even when nothing
     * was committed.
     */
    public boolean triggerEnterAction() {
        if (isMultipleValueInput == false) {
            return false;
        }
        // Only committed chips are counted here; the pending text is validated later, inside
        // createChipIfAvailable.
        List<String> valuesList = getValues(false);
        if (valuesList != null) {
            if (valuesList.size() < maxCountLimit) {
                createChipIfAvailable(valuesList);
            } else {
                checkForDuplicateEntries(valuesList, true);
            }
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEdittextBehaviour) {
            return super.onTouchEvent(event);
        }

        // In tap-to-pick mode with no listener, touches are not consumed at all.
        if (onTextClickListener == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.isScrolling = false;
                this.initialY = (int) event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // A gesture that moved past the touch slop counts as a scroll and is consumed
                // without reporting a click.
                if (isScrolling) {
                    isScrolling = false;
                    return true;
                }

                float x1 = event.getX();
                float y1 = event.getY();
                // Maps the touch to a character offset and steps back over spaces so that a tap on
                // the gap after a chip still hits that chip.
                int position = putOffsetInRange(x1, y1);
                BackgroundColorSpan spanList = findChip(position);
                if (spanList != null) {
                    String textSpan = "";

                    Editable editable = getText();
                    int start = editable.getSpanStart(spanList);
                    int end = editable.getSpanEnd(spanList);

                    //Strip the last comma
                    ForegroundColorSpan[] spanPoints = editable.getSpans(start, end, ForegroundColorSpan.class);
                    int spanCount = spanPoints.length;
                    if (spanCount > 0) {
                        // Example: for "abc, " the span runs from 0 to 4, and 4 - 2 + 1 = 3 gives
                        // "abc" without the comma.
                        textSpan = editable.toString().substring(start, end - seperatorLength + 1);
                    } else {
                        // A chip without a separator (the last value from setText without a
                        // terminator) has a span that stops one character short, so +1 takes its
                        // last character back.
                        textSpan = editable.toString().substring(start, end + 1);
                    }

                    onTextClickListener.onTextClick(this, textSpan);
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                // Only vertical movement is measured, against the Y recorded on ACTION_DOWN.
                if (Math.abs(event.getY() - initialY) > mTouchSlop) {
                    isScrolling = true;
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (inputConnection == null) {
            return null;
        }
        // Kept in a field so that onKeyDown can send hardware DEL presses through the same
        // chip-aware deletion.
        deleteHandledInputConnectionWrapper = new DeleteHandledInputConnectionWrapper(inputConnection, true);
        // Clearing this flag lets the keyboard's enter key report an editor action, which
        // onEditorAction handles.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return deleteHandledInputConnectionWrapper;
    }

    /**
     * Returns the offset just past the last chip's trailing space: the span end is the index of
     * that space, so +1 is used. Example: "abc, de" gives 4 + 1 = 5, where "de" starts. The result
     * is 0 without chips, and the last span in the returned array is taken as the last chip.
     */
    private int getChipStartIndex() {
        int startIndex = 0;
        Editable currentEditableText = getText();
        if (currentEditableText != null) {
            BackgroundColorSpan[] prevSpannable = currentEditableText.getSpans(0, currentEditableText.length(), BackgroundColorSpan.class);
            if (prevSpannable.length > 0) {
                BackgroundColorSpan prevSpan = prevSpannable[prevSpannable.length - 1]; //taking last vlaue
                startIndex = currentEditableText.getSpanEnd(prevSpan) + 1;
            } else {
                startIndex = 0;
            }
        }
        return startIndex;
    }

    /**
     * Empty text is never valid. Otherwise the limit listener decides, for example by rejecting
     * duplicates; with no listener, any non-empty text passes. The error is reported only when
     * showError is true.
     */
    private boolean isValidString(SpannableStringBuilder spannableStringBuilder, List<String> valuesList, boolean showError) {
        if (spannableStringBuilder == null || spannableStringBuilder.length() <= 0) {
            return false;
        }

        if (limitExceedListener != null) {
            if (!limitExceedListener.isValidValue(spannableStringBuilder.toString(), valuesList)) {
                if (showError) {
                    isErrorDisplayed = true;
                    limitExceedListener.onValueAlreadyAdded();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when any value occurs twice, and reports the error when asked to and a listener
     * exists.
     */
    private boolean checkForDuplicateEntries(List<String> valuesList, boolean showError) {

        if (isDuplicateValuesPresent(valuesList)) {
            if (showError && limitExceedListener != null) {
                isErrorDisplayed = true;
                limitExceedListener.onValueAlreadyAdded();
            }
            return true;
        }

        return false;
    }

    private boolean isValidString(SpannableStringBuilder spannableStringBuilder, List<String> valuesList) {
        return isValidString(spannableStringBuilder, valuesList, false);
    }

    /**
     * Same check for a plain string; it never reports an error.
     */
    private boolean isValidString(String textCharSequence, List<String> valuesList) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textCharSequence);
        return isValidString(spannableStringBuilder, valuesList);
    }

    private int putOffsetInRange(float x, float yIntValue) {
        int offset;
        offset = getOffsetForPosition(x, yIntValue);
        return putOffsetInRange(offset);
    }

    /**
     * Offsets at or past the text length without trailing spaces are returned unchanged. Otherwise
     * the offset moves left until it reaches a non-space character or a chip. Example: in "abc,
     * de" offset 4 is a space, but findChip(4) matches the first chip, so 4 is kept.
     */
    private int putOffsetInRange(int offset) {
        Editable editable = getText();
        int length = editable.length();

        // Remove whitespaces at the end of the Editable if any.
        for (int i = length - 1; i >= 0; i--) {
            if (editable.charAt(i) == ' ') {
                length--;
            } else {
                break;
            }
        }
        if (offset >= length) {
            return offset;
        }

        editable = getText();
        // Can end at -1 when every earlier character is a space outside any chip.
        while (offset >= 0) {
            int textIndex = findText(editable, offset);
            if (textIndex != -1) {
                break;
            }

            if (findChip(offset) != null) {
                // There is a chip at this offset.
                break;
            }
            offset--;
        }
        return offset;
    }

    private static int findText(Editable editable, int offset) {
        if (editable.charAt(offset) != ' ') {
            return offset;
        } else {
            return -1;
        }
    }

    /**
     * The end bound is inclusive, so the offset of the space after a chip's comma still belongs to
     * that chip. The first matching span is returned.
     */
    private BackgroundColorSpan findChip(int offset) {
        Editable editable = getText();
        BackgroundColorSpan[] backgroundSpans = editable.getSpans(0, getText().length(), BackgroundColorSpan.class);
        for (int i = 0; i < backgroundSpans.length; i++) {
            BackgroundColorSpan backgroundSpan = backgroundSpans[i];
            int start = editable.getSpanStart(backgroundSpan);
            int end = editable.getSpanEnd(backgroundSpan);
            if (offset >= start && offset <= end) {
                return backgroundSpan;
            }
        }
        return null;
    }

    private int supportGetOffsetForPosition(float x, float y) {
        if (getLayout() == null) {
            return -1;
        }
        final int line = supportGetLineAtCoordinate(y);
        return supportGetOffsetAtCoordinate(line, x);
    }

    private float supportConvertToLocalHorizontalCoordinate(float x) {
        x -= getTotalPaddingLeft();
        // Clamp the position to inside of the view.
        x = Math.max(0.0f, x);
        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
        x += getScrollX();
        return x;
    }

    private int supportGetLineAtCoordinate(float y) {
        y -= getTotalPaddingLeft();
        // Clamp the position to inside of the view.
        y = Math.max(0.0f, y);
        y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y);
        y += getScrollY();
        return getLayout().getLineForVertical((int) y);
    }

    private int supportGetOffsetAtCoordinate(int line, float x) {
        x = supportConvertToLocalHorizontalCoordinate(x);
        int offset = getLayout().getOffsetForHorizontal(line, x);
        return offset;
    }

    /**
     * Turns the text after the last chip into a chip, unless it is empty or rejected by validation
     * (which then reports its error).
     */
    private void createChipIfAvailable(List<String> itemsList) {
        int startIndex = getChipStartIndex();
        Editable currentEditableText = getText();
        // Nothing typed after the last chip, so there is nothing to commit.
        if (startIndex < 0 || startIndex >= currentEditableText.length()) {
            return;
        }
        CharSequence charSequence = currentEditableText.subSequence(startIndex, currentEditableText.length());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
        boolean isValidString = isValidString(spannableStringBuilder, itemsList, true);
        if (!isValidString) {
            return;
        }
        String seperatorSpace = seperator;
        // The value about to fill the limit gets the terminator instead of the separator, so the
        // last chip reads for example "f. ".
        if (itemsList.size() == (maxCountLimit - 1)) {
            seperatorSpace = valueTerminatior;
        }
        spannableStringBuilder.append(seperatorSpace);
        // Colours only the punctuation: for "de, " the span covers [2,3).
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), spannableStringBuilder.length() - seperatorLength, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Stops one short of the end so the trailing space stays outside, which
        // getChipStartIndex's +1 relies on.
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, spannableStringBuilder.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        Editable currentEditableText1 = currentEditableText.append(seperatorSpace);
        // The replaced range covers the pending text plus the separator just appended, so the
        // styled builder takes its place whole.
        currentEditableText1 = currentEditableText1.replace(startIndex, currentEditableText1.length(), spannableStringBuilder);
        // The chip just added filled the limit; setMaxCountReached also tells the max-count
        // listener.
        if (itemsList.size() == (maxCountLimit - 1)) {
            setMaxCountReached(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Keeps the caret and any selection off the separator punctuation and clamps range selections
     * to one chip's value or to the pending text, then passes the adjusted bounds to the
     * superclass.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Any selection change ends the select-then-delete state begun by a backspace.
        isInTextSelectionMode = false;
        int selectionStart = Selection.getSelectionStart(getText());
        int selectionEnd = Selection.getSelectionEnd(getText());

        if (!(selStart < 0 || selEnd < 0)) {

            final Editable text = getText();

            int length = getText().length();
            // Placing the caret before the final characters while the limit is reached counts as
            // user interaction.
            if (selEnd < (length - 1)) {
                if (isMaxCountReached == true) {
                    if (limitExceedListener != null) {
                        limitExceedListener.onUserInteractionStarted();
                    }
                }
            }

            boolean isNeedToResetSelection = false;
            if (selStart != selEnd) {
                final BackgroundColorSpan chipWithEndIndex = findChip(selectionEnd);

                if (chipWithEndIndex != null) {
                    final int chipStart = text.getSpanStart(chipWithEndIndex);

                    ForegroundColorSpan[] foregroundSpans = text.getSpans(chipStart, text.getSpanEnd(chipWithEndIndex),
                            ForegroundColorSpan.class);
                    int spanCount = foregroundSpans.length;
                    // Clamps the range to the chip's value text. Example: in "abc, " the selection
                    // 0..4 becomes 0..3, which is "abc".
                    if (spanCount == 1) {
                        final int chipEnd = text.getSpanStart(foregroundSpans[0]);
                        if (selStart < chipStart) {
                            selStart = chipStart;
                            isNeedToResetSelection = true;
                        }
                        if (selEnd > chipEnd) {
                            selEnd = chipEnd;
                            isNeedToResetSelection = true;
                        }
                        if (isNeedToResetSelection) {
                            setSelection(selStart, selEnd);
                        }
                    }
                } else {
                    // A range that ends outside every chip is moved to start at the pending text.
                    int chipsStart = getChipStartIndex();
                    if (selStart < chipsStart) {
                        selStart = chipsStart;
                    }
                    setSelection(chipsStart, selEnd);
                }
            } else {
                // A caret directly after the punctuation moves one step back in front of it.
                // Example: in "abc, " caret 4 becomes 3.
                ForegroundColorSpan[] foregroundSpans = text.getSpans(0, selEnd, ForegroundColorSpan.class);
                int spanCount = foregroundSpans.length;
                if (spanCount > 0) {
                    int colorEndPosition = text.getSpanEnd(foregroundSpans[spanCount - 1]);
                    if (selEnd == colorEndPosition) {
                        if (selStart > 0) {
                            selStart--;
                        }
                        setSelection(selStart);
                        selEnd = selStart;
                    }
                }
            }
            super.onSelectionChanged(selStart, selEnd);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    public void setIsMultipleValueInput(boolean isMultipleValueInput) {
        this.isMultipleValueInput = isMultipleValueInput;
    }

    public boolean isMultipleValueInput() {
        return isMultipleValueInput;
    }


    /**
     * Rebuilds the whole text from a list using the same span layout as createChipIfAvailable; a
     * null list empties the field. Example: with a limit of 6 and six values, the first five end
     * in ", " and the sixth in ". ".
     */
    public void setText(List<String> list, boolean addTerminotor) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        if (list == null) {
            super.setText(spannableStringBuilder);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            boolean addSeperator = true;
            // Without the terminator flag the last value gets no separator and no
            // ForegroundColorSpan, but it is still marked as a chip.
            if (!addTerminotor && i == (list.size() - 1)) {
                addSeperator = false;
            }
            String seperatorText = seperator;
            // Every value at position maxCountLimit or later gets the terminator, not only the one
            // that fills the limit.
            if (list.size() >= maxCountLimit && (i + 1) >= maxCountLimit) {
                seperatorText = valueTerminatior;
            }
            String value = list.get(i);
            CharSequence textToAppend = value;
            if (addSeperator) {
                textToAppend = value + seperatorText;
            }
            spannableStringBuilder.append(textToAppend);
            int currentLength = spannableStringBuilder.length();
            if (addSeperator) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), currentLength - seperatorText.length(), currentLength - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The span stops one character before the chunk's end; for a value with no separator
            // this leaves out its last letter, which getValues and onTouchEvent add back with +1.
            spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), currentLength - textToAppend.length(), currentLength - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        super.setText(spannableStringBuilder);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Its signature also matches TextView's own text-change hook, so it runs on each edit of the
     * text.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (isErrorDisplayed) {
            if (limitExceedListener != null) {
                limitExceedListener.onUserInteractionStarted();
            }
        }

        if (isMultipleValueInput) {
            // At the limit, anything typed after the last chip is erased and the listener is told.
            // The return happens only when a listener exists.
            if (isMaxCountReached == true && isForBackSpaceKeyHandling == false) {
                int startIndex = getChipStartIndex();
                Editable currentEditableText = getText();
                if (startIndex >= 0 && startIndex < currentEditableText.length()) {
                    int currentLength = currentEditableText.length();
                    currentEditableText = currentEditableText.replace(startIndex, currentLength, "");
                    if (limitExceedListener != null) {
                        limitExceedListener.onMaxCountLimitExceed(true);
                        return;
                    }
                }

            } else {
                int startIndex = getChipStartIndex();
                Editable currentEditableText = getText();
                if (startIndex >= 0 && startIndex < currentEditableText.length()) {
                    CharSequence charSeq = currentEditableText.subSequence(startIndex, getText().length());
                    String tempString = charSeq.toString();
                    if (tempString != null && (tempString.length() >= 2)) {
                        String lastTwoValues = tempString.subSequence(tempString.length() - 2, tempString.length()).toString();
                        // Two trailing spaces commit the pending value. Example: "abc, de  " is
                        // cut to "abc, de" and triggerEnterAction turns "de" into a chip.
                        if (lastTwoValues.equals("  ")) {
                            int currentLength = currentEditableText.length();
                            currentEditableText = currentEditableText.replace(currentLength - 2, currentLength, "");
                            triggerEnterAction();
                        }
                    }
                }
            }

            // Removes a chip whose value text was deleted around the caret. Example: after "abc"
            // is deleted from "abc, ", the text ", " has spans at [0,1); the substring (0, 1 - 2 +
            // 1) is empty, so both spans and the two characters go.
            Editable current = getText();
            String test = current.toString();
            BackgroundColorSpan chipWithEndIndex = findChip(Selection.getSelectionEnd(current));
            if (chipWithEndIndex != null) {
                int spanStart = current.getSpanStart(chipWithEndIndex);
                int spanEnd = current.getSpanEnd(chipWithEndIndex);
                ForegroundColorSpan[] colorSpans = current.getSpans(spanStart, spanEnd, ForegroundColorSpan.class);
                if (colorSpans.length == 1) {

                    ForegroundColorSpan foregroundColorSpan = colorSpans[0];

                    //Don't include last comma
                    String textSpan = test.substring(spanStart, spanEnd - seperatorLength + 1);

                    textSpan = textSpan.trim();
                    if (textSpan.isEmpty()) {
                        current.removeSpan(chipWithEndIndex);
                        current.removeSpan(foregroundColorSpan);
                        current = current.replace(spanStart, spanEnd + 1, "");
                        // Dropping below the limit clears the flag and turns the last chip's
                        // terminator back into a separator.
                        if (isMaxCountReached) {
                            setMaxCountReached(false);
                            updateValueSeperation(false);
                            return;
                        }
                    }
                }
            }
        }

    }

    public void setEditableText(boolean isEdittextBehaviour) {
        this.isEdittextBehaviour = isEdittextBehaviour;
    }

    @Override
    public void onClick(View v) {
        if (isMultipleValueInput) {
            if (limitExceedListener != null) {
                limitExceedListener.onUserInteractionStarted();
            }
        }
    }

    public interface OnTextClickListener {
        public boolean onTextClick(EditText v, String tapText);
    }

    /**
     * Every DEL is routed through the wrapper's chip-aware deletion, except when a backspace has
     * just selected a chip's value; then the default handling deletes that selection.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (isInTextSelectionMode) {
                isInTextSelectionMode = false;
            } else {
                deleteHandledInputConnectionWrapper.deleteSurroundingText(1, 0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Swaps the last chip's ", " for ". " (enable) or back, and sets isMaxCountReached directly
     * without notifying the listener.
     */
    public void updateValueSeperation(boolean enable) {
        Editable editable = getText();
        BackgroundColorSpan[] spans = editable.getSpans(0, editable.length(), BackgroundColorSpan.class);
        if (spans.length >= 1) {

            // Enabling acts only with exactly maxCountLimit chips; disabling acts with at least
            // maxCountLimit - 1.
            if (enable == true && spans.length != maxCountLimit) {
                return;
            } else if (enable == false && spans.length < (maxCountLimit - 1)) {
                return;
            }

            BackgroundColorSpan bgSpan = spans[spans.length - 1];
            int bgSpanStart = editable.getSpanStart(bgSpan);
            int bgSpanEnd = editable.getSpanEnd(bgSpan);
            ForegroundColorSpan[] spans1 = editable.getSpans(bgSpanStart, bgSpanEnd, ForegroundColorSpan.class);
            if (spans1.length >= 1) {
                // The background span is taken off and put back with its old bounds after the
                // replacement; both strings are two characters, so the chip's extent stays the
                // same.
                editable.removeSpan(bgSpan);
                ForegroundColorSpan foregroundSpan = spans1[spans1.length - 1];
                String textToRemove = enable ? valueTerminatior : seperator;
                Spannable sb = new SpannableStringBuilder(textToRemove);
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), 0, textToRemove.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Replaces the punctuation and the following space, that is the colour span's
                // start to end + 1.
                editable = editable.replace(editable.getSpanStart(foregroundSpan), editable.getSpanEnd(foregroundSpan) + 1, sb);
                editable.removeSpan(foregroundSpan);
                editable.setSpan(bgSpan, bgSpanStart, bgSpanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                isMaxCountReached = enable;
            }
        }
    }

    /**
     * True when position lies within (start, end] of the last colour span reaching it. Called with
     * caret - 1: in "abc, " caret 5 gives 4, inside (3,4], so the caret sits right after ", ".
     */
    private boolean isCursorAtSeperator(int position) {
        Editable editable = getText();
        ForegroundColorSpan[] foregroundSpans = editable.getSpans(0, position, ForegroundColorSpan.class);
        if (foregroundSpans.length < 1) {
            return false;
        }
        ForegroundColorSpan colorSpan = foregroundSpans[foregroundSpans.length - 1];
        if (colorSpan != null) {
            int end = editable.getSpanEnd(colorSpan);
            int start = editable.getSpanStart(colorSpan);
            if (start < position && position <= end) {
                return true;
            }
        }
        return false;
    }

    private BackgroundColorSpan getChipWithEndIndexAndJoinSpan(int index) {

        Editable editable = getText();
        int end = -1;
        BackgroundColorSpan bgSpan = null;
        boolean isTrue = false;

        BackgroundColorSpan[] bgSpans = editable.getSpans(0, editable.length(), BackgroundColorSpan.class);
        if (bgSpans.length < 1) {
            return null;
        }
        for (int i = 0; i < bgSpans.length; i++) {
            BackgroundColorSpan tempSpan = bgSpans[i];
            int start = editable.getSpanStart(tempSpan);
            end = editable.getSpanEnd(tempSpan);
            if (isTrue == true && bgSpan != null) {
                editable.setSpan(tempSpan, editable.getSpanStart(bgSpan), end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                return bgSpan;
            }
            if (index >= start && end >= index) {
                isTrue = true;
                bgSpan = tempSpan;
            }
        }
        return bgSpan;
    }

    /**
     * Reads the values from chips only, or also the pending text, which is then filtered by
     * validation.
     */
    public List<String> getValues(boolean needToAddLastElement) {
        return getValues(needToAddLastElement, false);
    }

    /**
     * Collects each chip's text without its separator, in span-array order, then optionally the
     * pending text after the last chip. Example: "abc, de" with needToAddLastElement gives ["abc",
     * "de"].
     */
    public List<String> getValues(boolean needToAddLastElement, boolean allowDuplicateValues) {

        if (valueList == null) {
            valueList = new ArrayList<String>();
        }
        valueList.clear();
        Editable editable = getText();
        int length = editable.length();
        BackgroundColorSpan[] bgSpanList = editable.getSpans(0, length, BackgroundColorSpan.class);
        for (int i = 0; i < bgSpanList.length; i++) {
            BackgroundColorSpan backgroundColorSpan = bgSpanList[i];
            if (backgroundColorSpan != null) {
                int start = getText().getSpanStart(backgroundColorSpan);
                int end = getText().getSpanEnd(backgroundColorSpan);
                // Drops the separator from each chip that has one; a chip whose text is blank after
                // trimming is left out of the list.
                ForegroundColorSpan[] seperatorSpans = getText().getSpans(start, end, ForegroundColorSpan.class);
                String text;
                if (seperatorSpans.length > 0) {
                    text = getText().toString().substring(start, end + 1 - seperatorLength);
                } else {
                    text = getText().toString().substring(start, end + 1);
                }
                if (!text.trim().isEmpty()) {
                    valueList.add(text);
                }
            }
        }
        // The pending text is added untrimmed. With duplicates allowed only emptiness is checked;
        // otherwise the limit listener's validation decides, without reporting an error.
        if (needToAddLastElement) {
            int chipStartIndex = getChipStartIndex();
            if (chipStartIndex <= getText().toString().length()) {
                String tempString = getText().toString().substring(chipStartIndex, getText().toString().length());
                if (allowDuplicateValues) {
                    if (tempString != null && !tempString.isEmpty()) {
                        valueList.add(tempString);
                    }
                } else {
                    if (isValidString(tempString, valueList)) {
                        valueList.add(tempString);
                    }
                }
            }
        }
        return valueList;
    }


    /**
     * Passing false for isEditable turns on tap-to-pick mode, where tapping a chip reports its
     * text to the listener.
     */
    public void setOnTextClickListener(boolean isEditable, OnTextClickListener onTextClickListener) {
        isEdittextBehaviour = isEditable;
        this.onTextClickListener = onTextClickListener;
    }

    /**
     * Callbacks for validation and limit events; isValidValue is consulted both when committing a
     * chip and when getValues adds pending text.
     */
    public interface OnLimitExceedListener {
        /**
         * @param newValue    value added newly.
         * @param valuesAdded Already added values with specific/block color.
         * @return <value>true</value> if the newly added value is valid <br><value>false</value> if the newly added value is not valid and will not be added.
         */
        public boolean isValidValue(String newValue, List<String> valuesAdded);

        /**
         * Called with true after text typed past the limit has been erased.
         */
        public void onMaxCountLimitExceed(boolean isExceeded);

        /**
         * Called when validation rejects a committed value or duplicates are found at the limit;
         * it also sets isErrorDisplayed.
         */
        public void onValueAlreadyAdded();

        /**
         * Called on clicks, on caret moves while the limit is reached, and on each edit while an
         * error is shown.
         */
        public void onUserInteractionStarted();
    }

    /**
     * Called on Done or Enter only in single-value mode; its return value is ignored.
     */
    public interface OnDonePressedListener {
        public boolean onDonePressed();
    }

    /**
     * Receives every value passed to setMaxCountReached, but not the flag changes made inside
     * updateValueSeperation.
     */
    public interface OnMaxCountChangeListener {
        public void onMaxCountChange(boolean newValue);
    }

    public interface KeyBoardHideListener {
        public boolean onKeyBoardHide();
    }

    public void setOnLimitExceedListener(OnLimitExceedListener onLimitExceedListener) {
        limitExceedListener = onLimitExceedListener;
    }

    public void setMaxCountLimit(int maxCount) {
        setMaxCountLimit(maxCount, null);
    }

    /**
     * Applies a new limit and fixes the last chip's punctuation. Example: lowering the limit to 3
     * with three values switches the third chip to ". " when exactly three chips exist. With no
     * list given, the current values including pending text are counted.
     */
    public void setMaxCountLimit(int maxCount, List<String> list) {
        maxCountLimit = maxCount;
        if (list == null) {
            list = getValues(true);
        }
        int size = list.size();
        if (size >= maxCountLimit) {
            updateValueSeperation(true);
        } else {
            setMaxCountReached(false);
            updateValueSeperation(false);
        }
    }

    public boolean isMaxCountReached() {
        return isMaxCountReached;
    }

    /**
     * Sets the flag and notifies the max-count listener, even when the value does not change.
     */
    public void setMaxCountReached(boolean newValue) {

        isMaxCountReached = newValue;
        if (maxCountChangeListener != null) {
            maxCountChangeListener.onMaxCountChange(newValue);
        }
    }

    public OnLimitExceedListener getLimitExceedListener() {
        return limitExceedListener;
    }

    /**
     * Returns true at the first value that the set already holds.
     */
    private boolean isDuplicateValuesPresent(List<String> values) {
        tempInternalSet.clear();
        for (int i = 0; i < values.size(); i++) {
            //If it is already present it won't add, but returns false.
            boolean isAdded = tempInternalSet.add(values.get(i));
            if (!isAdded) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites the given list in place and returns it; the HashSet decides the new order, so the
     * original order can be lost.
     */
    public List<String> getListWithoutDuplicateValues(List<String> values) {
        tempInternalSet.clear();
        tempInternalSet.addAll(values);
        values.clear();
        values.addAll(tempInternalSet);
        return values;
    }

    /**
     * The only way to clear isErrorDisplayed, which is otherwise only ever set to true.
     */
    public void setIsErrorDisplayed(boolean newValue) {
        isErrorDisplayed = newValue;
    }

    public void setOnDonePressedListener(OnDonePressedListener onDonePressedListener) {
        donePressedListener = onDonePressedListener;
    }

    public void setOnMaxCountChangeListener(OnMaxCountChangeListener maxCountChangeListener) {
        this.maxCountChangeListener = maxCountChangeListener;
    }

    public void setKeyBoardHideListener(KeyBoardHideListener keyBoardHideListener) {
        this.keyBoardHideListener = keyBoardHideListener;
    }

    /**
     * Wraps the IME connection so a backspace next to a chip's separator selects the chip's value
     * instead of deleting a character.
     */
    private class DeleteHandledInputConnectionWrapper extends InputConnectionWrapper {

        public DeleteHandledInputConnectionWrapper(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single-character deletion landing on a value's separator selects
            // that value's text instead; all other deletions go to the default handling.

            Editable text = MultiSearchInputEditText.this.getText();
            int selectionStart = Selection.getSelectionStart(text);
            int selectionEnd = Selection.getSelectionEnd(text);
            // Checks the character just before the caret, so the special case fires only when the
            // caret follows a chip's ", " or ". ".
            boolean cursorAtSeperator = isCursorAtSeperator(selectionStart - 1);
            if (cursorAtSeperator) {
                BackgroundColorSpan chipWithEndIndex = findChip(selectionEnd - 1);
                if (chipWithEndIndex != null) {
                    final int chipStart = text.getSpanStart(chipWithEndIndex);
                    ForegroundColorSpan[] foregroundSpans = text.getSpans(chipStart, text.getSpanEnd(chipWithEndIndex), ForegroundColorSpan.class);
                    int spanCount = foregroundSpans.length;
                    if (spanCount == 1 && foregroundSpans[0] != null) {
                        // Stops onTextChanged from erasing the temporary "." as text past the
                        // limit.
                        isForBackSpaceKeyHandling = true;

                        // A caret outside the text range appends the temporary "." at the end
                        // instead.
                        if (selectionEnd > text.length() || selectionEnd < 0) {
                            text.append(".");
                        } else {
                            text.insert(selectionEnd, ".");
                        }

                        // The one-character deletion goes to the wrapped connection, after the
                        // temporary "." was inserted at the caret.
                        boolean deleted = super.deleteSurroundingText(1, 0);
                        ForegroundColorSpan foregroundSpan = foregroundSpans[0];
                        // Selects the value text from the chip start up to its punctuation, for
                        // example 0..3 in "abc, ".
                        Selection.setSelection(text, chipStart, text.getSpanStart(foregroundSpan));
                        // Set after the selection change (which clears it) so the next DEL deletes
                        // the selected value.
                        isInTextSelectionMode = true;
                        isForBackSpaceKeyHandling = false;
                        return deleted;
                    }
                }
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

    }
}
