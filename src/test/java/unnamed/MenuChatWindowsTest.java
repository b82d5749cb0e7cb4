/*
 * Drives single game windows through the same path the game uses: open one by id (or as an NPC
 * answer opens it), set a container's result (-3 confirm, -2 back) or pick a menu entry, then
 * tick. Requests are read back from the harness by module and command, and answers go in through
 * dispatch. Every test shares the static GameGlobals, so setUp installs a bare player with an
 * empty map record and tearDown clears the battle and team flags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.EquipmentWindowsTest.answer;
import static unnamed.EquipmentWindowsTest.get;
import static unnamed.EquipmentWindowsTest.pick;
import static unnamed.EquipmentWindowsTest.set;
import static unnamed.EquipmentWindowsTest.text;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Career (89) and camp (71) as the NPC 导师 opens them (17-28), chat (20 with the receiver 4), instance list (102), system settings
 * (67), the menus (7, 76), the transfer list (31), the yes/no prompt (35), the world map (18),
 * the NPC dialog (24) and list (53), the guide (72), the battle settings (88) and customer
 * service (101): opened by id, ticked, requests through NetworkManager, answers in onPacket;
 * then the rules these windows rest on (error answers, empty lists, the guide's end). The login
 * path itself (1, 2, 3, 4) is LoginPathTest.
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuChatWindowsTest {

    /**
     * A new harness with loaded assets is made for every test, so recorded requests do not carry
     * over between tests.
     */
    private WindowHarness h;

    @Before
    public void setUp() throws Exception {
        h = new WindowHarness().loadAssets();
        // The player gets empty item, buff and entry collections and a 120-byte zero-filled map
        // record. Settings tests read their starting values from that record, and the chat test
        // counts pendingEvents from zero.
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

    @After
    public void tearDown() {
        // inBattle is set by the guide tests and currentUi by the team test. Both are static and
        // would otherwise leak into later tests.
        GameGlobals.inBattle = false;
        GameGlobals.currentUi = null;
    }

    /** The page's form pressed (-3 confirm), then yes (1) on the confirm dialog it opens. */
    private void confirm(BaseScreen w, FocusGroup page) throws Exception {
        // Two ticks are needed because the confirm dialog in uiState.connection only exists after
        // the first tick. Its result can be set to 1 (yes) only then.
        page.getParent().result = -3;
        h.tick();
        set(w.uiState.connection, "result", 1);
        h.tick();
    }

    @Test
    public void careerChoiceSendsTheCareerAndClosesAfterTheAnswer() throws Exception {
        BaseScreen w = h.npc(89);
        confirm(w, (FocusGroup) get(w, "careerMenu"));
        // The career request's first int is 1 for the career menu's default choice. The 17-66
        // answer text then replaces the dialog's message.
        assertEquals(1, h.request(17, 65).readInt());
        h.dispatch(answer(17, 66, "你选择了战士职业"));
        assertEquals("你选择了战士职业", text(w.uiState.connection));
        // Hiding the answer dialog is what lets the next two ticks remove window 89.
        w.uiState.connection.hidden = true;
        h.tick().tick();
        assertFalse(GameMain.windowStack.hasSlot(89));
    }

    @Test
    public void campChoiceSendsTheChosenCamp() throws Exception {
        BaseScreen w = h.npc(71);
        FocusGroup page = (FocusGroup) get(w, "collegeMenu");
        // The camp id is read from the selected slot before confirming, so the sent int can be
        // checked against it.
        int camp = ((InventorySlotView) page.getChildren()[page.getSelected()]).slotIndex;
        confirm(w, page);
        assertEquals(camp, h.request(17, 76).readInt());
        h.dispatch(answer(17, 77, "加入成功"));
        assertEquals("加入成功", text(w.uiState.connection));
    }

    @Test
    public void chatSendsAChannelMessageAndTheReceiverTakesTheEcho() throws Exception {
        // The receiver (4) is put on the stack first, so the echoed 19-1 answer is dispatched
        // while both windows are open.
        h.open(4);
        ChatScreen chat = (ChatScreen) h.open(20); // 聊天, as the stage's toolbar opens it: the chat log
        chat.chatView.getParent().result = -3; // 操作 with no line chosen: the channel menu
        h.tick();
        pick(get(chat, "popupMenu"), "频道发言");
        h.tick();
        ChatInputPanel input = (ChatInputPanel) get(chat, "inputDialog");
        ((TextInputWidget) input.getChildren()[1]).text = "大家好";
        input.getParent().result = -3;
        h.tick();
        pick(get(chat, "popupMenu"), "发送聊天");
        h.tick();
        Packet sent = h.request(19, 1);
        // The request fields are read in the order they were written: int 0, an empty string, -1,
        // another empty string, then the typed line.
        assertEquals(0, sent.readInt());
        assertEquals("", sent.readString());
        assertEquals(-1, sent.readInt());
        assertEquals("", sent.readString());
        assertEquals("大家好", sent.readString());
        h.dispatch(answer(19, 1, 1, "阿明", -1, "", "大家好", -1, -1, -1));
        assertEquals(1, GameGlobals.pendingEvents.size());
        assertEquals("大家好", ((ChatMessage) GameGlobals.pendingEvents.elementAt(0)).cachedText);
        // 聊天设置's 阵营频道 off: an area message (-2) still shows, a camp message (-6) does not
        GameGlobals.currentWorld.map.setCampChannel((byte) 1);
        h.dispatch(answer(19, 1, 1, "阿明", -2, "", "地区好", -1, -1, -1));
        h.dispatch(answer(19, 1, 1, "阿明", -6, "", "阵营好", -1, -1, -1));
        // The count is 2, not 3: the first echo plus the area message, because the camp message
        // was dropped.
        assertEquals(2, GameGlobals.pendingEvents.size());
        assertEquals("地区好", ((ChatMessage) GameGlobals.pendingEvents.elementAt(1)).cachedText);
    }

    @Test
    public void instanceListFromTheStandInWalksToTheChosenEntrance() throws Exception {
        h.online(() -> NetworkManager.connection != null);
        BaseScreen w = h.open(102);
        SimpleListWindow list = (SimpleListWindow) get(w, "copyList");
        h.pump(() -> list.list.itemList.items.size() > 0);
        assertEquals(0, list.list.itemList.selected);
        list.getParent().result = -3; // 操作 on the chosen row opens the list's menu
        h.tick();
        pick(get(w, "menu"), "寻路");
        h.tick();
        assertNotNull(GameGlobals.currentWorld.moveOrder);
        assertEquals("试炼副本", GameGlobals.currentWorld.moveOrder.name);
        assertTrue(w.uiState.finished);
    }

    @Test
    public void systemSettingsSaveTheChangedByte() throws Exception {
        BaseScreen w = h.open(67);
        // Starts at 0 from the zero-filled record. Option row 4 with popup choice 1 changes it to
        // 1, and the saved 18-25 record carries that 1 at offset 4.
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
        // Each menu level needs a tick after its pick before the next level's entries can be
        // picked.
        BaseScreen menu = h.open(7);
        pick(get(menu, "activeMenu"), "系统服务");
        h.tick();
        pick(get(menu, "activeMenu"), "系统设置");
        h.tick();
        assertTrue(GameMain.windowStack.hasSlot(67));
        BaseScreen quick = h.open(76);
        pick(get(quick, "currentMenu"), "区域导航");
        h.tick();
        assertTrue(GameMain.windowStack.hasSlot(53));
    }

    @Test
    public void transferListSendsTheChosenDestination() throws Exception {
        // The NPC arguments are a target id, a comma list of destination ids and their matching
        // names. Picking 南门, the second name, sends 5 and then 12, the second id.
        TransferMenu w = (TransferMenu) h.npc(31, "5", "11,12", "北门,南门");
        pick(get(w, "popupMenu"), "南门");
        h.tick();
        Packet go = h.request(17, 71);
        assertEquals(5, go.readInt());
        assertEquals(12, go.readInt());
        assertTrue(w.uiState.finished);
    }

    /** The system menu's (7) 队伍管理, 离开队伍: its prompt (35), answered with 1 (yes) or 2 (no). */
    private void leaveTeam(int answer) throws Exception {
        // Clears every window so that the second call opens menu 7 fresh instead of reusing the
        // first one.
        GameMain.windowStack.stopSlots(null);
        BaseScreen menu = h.open(7);
        pick(get(menu, "activeMenu"), "队伍管理");
        h.tick();
        pick(get(menu, "activeMenu"), "离开队伍");
        // The prompt (35) only appears after a second tick, and the answer needs two more ticks
        // before anything is sent.
        h.tick().tick();
        ActionMenu w = (ActionMenu) GameMain.windowStack.getWindow(35);
        assertEquals("你确定要离开队伍？", text(w.uiState.connection));
        set(w.uiState.connection, "result", answer);
        h.tick().tick();
    }

    @Test
    public void leavingTheTeamIsSentOnlyOnYes() throws Exception {
        // A team led by the current player is what 离开队伍 acts on.
        GameGlobals.currentUi = new ActorGroup();
        GameGlobals.currentUi.leader = GameGlobals.currentWorld;
        leaveTeam(2);
        // After answering no (2), nothing has been sent for 23-5. Only the later yes sends it.
        assertEquals(null, h.request(23, 5));
        leaveTeam(1);
        assertNotNull(h.request(23, 5));
    }

    /** An error answer to the request whose id the window keeps in idField: code, then message. */
    private static Packet error(BaseScreen w, String idField, int module, int command, String message) throws Exception {
        Packet p = answer(module, command, 1, message);
        // flags 1 marks the packet as an error. The requestId is taken from the window's own
        // field, so the answer is matched to that window's pending request.
        p.flags = 1;
        p.requestId = (Integer) get(w, idField);
        return p;
    }

    /** The first map (p1.area) loaded as the stage loads it: the NPC on the road, one exit. */
    private static Actor firstMap() throws Exception {
        // The player is replaced with StageWorldTest's, and the map loader is started for map 1.
        GameGlobals.currentWorld = StageWorldTest.player();
        GameScene scene = new GameScene();
        scene.currentMapId = 1;
        MapLoader loader = new MapLoader(scene, new byte[0]);
        // The loader polls in 10 ms steps for up to 500 tries, about 5 seconds, until status
        // leaves 0. Status 1 is then required.
        for (int i = 0; i < 500 && loader.status == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, loader.status);
        return GameGlobals.inventory.findObject(0x10 << 16 | 1);
    }

    private static String cell(SelectorWidget table, int row, int column) {
        // Each table row is a Vector of ListItems, and column indexes into that row.
        return ((ListItem) ((Vector) table.itemList.items.elementAt(row)).elementAt(column)).text;
    }

    /** The last 18-1 position report's stance byte (1 while a window holds the player). */
    private int stance() {
        // Skips three shorts of the most recent 18-1 report and returns the byte that follows
        // them.
        Packet report = h.request(18, 1);
        report.readShort();
        report.readShort();
        report.readShort();
        return report.readByte();
    }

    @Test
    public void worldMapHoldsThePlayerAndShowsTheChosenRegion() throws Exception {
        BaseScreen w = h.open(18);
        // Opening the map already sent a report with stance 1, and closing it sends 0 again.
        assertEquals(1, stance());
        ((MapPanel) get(w, "mapMenu")).getParent().result = -3;
        h.tick();
        pick(get(w, "popupMenu"), "锡兰大陆");
        h.tick();
        MapPanel road = (MapPanel) get(w, "confirmMenu");
        // Choosing 锡兰大陆 opens a road panel with index 2 and the region name as its title. Going
        // back with -2 removes only that panel.
        assertEquals(2, get(road, "roadIndex"));
        assertEquals("锡兰大陆", get(road.getParent(), "title"));
        road.getParent().result = -2;
        h.tick();
        assertNull(get(w, "confirmMenu"));
        ((MapPanel) get(w, "mapMenu")).getParent().result = -2;
        h.tick().tick();
        assertFalse(GameMain.windowStack.hasSlot(18));
        assertEquals(0, stance());
    }

    /** Window 24 as the NPC's answer opens it: actor id, labels, action types, counts, text, title. */
    private GatherModule npcDialog(String actorId, String labels, String types, String counts) {
        // The dialog's arguments are, in order, the actor id, labels, action types, counts, the
        // text and the title.
        return (GatherModule) h.npc(24, actorId, labels, types, counts, "欢迎来到学院", "导师");
    }

    @Test
    public void npcListWalksToTheChosenRow() throws Exception {
        Actor npc = firstMap();
        BaseScreen w = h.open(53);
        AttributeTablePanel list = (AttributeTablePanel) get(w, "listDialog");
        // The first map gives 9 rows. Row 0 is the exit, and row 1 is the NPC at 8,11.
        assertEquals(9, list.table.itemList.items.size());
        assertEquals("出口", cell(list.table, 0, 2));
        assertEquals("NPC", cell(list.table, 1, 0));
        assertEquals("8,11", cell(list.table, 1, 1));
        assertEquals("NPC", cell(list.table, 1, 2));
        list.table.selectItem(1);
        list.getParent().result = -3;
        h.tick();
        // The option menu's id follows the selected row, here 1.
        assertEquals(1, ((OptionList) get(w, "optionMenu")).id);
        pick(get(w, "optionMenu"), "寻路");
        h.tick();
        // 寻路 makes the map's NPC, the same actor firstMap returned, the player's pending target.
        // Two more ticks then close window 53.
        assertSame(npc, GameGlobals.currentWorld.pendingTarget);
        h.tick().tick();
        assertFalse(GameMain.windowStack.hasSlot(53));
    }

    @Test
    public void guideShowsTheFirstHintAndATouchSavesTheNextStage() throws Exception {
        GameGlobals.inBattle = true;
        BaseScreen guide = h.open(72);
        assertNull(get(guide, "hintPanel"));
        // The hint panel is absent on the first tick and shows up only after the wait and a tick.
        Thread.sleep(900);
        h.tick();
        assertNotNull(get(guide, "hintPanel"));
        // A touch moves the guide to stage 1, and the saved record holds that stage at offset 60.
        h.touch(100, 100).tick();
        assertEquals(1, GameGlobals.currentWorld.map.getMainStage());
        assertEquals(1, h.request(18, 25).readBytes()[60]);
    }

    @Test
    public void battleSettingsSaveTheChosenValues() throws Exception {
        BaseScreen w = h.open(88);
        AutoRecoverPanel view = (AutoRecoverPanel) get(w, "settingsView");
        // The dropdowns are the view's children 1, 3 and 5, and the values are chosen by their
        // labels.
        SocialWindowsTest.choose((DropdownList) view.getChildren()[1], "开启");
        SocialWindowsTest.choose((DropdownList) view.getChildren()[3], "1000");
        SocialWindowsTest.choose((DropdownList) view.getChildren()[5], "100");
        view.getParent().result = -3;
        h.tick();
        byte[] saved = h.request(18, 25).readBytes();
        assertEquals(1, saved[48]);
        // The two values are stored big-endian in two bytes each: 1000 is 3 << 8 | 232 at offsets
        // 49 and 50, and 100 is 0 << 8 | 100 at 51 and 52.
        assertEquals(1000, (saved[49] & 0xff) << 8 | saved[50] & 0xff);
        assertEquals(100, (saved[51] & 0xff) << 8 | saved[52] & 0xff);
        h.dispatch(answer(18, 26));
        assertEquals("挂机设置保存成功", text(w.uiState.connection));
    }

    /** The question sent: 问题已提交 stays over the list asked for again (its answer hides only its own wait). */
    @Test
    public void customerServiceListsTheQuestionsAndSendsANewOne() throws Exception {
        h.numbered = true;
        BaseScreen w = h.open(101);
        // Opening the window sends the 29-9 list request at once.
        assertNotNull(h.request(29, 9));
        h.dispatch(answer(29, 10, new String[] {"怎么升级？"}, new String[] {"多做任务"}));
        FeedbackPanel list = (FeedbackPanel) get(w, "listPanel");
        // The answer's two arrays become rows, with the question in column 0 and its reply in
        // column 1.
        assertEquals("多做任务", cell(list.tabList, 0, 1));
        list.getParent().result = -3;
        h.tick();
        HelpPanel ask = (HelpPanel) get(w, "askPanel");
        ((TextInputWidget) ask.getChildren()[0]).text = "坐骑在哪里买？";
        ask.getParent().result = -3;
        h.tick();
        assertEquals("坐骑在哪里买？", h.request(29, 11).readString());
        // Clearing the recorded requests means the request(29, 9) below can only find a list
        // request sent after the question was submitted.
        h.sent.clear();
        h.dispatch(answer(29, 12, "问题已提交"));
        assertNull(get(w, "askPanel"));
        Packet again = answer(29, 10, new String[] {"坐骑在哪里买？"}, new String[] {""});
        // The new list is matched to that re-sent request, so it does not hide the 问题已提交 dialog.
        again.requestId = h.request(29, 9).requestId;
        h.dispatch(again);
        assertEquals("问题已提交", text(w.uiState.connection));
        assertTrue(!w.uiState.connection.hidden);
    }

    /** An error code in the answer: each window shows the server's message in its dialog. */
    @Test
    public void errorAnswersShowTheServersMessage() throws Exception {
        // Each window keeps its request id under a different field name, so error() is told which
        // one to read.
        BaseScreen settings = h.open(88);
        ((AutoRecoverPanel) get(settings, "settingsView")).getParent().result = -3;
        h.tick();
        h.dispatch(error(settings, "requestId", 18, 26, "保存失败"));
        assertEquals("保存失败", text(settings.uiState.connection));

        BaseScreen service = h.open(101);
        h.dispatch(error(service, "requestId", 29, 10, "客服暂不可用"));
        assertEquals("客服暂不可用", text(service.uiState.connection));

        BaseScreen career = h.npc(89);
        confirm(career, (FocusGroup) get(career, "careerMenu"));
        h.dispatch(error(career, "pendingRequestId", 17, 66, "等级不足"));
        assertEquals("等级不足", text(career.uiState.connection));
    }

    /** Empty lists: no rows and nothing to choose; the dialog's close entry sends nothing. */
    @Test
    public void emptyListsOfferNothingToSend() throws Exception {
        BaseScreen service = h.open(101);
        // An empty list answer leaves no rows, and confirming on an empty table opens no option
        // menu.
        h.dispatch(answer(29, 10, new String[0], new String[0]));
        assertEquals(0, ((FeedbackPanel) get(service, "listPanel")).tabList.itemList.items.size());

        BaseScreen npcs = h.open(53);
        AttributeTablePanel list = (AttributeTablePanel) get(npcs, "listDialog");
        assertEquals(0, list.table.itemList.items.size());
        list.getParent().result = -3;
        h.tick();
        assertNull(get(npcs, "optionMenu"));

        Actor npc = firstMap();
        // The found actor's width value is passed as the id string, so the dialog names an actor
        // that is on the map. Empty labels leave only the close entry, which sends no 17-27.
        GatherModule dialog = npcDialog(String.valueOf(npc.width), "", "", "");
        set(dialog.menu, "result", 0);
        h.tick();
        assertNull(h.request(17, 27));
        assertTrue(dialog.uiState.finished);
    }

    /** An actor id that names no actor on the map, or no number, closes the dialog unsent. */
    @Test
    public void npcDialogForAnUnknownActorClosesWithoutARequest() throws Exception {
        firstMap();
        // 12345 names no actor and 导师 is not a number, so both dialogs finish as soon as they
        // open. A stack tick between them removes the first one.
        assertTrue(npcDialog("12345", "商店", "3", "0").uiState.finished);
        GameMain.windowStack.tick();
        assertTrue(npcDialog("导师", "商店", "3", "0").uiState.finished);
        assertNull(h.request(17, 27));
    }

    /** The main guide ends (stage 7, saved) once its anchor task is submitted (完成 in 25); all done closes 72. */
    @Test
    public void guideEndsWithItsSubmittedTaskAndClosesWhenEveryGuideIsDone() throws Exception {
        TaskScreen submit = (TaskScreen) h.npc(25, "1001", "1048577", "2"); // an NPC's hand-in of task 1001
        h.dispatch(answer(17, 42, new byte[] {0, 0, 3, (byte) 0xE9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})); // its record: no goals, rewards
        submit.taskPanel.getParent().result = -3; // 完成
        h.tick();
        // The hand-in sends task 1001. Its answer has to arrive before the guide is opened.
        assertEquals(1001, h.request(17, 51).readInt());
        h.dispatch(answer(17, 52));
        // The stack is emptied and the game marked as in battle before opening the guide, as in
        // the first guide test.
        GameMain.windowStack.stopSlots(null);
        GameGlobals.inBattle = true;
        h.open(72);
        h.tick();
        // With task 1001 submitted, the guide's main stage becomes 7, and it is saved at offset
        // 60.
        assertEquals(7, GameGlobals.currentWorld.map.getMainStage());
        assertEquals(7, h.request(18, 25).readBytes()[60]);
        byte[] done = new byte[120];
        System.arraycopy(new byte[] {7, 8, 1, 6, 5, 1, 1, 1, 9, 8, 9, 5, 9}, 0, done, 60, 13);
        // Replaces the player's record with one whose 13 bytes from offset 60 are set. After two
        // ticks, window 72 is off the stack.
        GameGlobals.currentWorld.map = new MapData(new DataInputStream(new ByteArrayInputStream(done)));
        h.tick().tick();
        assertFalse(GameMain.windowStack.hasSlot(72));
    }

    /** Login: an empty actor list opens the create form; a failed enter asks for the list again. */
    @Test
    public void loginTakesAnEmptyActorListAndAFailedEnter() throws Exception {
        BaseScreen login = h.open(2);
        NetworkManager.connection = h.recorder(); // the login closes any connection on entering
        h.dispatch(answer(16, 12, 0, new String[0], new byte[0], new byte[0], new byte[0], new String[0],
            new int[0], new byte[0], new byte[0], new byte[0], new int[0], new int[0], new int[0]));
        // An actor list with count 0 and empty arrays opens the create form instead of the list
        // form and puts the login in state 14.
        assertNotNull(get(login, "createCharForm"));
        assertNull(get(login, "charListForm"));
        assertEquals(14, get(login, "state"));
        // Dispatched through the stack against the login's pendingRequest id. After the message
        // shows, one tick sends a fresh 16-11 actor list request.
        GameMain.windowStack.dispatch(error(login, "pendingRequest", 16, 15, "角色已在线"));
        assertEquals("角色已在线", text(login.uiState.connection));
        h.sent.clear();
        h.tick();
        assertNotNull(h.request(16, 11));
    }
}
