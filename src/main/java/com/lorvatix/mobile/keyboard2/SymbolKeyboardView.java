/*
 * Builds and drives a numeric keypad of four rows and three columns inside BaseKeyboard: digits
 * 1–9 in three rows, and a bottom row holding a switch or done key, the zero key and backspace.
 * buildKeys adds the bottom row first and then the digit rows upward, so keys holds 0, then 7–9,
 * 4–6 and 1–3; findViewAt relies on that order to turn a row and column into a view. The switch
 * and done keys share the left slot, setSwitchState shows one and hides the other, and findViewAt
 * picks the same one through symbolVisible. symbolDisplay decides the switch icon and which
 * keyboard handleClick asks the listener to show.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorvatix.mobile.keyboard.DrawableLoader;
import com.lorvatix.mobile.keyboard.KeyButton;

/**
 * 数字符号键盘, size=[640,432], keyedge=[12,11]
 *
 */
public final class SymbolKeyboardView extends BaseKeyboard {

    /**
     * Row and column counts for KeyboardLayout; findViewAt passes 4 and 3 directly.
     */
    private static final int ROW_COUNT = 4;

    private static final int COLUMN_COUNT = 3;

    private static final int ROW_KEYS_7 = 7;

    private static final int ROW_KEYS_4 = 4;

    private static final int ROW_KEYS_1 = 1;

    /**
     * Narrow mode passes KEY_SIZE_LARGE, KEY_SIZE_SMALL and PADDING_SMALL to KeyboardLayout; wide
     * mode passes KEYBOARD_SIZE_LARGE, PADDING_LARGE and KEYBOARD_PADDING_LARGE.
     */
    private static final KeyboardLayout.Size KEY_SIZE_SMALL = new KeyboardLayout.Size(188, 86);

    private static final KeyboardLayout.Size KEY_SIZE_LARGE = new KeyboardLayout.Size(640, 432);

    private static final KeyboardLayout.Size PADDING_SMALL = new KeyboardLayout.Size(12, 11);

    private static final KeyboardLayout.Size PADDING_LARGE = new KeyboardLayout.Size(600, 148);

    private static final KeyboardLayout.Size KEYBOARD_SIZE_LARGE = new KeyboardLayout.Size(2048, 760);

    private static final KeyboardLayout.Size KEYBOARD_PADDING_LARGE = new KeyboardLayout.Size(41, 21);

    /**
     * 切换键
     */
    private ImageView switchKey;

    /**
     * 回车键
     */
    private ImageView doneKey;

    /**
     * 退格键
     */
    private ImageView backspaceKey;

    /**
     * 目前是否显示符号键盘
     */
    public boolean symbolDisplay = true;


    /**
     * Stays false until setSwitchState runs, so by default the bottom-left cell resolves to
     * doneKey in findViewAt.
     */
    private boolean symbolVisible = false;

    /**
     * buildKeys needs layout and wideLayout already set when super returns.
     */
    public SymbolKeyboardView(Context context) {
        super(context);
        buildKeys();
    }

    private SymbolKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildKeys();
    }

    private SymbolKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildKeys();
    }

    /**
     * Each row helper calls addKeys with a digit range and the id of the key that row rests above;
     * buildKeys makes the same calls directly.
     */
    private void addRowOne() {
        addKeys(1, 3, 996);
    }

    private void addRowTwo() {
        addKeys(4, 6, 999);
    }

    private void addRowThree() {
        addKeys(7, 9, 991);
    }

    /**
     * Same steps as the first half of buildKeys: switch, done, backspace and the zero key.
     */
    private void addBottomKeys() {
        switchKey = createIconView(103);
        if (symbolDisplay) {
            DrawableLoader.setScaledDrawable("/picture/symbolletter.png", switchKey, (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        } else {
            DrawableLoader.setScaledDrawable("/picture/changeletter.png", switchKey,
                    (int) (layout.keySize.width * 0.8), (int) (layout.keySize.height * 0.8));
        }
        LayoutParams switchParams = createParams(ALIGN_PARENT_LEFT);
        addView(switchKey, switchParams);

        doneKey = createIconView(106);
        DrawableLoader.setScaledDrawable("/picture/done.png", doneKey, layout.keySize.width,
                layout.keySize.height);
        LayoutParams doneParams = createParams(ALIGN_PARENT_LEFT);
        addView(doneKey, doneParams);
        
        backspaceKey = createIconView(105);
        DrawableLoader.setScaledDrawable("/picture/backspace.png", backspaceKey, layout.keySize.width,
                layout.keySize.height);
        LayoutParams backspaceParams = createParams(10);
        addView(backspaceKey, backspaceParams);


        KeyButton key = createKeyButton('0', 991);
        LayoutParams paramsKey = createParams(8);
        paramsKey.addRule(LEFT_OF, 105);
        addView(key, paramsKey);
        keys.add(key);
    }

    /**
     * Same as the switch-key block in buildKeys.
     */
    private void addSwitchKey() {
        switchKey = createIconView(103);
        if (symbolDisplay) {
            DrawableLoader.setScaledDrawable("/picture/symbolletter.png", switchKey, (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        } else {
            DrawableLoader.setScaledDrawable("/picture/changeletter.png", switchKey,
                    (int) (layout.keySize.width * 0.8), (int) (layout.keySize.height * 0.8));
        }
        LayoutParams params = createParams(ALIGN_PARENT_LEFT);
        addView(switchKey, params);
    }

    /**
     * Same as the done-key block in buildKeys.
     */
    private void addDoneKey() {
        doneKey = createIconView(106);
        DrawableLoader.setScaledDrawable("/picture/done.png", doneKey, layout.keySize.width,
                layout.keySize.height);
        LayoutParams params = createParams(ALIGN_PARENT_LEFT);
        addView(doneKey, params);
    }

    /**
     * Same as the backspace block in buildKeys.
     */
    private void addBackspaceKey() {
        backspaceKey = createIconView(105);
        DrawableLoader.setScaledDrawable("/picture/backspace.png", backspaceKey, layout.keySize.width,
                layout.keySize.height);
        LayoutParams params = createParams(10);
        addView(backspaceKey, params);
    }

    /**
     * Same as the zero-key block in buildKeys; the key lands at the current end of keys.
     */
    private void addZeroKey() {
        KeyButton key = createKeyButton('0', 991);
        LayoutParams params = createParams(8);
        params.addRule(LEFT_OF, 105);
        addView(key, params);
        keys.add(key);
    }

    /**
     * Gives digit i the id i + 991, so 1–9 get ids 992–1000, and i + 48 is the ASCII code of the
     * digit. Example: i = 5 gives '5' with id 996 and remainder 2, so it sits right of id 995,
     * digit 4.
     */
    private void addKeys(int from, int to, int layDownOf) {
        for (int i = from; i <= to; i++) {
            int id = i + 991;
            KeyButton key = createKeyButton((char) (i + 48), id);

            LayoutParams params;
            // The column comes from the remainder: 1, 4 and 7 open a row with align value 1, 2, 5
            // and 8 chain onto the key to their left, and 3, 6 and 9 take align value 2.
            if (i % COLUMN_COUNT == 1) {
                params = createParams(1);
            } else if (i % COLUMN_COUNT == 2) {
                params = createParams(0);
                params.addRule(RIGHT_OF, id - 1);
            } else {
                params = createParams(2);
            }
            // Every key of one call rests above layDownOf, a key of the row below it.
            params.addRule(ABOVE, layDownOf);
            addView(key, params);

            keys.add(key);
        }
    }

    private boolean isSymbolKeyboardDisplay() {
        return symbolDisplay;
    }

    /**
     * All keys here, icon keys included, are layout.keySize with a zero right margin.
     */
    private LayoutParams createParams(int alignRule) {
        return createLayoutParams(layout.keySize.width, layout.keySize.height, alignRule, 0);
    }

    /**
     * findViewAt starts the columns of every row at layout.keyPadding.width, so nothing beyond
     * layout is derived here.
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
    }

    /**
     * The call order fixes the keys indices that findViewAt reads, provided keys is empty at the
     * start: zero at 0, 7–9 at 1–3, 4–6 at 4–6, 1–3 at 7–9.
     */
    @Override
    protected final void buildKeys() {
        // Switch key, id 103; its icon follows symbolDisplay as it stands when the view is built,
        // at 80% of the key size.
        switchKey = createIconView(103);
        if (symbolDisplay) {
            DrawableLoader.setScaledDrawable("/picture/symbolletter.png", switchKey, (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        } else {
            DrawableLoader.setScaledDrawable("/picture/changeletter.png", switchKey, (int) (layout.keySize.width * 0.8),
                    (int) (layout.keySize.height * 0.8));
        }
        LayoutParams switchParams = createParams(ALIGN_PARENT_LEFT);
        addView(switchKey, switchParams);

        // The done key takes the same left-aligned slot as the switch key; setSwitchState hides
        // one of them.
        doneKey = createIconView(106);
        DrawableLoader.setScaledDrawable("/picture/done.png", doneKey, layout.keySize.width,
                layout.keySize.height);
        LayoutParams doneParams = createParams(ALIGN_PARENT_LEFT);
        addView(doneKey, doneParams);

        // Backspace, id 105, is the anchor of the zero key's LEFT_OF rule.
        backspaceKey = createIconView(105);
        DrawableLoader.setScaledDrawable("/picture/backspace.png", backspaceKey, layout.keySize.width,
                layout.keySize.height);
        LayoutParams backspaceParams = createParams(10);
        addView(backspaceKey, backspaceParams);

        KeyButton key = createKeyButton('0', 991);
        LayoutParams paramsKey = createParams(8);
        paramsKey.addRule(LEFT_OF, 105);
        addView(key, paramsKey);
        keys.add(key);

        // Rows go bottom to top: 7–9 above the zero key (991), 4–6 above digit 8 (999), and 1–3
        // above digit 5 (996).
        addKeys(7, 9, 991);
        addKeys(4, 6, 999);
        addKeys(1, 3, 996);
    }

    /**
     * The initial backgrounds, numbt.png in wide mode or button.png otherwise, are the images
     * setNormalImage restores after a press.
     */
    @Override
    protected final KeyButton createKeyButton(char index, int id) {
        KeyButton key = super.createKeyButton(index, id);
        DrawableLoader.setDrawable(wideLayout ? "/picture/numbt.png" : "/picture/button.png",
                key);
        return key;
    }

    /**
     * Digit keys show a pressed image in both modes; icon keys show numbt.png.
     */
    @Override
    final void setPressedImage(View view) {
        if (view instanceof KeyButton) {
            if (wideLayout) {
                DrawableLoader.setDrawable("/picture/numbt_pressed.png", view);
            } else {
                DrawableLoader.setDrawable("/picture/button_press.png", view);
            }
        } else if(view instanceof ImageView){
            DrawableLoader.setDrawable("/picture/numbt.png", view);
        }
    }

    /**
     * Example: a tap in row 1, column 2 reads keys.get(6), digit 6.
     */
    @Override
    final View findViewAt(int x, int y) {
        View onPressView;
        if (y < 0) {
            return placeholderView;
        }
        final int rowClicked = getRowIndex(y, layout.keyPadding.height, 4);
        final int columnClicked = getColumnIndex(x, layout.keyPadding.width, 3);
        switch (rowClicked) {
            case 0: /* 第一行 */ {
                onPressView = keys.get(columnClicked + 7);
                break;
            }
            case 1: /* 第二行 */ {
                onPressView = keys.get(columnClicked + 4);
                break;
            }
            case 2: /* 第三行 */ {
                onPressView = keys.get(columnClicked + 1);
                break;
            }
            // Column 0 follows symbolVisible to whichever of switch and done setSwitchState left
            // visible, column 1 is zero at index 0, and any other column is backspace.
            case 3: /* 最后一行 */ {
                if (columnClicked == 0) {
                    if (this.symbolVisible == true) {
                        onPressView = switchKey;
                    } else {
                        onPressView = doneKey;
                    }
                } else if (columnClicked == 1) {
                    onPressView = keys.get(0);
                } else {
                    onPressView = backspaceKey;
                }
                break;
            }
            default:
                throw new RuntimeException("Invalid Row");
        }
        return onPressView;
    }

    /**
     * Icon keys get letter.png on release.
     */
    @Override
    final void setNormalImage(View view) {
        if (view instanceof KeyButton) {
            if (wideLayout) {
                DrawableLoader.setDrawable("/picture/numbt.png", view);
            } else {
                DrawableLoader.setDrawable("/picture/button.png", view);
            }
        } else if(view instanceof ImageView){
            DrawableLoader.setDrawable("/picture/letter.png", view);
        }
    }

    /**
     * Nothing is sent when listener is null; digit keys, zero included, go through onKeyInput.
     */
    @Override
    final void handleClick(View view) {
        if (listener != null) {
            if (view instanceof KeyButton) {
                listener.onKeyInput(view);
            } else if (view == backspaceKey) {
                listener.onBackspace();
            } else if(view == switchKey) {
                // The same switch key shows the symbol keyboard or the letters depending on
                // symbolDisplay at the moment of the click.
                if(this.symbolDisplay){
                    listener.showAlternateKeyboard();
                }else {
                    listener.showMainKeyboard();
                }
            } else if(view == doneKey) {
                listener.done();
            }
        }
    }

    /**
     * 设置是功能键（切换和回车）的状态
     */
    public final void setSwitchState(final boolean symbolVisible) {
        // Storing the flag keeps the bottom-left choice in findViewAt in step with the visible
        // key; GONE rather than INVISIBLE means the hidden key takes no layout space.
        this.symbolVisible = symbolVisible;
        if(this.symbolVisible){
            switchKey.setVisibility(View.VISIBLE);
            doneKey.setVisibility(View.GONE);
        }else{
            switchKey.setVisibility(View.GONE);
            doneKey.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置切换键的图标
     */
    public final void updateSwitchIcon(boolean toUpper) {
        // While symbolDisplay is true, the symbol-letter icon is used and toUpper is ignored;
        // otherwise toUpper picks the upper or lower letter image.
        if (symbolDisplay) {
            DrawableLoader.setScaledDrawable("/picture/symbolletter.png", switchKey,
                    (int) (layout.keySize.width * 0.8), (int) (layout.keySize.height * 0.8));
        } else {
            if (toUpper) {
                DrawableLoader.setScaledDrawable("/picture/changeletter.png", switchKey,
                        (int) (layout.keySize.width * 0.8), (int) (layout.keySize.height * 0.8));
            } else {
                DrawableLoader.setScaledDrawable("/picture/changeletter_lower.png", switchKey,
                        (int) (layout.keySize.width * 0.8), (int) (layout.keySize.height * 0.8));
            }
        }

    }

    /**
     * 设置数字符号键盘的控制类型
     */
    public final void setSymbolKeyboardDisplay(boolean symbolDisplay) {
        // Only stores the flag: the switch icon changes on the next updateSwitchIcon call, while
        // handleClick reads the flag at click time.
        this.symbolDisplay = symbolDisplay;
    }


}
