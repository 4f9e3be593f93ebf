/*
 * Builds and drives a four-row letter keyboard inside BaseKeyboard. computeLayout picks the sizes
 * for narrow or wide mode and derives each row's left key edge. buildKeys adds the switch, done,
 * shift and backspace icon keys plus 32 letter KeyButtons, placed by relative-layout rules that
 * refer to other keys' view ids. Letter keys enter keyList bottom row first, so findViewAt maps a
 * touch to a row counted from the top, then a column from that row's edge, then an index offset by
 * the keys of the lower rows; the outer zones of the two lower rows resolve to the icon keys.
 * setPressedImage and setNormalImage swap images during a press, and handleClick forwards the
 * resolved view to the listener.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorvatix.mobile.keyboard.DrawableLoader;
import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard.KeyChars;

import java.util.ArrayList;
import java.util.List;

public final class LetterKeyboardView extends BaseKeyboard {

    /**
     * Row and column counts handed to KeyboardLayout; findViewAt separately asks getRowIndex for 4
     * rows.
     */
    private static final int ROW_COUNT = 4;

    private static final int COLUMN_COUNT = 10;

    /**
     * Offset in keyList of the first key of screen row 2 (third from the top): rows are added
     * bottom first, so only the 5 bottom-row keys come before it.
     */
    private static final int ROW_KEYS_5 = 5;

    /**
     * Offset of screen row 1: the 5 bottom keys plus the 7 keys of the row above them. Example: a
     * tap in row 1, column 3 reads keyList.get(15), the fourth SECOND_ROW_CHARS key.
     */
    private static final int ROW_KEYS_12 = 12;

    /**
     * Offset of top row 0: the 5 + 7 + 10 keys added before it.
     */
    private static final int ROW_KEYS_22 = 22;

    /**
     * These six sizes feed computeLayout as the second, third and fourth KeyboardLayout arguments:
     * KEY_SIZE_LARGE, KEY_SIZE_SMALL and PADDING_SMALL in narrow mode, and KEYBOARD_SIZE_LARGE,
     * PADDING_LARGE and KEYBOARD_PADDING_LARGE in wide mode.
     */
    private static final KeyboardLayout.Size KEY_SIZE_SMALL = new KeyboardLayout.Size(54, 78);

    private static final KeyboardLayout.Size KEY_SIZE_LARGE = new KeyboardLayout.Size(640, 432);

    private static final KeyboardLayout.Size PADDING_SMALL = new KeyboardLayout.Size(5, 15);

    private static final KeyboardLayout.Size PADDING_LARGE = new KeyboardLayout.Size(176, 148);

    private static final KeyboardLayout.Size KEYBOARD_SIZE_LARGE = new KeyboardLayout.Size(2048, 760);

    private static final KeyboardLayout.Size KEYBOARD_PADDING_LARGE = new KeyboardLayout.Size(15, 21);

    /**
     * 与每行中的Key之间的边沿
     */
    private int[] keyEdges;

    /**
     * 上档键
     */
    private ImageView shiftKey;

    /**
     * 切换布局
     */
    private ImageView switchKey;

    /**
     * 完成输入
     */
    private ImageView doneKey;

    /**
     * 删除字符
     */
    private ImageView backspaceKey;

    /**
     * 英文Key列表
     */
    private List<KeyButton> keyList = new ArrayList<KeyButton>();

    /**
     * Adds every key right after the base constructor; buildKeys reads layout and createKeyButton
     * reads wideLayout, so both have to be set by the time super returns.
     */
    public LetterKeyboardView(Context context) {
        super(context);
        buildKeys();
    }

    private LetterKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildKeys();
    }

    private LetterKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildKeys();
    }

    /**
     * Same steps as the switch-key block in buildKeys.
     */
    private void addSwitchKey() {
        switchKey = createIconView(103);
        DrawableLoader.setScaledDrawable("/picture/changeletter.png", switchKey,
                (int) (layout.actionKeySize.width * 0.8), (int) layout.actionKeySize.height);
        LayoutParams params = createParams(ALIGN_PARENT_LEFT, layout.actionKeySize.width / 5);
        addView(switchKey, params);
    }

    /**
     * Same steps as the done-key block in buildKeys.
     */
    private void addDoneKey() {
        doneKey = createIconView(101);
        DrawableLoader.setScaledDrawable("/picture/done.png", doneKey,
                (int) (layout.actionKeySize.width * 0.8), (int) (layout.actionKeySize.height));
        LayoutParams params = createParams(10, layout.actionKeySize.width / 5);
        addView(doneKey, params);
    }

    /**
     * Same steps as the backspace block in buildKeys.
     */
    private void addBackspaceKey() {
        backspaceKey = createIconView(100);
        DrawableLoader
                .setScaledDrawable("/picture/backspace.png", backspaceKey, layout.shiftKeySize.width,
                        layout.shiftKeySize.height);
        LayoutParams params = createSideParams(2, layout.shiftKeySize.width / 8);
        params.addRule(ABOVE, 103);
        addView(backspaceKey, params);
    }

    /**
     * Same steps as the shift-key block in buildKeys.
     */
    private void addShiftKey() {
        shiftKey = createIconView(1027);
        DrawableLoader.setScaledDrawable("/picture/shift_fs.png", shiftKey, layout.shiftKeySize.width,
                layout.shiftKeySize.height);
        LayoutParams params = createSideParams(1, layout.shiftKeySize.width / 8);
        params.addRule(ABOVE, 103);
        addView(shiftKey, params);
    }

    /**
     * Same as the bottom-row loop in buildKeys.
     */
    private void addRowA() {
        for (int i = 0; i < 5; i++) {
            int id = 2054 + i;
            KeyButton key = createKeyButton(KeyChars.FOURTH_ROW_CHARS[i], id);
            LayoutParams params = createKeyParams(8, 0);
            if (i == 0) {
                params.addRule(RIGHT_OF, 103);
            } else {
                params.addRule(RIGHT_OF, id - 1);
            }
            keyList.add(key);
            addView(key, params);
        }
    }

    /**
     * Same as the seven-key loop in buildKeys.
     */
    private void addRowB() {
        for (int i = 0; i < 7; i++) {
            int id = 2047 + i;
            KeyButton key = createKeyButton(KeyChars.THIRD_ROW_CHARS[i], id);
            LayoutParams params = createKeyParams(0, 0);
            if (i == 0) {
                params.addRule(RIGHT_OF, 1027);
            } else {
                params.addRule(RIGHT_OF, id - 1);
            }
            params.addRule(ABOVE, 2054);
            keyList.add(key);
            addView(key, params);
        }
    }

    /**
     * Same as the loop for ids 2037–2046 in buildKeys.
     */
    private void addRowC() {
        for (int i = 0; i < 10; i++) {
            int id = 2037 + i;
            KeyButton key = createKeyButton(KeyChars.SECOND_ROW_CHARS[i], id);
            LayoutParams params;
            if (i == 0) {
                params = createKeyParams(1, 0);
            } else {
                params = createKeyParams(0, 0);
                params.addRule(RIGHT_OF, id - 1);
            }
            params.addRule(ABOVE, 2047);
            keyList.add(key);
            addView(key, params);
        }
    }

    /**
     * Same as the top-row loop in buildKeys.
     */
    private void addRowD() {
        for (int i = 0; i < 10; i++) {
            int id = 2027 + i;
            KeyButton key = createKeyButton(KeyChars.FIRST_ROW_CHARS[i], id);
            LayoutParams params;
            if (i == 0) {
                params = createKeyParams(1, 0);
            } else {
                params = createKeyParams(0, 0);
                params.addRule(RIGHT_OF, id - 1);
            }
            params.addRule(ABOVE, 2037);
            keyList.add(key);
            addView(key, params);
        }
    }

    /**
     * Sizes the switch and done keys to layout.actionKeySize.
     */
    private LayoutParams createParams(int alignRule, int rightMargin) {
        return createLayoutParams(layout.actionKeySize.width, layout.actionKeySize.height, alignRule, rightMargin);
    }

    /**
     * Sizes a letter key to layout.keySize with a zero right margin.
     */
    private LayoutParams createKeyParams(int alignRule, int rightMargin) {
        return createLayoutParams(layout.keySize.width, layout.keySize.height, alignRule, 0);
    }

    /**
     * Sizes the shift and backspace keys to layout.shiftKeySize.
     */
    private LayoutParams createSideParams(int alignRule, int rightMargin) {
        return createLayoutParams(layout.shiftKeySize.width, layout.shiftKeySize.height, alignRule,
                rightMargin);
    }

    /**
     * Replaces layout from screenSize and the constants of the current mode; keyEdges is derived
     * from the new layout, so the two have to be recomputed together.
     */
    @Override
    protected final void computeLayout() {
        layout = new KeyboardLayout(
                screenSize,
                wideLayout ? KEYBOARD_SIZE_LARGE : KEY_SIZE_LARGE,
                wideLayout ? PADDING_LARGE : KEY_SIZE_SMALL,
                wideLayout ? KEYBOARD_PADDING_LARGE : PADDING_SMALL,
                ROW_COUNT,
                COLUMN_COUNT);
        // Left edge of the keys in each row, indexed by row from the top. Rows 0 and 1 (ten keys
        // each, drawn unindented) start at the padding. Row 2 starts after the shift key
        // plus two margins. Row 3 starts after the action key plus two margins. findViewAt reads
        // this array, so computeLayout must run before any touch is handled.
        keyEdges = new int[]{layout.keyPadding.width,
                layout.keyPadding.width,
                layout.keyPadding.width + layout.keyMargin.width * 2 + layout.shiftKeySize.width,
                layout.keyPadding.width + layout.keyMargin.width * 2 + layout.actionKeySize.width};
    }

    /**
     * Adds the icon keys first and then the letter rows from the bottom up. The order in which
     * keys enter keyList is what the offsets in findViewAt depend on, so reordering the loops
     * breaks touch lookup.
     */
    @Override
    protected final void buildKeys() {
        // Switch key, view id 103, anchors the bottom letter row and, through ABOVE rules, the
        // shift and backspace keys; its icon is scaled to 80% of the action key width.
        switchKey = createIconView(103);
        DrawableLoader.setScaledDrawable("/picture/changeletter.png", switchKey, (int) (layout.actionKeySize.width * 0.8),
                (int) layout.actionKeySize.height);
        LayoutParams switchParams = createParams(ALIGN_PARENT_LEFT, layout.actionKeySize.width / 5);
        addView(switchKey, switchParams);

        // Done key, view id 101, sized like the switch key.
        doneKey = createIconView(101);
        DrawableLoader.setScaledDrawable("/picture/done.png", doneKey, (int) (layout.actionKeySize.width * 0.8),
                (int) (layout.actionKeySize.height));
        LayoutParams doneParams = createParams(10, layout.actionKeySize.width / 5);
        addView(doneKey, doneParams);

        // Shift (1027) and backspace (100) both sit above the switch key's row, at the two ends of
        // row 2; the first key of that row chains off 1027.
        shiftKey = createIconView(1027);
        DrawableLoader.setScaledDrawable("/picture/shift_fs.png", shiftKey, layout.shiftKeySize.width,
                layout.shiftKeySize.height);
        LayoutParams shiftParams = createSideParams(1, layout.shiftKeySize.width / 8);
        shiftParams.addRule(ABOVE, 103);
        addView(shiftKey, shiftParams);

        backspaceKey = createIconView(100);
        DrawableLoader
                .setScaledDrawable("/picture/backspace.png", backspaceKey, layout.shiftKeySize.width,
                        layout.shiftKeySize.height);
        LayoutParams backspaceParams = createSideParams(2, layout.shiftKeySize.width / 8);
        backspaceParams.addRule(ABOVE, 103);
        addView(backspaceKey, backspaceParams);

        // Bottom row: FOURTH_ROW_CHARS keys with ids 2054–2058 at keyList indices 0–4, chained
        // rightward from the switch key.
        for (int i = 0; i < 5; i++) {
            int id = 2054 + i;
            KeyButton key = createKeyButton(KeyChars.FOURTH_ROW_CHARS[i], id);
            LayoutParams params = createKeyParams(8, 0);
            if (i == 0) {
                params.addRule(RIGHT_OF, 103);
            } else {
                params.addRule(RIGHT_OF, id - 1);
            }
            keyList.add(key);
            addView(key, params);
        }

        // Seven THIRD_ROW_CHARS keys with ids 2047–2053 at keyList indices 5–11, starting right of
        // shift and resting above key 2054.
        for (int i = 0; i < 7; i++) {
            int id = 2047 + i;
            KeyButton key = createKeyButton(KeyChars.THIRD_ROW_CHARS[i], id);
            LayoutParams params = createKeyParams(0, 0);
            if (i == 0) {
                params.addRule(RIGHT_OF, 1027);
            } else {
                params.addRule(RIGHT_OF, id - 1);
            }
            params.addRule(ABOVE, 2054);
            keyList.add(key);
            addView(key, params);
        }

        // Ten SECOND_ROW_CHARS keys with ids 2037–2046 at keyList indices 12–21, above 2047; the
        // first key has no RIGHT_OF rule and is placed by its align value 1 alone.
        for (int i = 0; i < 10; i++) {
            int id = 2037 + i;
            KeyButton key = createKeyButton(KeyChars.SECOND_ROW_CHARS[i], id);
            LayoutParams params;
            if (i == 0) {
                params = createKeyParams(1, 0);
            } else {
                params = createKeyParams(0, 0);
                params.addRule(RIGHT_OF, id - 1);
            }
            params.addRule(ABOVE, 2047);
            keyList.add(key);
            addView(key, params);
        }

        // Top row: FIRST_ROW_CHARS keys with ids 2027–2036 at keyList indices 22–31, above 2037.
        for (int i = 0; i < 10; i++) {
            int id = 2027 + i;
            KeyButton key = createKeyButton(KeyChars.FIRST_ROW_CHARS[i], id);
            LayoutParams params;
            if (i == 0) {
                params = createKeyParams(1, 0);
            } else {
                params = createKeyParams(0, 0);
                params.addRule(RIGHT_OF, id - 1);
            }
            params.addRule(ABOVE, 2037);
            keyList.add(key);
            addView(key, params);
        }
    }

    /**
     * Each letter key starts with bt.png in wide mode or the nine-patch button.9.png otherwise;
     * setNormalImage restores only the wide image.
     */
    @Override
    protected final KeyButton createKeyButton(char index, int id) {
        KeyButton key = super.createKeyButton(index, id);
        DrawableLoader.setDrawable(wideLayout ? "/picture/bt.png" : "/picture/button.9.png", key);
        return key;
    }

    /**
     * Letter keys change image on press only in wide mode; icon keys always get numbt.png, which
     * setNormalImage replaces with letter.png.
     */
    @Override
    final void setPressedImage(View view) {
        if (view instanceof KeyButton) {
            if (wideLayout) {
                DrawableLoader.setDrawable("/picture/bt_pressed.png", (ImageView) view);
            }
        } else if (view instanceof ImageView) {
            DrawableLoader.setDrawable("/picture/numbt.png", (ImageView) view);
        }
    }

    /**
     * Resolves a touch to the view under it from keyEdges, so computeLayout must have run, and
     * from the keyList order set by buildKeys.
     */
    @Override
    final View findViewAt(int x, int y) {
        View onPressView;
        // Touches above the keyboard's top edge go to placeholderView instead of a key.
        if (y < 0) {
            return placeholderView;
        }
        final int rowClicked = getRowIndex(y, layout.keyPadding.height, 4);
        // Key counts of rows 0 to 3 from the top, matching the 10, 10, 7 and 5 keys built.
        final int rowKeyCount[] = {10, 10, 7, 5};
        final int columnClicked = getColumnIndex(x, keyEdges[rowClicked], rowKeyCount[rowClicked]);
        switch (rowClicked) {
            case 0: {
                onPressView = keyList.get(columnClicked + ROW_KEYS_22);
                break;
            }
            case 1: {
                onPressView = keyList.get(columnClicked + ROW_KEYS_12);
                break;
            }
            case 2: {
                // Row 2 splits by x: up to its left edge is shift, from the mirrored edge on the
                // right is backspace, and the middle indexes the seven keys from offset 5.
                if (x <= keyEdges[rowClicked]) {
                    onPressView = shiftKey;
                } else if (x >= layout.keyboardSize.width - keyEdges[rowClicked]) {
                    onPressView = backspaceKey;
                } else {
                    onPressView = keyList.get(columnClicked + ROW_KEYS_5);
                }
                break;
            }
            case 3: {
                // Row 3 uses the action-key edge the same way: switch on the left, done on the
                // right, and bottom-row keys from index 0.
                if (x <= keyEdges[rowClicked]) {
                    onPressView = switchKey;
                } else if (x >= layout.keyboardSize.width - keyEdges[rowClicked]) {
                    onPressView = doneKey;
                } else {
                    onPressView = keyList.get(columnClicked);
                }
                break;
            }
            // Any row index from getRowIndex other than 0 to 3 ends in a RuntimeException.
            default:
                throw new RuntimeException("Invalid Row");
        }
        return onPressView;
    }

    /**
     * Wide letter keys get bt.png back and icon keys get letter.png; narrow letter keys keep their
     * button.9.png.
     */
    @Override
    final void setNormalImage(View view) {
        if (view instanceof KeyButton) {
            if (wideLayout) {
                DrawableLoader.setDrawable("/picture/bt.png", (ImageView) view);
            }
        } else if (view instanceof ImageView) {
            DrawableLoader.setDrawable("/picture/letter.png", (ImageView) view);
        }
    }

    /**
     * Does nothing when no listener is set. The shift key matches none of the branches, so a click
     * on it reaches no listener method.
     */
    @Override
    final void handleClick(View view) {
        if (listener != null) {
            if (view instanceof KeyButton) {
                listener.onKeyInput(view);
            } else if (view == backspaceKey) {
                listener.onBackspace();
            } else if (view == switchKey) {
                listener.showMainKeyboard();
            } else if(view == doneKey) {
                listener.done();
            }
        }
    }

    /**
     * Chooses the upper or lower letter image by toUpper, scaled to the full action key size;
     * switchKey must already exist from buildKeys.
     */
    public final void updateSwitchIcon(boolean toUpper) {
        if (toUpper) {
            DrawableLoader.setScaledDrawable("/picture/changeletter.png", switchKey,
                    layout.actionKeySize.width, layout.actionKeySize.height);
        } else {
            DrawableLoader.setScaledDrawable("/picture/changeletter_lower.png", switchKey,
                    layout.actionKeySize.width, layout.actionKeySize.height);
        }
    }


}
