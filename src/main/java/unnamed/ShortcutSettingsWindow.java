/*
 * Edits settings from three dropdowns and saves them through the current world's map. onEnter
 * switches the world to stance 1 and onExit back to 0, so the two calls pair up. On save, update
 * reads the dropdowns at child indices 1, 3 and 5 and passes them to map.setHeader. Its return
 * value is kept as the request id, and the success reply must carry that same id.
 */
package unnamed;

/**
 * 技能设置窗口.
 */
public final class ShortcutSettingsWindow extends BaseScreen {
	/** 请求ID. */
	private int requestId;
	
	/** 设置视图. */
	AutoRecoverPanel settingsView;
	
	public ShortcutSettingsWindow() {
		super(false, true, true);
	}
	
	public void onEnter() {
		// 设定玩家模式
		GameGlobals.currentWorld.setStance(1);

		FormWindow form;
		
		form = new FormWindow("挂机设置", "保存", "返回");
		settingsView = new AutoRecoverPanel(form);
	}
	
	public void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
	
	public void update() {
		byte museFlag;
		short skillId, monsterFlag;
		
		if (settingsView != null) {
			settingsView.update();
			
			// 检查表单结果
			switch (settingsView.getParent().takeResult()) {
			case -3:			// 保存
				// 记录快捷键
				museFlag = (byte)((DropdownList)settingsView.getChildren()[1]).findSelectedIndex();
				// A non-numeric or out-of-range selectedValue makes Short.parseShort throw
				// NumberFormatException.
				skillId = Short.parseShort(((DropdownList)settingsView.getChildren()[3]).selectedValue);
				monsterFlag = Short.parseShort(((DropdownList)settingsView.getChildren()[5]).selectedValue);
				
				requestId = GameGlobals.currentWorld.map.setHeader(museFlag, skillId, monsterFlag);
				
				// The form stays open after saving, so the user can save again or return.
				uiState.connection = new TimedDialog("系统提示", "正在保存技能快捷设置，请稍候……", false, 30000);
				break;
			case -2:		// 返回
				// Return ends the screen at once, even if a save dialog is still showing.
				uiState.finished = true;
				break;
			}
		} else if (uiState.connection == null) {
			uiState.finished = true;
		}
	}
	
	public void onInput(ScreenGraphics g) {
		// 绘制设置视图
		if (settingsView != null) {
			settingsView.getParent().onInput(g);
		}
	}
	
	public void onTouch(final int[] keys) {
		if (settingsView != null) {
			settingsView.onTouch(keys);
		}
	}
	
	public void onKey(final int key) {
		if (settingsView != null) {
			settingsView.onKey(key);
		}
	}
	
	public void onPacket(Packet packet) {
		// 对于错误数据包，显示错误信息
		int code;
		String msg;
		
		if (packet.hasFlag() && packet.requestId == requestId) {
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
		} else if (packet.module == 18) {
			switch (packet.command) {
			case 26:	// 保存快捷设置应答
				// Unlike the other screens' success replies, this one is accepted only when its id
				// matches the save request.
				if (packet.requestId == requestId) {
					packet.ready = true;
					if (uiState.connection != null) {
						uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}
					
					uiState.connection = new TimedDialog("系统提示", "挂机设置保存成功");
				}
				break;
			}
		}
	}
}
