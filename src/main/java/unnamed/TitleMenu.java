/*
 * Shows the current player's effects as a list of titles and, through a popup opened from the
 * list, lets the user switch one in or out of use or ask the server for its details. update sends
 * input to the popup while it is open and to the list panel otherwise. A toggle changes the flags
 * at once and keeps a snapshot; a flagged reply whose requestId matches replyCode restores the
 * snapshot and shows the message. onEnter builds the panel, so it runs before update.
 */
package unnamed;

public final class TitleMenu extends BaseScreen {
    /**
     * Request id of the last request sent; onPacket treats only a flagged reply with this id as
     * its error.
     */
    private int replyCode;
    private OptionList popupMenu;
    private TitleListPanel titleMenu;
    private Effect[] titles;
    /**
     * Effects and their flags as they were before the last toggle; null when nothing is to be
     * restored.
     */
    private Effect[] savedTitles;
    private boolean[] savedFlags;

    public TitleMenu() {
        super(false, true, true);
    }

    /**
     * titles holds the same Effect objects as player.effects, so a flag changed here changes the
     * player's effect too. Each row shows the name plus, for an in-use title, an in-use label,
     * colored from the effect.
     */
    private void refreshTitles() {
        PlayerCharacter player = GameGlobals.currentWorld;
        Effect[] tempArray = new Effect[player.effects.size()];
        player.effects.copyInto(tempArray);

        titles = tempArray;
        titleMenu.table.itemList.clearItems();

        for (int i = 0; i < titles.length; i++) {
            titleMenu.table.setItems(new String[]{
                titles[i].name,
                titles[i].flag ? "使用中" : ""
            });
            titleMenu.table.setItemColor(i, 0, titles[i].color);
        }

        if (titleMenu.table.itemList.items.size() > 0) {
            titleMenu.table.selectItem(0);
        }
    }

    @Override
    public final void update() {
        ProcessSlot uiState = this.uiState;
        // Taking the result consumes the choice from a dialog that a details reply opened.
        if (uiState.connection != null && (uiState.connection instanceof ButtonDialog)) {
            ((ButtonDialog) uiState.connection).takeResult();
        }

        if (popupMenu != null) {
            popupMenu.update();
            int res = popupMenu.takeResult();
            if (res != -1) {
                switch (res) {
                    case 0:
                        // 使用/取消使用称号
                        int titleIndex = popupMenu.id;
                        // savedTitles keeps the Effect objects and savedFlags copies their
                        // booleans, so onPacket can restore them after refreshTitles replaces the
                        // titles array.
                        savedTitles = titles;
                        savedFlags = new boolean[titles.length];
                        for (int i = 0; i < titles.length; i++) {
                            savedFlags[i] = titles[i].flag;
                        }
                        // 先取消其他称号的使用状态
                        for (int i = 0; i < titles.length; i++) {
                            // Clears only the first other in-use title found, then stops.
                            if (titles[i].flag && i != titleIndex) {
                                titles[i].flag = false;
                                break;
                            }
                        }
                        // 切换当前称号状态
                        if (!titles[titleIndex].flag) {
                            titles[titleIndex].flag = true;
                        } else {
                            titles[titleIndex].flag = false;
                        }
                        // Module 18, command 24, with the title id and its new flag.
                        Packet packet = new Packet((byte)18, (byte)24);
                        packet.writeInt(titles[titleIndex].id);
                        packet.writeBoolean(titles[titleIndex].flag);
                        replyCode = NetworkManager.send(packet);
                        // The list shows the new flags before any reply arrives.
                        refreshTitles();
                        break;
                    case 1:
                        // 查看称号属性
                        savedTitles = null;
                        // Clearing the snapshot keeps an error reply to this request from rolling
                        // back an earlier toggle.
                        this.uiState.connection = new TimedDialog(
                            "系统提示",
                            "查看称号属性中，请稍候……",
                            false,
                            30000
                        );
                        packet = new Packet((byte)18, (byte)18);
                        packet.writeInt(titles[popupMenu.id].id);
                        replyCode = NetworkManager.send(packet);
                        break;
                }
                // Any result but -1 closes the popup, including values other than 0 and 1.
                popupMenu = null;
            }
        } else if (titleMenu != null) {
            titleMenu.update();
            
            // 处理列表选择
            int selected = titleMenu.table.takeResult();
            if (selected != -1) {
                // The popup's id is the row index that both cases read back; its first label
                // follows the title's current flag.
                popupMenu = new OptionList(
                    selected,
                    null,
                    new String[]{
                        titles[selected].flag ? "取消使用" : "使用称号",
                        "查看称号"
                    },
                    2
                );
            }

            // 处理表单事件
            switch (titleMenu.getParent().takeResult()) {
                case -3: {
                    int selectedItem = titleMenu.table.itemList.selected;
                    if (selectedItem != -1) {
                        popupMenu = new OptionList(
                            selectedItem,
                            null,
                            new String[]{
                                titles[selectedItem].flag ? "取消使用" : "使用称号",
                                "查看称号"
                            },
                            2
                        );
                    }
                    break;
                }
                case -2:
                    this.uiState.finished = true;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onPacket(Packet packet) {
        // Such a reply carries an error code and then a message.
        if (packet.hasFlag() && packet.requestId == replyCode) {
            packet.ready = true;
            int errorCode = packet.readInt();
            String errorMsg = packet.readString();
            // A refused toggle puts the in-use flags back as they were before the request.
            if (savedTitles != null) {
                for (int i = 0; i < savedTitles.length; i++) {
                    savedTitles[i].flag = savedFlags[i];
                }
                savedTitles = null;
                refreshTitles();
            }

            ProcessSlot uiState = this.uiState;
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }

            this.uiState.connection = new TimedDialog(
                "系统提示",
                errorMsg
            );

            new StringBuilder().append("error: ")
                .append(packet.module)
                .append("-")
                .append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command)
                .append(", ")
                .append(packet.requestId)
                .append(", code=")
                .append(errorCode)
                .append(", msg=")
                .append(errorMsg)
                .toString();
        } else if (packet.module == 18 && packet.command == 19) {
            // Module 18, command 19 answers a details request; Java evaluates arguments left to
            // right, so the first string read is the second constructor argument.
            packet.ready = true;
            ProcessSlot uiState = this.uiState;
            if (uiState.connection != null) {
                uiState.connection.hidden = true;
                ImageManager.release("2130837506");
            }
            this.uiState.connection = new ButtonDialog(
                -1,
                packet.readString(),
                packet.readString(),
                4
            );
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        // The popup is drawn after the panel so it sits on top.
        if (titleMenu != null) {
            titleMenu.getParent().onInput(g);
        }
        if (popupMenu != null) {
            popupMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        // While the popup is open it alone gets touches and keys.
        if (popupMenu != null) {
            popupMenu.onTouch(touch);
        } else if (titleMenu != null) {
            titleMenu.onTouch(touch);
        }
    }

    @Override
    public final void onEnter() {
        // Stance 1 holds while the screen is open; onExit puts back 0.
        GameGlobals.currentWorld.setStance(1);
        titleMenu = new TitleListPanel(new FormWindow("称号管理", "设置", "返回"));
        refreshTitles();
    }

    @Override
    public final void onKey(int keyCode) {
        if (popupMenu != null) {
            popupMenu.onKey(keyCode);
        } else if (titleMenu != null) {
            titleMenu.onKey(keyCode);
        }
    }

    @Override
    public final void onExit() {
        GameGlobals.currentWorld.setStance(0);
    }
}
