/*
 * Lets the player spend potential points in two round trips: a first request gets a preview, and
 * confirming the preview dialog sends the same values again to commit them. update reads the stats
 * panel's button result and the shared uiState.connection dialog, allocatePoints packs the panel's
 * values into a module 18 command 22 packet, and onPacket handles either an error reply matched by
 * requestId or a command 23 reply. The panel is only built in onEnter, so every input hook checks
 * it for null first. onEnter and onExit switch the world stance between 1 and 0.
 */
package unnamed;

public final class AttributePointPanel extends BaseScreen {

	/**
	 * Created in onEnter; its attrValues and attrCaps arrays are read together index by index, so
	 * attrCaps must be at least as long as attrValues.
	 */
	PlayerStatsPanel pointPanel;

	/**
	 * Id returned by NetworkManager.send for the last allocation request; only error replies
	 * carrying this id are handled as errors here.
	 */
	private int requestId;

	public AttributePointPanel() {
		super(false, true, true);
	}

	// =========================================================
	// 网络辅助
	// =========================================================

	private void allocatePoints(int previewOnly) {
		// Nothing is sent unless at least one value exceeds its cap, e.g. values {5,3} with caps
		// {5,2} pass at index 1, while values all equal to their caps show a notice instead.
		int stats[] = this.pointPanel.attrValues;
		int caps[] = this.pointPanel.attrCaps;
		boolean ready = false;

		for (int i = 0; i < stats.length; ++i) {
			if (stats[i] > caps[i]) {
				ready = true;
				break;
			}
		}

		if (ready) {
			// Fields are written positionally: the flag, then every value in array order, then the
			// remaining potential points, so adding a field shifts every later one.
			Packet request = new Packet((byte) 18, (byte) 22);
			request.writeInt(previewOnly);
			for (int i = 0; i < stats.length; ++i) {
				request.writeInt(stats[i]);
			}
			request.writeInt(this.pointPanel.potentialPoints);
			// Overwrites the stored id, so only the newest request's error reply is matched.
			this.requestId = NetworkManager.send(request);
		} else {
			uiState.connection = new TimedDialog("系统提示", "请先分配潜能点。");
		}
	}

	// =========================================================
	// update
	// =========================================================

	@Override
	public final void update() {
		// A result of 1 from the preview ButtonDialog counts as confirmation and resends the same
		// values with flag 1.
		boolean action = false;
		if (uiState.connection != null && uiState.connection instanceof ButtonDialog) {
			action = ((ButtonDialog) uiState.connection).takeResult() == 1;
		}
		if (action) {
			this.allocatePoints(1);
		}

		if (pointPanel != null) {
			this.pointPanel.update();
			// The -3 path checks currentWorld.potential first, so a preview request is only sent
			// while points remain; -2 closes the screen.
			switch (this.pointPanel.getParent().takeResult()) {
			case -3: {
				if (GameGlobals.currentWorld.potential > 0) {
					this.allocatePoints(0);
				} else {
					uiState.connection = new TimedDialog("系统提示", "目前无可加点。");
				}
				break;
			}
			case -2: {
				uiState.finished = true;
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	// =========================================================
	// 网络
	// =========================================================

	@Override
	public final void onPacket(Packet p) {
		// Error replies are recognised by hasFlag plus a matching request id; anything else falls
		// through to the command 23 check.
		if (p.hasFlag() && p.requestId == this.requestId) {
			p.ready = true;
			int code = p.readInt();
			String msg = p.readString();

			// An open dialog is hidden before the error message replaces it in uiState.connection.
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = new TimedDialog("系统提示", msg);

			StringBuilder sb = new StringBuilder();
			sb.append("error: ");
			sb.append(p.module).append("-").append(p.command > 9 ? String.valueOf(p.command) : "0" + p.command);
			sb.append(", ").append(p.requestId).append(", code=").append(code).append(", msg=").append(msg);
		} else if (p.module == 18 && p.command == 23) {
			p.ready = true;

			// A first int of 0 takes the preview branch with eleven more ints; any other value
			// takes the applied branch.
			int allocated = p.readInt();
			if (0 == allocated) {
				// These reads must keep this order because the packet is read sequentially.
				int ssMax = p.readInt();
				int smpMax = p.readInt();
				int sPhyAtk = p.readInt();
				int sPhyAtkMax = p.readInt();
				int sMagAtk = p.readInt();
				int sMagAtkMax = p.readInt();
				int sHit = p.readInt();
				int sSpeed = p.readInt();
				int sFlee = p.readInt();
				int sPhyDef = p.readInt();
				int sMagDef = p.readInt();
				// 加点预览：只列出会提升的属性
				StringBuffer preview = new StringBuffer();
				// A line is added only when a current field is below the value read for it, e.g.
				// current 40/55 against 40/60 prints 40/55 -> 40/60 with the new pair inside the c
				// tag.
				if (GameGlobals.currentWorld.strength2 < sPhyAtk || GameGlobals.currentWorld.agility2 < sPhyAtkMax) {
					preview.append("　物攻:").append(GameGlobals.currentWorld.strength2).append("/")
							.append(GameGlobals.currentWorld.agility2).append(" -> ");
					preview.append("<c00FF00>").append(sPhyAtk).append("/").append(sPhyAtkMax).append("</c>")
							.append("\n");
				}
				if (GameGlobals.currentWorld.vitality < sMagAtk || GameGlobals.currentWorld.intellect < sMagAtkMax) {
					preview.append("　魔攻:").append(GameGlobals.currentWorld.vitality).append("/")
							.append(GameGlobals.currentWorld.intellect).append(" -> ");
					preview.append("<c00FF00>").append(sMagAtk).append("/").append(sMagAtkMax).append("</c>")
							.append("\n");
				}
				if (GameGlobals.currentWorld.dexterity < sPhyDef) {
					preview.append("　物防:").append(GameGlobals.currentWorld.dexterity).append(" -> ");
					preview.append("<c00FF00>").append(sPhyDef).append("</c>").append("\n");
				}
				if (GameGlobals.currentWorld.luck2 < sMagDef) {
					preview.append("　魔防:").append(GameGlobals.currentWorld.luck2).append(" -> ");
					preview.append("<c00FF00>").append(sMagDef).append("</c>").append("\n");
				}
				if (GameGlobals.currentWorld.getMp() < ssMax) {
					preview.append("　生命:").append(GameGlobals.currentWorld.getMp()).append(" -> ");
					preview.append("<c00FF00>").append(ssMax).append("</c>").append("\n");
				}
				if (GameGlobals.currentWorld.getMaxMp() < smpMax) {
					preview.append("　魔法:").append(GameGlobals.currentWorld.getMaxMp()).append(" -> ");
					preview.append("<c00FF00>").append(smpMax).append("</c>").append("\n");
				}
				if (GameGlobals.currentWorld.experience < sHit) {
					preview.append("　命中:").append(GameGlobals.currentWorld.experience).append(" -> ");
					preview.append("<c00FF00>").append(sHit).append("</c>").append("\n");
				}
				if (GameGlobals.currentWorld.level2 < sSpeed) {
					preview.append("　速度:").append(GameGlobals.currentWorld.level2).append(" -> ");
					preview.append("<c00FF00>").append(sSpeed).append("</c>").append("\n");
				}
				if (GameGlobals.currentWorld.dodge < sFlee) {
					preview.append("　闪避:").append(GameGlobals.currentWorld.dodge).append(" -> ");
					preview.append("<c00FF00>").append(sFlee).append("</c>").append("\n");
				}
				preview.append("　是否确定分配潜能点？");
				// This ButtonDialog is the one update polls; its result of 1 triggers
				// allocatePoints(1).
				uiState.connection = new ButtonDialog(-1, "加点预览", preview.toString(), 3);
			} else {
				// Reloads the panel from the player so the committed values replace the edited
				// ones.
				this.pointPanel.refreshFromPlayer();
				uiState.connection = new TimedDialog("系统提示", "加点成功!");
			}
		}
	}

	// =========================================================
	// 生命周期
	// =========================================================

	@Override
	public final void onInput(ScreenGraphics g) {
		if (pointPanel != null)
			this.pointPanel.getParent().onInput(g);
	}

	@Override
	public final void onTouch(int keys[]) {
		if (pointPanel != null)
			this.pointPanel.onTouch(keys);
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		// The panel is rebuilt on every entry and filled from the player, so edits from an earlier
		// visit are dropped.
		pointPanel = new PlayerStatsPanel(new FormWindow("人物属性", "加点", "返回"));
		this.pointPanel.refreshFromPlayer();
	}

	@Override
	public final void onKey(int keyHeld) {
		if (pointPanel != null)
			this.pointPanel.onKey(keyHeld);
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
