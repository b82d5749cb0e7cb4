/*
 * Draws small UI pieces: glyph text from a SpriteSheet, outlined strings, capped bars and rounded
 * ARGB panels, and preloads the UI image files. The text methods map each supported character to a
 * frame index, skip every other character, and return the pixels advanced. The panel methods build
 * an int buffer once, draw it with drawRgb and return it. A caller that passes that buffer back
 * with the same width and height gets it redrawn without rebuilding, and in that case the colour
 * and border type are ignored.
 */
package unnamed;

public final class UiDrawing {
	/**
	 * Corner masks sized 2×2, 3×3 and 5×5, one per border type. drawAlphaFrame takes each entry's
	 * top byte as an alpha weight, and drawRoundedShadow uses the 5×5 mask.
	 */
	private static int[][][] borderAlphas;
	/**
	 * Corner masks sized 3×3, 5×5 and 6×6 for drawBorderedFrame; each entry is ORed with the
	 * frame's RGB.
	 */
	private static int[][][] shadowMasks;

	static {
		borderAlphas = new int[3][][];
		borderAlphas[0] = new int[][] { { 570425344, -1442840576 }, { -1442840576, -16777216 } };
		borderAlphas[1] = new int[][] { { 0, 855638016, -1442840576 }, { 855638016, -301989888, -16777216 },
				{ -1442840576, -16777216, -16777216 } };
		borderAlphas[2] = new int[][] { { 0, 0, 0, 1711276032, -1442840576 }, { 0, 285212672, -1442840576, -16777216, -16777216 },
				{ 0, -1442840576, -16777216, -16777216, -16777216 }, { 1711276032, -16777216, -16777216, -16777216, -16777216 },
				{ -1442840576, -16777216, -16777216, -16777216, -16777216 } };
		shadowMasks = new int[3][][];
		shadowMasks[0] = new int[][] { { 0, -2013265920, -587202560 }, { -2013265920, 1996488704, 570425344 }, { -587202560, 285212672, 0 } };
		shadowMasks[1] = new int[][] { { 0, 0, 1140850688, -1157627904, -301989888 }, { 0, 1996488704, -1157627904, 570425344, 0 },
				{ 1140850688, -1157627904, 0, 0, 0 }, { -1157627904, 570425344, 0, 0, 0 }, { -301989888, 0, 0, 0, 0 } };
		shadowMasks[2] = new int[][] { { 0, 0, 0, 285212672, 1996488704, -872415232 }, { 0, 0, 1140850688, -587202560, -2013265920, 855638016 },
				{ 0, 1426063360, -1157627904, 285212672, 0, 0 }, { 285212672, -301989888, 285212672, 0, 0, 0 },
				{ -2013265920, 1996488704, 0, 0, 0, 0 }, { -872415232, 855638016, 0, 0, 0, 0 } };
	}

	/**
	 * Sums each mapped glyph's width plus a 1-pixel gap, the last glyph included, using the same
	 * map as drawTextAdvance; other characters add nothing. With 5-pixel glyphs, "12" gives 12.
	 * drawTextAdvance adds no gap, so its result is one pixel per glyph smaller.
	 */
	public static int measureText(SpriteSheet font, String text) {
		char[] text2 = text.toCharArray();
		int textWidth = 0;

		for (int i = 0; i < text2.length; i++) {
			int index = -1;

			switch (text2[i]) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				index = text2[i] - 48;
				break;

			case '(':
				index = 19;
				break;

			case ')':
				index = 20;
				break;

			case '*':
				index = 17;
				break;

			case '+':
				index = 10;
				break;

			case ',':
				index = 15;
				break;

			case '-':
				index = 11;
				break;

			case '/':
				index = 12;
				break;

			case ':':
				index = 14;
				break;

			case '#':
				index = 16;
				break;

			case '~':
				index = 21;
				break;

			case 'L':
				index = 18;
				break;

			case '\\':
				index = 13;
			}

			if (index != -1) {
				textWidth = textWidth + font.getWidth(index) + 1;
			}
		}

		return textWidth;
	}

	/**
	 * Draws only digits and '/', with '/' at frame 10, whereas the other text methods put '+' at
	 * 10. A sheet must therefore match the method it is passed to. Each glyph advances by its
	 * width plus a 1-pixel gap.
	 */
	public static int drawText(ScreenGraphics graphics, SpriteSheet font, String text, int x, int y) {
		char[] chars = text.toCharArray();
		int textWidth = 0;

		for (int i = 0; i < chars.length; i++) {
			int index = -1;

			switch (chars[i]) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				index = chars[i] - 48;
				break;

			case '/':
				index = 10;
			}

			if (index != -1) {
				font.drawFrame(graphics, index, x + textWidth, y, 0);
				textWidth = textWidth + font.getWidth(index) + 1;
			}
		}

		return textWidth;
	}

	/**
	 * Preloads the UI images by file name, sending each one through its own ImageManager loader:
	 * sprite, bitmap or tile.
	 */
	public static void loadAssets() {
		ImageManager.loadSprite("ui_button_text.png");
		ImageManager.loadSprite("scrollbar.pmg");
		ImageManager.loadSprite("smallnumber.pmg");
		ImageManager.loadSprite("mediumnumber.pmg");
		ImageManager.loadSprite("camp.pmg");
		ImageManager.loadBitmapFile("ui_close.png");
		ImageManager.loadBitmapFile("ui_toolbarright.png");
		ImageManager.loadBitmapFile("ui_toolbarborder.png");
		ImageManager.loadBitmapFile("ui_toolbarfunquick.png");
		ImageManager.loadBitmapFile("ui_toolbarfunmenu.png");
		ImageManager.loadBitmapFile("ui_toolbarfunswitch.png");
		ImageManager.loadBitmapFile("ui_toolbarfunenter.png");
		ImageManager.loadBitmapFile("ui_toolbaritem0.png");
		ImageManager.loadBitmapFile("ui_toolbaritem1.png");
		ImageManager.loadBitmapFile("ui_toolbaritem2.png");
		ImageManager.loadBitmapFile("ui_toolbaritem3.png");
		ImageManager.loadBitmapFile("ui_toolbaritem4.png");
		ImageManager.loadBitmapFile("ui_toolbaritem5.png");
		ImageManager.loadBitmapFile("ui_minimapboder.png");
		ImageManager.loadBitmapFile("ui_playerborder.png");
		ImageManager.loadBitmapFile("ui_playerbarhp.png");
		ImageManager.loadBitmapFile("ui_playerbarmp.png");
		ImageManager.loadBitmapFile("ui_playerbarexp.png");
		ImageManager.loadBitmapFile("ui_playerbarbg.png");
		ImageManager.loadBitmapFile("ui_targetborder.png");
		ImageManager.loadBitmapFile("ui_teamborder.png");
		ImageManager.loadSprite("teamtext.pmg");
		ImageManager.loadSprite("teambars.pmg");
		ImageManager.loadSprite("itemcommon.pmg");
		ImageManager.loadSprite("playerbars2.pmg");
		ImageManager.loadSprite("equipstar.pmg");
		ImageManager.loadSprite("equipshadow.pmg");
		ImageManager.loadSprite("battlequick.pmg");
		ImageManager.loadSprite("battlebars.pmg");
		ImageManager.loadSprite("battlestatus.pmg");
		ImageManager.loadTile("anchor.apg");
		ImageManager.loadTile("emote.apg");
		ImageManager.loadTile("touching.apg");
		ImageManager.loadTile("waiting.apg");
		ImageManager.loadTile("scrollbar.apg");
		ImageManager.loadTile("mailalert.apg");
		ImageManager.loadTile("door.apg");
		ImageManager.loadTile("defaultnpc.apg");
		ImageManager.loadTile("defaultmonster.apg");
		ImageManager.loadTile("defaultobject.apg");
		ImageManager.loadTile("defaultbuilding.apg");
		ImageManager.loadTile("shadow.apg");
		ImageManager.loadTile("taskstate.apg");
		ImageManager.loadTile("targethuman.apg");
		ImageManager.loadTile("targetmonster.apg");
		ImageManager.loadTile("actionstate.apg");
		ImageManager.loadTile("buff.apg");
		ImageManager.loadTile("levelup.apg");
		ImageManager.loadTile("battlewaited.apg");
		ImageManager.loadTile("battletarget.apg");
		ImageManager.loadTile("battleauto.apg");
		ImageManager.loadTile("battletarget.apg");
		ImageManager.loadTile("battlestate.apg");
		ImageManager.loadTile("battleresult.apg");
		ImageManager.loadSprite("battlenumorange.pmg");
		ImageManager.loadSprite("battlenumred.pmg");
		ImageManager.loadSprite("battlenumgreen.pmg");
		ImageManager.loadSprite("battlenumblue.pmg");
		ImageManager.loadSprite("battleround.pmg");

		// Each configured skill id picks its tile file name from BattleHud.skillFiles, so every id
		// must be a valid index there.
		for (int i = 0; i < BattleHud.skillIds.length; i++) {
			ImageManager.loadTile(BattleHud.skillFiles[BattleHud.skillIds[i]]);
		}
	}

	/**
	 * Draws the left cap, then enough middle tiles to span the gap between the caps, then the
	 * right cap. A width of 0 or less draws nothing.
	 */
	public static void drawBarSegments(ScreenGraphics graphics, int x, int y, int width, Image left, Image middle, Image right) {
		if (width > 0) {
			// The count rounds up: width 52 with 5-pixel caps and 8-pixel tiles leaves 42 pixels,
			// and 42/8 is 5 remainder 2, so 6 tiles are drawn.
			int segments = (width - left.bitmap.getWidth() - right.bitmap.getWidth()) / middle.bitmap.getWidth();

			if ((width - left.bitmap.getWidth() - right.bitmap.getWidth()) % middle.bitmap.getWidth() != 0) {
				segments++;
			}

			for (int i = 0; i < segments; i++) {
				graphics.drawImage(middle, x + left.bitmap.getWidth() + i * middle.bitmap.getWidth(), y);
			}

			// The caps are drawn after the tiles so they sit on top where the rounded-up last tile
			// runs into the right cap.
			graphics.drawImage(left, x, y);
			graphics.drawImage(right, x + width - right.bitmap.getWidth(), y);
		}
	}

	/**
	 * Outline type 0 stamps the text at all eight neighbouring offsets, type 1 at the four
	 * orthogonal ones, and type 2 once down and to the right; any other type draws no outline. The
	 * main text is drawn last so it lands on top, and the graphics colour is left set to color.
	 */
	public static void drawTextOutlined(ScreenGraphics graphics, String text, int x, int y, int color, int outlineColor, int outlineType) {
		switch (outlineType) {
		case 0:
			graphics.setColor(outlineColor);
			graphics.drawString(text, x + 1, y - 1);
			graphics.drawString(text, x - 1, y + 1);
			graphics.drawString(text, x - 1, y - 1);
			graphics.drawString(text, x + 1, y + 1);
			graphics.drawString(text, x, y - 1);
			graphics.drawString(text, x, y + 1);
			graphics.drawString(text, x - 1, y);
			graphics.drawString(text, x + 1, y);
			break;

		case 1:
			graphics.setColor(outlineColor);
			graphics.drawString(text, x, y - 1);
			graphics.drawString(text, x, y + 1);
			graphics.drawString(text, x - 1, y);
			graphics.drawString(text, x + 1, y);
			break;

		case 2:
			graphics.setColor(outlineColor);
			graphics.drawString(text, x + 1, y + 1);
		}

		graphics.setColor(color);
		graphics.drawString(text, x, y);
	}

	/**
	 * The one-pixel edge is color at full opacity and the inside stays 0; each corner is then
	 * overwritten with the chosen mask ORed with the colour's RGB. With no buffer passed, an
	 * invalid border type or a side under 6 pixels, the largest mask's size, draws nothing and
	 * returns null.
	 */
	public static int[] drawBorderedFrame(ScreenGraphics graphics, int color, int x, int y, int width, int height, int borderType, int[] buffer) {
		if (buffer != null) {
			graphics.drawRgb(buffer, width, x, y, width, height);
		} else if (borderType >= 0 && borderType < shadowMasks.length && width >= 6 && height >= 6) {
			int full = color | 0xff000000;
			buffer = new int[width * height];

			for (int i = 0; i < width; i++) {
				buffer[i] = full;
				buffer[buffer.length - width + i] = full;
			}

			for (int i = 0; i < height; i++) {
				buffer[i * width] = full;
				buffer[i * width + (width - 1)] = full;
			}

			int faded = color & 0xffffff;

			// Mask cell (i, j) goes to (i, j), (i, width-1-j), (height-1-i, j) and (height-1-i,
			// width-1-j), so the top-left shape is mirrored into every corner.
			for (int i = 0; i < shadowMasks[borderType].length; i++) {
				for (int j = 0; j < shadowMasks[borderType][i].length; j++) {
					int alpha = shadowMasks[borderType][i][j] | faded;
					buffer[i * width + j] = alpha;
					buffer[i * width + (width - j - 1)] = alpha;
					buffer[(height - i - 1) * width + j] = alpha;
					buffer[(height - i - 1) * width + (width - j - 1)] = alpha;
				}
			}

			graphics.drawRgb(buffer, width, x, y, width, height);
		}

		return buffer;
	}

	/**
	 * Chooses how to fill by the alpha byte: 0 draws nothing, full opacity uses fillRect with the
	 * RGB, and anything between builds a buffer of color for drawRgb. Only that last case returns
	 * a buffer; the other two return null, so passing the result back repeats the same choice next
	 * time.
	 */
	public static int[] drawDimmedPanel(ScreenGraphics graphics, int color, int x, int y, int width, int height, int[] buffer) {
		if (buffer != null) {
			graphics.drawRgb(buffer, width, x, y, width, height);
		} else {
			int opacity = color & 0xff000000;

			if (opacity != 0) {
				if (opacity == -16777216) {
					graphics.setColor(color & 0xffffff);
					graphics.fillRect(x, y, width, height);
				} else {
					buffer = new int[width * height];

					for (int i = 0; i < buffer.length; i++) {
						buffer[i] = color;
					}

					graphics.drawRgb(buffer, width, x, y, width, height);
				}
			}
		}

		return buffer;
	}

	/**
	 * Fills the buffer with a fixed colour, 0x498388 with an opaque top byte, and rounds the
	 * corners with the 5×5 borderAlphas mask ORed with that same RGB. Sides under 5 pixels draw
	 * nothing and return null.
	 */
	public static int[] drawRoundedShadow(ScreenGraphics graphics, int x, int y, int width, int height, int[] buffer) {
		if (buffer != null) {
			graphics.drawRgb(buffer, width, x, y, width, height);
		} else if (width >= 5 && height >= 5) {
			buffer = new int[width * height];

			for (int i = 0; i < buffer.length; i++) {
				buffer[i] = -11959416;
			}

			for (int i = 0; i < borderAlphas[2].length; i++) {
				for (int j = 0; j < borderAlphas[2][i].length; j++) {
					int alpha = borderAlphas[2][i][j] | 0x498388;
					buffer[i * width + j] = alpha;
					buffer[i * width + (width - j - 1)] = alpha;
					buffer[(height - i - 1) * width + j] = alpha;
					buffer[(height - i - 1) * width + (width - j - 1)] = alpha;
				}
			}

			graphics.drawRgb(buffer, width, x, y, width, height);
		}

		return buffer;
	}

	/**
	 * Uses its own frame numbers: 'L' is 16, '~' 17 and '%' 18. It advances by glyph width alone,
	 * with no gap, and skips unmapped characters.
	 */
	public static int drawTextSimple(ScreenGraphics graphics, SpriteSheet font, String text, int x, int y) {
		char[] chars = text.toCharArray();
		int textWidth = 0;

		for (int i = 0; i < chars.length; i++) {
			int index = -1;

			switch (chars[i]) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				index = chars[i] - 48;
				break;

			case '+':
				index = 10;
				break;

			case '-':
				index = 11;
				break;

			case '~':
				index = 17;
				break;

			case '/':
				index = 12;
				break;

			case ',':
				index = 15;
				break;

			case 'L':
				index = 16;
				break;

			case '\\':
				index = 13;
				break;

			case '%':
				index = 18;
				break;

			case ':':
				index = 14;
			}

			if (index != -1) {
				font.drawFrame(graphics, index, x + textWidth, y, 0);
				textWidth += font.getWidth(index);
			}
		}

		return textWidth;
	}

	/**
	 * Fills the rectangle with color and gives each corner pixel alpha = mask alpha × colour alpha
	 * / 255, keeping the colour's RGB. For example, mask 128 on colour alpha 200 gives 100, and
	 * mask 255 keeps the colour alpha. It needs a valid borderType and sides of at least 5.
	 */
	public static int[] drawAlphaFrame(ScreenGraphics graphics, int color, int x, int y, int width, int height, int borderType, int[] buffer) {
		if (buffer != null) {
			graphics.drawRgb(buffer, width, x, y, width, height);
		} else if (borderType >= 0 && borderType < borderAlphas.length && width >= 5 && height >= 5) {
			buffer = new int[width * height];

			for (int i = 0; i < buffer.length; i++) {
				buffer[i] = color;
			}

			int baseAlpha = color >>> 24;
			int faded = color & 0xffffff;

			for (int i = 0; i < borderAlphas[borderType].length; i++) {
				for (int j = 0; j < borderAlphas[borderType][i].length; j++) {
					// By precedence this is ((mask alpha × base alpha / 255) << 24) | RGB. The
					// product is at most 255 × 255, so the result of the division fits in one
					// byte.
					int alpha = (borderAlphas[borderType][i][j] >>> 24) * baseAlpha / 255 << 24 | faded;
					buffer[i * width + j] = alpha;
					buffer[i * width + (width - j - 1)] = alpha;
					buffer[(height - i - 1) * width + j] = alpha;
					buffer[(height - i - 1) * width + (width - j - 1)] = alpha;
				}
			}

			graphics.drawRgb(buffer, width, x, y, width, height);
		}

		return buffer;
	}

	/**
	 * The outline is drawn on every call; only the inner panel, inset by one pixel at the left and
	 * top, reuses the passed buffer. That buffer must therefore have been built at width-1 by
	 * height-1.
	 */
	public static int[] drawButtonBox(ScreenGraphics graphics, int x, int y, int width, int height, int[] buffer) {
		graphics.setColor(8256443);
		graphics.drawRect(x, y, width, height);
		graphics.setColor(4817800);
		return drawDimmedPanel(graphics, -1287694235, x + 1, y + 1, width - 1, height - 1, buffer);
	}

	/**
	 * Uses the same character-to-frame map as measureText but advances by glyph width alone, with
	 * no gap.
	 */
	public static int drawTextAdvance(ScreenGraphics graphics, SpriteSheet font, String text, int x, int y) {
		char[] chars = text.toCharArray();
		int textWidth = 0;

		for (int i = 0; i < chars.length; i++) {
			int index = -1;

			switch (chars[i]) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				index = chars[i] - 48;
				break;

			case '(':
				index = 19;
				break;

			case ')':
				index = 20;
				break;

			case '*':
				index = 17;
				break;

			case '+':
				index = 10;
				break;

			case ',':
				index = 15;
				break;

			case '-':
				index = 11;
				break;

			case '/':
				index = 12;
				break;

			case ':':
				index = 14;
				break;

			case '#':
				index = 16;
				break;

			case '~':
				index = 21;
				break;

			case 'L':
				index = 18;
				break;

			case '\\':
				index = 13;
			}

			if (index != -1) {
				font.drawFrame(graphics, index, x + textWidth, y, 0);
				textWidth += font.getWidth(index);
			}
		}

		return textWidth;
	}
}
