/*
 * Shows a two-tab ranking page for ranking types 7 and 8, loading each tab's rows from the server
 * only the first time it is needed. Rows are cached in rankData by tab index. onEnter shows a
 * waiting dialog and requests the first type with module 17 command 67. update requests a selected
 * tab that is not yet cached, or hands the cache to the page if it is. onPacket parses a 17/68
 * reply into the slot whose type matches, or shows the server message for a flagged reply with the
 * latest serial. A spinner is drawn from each request until its reply or error arrives.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class RankScreen extends BaseScreen {

    private int pendingSerial;
    private AnimationCursor loadingAnim;

    /**
     * rankData[i] holds the rows for rankTypes[i]; null means that ranking has not been loaded.
     */
    private PlayerRecord[][] rankData;

    private RankingPage rankList;
    
    /**
     * Kept parallel to rankData and to the tab captions passed to RankingPage in onEnter.
     */
    private int[] rankTypes;

    public RankScreen() {
        super(false, true, true);
    }

    private void requestRank(int rankType) {

        // The spinner is created only when none is showing. It is centred horizontally and at half
        // of the screen height minus 30; on a 240x320 screen, for example, it sits at x 120 and y
        // 145.
        if (this.loadingAnim == null) {
            SimpleSprite ss = ImageManager.loadTile("waiting.apg");
            AnimationCursor waiting = new AnimationCursor(ss, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
            this.loadingAnim = waiting;
        }

        Packet rankReq = new Packet((byte) 17, (byte) 67);
        rankReq.writeInt(rankType);
        // Only the latest serial is kept, so an error for an earlier request is not matched.
        this.pendingSerial = NetworkManager.send(rankReq);
    }

    @Override
    public final void update() {

        if (this.rankList != null) {
            this.rankList.update();
            // The selector yields the chosen tab index, or -1 when no tab was chosen this tick.
            int tab = this.rankList.selector.takeResult();
            switch (tab) {
                case -1:
                    break;
                default:
                    // Only fetch a ranking that has not been loaded yet
                    if (this.rankData[tab] != null) {
                        this.rankList.onRankingData(this.rankData);
                        break;
                    }
                    this.requestRank(this.rankTypes[tab]);
                    break;
            }

            // Any result other than -1 from the form ends the screen; the two buttons are not told
            // apart.
            switch (this.rankList.getParent().takeResult()) {
                case -1:
                    break;
                default:
                    this.uiState.finished = true;
                    break;
            }
        }
        return;
    }

    @Override
    public final void onPacket(Packet packet) {
        int rows = 0;
        if (packet.hasFlag() && packet.requestId == this.pendingSerial) {
            packet.ready = true;
            int code = packet.readInt();
            String message = packet.readString();
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            ProcessSlot uis = this.uiState;
            TimedDialog msgBox = new TimedDialog("系统提示", message);
            uis.connection = msgBox;
            // The spinner is dropped on error; the cached data is left unchanged.
            this.loadingAnim = null;
            new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(message).toString();
            return;
        }
        if (packet.module == 17 && packet.command == 68) {
            packet.ready = true;
            if (this.uiState.connection != null) {
                this.uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            // The type id is matched against rankTypes to find the slot; an unknown id fills no
            // slot, but the page is still refreshed below.
            int typeId = packet.readInt();
            int i = 0;
            while (i < this.rankTypes.length) {
                if (typeId != this.rankTypes[i]) {
                    i += 1;
                    continue;
                }
                try {
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(packet.readBytes()));
                    int rowCount = dis.readInt();
                    // Every row takes at least one byte, so a count larger than the bytes left is
                    // rejected before allocation. For example, a count of 20 with 10 bytes
                    // remaining throws.
                    if (rowCount < 0 || rowCount > dis.available()) {
                        throw new IOException("invalid row count: " + rowCount);
                    }
                    this.rankData[i] = new PlayerRecord[rowCount];
                    while (rows < rowCount) {
                        this.rankData[i][rows] = new PlayerRecord();
                        this.rankData[i][rows].key = dis.readUTF();
                        this.rankData[i][rows].type = dis.readByte();
                        // Ranking type 8 carries its value as text, the others as a number
                        if (typeId == 8) {
                            this.rankData[i][rows].value = dis.readUTF();
                        } else {
                            this.rankData[i][rows].value = String.valueOf(dis.readInt());
                        }
                        rows += 1;
                    }
                    dis.close();
                } catch (IOException ignored) {
                }
                // Parsing stops after the first matching slot.
                break;
            }
            // The page is refreshed with the whole cache even if parsing threw.
            this.rankList.onRankingData(this.rankData);
            this.loadingAnim = null;
            return;
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (this.rankList != null) {
            this.rankList.getParent().onInput(g);
        }
        if (this.loadingAnim != null) {
            this.loadingAnim.nextFrame();
            this.loadingAnim.draw(g, this.loadingAnim.stride, this.loadingAnim.limit);
        }
    }

    @Override
    public final void onTouch(int[] keys) {
        if (this.rankList != null) {
            this.rankList.onTouch(keys);
        }
    }

    @Override
    public final void onEnter() {
        GameGlobals.currentWorld.setStance(1);
        // Tab 0 is type 7 with the first caption, and tab 1 is type 8 with the second.
        this.rankTypes = new int[] { 7, 8 };
        this.rankData = new PlayerRecord[this.rankTypes.length][];
        FormWindow titleBar = new FormWindow("社团排行", "确定", "返回");
        this.rankList = new RankingPage(titleBar, this.rankTypes, new String[] { "活跃", "约战" });
        // The page first gets the all-null cache so it can be shown before any reply arrives.
        this.rankList.onRankingData(this.rankData);
        TimedDialog msgBox = new TimedDialog("系统提示", "正在刷新排行榜，请稍候……", false, 30000);
        this.uiState.connection = msgBox;
        // Only the first tab is loaded on entry; the second is fetched when it is selected.
        this.requestRank(this.rankTypes[0]);
    }

    @Override
    public final void onKey(int key) {
        if (this.rankList != null) {
            this.rankList.onKey(key);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
