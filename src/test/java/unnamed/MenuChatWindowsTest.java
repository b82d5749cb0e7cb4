package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.EquipmentWindowsTest.answer;
import static unnamed.EquipmentWindowsTest.get;
import static unnamed.EquipmentWindowsTest.set;
import static unnamed.EquipmentWindowsTest.text;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Career (89), camp (71), chat (20 with the receiver 4), instance list (102), system settings
 * (67), the menus (7, 76), the transfer list (31) and the yes/no prompt (35): opened by id,
 * ticked, requests through NetworkManager, answers in onPacket.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuChatWindowsTest {

    private WindowHarness h;

    @Before
    public void setUp() throws Exception {
        h = new WindowHarness().loadAssets();
        PlayerCharacter p = new PlayerCharacter();
        p.name = "阿明";
        p.items = new Vector();
        p.buffs = new Vector();
        p.entriesById = new Hashtable();
        p.map = new MapData(new DataInputStream(new ByteArrayInputStream(new byte[120])));
        GameGlobals.currentWorld = p;
        GameGlobals.inventory = new MapView();
        GameGlobals.pendingEvents.removeAllElements();
    }

    private void choose(BaseScreen w, String menuField, int id, int choice) throws Exception {
        OptionList menu = new OptionList(id, null, new String[] {"a", "b", "c"}, 2);
        set(menu, "result", choice);
        set(w, menuField, menu);
        h.tick();
    }

    /** The page's form pressed (-3 confirm), then yes (1) on the confirm dialog it opens. */
    private void confirm(BaseScreen w, FocusGroup page) throws Exception {
        page.getParent().result = -3;
        h.tick();
        set(w.uiState.connection, "result", 1);
        h.tick();
    }

    @Test
    public void careerChoiceSendsTheCareerAndClosesAfterTheAnswer() throws Exception {
        BaseScreen w = h.open(89);
        confirm(w, (FocusGroup) get(w, "careerMenu"));
        assertEquals(1, h.request(17, 65).readInt());
        h.dispatch(answer(17, 66, "你选择了战士职业"));
        assertEquals("你选择了战士职业", text(w.uiState.connection));
        w.uiState.connection.hidden = true;
        h.tick().tick();
        assertFalse(GameMain.windowStack.hasSlot(89));
    }

    @Test
    public void campChoiceSendsTheChosenCamp() throws Exception {
        BaseScreen w = h.open(71);
        FocusGroup page = (FocusGroup) get(w, "collegeMenu");
        int camp = ((InventorySlotView) page.getChildren()[page.getSelected()]).slotIndex;
        confirm(w, page);
        assertEquals(camp, h.request(17, 76).readInt());
        h.dispatch(answer(17, 77, "加入成功"));
        assertEquals("加入成功", text(w.uiState.connection));
    }

    @Test
    public void chatSendsAChannelMessageAndTheReceiverTakesTheEcho() throws Exception {
        h.open(4);
        GameMain.windowStack.addSlot(20);
        ChatScreen chat = (ChatScreen) GameMain.windowStack.getWindow(20);
        chat.channelIndex = -1;
        h.tick();
        ChatInputPanel input = (ChatInputPanel) get(chat, "inputDialog");
        ((TextInputWidget) input.getChildren()[1]).text = "大家好";
        input.getParent().result = -3;
        h.tick();
        choose(chat, "popupMenu", 2, 0);
        Packet sent = h.request(19, 1);
        assertEquals(0, sent.readInt());
        assertEquals("", sent.readString());
        assertEquals(-1, sent.readInt());
        assertEquals("", sent.readString());
        assertEquals("大家好", sent.readString());
        h.dispatch(answer(19, 1, 1, "阿明", -1, "", "大家好", -1, -1, -1));
        assertEquals(1, GameGlobals.pendingEvents.size());
        assertEquals("大家好", ((ChatMessage) GameGlobals.pendingEvents.elementAt(0)).cachedText);
    }

    @Test
    public void instanceListFromTheStandInWalksToTheChosenEntrance() throws Exception {
        h.online(() -> NetworkManager.connection != null);
        BaseScreen w = h.open(102);
        SimpleListWindow list = (SimpleListWindow) get(w, "copyList");
        h.pump(() -> list.list.itemList.items.size() > 0);
        assertEquals(0, list.list.itemList.selected);
        choose(w, "menu", 0, 0);
        assertNotNull(GameGlobals.currentWorld.moveOrder);
        assertEquals("试炼副本", GameGlobals.currentWorld.moveOrder.name);
        assertTrue(w.uiState.finished);
    }

    @Test
    public void systemSettingsSaveTheChangedByte() throws Exception {
        BaseScreen w = h.open(67);
        assertEquals(0, GameGlobals.currentWorld.map.getMiniMapNav());
        OptionListPage page = (OptionListPage) get(w, "menuPage");
        page.optionList.selectItem(4);
        page.getParent().result = -3;
        h.tick();
        IndexedListPage popup = (IndexedListPage) get(w, "popup");
        popup.list.selectItem(1);
        popup.getParent().result = -3;
        h.tick();
        assertEquals(1, GameGlobals.currentWorld.map.getMiniMapNav());
        assertEquals(1, h.request(18, 25).readBytes()[4]);
        h.dispatch(answer(18, 26));
        assertEquals("系统设置保存成功", text(w.uiState.connection));
    }

    @Test
    public void gameMenuAndQuickMenuOpenTheWindowsTheyName() throws Exception {
        BaseScreen menu = h.open(7);
        choose(menu, "activeMenu", 8, 2);
        assertTrue(GameMain.windowStack.hasSlot(67));
        BaseScreen quick = h.open(76);
        choose(quick, "currentMenu", 0, 2);
        assertTrue(GameMain.windowStack.hasSlot(53));
    }

    @Test
    public void transferListSendsTheChosenDestination() throws Exception {
        GameMain.windowStack.addSlot(31);
        TransferMenu w = (TransferMenu) GameMain.windowStack.getWindow(31);
        w.setup(new String[] {"5", "11,12", "北门,南门"});
        h.tick();
        choose(w, "popupMenu", 0, 1);
        Packet go = h.request(17, 71);
        assertEquals(5, go.readInt());
        assertEquals(12, go.readInt());
        assertTrue(w.uiState.finished);
    }

    /** The prompt as MainMenuScreen opens it for 离开队伍, answered with 1 (yes) or 2 (no). */
    private void leaveTeam(int answer) throws Exception {
        GameMain.windowStack.addSlot(35);
        ActionMenu w = (ActionMenu) GameMain.windowStack.getWindow(35);
        w.actionType = 4;
        w.targetName = "你确定要离开队伍？";
        w.param = -1;
        h.tick();
        set(w.uiState.connection, "result", answer);
        h.tick().tick();
    }

    @Test
    public void leavingTheTeamIsSentOnlyOnYes() throws Exception {
        leaveTeam(2);
        assertEquals(null, h.request(23, 5));
        leaveTeam(1);
        assertNotNull(h.request(23, 5));
    }
}
