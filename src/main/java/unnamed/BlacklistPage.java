/*
 * Shows the current character's blacklist, which is kept in its groups, and lets the user add a
 * name, remove an entry or open a player's details. update() serves one child per frame in
 * priority order: the context menu, then the name input, then the list window. The screen finishes
 * when none of them is open and no dialog is showing. Add and remove send module 28 requests
 * (commands 8 and 10) and store the request id. onPacket matches error replies to that id, and
 * applies confirmations (commands 9 and 11) to the groups before rebuilding the list. When
 * previousPage is set, onEnter skips the list and sends an add request straight away.
 */
package unnamed;

public final class BlacklistPage extends BaseScreen {
	private int pendingRequestId;
	BattleUnit previousPage = null;

	private InputLauncher inputDialog;
	private OptionList contextMenu;
	private PlayerListWindow blacklistMenu;
	private KeyValue[] blacklistEntries;

	public BlacklistPage() {
		super(false, true, true);
	}

	@Override
	public final void update() {
		if (this.contextMenu != null) {
			this.contextMenu.update();
			int id = this.contextMenu.takeResult();
			if (id != -1) {
				// The menu id is the list row it was opened for, and -1 means no row was selected.
				// In that case only "add" and "cancel" exist, so cancel (1) matches no case and
				// just closes the menu.
				if(this.contextMenu.id == -1) {
					switch (id) {
					case 0:
						this.inputDialog = new InputLauncher("添加黑名单", "请输入玩家名字");
						this.inputDialog.launchInput();
						break;
					}
				} else {
					switch (id) {
					case 0:
						this.inputDialog = new InputLauncher("添加黑名单", "请输入玩家名字");
						this.inputDialog.launchInput();
						break;
					case 1: {
						StringBuilder msg = new StringBuilder();
						// contextMenu.id indexes blacklistEntries directly, because
						// refreshBlacklist fills the array and the list rows in the same order.
						// The waiting dialog uses a 30000 timeout.
						this.uiState.connection = new TimedDialog("系统提示", msg.append("正在把").append(this.blacklistEntries[this.contextMenu.id].label).append("移出黑名单，请稍候……").toString(), false, 30000);
						Packet packet = new Packet((byte) 28, (byte) 10);
						packet.writeInt(this.blacklistEntries[this.contextMenu.id].value);
						// Keeping the request id lets onPacket recognise an error reply to this
						// removal.
						this.pendingRequestId = NetworkManager.send(packet);
						break;
					}
					case 2: {
						// 查询玩家详情
						GameMain.windowStack.addSlot(23);
						PlayerDetailPanel detailPanel = (PlayerDetailPanel) GameMain.windowStack.getWindow(23);

						int pid = blacklistEntries[this.contextMenu.id].value;
						if (GameGlobals.currentWorld.width == pid)
							detailPanel.player = GameGlobals.currentWorld;
						else
							detailPanel.playerId = pid;
						break;
					}
					case 3:
						break;
					}
				}
				// Any chosen option closes the menu, including cancel and the detail view.
				this.contextMenu = null;
			}
		} else if (this.inputDialog != null) {
			// A result of 2 reads the entered text and 3 discards it. Any other value keeps
			// inputDialog set, so polling continues on the next frame.
			int result = InputLauncher.takePendingCount();
			if (result == 2) {
				String name = InputLauncher.pendingText;
				// A null or empty name closes the dialog without sending anything.
				if ((name != null) && (!"".equals(name))) {
					addToBlacklist(name);
				}
				this.inputDialog = null;
			} else if (result == 3) {
				this.inputDialog = null;
			}
		} else if (this.blacklistMenu != null) {
			this.blacklistMenu.update();
			// -3 opens the context menu for the current selection, with the shorter menu when
			// nothing is selected. -2 ends the screen.
			switch (this.blacklistMenu.getParent().takeResult()) {
			case -3: {
				int selIdx = this.blacklistMenu.list.itemList.selected;
				if (selIdx != -1) {
					this.contextMenu = new OptionList(selIdx, null, new String[] { "添加黑名单", "删除黑名单", "查看详情", "取消" }, 2);
				} else {
					this.contextMenu = new OptionList(selIdx, null, new String[] { "添加黑名单", "取消" }, 2);
				}
				break;
			}
			case -2:
				this.uiState.finished = true;
				break;
			}
			// Picking a row directly opens the full menu for that row, even if the soft key
			// already opened one in the same frame.
			int selected = this.blacklistMenu.list.takeResult();
			if (selected != -1) {
				this.contextMenu = new OptionList(selected, null, new String[] { "添加黑名单", "删除黑名单", "查看详情", "取消" }, 2);
			}
		} else if (this.uiState.connection == null) {
			this.uiState.finished = true;
		}
	}

	private void addToBlacklist(String name) {
		// The waiting dialog stays up until onPacket hides it or its 30000 timeout runs out.
		this.uiState.connection = new TimedDialog("系统提示", new StringBuilder().append("正在把").append(name).append("加入黑名单，请稍候……").toString(), false, 30000);
		Packet packet = new Packet((byte) 28, (byte) 8);
		packet.writeString(name);
		this.pendingRequestId = NetworkManager.send(packet);
	}

	@Override
	public final void onPacket(Packet pkt) {
		// An error reply is handled only when it answers the last request sent from this screen.
		// Its code and message are read in that order.
		if ((pkt.hasFlag()) && (pkt.requestId == pendingRequestId)) {
			pkt.ready = true;
			int code = pkt.readInt();
			String msg = pkt.readString();
			if (this.uiState.connection != null) {
				this.uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			this.uiState.connection = new TimedDialog("系统提示", msg);
			// Error summary; built but not used
			StringBuilder sb = new StringBuilder();
			sb.append("error: ").append(pkt.module).append("-").append(pkt.command > 9 ? String.valueOf(pkt.command) : new StringBuilder().append("0").append(pkt.command).toString()).append(", ").append(pkt.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
		} else if (pkt.module == 28) {
			// Command 9 confirms an add; the reply carries the player id, then the name. The list
			// is rebuilt only if it exists, so the previousPage path just updates the groups.
			if (pkt.command == 9) {
				pkt.ready = true;
				if (this.uiState.connection != null) {
					this.uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				KeyValue kv = new KeyValue();
				kv.value = pkt.readInt();
				kv.label = pkt.readString();
				GameGlobals.currentWorld.addGroup(kv);
				if (this.blacklistMenu != null) {
					refreshBlacklist();
				}
				this.uiState.connection = new TimedDialog("系统提示", new StringBuilder().append("将").append(kv.label).append("添加到黑名单成功。").toString());
			} else if (pkt.command == 11) {
				pkt.ready = true;
				if (this.uiState.connection != null) {
					this.uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				int pid = pkt.readInt();
				// If the id is not in the groups, the waiting dialog is still hidden but no
				// success message is shown.
				KeyValue kv = GameGlobals.currentWorld.findGroup(pid);
				if (kv != null) {
					GameGlobals.currentWorld.removeGroup(pid);
					if (this.blacklistMenu != null) {
						refreshBlacklist();
					}
					this.uiState.connection = new TimedDialog("系统提示", new StringBuilder().append("将").append(kv.label).append("从黑名单中删除成功。").toString());
				}
			}
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		if(this.blacklistMenu != null) {
			this.blacklistMenu.getParent().onInput(g);
		}
		if (this.contextMenu != null) {
			this.contextMenu.onInput(g);
		}
	}

	@Override
	public final void onTouch(int[] params) {
		if (this.contextMenu != null) {
			this.contextMenu.onTouch(params);
		} else if (this.blacklistMenu != null) {
			this.blacklistMenu.onTouch(params);
		}
	}

	@Override
	public final void onEnter() {
		// With previousPage set, updatable is switched on and that unit's name is added
		// immediately, without building a list.
		if(previousPage == null) {
			GameGlobals.currentWorld.setStance(1);
			this.blacklistMenu = new PlayerListWindow(new FormWindow("黑名单", "操作", "返回"), true);
			refreshBlacklist();
		} else {
			this.updatable = true;
			addToBlacklist(previousPage.name);
		}
	}

	@Override
	public final void onKey(int k) {
		if (this.contextMenu != null) {
			this.contextMenu.onKey(k);
		} else if (this.blacklistMenu != null) {
			this.blacklistMenu.onKey(k);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}

	private void refreshBlacklist() {
		PlayerCharacter p = GameGlobals.currentWorld;
		// Copying the groups into an array fixes the row-to-entry mapping that the context menu
		// indexes into.
		KeyValue[] l = new KeyValue[p.groups.size()];
		p.groups.copyInto(l);
		this.blacklistEntries = l;
		this.blacklistMenu.list.itemList.clearItems();
		for (int i = 0; i < this.blacklistEntries.length; i++)
			this.blacklistMenu.list.setItems(new String[] { this.blacklistEntries[i].label });
		// The first row is selected only when the list is not empty, so an empty blacklist leaves
		// the selection at -1.
		if (this.blacklistMenu.list.itemList.items.size() > 0) {
			this.blacklistMenu.list.selectItem(0);
		}
	}
}
