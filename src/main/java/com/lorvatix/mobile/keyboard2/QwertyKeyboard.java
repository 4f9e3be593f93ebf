/*
 * Builds a four-row QWERTY letter keyboard. computeLayout picks phone or wide canonical sizes and
 * derives a left boundary for each row. buildKeys then creates the action row, the shift, letters
 * and backspace row, and the two upper letter rows, chaining them with RelativeLayout ABOVE and
 * RIGHT_OF rules on view ids. The order of keys.add fixes where each row sits in keys, and
 * findViewAt relies on that order to turn a touch row and column into a view. Press and release
 * swap background images, handleClick forwards each key to the listener, and the shift state and
 * blank-space style change labels and images in place.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.DrawableLoader;
import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard.KeyChars;

public final class QwertyKeyboard extends BaseKeyboard {
  /**
   * Left boundary in pixels for each row, used by findViewAt: the column offset for the letter
   * rows, and the width of the shift or switch-number key for the lower rows.
   */
  private int[]     columnX;
  /**
   * Changed through toggleShift, which also keeps the labels and the shift image in step with it.
   */
  public boolean    shifted;
  private ImageView backspaceKey;
  private ImageView changeNumberKey;
  private ImageView spaceKey;
  private ImageView doneKey;
  private ImageView shiftKey;

  private static final int ROWS                    = 4;
  private static final int FIRST_ROW_KEYS          = 10;
  private static final int SECOND_ROW_KEYS         = 7;
  /**
   * Canonical sizes are in the design's own pixels and are scaled to the screen width by
   * KeyboardLayout; the SMALL sizes are for the portrait phone layout and the LARGE ones for the
   * wide layout.
   */
  private static final KeyboardLayout.Size SMALL_KEY_SIZE = new KeyboardLayout.Size(54, 78);
  /**
   * LETTER_OFFSET and SECOND_ROW_KEYS are used as positions in keys: the top row starts at 16 and
   * the middle row at 7.
   */
  private static final int LETTER_OFFSET           = 16;
  private static final KeyboardLayout.Size PORTRAIT_KEYBOARD_SIZE = new KeyboardLayout.Size(640, 432);
  private static final KeyboardLayout.Size SMALL_MARGIN           = new KeyboardLayout.Size(5, 15);
  private static final KeyboardLayout.Size LARGE_KEY_SIZE         = new KeyboardLayout.Size(176, 148);
  private static final KeyboardLayout.Size LANDSCAPE_KEYBOARD_SIZE= new KeyboardLayout.Size(2048, 760);
  private static final KeyboardLayout.Size LARGE_MARGIN           = new KeyboardLayout.Size(15, 21);


  /**
   * buildKeys runs after the superclass constructor, so layout and wideLayout are already set.
   */
  public QwertyKeyboard(Context context) {
    super(context);
    buildKeys();
  }

  private QwertyKeyboard(Context context, AttributeSet attr) {
    super(context, attr);
    buildKeys();
  }

  private QwertyKeyboard(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    buildKeys();
  }

  /**
   * 添加第一排字母键
   */
  private void addTopRow() {
    // Ids 1001-1010; each key after the first sits right of its predecessor, and the whole row
    // sits above id 0x3f3 (1011), the first middle-row key.
    for (int i = 0; i < 10; i++) {
        KeyButton key = createKeyButton(KeyChars.TOP_ROW[i], 1001 + i);
        RelativeLayout.LayoutParams params;
        if (i == 0) {
            // Flag 1 left-aligns the first key and adds the edge padding.
            params = createKeyParams(1, 0);
        } else {
            params = createKeyParams(0, 0);
            params.addRule(RelativeLayout.RIGHT_OF, (1001 + i - 1));
        }
        params.addRule(RelativeLayout.ABOVE, 0x000003f3);
        addView(key, params);
        keys.add(key);
    }
  }

  /**
   * 添加第二排英文字母键
   */
    private void addMiddleRow() {
        for (int i = 0; i < 9; i++) {
            KeyButton key = createKeyButton(KeyChars.MIDDLE_ROW[i], 1011 + i);
            RelativeLayout.LayoutParams params;
            if (i == 0) {
                params = createKeyParams(1, 0);
                // setMargins replaces the margins from createKeyParams to indent the row by half a
                // key plus an extra margin. Example: key 91, margin 8 and padding 5 give 45 + 16 +
                // 5 = 66.
                params.setMargins(layout.keySize.width / 2 + layout.keyMargin.width * 2 + layout.keyPadding.width,
                        layout.keyMargin.height, layout.keyMargin.width, layout.keyMargin.height);
            } else {
                params = createKeyParams(0, 0);
                params.addRule(RelativeLayout.RIGHT_OF, (1011 + i - 1));
            }
            // 0x403 is the shift key's id, so this row sits above the shift row.
            params.addRule(RelativeLayout.ABOVE, 0x000403);
            addView(key, params);
            keys.add(key);
        }
    }

    /**
     * 添加第三排字母键，包括Shift和退格键的键位
     */
    private void addBottomRow() {
        // Shift gets id 0x403 (1027). Flag 1 left-aligns it, and an extra margin of width / 8 goes
        // on its right side, for example 129 / 8 = 16.
        shiftKey = createIconView(0x000403);
        loadScaledImage(shiftKey, "/picture/shift.png",
                layout.shiftKeySize.width, layout.shiftKeySize.height);
        RelativeLayout.LayoutParams params1 = createShiftParams(1,
                layout.shiftKeySize.width / 8);
        // 0x66 is the switch-number key's id, so this row sits above the action row.
        params1.addRule(RelativeLayout.ABOVE, 0x66);
        addView(shiftKey, params1);

        // Ids 1020-1026; these seven are the first keys added to keys, so they occupy positions
        // 0-6.
        for (int i = 0; i < 7; i++) {
            KeyButton key = createKeyButton(KeyChars.BOTTOM_ROW[i],
                    1020 + i);
            RelativeLayout.LayoutParams params = createKeyParams(0, 0);
            params.addRule(RelativeLayout.ABOVE, 0x66);
            if (i == 0) {
                params.addRule(RelativeLayout.RIGHT_OF, 0x000403);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF,
                        (1020 + i - 1));
            }
            addView(key, params);
            keys.add(key);
        }
        // delete
        backspaceKey = createIconView(0x64);
        loadScaledImage(backspaceKey,
                "/picture/backspace.png",
                layout.shiftKeySize.width,
                layout.shiftKeySize.height);
        // Flag 2 right-aligns backspace and puts the extra margin on its left side.
        RelativeLayout.LayoutParams params2 = createShiftParams(2, layout.shiftKeySize.width
                / 8);
        params2.addRule(RelativeLayout.ABOVE, 0x66);
        addView(backspaceKey, params2);
    }

    /**
     * 添加功能键：切换数字键、空格键、完成键
     */
    private void addActionButtons() {
        // 切换数字键
        changeNumberKey = createIconView(0x66);
        loadScaledImage(changeNumberKey,
                "/picture/changenumber.png",
                (int) (layout.actionKeySize.width * 0.8),
                layout.actionKeySize.height);
        // Flag 9 is left plus bottom, which anchors the action row in the bottom-left corner. The
        // icon is drawn at 80% of the key width, and an extra margin of width / 5 goes on the
        // right, for example 213 / 5 = 42.
        RelativeLayout.LayoutParams params1 = createActionParams(9, layout.actionKeySize.width / 5);
        addView(changeNumberKey, params1);
        // done 完成键
        doneKey = createIconView(0x65);
        loadScaledImage(doneKey,
                "/picture/done.png",
                (int) (layout.actionKeySize.width * 0.8),
                layout.actionKeySize.height);
        // Flag 10 is right plus bottom, which mirrors the switch-number key.
        RelativeLayout.LayoutParams params2 = createActionParams(10, layout.actionKeySize.width / 5);
        addView(doneKey, params2);
        // 空格键
        spaceKey = createIconView(0x68);
        DrawableLoader.setImage(getSpaceImagePath(), spaceKey);
        // Flag 8 only bottom-aligns the space key; its horizontal place comes from RIGHT_OF the
        // switch-number key.
        RelativeLayout.LayoutParams params = createLayoutParams(layout.spaceKeySize.width,
                layout.spaceKeySize.height,
                8, 0);
        params.addRule(RelativeLayout.RIGHT_OF, 0x66);
        addView(spaceKey, params);
    }

    /**
     * 根据横竖屏和空格样式返回空格键图片路径
     */
    private String getSpaceImagePath() {
        // Three screen cases: a screen that is neither tablet nor landscape gets the phone image,
        // a tablet in portrait gets the _ver image, and any landscape screen gets the pad image;
        // blankSpace selects the blank_ variant of each.
        return blankSpace ? (pad || landscape ? (!pad || landscape ? "/picture/blank_space_pad.png" // 横屏
                : "/picture/blank_space_pad_ver.png") : "/picture/blank_space.png") : pad
                || landscape ? (!pad || landscape ? "/picture/space_pad.png" : "/picture/space_pad_ver.png")
                // 横屏
                : "/picture/space.png";
    }

    /**
     * 根据横竖屏和空格样式返回空格键按下时的图片路径
     */
    private String getSpacePressedImagePath() {
        // Same case split as getSpaceImagePath, using the pressed images.
        return blankSpace ? (pad || landscape ? (!pad || landscape ? "/picture/blank_space_pad_pressed.png"
                : "/picture/blank_space_pad_ver_pressed.png")
                : "/picture/blank_space_press.png") : pad || landscape ? (!pad || landscape ? "/picture/space_pad_pressed.png" : "/picture/space_pad_ver_pressed.png")
                : "/picture/space_press.png";
    }

    // horizontalAlign 为对齐标志位：1 左、2 右、4 上、8 下，可组合
    private RelativeLayout.LayoutParams createActionParams(int horizontalAlign, int extraMargin) {
        return createLayoutParams(layout.actionKeySize.width,
                layout.actionKeySize.height, horizontalAlign, extraMargin);
    }

    /**
     * Letter keys are sized from keySize and always get zero extra margin.
     */
    private RelativeLayout.LayoutParams createKeyParams(int horizontalAlign, int extraMargin) {
        return createLayoutParams(layout.keySize.width,
                layout.keySize.height, horizontalAlign, 0);
    }

    private RelativeLayout.LayoutParams createShiftParams(int horizontalAlign, int extraMargin) {
        return createLayoutParams(layout.shiftKeySize.width,
                layout.shiftKeySize.height,
                horizontalAlign,
                extraMargin);
    }

    /**
     * Double key size is twice a key in each direction.
     */
    public final int getWideKeyWidth() {
        return layout.doubleKeySize.width;
    }

    public final int getWideKeyHeight() {
        return layout.doubleKeySize.height;
    }

    // 是否已经切换到大写输入状态
    public final boolean isShifted() {
        return shifted;
    }

    // 释放Shift键
    public final void releaseShift() {
        // Only toggles when shifted, so repeated calls leave the keyboard lowercase.
        if (shifted)
            toggleShift();
    }

    @Override
    public final boolean isBlankSpace() {
        return blankSpace;
    }

    /**
     * 计算横竖屏布局数据
     */
    @Override
    protected final void computeLayout() {
        // wideLayout selects the 2048 x 760 canonical design with large keys and margins instead
        // of 640 x 432; the grid is 10 keys per row.
        layout = new KeyboardLayout(screenSize,
                wideLayout ? LANDSCAPE_KEYBOARD_SIZE : PORTRAIT_KEYBOARD_SIZE,
                wideLayout ? LARGE_KEY_SIZE : SMALL_KEY_SIZE,
                wideLayout ? LARGE_MARGIN : SMALL_MARGIN,
                4,
                10);
        // Example with the 1080 x 729 layout: {5, 5 + 8 + 45 = 58, 5 + 16 + 129 = 150, 5 + 16 +
        // 213 = 234}.
        columnX = (new int[]{
                layout.keyPadding.width,
                layout.keyPadding.width + layout.keyMargin.width
                        + layout.keySize.width / 2,
                layout.keyPadding.width + layout.keyMargin.width * 2
                        + layout.shiftKeySize.width,
                layout.keyPadding.width + layout.keyMargin.width * 2
                        + layout.actionKeySize.width});
    }

    @Override
    protected final void buildKeys() {
        // This order puts the bottom letters into keys first, then the middle row, then the top
        // row, which matches the list positions that findViewAt uses.
        addActionButtons();
        addBottomRow();
        addMiddleRow();
        addTopRow();
    }

    // 切换大小写
    public void toggleShift() {
        // Applies the new state to every letter key by rebuilding each label from its current
        // text, then swaps the shift icon to match.
        shifted = !shifted;
        for (int i = 0; i < keys.size(); i++) {
            KeyButton key = keys.get(i);
            key.upperCase = shifted;
            key.setLabel(key.upperCase ? key.label.toUpperCase() : key.label.toLowerCase());
        }

        if (shifted)
            loadScaledImage(shiftKey, "/picture/shift_on.png",
                    layout.shiftKeySize.width, layout.shiftKeySize.height);
        else
            loadScaledImage(shiftKey, "/picture/shift.png",
                    layout.shiftKeySize.width, layout.shiftKeySize.height);
    }

    @Override
    protected final KeyButton createKeyButton(char c, int id) {
        KeyButton key = super.createKeyButton(c, id);
        // Runs during buildKeys, after wideLayout is known; wide layouts use bt.png and the phone
        // layout uses a nine-patch button background.
        DrawableLoader.setImage(wideLayout ? "/picture/bt.png"
                : "/picture/button.9.png", key);
        return key;
    }

    @Override
    final void setPressedImage(View view) {
        // Letter keys change background only in the wide layout. Other icons show the numbt image,
        // and the space key shows its pressed image by the same case split as
        // getSpacePressedImagePath.
        if (view instanceof KeyButton) {
            if (!wideLayout)
                return;
            DrawableLoader.setImage("/picture/bt_pressed.png", (ImageView) view);
        } else
            if (view instanceof ImageView)
                if (view != spaceKey) {
                    DrawableLoader.setImage("/picture/numbt.png", (ImageView) view);
                } else {
                    ImageView imageview = (ImageView) view;
                    DrawableLoader.setImage(blankSpace ? pad || landscape ? ((!pad) || (landscape) ? "/picture/blank_space_pad_pressed.png"
                            : "/picture/blank_space_pad_ver_pressed.png") : "/picture/blank_space_press.png" : pad || landscape ? ((!pad) || (landscape) ? "/picture/space_pad_pressed.png"
                            : "/picture/space_pad_ver_pressed.png")
                            : "/picture/space_press.png", imageview);
                }
    }

    @Override
    final View findViewAt(int x, int y) {
        // Touches above the keyboard return the placeholder view instead of null.
        if (y < 0)
            return placeholderView;

        int row = getRowIndex(y, layout.keyPadding.height, 4);
        // Column counts per row; the bottom row counts as one column because it is split by x
        // ranges below.
        int KEYS_IN_ROW[] = {
                10, 9, 7, 1
        };
        // Example: row 2, width 1080 and offset 150 give a column width of (1080 - 300) / 7 = 111,
        // so x = 400 maps to 250 / 111 = 2, which is keys position 2.
        int column = getColumnIndex(x, columnX[row], KEYS_IN_ROW[row]);

        View view = null;
        switch (row) {
            case 0 : // 第一行字母键，位于 keys 的 16-25
                view = keys.get(LETTER_OFFSET + column);
                break;

            case 1 : // 第二行字母键，位于 keys 的 7-15
                view = keys.get(SECOND_ROW_KEYS + column);
                break;

            case 2 : // 第三行：Shift键、字母键（位于 keys 的 0-6）、退格键
                // Left of the offset is shift, and within the same distance of the right edge is
                // backspace; for example, an offset of 150 on width 1080 puts backspace at x >=
                // 930.
                if (x <= columnX[row])
                    view = shiftKey;
                else
                    if (x >= layout.keyboardSize.width - columnX[row])
                        view = backspaceKey;
                    else
                        view = keys.get(column);
                break;

            case 3 : // 第四行：切换数字键、空格键、完成键
                // An offset of 234 on width 1080 means x <= 234 switches to numbers, x >= 846 is
                // done, and anything between is space.
                if (x <= columnX[row])
                    view = changeNumberKey;
                else
                    if (x >= layout.keyboardSize.width - columnX[row])
                        view = doneKey;
                    else
                        view = spaceKey;
                break;

            default :
                // Reached for any row outside 0-3.
                throw new RuntimeException("Invalid Row");
        }
        return view;
    }

    @Override
    final void setNormalImage(View view) {
        // Restores the resting images: wide-layout letter keys get bt.png back, icons other than
        // space get letter.png, and space gets its current image.
        if (view instanceof KeyButton) {
            if (wideLayout)
                DrawableLoader.setImage("/picture/bt.png", (ImageView) view);
        } else
            if (view instanceof ImageView)
                if (view != spaceKey) {
                    DrawableLoader.setImage("/picture/letter.png", (ImageView) view);
                } else {
                    ImageView imageview = (ImageView) view;
                    DrawableLoader.setImage(getSpaceImagePath(), imageview);
                }
    }

    @Override
    final void handleClick(View view) {
        // Without a listener nothing happens, not even the shift toggle. The space key sends input
        // only when blankSpace is set, as a fresh KeyButton labelled with a space that is not
        // added to the layout.
        if (listener != null) {
            if (view instanceof KeyButton) {
                listener.onKeyInput(view);
            } else
                if (view == shiftKey) {
                    toggleShift();
                } else
                    if (view == backspaceKey) {
                        listener.onBackspace();
                    } else
                        if (view == changeNumberKey) {
                            listener.showNumericKeyboard();
                        } else
                            if (view == doneKey) {
                                listener.done();
                            } else
                                if (view == spaceKey && blankSpace) {
                                    // 可输入空格时，空格键输入一个空格
                                    listener.onKeyInput(super.createKeyButton(' ', 0x68));
                                }
        }
    }

    // 设置空格键是否使用空白样式，并刷新空格键图片
    public final void setIsBlankSpace(boolean isBlankSpace) {
        // spaceKey must already exist, which holds once the constructor's buildKeys has run.
        blankSpace = isBlankSpace;
        DrawableLoader.setImage(getSpaceImagePath(), spaceKey);
    }
}
