/*
 * Keeps the ordered list of screen slots and drives them each frame. tick walks from the last slot
 * down, entering new slots, removing finished ones, updating the rest and giving pending key and
 * touch input to the first slot that takes it. dispatch passes a packet down the same order until
 * a handler marks it ready; addSlot places new slots by type, while stopSlots and
 * removeSlotTypeSixteen end them.
 */
package unnamed;

import java.util.Vector;

public final class ProcessSlotList {

    public Vector slots = new Vector(5);

    public final int size() {
        return slots.size();
    }

    /**
     * Returns the handler of the live slot of this type nearest the end, or null; finished slots
     * still in the list are skipped.
     */
    public final BaseScreen getWindow(int i) {
        for (int j = slots.size() - 1; j >= 0; j--) {
            ProcessSlot p = (ProcessSlot) slots.elementAt(j);
            if (!p.finished && p.processType == i)
                return p.handler;
        }

        return null;
    }

    public final void tick() {
        boolean flag = false;
        for (int i = slots.size() - 1; i >= 0; i--) {
            ProcessSlot p = (ProcessSlot) slots.elementAt(i);
            // onEnter runs the first time a slot is seen, before the finished check, so a slot
            // finished earlier still gets onEnter and then release.
            if (!p.initialized && p.handler != null) {
                String str = "proc: init " + WindowRegistry.windowNames[p.processType];
                p.handler.onEnter();
                p.initialized = true;
            }
            if (p.finished) {
                p.release();
                slots.removeElementAt(i);
            } else {
                if (p.initialized && !p.finished) {
                    // A dialog hidden since the last tick is dropped before updating, so it is not
                    // updated again.
                    if (p.connection != null && p.connection.hidden)
                        p.connection = null;
                    if (p.connection != null)
                        p.connection.update();
                    if (p.handler != null)
                        p.handler.update();
                    if (p.cooldown > 0)
                        p.cooldown--;
                }
                // 输入只交给最上层的进程，类型72的进程不拦截
                if (!flag && p.processType != 4) {
                    int j = GameMain.keyState.flags;
                    if (j != 0 && p.initialized && !p.finished) {
                        if (p.connection != null) {
                            p.connection.onKey(j);
                            if (p.connection.hidden)
                                p.connection = null;
                            // A dialog takes keys first and always consumes them; the screen
                            // consumes them only when visible, otherwise they stay for slots
                            // below.
                            GameMain.keyState.flags = 0;
                        } else if (p.handler != null) {
                            int j2 = GameMain.keyState.flags;
                            if (j2 != 0)
                                p.handler.onKey(j2);
                            if (((BaseScreen) p.handler).visible)
                                GameMain.keyState.flags = 0;
                        }
                    }
                    SelectionState selectionstate = GameMain.touchState;
                    int ai[] = {
                        selectionstate.selectedRow, selectionstate.selectedCol
                    };
                    if (ai[0] != -1 && ai[1] != -1 && p.initialized && !p.finished) {
                        // Slots other than type 21 ignore touches while cooldown is above 0,
                        // clearing them only when interactive; cooldown 4 is decremented before
                        // this check, so touches are ignored on the next three ticks.
                        if (p.processType != 21 && p.cooldown > 0) {
                            if (((BaseScreen) p.handler).interactive)
                                GameMain.touchState.reset();
                        } else {
                            if (p.connection != null) {
                                p.connection.onTouch(ai);
                                if (p.connection.hidden)
                                    p.connection = null;
                                GameMain.touchState.reset();
                            } else if (p.handler != null) {
                                SelectionState selectionstate2 = GameMain.touchState;
                                int ai2[] = {
                                    selectionstate2.selectedRow, selectionstate2.selectedCol
                                };
                                if (ai2[0] != -1 && ai2[1] != -1)
                                    p.handler.onTouch(ai2);
                                if (((BaseScreen) p.handler).interactive)
                                    GameMain.touchState.reset();
                            }
                            // Set after any accepted touch, including on type 21 slots.
                            p.cooldown = 4;
                        }
                    }
                    if (p.processType != 72)
                        flag = true;
                }
            }
        }

    }

    /**
     * Adds nothing if a live slot of that type exists. Type 21 goes to index 0, type 5 to index 1
     * when two or more slots exist; otherwise a new slot goes before a last slot of type 4, and
     * before a type 72 just before it, e.g. [A, 72, 4] puts it at index 1.
     */
    public final void addSlot(int i) {
        if (!hasSlot(i)) {
            ProcessSlot p = new ProcessSlot(i);
            if (slots.size() > 0) {
                if (p.processType == 21)
                    slots.insertElementAt(p, 0);
                else if (p.processType == 5 && slots.size() > 1)
                    slots.insertElementAt(p, 1);
                else if (((ProcessSlot) slots.elementAt(slots.size() - 1)).processType == 4)
                    if (slots.size() > 1 && ((ProcessSlot) slots.elementAt(slots.size() - 2)).processType == 72)
                        slots.insertElementAt(p, slots.size() - 2);
                    else
                        slots.insertElementAt(p, slots.size() - 1);
                else
                    slots.addElement(p);
            } else {
                slots.addElement(p);
            }
        }
    }

    /**
     * Each live slot, from the last down, gets the packet rewound to its start; the first handler
     * that sets ready stops the loop, so slots before it never see the packet.
     */
    public final void dispatch(Packet p) {
        for (int i = slots.size() - 1; i >= 0; i--) {
            ProcessSlot p2 = (ProcessSlot) slots.elementAt(i);
            if (p2.initialized && !p2.finished) {
                p.rewind();
                if (p2.handler != null && !p2.finished)
                    p2.handler.onPacket(p);
                if (p.ready)
                    break;
            }
        }

    }

    /**
     * With null or empty types every slot is finished, released and removed at once; otherwise
     * slots whose type is not listed are only marked finished and released by the next tick, e.g.
     * [3] keeps type 3 slots.
     */
    public final void stopSlots(int ai[]) {
        for (int i = slots.size() - 1; i >= 0; i--)
            if (ai == null || ai.length == 0) {
                ProcessSlot p = (ProcessSlot) slots.elementAt(i);
                p.finished = true;
                p.release();
                slots.removeElement(p);
            } else {
                ProcessSlot p2 = (ProcessSlot) slots.elementAt(i);
                boolean flag = false;
                int j = 0;
                while (j < ai.length) {
                    if (ai[j] == p2.processType) {
                        flag = true;
                        break;
                    }
                    j++;
                }
                if (!flag)
                    p2.finished = true;
            }

    }

    public final boolean hasSlot(int i) {
        for (int j = slots.size() - 1; j >= 0; j--) {
            ProcessSlot p = (ProcessSlot) slots.elementAt(j);
            if (!p.finished && p.processType == i)
                return true;
        }

        return false;
    }

    /* 
     * 退出第一个类型为16的进程
     */
    public final void removeSlotTypeSixteen() {
        int i = slots.size() - 1;
        do {
            if (i < 0)
                break;
            ProcessSlot p = (ProcessSlot) slots.elementAt(i);
            if (p.processType == 16) {
                p.finished = true;
                p.release();
                slots.removeElement(p);
                break;
            }
            i--;
        } while (true);
    }
}
