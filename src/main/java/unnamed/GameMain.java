/*
 * Runs the game as a widget that is also the main loop thread. `run()` pings the network and
 * drains the shared `Packet.received` queue into `windowStack.dispatch`. It then ticks the window
 * stack and, when this widget is the current screen, asks the view to draw, pacing each iteration
 * to about 70 ms. `render()` clears the screen to black and draws the visible part of the slot
 * stack from bottom to top. Input callbacks record held keys in `keyState` and pointer positions
 * in `touchState`. The constructor must run before any of these because it creates that shared
 * static state.
 */
package unnamed;

import com.valvatix.college.College;

public final class GameMain extends Widget implements Runnable {

    /**
     * Start time of the current loop iteration, set at the top of each pass and used afterwards to
     * work out how long to sleep.
     */
    private static long lastFrameTime;

    /**
     * Incremented once per loop iteration and set back to 0 only by the constructor.
     */
    public static int frameCount;

    /**
     * Bit set of currently held keys: `onKeyDown` sets a key's bit and `onKeyUp` clears it.
     */
    public static FlagTable keyState;

    /**
     * Pointer state shared with other code: current position, drag anchor and drag offsets.
     */
    public static SelectionState touchState;

    /**
     * Stack of process slots: `render` draws it, `run` dispatches packets into it and ticks it,
     * `resetGame` stops it and pushes slot 2.
     */
    public static ProcessSlotList windowStack;

    /**
     * False until the first `render` call has done its one-time setup, then true for good, so that
     * setup and the initial push of slot 2 happen once.
     */
    private boolean exiting = false;

    /**
     * Each construction replaces the static key, touch and window state, so anything still holding
     * the old objects is cut off.
     */
    public GameMain() {
        keyState = new FlagTable();
        touchState = new SelectionState();
        windowStack = new ProcessSlotList();
        frameCount = 0;
        this.exiting = false;
    }

    /**
     * Returns to a fresh state: stops the slots, turns sound, vibration and battle off, and drops
     * world, map and UI references. It resets the inventory view and its files, clears pending
     * events, sets the game state to 0, and clears the image cache. After closing the network it
     * pushes slot 2, the same slot `render` pushes on its first call.
     */
    public static void resetGame() {
        windowStack.stopSlots((int[]) null);
        GameGlobals.soundOn = false;
        GameGlobals.vibrateOn = false;
        GameGlobals.inBattle = false;

        GameGlobals.currentWorld = null;
        GameGlobals.currentMap = null;
        GameGlobals.currentUi = null;
        MapView uiModule = GameGlobals.inventory;
        uiModule.reset();
        uiModule.session = null;
        uiModule.files.clear();
        GameGlobals.pendingEvents.removeAllElements();
        GameGlobals.gameState = 0;
        ImageManager.clearCache();
        NetworkManager.close();
        windowStack.addSlot(2);
    }

    @Override
    protected final void onKeyDown(final int keyCode) {
        FlagTable keys = keyState;
        // `Math.abs` makes a negative key code map to the same flag as its positive form;
        // `flagFor` returning -1 means the key is not tracked and it is ignored.
        int flag = FlagTable.flagFor(Math.abs(keyCode));
        if (flag != -1) {
            // OR-ing adds the key's bit without touching the others, e.g. flags 0b0010 with flag
            // 0b0100 gives 0b0110.
            keys.flags = flag | keys.flags;
        }
    }

    @Override
    protected final void onPointerDown(int x, int y) {
        GameGlobals.paused = true;
        SelectionState touch = touchState;
        // Despite the names, `selectedRow` and `selectedCol` receive the raw x and y pointer
        // coordinates.
        touch.selectedRow = x;
        touch.selectedCol = y;
    }

    @Override
    public final void render(ScreenGraphics g) {
        // One-time setup on the first frame: screen size and assets must be ready before anything
        // is drawn.
        if (!this.exiting) {
            DeviceEnv.setScreenSize(this.width, this.height);
            UiDrawing.loadAssets();

            // On an emulator the loop flag is cleared, the network closed and the process exited.
            if (DeviceEnv.isEmulator()) {
                College.started = false;
                NetworkManager.close();
                try {
                    System.exit(0);
                    College.instance = null;
                } catch (Exception e) {
                }
            }


            windowStack.addSlot(2);
            this.exiting = true;
        }

        // Clears the whole screen to black with the clip reset, so nothing from the last frame or
        // a leftover clip survives.
        g.setColor(0);
        g.setFont(FontMetrics.font);
        g.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
        g.fillRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);

        // then draw game content
        try {
            ProcessSlotList reg = windowStack;
            int renderEnd = reg.slots.size();
            // find the topmost active slot that is not drawn over the ones below it
            while (renderEnd-- > 0) {
                ProcessSlot slot = (ProcessSlot) reg.slots.elementAt(renderEnd);
                if (slot.initialized && !slot.finished && slot.handler != null && !slot.handler.updatable) {
                    break;
                }
            }
            // When no slot qualifies the countdown ends at -1, so the start is clamped to 0 and
            // every live slot is drawn.
            if (renderEnd < 0) {
                renderEnd = 0;
            }

            // Drawing goes upward, so later slots paint over earlier ones. The slot's handler is
            // drawn first and its connection, such as a dialog, on top.
            for (; renderEnd < reg.slots.size(); renderEnd++) {
                ProcessSlot slot = (ProcessSlot) reg.slots.elementAt(renderEnd);
                if (!slot.initialized || slot.finished) {
                    continue;
                }
                if (!slot.initialized || slot.finished) {
                    continue;
                }
                if (slot.handler != null) {
                    slot.handler.onInput(g);
                }
                if (slot.connection != null) {
                    slot.connection.onInput(g);
                }

            }
        } catch (Throwable t) {
        }
    }

    @Override
    protected final void onPointerUp() {
        // Resets every touch field to -1 or 0. The anchor sentinel of -1 makes the next
        // `onPointerMove` start a new drag.
        SelectionState touch = touchState;
        touch.selectedRow = -1;
        touch.selectedCol = -1;
        touch.anchorRow = -1;
        touch.anchorCol = -1;
        touch.scrollOffset = 0;
        touch.scrollLimit = 0;
    }

    @Override
    protected final void onKeyUp(int code) {
        FlagTable keys = keyState;
        int flag = FlagTable.flagFor(Math.abs(code));
        if (flag != -1) {
            // AND with the complement clears only this key's bit, e.g. flags 0b0110 with flag
            // 0b0100 gives 0b0010.
            keys.flags = ~flag & keys.flags;
        }
    }

    @Override
    protected final void onPointerMove(int x, int y) {
        GameGlobals.paused = true;
        SelectionState touch = touchState;
        // The first move after a release records the anchor. Later moves store the offset from it,
        // e.g. anchor (100,200) and pointer at (130,180) give `scrollOffset` 30 and `scrollLimit`
        // -20.
        if (touch.anchorRow == -1 && touch.anchorCol == -1) {
            touch.anchorRow = x;
            touch.anchorCol = y;
            touch.cursor = 1;
            touch.selectedRow = -1;
            touch.selectedCol = -1;
        } else {
            touch.scrollOffset = x - touch.anchorRow;
            touch.scrollLimit = y - touch.anchorCol;
            touch.selectedRow = x;
            touch.selectedCol = y;
            touch.selectedRow = -1;
            touch.selectedCol = -1;
        }
    }

    @Override
    public final void run() {
        // Runs until `College.started` is cleared, for example by the emulator check in `render`.
        while (College.started) {
            try {
                lastFrameTime = System.currentTimeMillis();
                frameCount++;
                try {
                    NetworkManager.ping();
                    // One packet is taken out directly. Several are copied out and the vector
                    // emptied while holding its lock, then dispatched after the lock is released
                    // so the receiving side can keep appending.
                    if (Packet.received.size() > 0) {
                        if (Packet.received.size() == 1) {
                            final Packet packet = (Packet) Packet.received.elementAt(0);
                            Packet.received.removeElement(packet);
                            if (packet.module != 18 || packet.command != 11) {
                                if (packet.module != 64 || packet.command != 1) {
                                    StringBuilder sb = new StringBuilder("deal: ");
                                    sb.append(packet.module).append("-")
                                            .append((packet.command > 9) ? packet.command : ("0" + packet.command))
                                            .append(", ").append(packet.requestId);
                                }
                            }
                            windowStack.dispatch(packet);

                        } else {
                            Packet[] packets;
                            synchronized (Packet.received) {
                                packets = new Packet[Packet.received.size()];
                                Packet.received.copyInto(packets);
                                Packet.received.removeAllElements();
                            }
                            for (int i = 0; i < packets.length; i++) {
                                final Packet packet = packets[i];
                                if (packet.module != 18 || packet.command != 11) {
                                    if (packet.module != 64
                                            || packet.command != 1) {
                                        StringBuilder sb = new StringBuilder("deal: ");
                                        sb.append(packet.module).append("-")
                                                .append((packet.command > 9) ? packet.command : ("0" + packet.command))
                                                .append(", ").append(packet.requestId);
                                    }
                                }
                                windowStack.dispatch(packet);
                            }
                        }
                    }

                    // Ticks once per iteration, after all packets received so far have been
                    // dispatched.
                    windowStack.tick();
                } catch (Throwable e) {
                }
                // Drawing is requested only while this widget is the current screen and the view
                // reports ready; a failure in networking or ticking above is swallowed so this
                // still runs.
                if (ScreenManager.instance.current == this) {
                    if (view.ready) {
                        view.drawFrame();
                    }
                }

            } catch (Throwable t){
                // Even after a failure the loop keeps its pacing before trying again.
                long time = System.currentTimeMillis() - lastFrameTime;
                long sleepTime = 10L;
                if (time < 70L) {
                    sleepTime = 70L - time;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                }
                continue;
            }
            // Aims for 70 ms per iteration: 25 ms of work gives a 45 ms sleep, while 70 ms or more
            // still sleeps 10 ms.
            long time = System.currentTimeMillis() - lastFrameTime;
            long sleepTime = 10L;
            if (time < 70L) {
                sleepTime = 70L - time;
            }
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }
        // After the loop ends, the flag is cleared, the network closed and the process exited.
        College.started = false;
        NetworkManager.close();
        try {
            System.exit(0);
            College.instance = null;
        } catch (Exception e) {
        }
    }
}
