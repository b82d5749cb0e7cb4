/*
 * Shows the player's learned skills in a SkillTreePage and fetches each skill's description from
 * the server when it is first selected. onEnter, onTouch and onKey look at the skill under the
 * list cursor and send a 26/7 request for it while its description is still null. The 26/8 answer
 * writes the text into the matching Buff and refreshes the detail pane if that skill is still
 * selected. An error reply to the newest request is shown as a notice. The page's -3 result opens
 * an option list leading to windows 73 or 88, and -2 closes the window.
 */
package unnamed;

/** 已学技能界面 */
public final class SkillListScreen extends BaseScreen {

    /** 操作选项框 */
    OptionList optionDialog;

    /** 已学技能列表 */
    SkillTreePage learnListMenu;

    /** 技能请求的requestId */
    private int learnRequestId;

    /**
     * 初始化
     */
    public SkillListScreen() {
        super(false, true, true);
    }

    // 逻辑 ***************************************************************

    @Override
    public final void update() {
        // 处理选项框
        if (optionDialog != null) {
            optionDialog.update();
            int i = optionDialog.takeResult();
            // takeResult gives -1 until a choice is made; choice 2 ("取消") matches no case and only
            // drops the dialog.
            if (i != -1) {
                switch (i) {
                    case 0:
                        // 技能设置
                        GameMain.windowStack.addSlot(73);
                        break;
                    case 1:
                        // 挂机设置
                        GameMain.windowStack.addSlot(88);
                        break;
                }
                // With the dialog gone, update, touch and key input go back to the skill list.
                optionDialog = null;
            }
        }
        // 处理技能列表
        else if (learnListMenu != null) {
            learnListMenu.update();
            // 处理页面事件
            switch (learnListMenu.getParent().takeResult()) {
                case -3:
                    // 技能操作菜单
                    optionDialog = new OptionList(0, null, new String[]{
                            "技能设置",
                            "挂机设置",
                            "取消"}, 2);
                    break;
                case -2:
                    uiState.finished = true;
                    break;
            }
        }
    }

    @Override
    public final void onPacket(Packet p) {
        // Only a flagged reply whose requestId equals the newest request's id is taken as an error
        // here.
        if (p.hasFlag() && p.requestId == learnRequestId) {
            p.ready = true;
            int code = p.readInt();
            String msg = p.readString();
            // 处理错误
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            uiState.connection = new TimedDialog("系统提示", msg);
            new StringBuilder().append("error: ").append(p.module).append("-")
                    .append(p.command > 9 ? String.valueOf(p.command) : "0" + p.command).append(", ")
                    .append(p.requestId).append(", code=").append(code).append(", msg=").append(msg).toString();
        } else if (p.module == 26) {
            // 26/8 carries the skill id (an int) and its description text.
            if (p.command == 8) {
                p.ready = true;
                int result = p.readInt();
                String msg = p.readString();
                // 处理错误
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // 更新技能
                PlayerCharacter w = GameGlobals.currentWorld;
                // Only the first buff with a matching id is updated, and the method returns there;
                // if no id matches, the reply changes nothing.
                Buff[] buffs = new Buff[w.buffs.size()];
                w.buffs.copyInto(buffs);
                for (int skillIdx = 0; skillIdx < buffs.length; skillIdx++) {
                    if (buffs[skillIdx].getId() == result) {
                        buffs[skillIdx].setDesc(msg);
                        // 更新技能提示
                        Buff selected = learnListMenu.skillList.cursor < learnListMenu.skillList.items.size()
                                ? (Buff) learnListMenu.skillList.items.elementAt(learnListMenu.skillList.cursor)
                                : null;
                        // The detail pane is redrawn only when the cursor still sits on that
                        // skill. For example, if the reply is for skill 12 but the cursor has
                        // moved to skill 15, the text is stored but the pane stays as it is.
                        if (selected != null && selected.getId() == result) {
                            learnListMenu.updateDetail();
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics gc) {
        // 处理技能列表
        if (learnListMenu != null) {
            learnListMenu.getParent().onInput(gc);
        }
        // 处理选项框
        if (optionDialog != null)
            optionDialog.onInput(gc);
    }

    @Override
    public final void onTouch(int[] data) {
        // 处理选项框
        if (optionDialog != null)
            optionDialog.onTouch(data);
            // 处理技能列表
        else if (learnListMenu != null) {
            learnListMenu.onTouch(data);
            // The cursor bound check gives null on an empty list, where cursor 0 is not less than
            // size 0, so no request is sent.
            Buff selected = learnListMenu.skillList.cursor < learnListMenu.skillList.items.size()
                    ? (Buff) learnListMenu.skillList.items.elementAt(learnListMenu.skillList.cursor)
                    : null;
            // Checking after the list has handled the touch means whichever skill the touch leaves
            // selected gets fetched.
            if (selected != null)
                requestLearn(selected);
        }
    }

    @Override
    public final void onEnter() {
        // The stance is 1 while this window is open and set back to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);
        // 技能列表
        learnListMenu = new SkillTreePage(new FormWindow("已学技能", "设置", "返回"));
        Buff selected = learnListMenu.skillList.cursor < learnListMenu.skillList.items.size()
                ? (Buff) learnListMenu.skillList.items.elementAt(learnListMenu.skillList.cursor)
                : null;
        if (selected != null)
            requestLearn(selected);
    }

    /** 所选技能尚无数据时向服务器发出请求 */
    private void requestLearn(Buff item) {
        // A request goes out only while getDesc() is null. learnRequestId keeps only the newest
        // id.
        if (item.getDesc() == null) {
            // The request carries only the skill id; NetworkManager.send returns the request id
            // that onPacket matches error replies against.
            Packet req = new Packet((byte) 26, (byte) 7);
            req.writeInt(item.getId());
            learnRequestId = NetworkManager.send(req);
        }
    }

    @Override
    public final void onKey(int key) {
        // 处理选项框
        if (optionDialog != null)
            optionDialog.onKey(key);
            // 处理技能列表
        else if (learnListMenu != null) {
            learnListMenu.onKey(key);
            Buff selected = learnListMenu.skillList.cursor < learnListMenu.skillList.items.size()
                    ? (Buff) learnListMenu.skillList.items.elementAt(learnListMenu.skillList.cursor)
                    : null;
            // Key moves are followed by the same fetch check as touches.
            if (selected != null)
                requestLearn(selected);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
