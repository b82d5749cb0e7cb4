/*
 * Shows a character's equipment and lets the user open an item or the character's ride. onEnter
 * picks one of three sources: the local character is built from currentWorld without a request,
 * while a character known only by playerId, or another character, is fetched with a module 18
 * command 5 request whose command 6 reply onPacket decodes into player, petEntries, mountData,
 * petList and ownedRide. When the equipment panel reports a choice, refreshActions resolves the
 * selected slot to selectedTarget and builds actionMenu, and update turns a menu result into a
 * pushed window. While actionMenu is set, it takes touch and key input instead of the panel.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class PlayerDetailPanel extends BaseScreen {

	/**
	 * Used only when player is null at entry, as the id sent with mode 1.
	 */
	int playerId;
	/**
	 * Set before entry or by a command 6 reply; comparing its width with currentWorld.width is how
	 * the code tells the local character apart.
	 */
	public BattleUnit player;
	private CharacterInfoPanel playerView;

	/**
	 * Item behind the selected slot; cleared together with actionMenu after any menu result.
	 */
	private ItemData selectedTarget;
	private OptionList actionMenu;
	private MonsterTemplate ownedRide;

	/**
	 * RecordEntry2 records from the last reply, searched by type in refreshActions and emptied
	 * before each decode.
	 */
	private Vector petEntries;
	private ImageEntry mountData;
	private Accessory petList;

	private int requestId;

	public PlayerDetailPanel() {
		super(false, true, true);
	}

	// =========================================================
	// 请求 / 状态辅助
	// =========================================================

	private void requestPlayerData(int playerId, int mode) {
		// The dialog stays up until a reply hides it; 30000 is passed as its duration.
		uiState.connection = new TimedDialog("系统提示", "正在读取玩家资料，请稍候……", false, 30000);
		Packet req = new Packet((byte) 18, (byte) 5);
		req.writeInt(playerId);
		// mode is 1 for a lookup by playerId and 0 for a known character's width.
		req.writeInt(mode);
		requestId = NetworkManager.send(req);
	}

	/**
	 * Finds the item for the selected row through BattleUnit.attributeOrder. 16 and 17 are special
	 * slots: skeleton and weapon for the own character, mountData and petList for others. Any
	 * other value is matched by id.
	 */
	private void refreshActions() {
		if (player != null) {
			// Own character: slot items come from currentWorld; anyone else's come from the
			// decoded reply.
			if (player.width == GameGlobals.currentWorld.width) {
				if (BattleUnit.attributeOrder[playerView.equipPanel.selectedSlot] == 16) {
					selectedTarget = GameGlobals.currentWorld.getSkeleton();
				} else if (BattleUnit.attributeOrder[playerView.equipPanel.selectedSlot] == 17) {
					selectedTarget = GameGlobals.currentWorld.getWeapon();
				} else {
					selectedTarget = GameGlobals.currentWorld
							.findEquipment(BattleUnit.attributeOrder[playerView.equipPanel.selectedSlot]);
				}
			} else {
				if (BattleUnit.attributeOrder[playerView.equipPanel.selectedSlot] == 16) {
					selectedTarget = mountData;
				} else if (BattleUnit.attributeOrder[playerView.equipPanel.selectedSlot] == 17) {
					selectedTarget = petList;
				} else {
					selectedTarget = null;
					// Linear scan in which the first record whose type equals the slot's attribute
					// value wins; no match leaves selectedTarget null.
					for (int i = 0; i < petEntries.size(); i++) {
						RecordEntry2 entry = (RecordEntry2) petEntries.elementAt(i);
						if (entry.getType() == BattleUnit.attributeOrder[playerView.equipPanel.selectedSlot]) {
							selectedTarget = entry;
							break;
						}
					}
				}
			}
			if (selectedTarget != null) {
				// Only types 1, 35 and 36 build menu id 0; any other type leaves actionMenu
				// unchanged, so no menu opens for it.
				switch (selectedTarget.getType()) {
				case 1: {
					actionMenu = new OptionList(0, null, new String[] { "查看装备", "查看骑宠", "取消" }, 2);
					break;
				}
				case 35:
					actionMenu = new OptionList(0, null, new String[] { "查看时装", "查看骑宠", "取消" }, 2);
					break;
				case 36:
					actionMenu = new OptionList(0, null, new String[] { "查看翅膀", "查看骑宠", "取消" }, 2);
					break;
				default: {
					break;
				}
				}

			} else {
				// Menu id 1 offers only the ride, for a slot with no item.
				actionMenu = new OptionList(1, null, new String[] { "查看骑宠", "取消" }, 2);
			}
		}
	}

	// =========================================================
	// update
	// =========================================================

	@Override
	public final void update() {
		if (actionMenu != null) {
			actionMenu.update();
			int sel = actionMenu.takeResult();
			// Indices depend on the menu id: in id 0, index 0 opens the item and 1 the ride; in id
			// 1, index 0 is the ride. Other indices, such as cancel, only close the menu.
			if (sel != -1) {
				if (actionMenu.id == 0 && sel == 0) {
					// The window is added first and then fetched by the same slot number to hand
					// it the item.
					GameMain.windowStack.addSlot(9);
					((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = selectedTarget;
				} else if ((actionMenu.id == 0 && sel == 1) || (actionMenu.id == 1 && sel == 0)) {
					if (ownedRide != null) {
						GameMain.windowStack.addSlot(68);
						((MountView) GameMain.windowStack.getWindow(68)).mount = ownedRide;
					} else {
						uiState.connection = new TimedDialog("系统提示", "该玩家没有骑宠");
					}
				}
				// Both are cleared after any result, so the next choice rebuilds them from
				// scratch.
				selectedTarget = null;
				actionMenu = null;
			}
		}

		if (playerView != null) {
			playerView.update();
			switch (playerView.getParent().takeResult()) {
			case -3: {
				// The -3 button only opens actions while the equipment panel is locked.
				if (playerView.equipPanel.isLocked()) {
					refreshActions();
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

			// A direct choice in the equipment panel also rebuilds the actions.
			if (playerView.equipPanel.takeResult() != -1) {
				refreshActions();
			}
		}
	}

	// =========================================================
	// 网络
	// =========================================================

	@Override
	public final void onPacket(Packet p) {
		if (p.hasFlag() && p.requestId == requestId) {
			p.ready = true;
			int code = p.readInt();
			String msg = p.readString();

			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			uiState.connection = new TimedDialog("系统提示", msg);
			new StringBuilder().append("error: ").append(p.module).append("-")
					.append(p.command > 9 ? String.valueOf(p.command) : "0" + p.command).append(", ")
					.append(p.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
		} else if (p.module == 18 && p.command == 6) {
			p.ready = true;
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}

			// The reply is read in fixed order: id, character bytes, record block, two item
			// blocks, ride block; every block is read even when empty so later reads stay aligned.
			int characterId = p.readInt();
			byte playerData[] = p.readBytes();
			if (playerData.length > 0) {
				// An IOException here leaves player as it was; the later catch blocks likewise
				// just skip their part.
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(playerData));
					// An inventory sprite with this id is reused and overwritten in place;
					// otherwise a new Character is made.
					Character character = GameGlobals.inventory.findSprite(characterId);
					if (null == character) {
						character = new Character(characterId);
					}
					character.loadState(in);
					player = character;
					playerView.getParent().setTitle(player.name);
					in.close();
				} catch (IOException ioe) {

				}
			}

			// Cleared before decoding so a second reply does not stack records.
			this.petEntries.removeAllElements();

			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.readBytes()));
				// Block layout: a short count, then per record an int id, an int type narrowed to
				// byte, UTF name, byte slot, int defense, byte flag and UTF description.
				short num = in.readShort();
				for (int i = 0; i < num; ++i) {
					RecordEntry2 record = new RecordEntry2(in.readInt());
					record.type = (byte) in.readInt();
					record.name = in.readUTF();
					record.slot = in.readByte();
					record.defense = in.readInt();
					record.flag = in.readByte();
					record.description = in.readUTF();
					petEntries.addElement(record);
				}
				in.close();
			} catch (IOException ioe) {

			}

			// This local array shadows the field, hence this.mountData below.
			byte mountData[] = p.readBytes();
			if (mountData.length > 0) {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(mountData));
					// Built with player, which is whatever the character block left in it.
					this.mountData = new ImageEntry(player, in.readInt());
					this.mountData.readFrom(in);
					in.close();
				} catch (IOException ioe) {

				}
			}

			byte accessoryData[] = p.readBytes();
			if (accessoryData.length > 0) {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(accessoryData));
					this.petList = new Accessory(player, in.readInt());
					this.petList.readFrom(in);
					in.close();
				} catch (IOException ioe) {

				}
			}

			// 骑宠
			byte rideData[] = p.readBytes();
			if (rideData.length > 0) {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(rideData));
					ownedRide = new MonsterTemplate(player, in.readInt());
					this.ownedRide.load(in);
					in.close();
				} catch (IOException ioe) {

				}
			}

			// Records come first, then mountData and petList when present, forming the list the
			// view shows.
			Vector entries = new Vector();
			for (int i = 0; i < petEntries.size(); ++i) {
				entries.addElement(petEntries.elementAt(i));
			}

			if (this.mountData != null)
				entries.addElement(this.mountData);
			if (petList != null)
				entries.addElement(petList);

			playerView.showPlayer(player, entries);
		}
	}

	// =========================================================
	// 生命周期
	// =========================================================

	@Override
	public final void onInput(ScreenGraphics g) {
		if (playerView != null)
			playerView.getParent().onInput(g);
		if (actionMenu != null)
			actionMenu.onInput(g);
	}

	@Override
	public final void onTouch(int keys[]) {
		// An open menu takes touch and key input ahead of the panel.
		if (actionMenu != null) {
			actionMenu.onTouch(keys);
		} else if (playerView != null) {
			playerView.onTouch(keys);
		}
	}

	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		petEntries = new Vector();

		if (player == null) {
			playerView = new CharacterInfoPanel(new FormWindow("查看玩家", "操作", "返回"));
			requestPlayerData(playerId, 1);
		} else if (player.width == GameGlobals.currentWorld.width) {
			// player is replaced by currentWorld itself, and ownedRide comes from getAnimation, so
			// no request is sent.
			player = GameGlobals.currentWorld;
			playerView = new CharacterInfoPanel(new FormWindow(player.name, "操作", "返回"));
			ownedRide = GameGlobals.currentWorld.getAnimation();
			Vector entries = new Vector();
			// Entries follow the same order as a reply: spells, then skeleton, then weapon.
			for (int i = 0; i < GameGlobals.currentWorld.spells.size(); ++i) {
				entries.addElement(GameGlobals.currentWorld.spells.elementAt(i));
			}
			if (player.getSkeleton() != null) {
				entries.addElement(player.getSkeleton());
			}
			if (player.getWeapon() != null) {
				entries.addElement(player.getWeapon());
			}
			playerView.showPlayer(player, entries);
		} else {
			// A null or blank name falls back to the generic title until the reply sets one.
			if (player.name != null && !"".equals(player.name)) {
				playerView = new CharacterInfoPanel(new FormWindow(player.name, "操作", "返回"));
			} else {
				playerView = new CharacterInfoPanel(new FormWindow("查看玩家", "操作", "返回"));
			}
			requestPlayerData(player.width, 0);
		}
	}

	@Override
	public final void onKey(int keyHeld) {
		if (actionMenu != null) {
			actionMenu.onKey(keyHeld);
		} else if (playerView != null) {
			playerView.onKey(keyHeld);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
