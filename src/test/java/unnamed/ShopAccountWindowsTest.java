/*
 * Drives the shop, storage, account, gift, help, sign-in and recharge-query windows through a
 * WindowHarness. Each test opens a window by id or as an NPC's answer would, fills its form or
 * picks a row by setting fields reached by reflection, and ticks it. Offline tests then read the
 * request the harness recorded and feed an answer with dispatch; online tests start an in-process
 * GameServer and pump until the game state changes. setUp gives every test a player with empty
 * item, zone and task lists, a map read from zero bytes and an account that the password and
 * recharge tests read back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.EquipmentWindowsTest.answer;
import static unnamed.EquipmentWindowsTest.get;
import static unnamed.EquipmentWindowsTest.set;
import static unnamed.EquipmentWindowsTest.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Shop, storage, account and help windows (28, 60, 79, 39, 80, 93, 29, 30, 105, 106, 94, 103, 99,
 * 100): each is opened by id (or as the NPC's answer opens it), ticked, sends its request through NetworkManager and takes the
 * answer in onPacket.
 */
@RunWith(NativePathRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopAccountWindowsTest {

    private WindowHarness h;

    @Before
    public void setUp() throws Exception {
        // loadAssets returns the harness itself, so it can be chained.
        h = new WindowHarness().loadAssets();
        PlayerCharacter p = new PlayerCharacter();
        p.items = new Vector();
        p.zoneList = new Vector();
        p.entriesById = new Hashtable(); // the stage's task list (NPC windows open through it)
        // The map is read from 120 zero bytes, so the stage has a map without loading any file.
        p.map = new MapData(new DataInputStream(new ByteArrayInputStream(new byte[120])));
        GameGlobals.currentWorld = p;
        AccountStore account = new AccountStore();
        account.name = "tester";
        // value is the current password: the password change sends old as the old one and expects
        // new stored after the answer.
        account.value = "old";
        // The recharge query sends this 5 as the first int of its request.
        account.index = 5;
        GameGlobals.currentScene = account;
    }

    /** A goods list block: int count, then one RewardInfo.readRewards record priced 100 点券. */
    static byte[] goods(int itemId, String name) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(1);
        d.writeInt(itemId);
        d.writeUTF(name);
        d.write(new byte[] {1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0});
        d.writeUTF("");
        d.writeUTF("");
        d.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 1, 4});
        d.writeInt(100);
        return b.toByteArray();
    }

    /** Chooses the row that reads label in the menu the window built itself (its field menuField). */
    private void choose(BaseScreen w, String menuField, String label) throws Exception {
        // The tick lets the window act on the row just picked.
        EquipmentWindowsTest.pick(get(w, menuField), label);
        h.tick();
    }

    /** Picks the row of a window's list as a second tap on it does (the list opens its menu). */
    private void pickRow(ListPanel2 list, int row) throws Exception {
        // The selected index and the list's result field are both set, because the window acts on
        // the result only on its next tick.
        list.list.selectedIndex = row;
        set(list.list, "result", row);
        h.tick();
    }

    private void rename(ChangeNickname w, String name) throws Exception {
        // The first child of the dialog is the nickname field.
        FocusGroup form = (FocusGroup) get(w, "dialog");
        ((TextInputWidget) form.getChildren()[0]).text = name;
        // -3 is the result these tests give a form to confirm it.
        press(form, -3);
        h.tick();
    }

    private static void press(FocusGroup page, int result) {
        // The result goes on the page's parent, not the page; callers tick afterwards so the
        // window reads it.
        page.getParent().result = result;
    }

    /** Opens an NPC's shop (type 0) as the NPC's answer does. */
    private ShopModule openShop() {
        // The string arguments are what the NPC's answer hands to window 28: type 0 and the shop's
        // title.
        return (ShopModule) h.npc(28, "0", "装备店");
    }

    /** The voucher shop as the game menu (7) opens it: 充值商城 (menu 0), 代金券商城 (1). */
    private ShopModule voucherShop() throws Exception {
        BaseScreen menu = h.open(7);
        choose(menu, "activeMenu", "充值商城");
        choose(menu, "activeMenu", "代金券商城");
        // The extra tick lets the chosen entry open window 28 before the stack is asked for it.
        h.tick();
        return (ShopModule) GameMain.windowStack.getWindow(28);
    }

    /** Online (a fresh stand-in): the voucher comes with the stand-in's 18-20 push; a purchase takes it, a second one is short. */
    @Test
    public void shopPaysWithTheStandInsVoucherAndRefusesWhenShort() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (GameServer s = new GameServer(0).start()) {
            // The voucher is 0 until the server's push arrives, so this waits for it.
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.voucher > 0);
            int voucher = GameGlobals.currentWorld.voucher;
            ShopModule shop = voucherShop();
            ListPanel2 goods = ((ShopPanel) get(shop, "panel")).leftList;
            // Waiting for at least two rows makes row 1 exist before it is picked.
            h.pump(() -> goods.list.items.size() > 1);
            pickRow(goods, 1); // 木剑, 100 代金券
            choose(shop, "optionMenu", "购买");
            // Typing 1 answers the count prompt that 购买 opens.
            h.type("1");
            h.pump(() -> GameGlobals.currentWorld.voucher < voucher);
            assertEquals(voucher - 100, GameGlobals.currentWorld.voucher);
            pickRow(goods, 1);
            choose(shop, "optionMenu", "购买");
            h.type("1");
            // The balance left after the first buy is below the 100 price, so the second one ends
            // in the refusal and leaves the voucher unchanged.
            h.pump(() -> text(shop.uiState.connection).startsWith("购买失败"));
            assertEquals("购买失败。余额不足。", text(shop.uiState.connection));
            assertEquals(voucher - 100, GameGlobals.currentWorld.voucher);
        }
    }

    @Test
    public void shopRefusesZeroAndText() throws Exception {
        ShopModule shop = openShop();
        // The goods list answer puts 药水 at row 0.
        h.dispatch(answer(22, 2, 9, goods(501, "药水")));
        ListPanel2 goods = ((ShopPanel) get(shop, "panel")).leftList;
        pickRow(goods, 0);
        choose(shop, "optionMenu", "购买");
        // A count of 0 is refused on the spot, before anything is sent.
        h.type("0");
        assertEquals("输入数量不能为零。", text(shop.uiState.connection));
        pickRow(goods, 0);
        choose(shop, "optionMenu", "购买");
        h.type("x");
        assertEquals("请输入数字。", text(shop.uiState.connection));
        // No 22/3 request was recorded, so neither bad count reached the network.
        assertNull(h.request(22, 3));
    }

    @Test
    public void pointShopBuysByTheListedItemId() throws Exception {
        PointShopScreen shop = (PointShopScreen) h.npc(60);
        // Opening the point shop sends 22/42 at once; its first byte is 0.
        assertEquals(0, h.request(22, 42).readByte());
        h.dispatch(answer(22, 43, 4, goods(601, "礼包")));
        pickRow(((ItemPricePanel) get(shop, "itemList")).pager, 0);
        choose(shop, "optionDialog", "购买");
        h.type("2");
        Packet buy = h.request(22, 44);
        // The buy request carries the listing's 4, then the item id 601 from goods(), then the
        // typed count 2.
        assertEquals(4, buy.readInt());
        assertEquals(601, buy.readInt());
        assertEquals(2, buy.readInt());
        // Confirming the shortfall message leads on to the recharge window (55).
        h.dispatch(answer(22, 127, 0, "点券不足", 0));
        set(shop.uiState.connection, "result", 1);
        h.tick();
        assertTrue(GameMain.windowStack.hasSlot(55));
    }

    /**
     * Online (a fresh stand-in): whole stacks move into the box (3 cells, 大还丹 in it) until it is full, and back;
     * 整理 sorts the box, 查看 shows a deposited item.
     */
    @Test
    public void storageMovesStacksBetweenBagAndBoxUntilTheBoxIsFull() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            // Storage space is 0 until the server has sent it.
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.storageSpace > 0);
            StorageBoxWindow box = (StorageBoxWindow) h.open(39);
            TradeListPanel view = (TradeListPanel) get(box, "storageView");
            for (int instance : new int[] {101, 102, 103}) { // 小还丹 ×5, 木剑, then 布衣 finds the box full
                pickRow(view.buyList, view.buyList.list.items.indexOf(EquipmentWindowsTest.bag(instance)));
                choose(box, "itemMenu", "存入");
                // The wait ends when the item leaves the bag or the box reports itself full, since
                // the third deposit never empties the bag.
                h.pump(() -> EquipmentWindowsTest.bag(instance) == null
                        || box.uiState.connection != null && text(box.uiState.connection).endsWith("满。"));
            }
            assertEquals("储物箱已满。", text(box.uiState.connection));
            // The box now lists 大还丹, 小还丹 and 木剑; the 小还丹 at index 1 went in as the whole stack of
            // 5.
            assertEquals(5, ((RewardInfo) GameGlobals.currentWorld.zoneList.elementAt(1)).maxCount);
            // 布衣 stays in the bag and the box still holds 3 entries.
            assertTrue(EquipmentWindowsTest.bag(103) != null && GameGlobals.currentWorld.zoneList.size() == 3);
            pickRow(view.sellList, 0); // 大还丹 ×2 back to the bag
            choose(box, "itemMenu", "取出");
            h.pump(() -> EquipmentWindowsTest.bag(201) != null);
            // Withdrawing brings back the whole stack of 2 under instance 201 and leaves 2 entries
            // in the box.
            assertEquals(2, EquipmentWindowsTest.bag(201).maxCount);
            assertEquals(2, GameGlobals.currentWorld.zoneList.size());
            pickRow(view.sellList, 0); // 整理: the kept box by type, then item id, 木剑 before 小还丹
            choose(box, "itemMenu", "整理");
            // The sort is done once the first box entry's getAttack() returns 102.
            h.pump(() -> ((RewardInfo) GameGlobals.currentWorld.zoneList.elementAt(0)).getAttack() == 102);
            assertEquals("木剑", ((RewardInfo) view.sellList.list.items.elementAt(0)).getName());
            pickRow(view.sellList, 1); // 查看 the deposited 小还丹: the kept box's row
            choose(box, "itemMenu", "查看");
            ItemScreen detail = (ItemScreen) GameMain.windowStack.getWindow(9);
            // The detail window shows a busy text while it loads; the wait ends when that text is
            // gone.
            h.tick().pump(() -> detail.uiState.connection == null || !text(detail.uiState.connection).startsWith("正在"));
            // A non-null detail field shows the item's details arrived.
            assertTrue(get(detail, "detail") != null);
            assertEquals("小还丹", detail.itemInfo.getName());
        }
    }

    /** Online: the NPC shop buys 2 of 5 小还丹 for its price (10 gold each); 布衣, which it has no row for, is refused. */
    @Test
    public void npcShopBuysTheBagsItemForItsPriceInGold() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.gold > 0);
            int gold = GameGlobals.currentWorld.gold;
            ShopModule shop = openShop();
            ListPanel2 bag = ((ShopPanel) get(shop, "panel")).rightList;
            for (int instance : new int[] {101, 103}) {
                // The row is found from the item's position in the list, not a fixed index.
                pickRow(bag, bag.list.items.indexOf(EquipmentWindowsTest.bag(instance)));
                choose(shop, "optionMenu", "卖出");
                set(shop.uiState.connection, "result", 1); // 你确定要卖出……吗？ 确定
                h.tick();
                // 2 is the count to sell, typed into the prompt after the confirmation.
                h.type("2");
                // && binds tighter than ||: for 101 a rise in gold ends the wait, while for 103
                // only the refusal text ending in 物品。 does.
                h.pump(() -> GameGlobals.currentWorld.gold > gold && instance == 101 || shop.uiState.connection != null
                        && text(shop.uiState.connection).endsWith("物品。"));
            }
            // 2 sold at 10 gold each gives 20; the stack of 5 keeps 3.
            assertEquals(gold + 20, GameGlobals.currentWorld.gold);
            assertEquals(3, EquipmentWindowsTest.bag(101).maxCount);
            assertEquals("本店不收购此物品。", text(shop.uiState.connection));
            assertTrue(EquipmentWindowsTest.bag(103) != null);
        }
    }

    /** Types the fields of a gift form (the code; or the account, then the code) and presses 确定. */
    private void redeem(BaseScreen w, String form, String... fields) throws Exception {
        FocusGroup view = (FocusGroup) get(w, form);
        for (int i = 0; i < fields.length; i++) {
            ((TextInputWidget) view.getChildren()[i]).text = fields[i];
        }
        press(view, -3);
        h.tick();
    }

    /**
     * Online, as 月老's menu opens them (17-28): a gift code's items join the bag once, and the code
     * is refused the second time; 内测礼包 (93) sends nothing without both fields and takes a beta
     * code only with its account.
     */
    @Test
    public void giftCodesGiveTheirItemsOnceAndTheBetaGiftChecksTheAccount() throws Exception {
        try (GameServer s = new GameServer(0).start()) {
            h.enterGame(s).pump(() -> GameGlobals.currentWorld.bagSpace > 0);
            Vector bag = GameGlobals.currentWorld.items;
            int size = bag.size();
            BaseScreen gift = h.npc(80);
            redeem(gift, "giftView", "TEST2026");
            // The code gives 2 items, which land at the end of the bag, so index size is the
            // first.
            h.pump(() -> bag.size() == size + 2);
            assertEquals("大还丹", ((RewardInfo) bag.elementAt(size)).getName());
            assertEquals("礼包已领取。", text(gift.uiState.connection));
            GameMain.windowStack.stopSlots(new int[] {21});
            BaseScreen again = h.npc(80);
            redeem(again, "giftView", "TEST2026");
            h.pump(() -> text(again.uiState.connection).startsWith("该"));
            assertEquals("该礼包码已经使用过了。", text(again.uiState.connection));

            GameMain.windowStack.stopSlots(new int[] {21});
            BaseScreen beta = h.npc(93);
            redeem(beta, "exchangeView", "tester");
            // With only the account typed the form stays open, as nothing was sent.
            assertTrue(get(beta, "exchangeView") != null);
            redeem(beta, "exchangeView", "other", "BETA2026");
            h.pump(() -> text(beta.uiState.connection).startsWith("帐号"));
            assertEquals("帐号与礼包码不符。", text(beta.uiState.connection));
            GameMain.windowStack.stopSlots(new int[] {21});
            redeem(h.npc(93), "exchangeView", "tester", "BETA2026");
            // The beta code adds one more item, taking the bag to size + 3.
            h.pump(() -> bag.size() == size + 3);
            assertEquals("小还丹", ((RewardInfo) bag.elementAt(size + 2)).getName());
            assertEquals(size + 3, bag.size());
        }
    }

    @Test
    public void accountMenuLeadsToRenameAndPasswordChange() throws Exception {
        AccountMenuState menu = (AccountMenuState) h.npc(105);
        choose(menu, "menu", "修改昵称");
        ChangeNickname rename = (ChangeNickname) GameMain.windowStack.getWindow(30);
        h.tick();
        rename(rename, "新名");
        // The rename request 16/20 carries only the new name.
        assertEquals("新名", h.request(16, 20).readString());
        h.dispatch(answer(16, 21, "新名"));
        // The 16/21 answer changes the player's name but leaves the nickname empty.
        assertEquals("新名", GameGlobals.currentWorld.name);
        assertEquals("", GameGlobals.currentWorld.getNickname());

        choose(h.npc(105), "menu", "修改密码");
        ChangePassword change = (ChangePassword) GameMain.windowStack.getWindow(29);
        h.tick();
        FocusGroup form = (FocusGroup) get(change, "dialog");
        ((TextInputWidget) form.getChildren()[0]).text = "new";
        press(form, -3);
        h.tick();
        Packet q = h.request(16, 7);
        // The password request sends the stored value old first, then the typed new one.
        assertEquals("old", q.readString());
        assertEquals("new", q.readString());
        h.dispatch(answer(16, 8, "new"));
        // The 16/8 answer stores the new password in the account.
        assertEquals("new", GameGlobals.currentScene.value);
    }

    @Test
    public void securityQuestionsNeedAChoiceAndAnAnswer() throws Exception {
        PasswordProtectionWindow w = (PasswordProtectionWindow) h.open(106);
        // The answer lists the question ids 3 and 4 with their texts, which fill the form's
        // dropdowns.
        h.dispatch(answer(29, 16, false, new int[] {3, 4}, new String[] {"生日", "学校"}));
        FocusGroup form = (FocusGroup) get(w, "passwordForm");
        press(form, -3);
        h.tick();
        // Pressing confirm with no question chosen only shows a prompt.
        assertEquals("请选择提示问题。", text(w.uiState.connection));
        // Children 1 and 5 are the question dropdowns, 3 and 7 their answer fields.
        SocialWindowsTest.choose((DropdownList) form.getChildren()[1], "生日");
        SocialWindowsTest.choose((DropdownList) form.getChildren()[5], "学校");
        ((TextInputWidget) form.getChildren()[3]).text = "一月";
        ((TextInputWidget) form.getChildren()[7]).text = "一中";
        press(form, -3);
        h.tick();
        Packet q = h.request(29, 17);
        // The request pairs each chosen question id with its answer in form order: 3, 一月, 4, 一中.
        assertEquals(3, q.readInt());
        assertEquals("一月", q.readString());
        assertEquals(4, q.readInt());
        assertEquals("一中", q.readString());
    }

    @Test
    public void rechargeQueryListsTheOrders() throws Exception {
        RechargeQueryPage w = (RechargeQueryPage) h.open(94);
        Packet q = h.request(22, 51);
        // The query's first int is the account index 5 from setUp.
        assertEquals(5, q.readInt());
        // One order, A1, in the answer gives the record list one row.
        h.dispatch(answer(22, 52, 0, new String[] {"A1"}, new int[] {1}, new int[] {1050}, new int[] {1}));
        RechargeRecordPanel panel = (RechargeRecordPanel) get(w, "queryMenu");
        assertEquals(1, panel.recordList.itemList.items.size());
    }

    @Test
    public void signInShowsTheRewardsAndTheResult() throws Exception {
        SignInPanel w = (SignInPanel) h.open(103);
        // Opening the sign-in panel sends 17/83 at once; confirming its panel sends 17/85.
        assertTrue(h.request(17, 83) != null);
        h.dispatch(answer(17, 84, false, "连续签到奖励"));
        press((FocusGroup) get(w, "subPanel"), -3);
        h.tick();
        assertTrue(h.request(17, 85) != null);
        h.dispatch(answer(17, 86, 0, "签到成功"));
        assertEquals("签到成功", text(w.uiState.connection));
    }

    @Test
    public void helpGoesFromTopicToEntryToPage() throws Exception {
        GameHelpScreen help = (GameHelpScreen) h.open(100);
        h.dispatch(answer(29, 2, new int[] {11}, new String[] {"任务"}));
        press((FocusGroup) get(help, "menuPanel"), -3);
        h.tick();
        // The topic id 11 from the 29/2 answer is what 29/3 asks for.
        assertEquals(11, h.request(29, 3).readInt());
        h.dispatch(answer(29, 4, new int[] {21}, new String[] {"怎么接任务"}));
        press((FocusGroup) get(help, "itemListPanel"), -3);
        h.tick();
        // The entry id 21 from the 29/4 answer is what 29/5 asks for.
        assertEquals(21, h.request(29, 5).readInt());
        h.dispatch(answer(29, 6, "找NPC"));
        assertTrue(get(help, "helpInfoPanel") != null);

        // The assist answer is built before the window opens and dispatched only after its 29/7
        // request has been recorded.
        Packet text = answer(29, 8, "升级提示");
        GameAssistScreen assist = (GameAssistScreen) h.open(99);
        assertTrue(h.request(29, 7) != null);
        h.dispatch(text);
        assertEquals("升级提示", text((RichText) get(get(assist, "assistPanel"), "textBlock")));
    }

    @Test
    public void refusedOrEmptyAnswersShowWhyAndChangeNothing() throws Exception {
        ShopModule shop = openShop();
        h.dispatch(answer(22, 2, 9, goods(501, "药水")));
        // Four zero bytes read as an int count of 0, so the second answer empties the list rather
        // than keeping 药水.
        h.dispatch(answer(22, 2, 9, new byte[4]));
        assertEquals(0, ((ShopPanel) get(shop, "panel")).leftList.list.items.size());
        GameMain.windowStack.stopSlots(null);

        GameGlobals.currentWorld.name = "阿明";
        ChangeNickname rename = (ChangeNickname) h.open(30);
        rename(rename, "小明");
        // An error answer to the rename shows the server's message and leaves the old name in
        // place.
        h.dispatch(EquipmentWindowsTest.error(16, 21, "昵称已存在"));
        assertEquals("昵称已存在", text(rename.uiState.connection));
        assertEquals("阿明", GameGlobals.currentWorld.name);
        GameMain.windowStack.stopSlots(null);

        GameAssistScreen assist = (GameAssistScreen) h.open(99);
        h.dispatch(answer(29, 8, ""));
        // An empty assist text is replaced by a fixed message rather than shown blank.
        assertEquals("此等级没有游戏助手", text((RichText) get(get(assist, "assistPanel"), "textBlock")));
    }
}
