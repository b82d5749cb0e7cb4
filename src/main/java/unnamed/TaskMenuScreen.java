/*
 * Shows a four-entry quest management menu; a pick opens the window at another slot and closes
 * this screen.
 */
package unnamed;

public final class TaskMenuScreen extends BaseScreen {
    private OptionList menu;

    public TaskMenuScreen() {
        super(true, true, true);
    }

    @Override
    public final void update() {
        // 处理菜单
        if (menu != null) {
            menu.update();

            int selectedIndex = menu.takeResult();
            if (selectedIndex != -1) {
                // Entries map in order to slots 10, 54, 82 and 102; any other value except -1
                // opens nothing but still closes the screen.
                switch (selectedIndex) {
                    case 0:
                        GameMain.windowStack.addSlot(10);
                        break;
                    case 1:
                        GameMain.windowStack.addSlot(54);
                        break;
                    case 2:
                        GameMain.windowStack.addSlot(82);
                        break;
                    case 3:
                        GameMain.windowStack.addSlot(102);
                        break;
                }

                menu = null;
                uiState.finished = true;
            }
        }
    }

    /**
     * Packets are ignored; this screen sends no requests.
     */
    @Override
    public final void onPacket(Packet packet) {
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (menu != null) {
            menu.onInput(graphics);
        }
    }

    @Override
    public final void onTouch(final int[] keys) {
        if (menu != null) {
            menu.onTouch(keys);
        }
    }

    @Override
    public final void onEnter()

    {
        // The menu is rebuilt on each entry; update clears it once a choice is made.
        menu = new OptionList(0, "任务管理", new String[]{
                "已接任务",
                "可接任务",
                "活动列表",
                "副本查询",
        }, 1);
    }

    @Override
    public final void onKey(int keycode) {
        if (menu != null) {
            menu.onKey(keycode);
        }
    }

    /**
     * Nothing to undo on exit; unlike the other task screens, onEnter sets no stance.
     */
    @Override
    public final void onExit() {

    }
}
