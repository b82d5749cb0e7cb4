/*
 * Draws the start screen's decorations, a sound toggle and a bottom-aligned column of image
 * buttons, and reports which entry was chosen. Touching a row selects it and starts a four-frame
 * click countdown. update() then publishes selectedIndex as result and disables the menu. Number
 * keys commit at once, arrow keys move the selection, and the cancel key or a touch outside the
 * menu region sets result to -2.
 */
package unnamed;

public final class MainMenu extends ResultComponent {

    private int[] soundButtonBounds;
    private String[] entries;
    /**
     * Index of the highlighted entry, or -1 when none is highlighted.
     */
    private int selectedIndex;
    private int itemHeight;
    /**
     * Frames left in the click countdown; the pressed character image shows only while this is
     * above zero.
     */
    private int clickFrames;
    private Image appName = ImageManager.loadBitmapFile("ui_app_name.png");
    private Image mainMenuLeft = ImageManager.loadBitmapFile("ui_main_menu_left.png");
    private Image mainMenuRight = ImageManager.loadBitmapFile("ui_main_menu_right.png");
    private Image soundOnImage = ImageManager.loadBitmapFile("ui_login_sound_on.png");
    private Image soundOffImage = ImageManager.loadBitmapFile("ui_login_sound_off.png");
    private Image loginButton1 = ImageManager.loadBitmapFile("ui_login_button1.png");

    private Image loginButton2 = ImageManager.loadBitmapFile("ui_login_button2.png");
    private Image loginButton3 = ImageManager.loadBitmapFile("ui_login_button3.png");
    private Image loginButtonClick1 = ImageManager.loadBitmapFile("ui_login_button_click1.png");
    private Image loginButtonClick2 = ImageManager.loadBitmapFile("ui_login_button_click2.png");
    private Image loginButtonClick3 = ImageManager.loadBitmapFile("ui_login_button_click3.png");

    /**
     * Entry strings are matched against this list to choose the character image at the same
     * position.
     */
    private String[] labels = {"游客体验", "快速登陆", "登陆游戏", "注册游戏", "更新游戏", "退出游戏"};

    private Image[] characterImages = {
            ImageManager.loadBitmapFile("ui_login_character_exper.png"),
            ImageManager.loadBitmapFile("ui_login_character_quick.png"),
            ImageManager.loadBitmapFile("ui_login_character_login.png"),
            ImageManager.loadBitmapFile("ui_login_character_regedit.png"),
            ImageManager.loadBitmapFile("ui_login_character_update.png"),
            ImageManager.loadBitmapFile("ui_login_character_exit.png")};

    private Image[] characterImagesPressed = {
            ImageManager.loadBitmapFile("ui_login_character_exper_c.png"),
            ImageManager.loadBitmapFile("ui_login_character_quick_c.png"),
            ImageManager.loadBitmapFile("ui_login_character_login_c.png"),
            ImageManager.loadBitmapFile("ui_login_character_regedit_c.png"),
            ImageManager.loadBitmapFile("ui_login_character_update_c.png"),
            ImageManager.loadBitmapFile("ui_login_character_exit_c.png")};

    public MainMenu(String[] entries) {
        this.soundButtonBounds = new int[]{
                DeviceEnv.screenWidth - this.soundOnImage.bitmap.getWidth(), 0,
                this.soundOnImage.bitmap.getWidth(),
                this.soundOnImage.bitmap.getHeight()};

        this.entries = entries;
        // Each row is its character image height plus a 2-pixel gap; the last gap is left out of
        // the height, and the column ends flush with the screen bottom.
        this.itemHeight = (2 + this.characterImages[0].bitmap.getHeight());
        this.width = 200;
        this.height = (this.itemHeight * entries.length - 2);
        this.x = (DeviceEnv.screenWidth - this.width >> 1);
        this.y = (DeviceEnv.screenHeight - (this.itemHeight * entries.length - 2));
        this.result = -1;
        this.selectedIndex = -1;
        this.enabled = true;
    }

    public final void update() {
        if (this.clickFrames > 0) {
            this.clickFrames -= 1;
            return;
        }
        // This branch is reached whenever no countdown runs, so a selection made with the 0x2 or
        // 0x4 keys is also published on the next update, not only a touched one.
        if (this.selectedIndex != -1) {
            this.result = this.selectedIndex;
            this.selectedIndex = -1;
            this.enabled = false;
        }
    }

    public final void onInput(ScreenGraphics g) {
        if (this.enabled) {
            g.drawImage(this.mainMenuLeft, 0, DeviceEnv.screenHeight - this.mainMenuLeft.bitmap.getHeight());
            g.drawImage(this.mainMenuRight, DeviceEnv.screenWidth - this.mainMenuRight.bitmap.getWidth(),
                    DeviceEnv.screenHeight - this.mainMenuLeft.bitmap.getHeight());
            g.drawImage(this.appName, DeviceEnv.screenWidth - this.appName.bitmap.getWidth() >> 1, 0);

            // soundOff holds 0 or 1 as toggled in onTouch; 1 shows the off icon.
            if (MusicPlayer.soundOff == 1) {
                g.drawImage(this.soundOffImage, DeviceEnv.screenWidth - this.soundOffImage.bitmap.getWidth(), 0);
            } else {
                g.drawImage(this.soundOnImage, DeviceEnv.screenWidth - this.soundOnImage.bitmap.getWidth(), 0);
            }

            for (int i = 0; i < this.entries.length; i++) {
                if (this.selectedIndex == i) {
                    UiDrawing.drawBarSegments(g, this.x, this.y + this.itemHeight * i, this.width,
                            this.loginButtonClick1, this.loginButtonClick2,
                            this.loginButtonClick3);
                } else {
                    UiDrawing.drawBarSegments(g, this.x, this.y + this.itemHeight * i, this.width,
                            this.loginButton1, this.loginButton2, this.loginButton3);
                }

                // An entry with no matching label gets a button bar but no character image.
                for (int j = 0; j < labels.length; j++) {
                    if (!labels[j].equals(entries[i])) {
                        continue;
                    }

                    if (clickFrames > 0 && selectedIndex == i) {
                        // The image is centred in the part of the row above its 2-pixel gap.
                        g.drawImage(characterImagesPressed[j], x + (width - characterImagesPressed[j].bitmap.getWidth() >> 1), y + itemHeight * i + (itemHeight - 2 - characterImagesPressed[j].bitmap.getHeight() >> 1));
                    } else {
                        g.drawImage(characterImages[j], x + (width - characterImages[j].bitmap.getWidth() >> 1), y + itemHeight * i + (itemHeight - 2 - characterImages[j].bitmap.getHeight() >> 1));
                    }
                    break;
                }
            }
        }
    }

    public final void onTouch(int[] touch) {
        if (this.enabled) {
            if (pointInRect(touch, this.soundButtonBounds)) {
                // (soundOff + 1) % 2 flips between 0 and 1, and the new value is saved under the
                // key SOUND as a one-byte record; returning afterwards keeps the same touch from
                // also selecting a row.
                MusicPlayer.soundOff = ((byte) ((MusicPlayer.soundOff + 1) % 2));
                RecordEntry.saveRecord("SOUND", new byte[]{MusicPlayer.soundOff});
                return;
            }
            for (int i = 0; i < this.entries.length; i++) {
                // Row rectangles leave out the 2-pixel gap, so a touch there selects nothing, and
                // only the Region2 check below decides whether it cancels.
                if (pointInRect(touch,
                        new int[]{this.x, this.y + this.itemHeight * i, this.width, this.itemHeight - 2})) {
                    this.selectedIndex = i;
                    this.clickFrames = 4;
                    return;
                }

            }
            if (!Region2.containsPoint(touch, this)) {
                this.result = -2;
            }
        }
    }

    public final void onKey(int key) {
        if (this.enabled) {
            // Unlike a touch, these bits commit at once with no click countdown: bit 11 chooses
            // entry 9, bit 12 entry 0 and so on, and entries past the end are ignored.
            if ((0x1FF800 & key) != 0) {
                for (int i = 0; i < 10; i++) {
                    if ((2048 << i & key) != 0) {
                        if ((i == 0 ? 9 : i - 1) >= this.entries.length) {
                            break;
                        }
                        if (i == 0) {
                            this.selectedIndex = 9;
                        } else {
                            this.selectedIndex = (i - 1);
                        }
                        this.result = this.selectedIndex;
                        this.enabled = false;
                        break;
                    }
                }
                return;
            }
            // From -1, moving up lands on the last entry and moving down lands on the first.
            if ((key & 0x2) != 0) {
                if (this.selectedIndex > 0) {
                    this.selectedIndex -= 1;
                } else {
                    this.selectedIndex = (this.entries.length - 1);
                }
                return;
            }
            if ((key & 0x4) != 0) {
                if (this.selectedIndex < this.entries.length - 1) {
                    this.selectedIndex += 1;
                } else {
                    this.selectedIndex = 0;
                }
                return;
            }
            // Confirms whatever is selected. With nothing selected yet, the key is ignored.
            if ((key & 0x20) != 0 || (key & 0x40) != 0) {
                if (this.selectedIndex == -1) {
                    return;
                }
                this.result = this.selectedIndex;
                this.enabled = false;
                return;
            }
            // Cancel leaves the menu enabled.
            if ((key & 0x80) != 0) {
                this.result = -2;
            }
        }
    }
}
