/*
 * A text field that holds either a non-negative number or free text wrapped to its width, the
 * numeric mode being inputType 2. Touches, digit keys in text mode, and key bit 32 launch an
 * InputLauncher dialog. update later applies the dialog's text through setText, so every edit
 * passes its length and number rules. In numeric mode, digit keys append directly and key bit 8
 * deletes the last character. Drawing shows the background, a focus frame while checked, and a
 * blinking two-pixel caret after the last character.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class TextInputWidget extends ToggleWidget {
	public String text;
	private int inputType;
	private int maxLength;
	private String[] lines;
	private InputLauncher inputDialog;
	private Image focusImage;
	private Image backImage;

	public TextInputWidget(int type, String text, int len, int x, int y,
			int w, int h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		inputType = type;
		maxLength = len;
		setText(text);
		super.enabled = true;
		enabled2 = true;

		backImage = ImageManager.loadBitmap(R.drawable.ui_widget_back2);
		focusImage = ImageManager.loadBitmap(R.drawable.ui_foucs);
	}

	@Override
	public final void update() {
		// The dialog is dropped once its text is applied, so the next launch creates a fresh one.
		if (inputDialog != null && InputLauncher.takePendingCount() == 2) {
			setText(InputLauncher.takePendingText());
			inputDialog = null;
		}
	}

	public final void setText(String t) {
		if (inputType == 2) {
			try {
				// Parsing normalizes the digits: "0" plus "5" becomes "5", and deleting the only
				// digit of "7" leaves an empty string that fails to parse and becomes "0".
				int number = Integer.parseInt(t);
				if (number >= 0)
					text = (number + "");
				else
					text = ("0");
			} catch (NumberFormatException e) {
				text = ("0");
			}
			// Truncation runs after parsing, so with maxLength 3 the text "1234" becomes "123".
			if (text.length() > maxLength)
				text = text.substring(0, maxLength);
		} else {
			text = t;
			if (text == null)
				text = "";
			if (text.length() > maxLength)
				text = text.substring(0, maxLength);
			// Only text mode refreshes lines; numeric mode draws text directly.
			lines = DrawEntry.wrap(text, width, FontMetrics.font);
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if (enabled) {
			g.drawImageInRect(backImage, new Rect(x + 1, y + 1, x + width,
					y + height));
			if (checked) {
				g.drawImageInRect(focusImage, new Rect(x, y, x + width + 1, y + height + 1));
			}
			g.setClipRect(x, y, width, height);

			if (inputType == 2) {
				UiDrawing
						.drawTextOutlined(g, text, x + 5, y + 1, 0xffffff,
								0x000000, 2);
				// The caret blinks on a 10-frame cycle and is drawn as two 1 pixel lines just past
				// the text's measured width.
				if (checked && GameMain.frameCount / 5 % 2 == 0) {
					g.setColor(0);
					g.drawLine(x + 6 + FontMetrics.font.measureText(text), y + 2, x + 6
							+ FontMetrics.font.measureText(text), y + FontMetrics.lineHeight);
					g.drawLine(x + 7 + FontMetrics.font.measureText(text), y + 2, x + 7
							+ FontMetrics.font.measureText(text), y + FontMetrics.lineHeight);
				}
			} else if (lines != null) {
				if (lines.length == 0) {
					// With empty text, only the caret is drawn, at the left edge.
					if (checked && GameMain.frameCount / 5 % 2 == 0) {
						g.setColor(0);
						g.drawLine(x + 6, y + 2, x + 6, y + FontMetrics.lineHeight);
						g.drawLine(x + 7, y + 2, x + 7, y + FontMetrics.lineHeight);
					}
				} else
					for (int i = 0; i < lines.length; i++) {
						UiDrawing.drawTextOutlined(g, lines[i], x + 5, y + 1 + FontMetrics.lineHeight * i,
						        0xffffff, 0x000000, 2);
						// The caret follows only the last wrapped line.
						if (checked && i == lines.length - 1
								&& GameMain.frameCount / 5 % 2 == 0) {
							g.setColor(0);
							g.drawLine(x + 6 + FontMetrics.font.measureText(lines[i]), y + 2 + FontMetrics.lineHeight
									* i, x + 6 + FontMetrics.font.measureText(lines[i]), y
									+ (i + 1) * FontMetrics.lineHeight);
							g.drawLine(x + 7 + FontMetrics.font.measureText(lines[i]), y + 2 + FontMetrics.lineHeight
									* i, x + 7 + FontMetrics.font.measureText(lines[i]), y
									+ (i + 1) * FontMetrics.lineHeight);
						}
					}
			}
			g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
		}
	}

	@Override
	public final void onTouch(int[] touch) {
		if (enabled && enabled2 && containsPoint(touch, this)) {
			if (inputDialog == null)
				inputDialog = new InputLauncher("请输入", inputType == 2 ? "输入数字："
						: "输入内容：");
			// Launching reuses any dialog already created, and the shared touch state is reset
			// afterwards.
			inputDialog.launchInput();
			GameMain.touchState.reset();
		}
	}

	@Override
	public final void onKey(int key) {
		if (enabled && enabled2) {
			// bits of the digit keys 0-9
			int keys = key & 0x1FF800;

			if (inputType == 2) {
				if (keys != 0) {
					switch (keys) {
					case 0x00100000:
						setText(text + "9");
						break;
					case 0x00080000:
						setText(text + "8");
						break;
					case 0x00040000:
						setText(text + "7");
						break;
					case 0x00020000:
						setText(text + "6");
						break;
					case 0x00010000:
						setText(text + "5");
						break;
					case 0x00008000:
						setText(text + "4");
						break;
					case 0x00004000:
						setText(text + "3");
						break;
					case 0x00002000:
						setText(text + "2");
						break;
					case 0x00001000:
						setText(text + "1");
						break;
					case 0x00000800:
						setText(text + "0");
						break;
					}
				}
				// Bit 8 deletes; removing the last digit leaves "0" through setText.
				if ((key & 8) != 0 && text.length() > 0)
					setText(text.substring(0, text.length() - 1));
			} else if (keys != 0) {
				if (inputDialog == null)
					inputDialog = new InputLauncher("请输入",
					        inputType == 2 ? "输入数字："
							: "输入内容：");
				inputDialog.launchInput();
				// Clears the shared key flags after launching the dialog.
				GameMain.keyState.flags = 0;
			}

			// Bit 32 opens the dialog in both modes, including numeric mode, which otherwise edits
			// in place.
			if ((key & 0x20) != 0) {
				if (inputDialog == null)
					inputDialog = new InputLauncher("请输入",
					        inputType == 2 ? "输入数字："
							: "输入内容：");
				inputDialog.launchInput();
				GameMain.keyState.flags = 0;
			}
		}
	}
}
