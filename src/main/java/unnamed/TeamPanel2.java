/*
 * Draws a stack of party rows starting at 2, 47: the leader first, then each follower, then each
 * reserve. Any unit whose width equals the current world's width is skipped. Each row shows a
 * border with a jobIcon frame, two clipped bars from teamBars, the unit's speed and a teamText
 * frame. onInput reads the lists every frame, so rows follow changes to them without keeping any
 * state here.
 */
package unnamed;

public final class TeamPanel2 extends Component {
    private Image teamBorder;
    private SpriteSheet teamBars;
    private SpriteSheet teamText;
    private SpriteSheet jobIcon;
    private SpriteSheet smallNumberFont;

    public TeamPanel2() {
        this.teamBorder = ImageManager.loadBitmapFile("ui_teamborder.png");
        this.teamBars = ImageManager.loadSprite("teambars.pmg");
        this.teamText = ImageManager.loadSprite("teamtext.pmg");
        this.jobIcon = ImageManager.loadSprite("jobicon.pmg");
        this.smallNumberFont = ImageManager.loadSprite("smallnumber.pmg");
        this.x = 2;
        this.y = 47;
        this.width = 80;
        this.height = 35;
        this.enabled = true;
    }

    @Override
    public final void update() {
        if (GameGlobals.currentUi != null) {
            // One row per follower and reserve, each the border height plus a 1-pixel gap; the
            // leader row is not counted. For example, a 30-pixel border with 3 followers and 1
            // reserve gives 124 pixels.
            this.height = (this.teamBorder.bitmap.getHeight() + 1) * (GameGlobals.currentUi.followers.size() + GameGlobals.currentUi.reserves.size());
        }

        if (this.height < 35) {
            this.height = 35;
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics) {
        if (this.enabled && GameGlobals.currentUi != null) {
            int rowY = this.y;
            if (GameGlobals.currentUi.leader != null && GameGlobals.currentUi.leader.width != GameGlobals.currentWorld.width) {
                BattleUnit leader = GameGlobals.currentUi.leader;
                int rowX = this.x;
                graphics.drawImage(this.teamBorder, rowX, rowY);
                if (leader.getMaxHp() != 0) {
                    // getMaxHp minus 1 picks the icon frame, and a value of 0 draws no icon.
                    this.jobIcon.drawFrame(graphics, leader.getMaxHp() - 1, rowX, rowY, 0);
                }

                // Scales the teamBars frame widths by getHp over getMp and by getAttack over
                // getMaxMp, with 0 when the divisor is not positive. For example, 50 over 100 on a
                // 40-pixel frame gives 20.
                int[] barWidths = new int[]{leader.getMp() > 0 ? (leader.getHp() * this.teamBars.getWidth(0)) / leader.getMp() : 0, leader.getMaxMp() > 0 ? (leader.getAttack() * this.teamBars.getWidth(1)) / leader.getMaxMp() : 0};
                int barX = rowX + (this.teamBorder.bitmap.getWidth() + 1);
                for (int bar = 0; bar < barWidths.length; ++bar) {
                    int barY = rowY + ((this.teamBars.getHeight(2) + 1) * bar);
                    // Frame 2 is drawn underneath. Frames 0 and 1 go over it, clipped to the
                    // computed widths so only that part shows.
                    this.teamBars.drawFrame(graphics, 2, barX, barY, 0);
                    graphics.setClipRect(barX + 1, barY + 1, barWidths[bar], this.teamBars.getHeight(bar));
                    this.teamBars.drawFrame(graphics, bar, barX + 1, barY + 1, 0);
                    graphics.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
                }

                // The speed value is drawn 7 pixels above the row's bottom edge, starting at the
                // bar column.
                UiDrawing.drawTextAdvance(graphics, this.smallNumberFont, String.valueOf(leader.speed), barX, rowY + this.teamBorder.bitmap.getHeight() - 7);
                int textX = barX + (this.teamBars.getWidth(2) + 1);
                // The leader row always gets text frame 0. Follower and reserve rows get frame 1,
                // and only when getState2 returns 0.
                this.teamText.drawFrame(graphics, 0, textX, rowY + ((this.teamBorder.bitmap.getHeight() - this.teamText.getHeight(0)) >> 1), 0);
                // rowY advances only when a row is drawn, so skipped units leave no gap.
                rowY += this.teamBorder.bitmap.getHeight() + 1;
            }

            if (GameGlobals.currentUi.followers != null) {
                for (int i = 0; i < GameGlobals.currentUi.followers.size(); ++i) {
                    BattleUnit member = (BattleUnit) GameGlobals.currentUi.followers.get(i);
                    // Same skip test as the leader: a unit whose width matches the current world's
                    // width gets no row.
                    if (member.width != GameGlobals.currentWorld.width) {
                        int rowX = this.x;
                        graphics.drawImage(this.teamBorder, rowX, rowY);
                        if (member.getMaxHp() != 0) {
                            this.jobIcon.drawFrame(graphics, member.getMaxHp() - 1, rowX, rowY, 0);
                        }

                        int[] barWidths = new int[]{member.getMp() > 0 ? (member.getHp() * this.teamBars.getWidth(0)) / member.getMp() : 0, member.getMaxMp() > 0 ? (member.getAttack() * this.teamBars.getWidth(1)) / member.getMaxMp() : 0};
                        int barX = rowX + (this.teamBorder.bitmap.getWidth() + 1);
                        for (int bar = 0; bar < barWidths.length; ++bar) {
                            int barY = rowY + ((this.teamBars.getHeight(2) + 1) * bar);
                            this.teamBars.drawFrame(graphics, 2, barX, barY, 0);
                            graphics.setClipRect(barX + 1, barY + 1, barWidths[bar], this.teamBars.getHeight(bar));
                            this.teamBars.drawFrame(graphics, bar, barX + 1, barY + 1, 0);
                            graphics.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
                        }

                        UiDrawing.drawTextAdvance(graphics, this.smallNumberFont, String.valueOf(member.speed), barX, rowY + this.teamBorder.bitmap.getHeight() - 7);
                        if (member.getState2() == 0) {
                            int textX = barX + (this.teamBars.getWidth(2) + 1);
                            this.teamText.drawFrame(graphics, 1, textX, rowY + ((this.teamBorder.bitmap.getHeight() - this.teamText.getHeight(0)) >> 1), 0);
                        }

                        rowY += this.teamBorder.bitmap.getHeight() + 1;
                    }
                }
            }

            // Reserves are drawn with the same steps as followers and continue below them.
            if (GameGlobals.currentUi.reserves != null) {
                for (int i = 0; i < GameGlobals.currentUi.reserves.size(); ++i) {
                    BattleUnit member = (BattleUnit) GameGlobals.currentUi.reserves.get(i);
                    if (member.width != GameGlobals.currentWorld.width) {
                        int rowX = this.x;
                        graphics.drawImage(this.teamBorder, rowX, rowY);
                        if (member.getMaxHp() != 0) {
                            this.jobIcon.drawFrame(graphics, member.getMaxHp() - 1, rowX, rowY, 0);
                        }

                        int[] barWidths = new int[]{member.getMp() > 0 ? (member.getHp() * this.teamBars.getWidth(0)) / member.getMp() : 0, member.getMaxMp() > 0 ? (member.getAttack() * this.teamBars.getWidth(1)) / member.getMaxMp() : 0};
                        int barX = rowX + (this.teamBorder.bitmap.getWidth() + 1);
                        for (int bar = 0; bar < barWidths.length; ++bar) {
                            int barY = rowY + ((this.teamBars.getHeight(2) + 1) * bar);
                            this.teamBars.drawFrame(graphics, 2, barX, barY, 0);
                            graphics.setClipRect(barX + 1, barY + 1, barWidths[bar], this.teamBars.getHeight(bar));
                            this.teamBars.drawFrame(graphics, bar, barX + 1, barY + 1, 0);
                            graphics.setClipRect(0, 0, DeviceEnv.screenWidth, DeviceEnv.screenHeight);
                        }

                        UiDrawing.drawTextAdvance(graphics, this.smallNumberFont, String.valueOf(member.speed), barX, rowY + this.teamBorder.bitmap.getHeight() - 7);
                        if (member.getState2() == 0) {
                            int textX = barX + (this.teamBars.getWidth(2) + 1);
                            this.teamText.drawFrame(graphics, 1, textX, rowY + ((this.teamBorder.bitmap.getHeight() - this.teamText.getHeight(0)) >> 1), 0);
                        }

                        rowY += this.teamBorder.bitmap.getHeight() + 1;
                    }
                }
            }
        }
    }
}
