package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.EquipmentWindowsTest.answer;
import static unnamed.EquipmentWindowsTest.error;
import static unnamed.EquipmentWindowsTest.get;
import static unnamed.EquipmentWindowsTest.press;
import static unnamed.EquipmentWindowsTest.set;
import static unnamed.EquipmentWindowsTest.text;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Hashtable;
import java.util.Vector;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Task, team, friend, guild, mail, trade, auction and ranking windows (10, 16, 19, 22, 25, 26, 32,
 * 33, 36, 37, 50, 51, 52, 54, 56, 58, 75, 77, 82, 83, 84, 90, 92, 95, 104, 107, 108, 109): each is
 * opened as a menu or an NPC's answer opens it, ticked or touched, sends its request through NetworkManager
 * (to the game-server stand-in, or recorded where the test gives the answer itself) and takes the answer in onPacket.
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialWindowsTest {

    private WindowHarness h;

    @Before
    public void setUp() {
        h = new WindowHarness().loadAssets();
        h.numbered = true;
        PlayerCharacter me = new PlayerCharacter();
        me.width = 1;
        me.name = "阿明";
        me.entriesById = new Hashtable();
        me.units = new Vector();
        me.groups = new Vector();
        me.zones = new Vector();
        me.items = new Vector();
        me.spells = new Vector();
        me.effects = new Vector();
        GameGlobals.currentWorld = me;
        GameGlobals.currentUi = null;
    }

    interface Writer { void write(DataOutputStream d) throws IOException; }

    static byte[] bytes(Writer w) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try { w.write(new DataOutputStream(b)); } catch (IOException e) { throw new AssertionError(e); }
        return b.toByteArray();
    }

    /** Whether a window's own state (fields of project classes, arrays and lists, a few levels down) holds the text. */
    static boolean holds(Object window, String text) {
        return holds(window, text, 10, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
    }

    private static boolean holds(Object o, String text, int depth, Set<Object> seen) {
        if (o == null || depth < 0 || !seen.add(o)) return false;
        if (o instanceof String) return ((String) o).contains(text);
        if (o instanceof Object[]) return holds(Arrays.asList((Object[]) o), text, depth, seen);
        if (o instanceof Iterable) {
            for (Object e : (Iterable<?>) o) if (holds(e, text, depth - 1, seen)) return true;
            return false;
        }
        if (!o.getClass().getName().startsWith("unnamed.")) return false;
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                f.setAccessible(true);
                try {
                    if (holds(f.get(o), text, depth - 1, seen)) return true;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return false;
    }

    /** Each list window: its request on entry, its answer taken and its text held (null: an empty list). */
    @Test
    public void listWindowsAskAndTakeTheirAnswer() throws Exception {
        boolean t = true, f = false;
        Object[][] table = {
            {77, 18, 9, "甲队", answer(18, 10, new int[] {7, 8}, new String[] {"甲队", "乙队"}, new int[] {3, 1}, new boolean[] {t, f})},
            {82, 17, 78, "钓鱼大赛", answer(17, 79, new String[] {"钓鱼大赛"}, new String[] {"每周六晚八点"})},
            {50, 28, 14, null, answer(28, 15, new int[0], new int[0])},
            {108, 20, 27, "本周六", answer(20, 28, "本周六约战明月社")},
            {104, 23, 78, "团贡10点", answer(23, 79, false, "签到得团贡10点")},
            {92, 23, 74, null, answer(23, 75, 0, 0, bytes(d -> d.writeInt(0)))},
            {37, 24, 1, null, answer(24, 2, 1, new int[0], new String[0], new byte[0], new long[0], new String[0], new int[0],
                    new int[0], new int[0], new byte[0], new byte[0], new boolean[0], new int[0], new int[0], new int[0])},
            {22, 17, 67, "阿明", answer(17, 68, 1, bytes(d -> { d.writeInt(1); d.writeUTF("阿明"); d.writeByte(1); d.writeInt(30); }))},
            {109, 17, 67, "3胜", answer(17, 68, 8, bytes(d -> { d.writeInt(1); d.writeUTF("长风社"); d.writeByte(1); d.writeUTF("3胜"); }))},
        };
        for (Object[] row : table) {
            GameMain.windowStack.stopSlots(null);
            h.sent.clear();
            int id = (Integer) row[0];
            BaseScreen w = h.open(id);
            assertNotNull("window " + id, w);
            assertNotNull("window " + id + " request", h.request((Integer) row[1], (Integer) row[2]));
            String shown = (String) row[3];
            Packet answer = (Packet) row[4];
            assertTrue("window " + id + " held " + shown + " before", shown == null || !holds(w, shown));
            h.dispatch(answer);
            // 104 and 108 show their answer in the dialog they open, without marking it taken
            assertTrue("window " + id + " took its answer", answer.ready || id == 108 || id == 104);
            assertTrue("window " + id + " holds " + shown, shown == null || holds(w, shown));
        }
    }

    /**
     * Online (a fresh stand-in): 拜访店主 is accepted at 装备店老板 (26) once, the second is refused;
     * 初入学院, held from the record, is handed in at 导师 (25) for its 100 gold and 2 小还丹, once;
     * 已接任务 (10)'s own menu (放弃任务, then 确定) abandons 拜访店主.
     */
    @Test
    public void aQuestIsAcceptedHandedInOnceAndAbandonedFromTheTaskList() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.gold > 0);
            int gold = GameGlobals.currentWorld.gold, items = GameGlobals.currentWorld.items.size();
            for (int k = 0; k < 2; k++) {
                GameMain.windowStack.stopSlots(new int[] {21});
                AcceptTaskScreen accept = (AcceptTaskScreen) h.npc(26, "3", "1048578");
                h.pump(() -> accept.navigator != null);
                accept.navigator.getParent().result = -3;
                h.pump(() -> accept.navigator == null || accept.uiState.connection != null && text(accept.uiState.connection).endsWith("任务。"));
            }
            assertEquals("已经接受了这个任务。", text(GameMain.windowStack.getWindow(26).uiState.connection));
            assertNotNull(GameGlobals.currentWorld.entriesById.get(3));

            for (int k = 0; k < 2; k++) {
                GameMain.windowStack.stopSlots(new int[] {21});
                TaskScreen submit = (TaskScreen) h.npc(25, "1", "1048577", "2");
                h.pump(() -> submit.taskPanel != null);
                submit.taskPanel.getParent().result = -3; // 完成
                h.pump(() -> submit.taskPanel == null || submit.uiState.connection != null && text(submit.uiState.connection).startsWith("这个"));
            }
            assertEquals("这个任务已经完成了。", text(GameMain.windowStack.getWindow(25).uiState.connection));
            assertEquals(gold + 100, GameGlobals.currentWorld.gold);
            RewardInfo got = (RewardInfo) GameGlobals.currentWorld.items.lastElement();
            assertEquals("小还丹×2", got.name + "×" + got.maxCount);
            assertEquals(items + 1, GameGlobals.currentWorld.items.size());
            assertNull(GameGlobals.currentWorld.entriesById.get(1));

            GameMain.windowStack.stopSlots(new int[] {21});
            BaseScreen tasks = heldQuest(3, "放弃任务");
            h.tick();
            set(tasks.uiState.connection, "result", 1); // 你确定要放弃该任务吗？ 确定
            h.tick().pump(() -> GameGlobals.currentWorld.entriesById.get(3) == null);
            assertNull(GameGlobals.currentWorld.entriesById.get(3));
        }
    }

    /**
     * Online: 寻路 from 可接任务 (54, as 导师's 任务管理 (75) opens it) and 已接任务 (10)'s 任务寻路 on a held quest
     * both walk to the quest's NPC, whose menu (24) opens there.
     */
    @Test
    public void questRoutesEndAtTheirNpcsMenu() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            // the first map loaded (3 done, 21 running): the map view of an earlier test may still hold the NPC
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && !GameMain.windowStack.hasSlot(3)
                    && GameGlobals.inventory.findObject(0x100001) != null);
            BaseScreen tasks = h.npc(75);
            EquipmentWindowsTest.pick(get(tasks, "menu"), "可接任务");
            h.tick();
            assertTrue(tasks.uiState.finished);
            BaseScreen list = GameMain.windowStack.getWindow(54);
            h.pump(() -> holds(list, "拜访店主"));
            press(get(list, "taskList"), -3);
            h.tick().pump(() -> GameMain.windowStack.getWindow(24) != null);
            assertTrue(holds(GameMain.windowStack.getWindow(24), "装备店老板"));
            GameMain.windowStack.stopSlots(new int[] {21});
            heldQuest(1, "任务寻路");
            h.tick().pump(() -> GameMain.windowStack.getWindow(24) != null);
            assertTrue(holds(GameMain.windowStack.getWindow(24), "导师"));
        }
    }

    /** Opens 已接任务 (10) and chooses option in the 操作 menu of the held quest id's row; the window. */
    private BaseScreen heldQuest(int id, String option) throws Exception {
        BaseScreen tasks = h.open(10);
        RankPanel rows = (RankPanel) get(tasks, "taskListView");
        rows.rankTable.selectItem(Arrays.asList(rows.items).indexOf(GameGlobals.currentWorld.entriesById.get(id)));
        press(rows, -3); // 操作
        h.tick();
        EquipmentWindowsTest.pick(get(tasks, "menu"), option);
        return tasks;
    }

    /** Presses 操作 on the open mail, else on the list's selected row, and option result of the menu the window builds; then waits for the stand-in. */
    private void mail(MailScreen w, int result, java.util.function.BooleanSupplier until) throws Exception {
        Object detail = get2(w, "mailDetail");
        press(detail != null ? detail : w.mailList, -3);
        h.tick();
        set(get(w, "menu"), "result", result);
        h.tick().pump(until);
    }

    /** The composer's item slot (4): its picker's 小还丹, 确定, and the count typed into the window's prompt. */
    private void attach(MailScreen w, MailComposePage page, int count) throws Exception {
        set(page.getChildren()[4], "pendingSelect", 4);
        h.tick();
        AuctionCategoryPanel picker = (AuctionCategoryPanel) get(w, "chooseItem");
        picker.itemList.list.selectedIndex = picker.itemList.list.items.indexOf(EquipmentWindowsTest.bag(101));
        press(picker, -3);
        h.tick();
        EquipmentWindowsTest.pick(get(w, "menu"), "确定");
        h.tick();
        h.type(String.valueOf(count));
    }

    /**
     * Online (a fresh stand-in): the system mail's 小还丹 and 100 gold are taken; a mail holding an attachment is
     * not deleted, one without is; a mail carrying 2 小还丹 and 300 gold takes them, one with more gold than the
     * player's is refused, and the composer refuses more 小还丹 than the bag's stack.
     */
    @Test
    public void mailsKeepTheirAttachmentsUntilTakenAndSendingTakesTheGoldAndItem() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.gold > 0);
            int gold0 = GameGlobals.currentWorld.gold;
            MailScreen w = (MailScreen) h.open(36);
            h.pump(() -> w.mailList.mailTable.itemList.items.size() == 4);
            mail(w, 0, () -> get2(w, "mailDetail") != null); // 阅读邮件: the first, 系统's
            mail(w, 1, () -> GameGlobals.currentWorld.gold > gold0); // 提取附件
            assertEquals(gold0 + 100, GameGlobals.currentWorld.gold);
            assertEquals("小还丹", ((RewardInfo) GameGlobals.currentWorld.items.lastElement()).name);
            press(get2(w, "mailDetail"), -2);
            h.tick();
            w.mailList.mailTable.selectItem(3); // 小刚's, holding 2 大还丹
            mail(w, 2, () -> text(w.uiState.connection).startsWith("请先"));
            w.mailList.mailTable.selectItem(1); // 小红's, without attachment
            mail(w, 2, () -> w.mailList.mailTable.itemList.items.size() == 3);
            for (int gold : new int[] {300, gold0 + 1000}) {
                if (get2(w, "newMail") == null) {
                    mail(w, 3, () -> get2(w, "newMail") != null); // 新建邮件
                }
                MailComposePage page = (MailComposePage) get2(w, "newMail");
                String[] fields = {"小红", "", "礼物", "收下吧", "", String.valueOf(gold), "0"};
                for (int k : new int[] {0, 2, 3, 5, 6}) ((TextInputWidget) page.getChildren()[k]).text = fields[k];
                attach(w, page, 2);
                press(page, -3); // 发送, then the window's 是否发送邮件？
                h.tick();
                set(w.uiState.connection, "result", 1);
                h.tick().pump(() -> text(w.uiState.connection).endsWith("。"));
                assertEquals(gold == 300 ? "邮件已发送。" : "金币不足。", text(w.uiState.connection));
            }
            assertEquals(gold0 - 200, GameGlobals.currentWorld.gold);
            assertEquals(3, EquipmentWindowsTest.bag(101).maxCount);
            attach(w, (MailComposePage) get2(w, "newMail"), 4);
            assertEquals("输入数量超过物品数量。", text(w.uiState.connection));
        }
    }

    /** Another player's request (the stage's push) opens the prompt; yes answers it (22/21: his id, true). */
    @Test
    public void anotherPlayersRequestIsAnsweredInThePrompt() throws Exception {
        h.open(21);
        h.dispatch(answer(17, GameScene.REQUEST, 8, "小红想和你交易物品", 2));
        ActionMenu prompt = (ActionMenu) GameMain.windowStack.getWindow(35);
        assertEquals("交易请求", ((ButtonDialog) prompt.uiState.connection).title);
        set(prompt.uiState.connection, "result", 1);
        h.tick();
        Packet yes = h.request(22, 21);
        assertEquals(2, yes.readInt());
        assertTrue(yes.readBoolean());
    }

    /**
     * 周围玩家 (11) opened until the stand-in (a request row after each list, in turn) sends a request of the kind:
     * its prompt (35) answered yes, the others no; then the stage's notice that follows.
     */
    private String request(int kind) throws Exception {
        BaseScreen stage = GameMain.windowStack.getWindow(21);
        Object before = null;
        for (int k = -1; k != kind; ) {
            GameMain.windowStack.stopSlots(new int[] {21, 4, 72});
            h.open(11);
            h.pump(() -> GameMain.windowStack.getWindow(35) != null && GameMain.windowStack.getWindow(35).uiState.connection != null);
            ActionMenu prompt = (ActionMenu) GameMain.windowStack.getWindow(35);
            k = prompt.actionType;
            before = stage.uiState.connection;
            set(prompt.uiState.connection, "result", k == kind ? 1 : 2);
            h.tick();
        }
        Object shown = before;
        h.pump(() -> stage.uiState.connection != shown);
        return text(stage.uiState.connection);
    }

    /** A yes to 消除红名 (周围玩家's request) takes its price in gold, the next one with less left is refused. */
    @Test
    public void clearingTheRedNameTakesItsGoldUnlessShort() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.currentWorld.gold > 0);
            int gold = GameGlobals.currentWorld.gold;
            assertTrue(request(12).endsWith("红名已消除。"));
            assertEquals(gold - 80000, GameGlobals.currentWorld.gold);
            assertEquals("金币不足，消除红名需要80000金币。", request(12));
            assertEquals(gold - 80000, GameGlobals.currentWorld.gold);
        }
    }

    /**
     * The team push (23/TEAM, ActorGroup.applyUpdate) makes the team: another player leads, the player
     * follows; sent again it is the same team (no member twice), and the player alone is no team.
     */
    @Test
    public void theTeamPushFormsTheTeam() throws Exception {
        h.open(21);
        for (int k = 0; k < 2; k++) {
            h.dispatch(answer(23, GameScene.TEAM, (byte) 1, 0, new int[] {2, 1}, new String[] {"小红", "阿明"},
                    new int[] {1, 1}, new short[] {16, 16}));
        }
        assertEquals("小红", ((Character) GameGlobals.currentUi.leader).name);
        assertEquals(1, GameGlobals.currentUi.followers.size());
        assertEquals(GameGlobals.currentWorld, GameGlobals.currentUi.followers.get(0));
        h.dispatch(answer(23, GameScene.TEAM, (byte) 1, 0, new int[] {1}, new String[] {"阿明"}, new int[] {0}, new short[] {16}));
        assertNull(GameGlobals.currentUi);
    }

    /** The enemy list (58) shows the player's zones; 查看此人 opens 23, which asks for that player. */
    @Test
    public void enemyListViewsAPlayer() throws Exception {
        Condition enemy = new Condition();
        enemy.tag = "仇人乙";
        enemy.type = 1;
        enemy.count = 9;
        GameGlobals.currentWorld.zones.addElement(enemy);
        BaseScreen w = h.open(58);
        StatusListWindow list = (StatusListWindow) get(w, "friendList");
        assertEquals(1, list.list.itemList.items.size());
        press(list, -3);
        h.tick();
        set(get(w, "contextMenu"), "result", 0);
        h.tick().tick();
        assertEquals(9, h.request(18, 5).readInt());
    }

    /** Online (a stand-in of its own): 好友送花 sends 3 of the bag's 9 玫瑰花 to 小红; they leave the bag and her value rises from 10 to 13. */
    @Test
    public void flowersLeaveTheBagAndRaiseTheFriendsValue() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            enterGame(s);
            FriendScreen w = (FriendScreen) h.open(50);
            Attribute red = GameGlobals.currentWorld.findUnit(2);
            PlayerListWindow list = (PlayerListWindow) get(w, "friendListPanel");
            list.list.selectItem(GameGlobals.currentWorld.units.indexOf(red));
            press(list, -3);
            h.tick();
            set(get(w, "popupMenu"), "result", 1); // 好友送花: the bag's flowers to choose from
            h.tick();
            set(get(w, "flowerMenu"), "result", 0);
            h.tick();
            h.type("3").pump(() -> red.count == 13);
            assertEquals(13, red.count);
            assertEquals(6, EquipmentWindowsTest.bag(143).maxCount);
        }
    }

    /** In the game as from the start, on the stage. */
    private void enterGame(GameServer s) {
        h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.currentWorld.bagSpace > 0);
    }

    /** FriendScreen's popup (操作 on the selected row): choice 5 新增好友 with the name typed, 6 删除好友. */
    private void friendChoice(FriendScreen w, int choice, String name) throws Exception {
        press(get(w, "friendListPanel"), -3);
        h.tick();
        set(get(w, "popupMenu"), "result", choice);
        h.tick();
        Object before = w.uiState.connection;
        h.type(name).pump(() -> w.uiState.connection != before);
    }

    /**
     * Online: a typed known name (小兰) joins the friends list through the stage's push, an unknown one
     * shows 不存在。; a removed friend (小刚) and a player blacklisted from chat's 屏蔽此人 (小兰) stay so in the next record.
     */
    @Test
    public void friendsAddedRemovedAndBlacklistedStaySoInTheNextRecord() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            enterGame(s);
            FriendScreen w = (FriendScreen) h.open(50);
            friendChoice(w, 5, "小兰");
            h.pump(() -> holds(w, "小兰"));
            assertEquals("小兰", GameGlobals.currentWorld.findUnit(6).label);
            friendChoice(w, 5, "不认识");
            assertEquals("不存在。", text(w.uiState.connection));
            PlayerListWindow list = (PlayerListWindow) get(w, "friendListPanel");
            list.list.selectItem(GameGlobals.currentWorld.units.indexOf(GameGlobals.currentWorld.findUnit(5)));
            friendChoice(w, 6, null);
            h.pump(() -> GameGlobals.currentWorld.findUnit(5) == null);
            // 小兰's line in the world channel (a push: the stand-in's chat echoes only the player's own), then chat (20)'s
            // 操作 on it and 屏蔽此人, which opens 56 with her
            h.dispatch(answer(19, 1, 6, "小兰", -1, "", "你好", -1, -1, -1));
            ChatScreen chat = (ChatScreen) h.open(20);
            chat.chatView.messageList.selectedIndex = 0;
            press(chat.chatView, -3);
            h.tick();
            EquipmentWindowsTest.pick(get(chat, "popupMenu"), "屏蔽此人");
            h.tick().pump(() -> GameGlobals.currentWorld.findGroup(6) != null);
            h = new WindowHarness().loadAssets();
            enterGame(s);
            assertNull(GameGlobals.currentWorld.findUnit(5));
            assertEquals("小兰", GameGlobals.currentWorld.findGroup(6).label);
        }
    }

    /**
     * Online (a fresh stand-in), 物品交易 with 小红 from 周围玩家 (11): 2 of the 5 小还丹 put into the trade
     * (放交易栏) and the trade locked leave 3 (taken off once); gold beyond the player's is refused.
     */
    @Test
    public void tradeTakesAnOfferedPartOnceAndRefusesGoldBeyondThePlayers() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.currentWorld.bagSpace > 0);
            int k = EquipmentWindowsTest.nearby(h, "小红");
            PlayerInteractionScreen near = (PlayerInteractionScreen) GameMain.windowStack.getWindow(11);
            Vector row = (Vector) ((CharacterInfoPanel2) get(near, "playerListDialog")).attrTable.itemList.items.elementAt(k);
            assertEquals("女 无", ((ListItem) row.elementAt(1)).text + " " + ((ListItem) row.elementAt(2)).text); // her gender and camp (18-8)
            h.tick();
            EquipmentWindowsTest.pick(get(near, "contextMenu"), "物品交易");
            h.tick().pump(() -> GameMain.windowStack.getWindow(16) != null);
            TradeScreen trade = (TradeScreen) GameMain.windowStack.getWindow(16);
            h.pump(() -> holds(trade, "小红"));
            TradePanel panel = (TradePanel) get(trade, "tradePanel");
            RewardInfo pill = EquipmentWindowsTest.bag(101);
            int count = pill.maxCount, gold = GameGlobals.currentWorld.gold;
            panel.itemList.list.selectedIndex = panel.itemList.list.items.indexOf(pill);
            set(panel.itemList.list, "result", panel.itemList.list.selectedIndex);
            h.tick();
            EquipmentWindowsTest.pick(get(trade, "contextMenu"), "放交易栏");
            h.tick();
            h.type("2").pump(() -> pill.maxCount == count - 2);
            ((TextInputWidget) panel.getChildren()[2]).text = String.valueOf(gold + 1);
            h.tick().pump(() -> trade.uiState.connection != null && "金币不足。".equals(text(trade.uiState.connection)));
            assertEquals("金币不足。", text(trade.uiState.connection));
            ((TextInputWidget) panel.getChildren()[2]).text = "0";
            h.tick();
            Component lock = panel.getChildren()[4];
            h.touch(lock.x + lock.width / 2, lock.y + lock.height / 2).pump(() -> holds(trade.uiState.connection, "交易成功。"));
            Thread.sleep(300);
            WindowHarness.dispatchReceived(); // the lock's push
            assertEquals(count - 2, pill.maxCount);
            assertEquals(gold, GameGlobals.currentWorld.gold);
        }
    }

    /** The team leader (51) kicks a member: 23/8 with his id, 23/9 names him. */
    @Test
    public void teamLeaderKicksAMember() throws Exception {
        ActorGroup team = new ActorGroup();
        team.leader = GameGlobals.currentWorld;
        Character mate = new Character(9);
        mate.name = "队员乙";
        team.followers.add(mate);
        GameGlobals.currentUi = team;
        BaseScreen w = h.open(51);
        NameStatusPanel panel = (NameStatusPanel) get(w, "memberPanel");
        assertEquals(2, panel.table.itemList.items.size());
        set(panel.table, "result", 1);
        h.tick();
        set(get(w, "menu"), "result", 5); // 踢除出队
        h.tick();
        assertEquals(9, h.request(23, 8).readInt());
        h.dispatch(answer(23, 9));
        assertEquals("踢除队员乙出队伍成功。", text(w.uiState.connection));
    }

    /**
     * On a stand-in of its own: a yes to 小红's proposal (周围玩家's request) makes her the 配偶 that 综合 shows after
     * entering again, and 月老's 求婚 (95) is refused while married; after a yes to her divorce she accepts it (28-18),
     * a ring leaves the bag and the 100000 gold that the form names is taken; the next one, with 20000 left, is refused.
     */
    @Test
    public void aMarriageLastsUntilTheDivorceAndAProposalTakesTheRingAndGold() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21));
            assertTrue(request(14).endsWith("你接受了小红的求婚。"));
            h = new WindowHarness().loadAssets();
            h.enterGame(s).pump(() -> GameMain.windowStack.hasSlot(21) && GameGlobals.currentWorld.getItemsByType(38).size() > 0
                    && GameGlobals.currentWorld.gold > 0);
            set(((GameScene) GameMain.windowStack.getWindow(21)).bottomMenu, "result", 2); // 综合
            h.tick().tick();
            assertTrue(text((RichText) get(get(GameMain.windowStack.getWindow(23), "playerView"), "info")).contains("配偶：小红"));
            int rings = GameGlobals.currentWorld.getItemsByType(38).size(), gold = GameGlobals.currentWorld.gold;
            for (String answer : new String[] {"小红拒绝了你的求婚：你已经结婚了。", "小红接受了你的求婚。", "金币不足，向小红求婚需要100000金币。"}) {
                if (answer.startsWith("小红接受")) {
                    assertTrue(request(15).endsWith("你和小红已离婚。"));
                }
                MarriageState w = (MarriageState) h.npc(95, "2");
                FocusGroup form = (FocusGroup) get(w, "dialog");
                set(form.getChildren()[0], "pendingSelect", 0);
                h.tick();
                set(get(w, "candidateMenu"), "result", 0);
                h.tick();
                press(form, -3);
                BaseScreen stage = GameMain.windowStack.getWindow(21);
                h.tick().pump(() -> stage.uiState.connection != null && text(stage.uiState.connection).endsWith(answer));
                assertTrue(text(stage.uiState.connection).endsWith(answer));
            }
            assertEquals(rings - 1, GameGlobals.currentWorld.getItemsByType(38).size());
            assertEquals(gold - 100000, GameGlobals.currentWorld.gold);
        }
    }

    /** Online, on a stand-in of its own: the player in the data's club (星辰社, its 社长) and his gold. */
    private GameServer club() throws Exception {
        GameServer s = new GameServer(0).start();
        h.enterGame(s).pump(() -> GameGlobals.currentWorld.gold > 0);
        return s;
    }

    /** What a window shows once its busy dialog (正在……) is answered. */
    private String shown(BaseScreen w) {
        h.pump(() -> w.uiState.connection != null && !text(w.uiState.connection).endsWith("……"));
        return text(w.uiState.connection);
    }

    /** 32 with a typed name, as 社团管理员 opens it: its answer. */
    private String create(String name) throws Exception {
        GameMain.windowStack.stopSlots(new int[] {21, 4, 72});
        BaseScreen create = h.npc(32);
        FocusGroup form = (FocusGroup) get(create, "createGroupView");
        ((TextInputWidget) form.getChildren()[0]).text = name;
        press(form, -3);
        h.tick();
        return shown(create);
    }

    /** 19 (社团信息) opened and its club record read. */
    private ClubInfo info() throws Exception {
        GameMain.windowStack.stopSlots(new int[] {21, 4, 72});
        GuildInfoWindow w = (GuildInfoWindow) get(h.open(19), "guildInfo");
        h.pump(() -> w.guildInfo != null);
        return w.guildInfo;
    }

    /** The 社长 disbands his club (33: the name over him goes); a typed name (32) becomes his club for 十万金币, not while he has one nor a name in use. */
    @Test
    public void disbandedThenATypedNameBecomesThePlayersClub() throws Exception {
        try (GameServer s = club()) {
            assertEquals("你已经加入了社团。", create("学院社"));
            assertEquals("社团已解散。", disband());
            h.pump(() -> "".equals(GameGlobals.currentWorld.title2));
            assertEquals("社团名称已被使用。", create("月光社"));
            int gold = GameGlobals.currentWorld.gold;
            assertEquals("社团创建成功。", create("学院社"));
            h.pump(() -> "学院社".equals(GameGlobals.currentWorld.title2) && GameGlobals.currentWorld.gold < gold);
            assertEquals("学院社", GameGlobals.currentWorld.getNickname());
            assertEquals(gold - 100000, GameGlobals.currentWorld.gold);
            assertEquals("学院社", info().name);
        }
    }

    /**
     * 修改昵称 (30) through 月老's 修改账户 (105) after 系统设置 (67) saved 小地图导航: 社团信息 still finds his club
     * under the new name, and the renamed character enters again with the saved settings.
     */
    @Test
    public void aRenamedPlayerKeepsHisClubAndHisSavedSettings() throws Exception {
        try (GameServer s = club()) {
            BaseScreen system = h.open(67);
            OptionListPage page = (OptionListPage) get(system, "menuPage");
            page.optionList.selectItem(4); // 小地图导航
            press(page, -3);
            h.tick();
            IndexedListPage popup = (IndexedListPage) get(system, "popup");
            popup.list.selectItem(1);
            press(popup, -3);
            h.tick();
            assertEquals("系统设置保存成功", shown(system));
            GameMain.windowStack.stopSlots(new int[] {21, 4, 72});
            BaseScreen account = h.npc(105);
            EquipmentWindowsTest.pick(get(account, "menu"), "修改昵称");
            h.tick().tick();
            ChangeNickname rename = (ChangeNickname) GameMain.windowStack.getWindow(30);
            FocusGroup form = (FocusGroup) get(rename, "dialog");
            ((TextInputWidget) form.getChildren()[0]).text = "明月";
            press(form, -3);
            h.tick().pump(() -> "明月".equals(GameGlobals.currentWorld.name));
            assertEquals("星辰社", info().name);
            h = new WindowHarness().loadAssets();
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.map != null);
            assertEquals("明月", GameGlobals.currentWorld.name);
            assertEquals(1, GameGlobals.currentWorld.map.getMiniMapNav());
        }
    }

    /** 33 (解散社团) confirmed by the 社长: his club's answer. */
    private String disband() throws Exception {
        BaseScreen disband = h.npc(33);
        set(disband.uiState.connection, "result", 1);
        h.tick();
        return shown(disband);
    }

    /** In 社团列表 (84, as 社团管理员 opens it), row's 操作 and its menu's 申请加入: the answer. */
    private String apply(GroupScreen list, int row) throws Exception {
        h.pump(() -> get2(list, "clubs") != null && ((ClubInfo[]) get2(list, "clubs")).length > row);
        GuildMemberListWindow rows = (GuildMemberListWindow) get(list, "listWindow");
        rows.list.selectItem(row);
        press(rows, -3);
        h.tick();
        assertEquals(1, ((OptionList) get(list, "optionList")).id); // 查看信息, 申请加入, 取消
        set(get(list, "optionList"), "result", 1);
        h.tick();
        return shown(list);
    }

    /**
     * Once his club is disbanded (综合's 社团职位 goes), 84's 申请加入 to 月光社, whose 社长 is nearby, makes him its
     * 社员; he leaves it in 19 (退出社团), after which he has no club and no rank. A yes to 小红's invitation to 月光社
     * (周围玩家's request) is refused while he is in a club, and without one makes him its 社员 again.
     */
    @Test
    public void aMemberLeavesTheClubAndAnInvitationTakesHimIn() throws Exception {
        try (GameServer s = club()) {
            assertEquals("社长", GameGlobals.currentWorld.nickname2);
            assertEquals("你已经加入了社团。", request(6));
            disband();
            h.pump(() -> "".equals(GameGlobals.currentWorld.nickname2));
            assertEquals("", GameGlobals.currentWorld.nickname2);
            GameMain.windowStack.stopSlots(new int[] {21, 4, 72});
            assertEquals("小红同意了你的入社申请。", apply((GroupScreen) h.npc(84), 0));
            h.pump(() -> "月光社".equals(GameGlobals.currentWorld.title2) && "社员".equals(GameGlobals.currentWorld.nickname2));
            assertEquals("社员", GameGlobals.currentWorld.nickname2);
            assertEquals(2, info().memberCount);
            GuildScreen g = (GuildScreen) GameMain.windowStack.getWindow(19);
            assertEquals(0, guildMenu(2)); // a member's menu: 退出社团
            set(g.uiState.connection, "result", 1);
            h.tick();
            assertEquals("你已退出社团。", shown(g));
            h.pump(() -> "".equals(GameGlobals.currentWorld.getNickname()) && "".equals(GameGlobals.currentWorld.nickname2));
            assertEquals("", GameGlobals.currentWorld.title2);
            assertEquals("", GameGlobals.currentWorld.nickname2);
            assertEquals("你接受了小红的社团邀请。", request(6));
            h.pump(() -> "月光社".equals(GameGlobals.currentWorld.title2) && "社员".equals(GameGlobals.currentWorld.nickname2));
            assertEquals("社员", GameGlobals.currentWorld.nickname2);
            assertEquals(2, info().memberCount);
        }
    }

    /** Without a club, 84's 申请加入 to two clubs whose 社长 is not nearby keeps each application (the list marks it 申); a full club refuses. */
    @Test
    public void theClubsAppliedToAreMarkedInTheList() throws Exception {
        try (GameServer s = club()) {
            disband();
            h.pump(() -> "".equals(GameGlobals.currentWorld.getNickname()));
            GameMain.windowStack.stopSlots(new int[] {21, 4, 72});
            GroupScreen list = (GroupScreen) h.npc(84); // 月光社, 青云社, 白云社, 紫金社 (full)
            for (int row : new int[] {1, 2}) {
                assertEquals("申请已发送。", apply(list, row));
                h.pump(() -> ((ClubInfo[]) get2(list, "clubs"))[row].applying);
                assertTrue(list.uiState.connection != null && !list.uiState.connection.hidden); // the new list keeps the answer shown
            }
            assertEquals("社团人数已满。", apply(list, 3));
            ClubInfo[] clubs = (ClubInfo[]) get(list, "clubs");
            assertArrayEquals(new boolean[] {false, true, true, false},
                    new boolean[] {clubs[0].applying, clubs[1].applying, clubs[2].applying, clubs[3].applying});
            assertTrue(holds(get(list, "listWindow"), "申"));
        }
    }

    /**
     * In 成员管理 (52, from the 社长's 操作 menu), the row's 操作 and its menu's choice (踢出社团 and 转让团长 confirmed):
     * the answer, after the list that a done one reloads.
     */
    private String member(GroupMemberScreen w, int row, int choice, boolean done) throws Exception {
        h.pump(() -> get2(w, "members") != null && ((Goods[]) get2(w, "members")).length > row);
        Goods[] before = (Goods[]) get(w, "members");
        GuildMemberListWindow rows = (GuildMemberListWindow) get(w, "listWindow");
        rows.list.selectItem(row);
        press(rows, -3);
        h.tick();
        assertEquals(2, ((OptionList) get(w, "optionList")).id); // the 社长's: 踢出社团, 升副团长, 降为团员, 转让团长
        set(get(w, "optionList"), "result", choice);
        h.tick();
        if (choice == 5 || choice == 8) {
            set(w.uiState.connection, "result", 1);
            h.tick();
        }
        h.pump(() -> w.uiState.connection != null && !text(w.uiState.connection).startsWith("正在")); // past 正在……
        String shown = text(w.uiState.connection);
        if (done) {
            h.pump(() -> get2(w, "members") != before);
            // the reloaded list keeps the answer shown, and ends 转让团长's wait
            assertEquals(choice != 8, w.uiState.connection != null && !w.uiState.connection.hidden);
        }
        return shown;
    }

    /** A member row's rank (the list's second column). */
    private static String rank(GroupMemberScreen w, int row) throws Exception {
        return ((Goods[]) get(w, "members"))[row].iconPath;
    }

    /**
     * The 社长's 成员管理: 升副团长 makes 小东 副社长 and 降为团员 a 社员 again (a second 降为团员 is refused); 踢出社团
     * takes 小西 off the list and the count; 转让团长 makes 小东 社长, the player a 社员 with a member's menus.
     */
    @Test
    public void theLeaderPromotesExpelsAndHandsOverTheClub() throws Exception {
        try (GameServer s = club()) {
            info();
            assertEquals(2, guildMenu(0)); // 成员管理
            h.pump(() -> GameMain.windowStack.getWindow(52) != null);
            GroupMemberScreen w = (GroupMemberScreen) GameMain.windowStack.getWindow(52);
            assertEquals("已升职。", member(w, 1, 6, true));
            assertEquals("副社长", rank(w, 1));
            assertEquals("已降职。", member(w, 1, 7, true));
            assertEquals("社员", rank(w, 1));
            assertEquals("小东不是副社长。", member(w, 1, 7, false));
            assertEquals("已开除。", member(w, 2, 5, true));
            assertEquals(2, ((Goods[]) get(w, "members")).length);
            assertTrue(member(w, 1, 8, true).startsWith("转让团长职位成功"));
            assertEquals("社长", rank(w, 1));
            assertEquals("社员", rank(w, 0));
            assertEquals(0, (int) (Integer) get(w, "permissions"));
            h.pump(() -> "社员".equals(GameGlobals.currentWorld.nickname2));
            assertEquals("社员", GameGlobals.currentWorld.nickname2);
            ClubInfo after = info();
            assertEquals("小东", after.leader);
            assertEquals(2, after.memberCount);
            assertEquals(0, guildMenu(3)); // a member's 操作 (its 取消)
        }
    }

    /** The data's 社长 gets the leader's 操作 menu; its 升级社团 raises the level for the funds named, and refuses what the club cannot pay. */
    @Test
    public void theLeaderUpgradesTheClubForItsFunds() throws Exception {
        try (GameServer s = club()) {
            ClubInfo before = info();
            GuildScreen g = (GuildScreen) GameMain.windowStack.getWindow(19);
            for (int k = 0; k < 2; k++) {
                press(get(g, "guildInfo"), -3);
                h.tick();
                assertEquals(2, ((OptionList) get(g, "guildMenu")).id);
                set(get(g, "guildMenu"), "result", 3);
                h.tick();
                set(g.uiState.connection, "result", 1);
                h.tick();
                if (k == 0) {
                    h.pump(() -> ((GuildInfoWindow) get2(g, "guildInfo")).guildInfo.level == 2);
                }
            }
            assertEquals("社团资金、经验或人数不足，无法升级。", shown(g));
            ClubInfo after = ((GuildInfoWindow) get(g, "guildInfo")).guildInfo;
            assertEquals(2, after.level);
            assertEquals(before.fund - before.upgradeFunds, after.fund);
        }
    }

    /** The 社长's 查看申请 (83) and, on the applicant's row, its menu's 同意申请 make him a member of the kept club (19 counts him). */
    @Test
    public void anApprovedApplicantJoinsTheClub() throws Exception {
        try (GameServer s = club()) {
            int count = info().memberCount;
            assertEquals(2, guildMenu(2)); // 查看申请
            h.pump(() -> GameMain.windowStack.getWindow(83) != null);
            BaseScreen society = GameMain.windowStack.getWindow(83);
            h.pump(() -> get2(society, "members") != null);
            GuildMemberListWindow rows = (GuildMemberListWindow) get(society, "societyPanel");
            rows.list.selectItem(0);
            press(rows, -3);
            h.tick();
            set(get(society, "popupMenu"), "result", 1); // 同意申请
            h.tick();
            assertEquals("批准小红加入社团成功。", shown(society));
            assertEquals(count + 1, info().memberCount);
        }
    }

    /** 79's own 购买 of the selected goods with the typed count. */
    private void buy(ShopScreen shop, String count) throws Exception {
        GuildFundWindow view = (GuildFundWindow) get(shop, "shopView");
        view.leftPanel.list.selectedIndex = 0; // 社团徽章, 10000
        press(view, -3);
        h.tick();
        assertEquals(0, ((OptionList) get(shop, "menu")).id); // 查看, 购买, 取消
        set(get(shop, "menu"), "result", 1);
        h.tick();
        h.type(count);
    }

    /** The count of the first item of a panel's list (the club warehouse's stock). */
    private static int stock(ListPanel2 panel) {
        return panel.list.items.isEmpty() ? -1 : ((RewardInfo) panel.list.items.get(0)).maxCount;
    }

    /**
     * 79 shows the club's fund; a buy takes its price from it and puts the goods into the club warehouse (the shop's
     * right panel shows its stock), not the bag; too dear a buy is refused.
     */
    @Test
    public void theClubShopPaysFromTheFund() throws Exception {
        try (GameServer s = club()) {
            int fund = info().fund;
            ShopScreen shop = (ShopScreen) h.npc(79);
            GuildFundWindow view = (GuildFundWindow) get(shop, "shopView");
            h.pump(() -> view.fundAmount >= 0 && view.leftPanel.list.items.size() > 0 && stock(view.rightPanel) == 0);
            assertEquals(fund, view.fundAmount);
            int bag = GameGlobals.currentWorld.items.size();
            buy(shop, "2");
            assertEquals("购买成功，已放入社团仓库。", shown(shop));
            h.pump(() -> view.fundAmount == fund - 20000 && stock(view.rightPanel) == 2); // the goods list again
            buy(shop, "99");
            assertEquals("社团资金不足。", shown(shop));
            assertEquals(fund - 20000, view.fundAmount);
            assertEquals(2, stock(view.rightPanel));
            assertEquals(bag, GameGlobals.currentWorld.items.size());
        }
    }

    /** 92 shows the stock that the fund bought (79); its own 兑换 takes one into the bag for its contribution; with none left it is refused. */
    @Test
    public void theClubWarehouseExchangesForContribution() throws Exception {
        try (GameServer s = club()) {
            ShopScreen shop = (ShopScreen) h.npc(79);
            h.pump(() -> ((GuildFundWindow) get2(shop, "shopView")).leftPanel.list.items.size() > 0);
            buy(shop, "1");
            shown(shop);
            GameMain.windowStack.stopSlots(new int[] {21, 4, 72});
            GroupWarehouseScene house = (GroupWarehouseScene) h.npc(92);
            ItemSelectWindow view = (ItemSelectWindow) get(house, "warehouseView");
            h.pump(() -> view.selectedCount >= 0 && stock(view.leftPanel) == 1);
            assertEquals(1, stock(view.leftPanel)); // 社团徽章, 20 of the 100 contribution
            int bag = GameGlobals.currentWorld.items.size();
            for (int k = 0; k < 2; k++) {
                view.leftPanel.list.selectedIndex = 0;
                press(view, -3);
                h.tick();
                assertEquals(0, ((OptionList) get(house, "contextMenu")).id); // 查看, 兑换, 取消
                set(get(house, "contextMenu"), "result", 1);
                h.tick();
                h.type("1");
                assertEquals(k == 0 ? "兑换成功。" : "输入数量超过物品数量。", shown(house));
                h.pump(() -> view.selectedCount == 80 && stock(view.leftPanel) == 0);
            }
            assertEquals(80, view.selectedCount);
            assertEquals(0, stock(view.leftPanel));
            assertEquals(bag + 1, GameGlobals.currentWorld.items.size());
        }
    }

    /** 19's 操作 (its menu built from the club record's permission bits) and the menu's choice: the menu's id. */
    private int guildMenu(int choice) throws Exception {
        GuildScreen g = (GuildScreen) GameMain.windowStack.getWindow(19);
        press(get(g, "guildInfo"), -3);
        h.tick();
        OptionList menu = (OptionList) get(g, "guildMenu");
        set(menu, "result", choice);
        h.tick();
        return menu.id;
    }

    /**
     * The 社长's 社团约战 (90): the challenge form's stake is checked against the club's fund and taken; his 约战列表 (107)
     * shows the data's stake in 万, and the war accepted from its 查看信息 leaves the list and its stake the fund.
     */
    @Test
    public void warStakesLeaveTheFundAndAnAcceptedWarTheList() throws Exception {
        try (GameServer s = club()) {
            int fund = info().fund;
            assertEquals(2, guildMenu(4)); // 社团约战
            h.pump(() -> GameMain.windowStack.getWindow(90) != null);
            ClubWarScreen wars = (ClubWarScreen) GameMain.windowStack.getWindow(90);
            h.pump(() -> get2(wars, "clubs") != null);
            GuildMemberListWindow clubs = (GuildMemberListWindow) get(wars, "listMenu");
            clubs.list.selectItem(0);
            press(clubs, -3);
            h.tick();
            set(get(wars, "optionMenu"), "result", 1); // 社团约战: the form stays open until a stake is taken
            h.tick();
            FocusGroup bet = (FocusGroup) get(wars, "challengeDialog");
            for (int stake : new int[] {4, 1}) { // 一百万 refused, 五万 taken
                choose((DropdownList) bet.getChildren()[1], ((String[]) get(bet.getChildren()[1], "items"))[stake]);
                press(bet, -3);
                h.tick();
                assertEquals(stake == 4 ? "社团资金不足。" : "约战已发出。", shown(wars));
            }
            assertEquals(fund - 50000, info().fund);
            assertEquals(2, guildMenu(5)); // 约战列表
            h.pump(() -> GameMain.windowStack.getWindow(107) != null);
            ClubWarListScreen list = (ClubWarListScreen) GameMain.windowStack.getWindow(107);
            h.pump(() -> get2(list, "wars") != null);
            GuildMemberListWindow rows = (GuildMemberListWindow) get(list, "listMenu");
            rows.list.selectItem(0);
            press(rows, -3);
            h.tick();
            set(get(list, "optionMenu"), "result", 0); // 查看信息: the challenge, 确定 accepts it
            h.tick();
            assertTrue(text(list.uiState.connection).contains("5万"));
            set(list.uiState.connection, "result", 1);
            h.tick();
            assertEquals("已回复约战。", shown(list));
            h.pump(() -> ((ClubInfo[]) get2(list, "wars")).length == 0);
            assertEquals(0, ((ClubInfo[]) get(list, "wars")).length);
            assertEquals(fund - 100000, info().fund);
        }
    }

    /** A dropdown's own picker by key: fire opens its list, up or down moves to the row that reads value, fire takes it. */
    static void choose(DropdownList list, String value) throws Exception {
        int row = Arrays.asList((String[]) get(list, "items")).indexOf(value);
        assertTrue(value, row >= 0);
        list.onKey(0x20);
        int at = (Integer) get(list, "selectedIndex");
        for (; at < row; at++) list.onKey(0x4);
        for (; at > row; at--) list.onKey(0x2);
        list.onKey(0x20);
        assertEquals(value, list.selectedValue);
    }

    static Object get2(Object o, String name) {
        try { return get(o, name); } catch (Exception e) { throw new AssertionError(e); }
    }

    // ---- rules and error paths

    /** An error answer to a window's own request shows the server's message instead of its result. */
    @Test
    public void errorAnswersShowTheServersMessage() throws Exception {
        BaseScreen teams = h.open(77);
        Packet refused = error(18, 10, "队伍列表暂不可用");
        refused.requestId = h.request(18, 9).requestId;
        h.dispatch(refused);
        assertTrue(refused.ready);
        assertEquals("队伍列表暂不可用", text(teams.uiState.connection));

        GameMain.windowStack.stopSlots(null);
        BaseScreen disband = h.npc(33);
        set(disband.uiState.connection, "result", 1);
        h.tick();
        Packet notLeader = error(23, 35, "只有团长可以解散社团");
        notLeader.requestId = h.request(23, 34).requestId;
        h.dispatch(notLeader);
        assertEquals("只有团长可以解散社团", text(disband.uiState.connection));
    }

    /** Empty input sends nothing: a club with no name, a proposal with no ring in the bag. */
    @Test
    public void emptyInputSendsNothing() throws Exception {
        BaseScreen create = h.npc(32);
        press(get(create, "createGroupView"), -3);
        h.tick();
        assertNull(h.request(23, 32));
        assertNotNull(get(create, "createGroupView"));

        GameMain.windowStack.stopSlots(null);
        BaseScreen propose = h.npc(95, "7");
        set(((FocusGroup) get(propose, "dialog")).getChildren()[0], "pendingSelect", 0);
        h.tick();
        assertEquals("背包里没有婚戒。", text(propose.uiState.connection));
        assertNull(h.request(28, 18));
    }

    /**
     * Online, as the auctioneer opens it: a bid of all the 点券 (18-20 code 62) is the row's price in the next
     * list, one over them is refused; a search by name lists its row alone, whose buy-now takes the 点券 and
     * brings the item to the bag.
     */
    @Test
    public void auctionBidsAndBuysWithThePointsAndSearchesByName() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.mapType > 0);
            int points = GameGlobals.currentWorld.mapType, bag = GameGlobals.currentWorld.items.size();
            AuctionScreen a = (AuctionScreen) h.npc(37);
            java.util.function.Supplier<ItemSlot[]> list = () -> {
                try { return (ItemSlot[]) get(a, "auctions"); } catch (Exception e) { throw new AssertionError(e); }
            };
            h.pump(() -> list.get() != null);
            AuctionListPanel panel = (AuctionListPanel) get(a, "auctionList");
            for (int bid : new int[] {points, points + 1}) {
                panel.itemTable.selectItem(1); // the second row (大还丹), 操作: its menu, 出价竞拍
                press(panel, -3);
                h.tick();
                EquipmentWindowsTest.pick(get(a, "actionMenu"), "出价竞拍");
                h.tick();
                Object before = a.uiState.connection;
                h.type(String.valueOf(bid)).pump(() -> a.uiState.connection != before);
                assertEquals(bid == points ? "出价成功。" : "点券不足。", text(a.uiState.connection));
                h.pump(() -> bid > points || list.get()[1].progress == bid);
                assertEquals(bid == points, list.get()[1].progress == bid);
            }
            panel.itemTable.selectItem(0); // 木剑 from its detail page: the bid's new list leaves it shown there
            press(panel, -3);
            h.tick();
            EquipmentWindowsTest.pick(get(a, "actionMenu"), "查看详情");
            h.tick();
            press(get(a, "detailPanel"), -3);
            h.tick();
            EquipmentWindowsTest.pick(get(a, "actionMenu"), "出价竞拍");
            h.tick();
            ItemSlot[] shown = list.get();
            h.type("61").pump(() -> list.get() != shown);
            press(get(a, "detailPanel"), -3);
            h.tick();
            EquipmentWindowsTest.pick(get(a, "actionMenu"), "出一口价");
            h.tick();
            assertEquals("该物品一口价为100点券，确认购买吗？", text(a.uiState.connection));
            a.uiState.connection = null;
            press(get(a, "detailPanel"), -2);
            h.tick();
            press(panel, -3);
            h.tick();
            EquipmentWindowsTest.pick(get(a, "actionMenu"), "查询物品");
            h.tick();
            AuctionFilterPanel query = (AuctionFilterPanel) get(a, "queryPanel");
            ((TextInputWidget) query.getChildren()[9]).text = "木";
            press(query, -3);
            h.tick().pump(() -> list.get().length == 1);
            assertTrue(a.uiState.connection == null || a.uiState.connection.hidden); // the list ends the wait
            assertEquals(1, list.get().length);
            assertEquals("木剑", list.get()[0].reward.getName());
            panel.itemTable.selectItem(0);
            press(panel, -3);
            h.tick();
            EquipmentWindowsTest.pick(get(a, "actionMenu"), "出一口价"); // then 确定
            h.tick();
            set(a.uiState.connection, "result", 1);
            h.tick().pump(() -> GameGlobals.currentWorld.mapType < points);
            assertEquals(points - 100, GameGlobals.currentWorld.mapType);
            assertEquals(bag + 1, GameGlobals.currentWorld.items.size());
        }
    }

    /** A friend's 发送邮件 (操作 in 50) opens the composer (36) to him only for VIPs; others are sent to the mailbox. */
    @Test
    public void mailToAPlayerNeedsVip() throws Exception {
        Attribute friend = new Attribute();
        friend.value = 9;
        friend.label = "团长甲";
        GameGlobals.currentWorld.units.addElement(friend);
        FriendScreen w = (FriendScreen) h.open(50);
        PlayerListWindow list = (PlayerListWindow) get(w, "friendListPanel");
        for (int vip = 0; vip < 2; vip++) {
            GameGlobals.currentWorld.vipLevel = (byte) vip;
            list.list.selectItem(0);
            press(list, -3);
            h.tick();
            EquipmentWindowsTest.pick(get(w, "popupMenu"), "发送邮件");
            h.tick();
            assertEquals(vip > 0, GameMain.windowStack.hasSlot(36));
        }
        assertTrue(text(w.uiState.connection).startsWith("非VIP玩家"));
        assertEquals("团长甲", ((MailScreen) GameMain.windowStack.getWindow(36)).receiver);
    }
}
