/*
 * School choice screen with two school buttons side by side, whose left/right order is chosen at
 * random, and a description of the selected school below them. update reloads the description
 * whenever the focused child changes. Bits 8 and 0x10 of a key move the selection back and
 * forward, wrapping around.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

/**
 * 学院选择界面类
 */
public final class SchoolPanel extends FocusGroup {

	private Image backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);
	/**
	 * Child index whose description is shown; update compares it with getSelected() to detect a
	 * change.
	 */
	private int selectedIndex = 0;
	private RichText descText;

	public SchoolPanel(FormWindow win) {
		super(win);
		children = new ToggleWidget[2];

		selectedIndex = 0;
		// RandomUtil.nextRandom() below 5000 puts class 1 on the left; otherwise class 2 is on the
		// left.
		if (RandomUtil.nextRandom() < 5000) {
			// Each button is centered in its half assuming a 120 px width: width 400 gives x + 40
			// and x + 240.
			children[0] = new InventorySlotView(1, BattleUnit.classNames[1] + "学院",
			    x + (((width >> 1) - 120) >> 1), y + 5, true, 0);
			children[1] = new InventorySlotView(2, BattleUnit.classNames[2] + "学院",
			    x + (((width >> 1) - 120) >> 1) + (width >> 1), y + 5, true, 0);
		} else {
			children[0] = new InventorySlotView(2, BattleUnit.classNames[2] + "学院",
			    x + (((width >> 1) - 120) >> 1), y + 5, true, 0);
			children[1] = new InventorySlotView(1, BattleUnit.classNames[1] + "学院",
			    x + (((width >> 1) - 120) >> 1) + (width >> 1), y + 5, true, 0);
		}

		// The description starts with whichever school landed at index 0.
		showDescription(((InventorySlotView) children[selectedIndex]).slotIndex);
	}

	/**
	 * Show the description of school when choosing different schools
	 * @param index
	 */
	private void showDescription(int index) {
		// Indexes other than 1 and 2 leave descText unchanged.
		switch (index) {
		case 1:
			descText = new RichText(BattleUnit.classNames[1] + "学院：热爱自然，崇尚自由，认为人可以从天地万物之中汲取力量",
			    width - 20, 0);
			break;
		case 2:
			descText = new RichText(BattleUnit.classNames[2] + "学院：认为力量来自于对自身的开发，相信坚定的意志可以使人更强大",
			    width - 20, 0);
			break;
		}
	}

	@Override
	public final void update() {
		super.update();
		// on selection change
		if (selectedIndex != getSelected()) {
			selectedIndex = getSelected();
			showDescription(((InventorySlotView) children[selectedIndex]).slotIndex);
		}

	}

	/**
	 * Override function on input
	 */
	@Override
	public final void onInput(ScreenGraphics g) {
		// draw background
		g.drawImageInRect(backgroundImage, new Rect(x, children[1].y + children[1].getHeight(), x + width, y + height));
		// Null only if showDescription never received slot 1 or 2.
		if (descText != null) {
			// draw text
			descText.drawWithColor(g, x + 10, children[1].y + children[1].getHeight() + 10, 0xffffff);
		}

		super.onInput(g);
	}

	/**
	 * Override function on key
	 */
	@Override
	public final void onKey(int key) {
		if (enabled) {
			super.onKey(key);
			//move the selection to the previous widget, wrapping around
			if ((key & 8) != 0) {
				if (getSelected() > 0)
					setSelected(getSelected() - 1);
				else
					setSelected(children.length - 1);
			}
			//move the selection to the next widget, wrapping around
			else if ((key & 0x10) != 0) {
				if (getSelected() < children.length - 1)
					setSelected(getSelected() + 1);
				else
					setSelected(0);
			}
		}
	}
}
