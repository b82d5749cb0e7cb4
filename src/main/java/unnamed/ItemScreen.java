/*
 * Fetches and shows the full details of the item stored in itemInfo, which the caller sets before
 * the screen runs. ShopScreen does this after pushing slot 9. onEnter shows a 30-second waiting
 * dialog, sends a module 18 command 30 request and keeps its serial. onPacket turns the 18/31
 * reply into an ItemDetailPanel, or replaces the dialog with the server's message when a flagged
 * packet carries that serial. update ends the screen once the panel returns any result. Without a
 * panel, it ends the screen as soon as no dialog is held.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ItemScreen extends BaseScreen {

    /**
     * Package-private so another screen can assign it; when it is null, onEnter sends nothing and
     * update ends the screen at once.
     */
    ItemData itemInfo;
    private ItemDetailPanel detail;
    /**
     * Serial returned by NetworkManager.send; a flagged packet carrying it is treated as the error
     * reply to the item request.
     */
    private int pendingSerial;

    public ItemScreen() {
        super(true, true, true);
    }

    @Override
    public final void update() {

        if (this.detail != null) {
            this.detail.update();
            // -1 means the panel has produced no result yet; any other result closes the panel and
            // ends the screen.
            switch (this.detail.takeResult()) {
                case -1:
                    break;
                default:
                    this.detail = null;
                    this.uiState.finished = true;
                    break;
            }
        } else {
            // With no panel, the screen waits while uiState.connection holds a dialog (loading or
            // error) and finishes only once it is null.
            if (this.uiState.connection != null) {
                return;
            }
            this.uiState.finished = true;
        }
        return;
    }

    @Override
    public final void onPacket(Packet packet) {
        int specialCount = 0;
        if (!packet.hasFlag() || packet.requestId != this.pendingSerial) {
            if (packet.module == 18 && packet.command == 31) {
                packet.ready = true;
                if (this.uiState.connection != null) {
                    this.uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // The reply is read in a fixed order: price, one skipped int, description, name,
                // defense, bind state and level. A change on either side must keep this order.
                this.itemInfo.setPrice(packet.readInt());
                packet.readInt();
                String description = packet.readString();
                this.itemInfo.setName(packet.readString());
                this.itemInfo.setDefense(packet.readInt());
                this.itemInfo.setBindState(packet.readByte());
                this.itemInfo.setLevel(packet.readByte());

                RewardInfo[] specialAwards = null;
                byte starCount = 0;
                // An empty block leaves starCount at 0 and specialAwards null, and the panel is
                // still built from them.
                byte[] awardData = packet.readBytes();
                if (awardData.length > 0) {
                    try {
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(awardData));
                        starCount = dis.readByte();
                        // readByte is signed, so a count byte above 127 arrives negative and is
                        // rejected before the array is made. specialAwards then stays null while
                        // starCount keeps the value already read.
                        int awardCount = dis.readByte();
                        if (awardCount < 0) {
                            throw new IOException("invalid award count: " + awardCount);
                        }
                        specialAwards = new RewardInfo[awardCount];

                        // For example, a block that starts with 2 and then 3 gives starCount 2 and
                        // three RewardInfo records, each read in turn by readCommon.
                        while (specialCount < awardCount) {
                            specialAwards[specialCount] = new RewardInfo();
                            specialAwards[specialCount].readCommon(dis);
                            specialCount += 1;
                        }

                        dis.close();
                    } catch (IOException e) {
                    }
                }

                // The panel is built even when the award block was empty or failed to parse.
                this.detail = new ItemDetailPanel(this.itemInfo, description, starCount, specialAwards);
            }
        } else {
            // An error reply holds a code and then a message. The message dialog replaces the
            // loading one, and because detail stays null, update ends the screen once no dialog
            // remains.
            packet.ready = true;
            int code = packet.readInt();
            String errorMsg = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            ProcessSlot uis = this.uiState;
            TimedDialog msgBox = new TimedDialog("系统提示", errorMsg);
            uis.connection = msgBox;

            new StringBuilder().append("error: ").
                    append(packet.module).
                    append("-").
                    append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command).
                    append(", ").
                    append(packet.requestId).
                    append(", code=").
                    append(code).
                    append(", msg=").
                    append(errorMsg).toString();
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.detail != null) {
            this.detail.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] keys) {
        if (this.detail != null) {
            this.detail.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {
        if (this.itemInfo != null) {
            TimedDialog msgBox = new TimedDialog("系统提示", "正在加载物品信息，请稍候……", false, 30000);
            this.uiState.connection = msgBox;

            // The request body is the item's type byte, price int, attack int and level byte, in
            // that order. Price and level are later overwritten from the reply.
            Packet itemReq = new Packet((byte) 18, (byte) 30);
            itemReq.writeByte(this.itemInfo.getType());
            itemReq.writeInt(this.itemInfo.getPrice());
            itemReq.writeInt(this.itemInfo.getAttack());
            itemReq.writeByte(this.itemInfo.getLevel());
            this.pendingSerial = NetworkManager.send(itemReq);
        }
    }

    @Override
    public final void onKey(int key) {
        if (this.detail != null) {
            this.detail.onKey(key);
        }
    }

    @Override
    public final void onExit() {
    }
}
