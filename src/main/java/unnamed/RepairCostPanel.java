/*
 * Lets the player pick an item from a RepairPanel list or equipment grid, shows the repair price
 * in a confirmation ButtonDialog, and on confirmation sends a repair request packet. update polls
 * the panel's list, grid and parent window each frame. startRepair stores the chosen item in
 * repairTarget before opening the dialog, so the confirm branch can read it on a later frame.
 * onPacket handles either the reply matching pendingRequestId or a command 6 packet on this module
 * by replacing the open dialog with a timed message. Entering the screen sets the world stance to
 * 1, and exiting sets it back to 0.
 */
package unnamed;

public final class RepairCostPanel extends BaseScreen {
    private RepairPanel repairMenu;

    private ItemData repairTarget;

    /**
     * Holds the id that NetworkManager.send returned for the last repair request; onPacket treats
     * a flagged packet as this screen's reply only when its requestId equals this value.
     */
    private int pendingRequestId;

    public RepairCostPanel() {
        super(false, true, true);
    }

    @Override
    public final void update() {
        // Only a ButtonDialog is read for a result. With any other dialog, or none, the switch
        // sees -1 and nothing is sent.
        ButtonDialog choice = uiState.connection != null
    		&& uiState.connection instanceof ButtonDialog
    		? (ButtonDialog) uiState.connection : null;

        switch (choice != null ? choice.takeResult() : -1) {
            // Result 1 confirms. startRepair always sets repairTarget before it opens the
            // ButtonDialog here.
            case 1: {
            	// The waiting dialog takes the confirmation's place in uiState.connection until
            	// onPacket swaps in the reply message.
            	uiState.connection = new TimedDialog("系统提示", "正在修理，请稍候……", false, 0x7530);
            	
                final Packet packet = new Packet(RepairCostPanel.MODULE, (byte) 5);
                // Payload for a single item: a leading 0 byte, the item's getAttack value, and
                // whether the item is a RewardInfo.
                packet.writeByte((byte) 0);
                packet.writeInt(repairTarget.getAttack());
                packet.writeBoolean(repairTarget instanceof RewardInfo);
                pendingRequestId = NetworkManager.send(packet);
                break;
            }
        }

        if (repairMenu != null) {
        	repairMenu.update();
            if (repairMenu.listView.takeResult() != -1) {
                startRepair(repairMenu.listView.getSelectedItem());
            }
            if (repairMenu.itemGrid.takeResult() != -1) {
                // The grid index goes through BattleUnit.attributeOrder to look up the player's item.
                // startRepair ignores a null result.
                startRepair(GameGlobals.currentWorld.findEquipment(BattleUnit.attributeOrder[repairMenu.itemGrid.selectedSlot]));
            }
            // -3 repairs whichever of the grid or list is locked or checked, -2 ends the screen,
            // and -1 means no input. If both are locked and checked, startRepair runs twice and
            // the list item's dialog is the one left open.
            final int result = repairMenu.getParent().takeResult();
            switch (result) {
                case -1:
                    break;
                case -3: {
                    if (repairMenu.itemGrid.isLocked()) {
                        startRepair(GameGlobals.currentWorld.findEquipment(BattleUnit.attributeOrder[repairMenu.itemGrid.selectedSlot]));
                    }
                    if (repairMenu.listView.isChecked()) {
                        startRepair(repairMenu.listView.getSelectedItem());
                    }
                    break;
                }
                case -2: {
                    uiState.finished = true;
                    break;
                }
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // Either branch hides any open dialog and releases the image before showing the server's
        // text; a flagged reply carries an int code before its message, and only the message is
        // displayed.
        if (packet.hasFlag() && packet.requestId == pendingRequestId) {
            packet.ready = true;
            int code = packet.readInt();
            String msg = packet.readString();
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("系统提示", msg);
            String errorText = "error: " + "" + packet.module + "-" + (packet.command > 9 ? packet.command : "0" + packet.command) + ", "
                + packet.requestId + ", code=" + code + ", msg=" + msg;
        } else if (packet.module == RepairCostPanel.MODULE && packet.command == 6) {
            packet.ready = true;
            if (uiState.connection != null) {
            	uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            String msg2 = packet.readString();
            uiState.connection = new TimedDialog("系统提示", msg2);
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (repairMenu != null) {
        	repairMenu.getParent().onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (repairMenu != null) {
            repairMenu.onTouch(touch);
        }
    }

    @Override
    public final void onEnter() {
    	GameGlobals.currentWorld.setStance(1);
    	// A fresh panel is built on every entry; the input and update methods do nothing while it
    	// is still null.
    	repairMenu = new RepairPanel(new FormWindow("装备修理", "操作", "返回"));
    }

    @Override
    public final void onExit() {
    	GameGlobals.currentWorld.setStance(0);
    }

    @Override
    public final void onKey(int index) {
        if (repairMenu != null) {
        	repairMenu.onKey(index);
        }
    }

    private void startRepair(ItemData item) {
        if (item != null) {
            // getMaxDurability is shown to the player as the price. An item whose value is zero or
            // below gets a notice instead of a confirmation, and repairTarget keeps its previous
            // value.
            if (item.getMaxDurability() > 0) {
            	repairTarget = item;
            	uiState.connection = new ButtonDialog(-1, "确认修理",
                    "修理" + item.getName() + "需要花费" + item.getMaxDurability() + "金币，确认修理吗？", 3);
            } else {
            	uiState.connection = new TimedDialog("系统提示", "该装备无需修理。");
            }
        }
    }

    private static final byte MODULE = (byte) 27;
}
