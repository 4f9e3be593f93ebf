/*
 * Base class for on-screen keyboard views laid out in a RelativeLayout. Construction measures the
 * screen, decides whether to use the wide layout, and asks the subclass for its KeyboardLayout
 * through computeLayout before any key exists. Subclasses then build their keys with the shared
 * helpers here. Those helpers turn alignment bit flags into margins and parent-alignment rules,
 * and map touch coordinates to row and column indices against the computed keyboard size.
 * Hit-testing, clicks and pressed or normal images are left abstract, and the KeyViewListener
 * stored here is the one that subclasses notify.
 */
package com.lorvatix.mobile.keyboard2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.keyboard.DrawableLoader;
import com.lorvatix.mobile.keyboard.KeyButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyboard extends RelativeLayout {
  /**
   * Bit flags combined in the layoutdisplacement argument of createLayoutParams, for example 9
   * means left plus bottom; NONE gives no parent alignment and no edge padding.
   */
  private static int ALIGN_LEFT   = 1;
  private static int ALIGN_RIGHT  = 2;
  private static int ALIGN_TOP    = 4;
  private static int ALIGN_BOTTOM = 8;
  private static int NONE         = 0;

  /**
   * Returned by subclass hit-testing for touches above the keyboard, so callers get a non-null
   * view that is not a key.
   */
  protected View placeholderView;
  protected KeyboardLayout layout;
  /**
   * Letter keys in the order subclasses add them; subclasses look keys up by list position, so the
   * insertion order is part of the layout contract.
   */
  protected List<KeyButton> keys;

  protected KeyboardLayout.Size screenSize;
  /**
   * True when the screen counts as a tablet or is wider than tall; it picks the larger canonical
   * sizes and images.
   */
  protected boolean wideLayout;
  protected boolean landscape;
  protected boolean pad;
  protected boolean blankSpace;
  
  private Context mContext;
  protected KeyViewListener listener;

  public BaseKeyboard(Context context) {
    super(context);
    init(context);
  }

  public BaseKeyboard(Context context, AttributeSet attr) {
    super(context, attr);
    init(context);
  }

  public BaseKeyboard(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    init(context);
  }

  /**
   * Called from init, which runs inside this class's constructor, so it must set layout without
   * relying on subclass instance fields that have initializers, because those are assigned only
   * after the super constructor returns.
   */
  protected abstract void computeLayout();

  /**
   * Not called here; subclasses call it from their own constructors, after layout exists.
   */
  protected abstract void buildKeys();

  public final int getKeyboardHeight() {
    return layout.keyboardSize.height;
  }

  public final int getKeyboardWidth() {
    return layout.keyboardSize.width;
  }

  public final int getScreenHeight() {
    return layout.screenSize.height;
  }

  private int getScreenWidth() {
    return layout.screenSize.width;
  }

  public final boolean isWideLayout() {
    return wideLayout;
  }

  protected static void loadImage(View view, String imgName) {
    DrawableLoader.setImage(imgName, view);
  }

  protected static void loadScaledImage(ImageView imgview, String imgName,
      int width, int height) {
    DrawableLoader.setScaledImage(imgName, imgview, width, height);
  }

  /**
   * Splits the keyboard width, less the offset on each side, into equal columns and returns the
   * column under x, clamped to 0..columns-1; x left of the offset counts as column 0, and a zero
   * column width returns 0. Example: width 1080, offset 20 and 10 columns give a column width of
   * 104, so x = 300 maps to 280 / 104 = 2, and x = 1075 maps to 10, which is clamped to 9.
   */
  protected final int getColumnIndex(int x, int offset, int columns) {
    int column = 0;
    int columnWidth = (layout.keyboardSize.width - offset * 2) / columns;

    if (columnWidth != 0) {
      if (x < offset) {
        column = 0;
      } else {
        column = (x - offset) / columnWidth;
        if (column >= columns) {
          column = columns - 1;
        }
      }
    }

    return column;
  }

  /**
   * Always divides the height, less the offset on both sides, into four bands; y is measured from
   * the layout's vertical key padding and the result is clamped to 0..3. Example: height 729 and
   * offset 2 give a band height of 181, so y = 400 with padding 2 maps to 398 / 181 = 2.
   */
  protected final int getRowIndex(int y, int offset, int rows) {
    int row = 0;
    int rowHeight = (layout.keyboardSize.height - offset * 2) / 4;

    if (rowHeight != 0) {
      if (y < offset) {
        row = 0;
      } else {
        row = (y - layout.keyPadding.height) / rowHeight;
        if (row >= 4) {
          row = 3;
        }
      }
    }

    return row;
  }

  /**
   * Builds params of the given size whose margins all start from keyMargin. The edge padding goes
   * on each side named in the flags, and extraMargin goes on the side opposite a left or right
   * flag. Example: keyMargin width 8, padding width 5, extraMargin 16 and flags 1 give a left
   * margin of 13 and a right margin of 24. Each flag also adds the matching ALIGN_PARENT rule.
   */
  protected final RelativeLayout.LayoutParams createLayoutParams(int width,
      int height, int layoutdisplacement, int extraMargin) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
        height);
    int leftMargin = layout.keyMargin.width
        + (hasLeftAlign(layoutdisplacement) ? layout.keyPadding.width : 0)
        + (hasRightAlign(layoutdisplacement) ? extraMargin : 0);
    int topMargin = layout.keyMargin.height
        + (hasTopAlign(layoutdisplacement) ? layout.keyPadding.height : 0);
    int rightMargin = layout.keyMargin.width
        + (hasRightAlign(layoutdisplacement) ? layout.keyPadding.width : 0)
        + (hasLeftAlign(layoutdisplacement) ? extraMargin : 0);
    int bottomMargin = layout.keyMargin.height
        + (hasBottomAlign(layoutdisplacement) ? layout.keyPadding.height : 0);
    params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    if (hasLeftAlign(layoutdisplacement))
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    if (hasRightAlign(layoutdisplacement))
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    if (hasBottomAlign(layoutdisplacement))
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    if (hasTopAlign(layoutdisplacement))
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    return params;
  }

  /**
   * Icon views start with the letter background image and no padding; the id is what
   * RelativeLayout rules refer to.
   */
  protected final ImageView createIconView(int id) {
    ImageView iconView = new ImageView(mContext);
    iconView.setId(id);
    DrawableLoader.setImage("/picture/letter.png", iconView);
    iconView.setPadding(0, 0, 0, 0);
    return iconView;
  }

  /**
   * The id lets other views be placed relative to this key; the bold setting is skipped when the
   * button has no paint.
   */
  protected KeyButton createKeyButton(char c, int id) {
    KeyButton keyButton = new KeyButton(mContext);

    keyButton.setLabel(String.valueOf(c));
    keyButton.setId(id);
    if (keyButton.paint != null) {
      keyButton.paint.setFakeBoldText(false);
    }
    keyButton.setPadding(0, 0, 0, 0);
    return keyButton;
  }

  private static boolean hasLeftAlign(int layoutDisplacement) {
    return (layoutDisplacement & ALIGN_LEFT) != 0;
  }

  private static boolean hasRightAlign(int layoutDisplacement) {
    return (layoutDisplacement & ALIGN_RIGHT) != 0;
  }

  private static boolean hasTopAlign(int layoutDisplacement) {
    return (layoutDisplacement & ALIGN_TOP) != 0;
  }

  private static boolean hasBottomAlign(int layoutDisplacement) {
    return (layoutDisplacement & ALIGN_BOTTOM) != 0;
  }

  public final void setListener(KeyViewListener listener) {
    this.listener = listener;
  }

  public boolean isBlankSpace() {
    return blankSpace;
  }

  private void setBlankSpaceFlag(boolean flag) {
    blankSpace = flag;
  }

  private void init(Context context) {
    mContext = context;
    placeholderView = new View(context);
    keys = new ArrayList<KeyButton>();
    // Uses the default display's raw width and height; landscape is derived from these values, not
    // from the configuration.
    screenSize = new KeyboardLayout.Size(((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth(), 
                                         ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getHeight());
    DisplayMetrics metrics = new DisplayMetrics();

    ((WindowManager) context.getSystemService("window")).getDefaultDisplay()
        .getMetrics(metrics);

    // Diagonal in inches is the pixel diagonal over 160 times the density. Example: 1080 x 1920 at
    // density 3 gives about 2202.9 / 480 = 4.59, so the device is not treated as a tablet.
    double size = Math.sqrt(Math.pow(metrics.widthPixels, 2.0)
        + Math.pow(metrics.heightPixels, 2.0))
        / (160F * metrics.density);

    BigDecimal t = new BigDecimal(size);
    // Rounds to two decimals with BigDecimal rounding mode 4 (half up) before the 6.8-inch
    // threshold, so a diagonal of 6.796 rounds to 6.80 and counts as a tablet.
    double d = t.setScale(2, 4).doubleValue();
    pad = !(d < 6.8);

    landscape = screenSize.width > screenSize.height;

    // Must be set before computeLayout, which picks the canonical sizes from it.
    wideLayout = pad || landscape;
    
    computeLayout();
  }
  
  /**
   * Hit-testing hook that returns the view for a touch at (x, y).
   */
  abstract View findViewAt(int x, int y);
  
  abstract void handleClick(View view);
  
  abstract void setNormalImage(View view);
  
  abstract void setPressedImage(View view);
}
