/*
 * Runs the guild screen, which loads guild data from the server, shows it in an info window and
 * layers a management menu, a rules pager, an announcement input and confirmation dialogs on top
 * of it. Each overlay is held in its own field. update() serves only the topmost overlay per tick,
 * and onKey and onTouch route to that same one. Requests go out through NetworkManager as module
 * 23 packets, and the returned request id is kept so that onPacket can tell this screen's status
 * replies from guild data pushes. onEnter starts the first load, and onPacket fills the info
 * window once the data arrives.
 */
package unnamed;

public final class GuildScreen extends BaseScreen
{
    @Override
    public final void update()
    {
        int result = 0;
        int formId = -1;

        // A pending confirmation dialog is checked first. Its form id says which question was
        // asked: 0 is the quit confirmation and 1 is the upgrade confirmation, both created
        // further down in this method.
        if (uiState.connection != null && (uiState.connection instanceof ButtonDialog))
        {
            formId = ((ButtonDialog)uiState.connection).getFormId();
        }

        if (uiState.connection != null && (uiState.connection instanceof ButtonDialog))
        {
            result = ((ButtonDialog)uiState.connection).takeResult();
        }

        // A result of 1 acts on the confirmed form. While it is 0, control falls through the
        // else-if chain, so only one overlay is serviced per call.
        if (result == 1)
        {
            switch (formId)
            {
                case 0:
                    uiState.connection = new TimedDialog("系统提示", "正在退出社团，请稍候……", false, 30000);
                    // The reply is matched in onPacket either by this request id (status message)
                    // or by command 66.
                    pendingRequest = NetworkManager.send(new Packet((byte)23, (byte)65));
                    break;

                case 1:
                    uiState.connection = new TimedDialog("系统提示", "正在升级社团，请稍候……", false, 30000);
                    pendingRequest = NetworkManager.send(new Packet((byte)23, (byte)42));
                    break;
            }
        }
        else if (guildMenu != null)
        {
            guildMenu.update();
            int choice = guildMenu.takeResult();

            // Choice -1 means nothing has been picked yet. Any other value, including the trailing
            // cancel entry that no case handles, closes the menu at the end of this block.
            if (choice != -1)
            {
                // The menu id is the first OptionList argument set in the -3 branch below. Id 0 is
                // the four-entry member menu, id 1 the six-entry menu and id 2 the eight-entry
                // menu, which has no quit entry.
                switch (guildMenu.id)
                {
                    case 0:

                        switch (choice)
                        {
                            case 0:
                                GameMain.windowStack.addSlot(52);
                                break;

                            case 1:
                                rulesPanel = new TextPagerPage(new FormWindow("社团规则", null, "返回"), "1.达到20级可以参加社团，达到30级可以创建属于自己的社团\n2.创建自己的社团需要通过做“创建社团”任务获得“社团创建令”，并且需要十万金币\n3.社团团长可以在“社团商店”中使用社团资金购买道具，买到的道具自动进入“社团仓库”，团员可以使用团贡在“社团仓库”中换取道具\n4.社团升级需要达到最低人数限制，规定的社团经验，并且需要消耗一定社团资金，只有团长有权操作升级社团");
                                break;

                            case 2:
                                uiState.connection = new ButtonDialog(0, "系统提示", "你确定要退出社团？", 3);
                                break;
                        }

                        break;

                    case 1:

                        switch (choice)
                        {
                            case 0:
                                GameMain.windowStack.addSlot(52);
                                break;

                            case 1:
                                announceDialog = new InputLauncher("发布公告", "输入公告信息(限60字)");
                                announceDialog.launchInput();
                                break;

                            case 2:
                                GameMain.windowStack.addSlot(83);
                                break;

                            case 3:
                                rulesPanel = new TextPagerPage(new FormWindow("社团规则", null, "返回"), "1.达到20级可以参加社团，达到30级可以创建属于自己的社团\n2.创建自己的社团需要通过做“创建社团”任务获得“社团创建令”，并且需要十万金币\n3.社团团长可以在“社团商店”中使用社团资金购买道具，买到的道具自动进入“社团仓库”，团员可以使用团贡在“社团仓库”中换取道具\n4.社团升级需要达到最低人数限制，规定的社团经验，并且需要消耗一定社团资金，只有团长有权操作升级社团");
                                break;

                            case 4:
                                uiState.connection = new ButtonDialog(0, "系统提示", "你确定要退出社团？", 3);
                                break;
                        }

                        break;

                    case 2:

                        switch (choice)
                        {
                            case 0:
                                GameMain.windowStack.addSlot(52);
                                break;

                            case 1:
                                announceDialog = new InputLauncher("发布公告", "输入公告信息(限60字)");
                                announceDialog.launchInput();
                                break;

                            case 2:
                                GameMain.windowStack.addSlot(83);
                                break;

                            case 3:
                                // The upgrade can only be offered when all three requirements
                                // arrived from the server; any one equal to -1 leads to the
                                // refusal text instead of a confirmation.
                                if (guildInfo.guildInfo.upgradeExperience == -1 || guildInfo.guildInfo.upgradeFunds == -1 || guildInfo.guildInfo.upgradeMinMembers == -1)
                                {
                                    uiState.connection = new TimedDialog("系统提示", "无法升级社团。");
                                }
                                else
                                {
                                    uiState.connection = new ButtonDialog(1, "系统提示", "当前升级社团需要" + guildInfo.guildInfo.upgradeExperience + "社团经验，" + guildInfo.guildInfo.upgradeFunds + "社团资金，且社团人数至少达到" + guildInfo.guildInfo.upgradeMinMembers + "人以上，确认要升级吗？", 3);
                                }

                                break;

                            case 4:
                                GameMain.windowStack.addSlot(90);
                                break;

                            case 5:
                                GameMain.windowStack.addSlot(107);
                                break;

                            case 6:
                                rulesPanel = new TextPagerPage(new FormWindow("社团规则", null, "返回"), "1.达到20级可以参加社团，达到30级可以创建属于自己的社团\n2.创建自己的社团需要通过做“创建社团”任务获得“社团创建令”，并且需要十万金币\n3.社团团长可以在“社团商店”中使用社团资金购买道具，买到的道具自动进入“社团仓库”，团员可以使用团贡在“社团仓库”中换取道具\n4.社团升级需要达到最低人数限制，规定的社团经验，并且需要消耗一定社团资金，只有团长有权操作升级社团");
                                break;
                        }

                        break;
                }

                guildMenu = null;
            }
        }
        else if (announceDialog != null)
        {
            // A state of 2 means text was submitted, and a state of 3 only drops the launcher. Any
            // other state keeps waiting, so this branch blocks the overlays below it until input
            // ends.
            int inputState = InputLauncher.takePendingCount();

            if (inputState == 2)
            {
                // Empty text closes the input without sending anything.
                if (!"".equals(InputLauncher.pendingText))
                {
                    // The limit matches the 60-character hint shown in the prompt. Exactly 60
                    // characters are sent, while 61 get the too-long message.
                    if (InputLauncher.pendingText.length() > 60)
                    {
                        uiState.connection = new TimedDialog("系统提示", "输入的内容过长。");
                    }
                    else
                    {
                        Packet packet = new Packet((byte)23, (byte)40);
                        packet.writeString(InputLauncher.pendingText);
                        pendingRequest = NetworkManager.send(packet);
                        uiState.connection = new TimedDialog("系统提示", "正在更改社团公告，请稍候……");
                    }
                }

                announceDialog = null;
            }
            else if (inputState == 3)
            {
                announceDialog = null;
            }
        }
        else if (rulesPanel != null)
        {
            rulesPanel.update();
            // Only the pager's own parent form result matters here. Any value other than -1 closes
            // the rules panel.
            int rulesResult = rulesPanel.getParent().takeResult();

            if (rulesResult != -1)
            {
                rulesPanel = null;
            }
        }
        else if (guildInfo != null)
        {
            guildInfo.update();
            int infoResult = guildInfo.getParent().takeResult();

            switch (infoResult)
            {
                // A result of -3 opens the action menu. It is built from permission bits only
                // after the guild data has loaded; before that the press is ignored.
                case -3:
                    if (guildInfo.guildInfo != null)
                    {
                        // permission bits decide which management options are offered
                        if ((guildInfo.guildInfo.permissions & 64) != 0 && (guildInfo.guildInfo.permissions & 2048) != 0 && (guildInfo.guildInfo.permissions & 8) != 0)
                        {
                            guildMenu = new OptionList(2, null, new String[]
                                    {
                                        "成员管理", "发布公告", "查看申请", "升级社团", "社团约战", "约战列表", "社团规则", "取消"
                                    }, 2);
                        }
                        else if ((guildInfo.guildInfo.permissions & 64) != 0 && (guildInfo.guildInfo.permissions & 2048) != 0)
                        {
                            guildMenu = new OptionList(1, null, new String[]
                                    {
                                        "成员管理", "发布公告", "查看申请", "社团规则", "退出社团", "取消"
                                    }, 2);
                        }
                        else
                        {
                            guildMenu = new OptionList(0, null, new String[]
                                    {
                                        "成员列表", "社团规则", "退出社团", "取消"
                                    }, 2);
                        }
                    }

                    break;

                // A result of -2 ends the screen directly.
                case -2:
                    uiState.finished = true;
                    break;
            }
        }
        else
        {
            // This branch is reached once guildInfo has been cleared by the quit reply. The screen
            // then finishes only after the result dialog is gone.
            boolean flag = uiState.connection != null;

            if (!flag)
            {
                uiState.finished = true;
            }
        }
    }

    @Override
    public final void onPacket(Packet packet)
    {
        // A flagged packet carrying the latest request id is a status reply: a code followed by a
        // message. Because pendingRequest is overwritten on each send, only the most recent
        // request is matched this way.
        if (packet.hasFlag() && packet.requestId == pendingRequest)
        {
            packet.ready = true;
            int code = packet.readInt();
            String message = packet.readString();

            // Any dialog still showing is hidden before the message dialog replaces it. The same
            // steps recur in the guild branches below.
            if (uiState.connection != null)
            {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            uiState.connection = new TimedDialog("系统提示", message);
            // Dropping the animation stops the waiting spinner that onInput paints.
            waitingAnim = null;
            String errorText = "error: " + packet.module + "-" + (packet.command > 9 ? String.valueOf(packet.command) : "0".concat(String.valueOf(packet.command))) + ", " + packet.requestId + ", " + "code=" + code + ", " + "msg=" + message;
        }
        else if (packet.module == 23)
        {
            if (packet.command == 39)
            {
                packet.ready = true;

                if (uiState.connection != null)
                {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }

                // The fields are read in the exact order the server writes them. The discarded
                // byte and the two discarded ints keep the read position aligned, so removing or
                // reordering any read shifts every later field. A fresh ClubInfo replaces the old
                // one, which also resets permissions for the next menu.
                guildInfo.guildInfo = new ClubInfo();
                guildInfo.guildInfo.clubId = packet.readInt();
                guildInfo.guildInfo.name = packet.readString();
                packet.readByte();
                guildInfo.guildInfo.leaderId = packet.readInt();
                guildInfo.guildInfo.leader = packet.readString();
                guildInfo.guildInfo.level = packet.readInt();
                guildInfo.guildInfo.memberCount = packet.readInt();
                packet.readInt();
                guildInfo.guildInfo.experience = packet.readInt();
                guildInfo.guildInfo.fund = packet.readInt();
                packet.readInt();
                guildInfo.guildInfo.announcement = packet.readString();
                guildInfo.guildInfo.upgradeFunds = packet.readInt();
                guildInfo.guildInfo.upgradeExperience = packet.readInt();
                guildInfo.guildInfo.upgradeMinMembers = packet.readInt();
                guildInfo.guildInfo.maxMembers = packet.readInt();
                guildInfo.guildInfo.permissions = packet.readInt();
                waitingAnim = null;
                // The info window copies the new data into its display.
                guildInfo.fillGuildInfo();
            }
            else if (packet.command == 41)
            {
                packet.ready = true;
                // Only the announcement changes, and the window is refreshed to show it.
                guildInfo.guildInfo.announcement = packet.readString();
                guildInfo.fillGuildInfo();
                uiState.connection = new TimedDialog("系统提示", "社团公告发布成功。");
            }
            else if (packet.command == 43)
            {
                packet.ready = true;

                if (uiState.connection != null)
                {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }

                uiState.connection = new TimedDialog("系统提示", "升级社团成功。正在加载重新社团信息，请稍候……", false, 30000);
                // After an upgrade the whole record is requested again, because level,
                // requirements and permissions may have changed.
                showWaiting();
            }
            else if (packet.command == 66)
            {
                packet.ready = true;
                // The leading int is skipped; only the message is shown.
                packet.readInt();
                String message = packet.readString();

                if (uiState.connection != null)
                {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }

                uiState.connection = new TimedDialog("系统提示", message);
                // Clearing the info window makes update() fall to its last branch, which finishes
                // the screen once the message dialog closes.
                guildInfo = null;
                super.updatable = true;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
        // Layers are painted bottom to top: the info window, the spinner, the rules pager and then
        // the menu. This way the active overlay ends up over the others.
        if (guildInfo != null)
        {
            guildInfo.getParent().onInput(graphics);
        }

        if (waitingAnim != null)
        {
            waitingAnim.nextFrame();
            AnimationCursor cursor = waitingAnim;
            cursor.draw(graphics, cursor.stride, cursor.limit);
        }

        if (rulesPanel != null)
        {
            rulesPanel.getParent().onInput(graphics);
        }

        if (guildMenu != null)
        {
            guildMenu.onInput(graphics);
        }
    }

    @Override
    public final void onTouch(int touches[])
    {
        // Touches go only to the topmost open layer, in the same order update() checks them.
        if (guildMenu != null)
        {
            guildMenu.onTouch(touches);
        }
        else if (rulesPanel != null)
        {
            rulesPanel.onTouch(touches);
        }
        else if (guildInfo != null)
        {
            guildInfo.onTouch(touches);
        }
    }

    @Override
    public final void onEnter()
    {
        // The stance is set to 1 here and back to 0 in onExit, so the two calls stay paired.
        GameGlobals.currentWorld.setStance(1);
        // The info window must exist before any command 39 reply arrives, because onPacket writes
        // into it without a null check.
        guildInfo = new GuildInfoWindow(new FormWindow("社团信息", "操作", "返回"));
        uiState.connection = new TimedDialog("系统提示", "正在加载社团信息，请稍候……", false, 30000);
        showWaiting();
    }

    @Override
    public final void onKey(int key)
    {
        // Keys follow the same single-target priority as touches.
        if (guildMenu != null)
        {
            guildMenu.onKey(key);
        }
        else if (rulesPanel != null)
        {
            rulesPanel.onKey(key);
        }
        else if (guildInfo != null)
        {
            guildInfo.onKey(key);
        }
    }

    @Override
    public final void onExit()
    {
        GameGlobals.currentWorld.setStance(0);
    }

    /**
     * Shows a loading spinner and asks the server for the guild record, which comes back as
     * command 39.
     */
    final void showWaiting()
    {
        // The spinner is created only once and reused across reloads.
        if (waitingAnim == null)
        {
            SimpleSprite sprite = ImageManager.loadTile("waiting.apg");
            // The vertical position subtracts before shifting. With a screen height of 320, (320 -
            // 30) >> 1 gives 145, so the spinner sits slightly above the centre.
            waitingAnim = new AnimationCursor(sprite, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
        }

        Packet packet = new Packet((byte)23, (byte)38);
        // The request carries -1 as its only value.
        packet.writeInt(-1);
        pendingRequest = NetworkManager.send(packet);
    }

    /**
     * Holds the id of the most recent send, which onPacket compares against to spot status
     * replies.
     */
    private int pendingRequest;
    /**
     * While this is non-null, onInput advances and paints the spinner each frame.
     */
    private AnimationCursor waitingAnim;
    /**
     * Set while announcement text entry is open.
     */
    private InputLauncher announceDialog;
    /**
     * Set while the action menu is open. Its id selects the branch handled in update().
     */
    private OptionList guildMenu;
    /**
     * The base layer, which owns the loaded ClubInfo. When it is null the screen is closing.
     */
    private GuildInfoWindow guildInfo;
    /**
     * Set while the rules pager is showing.
     */
    private TextPagerPage rulesPanel;

    public GuildScreen()
    {
        super(false, true, true);
    }
}
