package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Window 21 ("stage"): the world on screen. LoadingState fills currentMapId, entityId and the
 * entry point (targetX, targetY) and drives nextState as the load progress; MapLoader reads the
 * area snapshot into the map view and turns the layers on. A touch on the map walks the player
 * there. The quick bar along the bottom holds the player's seven skill shortcuts (MapData
 * .loadShortcuts, as SkillShortcutScreen saves them); its left button (or *) opens the game menu
 * (window 7), its right button (or #) the quick menu (76). The toolbar takes touches first.
 */
public final class GameScene extends BaseScreen {
    public int currentMapId = -1;
    public int entityId = -1;
    public int targetX;
    public int targetY;
    public int nextState;
    public ScrollingMapLayer mapLayer;
    public TileRenderer hudLayer;
    public RankPanel questPanel;
    public BattleToolbar bottomMenu;
    public QuickBar quickBar;

    public GameScene() {
        super(true, true, true);
        mapLayer = new ScrollingMapLayer(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
        hudLayer = new TileRenderer(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
        questPanel = new RankPanel(new FormWindow("任务列表", "操作", "返回"));
        bottomMenu = new BattleToolbar();
        quickBar = new QuickBar(new Buff[7]);
    }

    /**
     * The area index sent with a map request: the first int of the bundled "/p<mapId>.area", or
     * -1 when this client has no area file for the map (the server then sends it).
     */
    static int loadAreaIndex(int mapId) {
        int index = -1;
        try {
            java.io.InputStream in = GameScene.class.getResourceAsStream("/p" + mapId + ".area");
            if (in != null) {
                DataInputStream stream = new DataInputStream(in);
                index = stream.readInt();
                stream.close();
            }
        } catch (IOException e) {
            index = -1;
        }
        return index;
    }

    /**
     * Reads an area: its index (int, what loadAreaIndex reports), the files (byte count, then UTF
     * name, int length, bytes: the 17/23 bundle layout) into the map view's files, the tile sheet
     * "tiles.pmg" among them into the map view's session, then the actors (short count, Actor.load
     * each) and the exits (short count, then UTF text, int id, short key, byte kind, short x,
     * short y), each drawn with door.apg.
     */
    final void loadSnapshot(DataInputStream stream) throws IOException {
        MapView view = GameGlobals.inventory;
        stream.readInt();
        for (int i = stream.readByte(); i > 0; i--) {
            String name = stream.readUTF();
            byte[] data = new byte[stream.readInt()];
            stream.readFully(data);
            view.files.put(name, data);
        }
        byte[] tiles = (byte[]) view.files.get("tiles.pmg");
        if (tiles != null) {
            view.session = new SpriteSheet(new ByteArrayInputStream(tiles));
            view.session.buildFrames();
        }
        view.nearbyObjects.clear();
        for (int i = stream.readShort(); i > 0; i--) {
            Actor actor = new Actor();
            actor.load(stream);
            // Shown from the start: the stage, selection and minimap skip actors not visible.
            actor.visible = true;
            view.nearbyObjects.add(actor);
        }
        NameTag[] tags = new NameTag[stream.readShort()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new NameTag();
            tags[i].text = stream.readUTF();
            tags[i].offsetY = stream.readInt();
            tags[i].scale = stream.readShort();
            tags[i].lineSpacing = stream.readByte();
            tags[i].posX = stream.readShort();
            tags[i].posY = stream.readShort();
            tags[i].sprite = new AnimationCursor(ImageManager.loadTile("door.apg"), 0, tags[i].posX, tags[i].posY, true);
        }
        view.npcs = tags;
    }

    /**
     * "脱离卡死": puts the player back at the point where the map was entered and reports it.
     */
    final void moveToTarget() {
        PlayerCharacter player = GameGlobals.currentWorld;
        player.cancelPath();
        player.setPosition(targetX, targetY);
        player.setStance(0);
    }

    @Override
    public final void update() {
        if (nextState >= 100) {
            GameGlobals.inventory.updateSelection();
            mapLayer.update();
            hudLayer.update();
            bottomMenu.update();
            // Toolbar codes: row 1 items 1 bag, 3 attributes, 4 skills, 5 mounts (the windows the
            // tutorial guides expect after a tap on those items), and 2 between them the player's
            // overview (综合, as in the menu's 人物属性 list: 综合, 属性, 技能); row 0 items 23 quests,
            // 22 friends, 20 chat (key 1), 25 the shop; 21 fire acts on the highlighted target, 24
            // switch steps to the next one. Other codes open nothing here.
            switch (bottomMenu.takeResult()) {
                case 1: GameMain.windowStack.addSlot(8); break;
                case 2:
                    GameMain.windowStack.addSlot(23);
                    ((PlayerDetailPanel) GameMain.windowStack.getWindow(23)).player = GameGlobals.currentWorld;
                    break;
                case 23: GameMain.windowStack.addSlot(10); break;
                case 22: GameMain.windowStack.addSlot(50); break;
                case 20: GameMain.windowStack.addSlot(20); break;
                case 25: GameMain.windowStack.addSlot(60); break;
                case 3: GameMain.windowStack.addSlot(12); break;
                case 4: GameMain.windowStack.addSlot(66); break;
                case 5: GameMain.windowStack.addSlot(57); break;
                case 21: GameGlobals.inventory.selectTarget(GameGlobals.inventory.hoveredTarget); break;
                case 24: GameGlobals.inventory.chooseNearestCycling(); break;
                default: break;
            }
            // The shortcut ids name learned skills; an id the player has not learned (or 0) leaves
            // its slot empty. No client code uses a skill from the stage, so slot codes open nothing.
            int[] ids = GameGlobals.currentWorld.map.loadShortcuts();
            for (int i = 0; i < ids.length; i++) {
                quickBar.slots[i] = null;
                for (int j = 0; j < GameGlobals.currentWorld.buffs.size(); j++) {
                    Buff skill = (Buff) GameGlobals.currentWorld.buffs.elementAt(j);
                    if (ids[i] > 0 && skill.getId() == ids[i]) {
                        quickBar.slots[i] = skill;
                    }
                }
            }
            quickBar.update();
            switch (quickBar.takeResult()) {
                case 0: GameMain.windowStack.addSlot(7); break;
                case 8: GameMain.windowStack.addSlot(76); break;
                default: break;
            }
        }
    }

    @Override
    public final void onInput(ScreenGraphics g) {
        if (nextState >= 100) {
            mapLayer.onInput(g);
            hudLayer.onInput(g);
            quickBar.onInput(g);
            bottomMenu.onInput(g);
        }
    }

    @Override
    public final void onTouch(int[] touch) {
        if (nextState < 100) {
            return;
        }
        // A touch that misses every toolbar and quick bar button is a point on the map.
        bottomMenu.onTouch(touch);
        if (bottomMenu.consumeAction()) {
            quickBar.onTouch(touch);
            if (quickBar.result == -1) {
                TileMap map = GameGlobals.inventory.tileMap;
                GameGlobals.currentWorld.moveTo(touch[0] + map.scrollX, touch[1] + map.scrollY, null);
            }
        }
    }

    @Override
    public final void onKey(int key) {
        bottomMenu.onKey(key);
        quickBar.onKey(key);
    }

    /**
     * Server pushes the stage takes (it sits at the bottom of the window stack, so it gets what no
     * window above it took). 17/13 moves the player as LoadingState reads it, and the loading
     * window then checks the map. Module 18: 3 is another player's step or jump (Character
     * .readUpdate after the player's int id; HttpPacketClient keeps 18/3 out of its log as the
     * most frequent push); 2 (a player comes into view: int id, then Character.readState), 4 (a
     * player leaves: int id) and ATTRIBUTES (AttributeParser.decode, its lines shown in a notice)
     * are assumed commands: no client line names them. 20/2, the answer to the 20/1 attack request
     * (Actor.sendPickup), is the battle setup (BattleHud.readFrom); window 5 then shows it. 18/33,
     * the answer to ImageManager's 18/32, is an item icon (int id, sprite sheet) for putSprite.
     * Between players, also assumed: 22/TRADE starts a trade (int session, partner's name: window
     * 16), 23/TEAM is the team (ActorGroup.applyUpdate), and 17/REQUEST is another player's request
     * (int kind, text, int param: window 35, which sends the answer), 28/FRIEND a friend added
     * (PlayerCharacter.addUnit; the friends list's record: int id, name, byte gender, int value).
     * 23/CLUB (assumed too) is the player's club name after he creates, joins, leaves or disbands
     * one (the name over him, title2, and the 我的社团 gate, getNickname; empty = none), then his rank
     * there (nickname2, 综合's 社团职位), as PlayerCharacter.readFrom reads both.
     */
    static final int ATTRIBUTES = 20;
    static final int TRADE = 22;
    static final int TEAM = 12;
    static final int CLUB = 67;
    static final int REQUEST = 87;
    static final int FRIEND = 3;

    @Override
    public final void onPacket(Packet packet) {
        if (packet.hasFlag()) {
            return;
        }
        MapView view = GameGlobals.inventory;
        if (packet.module == 17 && packet.command == 13) {
            packet.ready = true;
            GameGlobals.currentWorld.height = packet.readShort();
            GameGlobals.currentWorld.posX = packet.readShort();
            GameGlobals.currentWorld.posY = packet.readShort();
            GameMain.windowStack.addSlot(3);
        } else if (packet.module == 18 && packet.command >= 2 && packet.command <= 4) {
            packet.ready = true;
            int id = packet.readInt();
            Character other = view.findSprite(id);
            if (packet.command == 2) {
                if (other == null) {
                    other = new Character(id);
                    view.sprites.add(other);
                }
                other.readState(packet);
            } else if (packet.command == 3) {
                if (other != null) {
                    other.readUpdate(packet);
                }
            } else {
                if (other != null) {
                    other.play();
                    view.sprites.remove(other);
                }
                view.clearReference(id);
            }
        } else if (packet.module == 18 && packet.command == ATTRIBUTES) {
            packet.ready = true;
            String[] lines = new AttributeParser(GameGlobals.currentWorld).decode(packet);
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                text.append(i > 0 ? "\n" : "").append(lines[i]);
            }
            if (text.length() > 0) {
                uiState.connection = new TimedDialog("系统提示", text.toString());
            }
        } else if (packet.module == 18 && packet.command == 33) {
            packet.ready = true;
            int id = packet.readInt();
            try {
                SpriteSheet icon = new SpriteSheet(new ByteArrayInputStream(packet.readBytes()));
                icon.buildFrames();
                ImageManager.putSprite(icon, id);
            } catch (IOException e) {
            }
        } else if (packet.module == 20 && packet.command == 2) {
            packet.ready = true;
            GameGlobals.currentMap = new BattleHud();
            GameGlobals.currentMap.readFrom(packet);
            GameMain.windowStack.addSlot(5);
        } else if (packet.module == 22 && packet.command == TRADE) {
            packet.ready = true;
            GameMain.windowStack.addSlot(16);
            TradeScreen trade = (TradeScreen) GameMain.windowStack.getWindow(16);
            trade.sessionId = packet.readInt();
            trade.title = packet.readString();
        } else if (packet.module == 23 && packet.command == TEAM) {
            packet.ready = true;
            // A new team is set once read: MapView.findSprite looks in the current one first.
            // Action 1 is the whole team (leader first) in a new group; the leader alone is no team.
            ActorGroup team = GameGlobals.currentUi != null && packet.readByte() != 1 ? GameGlobals.currentUi : new ActorGroup();
            packet.rewind();
            team.applyUpdate(packet);
            GameGlobals.currentUi = team.followers.size() + team.reserves.size() > 0 ? team : null;
        } else if (packet.module == 23 && packet.command == CLUB) {
            packet.ready = true;
            GameGlobals.currentWorld.nickname = GameGlobals.currentWorld.title2 = packet.readString();
            GameGlobals.currentWorld.nickname2 = packet.readString();
        } else if (packet.module == 28 && packet.command == FRIEND) {
            packet.ready = true;
            Attribute friend = new Attribute();
            friend.value = packet.readInt();
            friend.label = packet.readString();
            friend.type = packet.readByte();
            friend.count = packet.readInt();
            GameGlobals.currentWorld.addUnit(friend);
        } else if (packet.module == 17 && packet.command == REQUEST) {
            packet.ready = true;
            GameMain.windowStack.addSlot(35);
            ActionMenu request = (ActionMenu) GameMain.windowStack.getWindow(35);
            request.actionType = packet.readInt();
            request.targetName = packet.readString();
            request.param = packet.readInt();
        } else if (packet.module == 17 && packet.command == 28) {
            // The answer to 17/27 (an NPC, Actor.sendTargetRequest, or a choice in its menu,
            // GatherModule): byte window id, then its params, handed on as the window's openers
            // do (24: GatherModule.onEnter's layout; 25: task id, NPC id, mode; 26: task id, NPC id).
            packet.ready = true;
            int id = packet.readByte();
            String[] params = packet.readStrings();
            GameMain.windowStack.addSlot(id);
            BaseScreen window = GameMain.windowStack.getWindow(id);
            if (window instanceof GatherModule) {
                ((GatherModule) window).params = params;
            } else if (window instanceof ShopModule) {
                ((ShopModule) window).setParams(params);
            } else if (window instanceof TransferMenu) {
                ((TransferMenu) window).setup(params);
            } else if (window instanceof ChestOpenState) {
                ((ChestOpenState) window).selectChest(params);
            } else if (window instanceof SkillLearnScreen) {
                ((SkillLearnScreen) window).careerIndex = Integer.parseInt(params[0]);
            } else if (window instanceof AcceptTaskScreen) {
                ((AcceptTaskScreen) window).taskId = Integer.parseInt(params[0]);
                ((AcceptTaskScreen) window).taskIndex = Integer.parseInt(params[1]);
            } else if (window instanceof TaskScreen) {
                ((TaskScreen) window).taskId = Integer.parseInt(params[0]);
                ((TaskScreen) window).slot = Integer.parseInt(params[1]);
                ((TaskScreen) window).mode = Integer.parseInt(params[2]);
            } else if (window instanceof MarriageState) {
                ((MarriageState) window).targetId = Integer.parseInt(params[0]);
            } else if (window instanceof MountTransform) {
                ((MountTransform) window).mode = Integer.parseInt(params[0]);
            }
        }
    }

    @Override
    public final void onEnter() {
    }

    @Override
    public final void onExit() {
    }
}
