/*
 * Drives the map-loading screen as a step machine advanced by update: step 1 shows a wait dialog,
 * step 2 requests or reuses map data, step 3 waits for the map loader, step 4 sends a position
 * sync, and steps 5 to 8 show an error for about two seconds before returning to window slot 2 or
 * resetting the game. onPacket feeds server replies into the same machine, starting a load when
 * map bytes arrive or going back to step 2 on a new position. The GameScene in window slot 21
 * holds the loaded map id, and its nextState is also the width of the progress bar drawn by
 * onInput.
 */
package unnamed;

public final class LoadingState extends BaseScreen {
	private static String[] messages = { 
		"在<cFFFF00>任务</c>里可以查找当前有什么好玩的<cFFFF00>可接任务</c>和<cFFFF00>活动</c>", 
		"骑宠的<cFFFF00>健康</c>降到0的时候就不能给你加成属性了哦，<cFFFF00>喂养</c>它吧", 
		"装备的<cFFFF00>耐久度</c>降到0的时候需要去<cFFFF00>修理</c>哦", 
		"打怪的时候，可以使用<cFFFF00>挂机设置</c>，找到<cFFFF00>技能面板</c>，然后选择<cFFFF00>设置</c>", 
		"下副本会消耗<cFFFF00>能量点</c>，能量点不足的时候，可以去<cFFFF00>学生宿舍</c>挂机回复", 
		"做<cFFFF00>额外的能量点</c>任务也可以增加能量点", 
		"<cFFFF00>跑商</c>可以轻松赚<cFFFF00>金币</c>", 
		"装备品质可以通过<cFFFF00>熔炼</c>进行提升", 
		"<cFFFF00>普通强化晶体</c>只能把装备<cFFFF00>升星</c>升到6星，之后就只能用<cFFFF00>精致强化晶体</c>了", 
		"用<cFFFF00>涅磐丹</c>可以洗骑宠的<cFFFF00>品质</c>、<cFFFF00>成长</c>和<cFFFF00>属性</c>", 
		"打怪的时候使用<cFFFF00>跳过动画</c>功能可以节省时间", 
		"在<cFFFF00>技能面板</c>，可以设置<cFFFF00>快捷技能</c>，打怪的时候会更方便", 
		"参加<cFFFF00>PvP竞技场</c>可以赚取<cFFFF00>功勋</c>，功勋可以用来在<cFFFF00>功勋商店</c>购买道具", 
		"40级之后就可以<cFFFF00>结婚</c>了哦，不过先得成为<cFFFF00>好友</c>，而且<cFFFF00>亲密度</c>必须达到10万", 
		"在<cFFFF00>好友列表</c>里给好友<cFFFF00>送花</c>可以提升双方的<cFFFF00>亲密度</c>和对方的<cFFFF00>魅力</c>" };
	/**
	 * Id of the last request sent; onPacket treats a flagged packet as an error reply only when it
	 * carries this id.
	 */
	private int requestId;
	private Image background;
	private AnimationCursor waitAnimation;
	private MapLoader mapLoader;
	private GameScene mapData;
	private LabelWidget tipText;
	private int panelX, panelY;
	private int startTick;
	/**
	 * Current state of the machine in update; 0 means idle, waiting for a packet or for the screen
	 * to close.
	 */
	private int step;
	private int posX, posY;
	/**
	 * Set by setTarget; makes step 1 go to step 4 and send the stored location instead of checking
	 * the map first.
	 */
	private boolean needSync;
	/**
	 * True once a MapLoader exists; in step 3 it decides between advancing the bar and polling the
	 * loader.
	 */
	private boolean mapLoading;
	private int location;

	public LoadingState() {
		super(false, true, true);
	}

	@Override
	public final void update() {
		// When the network connection is gone and GameGlobals.soundOn is set, loading stops and a
		// dialog asks the player to log in again; its button result 4 resets the game.
		if (NetworkManager.connection == null && GameGlobals.soundOn) {
			if (this.uiState.connection == null) {
				this.uiState.connection = new ButtonDialog(-1, "系统提示", "网络中断，请重新登录。", 4);
			} else {
				int id = 0;
				if (this.uiState.connection != null && this.uiState.connection instanceof ButtonDialog) {
					id = ((ButtonDialog) this.uiState.connection).takeResult();
				}
				if (id == 4) {
					GameMain.resetGame();
				}
			}
		} else {
			switch (step) {
			case 1:
				this.uiState.connection = new TimedDialog("系统提示", "正在加载数据，请稍候……");
				// A pending setTarget or a set targetId needs a server sync first, so step 4 is
				// taken; otherwise step 2 checks the map directly.
				if (needSync || GameGlobals.currentWorld.targetId != -1) {
					step = 4;
				} else {
					step = 2;
				}
				break;

			case 2:
				// The map id is bits 4 to 15 of height: for height 0x1235 it is (0x1235 >> 4) &
				// 0xFFF = 0x123. An unset id (-1) or a mismatch means the scene holds another map.
				if (mapData.currentMapId == -1
						|| ((GameGlobals.currentWorld.height >> 4) & 0xFFF) != mapData.currentMapId) {
					// When targetId is set no request goes out and step stays 2 until onPacket
					// changes it.
					if (GameGlobals.currentWorld.targetId == -1) {
						Packet p = new Packet((byte) 0x11, (byte) 0xb);
						p.writeString(GameGlobals.gameTitle);
						p.writeShort((short) ((GameGlobals.currentWorld.height >> 4) & 0xFFF));
						p.writeInt(GameScene.loadAreaIndex((GameGlobals.currentWorld.height >> 4) & 0xFFF));
						requestId = NetworkManager.send(p);
						step = 3;
					}
				} else if (GameGlobals.currentWorld.height == mapData.entityId) {
					// 不需要重新加载地图: the stage, held back since onEnter, shows the loaded map again
					mapData.nextState = 100;
					GameGlobals.inBattle = true;
					if (this.uiState.connection != null) {
						this.uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}
					this.uiState.finished = true;
					step = 0;
				} else {
					// Same map id but a different height: the scene's map is reused and MapLoader
					// gets a single zero byte instead of server data.
					mapData.currentMapId = (GameGlobals.currentWorld.height >> 4) & 0xFFF;
					mapData.entityId = GameGlobals.currentWorld.height;
					mapData.targetX = GameGlobals.currentWorld.posX;
					mapData.targetY = GameGlobals.currentWorld.posY;
					this.mapLoader = new MapLoader(this.mapData, new byte[] { 0 });
					this.mapLoading = true;
					if (this.uiState.connection != null) {
						this.uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}
					this.uiState.connection = new TimedDialog("系统提示", "正在加载地图，请稍候……");
					step = 3;
				}
				break;

			case 3:
				if (!mapLoading) {
					// With no loader yet the bar creeps up to 70 while the server reply is
					// awaited.
					if (mapData.nextState < 70) {
						mapData.nextState++;
					}
				} else if (this.mapLoader != null) {
					// Status 1 ends loading; 2 and 3 show an error and go to step 7, which resets
					// the game after about two seconds.
					if (this.mapLoader.status == 1) {
						GameGlobals.inBattle = true;
						if (this.uiState.connection != null) {
							this.uiState.connection.hidden = true;
							ImageManager.release("2130837506");
						}
						this.uiState.finished = true;
						step = 0;
					} else if (this.mapLoader.status == 2) {
						if (this.uiState.connection != null) {
							this.uiState.connection.hidden = true;
							ImageManager.release("2130837506");
						}
						this.uiState.connection = new TimedDialog(
								"系统提示",
								"由于你禁止访问本地存储卡，无法读取存储卡上的数据，请重新登录。如果要关闭此功能，请进入系统菜单中的系统设置选项，关闭数据缓存功能（开启此项功能可节省流量并提高切换地图的速度）");
						startTick = Clock.elapsedMillis();
						step = 7;
					} else if (this.mapLoader.status == 3) {
						if (this.uiState.connection != null) {
							this.uiState.connection.hidden = true;
							ImageManager.release("2130837506");
						}
						this.uiState.connection = new TimedDialog("系统提示", "数据读取错误，请重新登录。");
						startTick = Clock.elapsedMillis();
						step = 7;
					}
				}
				break;

			case 4:
				if (needSync) {
					// The stored target replaces the world position, and targetId is cleared so
					// the packet carries -1.
					GameGlobals.currentWorld.targetId = -1;
					GameGlobals.currentWorld.height = location;
					GameGlobals.currentWorld.posX = posX;
					GameGlobals.currentWorld.posY = posY;
				}
				Packet p = new Packet((byte) 0x11, (byte) 0x21);
				p.writeInt(GameGlobals.currentWorld.targetId);
				p.writeShort((short) GameGlobals.currentWorld.height);
				p.writeShort((short) GameGlobals.currentWorld.posX);
				p.writeShort((short) GameGlobals.currentWorld.posY);
				// Trailing int: the area index of the new location when syncing, -1 when the
				// target's map is already loaded, and nothing when there is neither a sync nor a
				// target.
				if (needSync) {
					p.writeInt(GameScene.loadAreaIndex((location >> 4) & 0xFFF));
				} else if (GameGlobals.currentWorld.targetId != -1) {
					if (mapData.currentMapId == ((GameGlobals.currentWorld.height >> 4) & 0xFFF)) {
						p.writeInt(-1);
					} else {
						p.writeInt(GameScene.loadAreaIndex((GameGlobals.currentWorld.height >> 4) & 0xFFF));
					}
				}
				// Step 0 idles until onPacket handles command 12 or 13.
				needSync = false;
				this.requestId = NetworkManager.send(p);
				step = 0;
				break;

			case 5:
				// Step 5 follows a map-load failure and leads to slot 2; step 7 below follows a
				// loader error and resets the game.
				if (Clock.elapsedMillis() - startTick > 2000) {
					step = 6;
				}
				break;

			case 6:
				GameMain.windowStack.addSlot(2);
				if (this.uiState.connection != null) {
					this.uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				this.uiState.finished = true;
				step = 0;
				break;

			case 7:
				if (Clock.elapsedMillis() - startTick > 2000) {
					step = 8;
				}
				break;

			case 8:
				GameMain.resetGame();
				if (this.uiState.connection != null) {
					this.uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				this.uiState.finished = true;
				step = 0;
				break;
			}
		}
	}

	/**
	 * Takes effect when step 1 next runs; loc is later stored as the world height, whose bits 4 to
	 * 15 give the map id.
	 */
	public final void setTarget(int loc, int x, int y) {
		this.location = loc;
		this.posX = x;
		this.posY = y;
		needSync = true;
	}

	@Override
	public final void onPacket(Packet packet) {
		// A flagged packet with the pending request id is an error reply holding a code and then a
		// message. During step 3 it leads to step 5; at other steps the message is shown and step
		// is left as is.
		if (packet.hasFlag() && packet.requestId == requestId) {
			packet.ready = true;
			int code = packet.readInt();
			String msg = packet.readString();
			new StringBuilder().append("error: ").append(packet.module).append("-")
					.append(packet.command > 9 ? packet.command : "0" + packet.command).append(", ")
					.append(packet.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();

			if (step == 3) {
				if (this.uiState.connection != null) {
					this.uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				this.uiState.connection = new TimedDialog("系统提示", "地图加载失败，请重新登录。");
				startTick = Clock.elapsedMillis();
				step = 5;
			} else {
				if (this.uiState.connection != null) {
					this.uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				this.uiState.connection = new TimedDialog("系统提示", msg);
			}
		} else {
			if (packet.module == 17) {
				// Command 12 carries the map id and raw map data to load; command 13 carries a new
				// height and position and sends the machine back to step 2 to check the map.
				if (packet.command == 12) {
					packet.ready = true;
					// Sets the bar to 70 of its 100-pixel track.
					mapData.nextState = 70;
					mapData.currentMapId = packet.readShort();
					mapData.entityId = GameGlobals.currentWorld.height;
					mapData.targetX = GameGlobals.currentWorld.posX;
					mapData.targetY = GameGlobals.currentWorld.posY;
					this.mapLoader = new MapLoader(this.mapData, packet.readBytes());
					this.mapLoading = true;
					if (this.uiState.connection != null) {
						this.uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}
					this.uiState.connection = new TimedDialog("系统提示", "正在加载地图，请稍候……");
					step = 3;
				} else if (packet.command == 13) {
					packet.ready = true;
					GameGlobals.currentWorld.height = packet.readShort();
					GameGlobals.currentWorld.posX = packet.readShort();
					GameGlobals.currentWorld.posY = packet.readShort();
					step = 2;
				}
			}
		}
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		g.setColor(0);
		g.fillRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);

		if (background != null) {
			g.drawImage(background, DeviceEnv.screenWidth - background.bitmap.getWidth() >> 1,
					DeviceEnv.screenHeight - background.bitmap.getHeight() >> 1);
		}

		// Draw the loading bar.
		g.setColor(16512);
		// The frame is 102 by 8, drawn one pixel outside the bar, so a nextState of 100 fills the
		// track.
		g.fillRect(panelX - 1, panelY - 1, 102, 8);
		g.setColor(33023);
		g.fillRect(panelX, panelY, mapData.nextState, 7);

		if (this.tipText != null) {
			this.tipText.onInput(g);
		}

		// Created on first draw and centred 15 pixels above the screen middle, since (screenHeight
		// - 30) >> 1 is half the height minus 15.
		if (waitAnimation == null) {
			SimpleSprite sp = ImageManager.loadTile("waiting.apg");
			waitAnimation = new AnimationCursor(sp, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1,
					true);
		}
		waitAnimation.nextFrame();
		waitAnimation.draw(g, waitAnimation.stride, waitAnimation.limit);
	}

	@Override
	public final void onTouch(int[] touches) {
	}

	@Override
	public final void onEnter() {
		background = ImageManager.loadBitmapFile("ui_loading.png");

		GameGlobals.currentWorld.setStance(4);
		// Slot 21 must exist so its window can be fetched and cast to GameScene below.
		if (!GameMain.windowStack.hasSlot(21)) {
			GameMain.windowStack.addSlot(21);
		}

		this.mapData = (GameScene) GameMain.windowStack.getWindow(21);
		this.panelX = DeviceEnv.screenWidth - 100 >> 1;
		panelY = DeviceEnv.screenHeight - 20;
		// Empties the progress bar for this load.
		this.mapData.nextState = 0;

		int chooseIndex = RandomUtil.nextRandomInRange(0, messages.length);
		this.tipText = new LabelWidget(messages[chooseIndex], DeviceEnv.hudHeight);
		this.tipText.backColor = -1287694235;
		this.tipText.outlineColor = 0xFFFFFF;
		this.tipText.textColor = 0;
		this.tipText.x = DeviceEnv.screenWidth - this.tipText.getWidth() >> 1;
		// The tip sits 40 pixels above the bottom edge, above the progress bar placed 20 pixels
		// above it.
		this.tipText.y = DeviceEnv.screenHeight - 40 - this.tipText.getHeight();

		// Cleared here and set true again only when a load succeeds or the loaded map is reused.
		GameGlobals.inBattle = false;
		step = 1;
	}

	@Override
	public final void onKey(int keyCode) {
	}

	@Override
	public final void onExit() {
		// Releases the background loaded in onEnter.
		ImageManager.release("ui_loading.png");
	}
}
