/*
 * Runs the auction-house screen: it loads a page of listings from the server and lets the player
 * view a listing, bid, buy at the fixed price, filter the list and put an inventory item up for
 * sale. Open panels are kept in fields, and update, onKey and onTouch serve only the topmost one
 * in a fixed priority order, while onInput draws the open panels from the list upward. Every
 * request is a module 24 packet sent through NetworkManager, and the returned request id is kept
 * so that onPacket reports an error reply only for the latest request. Replies rebuild the listing
 * table or report the result of a bid, purchase or sale, and re-query on success.
 */
package unnamed;

public final class AuctionScreen extends BaseScreen {
	private AuctionListPanel auctionList;
	private AuctionPanel sellPanel;
	private AuctionCategoryPanel itemSelectPanel;
	private AuctionFilterPanel queryPanel;
	/**
	 * Listings of the current page in table row order; rebuilt on every list reply, so a row index
	 * from the table indexes straight into it.
	 */
	private ItemSlot[] auctions;
	/**
	 * Listing the menus and dialogs act on; set when a row is chosen and cleared when the list is
	 * re-queried or the detail page closes.
	 */
	private ItemSlot selectedAuction;
	/**
	 * Count sent with each list reply; onPacket uses it directly as the page count shown by the
	 * list panel.
	 */
	private int totalCount;
	private TextPagerPage detailPanel;
	private OptionList actionMenu;
	/**
	 * Page the last query asked for; update compares it with the list panel's own page to notice
	 * page turns.
	 */
	private int pageIndex;
	/**
	 * Query filters, where -1 or an empty name means no filter, which is what refreshList
	 * restores.
	 */
	private String nameFilter;
	private int minPrice;
	private int maxPrice;
	private byte qualityFilter;
	private byte queryCategory;
	/**
	 * Id returned by the last send; a flagged error reply is handled only when its id matches.
	 */
	private int requestId;
	/**
	 * Open numeric prompt; its mode says whether the number is a bid (0, with 2 handled the same)
	 * or a sale quantity (1).
	 */
	private InputLauncher priceInput;
	/**
	 * Inventory item waiting for a sale quantity; cleared whenever the prompt closes.
	 */
	private RewardInfo pendingItem;
	/**
	 * Loading spinner created lazily by sendQuery and dropped when a list or error reply arrives.
	 */
	private AnimationCursor waitingAnim;

	public AuctionScreen() {
		super(false, true, true);
	}

	/**
	 * Sends command 5 with the listing id; it is called only after a fixed-price confirmation
	 * dialog returns 1.
	 */
	private void requestDetail(int i) {
		Packet pa = new Packet((byte) 24, (byte) 5);
		pa.writeInt(i);
		this.requestId = NetworkManager.send(pa);
		uiState.connection = new TimedDialog("系统提示", "正在竞标请稍候……");
	}

	/**
	 * Resets every filter and the page before querying, so a refresh always shows the unfiltered
	 * first page; flag decides whether a 30-second wait dialog is shown.
	 */
	private void refreshList(boolean flag) {
		this.pageIndex = 0;
		this.queryCategory = -1;
		this.nameFilter = "";
		this.qualityFilter = -1;
		this.maxPrice = -1;
		this.minPrice = -1;
		if (flag)
			uiState.connection = new TimedDialog("系统提示", "正在刷新拍卖列表，请稍候……", false, 30000);
		this.sendQuery();
	}

	private void sendQuery() {
		// The spinner is built once and reused; the subtraction binds before the shift, so on a
		// 320-pixel-high screen it sits at y = 145.
		if (this.waitingAnim == null) {
			SimpleSprite img;
			img = ImageManager.loadTile("waiting.apg");
			this.waitingAnim = new AnimationCursor(img, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1,
					true);
		}
		// Command 1 carries category, page, name, quality, minimum and maximum price in this fixed
		// field order.
		Packet pa = new Packet((byte) 24, (byte) 1);
		pa.writeByte(this.queryCategory);
		pa.writeInt(this.pageIndex);
		pa.writeString(this.nameFilter);
		pa.writeByte(this.qualityFilter);
		pa.writeInt(this.minPrice);
		pa.writeInt(this.maxPrice);
		// Overwrites requestId, so from now on only this request's error reply is reported.
		this.requestId = NetworkManager.send(pa);
	}

	/**
	 * Advances only the topmost layer each frame, in the order action menu, numeric prompt, item
	 * picker, sell form, filter form, detail page, list; with none open the screen finishes once
	 * no dialog remains.
	 */
	@Override
	public final void update() {
		int action;
		if (this.actionMenu != null) {
			this.actionMenu.update();
			action = this.actionMenu.takeResult();
			// A menu result of -1 means nothing has been chosen yet; any other value is handled by
			// menu id and then the menu is closed.
			if (action != -1) {
				// Menu id 0 is the list menu, 1 the item picker menu and 2 the detail page menu.
				switch (this.actionMenu.id) {
				case 0:// 拍卖行操作
				{
					// With no row selected the list menu has only four entries, so the same action
					// number means a different command than with a row selected.
					if (this.auctionList.itemTable.itemList.selected == -1) {
						switch (action) {
						case 0:// 刷新列表
						{
							this.refreshList(true);
							break;
						}
						case 1:// 查询物品
						{
							FormWindow win4 = new FormWindow("查询物品", "查询", "返回");
							this.queryPanel = new AuctionFilterPanel(win4);
							break;
						}
						case 2:// 发布拍卖
						{
							FormWindow win4 = new FormWindow("发布拍卖", "发布", "返回");
							this.sellPanel = new AuctionPanel(win4);
							break;
						}
						default:
							break;
						}
					} else {
						switch (action) {
						case 0:// 查看详情
						{
							// The item name is wrapped in a colour tag taken from the quality
							// table, dropping the first two characters of its hex text; the
							// ItemSlot fields are reused, with width as the starting price,
							// progress the current bid and height the fixed price.
							StringBuffer buffer = new StringBuffer();
							buffer.append("名称：").append("<c")
									.append(DataIo.toHex(DataIo.intToBytes(
											ItemData.qualityColors[this.selectedAuction.reward.getQuality()])).substring(2))
									.append(">").append(this.selectedAuction.reward.getName()).append("</c>");
							buffer.append("\n数量：").append(this.selectedAuction.reward.maxCount);
							buffer.append("\n发布人：").append(this.selectedAuction.name);
							buffer.append("\n起拍价：<cFFFF00>").append(this.selectedAuction.width).append("</c>点券");
							buffer.append("\n当前价：<cFFFF00>").append(this.selectedAuction.progress).append("</c>点券");
							buffer.append("\n一口价：<cFFFF00>").append(this.selectedAuction.height).append("</c>点券");
							// Milliseconds split into whole hours and leftover minutes, e.g.
							// 9,000,000 ms gives 2 hours 30 minutes.
							buffer.append("\n剩余时间：").append(this.selectedAuction.remainingMillis / 3600000L).append("小时")
									.append(this.selectedAuction.remainingMillis % 3600000L / 60000L).append("分");
							FormWindow win4 = new FormWindow("拍卖详情", "操作", "返回");
							String s1 = buffer.toString();
							this.detailPanel = new TextPagerPage(win4, s1);
							break;
						}
						case 1:// 出价竞拍
						{
							String s1;
							s1 = "输入价格数字(当前价格" + String.valueOf(this.selectedAuction.progress) + "点券)";
							this.priceInput = new InputLauncher(0, "出价竞拍", s1);
							this.priceInput.launchInput();
							break;
						}
						case 2:// 出一口价
						{
							// Its result is polled in the list branch of update, where 1 triggers
							// requestDetail for the selected listing.
							uiState.connection = new ButtonDialog(
									0,
									"系统提示",
									"该物品一口价为" + this.selectedAuction.height + "点券，确认购买吗？",
									3);
							break;
						}
						case 3:// 刷新列表
						{
							// Clearing the selection first lets the list reply hide the wait
							// dialog, since onPacket hides it only when nothing is selected.
							this.selectedAuction = null;
							this.refreshList(true);
							break;
						}
						case 4:// 查询物品
						{
							FormWindow win4 = new FormWindow("查询物品", "查询", "返回");
							this.queryPanel = new AuctionFilterPanel(win4);
							break;
						}
						case 5:// 发布拍卖
						{
							FormWindow win4 = new FormWindow("发布拍卖", "发布", "返回");
							this.sellPanel = new AuctionPanel(win4);
							break;
						}
						default:
							break;
						}
					}
					break;
				}
				case 1://物品操作
				{
					switch (action) {
					case 0:// 选定拍卖物品
					{
						RewardInfo item = this.itemSelectPanel.itemList.getSelectedItem();
						if (item != null) {
							// Bound items are refused first; after that only items whose category
							// has the 2 bit set pass, e.g. category 3 (3 & 2 = 2) passes and 4 is
							// refused.
							if (item.isBound()) {
								uiState.connection = new TimedDialog("系统提示", "不能拍卖已绑定的物品。");
							} else {
								int cat = item.category;
								boolean flag5 = (cat & 2) != 0;
								if (!flag5) {
									uiState.connection = new TimedDialog("系统提示", "此物品不能拍卖。");
								} else {
									// The picker closes before the next step: a single item goes
									// into the sell form's slot as a clone, while a stack opens a
									// mode 1 quantity prompt and waits in pendingItem.
									this.itemSelectPanel = null;
									if (item.maxCount <= 1) {
										((InventorySlotView) this.sellPanel.getChildren()[0]).reward = item.clone();
									} else {
										String s1;
										s1 = "请输入发布数量(" + 1 + "~" + item.maxCount + ")";
										this.priceInput = new InputLauncher(1, "发布物品", s1);
										this.priceInput.launchInput();
										this.pendingItem = item;
									}
								}
							}
						}
						break;
					}
					case 1:// 查看详情
					{
						RewardInfo item = this.itemSelectPanel.itemList.getSelectedItem();
						if (item != null) {
							GameMain.windowStack.addSlot(9);
							((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = item;
						}
						break;
					}
					default:
						break;
					}
					break;
				}
				case 2: // 拍卖品操作菜单
				{
					switch (action) {
					case 0: // 查看详情
						GameMain.windowStack.addSlot(9);
						((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = this.selectedAuction.reward;
						break;
					case 1:// 装备对比
					{
						// Only type 1 rewards can be compared; the equipped item is looked up by
						// the listing's level field, which holds the last int array of the list
						// reply.
						if (this.selectedAuction.reward.getType() != 1) {
							uiState.connection = new TimedDialog("系统提示", "此物品不是装备不能比较");
							break;
						}
						RecordEntry2 info = GameGlobals.currentWorld.findEquipment(this.selectedAuction.level);
						if (info == null) {
							uiState.connection = new TimedDialog("系统提示", "装备栏暂无对应物品不能比较。");
						} else {
							GameMain.windowStack.addSlot(70);
							EquipCompareScene es;
							es = (EquipCompareScene) GameMain.windowStack.getWindow(70);
							int refId = this.selectedAuction.reward.getAttack();
							es.source = info;
							// The compare target is a new RewardInfo with type byte 1 built from
							// the listing's getAttack value, the same value the sell packet sends
							// for an item.
							es.compareTarget = new RewardInfo((byte) 1, -1, refId);
						}
						break;
					}
					case 2:// 出价竞拍
					{
						String s1;
						s1 = "输入价格数字(当前价格" + String.valueOf(this.selectedAuction.progress) + "点券)";
						this.priceInput = new InputLauncher(0, "出价竞拍", s1);
						this.priceInput.launchInput();
						break;
					}
					case 3:// 出一口价
					{
						// Dialog id 2 differs from the list menu's 0, but the polling code only
						// checks that the result is 1.
						uiState.connection = new ButtonDialog(
								2,
								"系统提示",
								"该物品一口价为" + this.selectedAuction.height + "点券，确认购买吗？",
								3);
						break;
					}
					default:
						break;
					}
					break;
				}
				default:
					break;
				}
				// Dropping the menu after any choice lets a panel or prompt it opened become the
				// top layer next frame.
				this.actionMenu = null;
			}
		} else if (this.priceInput != null) {
			// 2 means the prompt was submitted and 3 that it was cancelled; any other value leaves
			// the prompt open.
			action = InputLauncher.takePendingCount();
			if (action == 2) {
				// Empty text closes the prompt silently; non-numeric, negative or zero input shows
				// an error and also closes it.
				if (!"".equals(InputLauncher.pendingText)) {
					if (DrawEntry.isInteger(InputLauncher.pendingText)) {
						int price = Integer.parseInt(InputLauncher.pendingText);
						if (price < 0) {
							uiState.connection = new TimedDialog("系统提示", "请输入合法的数字。");
						} else if (price == 0) {
							uiState.connection = new TimedDialog("系统提示", "输入数量不能为零。");
						} else if (price > 0) {
							switch (this.priceInput.mode) {
							case 0:
							case 2: {
								// A bid must exceed the current bid: with a current price of 100,
								// 100 is refused and 101 sends command 3 with the listing id and
								// the amount.
								if (price > this.selectedAuction.progress) {
									int auctionId = this.selectedAuction.slotIndex;
									Packet pa = new Packet((byte) 24, (byte) 3);
									pa.writeInt(auctionId);
									pa.writeInt(price);
									this.requestId = NetworkManager.send(pa);
								} else {
									uiState.connection = new TimedDialog("系统提示",
											"出价不能低于当前拍卖价。");
								}
								break;
							}
							case 1: {
								if (this.pendingItem != null) {
									// Quantity must lie in 1..maxCount; for a stack of 5, entering
									// 6 is refused and 3 puts a clone with maxCount 3 into the
									// sell slot.
									if (price > this.pendingItem.maxCount) {
										uiState.connection = new TimedDialog("系统提示",
												"输入数量超过物品数量。");
									} else {
										RewardInfo item = this.pendingItem.clone();
										item.maxCount = price;
										((InventorySlotView) this.sellPanel.getChildren()[0]).reward = item;
									}
								}
								break;
							}
							default:
								break;
							}
						}
					} else {
						uiState.connection = new TimedDialog("系统提示", "请输入数字。");
					}
				}
				// Both submit and cancel close the prompt and forget the pending item.
				this.priceInput = null;
				this.pendingItem = null;
			} else if (action == 3) {
				this.priceInput = null;
				this.pendingItem = null;
			}
		} else {
		if (this.itemSelectPanel != null) {
			this.itemSelectPanel.update();
			// Picking a row or pressing confirm opens the same three-entry menu, but only when an
			// item is actually selected.
			action = this.itemSelectPanel.itemList.takeResult();
			String[] actions;
			if (action != -1) {
				if (this.itemSelectPanel.itemList.getSelectedItem() != null) {
					actions = new String[3];
					actions[0] = "确定";
					actions[1] = "查看";
					actions[2] = "取消";
					this.actionMenu = new OptionList(1, null, actions, 2);
				}
			}
			action = this.itemSelectPanel.getParent().takeResult();
			switch (action) {
			case -3:// 确定
			{
				if (this.itemSelectPanel.itemList.getSelectedItem() != null) {
					actions = new String[3];
					actions[0] = "确定";
					actions[1] = "查看";
					actions[2] = "取消";
					this.actionMenu = new OptionList(1, null, actions, 2);
				}
				break;
			}
			case -2:// 返回
			{
				this.itemSelectPanel = null;
				break;
			}
			}
		} else if (this.sellPanel != null) {
			this.sellPanel.update();
			// Any result from the form's slot (child 0) opens the inventory picker in a taller
			// window whose height is the padded line height plus 285 pixels of fixed layout.
			action = this.sellPanel.getChildren()[0].takeResult();

			if (action != -1) {
				int closeBtnH;
				closeBtnH = DeviceEnv.hudHeight;
				int h;
				h = FontMetrics.paddedLineHeight + 40 + 180 + 20 + 12 + 30 + 3;
				FormWindow win = new FormWindow("选择物品", "确定", "返回", closeBtnH, h);
				this.itemSelectPanel = new AuctionCategoryPanel(win);
			}
			action = this.sellPanel.getParent().takeResult();
			switch (action) {
			case -3:// 发布物品
			{
				// Child 0 holds the chosen item, child 1 the starting price text and child 2 the
				// fixed price text.
				RewardInfo rd;
				rd = ((InventorySlotView) this.sellPanel.getChildren()[0]).reward;
				String s1;
				s1 = ((TextInputWidget) this.sellPanel.getChildren()[1]).text;
				int price;
				price = Integer.parseInt(s1);
				s1 = ((TextInputWidget) this.sellPanel.getChildren()[2]).text;
				int buyPrice;
				buyPrice = Integer.parseInt(s1);
				// Checks run in order: an item must be chosen, the start price must be positive
				// and the fixed price strictly higher, e.g. 100 and 100 is refused while 100 and
				// 150 is sent.
				if (rd == null) {
					uiState.connection = new TimedDialog("系统提示", "请选择背包物品作为拍卖品");
				} else if (price <= 0) {
					uiState.connection = new TimedDialog("系统提示", "起拍价必须大于0");
				} else if (buyPrice <= price) {
					uiState.connection = new TimedDialog("系统提示", "一口价必须大于起拍价");
				} else {
					uiState.connection = new TimedDialog("系统提示", "正在发布拍卖，请稍候……", false, 30000);
					// Command 7 carries a leading 0, the item's getAttack value, the count and
					// both prices; the form stays open until the command 8 reply closes it.
					Packet pa = new Packet((byte) 24, (byte) 7);
					pa.writeInt(0);
					pa.writeInt(rd.getAttack());
					pa.writeInt(rd.maxCount);
					pa.writeInt(price);
					pa.writeInt(buyPrice);
					this.requestId = NetworkManager.send(pa);
				}
				break;
			}
			case -2:// 返回
			{
				this.sellPanel = null;
				break;
			}
			}
		} else if (this.queryPanel != null) {
			this.queryPanel.update();
			action = this.queryPanel.getParent().takeResult();
			switch (action) {
			case -3:// 查询
			{
				// The list panel is moved to page 0 as well, so the page-turn check in the list
				// branch does not fire a second query.
				this.pageIndex = 0;
				this.auctionList.pageIndex = this.pageIndex;
				this.auctionList.updatePageHint();
				// Children 1, 3, 5, 7 and 9 are category list, minimum price, maximum price,
				// quality list and name; list index 0 and an empty or "0" price all become -1,
				// meaning no filter.
				int t = ((DropdownList) this.queryPanel.getChildren()[1]).findSelectedIndex();
				this.queryCategory = (byte) t;
				if (this.queryCategory == 0)
					this.queryCategory = -1;
				String s;
				s = ((TextInputWidget) this.queryPanel.getChildren()[3]).text;
				if (s.equals("") || "0".equals(s)) {
					this.minPrice = -1;
				} else {
					this.minPrice = Integer.parseInt(s);
				}
				s = ((TextInputWidget) this.queryPanel.getChildren()[5]).text;
				if (s.equals("") || "0".equals(s)) {
					this.maxPrice = -1;
				} else {
					this.maxPrice = Integer.parseInt(s);
				}
				t = ((DropdownList) this.queryPanel.getChildren()[7]).findSelectedIndex();
				this.qualityFilter = (byte) t;
				if (this.qualityFilter == 0)
					this.qualityFilter = -1;
				s = ((TextInputWidget) this.queryPanel.getChildren()[9]).text;
				this.nameFilter = s;
				uiState.connection = new TimedDialog("系统提示", "正在查询，请稍候……", false, 30000);
				this.selectedAuction = null;
				this.sendQuery();
			}
			//$FALL-THROUGH$
			case -2:// 返回
			{
				this.queryPanel = null;
				break;
			}
			}
		} else if (this.detailPanel != null) {
			this.detailPanel.update();
			action = this.detailPanel.getParent().takeResult();
			String[] actions;
			switch (action) {
			case -3:// 操作
			{
				// The detail menu opens with id 2, so its choices are handled in the third case of
				// the menu switch.
				actions = new String[5];
				actions[0] = "物品详情";
				actions[1] = "装备对比";
				actions[2] = "出价竞拍";
				actions[3] = "出一口价";
				actions[4] = "取消";
				this.actionMenu = new OptionList(2, null, actions, 2);
				break;
			}
			case -2:// 返回
			{
				// Closing the detail page also drops the selection, since a list reply keeps the
				// selection only while the detail page is open.
				this.detailPanel = null;
				this.selectedAuction = null;
				break;
			}
			}
			action = -1;
			// A fixed-price confirmation opened from the detail menu is polled here while the
			// detail page is topmost; result 1 means confirmed.
			if (uiState.connection != null && uiState.connection instanceof ButtonDialog)
				action = ((ButtonDialog) uiState.connection).takeResult();
			if (action == 1) {
				this.requestDetail(this.selectedAuction.slotIndex);
			}
		} else if (this.auctionList != null) {
			this.auctionList.update();
			// The list panel changes its own page index on page turns; a difference from the field
			// means a new page was asked for, so it is queried with the current filters.
			if (this.pageIndex != this.auctionList.pageIndex) {
				this.pageIndex = this.auctionList.pageIndex;
				uiState.connection = new TimedDialog("系统提示", "正在查询下一页，请稍候……", false, 30000);
				this.selectedAuction = null;
				this.sendQuery();
			}
			action = this.auctionList.getParent().takeResult();
			String[] actions;

			switch (action) {
			case -3:// 操作
			{
				// With a row selected the menu has seven entries and the listing is taken from
				// auctions by the same row index; without one it has four.
				if (this.auctionList.itemTable.itemList.selected != -1) {
					actions = new String[7];
					actions[0] = "查看详情";
					actions[1] = "出价竞拍";
					actions[2] = "出一口价";
					actions[3] = "刷新列表";
					actions[4] = "查询物品";
					actions[5] = "发布拍卖";
					actions[6] = "取消";
					this.actionMenu = new OptionList(0, null, actions, 2);
					this.selectedAuction = this.auctions[this.auctionList.itemTable.itemList.selected];
				} else {
					actions = new String[4];
					actions[0] = "刷新列表";
					actions[1] = "查询物品";
					actions[2] = "发布拍卖";
					actions[3] = "取消";
					this.actionMenu = new OptionList(0, null, actions, 2);
					this.selectedAuction = null;
				}
				break;
			}
			case -2:// 返回
			{
				uiState.finished = true;
				break;
			}
			}
			// An activated row returns its index, which selects that listing and opens the full
			// menu.
			action = this.auctionList.itemTable.takeResult();
			if (action != -1) {
				actions = new String[7];
				actions[0] = "查看详情";
				actions[1] = "出价竞拍";
				actions[2] = "出一口价";
				actions[3] = "刷新列表";
				actions[4] = "查询物品";
				actions[5] = "发布拍卖";
				actions[6] = "取消";
				this.actionMenu = new OptionList(0, null, actions, 2);
				this.selectedAuction = this.auctions[action];
			}
			// Children 0 and 1 of the list panel are shortcuts to the filter form and the sell
			// form.
			action = this.auctionList.getChildren()[0].takeResult();
			if (action != -1) {
				FormWindow win4 = new FormWindow("查询物品", "查询", "返回");
				this.queryPanel = new AuctionFilterPanel(win4);
			}
			action = this.auctionList.getChildren()[1].takeResult();
			if (action != -1) {
				FormWindow win4 = new FormWindow("发布拍卖", "发布", "返回");
				this.sellPanel = new AuctionPanel(win4);
			}
			action = -1;
			if (uiState.connection != null && uiState.connection instanceof ButtonDialog)
				action = ((ButtonDialog) uiState.connection).takeResult();
			if (action == 1) {
				this.requestDetail(this.selectedAuction.slotIndex);
			}
		} else {
			// With no panel left at all, the screen finishes once no dialog is showing.
			if (!(uiState.connection != null))
				uiState.finished = true;
		}
		}
	}

	/**
	 * A flagged packet whose request id matches the last send is an error with a code and message
	 * shown in a dialog; other module 24 packets are dispatched by command, and ready is set on
	 * each packet this screen handles.
	 */
	@Override
	public final void onPacket(Packet pa) {

		String errMsg;
		if (pa.hasFlag() && pa.requestId == this.requestId) {
			pa.ready = true;
			int code;
			code = pa.readInt();
			errMsg = pa.readString();
			if (uiState.connection != null) {
				// Any wait dialog is hidden and an image resource released before the message
				// dialog replaces it.
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = (new TimedDialog("系统提示", errMsg));
			this.waitingAnim = null;
			String origData = "error: " + pa.module + "-"
					+ (pa.command > 9 ? String.valueOf(pa.command) : "0" + (int) pa.command) + ", " + pa.requestId
					+ ", code=" + code + ", msg=" + errMsg;
		} else if (pa.module == 24) {
			if (pa.command == 2) {
				pa.ready = true;
				// The wait dialog is hidden only when no listing is selected; the query paths that
				// show it clear the selection first.
				if (this.selectedAuction == null) {
					if (uiState.connection != null) {
						uiState.connection.hidden = true;
						ImageManager.release("2130837506");
					}
				}
				// The reply is a count followed by parallel arrays with one element per listing,
				// read in this fixed order and all indexed by the same i.
				this.totalCount = pa.readInt();
				int[] ids = pa.readInts();
				String[] itemNames = pa.readStrings();
				byte[] itemCounts = pa.readBytes();
				long[] remains = pa.readLongs();
				String[] sellers = pa.readStrings();
				int[] prices = pa.readInts();
				int[] bids = pa.readInts();
				int[] buyNows = pa.readInts();
				byte[] qualities = pa.readBytes();
				byte[] categories = pa.readBytes();
				boolean[] flags = pa.readBooleans();
				int[] refIds = pa.readInts();
				int[] type2s = pa.readInts();
				int[] durs = pa.readInts();
				this.auctions = new ItemSlot[ids.length];
				// The old ItemSlot array has been replaced, so the previous selection is dropped
				// unless the detail page still shows it.
				if (this.detailPanel == null)
					this.selectedAuction = null;
				// Listing values go into reused ItemSlot fields: slotIndex the id, name the
				// seller, width, progress and height the start, current and fixed prices, selected
				// the flag and level the last int array.
				for (int i = 0; i < this.auctions.length; i++) {
					this.auctions[i] = new ItemSlot();
					this.auctions[i].slotIndex = ids[i];
					this.auctions[i].name = sellers[i];
					this.auctions[i].width = prices[i];
					this.auctions[i].progress = bids[i];
					this.auctions[i].height = buyNows[i];
					this.auctions[i].selected = flags[i];
					this.auctions[i].remainingMillis = remains[i];
					this.auctions[i].reward = new RewardInfo(categories[i], type2s[i], refIds[i]);
					this.auctions[i].reward.setName(itemNames[i]);
					this.auctions[i].reward.maxCount = itemCounts[i];
					byte q = qualities[i];
					// The category byte passed to the constructor is overwritten right after with
					// the quality byte.
					this.auctions[i].reward.category = q;
					this.auctions[i].level = durs[i];
				}
				this.auctionList.itemTable.itemList.clearItems();
				for (int i = 0; i < this.auctions.length; i++) {
					// Each row shows name×count, current bid and remaining time as hours:minutes,
					// e.g. 5,400,000 ms gives 1:30; minutes are not zero-padded, so 3,900,000 ms
					// gives 1:5.
					this.auctionList.itemTable.setItems(new String[] { this.auctions[i].reward.getName() + "×" + this.auctions[i].reward.maxCount,
							String.valueOf(this.auctions[i].progress), (this.auctions[i].remainingMillis / 3600000L) + ":" + (this.auctions[i].remainingMillis % 3600000L) / 60000L });
					this.auctionList.itemTable.setItemColor(i, 0, ItemData.qualityColors[this.auctions[i].reward.getQuality()]);
					this.auctionList.itemTable.setItemAlign(i, 1, 2);
					// Column 1 turns green for the player's own listings; the flag colour is set
					// afterwards, so a flagged own listing ends up grey.
					if (GameGlobals.currentWorld.name.equals(this.auctions[i].name)) {
						this.auctionList.itemTable.setItemColor(i, 1, 0xff00);
					}
					if (this.auctions[i].selected) {
						this.auctionList.itemTable.setItemColor(i, 1, 0xBBBBBB);
					}
				}
				// The first row is selected whenever the page is not empty.
				if (this.auctionList.itemTable.itemList.items.size() > 0) {
					this.auctionList.itemTable.selectItem(0);
				}
				int totalCount = this.totalCount;
				int pageIndex = this.pageIndex;
				// The total count is used directly as the page count, with 1 as the floor for an
				// empty result.
				if (totalCount == 0) {
					this.auctionList.pageCount = 1;
				} else {
					this.auctionList.pageCount = totalCount;
				}
				this.auctionList.pageIndex = pageIndex;
				this.auctionList.updatePageHint();
				this.waitingAnim = null;

			} else if (pa.command == 4) {
				pa.ready = true;
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				int code = pa.readInt();
				errMsg = pa.readString();
				uiState.connection = new TimedDialog("系统提示", errMsg);
				// Code 0 means success, after which the current query is re-sent so the table
				// shows updated listings.
				if (code == 0) {
					this.sendQuery();
				}
			} else if (pa.command == 6) {
				pa.ready = true;
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				int code = pa.readInt();
				errMsg = pa.readString();
				uiState.connection = new TimedDialog("系统提示", errMsg);
				if (code == 0) {
					this.sendQuery();
				}
			} else if (pa.command == 8) {
				pa.ready = true;
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				int code = pa.readInt();
				errMsg = pa.readString();
				uiState.connection = new TimedDialog("系统提示", errMsg);
				// The sell form closes on any result; on success refreshList(false) resets filters
				// and page without a wait dialog, since the result message is already showing.
				this.sellPanel = null;
				if (code == 0) {
					this.refreshList(false);
				}
			}
		}
	}

	/**
	 * Draws the list, the spinner, then detail, filter, sell, picker and menu in that order, so
	 * the panel that update serves first is drawn on top.
	 */
	@Override
	public final void onInput(ScreenGraphics g) {
		if (this.auctionList != null) {
			this.auctionList.getParent().onInput(g);
		}
		if (this.waitingAnim != null) {
			this.waitingAnim.nextFrame();
			this.waitingAnim.draw(g, this.waitingAnim.stride,
					this.waitingAnim.limit);
		}
		if (this.detailPanel != null) {
			this.detailPanel.getParent().onInput(g);
		}
		if (this.queryPanel != null) {
			this.queryPanel.getParent().onInput(g);
		}
		if (this.sellPanel != null) {
			this.sellPanel.getParent().onInput(g);
		}
		if (this.itemSelectPanel != null) {
			this.itemSelectPanel.getParent().onInput(g);
		}
		if (this.actionMenu != null) {
			this.actionMenu.onInput(g);
		}
	}

	/**
	 * Routes touches to the topmost panel only, in the same order update uses, except that the
	 * numeric prompt is not included.
	 */
	@Override
	public final void onTouch(int[] is) {
		if (this.actionMenu != null) {
			this.actionMenu.onTouch(is);
		} else if (this.itemSelectPanel != null) {
			this.itemSelectPanel.onTouch(is);
		} else if (this.sellPanel != null) {
			this.sellPanel.onTouch(is);
		} else if (this.queryPanel != null) {
			this.queryPanel.onTouch(is);
		} else if (this.detailPanel != null) {
			this.detailPanel.onTouch(is);
		} else if (this.auctionList != null) {
			this.auctionList.onTouch(is);
		}
	}

	/**
	 * Sets stance 1 for the stay, builds the list window and requests the first page with a wait
	 * dialog; onExit restores stance 0.
	 */
	@Override
	public final void onEnter() {
		GameGlobals.currentWorld.setStance(1);
		FormWindow win = new FormWindow("拍卖行", "操作", "返回");
		this.auctionList = new AuctionListPanel(win);
		this.refreshList(true);
	}

	/**
	 * Routes keys with the same priority as onTouch.
	 */
	@Override
	public final void onKey(int key) {
		if (this.actionMenu != null) {
			this.actionMenu.onKey(key);
		} else if (this.itemSelectPanel != null) {
			this.itemSelectPanel.onKey(key);
		} else if (this.sellPanel != null) {
			this.sellPanel.onKey(key);
		} else if (this.queryPanel != null) {
			this.queryPanel.onKey(key);
		} else if (this.detailPanel != null) {
			this.detailPanel.onKey(key);
		} else if (this.auctionList != null) {
			this.auctionList.onKey(key);
		}
	}

	@Override
	public final void onExit() {
		GameGlobals.currentWorld.setStance(0);
	}
}
