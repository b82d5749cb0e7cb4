/*
 * Lets the player pick an unbound inventory item and asks the server to bind it. The bind panel's
 * first child is an item slot. Activating it gathers every item in GameGlobals.currentWorld.items
 * whose isBound() is false into a grid dialog, and the chosen item is put into the slot. Pressing
 * bind sends the slot item's key under module 27, command 23 and keeps the item in selectedItem,
 * so the command 24 reply can mark it bound and empty the slot. While the grid dialog is open, it
 * alone receives update, touch and key handling.
 */
package unnamed;

import java.util.Vector;

/**
 * 物品绑定窗口.
 * @see RewardInfo
 */
public final class ItemBindWindow extends BaseScreen {
	/** 请求ID. */
	private int requestId;
	
	/** 选择物品视图. */
	private ItemGridDialog selectView;
	/** 物品绑定视图. */
	private ItemBindPanel bindView;

	/** 绑定的物品. */
	private RewardInfo selectedItem;
	
	public ItemBindWindow() {
		super(true, true, true);
	}
	
	public void onEnter() {
		FormWindow form;
		
		// 创建绑定窗口
		form = new FormWindow("物品绑定", "绑定", "返回", 220, 200);
		bindView = new ItemBindPanel(form);
	}
	
	public void onExit() {
	}
	
	public void update() {
		int result;
		Vector ut;
		RewardInfo item;
		
		///////////////////////////////////////
		// 处理各种返回值
		if (selectView != null) {		// 选择物品面板
			selectView.update();
			// -1 means no choice yet; 0 or more is a pick, and any other value closes the dialog
			// without changing the slot.
			result = selectView.takeResult();
			if (result != -1) {
				if (result >= 0) {
					// 记录绑定的操作物品
					item = selectView.getSelectedItem();
					if (item != null)
						((InventorySlotView)bindView.getChildren()[0]).reward = item;
				}
				selectView = null;
			}
		} else if (bindView != null) {	// 物品绑定面板
			bindView.update();

			// 检查物品框
			if (bindView.getChildren()[0].takeResult() != -1) {
				// 选择物品——
				ut = new Vector();	// 未绑定物品列表——
				// The list is rebuilt each time the slot is activated, so items bound since the
				// last pick drop out.
				for (int i=0; i<GameGlobals.currentWorld.items.size(); i++) {
					item = (RewardInfo)GameGlobals.currentWorld.items.elementAt(i);
					if (item.isBound() == false) {
						ut.addElement(item);
					}
				}
				// 判断未绑定物品是否为空——
				if (ut.size() > 0) {
					selectView = new ItemGridDialog(0, "选择物品", ut);
				} else {
					// With no unbound items no dialog opens, and only this notice is shown.
					uiState.connection = new TimedDialog("系统提示", "背包里没有需要绑定的物品。");
				}
			}
			
			// 获取表单结果——（-3：绑定，-2：返回）
			result = bindView.getParent().takeResult();
			switch (result) {
			case -3:		// 绑定完毕
				// 记录绑定物品——
				selectedItem = ((InventorySlotView)bindView.getChildren()[0]).reward;
				// Binding with an empty slot sends nothing and leaves the panel open.
				if (selectedItem != null) {
					// 显示连接中提示——
					uiState.connection = new TimedDialog("系统提示", "正在提交绑定，请稍候……", false, 30000);
					
					// 发送请求数据包——
					Packet packet = new Packet((byte) 27, (byte) 23);
					// The panel stays open after sending, so several items can be bound one after
					// another.
					packet.writeString(selectedItem.getKey());
					requestId = NetworkManager.send(packet);
				}
				break;
			case -2:
				// 关闭绑定面板——
				bindView = null;
				break;
			}
		} else if (uiState.connection == null) {
			// The screen ends only after return has closed the bind panel and no dialog remains in
			// uiState.connection.
			uiState.finished = true;
		}
	}
	
	public void onInput(ScreenGraphics g) {
		// 绘制物品绑定面板
		if (bindView != null) {
			bindView.getParent().onInput(g);
		}
		
		// 绘制选择物品窗口
		if (selectView != null) {
			// The grid dialog is drawn after the panel so it appears above it.
			selectView.onInput(g);
		}
	}
	
	public void onTouch(final int[] keys) {
		if (selectView != null) {
			selectView.onTouch(keys);
		} else if (bindView != null) {
			bindView.onTouch(keys);
		}
	}
	
	public void onKey(final int key) {
		if (selectView != null) {
			selectView.onKey(key);
		} else if (bindView != null) {
			bindView.onKey(key);
		}
	}
	
	public void onPacket(Packet packet) {
		// 对于错误数据包，显示错误信息
		String msg;
		int code;
		
		if (packet.hasFlag() && packet.requestId == requestId) {
			// 获取数据包
			packet.ready = true;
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
		} else if (packet.module == 27) {
			switch (packet.command) {
			// 获取绑定物品应答
			case 24:
				// This success reply is not checked against requestId; it marks whatever item was
				// last submitted.
				packet.ready = true;
				
				// 刷新已绑定的物品
				if (selectedItem != null)
					selectedItem.markBound();
				if (bindView != null) {
					// 清空绑定面板的物品
					((InventorySlotView)bindView.getChildren()[0]).reward = null;
				}
				
				// 显示成功信息
				uiState.connection = new TimedDialog("系统提示", "恭喜你，物品绑定成功。");
				break;
			}
		}
	}
}
