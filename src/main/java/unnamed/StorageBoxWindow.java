/*
 * Moves items between the backpack and the storage box, and sorts either list, through server
 * requests. update works in two layers: while itemMenu exists it handles only the menu; otherwise
 * it polls the storage view, whose buyList and sellList decide which menu opens. The menu's id
 * records the source, 0 for the backpack list and 1 for the storage list. That id picks the store
 * or take command, the list read for viewing and the sort target. onPacket handles the move and
 * sort replies, rebuilding the world's item or zone list for a sort, and refreshes both lists
 * after each reply.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 储物箱窗口.
 */
public final class StorageBoxWindow extends BaseScreen {
	/** 请求ID. */
	private int requestId;
	
	/** 储物箱视图. */
	private TradeListPanel storageView;
	/** 物品菜单. */
	private OptionList itemMenu;
	
	public StorageBoxWindow() {
		super(false, true, true);
	}
	
	public void onEnter() {
		// 设定玩家模式
		GameGlobals.currentWorld.setStance(1);
		
		// 创建储物箱视图
		FormWindow form = new FormWindow("储物箱", "操作", "返回");
		
		storageView = new TradeListPanel(form);
	}
	
	public void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
	
	public void update() {
		RewardInfo item;
		
		////////////////////////////////////////
		// 处理物品菜单
		if (itemMenu != null) {
			itemMenu.update();
			
			int result = itemMenu.takeResult();
			if (result != -1) {
				switch (result) {
				// Option 0 is store for menu 0 and take for menu 1; both requests send the item
				// key followed by its maxCount.
				case 0:	// 存入/取出
					switch (itemMenu.id) {
					case 0:	// 存入
						// No null check is needed here only because the menu opens just while its
						// list has a selected item.
						item = storageView.buyList.getSelectedItem();
						uiState.connection = new TimedDialog("系统提示", "正在将物品放入储物箱，请稍候……", false, 30000);
						Packet packet = new Packet((byte) 18, (byte) 42);
						packet.writeString(item.getKey());
						packet.writeInt(item.maxCount);
						requestId = NetworkManager.send(packet);
						break;
					case 1:	// 取出
						item = storageView.sellList.getSelectedItem();
						uiState.connection = new TimedDialog("系统提示", "正在从储物箱取出物品，请稍候……", false, 30000);
						// Command 43 takes from the box; command 42 above stores into it.
						packet = new Packet((byte) 18, (byte) 43);
						packet.writeString(item.getKey());
						packet.writeInt(item.maxCount);
						requestId = NetworkManager.send(packet);
						break;
					}
					break;
				case 1:	// 查看
					if (itemMenu.id == 0) {
						item = storageView.buyList.getSelectedItem();
					} else {
						item = storageView.sellList.getSelectedItem();
					}
					if (item != null) {
						// 打开物品窗口，然后赋值信息
						GameMain.windowStack.addSlot(9);
						((ItemScreen)GameMain.windowStack.getWindow(9)).itemInfo = item;
					}
					break;
				case 2:	// 整理
					// The menu id is sent as the sort target, so the same value chooses both the
					// prompt text and the list the server sorts.
					int type = itemMenu.id;	// 0-背包，1-储物箱
					uiState.connection = new TimedDialog("系统提示", "正在整理" + (type == 1 ? "储物箱" : "背包") + "，请稍候……", false, 30000);
					Packet packet = new Packet((byte) 18, (byte) 36);
					packet.writeInt(type);
					requestId = NetworkManager.send(packet);
					break;
				}
				// Any result other than -1, including cancel at index 3, closes the menu.
				itemMenu = null;
			}
		}
		
		////////////////////////////////////////
		// 处理储物箱视图
		else if (storageView != null) {
			storageView.update();
			
			// 检查按键（-3：操作，-2：返回）
			int result = storageView.getParent().takeResult();
			switch (result) {
			case -3:		// 打开物品菜单
				// If both lists are checked with a selection, the storage menu assigned second
				// wins.
				if (storageView.buyList.isChecked() && storageView.buyList.getSelectedItem() != null) {
					itemMenu = new OptionList(0, null, new String[]{"存入", "查看", "整理", "取消"}, 2);
				}
				if (storageView.sellList.isChecked() && storageView.sellList.getSelectedItem() != null) {
					itemMenu = new OptionList(1, null, new String[]{"取出", "查看", "整理", "取消"}, 2);
				}
				break;
			case -2:	// 退出
				uiState.finished = true;
				break;
			}
			
			// 检查滚动列表
			if (storageView.buyList.takeResult() != -1 && storageView.buyList.getSelectedItem() != null) {
				itemMenu = new OptionList(0, null, new String[]{"存入", "查看", "整理", "取消"}, 2);
			}
			if (storageView.sellList.takeResult() != -1 && storageView.sellList.getSelectedItem() != null) {
				itemMenu = new OptionList(1, null, new String[]{"取出", "查看", "整理", "取消"}, 2);
			}
		}
	}
	
	public void onInput(ScreenGraphics g) {
		// 绘制储物箱视图
		if (storageView != null) {
			storageView.getParent().onInput(g);
		}
		
		// 绘制物品菜单
		if (itemMenu != null) {
			itemMenu.onInput(g);
		}
	}
	
	public void onTouch(final int[] keys) {
		if (itemMenu != null) {
			itemMenu.onTouch(keys);
		} else if (storageView != null) {
			storageView.onTouch(keys);
		}
	}
	
	public void onKey(final int key) {
		if (itemMenu != null) {
			itemMenu.onKey(key);
		} else if (storageView != null) {
			storageView.onKey(key);
		}
	}
	
	public void onPacket(Packet packet) {
		// 对于错误数据包，显示错误信息
		int code;
		String msg;
		RewardInfo item;
		DataInputStream dis = null;
		int rowCount;
		Vector items;
		
		if (packet.hasFlag() && packet.requestId == requestId) {
			packet.ready = true;	// 标记已处理
			code = packet.readInt();
			msg = packet.readString();
			
			// 对话框伪模态
			if (uiState.connection != null) {
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			
			// 显示错误提示信息
			uiState.connection = new TimedDialog("系统提示", msg);
			
			// 调试
			new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command<=9 ? "0"+packet.command : packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
		} else if (packet.module == 18) {
			switch (packet.command) {
			case 44:	// 移动物品应答
				packet.ready = true;
				
				// 对话框伪模态——
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				
				// 结果0成功，否则有错误提示
				code = packet.readInt();
				msg = packet.readString();
				// On code 0 no new dialog is made; the hidden waiting dialog stays in
				// uiState.connection.
				if (code != 0) {
					uiState.connection = new TimedDialog("系统提示", msg);
				}
				
				// Both lists are refreshed whatever the code.
				storageView.refreshLists();
				break;
			case 37:	// 整理物品应答
				packet.ready = true;
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				code = packet.readInt();
				
				try {
					// The int chooses the target: 0 replaces currentWorld.items and 1 replaces
					// currentWorld.zoneList; any other value changes neither list. Each payload is
					// a short row count followed by that many records read by RewardInfo.readFrom.
					if (code == 0) {
						dis = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
						rowCount = dis.readShort();
						items = GameGlobals.currentWorld.items;
						// The list is cleared before reading, so an IOException partway through
						// leaves it holding only the records read so far.
						items.removeAllElements();
						for (int i=0; i<rowCount; i++) {
							item = new RewardInfo();
							item.readFrom(dis);
							items.addElement(item);
						}
						dis.close();
					} else if (code == 1) {
						dis = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
						rowCount = dis.readShort();
						items = GameGlobals.currentWorld.zoneList;
						items.removeAllElements();
						for (int i=0; i<rowCount; i++) {
							item = new RewardInfo();
							item.readFrom(dis);
							items.addElement(item);
						}
						dis.close();
					}
				} catch (IOException e) {
				}
				
				// The refresh runs even when reading failed, so the view shows whatever the list
				// now holds.
				storageView.refreshLists();
				break;
			}
		}
	}
}
