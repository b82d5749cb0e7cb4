/*
 * Shows one character in two halves. The left half holds the equipment panel, with a star-level
 * toggle centred across it. The right half holds the character's details as paged rich text. No
 * details appear until showPlayer runs; it rebuilds the text, resets the page hint and passes the
 * inventory to the equipment panel. Touches and keys move focus between the toggle and the
 * equipment panel, and a tap or the paging key on the details flips pages.
 */
package unnamed;

import com.valvatix.college.android.R;

public final class CharacterInfoPanel extends FocusGroup {
	public EquipPanel equipPanel;
	private StarPanel toggleButton;
	private java.lang.String[] labels;
	private RichText info;
	private java.lang.String pageHint;
	private Image background;

	public CharacterInfoPanel(final FormWindow parent) {
		super(parent);
		this.background = ImageManager
				.loadBitmap(R.drawable.ui_widget_back);
		this.equipPanel = new EquipPanel(this.x, this.y, this.width >> 1,
				this.height);
		this.equipPanel.selectedSlot = 0;
		this.toggleButton = new StarPanel(this.x, this.y, 0);
		// Centres the toggle within the left half. Shift binds looser than minus, so this is (half
		// width - toggle width) / 2.
		this.toggleButton.x = this.x
				+ ((this.width >> 1) - this.toggleButton.getWidth() >> 1);
		this.labels = new java.lang.String[] { "\u6027\u522b\uff1a", "\u7b49\u7ea7\uff1a", "\u9635\u8425\uff1a", "\u804c\u4e1a\uff1a" };
	}

	/**
	 * Builds the hint from the zero-based page, so page 0 of 3 reads (1/3). With no text yet, the
	 * hint is empty.
	 */
	private void updatePageText() {
		if (this.info == null) {
			this.pageHint = "";
		} else {
			this.pageHint = new java.lang.StringBuffer().append("\u70b9\u51fb\u7ffb\u9875(")
					.append(this.info.page + 1).append("/")
					.append(this.info.pageCount).append(")").toString();
		}
	}

	@Override
	public final void update() {
		super.update();
		this.toggleButton.update();
		this.equipPanel.update();
	}

	public final void showPlayer(final BattleUnit actor,
			final java.util.Vector inventory) {
		// A null actor leaves the previous text in place but still hands the inventory to the
		// equipment panel.
		if (actor != null) {
			this.toggleButton.setStarLevel(actor.getVipLevel());
			// These four values match the four labels by index. Each name table is indexed by a
			// getter's value, so that value must be in range or the lookup throws.
			java.lang.String[] prop = new java.lang.String[] {
					BattleUnit.genderNames[actor.getLevel()],
					java.lang.String.valueOf(actor.speed),
					BattleUnit.classNames[actor.getExp()],
					BattleUnit.professionNames[actor.getMaxHp()] };
			java.lang.StringBuffer sb = new java.lang.StringBuffer();
			for (int i = 0; i < this.labels.length; ++i) {
				sb.append(this.labels[i]).append(prop[i] + "\n");
			}
			sb.append("\u79f0\u53f7\uff1a").append(actor.getKind());
			sb.append("\n\u793e\u56e2\uff1a").append(actor.getNickname());
			// The extra line here, and the block further down, appear only when the actor is the
			// very object held in GameGlobals.currentWorld. This line also needs a non-empty
			// nickname2.
			if (actor == GameGlobals.currentWorld
					&& !"".equals(GameGlobals.currentWorld.nickname2)) {
				sb.append("\n\u793e\u56e2\u804c\u4f4d\uff1a").append(GameGlobals.currentWorld.nickname2);
			}
			sb.append("\n\u914d\u5076\uff1a").append(actor.getTitle());
			sb.append("\n\u5207\u78cb\u6218\u7ee9\uff1a").append(actor.getAgility()).append("\u80dc")
					.append(actor.getIntelligence()).append("\u8d1f");
			sb.append("\n\u6740\u622e\u6218\u7ee9\uff1a").append(actor.getStrength()).append("\u80dc")
					.append(actor.getWisdom()).append("\u8d1f");
			sb.append("\n\u7ade\u6280\u6218\u7ee9\uff1a").append(actor.getLuck()).append("\u80dc")
					.append(actor.getCharm()).append("\u8d1f");
			sb.append("\n\u9b45\u529b\uff1a").append(actor.getMoveX());
			if (actor == GameGlobals.currentWorld) {
				sb.append("\n\u7f6a\u6076\uff1a").append(actor.getStamina());
				sb.append("\n\u91d1\u5e01\uff1a").append(GameGlobals.currentWorld.gold);
				sb.append("\n\u70b9\u5238\uff1a").append(GameGlobals.currentWorld.mapType);
				sb.append("\n\u4ee3\u91d1\u5238\uff1a").append(GameGlobals.currentWorld.voucher);
				sb.append("\n\u529f\u52cb\uff1a").append(GameGlobals.currentWorld.arenaMerit);
			}
			// Text wraps to the right half less 20 pixels, matching the 10-pixel offset used when
			// it is drawn.
			this.info = new RichText(sb.toString(), (this.width >> 1) - 20,
					this.height - 20);
			this.updatePageText();
		}
		this.equipPanel.setEquipment(inventory, actor);
		this.equipPanel.setChecked(true);
	}

	@Override
	public final void onInput(final ScreenGraphics g) {
		if (super.enabled) {
			g.drawImageInRect(this.background, new android.graphics.Rect(this.x, this.y, this.x
					+ (this.width >> 1), this.y + this.height));
			g.drawImageInRect(this.background, new android.graphics.Rect(this.x + (this.width >> 1),
					this.y, this.x + this.width, this.y + this.height));
			if (this.info != null) {
				this.info
						.drawHighlighted(g, this.x + (this.width >> 1) + 10, this.y + 10);
				// The hint is centred under the text area and is drawn only when there is more
				// than one page.
				if (this.info.pageCount > 1) {
					UiDrawing.drawTextOutlined(g, this.pageHint, this.x
							+ (this.width >> 1) + 10
							+ ((this.width >> 1) - 20 - FontMetrics.font
									.measureText(this.pageHint) >> 1), this.y
							+ this.height - 5 - FontMetrics.paddedLineHeight, 16776960, 0,
							2);
				}
			}
			this.equipPanel.onInput(g);
			this.toggleButton.onInput(g);
			super.onInput(g);
		}
	}

	@Override
	public final void onTouch(final int[] touch) {
		if (super.enabled) {
			super.onTouch(touch);
			// A touch on the toggle gives it focus and takes focus from the equipment panel. Any
			// other touch clears the toggle.
			if (Region2.containsPoint(touch, this.toggleButton)) {
				this.toggleButton.setChecked(true);
				this.equipPanel.setChecked(false);
				this.toggleButton.onTouch(touch);
			} else {
				this.toggleButton.setChecked(false);
			}
			if (Region2.containsPoint(touch, this.equipPanel)) {
				this.equipPanel.onTouch(touch);
				// The equipment panel takes focus after a touch only when it is not locked.
				if (!this.equipPanel.isLocked()) {
					this.equipPanel.setChecked(true);
				}
			}
			// The tap area starts at the right half's top-left corner and is sized to the text.
			// Each tap pages on, so with 3 pages the page goes 0, 1, 2, then back to 0.
			if (this.info != null
					&& pointInRect(touch, new int[] { this.x + (this.width >> 1),
							this.y, this.info.width, this.info.height })) {
				if (this.info.page < this.info.pageCount - 1) {
					RichText pageText = this.info;
					pageText.page += 1;
					if (this.info.page >= this.info.pageCount) {
						this.info.page = (this.info.pageCount - 1);
					}
				} else if (this.info.pageCount > 0) {
					this.info.page = 0;
				}
				this.updatePageText();
			}
		}
	}

	@Override
	public final void onKey(final int keyCode) {
		if (super.enabled) {
			super.onKey(keyCode);
			if (this.toggleButton.isChecked()) {
				// Key bit 0x4 moves focus from the toggle to the equipment panel; any other key
				// goes to the toggle.
				if ((keyCode & 0x4) != 0) {
					this.toggleButton.setChecked(false);
					this.equipPanel.setChecked(true);
				} else {
					this.toggleButton.onKey(keyCode);
				}
			} else if (this.equipPanel.isChecked()) {
				this.equipPanel.onKey(keyCode);
				// After handling a key, the equipment panel hands focus back to the toggle unless
				// it is locked.
				if (!this.equipPanel.isLocked()) {
					this.toggleButton.setChecked(true);
					this.equipPanel.setChecked(false);
				}
			}
			// Key bit 0x200000 pages the text the same way a tap on it does.
			if (this.info != null && (0x200000 & keyCode) != 0) {
				if (this.info.page < this.info.pageCount - 1) {
					RichText pageText = this.info;
					pageText.page += 1;
					if (this.info.page >= this.info.pageCount) {
						this.info.page = (this.info.pageCount - 1);
					}
				} else if (this.info.pageCount > 0) {
					this.info.page = 0;
				}
				this.updatePageText();
			}
		}
	}
}
