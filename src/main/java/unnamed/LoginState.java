/*
 * Drives the login screen as a frame-driven state machine: update() advances the integer state
 * each tick, onInput() draws it, and onKey()/onTouch() forward input to whichever form belongs to
 * the current state. The flow goes from the main menu through an external sign-in, then an
 * HTTP-fetched server list, then a socket connection and account login, then the actor list or
 * actor creation, and finally into the game. Requests sent from update() store their id in
 * pendingRequest and park the machine in state 0. onPacket() then moves it on, using that id to
 * tell error replies apart. Results are shared with other code through static holders such as
 * GameGlobals, HttpFetchTask, NetworkManager and AccountStore.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valvatix.college.College;
import com.valvatix.college.android.youlaoda.YLDSDKActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Built with super(false, true, true). The base class supplies uiState, whose connection slot
 * holds the single modal dialog that this screen replaces, hides or reads across states.
 */
public final class LoginState extends BaseScreen
{
    /**
     * Id returned by the most recent NetworkManager.send. A flagged packet that carries this id is
     * handled as the error reply to that request.
     */
    private int pendingRequest;
    private MainMenu mainMenu;
    private OptionList charMenu;
    /**
     * Current step of the machine. 0 waits for a reply, 1–3 cover server list and connect, 4–8
     * send requests, 9 enters the game, 10 is the main menu, 13 the actor list and 14 actor
     * creation.
     */
    private int state;
    /**
     * State to enter once the connection opened in state 2 is up; state 3 resets it to -1 after
     * use. A value of 5 makes state 2 pick a server on its own instead of asking.
     */
    private int nextState;
    /**
     * When set, state 2 reconnects to lastServerName without showing the list. A failed actor
     * login then returns to the menu instead of reloading the actor list.
     */
    public boolean serverRetry;
    /**
     * Also makes state 2 reuse lastServerName. It is cleared when that name is not in the list,
     * and again each frame in state 13.
     */
    public boolean serverSwitch;
    /**
     * Label of the last server connected to. It is persisted under the SERVERNAME record and
     * reloaded by onEnter.
     */
    private String lastServerName;
    private String username;
    private String password;
    private String actorName;
    /**
     * Null until the HTTP list is parsed. onEnter does not reset it, so a later pass through state
     * 1 reuses the cached list instead of fetching again.
     */
    private ItemInfo[] servers;
    private ActorSelectPanel charListForm;
    private CharacterCreatePanel createCharForm;
    /**
     * Bitmap cache handed back by drawCenteredBitmap each frame, so it is passed in again on the
     * next draw.
     */
    private Bitmap background;
    private AnimationCursor loadingAnim;
    private SimpleTablePage serverForm;
	
    /**
     * Reads the name stored by update() with writeUTF. It returns "" when no record exists or
     * decoding throws, so a first run matches no server.
     */
    private static String loadSavedServer() {
        final byte[] load = RecordEntry.loadRecord("SERVERNAME");
        String readUTF = "";
        if (load != null) {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(load));
            try {
                readUTF = dataInputStream.readUTF();
            }
            catch (IOException ex) {}
        }
        return readUTF;
    }
	
    /**
     * Flags go straight to BaseScreen; their meaning is defined there.
     */
    public LoginState() {
        super(false, true, true);
    }
	
    /**
     * Rejects any path with a ".." segment, so cached resource names stay inside the leading "/"
     * they are given. For example, "a/../b" fails at the second segment, while "img\x.png" becomes
     * "img/x.png" and passes.
     */
    private static boolean isResourceName(final String name) {
        // Backslashes are normalised first, so "..\x" is split the same way as "../x".
        final String path = name.replace('\\', '/');
        int start = 0;
        while (true) {
            final int end = path.indexOf('/', start);
            // Segments are the text between separators; "a//b" yields an empty middle segment,
            // which is accepted. An empty name is one empty segment and returns true.
            final String segment = (end < 0) ? path.substring(start) : path.substring(start, end);
            if ("..".equals(segment)) {
                return false;
            }
            // Reaching the last segment without a ".." match means the whole path is accepted.
            if (end < 0) {
                return true;
            }
            start = end + 1;
        }
    }
	
    /**
     * The cursor is created lazily on first use, then advanced one frame and drawn on every call
     * while a loading state is shown.
     */
    private void drawLoading(final ScreenGraphics screenGraphics) {
        if (this.loadingAnim == null) {
            // Centred horizontally; vertically it sits at half of (screen height − 30), a little
            // above the middle.
            this.loadingAnim = new AnimationCursor(ImageManager.loadTile("waiting.apg"), 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight - 30 >> 1, true);
        }
        this.loadingAnim.nextFrame();
        final AnimationCursor loadingAnim = this.loadingAnim;
        loadingAnim.draw(screenGraphics, loadingAnim.stride, loadingAnim.limit);
    }
	
    /**
     * Rebuilds the server table from servers, one row per entry with a status column. Only runs
     * once the form exists; servers must be non-null by then.
     */
    private void refreshServerList() {
        if (this.serverForm != null) {
            // Cleared first so that row i matches servers[i]. setItemColor(i, 1, …) addresses rows
            // by that same index.
            this.serverForm.table.itemList.clearItems();
            for (int i = 0; i < this.servers.length; ++i) {
                // enabled is true when field 4 of the list line was "0". This branch is checked
                // before load, so such servers get their own text and color whatever their count.
                if (this.servers[i].enabled) {
                    this.serverForm.table.setItems(new String[] { this.servers[i].label, "\u7ef4\u62a4\u4e2d" });
                    this.serverForm.table.setItemColor(i, 1, 8421504);
                }
                else if (this.servers[i].count < 30) {
                    this.serverForm.table.setItems(new String[] { this.servers[i].label, "\u6d41\u7545" });
                    this.serverForm.table.setItemColor(i, 1, 65280);
                }
                else if (this.servers[i].count < 80) {
                    this.serverForm.table.setItems(new String[] { this.servers[i].label, "\u70ed\u95f9" });
                    this.serverForm.table.setItemColor(i, 1, 16756425);
                }
                else {
                    this.serverForm.table.setItems(new String[] { this.servers[i].label, "\u7206\u6ee1" });
                    this.serverForm.table.setItemColor(i, 1, 16711680);
                }
            }
            // The first row is preselected so a confirm without moving still picks a valid index.
            if (this.servers.length > 0) {
                this.serverForm.table.selectItem(0);
            }
        }
    }
	
    /**
     * Dispatches incoming packets by module and command. It sets p.ready on each packet it handles
     * and moves state on. Reads must follow the exact field order of each message, because the
     * packet is consumed sequentially.
     */
    @Override
    public final void onPacket(final Packet p) {
        // A flagged reply to the request this screen is waiting for is an error. Its body is an
        // int code and a message shown to the player.
        if (p.hasFlag() && p.requestId == this.pendingRequest) {
        	p.ready = true;
        	
            final int int1 = p.readInt();
            final String string = p.readString();
            
            new StringBuilder("error: ").append(p.module).append("-").append((p.command > 9) ? p.command : ("0" + p.command)).append(", ").append(p.requestId).append(", code=").append(int1).append(", msg=").append(string).toString();
            
            final ProcessSlot uiState = this.uiState;
            
            // An existing dialog is hidden and its image released before the error dialog replaces
            // it.
            if (uiState.connection != null) {
            	uiState.connection.hidden = true;
            	ImageManager.release("2130837506");
            }
            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", string);
            // Errors outside module 16 drop the connection and return to the main menu, clearing
            // the HTTP status so the next login starts fresh.
            if (p.module != 16) {
            	NetworkManager.close();
            	if (this.mainMenu != null) {
            		this.mainMenu.setEnabled(true);
            	}
            	HttpFetchTask.status = 0;
            	HttpFetchTask.data = null;
                this.state = 10;
            }
            else {
            	// Command 9 (actor create) goes back to the create form, and 13 (actor delete) to
            	// the actor list, keeping the connection open.
            	if (p.command == 9) {
                    this.state = 14;
                }
                else if (p.command == 13) {
                    this.state = 13;
                }
                else if (p.command == 15) {
                    // Command 15 is the actor login sent from state 8. A retry falls back to the
                    // menu; otherwise state 4 fetches the actor list again.
                    if (this.serverRetry) {
                    	NetworkManager.close();
                    	if (this.mainMenu != null) {
                    		this.mainMenu.setEnabled(true);
                    	}
                    	HttpFetchTask.status = 0;
                    	HttpFetchTask.data = null;
                        this.state = 10;
                    }
                    else {
                        this.state = 4;
                    }
                }
                else {
                	// Any other module 16 error disconnects and returns to the main menu.
                	NetworkManager.close();
                	if (this.mainMenu != null) {
                		this.mainMenu.setEnabled(true);
                	}
                	HttpFetchTask.status = 0;
                	HttpFetchTask.data = null;
                    this.state = 10;
                }
            }
        }
        else if (p.module == 16) {
            // Unflagged module 16 replies drive the login sequence forward.
            switch (p.command) {
            	// Actor list reply. It hides the waiting dialog and either shows the list (state
            	// 13) or goes straight to creation (state 14) when the count is 0.
            	case 12: {
                    p.ready = true;
                    
            		final ProcessSlot uiState3 = this.uiState;
            		if (uiState3.connection != null) {
                    	uiState3.connection.hidden = true;
                        ImageManager.release("2130837506");
                	}
            		
                    // Count, then parallel arrays indexed by actor. Each array must hold at least
                    // int2 entries, or the loop below throws an index error.
                    final int int2 = p.readInt();
                    final String[] strings = p.readStrings();
                    final byte[] bytes = p.readBytes();
                    final byte[] bytes2 = p.readBytes();
                    final byte[] bytes3 = p.readBytes();
                    final String[] strings2 = p.readStrings();
                    final int[] ints = p.readInts();
                    final byte[] bytes4 = p.readBytes();
                    final byte[] bytes5 = p.readBytes();
                    final byte[] bytes6 = p.readBytes();
                    final int[] ints2 = p.readInts();
                    final int[] ints3 = p.readInts();
                    final int[] ints4 = p.readInts();
                    // Each entry becomes a display-only Character built with id -1 and filled
                    // field by field from the arrays at the same index.
                    final Character[] array = new Character[int2];
                    for (int j = 0; j < int2; ++j) {
                        final Character character = new Character(-1);
                        character.name = strings[j];
                        character.speed = ints[j];
                        character.level = bytes[j];
                        character.exp = bytes2[j];
                        character.maxHp = bytes3[j];
                        character.clothingTop = bytes4[j];
                        character.clothingBottom = bytes5[j];
                        character.accessory = bytes6[j];
                        character.setHatId(ints2[j]);
                        character.setWeaponId(ints3[j]);
                        character.setShieldId(ints4[j]);
                        // frameCount is set to 1 and then checked, so layer is always set to 1
                        // here before onDeath() runs.
                        character.frameCount = 1;
                        if (character.frameCount == 1) {
                            character.layer = 1;
                        }
                        character.onDeath();
                        array[j] = character;
                    }
                    // Preselects the entry whose name equals actorName, falling back to index 0.
                    // With names ["a","b"] and actorName "b", n becomes 1.
                    if (int2 > 0) {
                        this.charListForm = new ActorSelectPanel(new FormWindow("\u89d2\u8272\u5217\u8868", "\u64cd\u4f5c", "\u8fd4\u56de", (byte)0));
                        // preselect the last used actor, or the first one
                        int n = 0;
                        for (int k = 0; k < strings.length; ++k) {
                            if (strings[k].equals(this.actorName)) {
                                n = k;
                                break;
                            }
                        }
                        final ActorSelectPanel charListForm = this.charListForm;
                        charListForm.actors = array;
                        charListForm.actorNames = strings2;
                        charListForm.needsRedraw = true;
                        if (charListForm.actors.length > 0) {
                            charListForm.selectedIndex = n;
                        }
                        this.state = 13;
                        break;
                    }
                    // An empty account has nothing to choose, so the create form opens directly.
                    this.createCharForm = new CharacterCreatePanel(new FormWindow("\u521b\u5efa\u89d2\u8272", "\u786e\u5b9a", "\u8fd4\u56de", (byte)0));
                    this.state = 14;
                    break;
                }
            	
                // Registration reply. The returned credentials are stored through AccountStore and
                // state 6 then logs in with the socket that is already open.
                case 2: {
                    p.ready = true;
                    this.username = p.readString();
                    this.password = p.readString();
                    AccountStore.sendAccountInfo(this.username, this.password);
                    this.state = 6;
                    this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6ce8\u518c\u6210\u529f", false, 30000);
                    break;
                }
                
                // Like case 2, but also carries an actor name, which is stored so a later actor
                // login can use it.
                case 4: {
                    p.ready = true;
                	
                    final ProcessSlot uiState2 = this.uiState;
                    if (uiState2.connection != null) {
                    	uiState2.connection.hidden = true;
                        ImageManager.release("2130837506");
                	}
                    
                    this.username = p.readString();
                    this.password = p.readString();
                    this.actorName = p.readString();
                    AccountStore.sendActorName(this.actorName);
                    AccountStore.sendAccountInfo(this.username, this.password);
                    this.state = 6;
                	
                    break;
                }
                
                // Account login accepted. It stores the scene info globally, then either logs the
                // remembered actor in directly (state 8) or requests the actor list (state 4).
                case 6: {
                    p.ready = true;
                    final AccountStore currentScene = new AccountStore();
                    currentScene.index = p.readInt();
                    currentScene.name = p.readString();
                    currentScene.value = p.readString();
                    // These fields are read and discarded only to consume them in order.
                    p.readString();
                    p.readInt();
                    p.readInt();
                    p.readBoolean();
                    p.readBoolean();
                    GameGlobals.currentScene = currentScene;
                    // The direct actor login needs both the retry flag and a non-empty actorName.
                    // onEnter resets actorName to "", so this path only opens after an actor was
                    // chosen or received in this session.
                    if (this.serverRetry && this.actorName != null && !"".equals(this.actorName)) {
                        this.state = 8;
                        return;
                    }
                    this.state = 4;
                    break;
                }
                
                // Only marked as handled; the state is unchanged.
                case 10: {
                	p.ready = true;
                	break;
                }
                    
                // Actor deleted. It hides the waiting dialog and returns to the list form.
                case 14: {
                	p.ready = true;
                	
                    final ProcessSlot uiState3 = this.uiState;
                    
                    if (uiState3.connection != null) {
                    	uiState3.connection.hidden = true;
                        ImageManager.release("2130837506");
                	}
                    
                    this.state = 13;
                    break;
                }
                
                // World data for the chosen actor. It is parsed into a new PlayerCharacter and
                // published globally. On an IOException nothing is published and state stays as it
                // was.
                case 16: {
                    p.ready = true;
                    try {
                        final PlayerCharacter currentWorld = new PlayerCharacter();
                        currentWorld.readFrom(p);
                        GameGlobals.currentWorld = currentWorld;
                        GameGlobals.soundOn = true;
                        this.state = 0;
                    }
                    catch (IOException ex) {
                    }
                    break;
                }
                
                // Final confirmation before entering the game. The boolean, together with a loaded
                // world, forces the world's frame count and layer to 1, then state 9 pushes the
                // game windows.
                case 19: {
                	p.ready = true;
                	
                    if (p.readBoolean() && GameGlobals.currentWorld != null) {
                        final PlayerCharacter currentWorld2 = GameGlobals.currentWorld;
                        currentWorld2.frameCount = 1;
                        if (currentWorld2.frameCount == 1) {
                            currentWorld2.layer = 1;
                        }
                    }
                    
                    this.state = 9;
                    break;
                }
            }
        }
        else if (p.module == 17) {
            // Resource bundle reply. It holds a request id, then a blob of: count byte, then per
            // file a UTF name, an int size and that many bytes.
            if (p.command == 23) {
            	p.ready = true;
                final int int3 = p.readInt();
                try {
                    String valueOf = null;
                    final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(p.readBytes()));
                    // readByte is signed, so a count byte above 127 reads as negative and the loop
                    // does not run.
                    final byte byte4 = dataInputStream.readByte();
                    for (int l = 0; l < byte4; ++l) {
                        final String utf = dataInputStream.readUTF();
                        final int size = dataInputStream.readInt();
                        // A size that is negative or larger than what is left aborts the whole
                        // bundle. The catch below then skips completeRequest.
                        if (size < 0 || size > dataInputStream.available()) {
                            throw new EOFException();
                        }
                        final byte[] array2 = new byte[size];
                        dataInputStream.readFully(array2);
                        // A name with ".." is skipped, but only after its bytes were read, so the
                        // stream stays aligned for the next entry.
                        if (!isResourceName(utf)) {
                            continue;
                        }
                        // Accepted files are cached under "/" plus their name. For example,
                        // "ui/a.png" is stored as "/ui/a.png".
                        ResourceLoader.cacheResource("/" + utf, array2);
                        // the first received file name is reported
                        if (valueOf == null) {
                            valueOf = utf;
                        }
                    }
                    dataInputStream.close();
                    // Passes the first accepted name, or null if every entry was rejected or the
                    // count was 0.
                    ImageManager.completeRequest(int3, valueOf);
                }
                catch (IOException ex2) {}
            }
        }
        else if (p.module == 25) {
            // Mode byte 0 replaces GameGlobals.gameState, 1 adds to it, and other values are read
            // but ignored. For example, mode 1 with 5 turns 10 into 15.
            if (p.command == 1) {
            	p.ready = true;
                final byte byte5 = p.readByte();
                final int int4 = p.readInt();
                if (byte5 == 0) {
                    GameGlobals.gameState = int4;
                }
                else if (byte5 == 1) {
                    GameGlobals.gameState += int4;
                }
            }
        }
        else if (p.module == 28) {
            // Level updates for the loaded world. GameGlobals.currentWorld must already be set by
            // module 16 command 16.
            if (p.command == 4) {
            	p.ready = true;
                final int[] ints5 = p.readInts();
                final byte[] bytes7 = p.readBytes();
                GameGlobals.currentWorld.setUnitLevels(ints5, bytes7);
            }
            else if (p.command == 13) {
            	p.ready = true;
                final int[] ints6 = p.readInts();
                final byte[] bytes8 = p.readBytes();
                GameGlobals.currentWorld.setZoneLevels(ints6, bytes8);
            }
        }
    }
    
    /**
     * Despite its name, this draws each frame. It paints a solid fill and the background, then the
     * form for the current state on top.
     */
    @Override
    public final void onInput(final ScreenGraphics screenGraphics) {
        screenGraphics.setColor(-7043948);
        screenGraphics.fillRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
        this.background = screenGraphics.drawCenteredBitmap(new int[] { 0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight }, this.background);
        // States not listed here, such as 0 waiting or the request states, show only the
        // background and any dialog held by uiState.
        switch (this.state) {
            case 2: {
                if (this.serverForm != null) {
                    this.serverForm.getParent().onInput(screenGraphics);
                }
                // State 2 shows the form frame if present, plus the spinner while the HTTP list
                // has not arrived.
                if (this.servers == null) {
                    this.drawLoading(screenGraphics);
                }
                break;
            }
            // These are waiting states (reply, fetch start, connect), so only the spinner is
            // drawn.
            case 0:
            case 1:
            case 3: {
                this.drawLoading(screenGraphics);
                break;
            }
            case 10: {
                if (this.mainMenu != null) {
                    this.mainMenu.onInput(screenGraphics);
                }
                break;
            }
            // The option list is drawn after the actor list so it appears above it.
            case 13: {
                if (this.charListForm != null) {
                    this.charListForm.getParent().onInput(screenGraphics);
                }
                if (this.charMenu != null) {
                    this.charMenu.onInput(screenGraphics);
                }
                break;
            }
            case 14: {
                if (this.createCharForm != null) {
                    this.createCharForm.getParent().onInput(screenGraphics);
                }
                break;
            }
            default: {}
        }
    }
	
    /**
     * Forwards touch points to the form for the current state; other states ignore them.
     */
    @Override
    public final void onTouch(final int[] array) {
        switch (this.state) {
            case 2: {
                if (this.serverForm != null) {
                    this.serverForm.onTouch(array);
                }
                break;
            }
            case 10: {
                this.mainMenu.onTouch(array);
                break;
            }
            case 13: {
                // While the option list is open it takes the touch, and the actor list behind it
                // gets nothing.
                if (this.charMenu != null) {
                    this.charMenu.onTouch(array);
                    return;
                }
                if (this.charListForm != null) {
                    this.charListForm.onTouch(array);
                }
                break;
            }
            case 14: {
                if (this.createCharForm != null) {
                    this.createCharForm.onTouch(array);
                }
                break;
            }
            default: {}
        }
    }
	
    /**
     * Frees the images this screen loaded and stops the login music when the screen is left.
     */
    @Override
    public final void onExit() {
        ImageManager.removeFile("ui_background.png");
        ImageManager.removeFile("actorbg.pmg");
        ImageManager.removeFile("mainmenu.apg");
        ImageManager.removeFile("mainmenutext.pmg");
        ImageManager.removeFile("ui_login_chooseactor_male.png");
        ImageManager.removeFile("ui_login_chooseactor_female.png");
        ImageManager.removeFile("ui_login_chooseactor_none.png");
        ImageManager.removeFile("ui_login_actor_info.png");
        ImageManager.removeFile("ui_login_nameinput.png");
        ImageManager.removeFile("ui_login_icon_female.png");
        ImageManager.removeFile("ui_login_icon_male.png");
        ImageManager.removeFile("ui_form_title_back.png");
        ImageManager.removeFile("ui_form_title_character_actorlist.png");
        ImageManager.removeFile("ui_form_title_character_createactor.png");
        ImageManager.removeFile("mainmenutext.pmg");
        ImageManager.removeFile("ui_app_name.png");
        ImageManager.removeFile("login_choose_actor.apg");
        ImageManager.removeFile("login_create_actor.apg");
        ImageManager.removeFile("ui_form_button.png");
        ImageManager.removeFile("ui_form_title_character_login.png");
        ImageManager.removeFile("ui_form_title_character_regedit.png");
        ImageManager.removeFile("ui_login_text_back2.png");
        ImageManager.removeFile("ui_login_text_back1.png");
        ImageManager.removeFile("ui_login_text_back3.png");
        ImageManager.removeFile("ui_login_create_male.png");
        ImageManager.removeFile("ui_login_create_female.png");
        ImageManager.removeFile("ui_login_character.png");
        ImageManager.removeFile("ui_main_menu_left.png");
        ImageManager.removeFile("ui_main_menu_right.png");
        ImageManager.removeFile("ui_form_title_character_chooseserver.png");
        ImageManager.removeFile("ui_login_sound_on.png");
        ImageManager.removeFile("ui_login_sound_off.png");
        
        // update() restarts the music on the next frame this screen runs if sound is on.
        MusicPlayer.stopMusic();
    }
	
    @Override
    public final void onEnter() {
        // State ends at 10 (main menu), with no connection and no retry flag set. serverSwitch is
        // kept: the role change (MainMenuScreen) sets it right after addSlot(2), before this runs.
        // actorName is reset to "", so a retry from here cannot skip the actor list.
        this.state = 0;
        // The saved name is reloaded on every entry, so a server chosen in an earlier session is
        // the retry target.
        this.lastServerName = loadSavedServer();
        this.actorName = "";
        
        // Closing here makes states 6–8 wait for a fresh connection from state 2 before sending
        // anything.
        NetworkManager.close();
        
        this.state = 10;
        this.serverRetry = false;
        
        // Three entries whose indices 0, 1 and 2 are the results handled in update() state 10.
        this.mainMenu = new MainMenu(new String[]{ "\u767b\u9646\u6e38\u620f", "\u66f4\u65b0\u6e38\u620f", "\u9000\u51fa\u6e38\u620f" });
        // Shifted 24 pixels up from the position MainMenu gives itself.
        this.mainMenu.y -= 24;
        
        MusicPlayer.loadSoundSetting();
    }
    
    /**
     * Mirrors onTouch for key codes, with the same precedence of the option list over the actor
     * list in state 13.
     */
    @Override
    public final void onKey(final int n) {
        switch (this.state) {
            case 2: {
                if (this.serverForm != null) {
                    this.serverForm.onKey(n);
                }
                break;
            }
            case 10: {
                this.mainMenu.onKey(n);
                break;
            }
            case 13: {
                if (this.charMenu != null) {
                    this.charMenu.onKey(n);
                    return;
                }
                if (this.charListForm != null) {
                    this.charListForm.onKey(n);
                }
                break;
            }
            case 14: {
                if (this.createCharForm != null) {
                    this.createCharForm.onKey(n);
                }
                break;
            }
            default: {}
        }
    }
    
    /**
     * One tick of the machine. connect and selected are working values used only by state 2, where
     * selected is the chosen server index and connect says whether to open it this tick.
     */
    @Override
    public final void update() {
    	boolean connect = true;
    	int selected = 0;
    	
        // When DeviceEnv.emulatorFlag is set, the app shuts the network down and exits instead of
        // running the login.
        if (DeviceEnv.emulatorFlag) {
            College.started = false;
            NetworkManager.close();
            try {
                System.exit(0);
                College.instance = null;
            }
            catch (Exception ex) {
            }
        }
        else {
            // Checked every frame, so a sound toggle made elsewhere takes effect on the next tick.
            if (MusicPlayer.soundOff == 0) {
                MusicPlayer.playMusic("music_login");
            }
            else {
                MusicPlayer.stopMusic();
            }
            
            switch (this.state) {
                // Waiting for onPacket to move the state on.
                case 0:
                    break;
                // Starts the HTTP fetch only when no list is cached; otherwise the table is
                // refilled from the cached entries.
                case 1: {
                    if (this.servers == null) {
                        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u8bfb\u53d6\u670d\u52a1\u5668\u5217\u8868\uff0c\u8bf7\u7a0d\u5019\u2026\u2026");
                        HttpFetchTask.fetch(NetworkManager.serverUrl);
                    }
                    else {
                        this.refreshServerList();
                    }
                    this.state = 2;
                    break;
                }
                // While servers is null, this polls HttpFetchTask. Status 1 with data is success,
                // 2 and 3 are two kinds of failure, each with its own dialog, and any other status
                // keeps waiting.
                case 2: {
                    if (this.servers == null) {
                        // On success the list is parsed but not used until the next tick, because
                        // the break below leaves the switch.
                        if (HttpFetchTask.status == 1 && HttpFetchTask.data != null) {
                            final ProcessSlot uiState = this.uiState;
                            if (uiState.connection != null) {
                            	uiState.connection.hidden = true;
                                ImageManager.release("2130837506");
                            }
                            try {
                                // The body is decoded as UTF-8. A list that is only whitespace is
                                // treated like a failure and returns to the menu.
                                final String list = new String(HttpFetchTask.data, "UTF-8");
                                if (!"".equals(list.trim())) {
                                    // One server per line (char 10). Each line has five
                                    // comma-separated fields (char 44); a line with fewer throws
                                    // an index error.
                                    final String[] lines = DrawEntry.splitOn(list, 10);
                                    this.servers = new ItemInfo[lines.length];
                                    for (int j = 0; j < lines.length; ++j) {
                                        final String info = "info: server list " + j + ": " + lines[j];
                                        // comma separated: id, name, address, load, status
                                        final String[] fields = DrawEntry.splitOn(lines[j], 44);
                                        this.servers[j] = new ItemInfo();
                                        // Field 0 must parse as an int even though its value is
                                        // dropped. Field 2 is the address later passed to
                                        // NetworkManager.connect, and field 3 is the load.
                                        Integer.parseInt(fields[0]);
                                        this.servers[j].label = fields[1];
                                        this.servers[j].description = fields[2];
                                        this.servers[j].count = Integer.parseInt(fields[3]);
                                        // A status field of "0" sets enabled, which
                                        // refreshServerList and the auto pick treat as not
                                        // selectable.
                                        this.servers[j].enabled = fields[4].equals("0");
                                    }
                                    this.refreshServerList();
                                    // Clearing data leaves the status at 1, so this branch is not
                                    // taken again once servers is set.
                                    HttpFetchTask.data = null;
                                    break;
                                }
                                this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8fde\u63a5\u5931\u8d25\uff0c\u670d\u52a1\u5668\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5c1d\u8bd5\u3002");
                                if (this.mainMenu != null) {
                                    this.mainMenu.setEnabled(true);
                                }
                                HttpFetchTask.status = 0;
                                HttpFetchTask.data = null;
                                this.state = 10;
                                break;
                            }
                            catch (UnsupportedEncodingException ex) {
                                break;
                            }
                        }
                        // Network failure: a dialog, then back to the menu with the fetch state
                        // cleared so another attempt fetches again.
                        if (HttpFetchTask.status == 2) {
                            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff0c\u518d\u91cd\u8bd5\u3002");
                            if (this.mainMenu != null) {
                                this.mainMenu.setEnabled(true);
                            }
                            HttpFetchTask.status = 0;
                            HttpFetchTask.data = null;
                            this.state = 10;
                            break;
                        }
                        if (HttpFetchTask.status == 3) {
                            this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u8fde\u63a5\u5931\u8d25\uff0c\u670d\u52a1\u5668\u7ef4\u62a4\u4e2d\uff0c\u656c\u8bf7\u5173\u6ce8\u91cd\u65b0\u5f00\u670d\u516c\u544a\u3002");
                            if (this.mainMenu != null) {
                                this.mainMenu.setEnabled(true);
                            }
                            HttpFetchTask.status = 0;
                            HttpFetchTask.data = null;
                            this.state = 10;
                        }
                        break;
                    }
                    // Auto pick: the lowest load among servers whose enabled flag is false. Loads
                    // of 1000 or more never win, and if none qualifies selected stays 0. For
                    // example, loads [50 (status "0"), 20, 10] give index 2.
                    if (this.nextState == 5) {
                        // pick the least loaded server that is not under maintenance
                        int lowest = 1000;
                        for (int j = 0; j < this.servers.length; ++j) {
                            if (!this.servers[j].enabled && lowest > this.servers[j].count) {
                                lowest = this.servers[j].count;
                                selected = j;
                            }
                        }
                    }
                    else if (this.serverRetry || this.serverSwitch) {
                        selected = 0;
                        while (true) {
                            if (selected >= this.servers.length) {
                                selected = 0;
                                connect = false;
                                break;
                            }
                            if (this.servers[selected].label.equals(this.lastServerName)) {
                                break;
                            }
                            ++selected;
                        }
                        if (!connect) {
                            this.serverRetry = false;
                            this.serverSwitch = false;
                        }
                    }
                    else if (this.serverForm == null) {
                        this.serverForm = new SimpleTablePage(new FormWindow("\u9009\u62e9\u670d\u52a1\u5668", "\u786e\u5b9a", "\u8fd4\u56de", (byte)0));
                        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u672a\u627e\u5230<cFF0000>" + this.lastServerName + "</c>\u670d\u52a1\u5668\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u670d\u52a1\u5668\u3002");
                        this.refreshServerList();
                        this.nextState = 6;
                        connect = false;
                    }
                    else {
                        // Interactive pick. Confirm (-3) uses the highlighted row, and back (-2)
                        // returns to the main menu.
                        this.serverForm.update();
                        boolean confirmed;
                        switch (this.serverForm.getParent().takeResult()) {
                            case -3: {
                                if (this.serverForm.table.itemList.selected != -1) {
                                    selected = this.serverForm.table.itemList.selected;
                                    confirmed = true;
                                    break;
                                }
                                confirmed = false;
                                break;
                            }
                            case -2: {
                                if (this.mainMenu != null) {
                                    this.mainMenu.setEnabled(true);
                                }
                                HttpFetchTask.status = 0;
                                HttpFetchTask.data = null;
                                this.state = 10;
                                confirmed = false;
                                break;
                            }
                            default: {
                                confirmed = false;
                                break;
                            }
                        }
                        // A row picked directly in the table overrides the confirm path. connect
                        // is left true, so the pick connects at once.
                        final int picked = this.serverForm.table.takeResult();
                        if (picked != -1) {
                            selected = picked;
                        }
                        else {
                            connect = confirmed;
                        }
                    }
                    // The connection opens asynchronously, and state 3 waits for it. The chosen
                    // label is saved so the next session can retry the same server.
                    if (connect) {
                        NetworkManager.connect(this.servers[selected].description);
                        this.lastServerName = this.servers[selected].label;
                        final String serverName = this.lastServerName;
                        try {
                            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                            final DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
                            // Written with writeUTF so loadSavedServer can read it back with
                            // readUTF.
                            dataOutputStream.writeUTF(serverName);
                            final byte[] record = byteStream.toByteArray();
                            byteStream.close();
                            dataOutputStream.close();
                            RecordEntry.saveRecord("SERVERNAME", record);
                        }
                        catch (IOException ex) {}
                        this.state = 3;
                    }
                    break;
                }
                // Moves to nextState once NetworkManager.connection appears. The server form is
                // dropped so a later visit to state 2 rebuilds it.
                case 3: {
                    if (NetworkManager.connection != null) {
                        this.state = this.nextState;
                        this.nextState = -1;
                        this.serverForm = null;
                    }
                    break;
                }
                // Sends the 16/1 request with the stored username and password, an empty string
                // and the client fields, then waits in state 0. The reply is handled in onPacket.
                case 7: {
                    if (NetworkManager.connection != null) {
                        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u6ce8\u518c\u8d26\u6237\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                        final Packet packet = new Packet((byte)16, (byte)1);
                        packet.writeString(this.username);
                        packet.writeString(this.password);
                        packet.writeString("");
                        packet.writeString(GameGlobals.gameTitle);
                        packet.writeString(GameGlobals.userId);
                        packet.writeString(GameGlobals.version);
                        packet.writeString(GameGlobals.channel);
                        
                        this.pendingRequest = NetworkManager.send(packet);
                        this.state = 0;
                        break;
                    }
                    break;
                }
                // Sends 16/3 with only the client fields, then waits in state 0. Like states 6 and
                // 7, it does nothing until a connection exists.
                case 5: {
                    if (NetworkManager.connection != null) {
                        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u6ce8\u518c\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                        final Packet packet2 = new Packet((byte)16, (byte)3);
                        packet2.writeString(GameGlobals.gameTitle);
                        packet2.writeString(GameGlobals.userId);
                        packet2.writeString(GameGlobals.version);
                        packet2.writeString(GameGlobals.channel);
                        this.pendingRequest = NetworkManager.send(packet2);
                        this.state = 0;
                        break;
                    }
                    break;
                }
                // Requests the actor list (16/11). The reply is module 16 command 12 in onPacket.
                case 4: {
                    final ProcessSlot uiState = this.uiState;
                    if (uiState.connection != null) {
                    	uiState.connection.hidden = true;
                        ImageManager.release("2130837506");
                	}
                    this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u8bfb\u53d6\u89d2\u8272\u5217\u8868\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                    this.pendingRequest = NetworkManager.send(new Packet((byte)16, (byte)11));
                    this.state = 0;
                    break;
                }
                // Handles the main menu choices, then polls the result of the external sign-in
                // started by entry 0.
                case 10: {
                    if (this.mainMenu != null) {
                        this.mainMenu.update();
                        switch (this.mainMenu.takeResult()) {
                            case 0: {
                                // Only starts the external activity; its outcome arrives later
                                // through YLDSDKActivity.resultCode.
                                YLDSDKActivity.launch(1);
                                break;
                            }
                            // Shows a dialog and tries to open the download page in a browser. The
                            // menu is then enabled again since no state change follows.
                            case 1: {
                                this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u5982\u679c\u767b\u5f55\u63d0\u793a\u7248\u672c\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d\u5ba2\u6237\u7aef\u91cd\u65b0\u5b89\u88c5\u66f4\u65b0\u3002");
                                try {
                                    College.openUrl("http://downloads.example/uld/index.jsp?model=" + GameGlobals.gameTitle);
                                }
                                catch (Throwable t) {}
                                this.mainMenu.setEnabled(true);
                                break;
                            }
                            // Entry 2 stops the network and exits the process.
                            case 2: {
                                College.started = false;
                                NetworkManager.close();
                                try {
                                    System.exit(0);
                                    College.instance = null;
                                }
                                catch (Exception ex2) {
                                }
                                break;
                            }
                        }
                        
                        // Integer.MAX_VALUE means no pending result. The value is reset to it
                        // below, so each sign-in result is handled once.
                        if (YLDSDKActivity.resultCode != Integer.MAX_VALUE) {
                            switch (YLDSDKActivity.resultCode) {
                                // -3 shows a failure dialog and then runs on into the -2 case, so
                                // the menu is enabled again after both results.
                                case -3: {
                                    this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                                }
                                case -2: {
                                    this.mainMenu.setEnabled(true);
                                    break;
                                }
                                // Sign-in succeeded. With serverForm set, state 2 shows the server
                                // list once the fetch from state 1 is done, and nextState 6 sends
                                // the account login after connecting.
                                case -1: {
                                    this.serverForm = new SimpleTablePage(new FormWindow("\u9009\u62e9\u670d\u52a1\u5668", "\u786e\u5b9a", "\u8fd4\u56de", (byte)0));
                                    this.state = 1;
                                    this.nextState = 6;
                                }
                            }
                            
                            YLDSDKActivity.resultCode = Integer.MAX_VALUE;
                            break;
                        }
                        break;
                    }
                    break;
                }
                // Pushes the game windows (3 and 4, plus 72 when the map check holds). It then
                // hides the dialog and marks this slot finished.
                case 9: {
                	GameMain.windowStack.addSlot(3);
                    GameMain.windowStack.addSlot(4);
                    if (GameGlobals.currentWorld.map.isBelowLimit()) {
                    	GameMain.windowStack.addSlot(72);
                    }
                    ProcessSlot uiState4 = this.uiState;
                    if (uiState4.connection != null) {
                    	uiState4.connection.hidden = true;
                        ImageManager.release("2130837506");
                	}
                    this.uiState.finished = true;
                    this.state = 0;
                    break;
                }
            	// Sends the actor login (16/15) for actorName. Success arrives as module 16
            	// commands 16 and 19; failure as a flagged command 15.
            	case 8:
            		final ProcessSlot uiState3 = this.uiState;
            		if (uiState3.connection != null) {
                    	uiState3.connection.hidden = true;
                        ImageManager.release("2130837506");
                	}
                    this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u767b\u5f55\u89d2\u8272\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                    final Packet packet3 = new Packet((byte)16, (byte)15);
                    packet3.writeString(this.actorName);
                    this.pendingRequest = NetworkManager.send(packet3);
                    this.state = 0;
                    break;
                
                // Account login with the external sign-in's userId and sign plus the client
                // fields. It waits here until the connection exists.
                case 6: {
                    if (NetworkManager.connection != null) {
                        this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u767b\u5f55\u8d26\u6237\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                        final Packet packet4 = new Packet((byte)16, (byte)5);
                        packet4.writeString(YLDSDKActivity.userId);
                        packet4.writeString(YLDSDKActivity.sign);
                        
                        packet4.writeString(GameGlobals.gameTitle);
                        packet4.writeString(GameGlobals.userId);
                        packet4.writeString(GameGlobals.version);
                        packet4.writeString(GameGlobals.channel);
                        packet4.writeString(GameGlobals.buildNumber);
                        
                        // A fixed int 6 ends the message.
                        packet4.writeInt(6);
                        this.pendingRequest = NetworkManager.send(packet4);
                        this.state = 0;
                        break;
                    }
                    break;
                }
                // Actor list handling. Form results choose an actor, the option list acts on it,
                // and a delete confirmation sends the request.
                case 13: {
                    this.serverSwitch = false;
                    if (this.charListForm != null) {
                        this.charListForm.update();
                        // Form-level result: back (-2) disconnects and returns to the menu, and
                        // confirm (-3) opens the options for the selected actor, or the create
                        // form if none is selected.
                        switch (this.charListForm.getParent().takeResult()) {
                            case -2: {
                                NetworkManager.close();
                                if (this.mainMenu != null) {
                                    this.mainMenu.setEnabled(true);
                                }
                                HttpFetchTask.status = 0;
                                HttpFetchTask.data = null;
                                this.state = 10;
                                this.charListForm.resetActors();
                                this.charListForm = null;
                                break;
                            }
                            
                            case -3: {
                            	this.actorName = this.charListForm.getSelectedName();
                            	
                                if (this.actorName != null) {
                                    this.charMenu = new OptionList(1, null, new String[] { "\u8fdb\u5165\u6e38\u620f", "\u521b\u5efa\u89d2\u8272", "\u5220\u9664\u89d2\u8272", "\u53d6\u6d88" }, 2);
                                    break;
                                }
                                
                                this.createCharForm = new CharacterCreatePanel(new FormWindow("\u521b\u5efa\u89d2\u8272", "\u786e\u5b9a", "\u8fd4\u56de", (byte)0));
                                
                                this.state = 14;
                                break;
                            }
                        }
                        
                        if (this.charListForm != null) {
                            // A direct pick in the list acts like confirm. It is checked only if
                            // the back branch above has not just dropped the form.
                            switch (this.charListForm.takeResult()) {
                                case -1: {
                                    break;
                                }
                                
                                default: {
                                    this.actorName = this.charListForm.getSelectedName();
                                    
                                    if (this.actorName != null) {
                                        this.charMenu = new OptionList(1, null, new String[] { "\u8fdb\u5165\u6e38\u620f", "\u521b\u5efa\u89d2\u8272", "\u5220\u9664\u89d2\u8272", "\u53d6\u6d88" }, 2);
                                    }
                                    else {
                                        this.createCharForm = new CharacterCreatePanel(new FormWindow("\u521b\u5efa\u89d2\u8272", "\u786e\u5b9a", "\u8fd4\u56de", (byte)0));
                                        
                                        this.state = 14;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    
                    // The option list is modal. Any result other than -1 runs its action and then
                    // closes it, including entry 3, which has no action.
                    if (this.charMenu != null) {
                        this.charMenu.update();
                        final int takeResult2 = this.charMenu.takeResult();
                        if (takeResult2 != -1) {
                            switch (takeResult2) {
                                // Enter game: the chosen name is stored through AccountStore, the
                                // list is released, and state 8 sends the actor login.
                                case 0: {
                                	AccountStore.sendActorName(this.actorName);
                                	
                                    this.charListForm.resetActors();
                                    this.charListForm = null;
                                    
                                    this.state = 8;
                                    break;
                                }
                                
                                case 1: {
                                    this.createCharForm = new CharacterCreatePanel(new FormWindow("\u521b\u5efa\u89d2\u8272", "\u786e\u5b9a", "\u8fd4\u56de", (byte)0));
                                    
                                    this.state = 14;
                                    break;
                                }
                                
                                // Delete opens a confirmation dialog. Its result is read below on
                                // the next ticks while state stays 13.
                                case 2: {
                                    this.uiState.connection = new ButtonDialog(-1, "\u5220\u9664\u4eba\u7269", "\u786e\u5b9a\u8981\u5220\u9664" + this.actorName + "\u5417\uff1f", 3);
                                    break;
                                }
                            }
                            this.charMenu = null;
                        }
                    }
                    
                    // Only a ButtonDialog in the slot is read. A result of 1 sends the delete
                    // request (16/13) for actorName.
                    int n = 0;
                    if (this.uiState.connection != null) {
                    	if (this.uiState.connection instanceof ButtonDialog) {
                    		n = ((ButtonDialog)this.uiState.connection).takeResult();
                    	}
                    }
                    if (n == 1) {
                    	this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u5220\u9664\u4eba\u7269\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                        final Packet packet5 = new Packet((byte)16, (byte)13);
                        packet5.writeString(this.actorName);
                        this.pendingRequest = NetworkManager.send(packet5);
                        this.state = 0;
                    }
                    break;
                }
                
                // Actor creation form. Back returns to the list, and confirm sends the create
                // request.
                case 14: {
                    if (this.createCharForm != null) {
                        this.createCharForm.update();
                        switch (this.createCharForm.getParent().takeResult()) {
                            case -2: {
                                this.state = 13;
                                // Going back from a create form that opened with no actors leaves
                                // no list form, so an empty one is built. Its length check is
                                // false, so selectedIndex keeps its default.
                                if (this.charListForm == null) {
                                    this.charListForm = new ActorSelectPanel(new FormWindow("\u89d2\u8272\u5217\u8868", "\u64cd\u4f5c", "\u8fd4\u56de", (byte)0));
                                    
                                    final ActorSelectPanel charListForm = this.charListForm;
                                    final Character[] actors = new Character[0];
                                    final String[] actorNames = new String[0];
                                    charListForm.actors = actors;
                                    charListForm.actorNames = actorNames;
                                    charListForm.needsRedraw = true;
                                    
                                    if (charListForm.actors.length > 0) {
                                        charListForm.selectedIndex = 0;
                                    }
                                }
                                break;
                            }
                            case -3: {
                            	final ProcessSlot uiState5 = this.uiState;
                            	if (uiState5.connection != null) {
                                	uiState5.connection.hidden = true;
                                    ImageManager.release("2130837506");
                            	}
                                
                                this.uiState.connection = new TimedDialog("\u7cfb\u7edf\u63d0\u793a", "\u6b63\u5728\u521b\u5efa\u89d2\u8272\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", false, 30000);
                                final Packet packet6 = new Packet((byte)16, (byte)9);
                                // The name is taken from the form's first child, which must be a
                                // TextInputWidget. It is also kept in actorName for later use.
                                this.actorName = ((TextInputWidget)this.createCharForm.getChildren()[0]).text;
                                packet6.writeString(this.actorName);
                                // The form's zero-based selectedIndex2 is sent plus one, so index
                                // 0 goes out as 1. It is followed by two zero bytes.
                                packet6.writeByte((byte)(this.createCharForm.selectedIndex2 + 1));
                                packet6.writeByte((byte)0);
                                packet6.writeByte((byte)0);
                                
                                this.pendingRequest = NetworkManager.send(packet6);
                                this.state = 0;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
