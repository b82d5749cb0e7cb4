/*
 * Lets the player assign learned skills to a grid of shortcut slots and save them. onEnter keeps
 * only the category 0 buffs as learnedSkills and fills the slots from the stored shortcut ids.
 * update then routes interaction through the option dialog, the skill picker and the grid, in that
 * order. Every pick from the picker is checked against all slots, so each skill fills at most one
 * shortcut. Saving turns the slots into an id array, with 0 for empty slots, sends it through the
 * map object and waits for onPacket to confirm. The picker rows are added in learnedSkills order,
 * so a picker index picks the skill at the same index.
 */
package unnamed;

import java.util.Vector;

/** 快捷设置 */
public final class SkillShortcutScreen extends BaseScreen {

    /** 操作选项 */
    private static final int OPTION_CHANGE = 0,
                             OPTION_CLEAR = 1;

    /** 操作选项框 */
    OptionList optionDialog;

    /** 技能快捷列表 */
    GridListPage shortcutMenu;
    /** 已学技能 */
    private Buff[] learnedSkills;
    /** 技能选择列表 */
    ListPanel skillPicker;

    /** "保存设置"请求requestId */
    private int saveRequestId;

    /**
     * 初始化
     */
    public SkillShortcutScreen() {
        super(false, true, true);
    }

    // 逻辑 ***************************************************************

    @Override
    public final void update() {
        // 处理选项框
        if (optionDialog != null) {
            optionDialog.update();
            // A chosen index closes the dialog after it is handled. 0 opens the picker to replace
            // the slot, 1 empties the slot, and 2 only closes the dialog.
            int i = optionDialog.takeResult();
            if (i != -1) {
                switch (i) {
                    case OPTION_CHANGE:
                        // 对话框宽度至少为196
                        int width;
                        // The width is the measured sample row plus 26, raised to 196 if smaller.
                        // A measure of 150 gives 196, while 180 gives 206. The height is seven
                        // padded line heights plus 54, so a line height of 20 gives 194.
                        if (FontMetrics.font.measureText("四字技能名LV30MP100") + 6 + 20 < 196)
                            width = 196;
                        else
                            width = FontMetrics.font.measureText("四字技能名LV30MP100") + 6 + 20;
                        skillPicker = new ListPanel(new FormWindow("选择技能",
                                "确定", "取消", width,
                                FontMetrics.paddedLineHeight + 40 + 12 + FontMetrics.paddedLineHeight * 6 + 2));
                        // Adds one row per learned skill, showing the label, "LV" with the sub
                        // type, and "MP" with the getMapId value.
                        for (int j = 0; j < learnedSkills.length; j++) {
                            skillPicker.itemList.setItems(new String[]{learnedSkills[j].getLabel(),
                                    "LV" + learnedSkills[j].getSubType(),
                                    "MP" + learnedSkills[j].getMapId()});
                        }
                        // The first row is preselected only when at least one skill exists, so an
                        // empty picker starts with no selection.
                        if (skillPicker.itemList.itemList.items.size() > 0)
                            skillPicker.itemList.selectItem(0);
                        break;
                    case OPTION_CLEAR:
                        // 清除设置
                        ((InventorySlotView) shortcutMenu.getChildren()[shortcutMenu
                                .getSelected()]).buff = null;
                        break;
                }
                optionDialog = null;
            }
        }
        // 处理技能选择列表
        if (skillPicker != null) {
            skillPicker.update();
            switch (skillPicker.getParent().takeResult()) {
                case -3:
                    // 确定
                    int idx = 0;
                    // Confirm uses the list's selected index. -1, as with no rows, does nothing
                    // and keeps the picker open.
                    if ((idx = skillPicker.itemList.itemList.selected) != -1) {
                        // 检查是否已经设置了该技能
                        boolean match = false;
                        // Every slot is scanned, including the target slot, so choosing the skill
                        // already in this slot is refused as well.
                        for (int k = 0; k < shortcutMenu.getChildren().length; k++) {
                            Buff item = ((InventorySlotView) shortcutMenu.getChildren()[k]).buff;
                            if (item != null && item.getId() == learnedSkills[idx].getId()) {
                                match = true;
                                break;
                            }
                        }
                        // Only a skill that is in no slot gets placed, and the picker then closes.
                        // A duplicate shows the notice and keeps the picker open for another
                        // choice.
                        if (!match) {
                            ((InventorySlotView) shortcutMenu.getChildren()[shortcutMenu.getSelected()]).buff = learnedSkills[idx];
                            skillPicker = null;
                            break;
                        } else {
                            uiState.connection = new TimedDialog("系统提示",
                                    "已有该技能的快捷设置，无需重复设置。");
                        }
                    }
                    break;
                case -2:
                    // 取消
                    skillPicker = null;
                    break;
            }
            // The picker is checked again because confirm or cancel above may already have closed
            // it this frame.
            if (skillPicker != null) {
                int idx;
                // Picking a row directly runs the same duplicate check and placement as confirm.
                if ((idx = skillPicker.itemList.takeResult()) != -1) {
                    // 检查是否已经设置了该技能
                    boolean exists = false;
                    for (int k = 0; k < shortcutMenu.getChildren().length; k++) {
                        Buff item = ((InventorySlotView) shortcutMenu.getChildren()[k]).buff;
                        if (item != null && item.getId() == learnedSkills[idx].getId()) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        ((InventorySlotView) shortcutMenu.getChildren()[shortcutMenu.getSelected()]).buff = learnedSkills[idx];
                        skillPicker = null;
                    } else {
                        uiState.connection = new TimedDialog("系统提示",
                                "已有该技能的快捷设置，无需重复设置。");
                    }
                }
            }
        } else if (shortcutMenu != null) {
            shortcutMenu.update();
            // 处理页面事件
            switch (shortcutMenu.getParent().takeResult()) {
                case -3:
                    // 确定
                    int[] shortcutIds = new int[shortcutMenu.getChildren().length];
                    for (int j = 0; j < shortcutIds.length; j++) {
                        Buff item = ((InventorySlotView) shortcutMenu.getChildren()[j]).buff;
                        if (item != null)
                            shortcutIds[j] = item.getId();
                        // 空位
                        else
                            shortcutIds[j] = 0;
                    }
                    // 保存
                    saveRequestId = GameGlobals.currentWorld.map.saveShortcuts(shortcutIds);
                    uiState.connection = new TimedDialog("系统提示",
                            "正在保存技能快捷设置，请稍候……", false, 30000);
                    break;
                case -2:
                    // Returning ends the screen without sending the slot changes.
                    uiState.finished = true;
                    break;
            }
            // 处理格子操作
            for (int i = 0; i < shortcutMenu.getChildren().length; i++) {
                if (shortcutMenu.getChildren()[i].takeResult() != -1) {
                    if (((InventorySlotView) shortcutMenu.getChildren()[i]).buff == null) {
                        // 对话框宽度至少为196
                        int width;
                        if (FontMetrics.font.measureText("四字技能名LV30MP100") + 6 + 20 < 196)
                            width = 196;
                        else
                            width = FontMetrics.font.measureText("四字技能名LV30MP100") + 6 + 20;
                        skillPicker = new ListPanel(new FormWindow("选择技能",
                                "确定", "取消", width,
                                FontMetrics.paddedLineHeight + 40 + 12 + FontMetrics.paddedLineHeight * 6 + 2));
                        for (int k = 0; k < learnedSkills.length; k++) {
                            skillPicker.itemList.setItems(new String[]{learnedSkills[k].getLabel(),
                                    "LV" + learnedSkills[k].getSubType(),
                                    "MP" + learnedSkills[k].getMapId()});
                        }
                        if (skillPicker.itemList.itemList.items.size() > 0)
                            skillPicker.itemList.selectItem(0);
                    } else {
                        // 选项
                        optionDialog = new OptionList(0, null, new String[]{"替换",
                                "清除",
                                "取消"}, 2);
                    }
                }
            }
        }
    }

    @Override
    public final void onPacket(Packet p) {
        // Error replies carry a code and a message. The message replaces the waiting dialog, and
        // the text built below pads commands under 10 with a leading zero.
        if (p.hasFlag() && p.requestId == saveRequestId) {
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
        } else if (p.module == 18) {
            // 保存快捷设置
            if (p.command == 26
                    && p.requestId == saveRequestId) {
                // Success is module 18, command 26 with the same request id. The waiting dialog is
                // hidden before the success notice appears.
                p.ready = true;
                // 关闭等待提示
                if (uiState.connection != null) {
                    uiState.connection.hidden = true;
                    ImageManager.release("2130837506");
                }
                // 显示结果信息
                uiState.connection = new TimedDialog("系统提示",
                        "技能快捷设置保存成功");
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics gc) {
        // 处理技能列表
        if (shortcutMenu != null) {
            // The grid window, the picker window and the option dialog each get the call, in that
            // order, when present.
            shortcutMenu.getParent().onInput(gc);
        }
        // 处理选择对话框
        if (skillPicker != null) {
            skillPicker.getParent().onInput(gc);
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
            // 处理选择对话框
        else if (skillPicker != null) {
            // Touches go only to the topmost open layer: the options first, then the picker, then
            // the grid.
            skillPicker.onTouch(data);
        }
        // 处理技能快捷列表
        else if (shortcutMenu != null) {
            shortcutMenu.onTouch(data);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 is set on entry and reset to 0 in onExit.
        GameGlobals.currentWorld.setStance(1);
        // 技能快捷列表
        shortcutMenu = new GridListPage(new FormWindow("技能设置", "保存", "返回"));
        // 已学技能
        PlayerCharacter w = GameGlobals.currentWorld;
        // The buffs vector is copied into an array, and only entries of category 0 are kept as
        // learned skills, in their original order.
        Buff[] buffs = new Buff[w.buffs.size()];
        w.buffs.copyInto(buffs);
        Vector temp = new Vector();
        for (int j = 0; j < buffs.length; j++) {
            if (buffs[j].getCategory() == 0)
                temp.addElement(buffs[j]);
        }
        learnedSkills = new Buff[temp.size()];
        temp.copyInto(learnedSkills);
        // 已设置的快捷技能
        int[] shortcuts = GameGlobals.currentWorld.map.loadShortcuts();
        for (int i = 0; i < shortcuts.length; i++) {
            // 检查该技能是否已学
            if (shortcuts[i] > 0) {
                for (int k = 0; k < learnedSkills.length; k++) {
                    if (learnedSkills[k].getId() == shortcuts[i]) {
                        ((InventorySlotView) shortcutMenu.getChildren()[i]).buff = learnedSkills[k];
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onKey(int key) {
        // 处理选项框
        if (optionDialog != null)
            optionDialog.onKey(key);
            // 处理选择对话框
        else if (skillPicker != null) {
            // Keys follow the same order as touches, so only one layer reacts to each key.
            skillPicker.onKey(key);
        }
        // 处理技能快捷列表
        else if (shortcutMenu != null)
            shortcutMenu.onKey(key);
    }

    @Override
    public final void onExit() {
        // Resets the stance that onEnter set to 1.
        GameGlobals.currentWorld.setStance(0);
    }
}
