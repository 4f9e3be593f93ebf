/*
 * Scales a canonical keyboard design to the screen width. One factor, screen width over canonical
 * keyboard width, is applied to the keyboard height, the key size and the margin. The shift,
 * action, space and double key sizes are then derived from those scaled values. The space left
 * after a full row of keys and margins is split between the two edges and stored as keyPadding.
 * The fields are package-visible and are read directly by the keyboard views.
 */
package com.lorvatix.mobile.keyboard2;

import com.lorvatix.mobile.log.MLog;

final class KeyboardLayout {
	public KeyboardLayout(Size screenSize, Size canonicalKeyboardSize,
			Size canonicalKeySize, Size canonicalMarginSize, int rows,
			int keysPerRow) {
		// Copied, so later changes to the caller's Size do not move this layout.
		this.screenSize = screenSize.copy();
		// Example: a 1080-wide screen and a 640 x 432 canonical keyboard give a scale of 1.6875
		// and a keyboard of 1080 x 729.
		this.scale = (1.0D * screenSize.width / canonicalKeyboardSize.width);
		this.keyboardSize = new Size(screenSize.width,
				(int) (this.scale * canonicalKeyboardSize.height));

		// Scaled sizes truncate: at scale 1.6875, a 54 x 78 key becomes 91 x 131 and a 5 x 15
		// margin becomes 8 x 25.
		this.keySize = canonicalKeySize.scale(this.scale);

		this.keyMargin = canonicalMarginSize.scale(this.scale);
		// With those numbers, in integer arithmetic, shift is 91*4/3 + 8 = 129 wide, action is
		// 2275/12 + 24 = 213 and space is 455 + 64 = 519.
		this.shiftKeySize = new Size(keySize.width * 4 / 3 + keyMargin.width, keySize.height);
		this.actionKeySize = new Size(keySize.width * 25 / 12 + keyMargin.width * 3, keySize.height);
		this.spaceKeySize = new Size(keySize.width * 5 + keyMargin.width * 8, keySize.height);
		this.doubleKeySize = new Size(keySize.width * 2,
				keySize.height * 2);
		// Each key carries a margin on both sides, hence the factor 2, and the height always
		// assumes four rows. Example: (1080 - 910 - 160) / 2 = 5 and (729 - 524 - 200) / 2 = 2.
		int horizontalPadding = (this.keyboardSize.width - this.keySize.width
				* keysPerRow - this.keyMargin.width * keysPerRow * 2) / 2;
		int verticalPadding = (this.keyboardSize.height - this.keySize.height
				* 4 - this.keyMargin.height * 4 * 2) / 2;
		this.keyPadding = new Size(horizontalPadding, verticalPadding);

		MLog.traceInfo("keyboard: " + this.keyboardSize.toString());
		MLog.traceInfo("normal: " + this.keySize.toString());

		MLog.traceInfo("margin: " + this.keyMargin.toString());

		MLog.traceInfo("extra: " + this.keyPadding.toString());
	}

	/**
	 * Truncates toward zero, as Size.scale does.
	 */
	static int scaleValue(double scale, int size) {
		return (int) (size * scale);
	}

	Size actionKeySize;
	Size spaceKeySize;
	Size doubleKeySize;
	Size keyboardSize;
	Size keyMargin;
	Size keyPadding;
	Size keySize;
	Size screenSize;
	Size shiftKeySize;
	private double scale;

	/**
	 * Mutable width and height pair; copy, clone and scale each return a new instance.
	 */
	final static class Size {
		public final Size copy() {
			return new Size(width, height);
		}

		@Override
		public final Object clone() {
			return copy();
		}

		public final Size scale(double scaleValue) {
			return new Size((int) (scaleValue * width),
					(int) (scaleValue * height));
		}

		@Override
		public final String toString() {
			return String.valueOf(width) + ", " + String.valueOf(height);
		}

		public int height;
		public int width;

		public Size(int w, int h) {
			width = w;
			height = h;
		}
	}
}
