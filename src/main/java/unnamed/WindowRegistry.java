/*
 * Turns an integer window ID into a new screen instance through the switch in createWindow. It
 * also keeps windowNames, a debug name table indexed by the same IDs. The two are kept in step by
 * hand: most IDs have both a name and a case, but some have only one. An ID with no case yields
 * null, and each successful call builds a fresh instance without caching.
 */
package unnamed;

/**
 * 窗口注册表 - 窗口ID到窗口实例的映射
 *
 * 此类维护窗口ID常量到实际窗口类的映射关系，
 * 实现窗口的创建。
 */
public final class WindowRegistry {

    /** 窗口名称表 - 用于调试输出 */
    public static final String[] windowNames = new String[110];

    static {
        // Filled once in this static block when the class loads. The table has 110 slots, so
        // indices 0 to 109 exist, and those never set stay null: 6, 13 to 15, 17, 27, 34, 40, 41,
        // 45 to 49, 79 and 91. ID 0 gets a name but has no case, so createWindow(0) returns null.
        windowNames[0] = "close";
        windowNames[1] = "logo";
        windowNames[2] = "login";
        windowNames[3] = "loading";
        windowNames[4] = "chat";
        // A name and the class built for the same ID need not match in wording; ID 5, named
        // battle, creates an EquipEntity.
        windowNames[5] = "battle";
        windowNames[7] = "gamemenu";
        windowNames[8] = "bag";
        windowNames[9] = "itemdetail";
        windowNames[10] = "tasklist";
        windowNames[11] = "playmenu";
        windowNames[12] = "playinfo";
        windowNames[16] = "f2ftrade";
        windowNames[18] = "worldmap";
        windowNames[19] = "guildinfo";
        windowNames[20] = "chatpanel";
        windowNames[21] = "stage";
        windowNames[22] = "rank";
        windowNames[23] = "playerextend";
        windowNames[24] = "npc";
        windowNames[25] = "tasksubmit";
        windowNames[26] = "taskassign";
        windowNames[28] = "npcshop";
        // ID 29 creates ChangePassword, a screen separate from the one for the security question
        // setting at ID 106.
        windowNames[29] = "modifypassword";
        windowNames[30] = "modifyname";
        windowNames[31] = "transportlist";
        windowNames[32] = "guildcreate";
        windowNames[33] = "guilddisband";
        windowNames[35] = "request";
        windowNames[36] = "mail";
        windowNames[37] = "auction";
        windowNames[38] = "skilllearn";
        windowNames[39] = "bank";
        windowNames[42] = "equipmentrepair";
        windowNames[43] = "equipmentmosaic";
        windowNames[44] = "equipmentbore";
        windowNames[50] = "friendslist";
        windowNames[51] = "teammember";
        windowNames[52] = "guildmemberlist";
        windowNames[53] = "npclist";
        windowNames[54] = "taskcan";
        windowNames[55] = "charge";
        windowNames[56] = "blacklist";
        windowNames[57] = "mountslist";
        windowNames[58] = "hatelist";
        // ID 59 has a name but no case, so createWindow(59) falls to the default and returns null;
        // the same holds for 97 and 98 below.
        windowNames[59] = "couple";
        windowNames[60] = "store";
        windowNames[61] = "equipmentstar";
        windowNames[62] = "equipmentgem";
        windowNames[63] = "equipmentmake";
        windowNames[64] = "equipmentmelting";
        windowNames[65] = "bind";
        windowNames[66] = "skilllist";
        windowNames[67] = "systemseting";
        windowNames[68] = "mountsextend";
        windowNames[69] = "mountchange";
        windowNames[70] = "equipmentcompare";
        windowNames[71] = "campchoose";
        windowNames[72] = "guide";
        windowNames[73] = "skillsetting";
        windowNames[74] = "equipmenttransfer";
        windowNames[75] = "taskmenu";
        windowNames[76] = "quickmenu";
        windowNames[77] = "teamlist";
        windowNames[78] = "equipmentremovegem";
        // ID 79 is skipped here although createWindow builds a ShopScreen for it. The name table
        // is read only in the default branch, so the missing name does not affect creation.
        windowNames[80] = "award";
        windowNames[81] = "titles";
        windowNames[82] = "activitylist";
        windowNames[83] = "guildapplylist";
        windowNames[84] = "guildlist";
        windowNames[85] = "itemusebox";
        windowNames[86] = "itemexchange";
        windowNames[87] = "mountstransfer";
        windowNames[88] = "battlesetting";
        windowNames[89] = "jobchoose";
        windowNames[90] = "guildpkchoose";
        windowNames[92] = "guildbank";
        windowNames[93] = "awardlevel";
        windowNames[94] = "chargedetail";
        windowNames[95] = "marriage";
        windowNames[96] = "equipmentrepairall";
        windowNames[97] = "shop";
        windowNames[98] = "mapinstance";
        windowNames[99] = "gamehelplevel";
        windowNames[100] = "gamehelplist";
        windowNames[101] = "customerservice";
        windowNames[102] = "findinstance";
        windowNames[103] = "personalsign";
        windowNames[104] = "guild sign";
        windowNames[105] = "modifyaccount";
        // ID 106 is the security question setting screen; createWindow builds a
        // PasswordProtectionWindow for it.
        windowNames[106] = "protectionsetting";
        windowNames[107] = "guildpkconfirm";
        windowNames[108] = "guildpkdetail";
        windowNames[109] = "guildrank";
    }

    /**
     * 创建指定ID的窗口
     *
     * @param windowId 窗口ID常量
     * @return 窗口实例，如果窗口未实现则返回null
     */
    public static BaseScreen createWindow(int windowId) {
        // Starts as null, so any ID without a case, whether name-only or an unnamed gap, comes
        // back as null.
        BaseScreen window = null;

        // Each matching case calls a no-argument constructor, so every call returns a new instance
        // and nothing is reused between calls.
        switch (windowId) {
            // ID 1 is named logo but creates a TimeoutState.
            case 1:
                window = new TimeoutState();
                break;
            case 2:
                window = new LoginState();
                break;
            case 3:
                window = new LoadingState();
                break;
            case 4:
                window = new ChatMessageReceiver();
                break;
            case 5:
                window = new EquipEntity();
                break;
            case 7:
                window = new MainMenuScreen();
                break;
            case 8:
                window = new EquipmentScreen();
                break;
            case 9:
                window = new ItemScreen();
                break;
            case 10:
                window = new ActiveTaskScreen();
                break;
            case 11:
                window = new PlayerInteractionScreen();
                break;
            case 12:
                window = new AttributePointPanel();
                break;
            case 16:
                window = new TradeScreen();
                break;
            case 18:
                window = new WorldMapMenu();
                break;
            case 19:
                window = new GuildScreen();
                break;
            case 20:
                window = new ChatScreen();
                break;
            case 21:
                window = new GameScene();
                break;
            case 22:
                window = new RankingScreen();
                break;
            case 23:
                window = new PlayerDetailPanel();
                break;
            case 24:
                window = new GatherModule();
                break;
            case 25:
                window = new TaskScreen();
                break;
            case 26:
                window = new AcceptTaskScreen();
                break;
            case 28:
                window = new ShopModule();
                break;
            case 29:
                window = new ChangePassword();
                break;
            case 30:
                window = new ChangeNickname();
                break;
            case 31:
                window = new TransferMenu();
                break;
            case 32:
                window = new GroupCreateScene();
                break;
            case 33:
                window = new GroupDisbandScene();
                break;
            case 35:
                window = new ActionMenu();
                break;
            case 36:
                window = new MailScreen();
                break;
            case 37:
                window = new AuctionScreen();
                break;
            case 38:
                window = new SkillLearnScreen();
                break;
            case 39:
                window = new StorageBoxWindow();
                break;
            case 42:
                window = new RepairCostPanel();
                break;
            case 43:
                window = new EquipInlayPage();
                break;
            case 44:
                window = new EquipSocketScene();
                break;
            case 50:
                window = new FriendScreen();
                break;
            case 51:
                window = new TeamMemberScreen();
                break;
            case 52:
                window = new GroupMemberScreen();
                break;
            case 53:
                window = new NpcListModule();
                break;
            case 54:
                window = new AvailableTasksScreen();
                break;
            case 55:
                window = new RechargePage();
                break;
            case 56:
                window = new BlacklistPage();
                break;
            case 57:
                window = new HorseRideScreen();
                break;
            // ID 58, named hatelist, creates FriendScreen2, a different class from the
            // FriendScreen built for ID 50.
            case 58:
                window = new FriendScreen2();
                break;
            case 60:
                window = new PointShopScreen();
                break;
            case 61:
                window = new EquipUpgradeScreen();
                break;
            case 62:
                window = new GemMergeScene();
                break;
            case 63:
                window = new CraftController();
                break;
            case 64:
                window = new SmeltPanel();
                break;
            case 65:
                window = new ItemBindWindow();
                break;
            case 66:
                window = new SkillListScreen();
                break;
            case 67:
                window = new ChatOptions();
                break;
            case 68:
                window = new MountView();
                break;
            case 69:
                window = new MountTransform();
                break;
            case 70:
                window = new EquipCompareScene();
                break;
            case 71:
                window = new CollegeSelectPage();
                break;
            case 72:
                window = new TutorialGuide();
                break;
            case 73:
                window = new SkillShortcutScreen();
                break;
            case 74:
                window = new StarUpgradeScene();
                break;
            case 75:
                window = new TaskMenuScreen();
                break;
            case 76:
                window = new ShortcutScreen();
                break;
            case 77:
                window = new TeamListScreen();
                break;
            case 78:
                window = new GemSplitPage();
                break;
            // ID 79 creates a ShopScreen even though windowNames[79] is null.
            case 79:
                window = new ShopScreen();
                break;
            case 80:
                window = new GiftExchangeCode();
                break;
            case 81:
                window = new TitleMenu();
                break;
            case 82:
                window = new ActivityListTask();
                break;
            case 83:
                window = new SocietyScreen();
                break;
            case 84:
                window = new GroupScreen();
                break;
            case 85:
                window = new ChestOpenState();
                break;
            case 86:
                window = new ItemExchangeState();
                break;
            case 87:
                window = new HorseInheritScreen();
                break;
            case 88:
                window = new ShortcutSettingsWindow();
                break;
            case 89:
                window = new CareerSelectState();
                break;
            case 90:
                window = new ClubWarScreen();
                break;
            case 92:
                window = new GroupWarehouseScene();
                break;
            case 93:
                window = new AccountGiftExchange();
                break;
            case 94:
                window = new RechargeQueryPage();
                break;
            case 95:
                window = new MarriageState();
                break;
            case 96:
                window = new RepairMenuPanel();
                break;
            case 99:
                window = new GameAssistScreen();
                break;
            case 100:
                window = new GameHelpScreen();
                break;
            case 101:
                window = new IssueScreen();
                break;
            case 102:
                window = new CopyListScene();
                break;
            case 103:
                window = new SignInPanel();
                break;
            case 104:
                window = new SignScreen();
                break;
            case 105:
                window = new AccountMenuState();
                break;
            case 106:
                // The constructor of this screen only passes fixed flags to BaseScreen, so it does
                // no network or drawing work until its own lifecycle methods run.
                window = new PasswordProtectionWindow();
                break;
            case 107:
                window = new ClubWarListScreen();
                break;
            case 108:
                window = new ClubWarDetailScreen();
                break;
            // IDs 107 to 109 fill the last slots of windowNames, and 109 is the highest ID
            // createWindow handles.
            case 109:
                window = new RankScreen();
                break;
            // Reached for every ID without a case: 0, 6, 13 to 15, 17, 27, 34, 40, 41, 45 to 49,
            // 59, 91, 97, 98, and anything outside 0 to 109.
            default:
                // windowNames is indexed with the raw ID, so a negative ID or one of 110 or more
                // throws ArrayIndexOutOfBoundsException before null can be returned. For an
                // unnamed gap the concatenation reads null, so ID 6 gives proc: load null fail,
                // not implement.
                String str = "proc: load " + windowNames[windowId] + " fail, not implement";
                break;
        }

        // Callers get null for every unhandled ID from 0 to 109, so they must check the result
        // before using it.
        return window;
    }
}
