/*
 * Runs the equipment and bag screen. Each frame, update() reads results from a confirm dialog, the
 * open popup menu and the item panel. It turns them into module-18 requests or local slot changes,
 * and onPacket() applies the matching replies to the world state and refreshes the panel. A popup
 * menu is built when a grid cell or slot is chosen, and the menu's id decides which branch of
 * update() handles the picked option. With the panel's equip tab at 0, changes go to the server
 * one item at a time. On other tabs they edit the world's equipped-id array, and the swap button
 * sends that whole array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Only one popup can be open at a time. While popupMenu is non-null, keys and touches go to it
 * instead of the panel.
 */
public final class EquipmentScreen extends BaseScreen {
    /**
     * Holds the id returned by the latest NetworkManager.send. Each send overwrites it, so only a
     * flagged reply to the most recent request takes the error branch in onPacket.
     */
    private int pendingRequestId;
    /**
     * Null when no menu is open. Its id (0 to 7) selects the handler in update(), and update()
     * clears it once any option is taken.
     */
    OptionList popupMenu;

    /**
     * Created in onEnter, so it is null before the screen is entered. Several handlers check for
     * null before using it.
     */
    EquipSwapPanel itemPanel;


    public EquipmentScreen() {
        super(false, true, true);
    }

    /**
     * Sets or clears the slot holding the bag equipment whose id equals slotMask, in the world's
     * equipped-id array, then writes the array back and redraws both grids. The value stored is
     * the item id itself, and 0 marks an empty slot. No request is sent from here.
     */
    private void setSlotEquipped(int slotMask, boolean equip) {
        int[] equipSlots = GameGlobals.currentWorld.map.getEquippedIds();
        // Type 1 items are the ones that get the equip menu (id 4) in update(). Only items still
        // in the bag can be matched here.
        Vector ringItems = GameGlobals.currentWorld.getItemsByType(1);
        RewardInfo ringItem = null;
        for (int k = 0; k < ringItems.size(); k++) {
            if (((RewardInfo) ringItems.elementAt(k)).getAttack() == slotMask) {
                ringItem = (RewardInfo) ringItems.elementAt(k);
                break;
            }
        }
        // If no bag item has that id, the array is written back unchanged, but both grids are
        // still refreshed.
        if (ringItem != null) {
            int slotIndex = 0;
            // The loop does not break, so if a slot value appears more than once in
            // attributeOrder, the last index wins. Slots 10 and 11 are stored two positions lower
            // than their place in attributeOrder; for example, a slot found at index 9 goes to
            // index 7. With no match the index stays 0.
            for (int m = 0; m < BattleUnit.attributeOrder.length; m++) {
                if (BattleUnit.attributeOrder[m] == ringItem.getSlot()) {
                    if (ringItem.getSlot() != 10 && ringItem.getSlot() != 11) {
                        slotIndex = m;
                    } else {
                        slotIndex = m - 2;
                    }
                }
            }
            if (equip) {
                equipSlots[slotIndex] = ringItem.getAttack();
            } else {
                equipSlots[slotIndex] = 0;
            }
        }
        GameGlobals.currentWorld.map.setEquippedIds(equipSlots);
        this.itemPanel.refreshItemGrid();
        this.itemPanel.refreshEquipGrid();
    }

    /**
     * Opens window 9 on the stack and hands it the item to show. Used by popup cases 5 to 7, while
     * the other cases repeat these two lines inline.
     */
    private static void setTargetItem(ItemData target) {
        GameMain.windowStack.addSlot(9);
        ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = target;
    }

    /**
     * Command 50 asks the server to put on (true) or take off (false) the item by its id, and the
     * reply arrives as command 51. The timed dialog serves as the waiting message until a reply
     * sets a new dialog.
     */
    private void sendEquipRequest(ItemData item, boolean equip) {
        Packet req = new Packet((byte) 18, (byte) 50);
        req.writeInt(item.getAttack());
        req.writeBoolean(equip);
        this.pendingRequestId = NetworkManager.send(req);
        this.uiState.connection = new TimedDialog("系统提示", "物品装备中……", false, 30000);
    }

    /**
     * The command 34 payload is item id, action, two -1 fields and amount. Action 1 with amount 1
     * uses the item on the player, and action 2 with the full maxCount follows the discard
     * confirmation. No waiting dialog is shown, and the reply is command 35.
     */
    private void sendUseItemRequest(RewardInfo item, int action, int amount) {
        Packet packet = new Packet((byte) 18, (byte) 34);
        packet.writeInt(item.getAttack());
        packet.writeInt(action);
        packet.writeInt(-1);
        packet.writeInt(-1);
        packet.writeInt(amount);
        this.pendingRequestId = NetworkManager.send(packet);
    }

    /**
     * Command 52 wears or removes the fashion item. The waiting text is built from the equip flag,
     * and the reply is command 53.
     */
    private void sendFashionRequest(ItemData item, boolean equip) {
        Packet req = new Packet((byte) 18, (byte) 52);
        req.writeInt(item.getAttack());
        req.writeBoolean(equip);
        this.pendingRequestId = NetworkManager.send(req);
        StringBuilder append = new StringBuilder().append("时装");
        String str = "中……";
        String msg = append.append(equip ? "穿着" : "脱下").append(str).toString();
        this.uiState.connection = new TimedDialog("系统提示", msg, false, 30000);
    }

    /**
     * Command 54 does the same for the mount item, answered by command 55.
     */
    private void sendMountRequest(ItemData item, boolean equip) {
        Packet req = new Packet((byte) 18, (byte) 54);
        req.writeInt(item.getAttack());
        req.writeBoolean(equip);
        this.pendingRequestId = NetworkManager.send(req);
        StringBuilder append = new StringBuilder().append("翅膀");
        String str = "中……";
        String msg = append.append(equip ? "装上" : "取下").append(str).toString();
        this.uiState.connection = new TimedDialog("系统提示", msg, false, 30000);
    }

    /**
     * Command 36 with a single 0 asks the server to sort the bag. The reply, command 37, carries
     * the full new item list.
     */
    private void requestBagSort() {
        Packet req = new Packet((byte) 18, (byte) 36);
        req.writeInt(0);
        this.pendingRequestId = NetworkManager.send(req);
        this.uiState.connection = new TimedDialog("系统提示", "正在整理中请稍候……", false, 30000);
    }

    @Override
    public final void update() {
        RewardInfo selected;
        int resultCode = 0;
        // In this class a ButtonDialog is created only by the discard options, and takeResult
        // returns 1 when it is confirmed.
        if (this.uiState.connection != null && (this.uiState.connection instanceof ButtonDialog)) {
            resultCode = ((ButtonDialog) this.uiState.connection).takeResult();
        }
        // The item is read from the grid at confirmation time, not when the dialog opened, and the
        // whole stack (maxCount) is sent for discarding.
        if (resultCode == 1 && (selected = this.itemPanel.itemGrid.getSelectedItem()) != null) {
            sendUseItemRequest(selected, 2, selected.maxCount);
        }

        // The popup is updated before its result is taken, and -1 means nothing was chosen this
        // frame.
        if (this.popupMenu != null) {
            this.popupMenu.update();
            int popupResult = this.popupMenu.takeResult();
            if (popupResult != -1) {
                // Menu ids: 0 is an equipped slot item, 1 the item from getSkeleton, 2 the item
                // from getWeapon, 3 an empty bag cell, 4 bag equipment, 5 and 6 bag fashion and
                // mount items, and 7 other bag items. Option indices not listed in a case, such as
                // the trailing cancel, fall through and only close the menu.
                switch (this.popupMenu.id) {
                    case 0:
                        ItemData equipment = null;
                        // stop at the first bag item that sits in the selected slot
                        findEquipped:
                        if (this.itemPanel == null || this.itemPanel.equipTabBar.selected != 0) {
                            // selectedSlot indexes attributeOrder to get the slot value that items
                            // report through getSlot(). On this non-zero tab the item is found in
                            // the local id array; on tab 0 the world's equipment record for that
                            // slot is used.
                            int slotType = BattleUnit.attributeOrder[this.itemPanel.equipGrid.selectedSlot];
                            int[] equipSlots = GameGlobals.currentWorld.map.getEquippedIds();
                            Vector bagItems = GameGlobals.currentWorld.getItemsByType(1);
                            // The outer loop walks slots in array order, so the earliest slot
                            // holding a bag item with a matching slot value decides the result.
                            for (int i = 0; i < equipSlots.length; i++) {
                                for (int j = 0; j < bagItems.size(); j++) {
                                    RewardInfo candidate = (RewardInfo) bagItems.elementAt(j);
                                    if (candidate.getAttack() == equipSlots[i] && slotType == candidate.getSlot()) {
                                        equipment = candidate;
                                        break findEquipped;
                                    }
                                }
                            }
                        } else {
                            equipment = GameGlobals.currentWorld.findEquipment(BattleUnit.attributeOrder[this.itemPanel.equipGrid.selectedSlot]);
                        }

                        // A null result, when nothing fits the slot, closes the menu without
                        // action.
                        if (equipment != null) {
                            switch (popupResult) {
                                // On the local tab, unequipping only zeroes the array entry. On
                                // tab 0 it sends command 50 with false.
                                case 0:
                                    if (this.itemPanel == null || this.itemPanel.equipTabBar.selected != 0) {
                                        setSlotEquipped(equipment.getAttack(), false);
                                        break;
                                    } else {
                                        sendEquipRequest(equipment, false);
                                        break;
                                    }
                                // View opens window 9 with the item, the same as setTargetItem
                                // does.
                                case 1:
                                    GameMain.windowStack.addSlot(9);
                                    ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = equipment;
                                    break;
                            }
                        }
                        break;
                    case 1:
                        // Option 0 removes this item through command 52. A null result closes the
                        // menu with no action.
                        ImageEntry fashion = GameGlobals.currentWorld.getSkeleton();
                        if (fashion != null) {
                            switch (popupResult) {
                                case 0:
                                    sendFashionRequest(fashion, false);
                                    break;
                                case 1:
                                    GameMain.windowStack.addSlot(9);
                                    ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = fashion;
                                    break;
                            }
                        }
                        break;
                    case 2:
                        // Option 0 removes this item through command 54. A null result closes the
                        // menu with no action.
                        Accessory mount = GameGlobals.currentWorld.getWeapon();
                        if (mount != null) {
                            switch (popupResult) {
                                case 0:
                                    sendMountRequest(mount, false);
                                    break;
                                case 1:
                                    GameMain.windowStack.addSlot(9);
                                    ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = mount;
                                    break;
                            }
                        }
                        break;
                    case 3:
                        // Only sort is handled, since index 1 is cancel.
                        switch (popupResult) {
                            case 0:
                                requestBagSort();
                                break;
                        }
                        break;
                    case 4:
                        // The item is read again from the grid, taking the selection at the moment
                        // the option is picked.
                        RewardInfo bagItem = this.itemPanel.itemGrid.getSelectedItem();
                        if (bagItem != null) {
                            switch (popupResult) {
                                case 0:
                                    // On a non-zero tab, equipping goes through command 58 without
                                    // a waiting dialog. The slot array changes only when the
                                    // command 59 reply reports success. On tab 0, command 50
                                    // equips the item directly.
                                    if (this.itemPanel == null || this.itemPanel.equipTabBar.selected != 0) {
                                        Packet packet = new Packet((byte) 18, (byte) 58);
                                        packet.writeInt(bagItem.getAttack());
                                        this.pendingRequestId = NetworkManager.send(packet);
                                        break;
                                    } else {
                                        sendEquipRequest(bagItem, true);
                                        break;
                                    }
                                case 1:
                                    GameMain.windowStack.addSlot(9);
                                    ((ItemScreen) GameMain.windowStack.getWindow(9)).itemInfo = bagItem;
                                    break;
                                case 2:
                                    // Compare needs an equipped item in the same slot as the bag
                                    // item. Otherwise a message is shown and no window opens.
                                    RecordEntry2 equipped = GameGlobals.currentWorld.findEquipment(bagItem.getSlot());
                                    if (equipped == null) {
                                        this.uiState.connection = new TimedDialog("系统提示", "装备栏没有对应的装备，无法比较。");
                                        break;
                                    } else {
                                        // Window 70 gets the equipped record as source and a new
                                        // type-1 RewardInfo built from the bag item's id as the
                                        // target, not the bag item object itself.
                                        GameMain.windowStack.addSlot(70);
                                        EquipCompareScene compareScene = (EquipCompareScene) GameMain.windowStack.getWindow(70);
                                        int targetId = bagItem.getAttack();
                                        compareScene.source = equipped;
                                        compareScene.compareTarget = new RewardInfo((byte) 1, -1, targetId);
                                        break;
                                    }
                                case 3:
                                    // Window 64 receives the bag item as pendingItem, and window
                                    // 61 does the same in the next option.
                                    GameMain.windowStack.addSlot(64);
                                    ((SmeltPanel) GameMain.windowStack.getWindow(64)).pendingItem = bagItem;
                                    break;
                                case 4:
                                    GameMain.windowStack.addSlot(61);
                                    ((EquipUpgradeScreen) GameMain.windowStack.getWindow(61)).pendingItem = bagItem;
                                    break;
                                case 5:
                                    // Discard only asks for confirmation here. The request is sent
                                    // on a later frame, when the ButtonDialog result is 1.
                                    StringBuilder append = new StringBuilder().append("你确定要丢弃");
                                    String str = "吗？";
                                    String msg = append.append(bagItem.getName()).append(str).toString();
                                    this.uiState.connection = new ButtonDialog(-1, "系统提示", msg, 3);
                                    break;
                                case 6:
                                    requestBagSort();
                                    break;
                            }
                        }
                        break;
                    case 5:
                    case 6:
                    case 7:
                        // Menus 5, 6 and 7 share one option layout, so indices 1 to 3 mean the
                        // same in each, and only option 0 depends on the menu id.
                        RewardInfo item = this.itemPanel.itemGrid.getSelectedItem();
                        if (item != null) {
                            switch (popupResult) {
                                case 0:
                                    if (this.popupMenu.id == 5) {
                                        sendFashionRequest(item, true);
                                        break;
                                    } else if (this.popupMenu.id == 6) {
                                        sendMountRequest(item, true);
                                        break;
                                    } else {
                                        // Using an item needs the player's level to be at least
                                        // the value from getDurability(). A value of 20 blocks a
                                        // level 19 player and allows level 20.
                                        if (item.getDurability() > GameGlobals.currentWorld.level) {
                                            this.uiState.connection = new TimedDialog("系统提示", "你的级别不足暂时还无法使用。");
                                            break;
                                        } else {
                                            // Bit 0 of star decides whether the item can be used
                                            // on oneself. With star 3 the use request is sent;
                                            // with star 2 the refusal message is shown.
                                            boolean canUse = (item.star & 1) != 0;
                                            if (canUse) {
                                                sendUseItemRequest(item, 1, 1);
                                                break;
                                            } else {
                                                this.uiState.connection = new TimedDialog("系统提示", "物品无法给自己使用。");
                                                break;
                                            }
                                        }
                                    }
                                case 1:
                                    setTargetItem(item);
                                    break;
                                case 2:
                                    StringBuilder append = new StringBuilder().append("你确定要丢弃");
                                    String str = "吗？";
                                    String msg = append.append(item.getName()).append(str).toString();
                                    this.uiState.connection = new ButtonDialog(-1, "系统提示", msg, 3);
                                    break;
                                case 3:
                                    requestBagSort();
                                    break;
                            }
                        }
                        break;
                }
                // Cleared after any non -1 result, so every choice closes the menu, including
                // choices no case handles.
                this.popupMenu = null;
            }
        }
        // Panel results are read after the popup, so a menu opened here is first updated on the
        // next frame.
        if (this.itemPanel != null) {
            this.itemPanel.update();
            if (this.itemPanel.swapButton.takeResult() != -1) {
                // Command 56 sends the whole local equipped-id array in one request, and the reply
                // is command 57.
                Packet pkt = new Packet((byte) 18, (byte) 56);
                pkt.writeInts(GameGlobals.currentWorld.map.getEquippedIds());
                this.pendingRequestId = NetworkManager.send(pkt);
                String str = "一键换装中……";
                this.uiState.connection = new TimedDialog("系统提示", str, false, 30000);
            }
            if (this.itemPanel.equipGrid.takeResult() != -1) {
                // Slot value 16 with a getSkeleton item opens menu 1, and 17 with a getWeapon item
                // opens menu 2. Any other slot, including 16 or 17 while empty, opens menu 0 only
                // if the spells list holds a record whose type equals the slot value; otherwise no
                // menu opens.
                if (BattleUnit.attributeOrder[this.itemPanel.equipGrid.selectedSlot] == 16 && GameGlobals.currentWorld.getSkeleton() != null) {
                    String[] options = {"脱下", "查看", "取消"};
                    this.popupMenu = new OptionList(1, null, options, 2);
                } else if (BattleUnit.attributeOrder[this.itemPanel.equipGrid.selectedSlot] != 17 || GameGlobals.currentWorld.getWeapon() == null) {
                    Vector equips = GameGlobals.currentWorld.spells;
                    for (int i = 0; i < equips.size(); i++) {
                        if (((RecordEntry2) equips.elementAt(i)).getType() == BattleUnit.attributeOrder[this.itemPanel.equipGrid.selectedSlot]) {
                            String[] options = {"卸下", "查看", "取消"};
                            this.popupMenu = new OptionList(0, null, options, 2);
                            break;
                        }
                    }
                } else {
                    String[] options = {"取下", "查看", "取消"};
                    this.popupMenu = new OptionList(2, null, options, 2);
                }
            }

            // An empty cell gives the sort-only menu. Otherwise the item type picks the menu, with
            // type 25 sharing menu 7 with the default case.
            if (this.itemPanel.itemGrid.takeResult() != -1) {
                RewardInfo selectedItem = this.itemPanel.itemGrid.getSelectedItem();
                if (selectedItem == null) {
                    String[] options = {"整理", "取消"};
                    this.popupMenu = new OptionList(3, null, options, 2);
                } else {
                    switch (selectedItem.getType()) {
                        case 1:
                            String[] options = {"装备", "查看", "比较", "熔炼", "升星", "丢弃", "整理", "取消"};
                            this.popupMenu = new OptionList(4, null, options, 2);
                            break;
                        case 25:
                            String[] options2 = {"孵化", "查看", "丢弃", "整理", "取消"};
                            this.popupMenu = new OptionList(7, null, options2, 2);
                            break;
                        case 35:
                            String[] options3 = {"穿着", "查看", "丢弃", "整理", "取消"};
                            this.popupMenu = new OptionList(5, null, options3, 2);
                            break;
                        case 36:
                            String[] options4 = {"装上", "查看", "丢弃", "整理", "取消"};
                            this.popupMenu = new OptionList(6, null, options4, 2);
                            break;
                        default:
                            String[] options5 = {"使用", "查看", "丢弃", "整理", "取消"};
                            this.popupMenu = new OptionList(7, null, options5, 2);
                            break;
                    }
                }
            }

            // -3 opens the same menus for whichever grid reports isLocked(), and -2 closes the
            // screen. This menu building repeats the equipGrid and itemGrid code above, so both
            // copies must map the same types to the same menu ids.
            switch (this.itemPanel.getParent().takeResult()) {
                case -3:
                    if (this.itemPanel.equipGrid.isLocked()) {
                        if (BattleUnit.attributeOrder[this.itemPanel.equipGrid.selectedSlot] == 16 && GameGlobals.currentWorld.getSkeleton() != null) {
                            String[] options = {"脱下", "查看", "取消"};
                            this.popupMenu = new OptionList(1, null, options, 2);
                        } else if (BattleUnit.attributeOrder[this.itemPanel.equipGrid.selectedSlot] != 17 || GameGlobals.currentWorld.getWeapon() == null) {
                            Vector equips = GameGlobals.currentWorld.spells;
                            for (int i = 0; i < equips.size(); i++) {
                                if (((RecordEntry2) equips.elementAt(i)).getType() == BattleUnit.attributeOrder[this.itemPanel.equipGrid.selectedSlot]) {
                                    String[] options = {"卸下", "查看", "取消"};
                                    this.popupMenu = new OptionList(0, null, options, 2);
                                    break;
                                }
                            }
                        } else {
                            String[] options = {"取下", "查看", "取消"};
                            this.popupMenu = new OptionList(2, null, options, 2);
                        }
                    }
                    // If both grids pass their checks, the item-grid menu is assigned last and
                    // replaces the slot menu.
                    if (this.itemPanel.itemGrid.isChecked()) {
                        RewardInfo selectedItem2 = this.itemPanel.itemGrid.getSelectedItem();
                        if (selectedItem2 == null) {
                            String[] options = {"整理", "取消"};
                            this.popupMenu = new OptionList(3, null, options, 2);
                        } else {
                            switch (selectedItem2.getType()) {
                                case 1:
                                    String[] options = {"装备", "查看", "比较", "熔炼", "升星", "丢弃", "整理", "取消"};
                                    this.popupMenu = new OptionList(4, null, options, 2);
                                    break;
                                case 25:
                                    String[] options2 = {"孵化", "查看", "丢弃", "整理", "取消"};
                                    this.popupMenu = new OptionList(7, null, options2, 2);
                                    break;
                                case 35:
                                    String[] options3 = {"穿着", "查看", "丢弃", "整理", "取消"};
                                    this.popupMenu = new OptionList(5, null, options3, 2);
                                    break;
                                case 36:
                                    String[] options4 = {"装上", "查看", "丢弃", "整理", "取消"};
                                    this.popupMenu = new OptionList(6, null, options4, 2);
                                    break;
                                default:
                                    String[] options5 = {"使用", "查看", "丢弃", "整理", "取消"};
                                    this.popupMenu = new OptionList(7, null, options5, 2);
                                    break;
                            }
                        }
                    }
                    break;
                case -2:
                    // Only sets the finished flag on uiState; no request is sent and the panel is
                    // left as it is.
                    this.uiState.finished = true;
                    break;
            }
        }
    }

    @Override
    public final void onPacket(Packet resp) {
        // A flagged reply matching the latest request is handled here before the command checks.
        // Its payload is read as a code and a message only, and no world state is changed.
        if (resp.hasFlag() && resp.requestId == this.pendingRequestId) {
            resp.ready = true;
            int code = resp.readInt();
            String msg = resp.readString();
            if (this.uiState.connection != null) {
                // The waiting dialog is hidden and image 2130837506 is released before the message
                // dialog replaces it. The sort reply repeats these same two steps.
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("系统提示", msg);
            // error summary is built but not used
            new StringBuilder().append("error: ").append(resp.module).append("-")
                    .append(resp.command > 9 ? String.valueOf(resp.command) : "0" + (int) resp.command).append(", ").append(resp.requestId)
                    .append(", code=").append(code).append(", msg=").append(msg).toString();
        } else if (resp.module == 18) {
            // Reply to command 34, use or discard. An empty message shows no dialog, and only code
            // 0 refreshes the panel.
            if (resp.command == 35) {
                resp.ready = true;
                int code = resp.readInt();
                String msg = resp.readString();
                if (!"".equals(msg)) {
                    this.uiState.connection = new TimedDialog("系统提示", msg);
                }
                if (code == 0 && this.itemPanel != null) {
                    this.itemPanel.refreshAll();
                }
            } else if (resp.command == 37) {
                // Reply to the sort request. The waiting dialog is hidden first, whatever the code
                // is.
                resp.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                if (resp.readInt() == 0) {
                    try {
                        // The byte block holds a short count followed by that many RewardInfo
                        // records. The world's item list is cleared before reading, so an
                        // IOException part way leaves only the records read so far, and the
                        // exception itself is ignored. A count of 0 or less leaves the list empty.
                        DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(resp.readBytes()));
                        int count = dataInput.readShort();
                        Vector items = GameGlobals.currentWorld.items;
                        items.removeAllElements();
                        for (int j = 0; j < count; j++) {
                            RewardInfo item = new RewardInfo();
                            item.readFrom(dataInput);
                            items.addElement(item);
                        }
                        dataInput.close();
                    } catch (IOException e) {
                    }
                }
                this.itemPanel.refreshAll();
            } else if (resp.command == 51) {
                // Reply to command 50. The new dialog takes the place of the waiting one, and on
                // success onDeath is called before the panel refresh, as in the fashion, mount and
                // swap replies.
                resp.ready = true;
                int code = resp.readInt();
                String msg = resp.readString();
                this.uiState.connection = new TimedDialog("系统提示", msg);
                if (code == 0) {
                    GameGlobals.currentWorld.onDeath();
                    if (this.itemPanel != null) {
                        this.itemPanel.refreshAll();
                    }
                }
            } else if (resp.command == 53) {
                resp.ready = true;
                int code = resp.readInt();
                String msg = resp.readString();
                // The boolean is read before the code is checked, so reading stays in step with
                // the packet fields whatever the code.
                boolean wearing = resp.readBoolean();
                this.uiState.connection = new TimedDialog("系统提示", msg);
                if (code == 0) {
                    if (wearing) {
                        try {
                            // When wearing, the byte block holds a template id followed by the
                            // data that readFrom consumes. The built ImageEntry becomes the world
                            // layer, and a read failure skips setLayer and is ignored.
                            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(resp.readBytes()));
                            int templateId = dataInput.readInt();
                            ImageEntry fashionInfo = new ImageEntry(GameGlobals.currentWorld, templateId);
                            fashionInfo.readFrom(dataInput);
                            GameGlobals.currentWorld.setLayer(fashionInfo);
                            dataInput.close();
                        } catch (IOException e2) {
                        }
                    } else {
                        GameGlobals.currentWorld.setLayer(null);
                    }
                    GameGlobals.currentWorld.onDeath();
                    if (this.itemPanel != null) {
                        this.itemPanel.refreshAll();
                    }
                }
            } else if (resp.command == 55) {
                // Reply to the mount request, parsed like the fashion reply but building an
                // Accessory and storing it with setOwner.
                resp.ready = true;
                int code = resp.readInt();
                String msg = resp.readString();
                boolean wearing = resp.readBoolean();
                this.uiState.connection = new TimedDialog("系统提示", msg);
                if (code == 0) {
                    if (wearing) {
                        try {
                            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(resp.readBytes()));
                            int templateId = dataInput.readInt();
                            Accessory mountInfo = new Accessory(GameGlobals.currentWorld, templateId);
                            mountInfo.readFrom(dataInput);
                            GameGlobals.currentWorld.setOwner(mountInfo);
                            dataInput.close();
                        } catch (IOException e3) {
                        }
                    } else {
                        GameGlobals.currentWorld.setOwner(null);
                    }
                    GameGlobals.currentWorld.onDeath();
                    if (this.itemPanel != null) {
                        this.itemPanel.refreshAll();
                    }
                }
            } else if (resp.command == 59) {
                // Reply to command 58 from the local tab. The equipped item id follows the message
                // only on success, and is then written into the local array through
                // setSlotEquipped.
                resp.ready = true;
                int code = resp.readInt();
                String msg = resp.readString();
                if (!"".equals(msg)) {
                    this.uiState.connection = new TimedDialog("系统提示", msg);
                }
                if (code == 0) {
                    setSlotEquipped(resp.readInt(), true);
                }
                if (this.itemPanel != null) {
                    this.itemPanel.refreshAll();
                }
            } else if (resp.command == 57) {
                // Reply to the swap request. On success onDeath runs before the new slot array is
                // stored.
                resp.ready = true;
                int code = resp.readInt();
                String msg = resp.readString();
                if (code == 0) {
                    GameGlobals.currentWorld.onDeath();
                    // The returned ids are copied into a ten-entry array, so a shorter list leaves
                    // the remaining slots at 0; for example, three ids fill indices 0 to 2.
                    int[] newSlots = new int[10];
                    int[] sourceSlots = resp.readInts();
                    System.arraycopy(sourceSlots, 0, newSlots, 0, sourceSlots.length);
                    GameGlobals.currentWorld.map.setEquippedIds(newSlots);
                }
                if (!"".equals(msg)) {
                    this.uiState.connection = new TimedDialog("系统提示", msg);
                }
                if (this.itemPanel != null) {
                    this.itemPanel.refreshAll();
                }
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // The panel's parent window gets the graphics first and the popup after it, so an open
        // popup is processed last, over the panel.
        if (this.itemPanel != null) {
            this.itemPanel.getParent().onInput(g);
        }
        if (this.popupMenu != null) {
            this.popupMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        // An open popup takes all touches, and the panel receives them only when no popup is
        // shown.
        if (this.popupMenu != null) {
            this.popupMenu.onTouch(touch);
        } else if (this.itemPanel != null) {
            this.itemPanel.onTouch(touch);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 is set while the screen is open and reset to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);
        FormWindow formWindow = new FormWindow("物品装备", "操作", "返回");
        // The panel is built around the form window, which update() reaches through getParent()
        // for its -3 and -2 results.
        this.itemPanel = new EquipSwapPanel(formWindow);
        // Both grids are filled once on entry. Later changes refresh them through refreshAll or
        // setSlotEquipped.
        this.itemPanel.refreshItemGrid();
        this.itemPanel.refreshEquipGrid();
    }

    @Override
    public final void onKey(int key) {
        // Keys follow the same rule as touches: the popup takes them first, and the panel gets
        // them only when no popup is open.
        if (this.popupMenu != null) {
            this.popupMenu.onKey(key);
        } else if (this.itemPanel != null) {
            this.itemPanel.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        // Undoes the stance set in onEnter. The panel and any open popup are left as they are.
        GameGlobals.currentWorld.setStance(0);
    }
}
