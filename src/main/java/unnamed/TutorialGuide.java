/*
 * Runs step-by-step tutorial hints, one guide per feature. Each guide is keyed to a quest id and
 * to a stage byte stored in GameGlobals.currentWorld.map. onEnter fills the id, text and rect
 * arrays only for guides whose stored stage is below that guide's done value. update then tries
 * the guides in a fixed order and stops at the first that reports it handled the frame. Each stage
 * looks up the window it needs, keeps, drops or builds the one shared GuideHint from that window's
 * state, and moves the stage on when the hint's takeResult returns -3; key, touch and input events
 * go only to that hint.
 */
package unnamed;

import java.util.Vector;

/**
 * Screen that walks the player through the tutorial guides, one step ("stage") at a time. Each
 * guide keeps an ids, a texts and a rects array indexed by its stage, and reads and writes its
 * stage through GameGlobals.currentWorld.map every frame. All guides share one hint, so only one is on
 * screen at a time.
 */
public final class TutorialGuide extends BaseScreen {

	/**
	 * The one hint on screen, shared by all the guides. Null means no hint this frame. Each stage
	 * branch builds it once its window reaches the expected state, and sets it back to null as
	 * soon as that state is lost. A dropped hint is rebuilt on a later frame when the state
	 * returns, so a lost hint never needs explicit recovery.
	 */
	private GuideHint hintPanel;
	/**
	 * Main guide arrays, created in onEnter only while the main stage is below 7. questIds[0] is
	 * compared with focusId. questIds[2] and [5] are the row passed to buttonMenu.itemBounds in
	 * stages 2 and 5; slots that are never assigned stay 0. Each questRects row holds x, y and
	 * width. Stages 0, 1 and 4 read all three, and the other stages read only the width.
	 */
	private int[] questIds;
	private String[] questTexts;
	private int[][] questRects;
	/**
	 * Skill bar guide arrays, created while its stage is below 8. skillBarIds[0] is the quest id
	 * that getEntry and focusId are checked against. skillBarIds[2] is a row offset into the
	 * option dialog, and skillBarIds[3] is a child index in the shortcut menu. updateSkillBarGuide
	 * reads only the third value (the width) of each rect row.
	 */
	private int[] skillBarIds;
	private String[] skillBarTexts;
	private int[][] skillBarRects;
	/**
	 * Auto-battle guide arrays: a single stage, with autoBattleIds[0] as the quest id. They exist
	 * only while the stored stage is 0 or below.
	 */
	private int[] autoBattleIds;
	private String[] autoBattleTexts;
	private int[][] autoBattleRects;
	/**
	 * Clock.elapsedMillis() at the last resetGuide or onEnter. Several stage-0 branches wait until
	 * more than 800 ms have passed since this value before placing a hint. For example, if
	 * resetGuide ran at 10000 ms, no hint appears in those stages before 10801 ms, so the next
	 * step does not pop up the instant the previous one closed.
	 */
	private int startTime;

	/**
	 * Attribute guide arrays, created while the stage is below 6. Only attributeIds[0], the quest
	 * id, is assigned. Stages 1 and 2 locate their target with toProfessionCell instead of an id.
	 */
	private int[] attributeIds;
	private String[] attributeTexts;
	private int[][] attributeRects;

	/**
	 * Equip guide arrays, created while the stage is below 5. equipIds[1] starts with a fixed
	 * price in onEnter, but stage 1 overwrites it with the price of the item it finds. Stage 2
	 * then reads that value back through equipIds[stage - 1]. equipIds[3] is the popup row offset
	 * used by stage 3.
	 */
	private int[] equipIds;
	private String[] equipTexts;
	private int[][] equipRects;

	/**
	 * Skill-learn guide arrays: one stage, with skillLearnIds[0] as the quest id. The target row
	 * is fixed at 1 in updateSkillLearnGuide rather than read from this array.
	 */
	private int[] skillLearnIds;
	private String[] skillLearnTexts;
	private int[][] skillLearnRects;

	/**
	 * Select-item guide arrays: one stage, with selectItemIds[0] as the quest id. They exist only
	 * while that stage is 0 or below.
	 */
	private int[] selectItemIds;
	private String[] selectItemTexts;
	private int[][] selectItemRects;

	/**
	 * Gather guide arrays: one stage, with gatherIds[0] as the quest id. Only gatherRects[0][2],
	 * the hint width, is read.
	 */
	private int[] gatherIds;
	private String[] gatherTexts;
	private int[][] gatherRects;

	/**
	 * Pet-train guide arrays, created while the stage is below 9. petTrainIds[1] is the item price
	 * stage 1 searches the bag for, and stage 2 reads the same slot as stage - 1. petTrainIds[3]
	 * and [7] are row offsets into a popup menu and the horse menu.
	 */
	private int[] petTrainIds;
	private String[] petTrainTexts;
	private int[][] petTrainRects;

	/**
	 * Smelt guide arrays, created while the stage is below 8. smeltIds[1] is the item price
	 * searched for in stage 1 and checked in stages 2 and 3. smeltIds[3] is a popup row offset,
	 * and smeltIds[4] is the slot-panel child that stage 4 points at.
	 */
	private int[] smeltIds;
	private String[] smeltTexts;
	private int[][] smeltRects;

	/**
	 * Star-up guide arrays, created while the stage is below 9. starUpIds[3] is a popup row
	 * offset, starUpIds[4] a child of the upgrade panel, and starUpIds[5] the item price searched
	 * for in the picker.
	 */
	private int[] starUpIds;
	private String[] starUpTexts;
	private int[][] starUpRects;

	/**
	 * Pet-feed guide arrays, created while the stage is below 5. petFeedIds[2] is the horse-menu
	 * row offset used in stage 2.
	 */
	private int[] petFeedIds;
	private String[] petFeedTexts;
	private int[][] petFeedRects;

	/**
	 * Hang-set guide arrays, created while the stage is below 9. hangSetIds[2] is an option-dialog
	 * row. hangSetIds[3] is the settings child that must be selected. hangSetIds[4] and [5] are
	 * the dropdown row counted below that child.
	 */
	private int[] hangSetIds;
	private String[] hangSetTexts;
	private int[][] hangSetRects;

	/**
	 * Rectangle {x, y, w, h} that the gather hint and the bag-grid hints point at. It is the same
	 * array object passed to the GuideHint constructor. The keep-alive branches rewrite its y, and
	 * for the gather guide also its x, on each frame, so the target follows the grid row or the
	 * actor without a new hint being built. resetGuide and onEnter set it to null.
	 */
	private int[] hintBounds;

	public TutorialGuide() {
		super(true, false, false);
	}

	/**
	 * Single-stage guide that points at a world actor found with inventory.findObject. It ends
	 * (stage 1) when the quest entry reaches state 3 while window 21 is up, at most three windows
	 * are stacked and the scene has no connection. Unlike most stages it does not wait for
	 * takeResult to return -3. It returns true only for stage 0 with the entry present.
	 */
	private boolean updateGatherGuide() {
		boolean handled = false;
		if (gatherIds != null) {
			if ((Quest) GameGlobals.currentWorld.entriesById.get(gatherIds[0]) != null) {
				byte stage = GameGlobals.currentWorld.map.getGatherStage();
				// A negative stored stage passes this test but matches no case, so handled stays
				// false and the guides after this one in update still get the frame.
				if (stage <= 0) {
					switch (stage) {
						case 0: {
							GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
							Quest target = (Quest) GameGlobals.currentWorld.entriesById.get(gatherIds[0]);
							if (hintPanel != null) {
								// Completion check, reached only while a hint is showing. State 3
								// on the quest entry, with the scene present and idle, finishes
								// the guide. If the quest reaches state 3 while no hint exists,
								// nothing happens until a hint has been built, and the build
								// branch refuses to build one in state 3.
								if (scene != null && GameMain.windowStack.slots.size() <= 3 && target.state == 3
										&& scene.uiState.connection == null) {
									resetGuide();
									GameGlobals.currentWorld.map.setGatherStage((byte) (GameGlobals.currentWorld.map.getGatherStage() + 1));
								} else if (GameMain.windowStack.slots.size() <= 3 && (scene == null || scene.uiState.connection == null)) {
									// Keep-alive path: the scene may be missing here, but if it
									// exists it must have no connection. The hint is stepped first
									// and then re-aimed, so its position always reflects the
									// actor's latest location.
									hintPanel.update();
									Actor actor = GameGlobals.inventory.findObject(49348614);
									if (actor != null && actor.visible) {
										// Screen position = actor position minus tile-map scroll.
										// Example: actor at (300, 200) with scroll (100, 50) gives
										// hintBounds (200, 150).
										int[] position = actor.getPosition();
										hintBounds[0] = position[0] - GameGlobals.inventory.tileMap.scrollX;
										hintBounds[1] = position[1] - GameGlobals.inventory.tileMap.scrollY;
										// The hint is centred horizontally over the target:
										// (target width - hint width) >> 1, with subtraction
										// evaluated before the shift. With target width 40 and
										// hint width 160 that is -60, so x = 200 - 60 = 140. The y
										// value puts the hint 100 pixels above the target's top.
										hintPanel.x = hintBounds[0] + (hintBounds[2] - gatherRects[stage][2] >> 1);
										hintPanel.y = hintBounds[1] - 100;
									} else {
										// The actor is missing or invisible, so the hint is
										// dropped. The build branch recreates it once the actor
										// can be found and is visible again.
										hintPanel = null;
									}
								} else {
									hintPanel = null;
								}
							} else if (scene != null && GameMain.windowStack.slots.size() <= 3 && target.state != 3
									&& scene.uiState.connection == null) {
								// Build path, taken only while the quest is not in state 3. This
								// stops a hint appearing for a step that is already complete.
								Actor actor = GameGlobals.inventory.findObject(49348614);
								if (actor != null && actor.visible) {
									// hintBounds takes the array returned by getPosition, and its
									// x and y are shifted in place into screen space before the
									// hint is built from it.
									hintBounds = actor.getPosition();
									hintBounds[0] -= GameGlobals.inventory.tileMap.scrollX;
									hintBounds[1] -= GameGlobals.inventory.tileMap.scrollY;
									// Built with the same centring as the keep-alive path, so the
									// first frame and the later frames place the hint identically.
									hintPanel = new GuideHint(hintBounds[0] + (hintBounds[2] - gatherRects[stage][2] >> 1), hintBounds[1] - 100, gatherRects[stage][2], 0, hintBounds, 3, gatherTexts[stage], 16777215, false, false);
								}
							}
							// Stage 0 claims the frame even when no hint could be built, which
							// keeps later guides in update from running while this one is pending.
							handled = true;
							break;
						}
						default:
							break;
					}
				}
			} else if (GameGlobals.currentWorld.map.getGatherStage() <= 0 && GameGlobals.currentWorld.focusId == gatherIds[0]) {
				// The quest entry is gone but focusId still names this guide's quest, so the stage
				// is forced to the done value 1. From then on the guide returns false here, and
				// onEnter no longer builds its arrays.
				resetGuide();
				GameGlobals.currentWorld.map.setGatherStage((byte) 1);
			}
		}
		return handled;
	}

	/**
	 * Pet train has stages 0 to 8, and 9 means done. Stages 0 and 5 point at the GameScene bottom
	 * menu (window 21). Stages 1 to 4 use the EquipmentScreen (window 8), and stages 6 to 8 use
	 * the HorseRideScreen (window 57).
	 */
	private boolean updatePetTrainGuide() {
		boolean handled = false;
		if (petTrainIds != null) {
			if ((Quest) GameGlobals.currentWorld.entriesById.get(petTrainIds[0]) != null) {
				// Stages 0 to 8 each have a case that sets handled; the stored value 9 or above
				// skips the switch entirely and returns false.
				byte stage = GameGlobals.currentWorld.map.getPetTrainStage();
				if (stage < 9) {
					switch (stage) {
						case 0:
							if (hintPanel != null) {
								// Once more than three windows are stacked, the bottom-menu hint
								// is dropped. It is rebuilt when the stack shrinks back to three
								// or fewer.
								if (GameMain.windowStack.slots.size() > 3) {
									hintPanel = null;
								} else {
									hintPanel.update();
									// takeResult() == -3 is the only signal that moves this step
									// on. resetGuide runs before the stage is bumped, so the next
									// stage starts with no hint, no target and a fresh startTime.
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
									}
								}
							} else if (GameMain.windowStack.slots.size() <= 3) {
								GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
								if (scene != null) {
									// The hint is placed at the right edge of the first
									// bottom-menu item and two padded line heights plus 15 above
									// its top. Example: item (0, 290, 48, 30) with
									// paddedLineHeight 18 gives x = 48 and y = 290 - 36 - 15 =
									// 239.
									int[] bounds = scene.bottomMenu.getItemBounds();
									bounds[0] = bounds[0];
									hintPanel = new GuideHint(bounds[0] + bounds[2], bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, petTrainRects[stage][2], 4096, bounds, 3, petTrainTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						case 1: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu == null
										&& equip.uiState.connection == null) {
									// Linear search of the bag grid for the first entry whose
									// getPrice equals petTrainIds[1]. index stays -1 when no entry
									// matches.
									Vector entries = equip.itemPanel.itemGrid.list.items;
									int index = -1;
									for (int k = 0; k < entries.size(); k++) {
										if (((RewardInfo) entries.elementAt(k)).getPrice() == petTrainIds[stage]) {
											index = k;
											break;
										}
									}
									// The item has left the bag or the grid, so the hint is
									// dropped. It comes back only if the build branch finds the
									// item again.
									if (index == -1) {
										hintPanel = null;
									} else {
										hintPanel.update();
										// Only the target's row is recomputed: y = (index /
										// columns) * 45 + list.y, so a change in list.y moves the
										// target while x keeps its built value. Example: index 7,
										// 3 columns and list.y 60 give row 2 and y = 150.
										int originY = equip.itemPanel.itemGrid.list.y;
										hintBounds[1] = index / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
										}
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.popupMenu == null
									&& equip.uiState.connection == null) {
								Vector entries = equip.itemPanel.itemGrid.list.items;
								int index = -1;
								for (int k = 0; k < entries.size(); k++) {
									if (((RewardInfo) entries.elementAt(k)).getPrice() == petTrainIds[stage]) {
										index = k;
										break;
									}
								}
								if (index != -1) {
									int[] bounds = new int[4];
									// The cell rectangle comes from the grid index: column = index
									// % columns and row = index / columns, with 45-pixel steps and
									// a 44x44 cell. Example: index 7, 3 columns, grid x 20 and
									// list.y 60 give column 1 and row 2, so the cell is (75, 150,
									// 44, 44).
									bounds[0] = equip.itemPanel.itemGrid.x + 10 + index % equip.itemPanel.itemGrid.list.columns * 45;
									int originY = equip.itemPanel.itemGrid.list.y;
									bounds[1] = index / equip.itemPanel.itemGrid.list.columns * 45 + originY;
									bounds[2] = 44;
									bounds[3] = 44;
									hintBounds = bounds;
									// The hint is centred across the screen, (screenWidth - width)
									// >> 1, and 5 pixels below the cell. Example: screen width 240
									// and hint width 130 give x = 55, and the cell above gives y =
									// 199.
									hintPanel = new GuideHint(DeviceEnv.screenWidth - petTrainRects[stage][2] >> 1, hintBounds[1] + hintBounds[3] + 5, petTrainRects[stage][2], 4, hintBounds, 3, petTrainTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						}
						case 2: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu == null
										&& equip.uiState.connection == null) {
									// Stage 2 reuses the stage-1 price (petTrainIds[stage - 1]).
									// The hint survives only while the selected grid item is still
									// that item, and its row follows selectedIndex.
									if (equip.itemPanel.itemGrid.getSelectedItem() != null && equip.itemPanel.itemGrid.getSelectedItem().getPrice() == petTrainIds[stage - 1]) {
										hintPanel.update();
										int originY = equip.itemPanel.itemGrid.list.y;
										hintBounds[1] = equip.itemPanel.itemGrid.list.selectedIndex / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
										}
									} else {
										hintPanel = null;
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.uiState.connection == null) {
								if (equip.itemPanel.itemGrid.getSelectedItem() != null && equip.itemPanel.itemGrid.getSelectedItem().getPrice() == petTrainIds[stage - 1]) {
									// The build branch does not require popupMenu to be null. If
									// the popup is already open, the player has done this step, so
									// the stage advances at once with no hint and without
									// resetGuide.
									if (equip.popupMenu != null) {
										GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
									} else {
										// The cell is computed as in stage 1, but from
										// selectedIndex instead of a searched index, so the hint
										// marks the player's current selection.
										int cursor = equip.itemPanel.itemGrid.list.selectedIndex;
										int[] bounds = new int[4];
										bounds[0] = equip.itemPanel.itemGrid.x + 10 + cursor % equip.itemPanel.itemGrid.list.columns * 45;
										int originY = equip.itemPanel.itemGrid.list.y;
										bounds[1] = cursor / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										bounds[2] = 44;
										bounds[3] = 44;
										hintBounds = bounds;
										hintPanel = new GuideHint(DeviceEnv.screenWidth - petTrainRects[stage][2] >> 1, hintBounds[1] + hintBounds[3] + 5, petTrainRects[stage][2], 96, hintBounds, 3, petTrainTexts[stage], 16777215, false, false);
									}
								}
							}
							handled = true;
							break;
						}
						case 3: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu != null
										&& equip.uiState.connection == null) {
									// The hint is dropped only when the popup id is not 7 and the
									// selected item exists with a level other than 25. Example:
									// popup id 4 with a level-10 item drops it, while popup id 7
									// keeps it whatever is selected.
									if (equip.popupMenu.id != 7 && equip.itemPanel.itemGrid.getSelectedItem() != null
											&& equip.itemPanel.itemGrid.getSelectedItem().getLevel() != 25) {
										hintPanel = null;
									} else {
										hintPanel.update();
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
										}
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.popupMenu != null
									&& equip.uiState.connection == null) {
								// Negation of the drop test above, so a hint is built exactly in
								// the states where the keep-alive branch would keep it. That
								// covers popup id 7, no selection, or a selected item at level 25.
								if (!(equip.popupMenu.id != 7 && equip.itemPanel.itemGrid.getSelectedItem() != null
										&& equip.itemPanel.itemGrid.getSelectedItem().getLevel() != 25)) {
									int[] bounds = equip.popupMenu.getBounds();
									// The target row is moved down by (row height + 2) times
									// petTrainIds[3]. That id is 0, so the first popup row is
									// used. With bounds (40, 100, 160, 20) the hint y is 100 + 20
									// + 5 = 125.
									bounds[1] += (bounds[3] + 2) * petTrainIds[stage];
									hintPanel = new GuideHint(DeviceEnv.screenWidth - petTrainRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, petTrainRects[stage][2], 96, bounds, 3, petTrainTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						}
						case 4: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu == null
										&& equip.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.popupMenu == null
									&& equip.uiState.connection == null) {
								// The cancel button of the item panel's parent is the target. The
								// hint sits to its left: x = button x - hint width - 5, and y is
								// one padded line height plus 15 below the button top.
								int[] bounds = equip.itemPanel.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - petTrainRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, petTrainRects[stage][2], 128, bounds, 2, petTrainTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 5:
							if (hintPanel != null) {
								if (GameMain.windowStack.slots.size() > 3) {
									hintPanel = null;
								} else {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
									}
								}
							} else if (GameMain.windowStack.slots.size() <= 3) {
								GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
								if (scene != null) {
									int[] bounds = scene.bottomMenu.getItemBounds();
									// Shifts the target four item widths right (bounds[2] << 2 is
									// 4 × width), to the fifth bottom-menu item. Example: item
									// width 48 moves x from 0 to 192. The hint then ends 5 pixels
									// left of that item.
									bounds[0] += bounds[2] << 2;
									hintPanel = new GuideHint(bounds[0] - petTrainRects[stage][2] - 5, bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, petTrainRects[stage][2], 2048, bounds, 3, petTrainTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						case 6: {
							HorseRideScreen arena = (HorseRideScreen) GameMain.windowStack.getWindow(57);
							if (hintPanel != null) {
								// Stages 6 and 7 require a selected pet whose getTier differs from
								// MonsterTemplate.defaultTier. The pet-feed guide uses the
								// opposite test, so a mount can satisfy only one of the two guides
								// at a time.
								if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
										&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() != MonsterTemplate.defaultTier) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
									&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() != MonsterTemplate.defaultTier) {
								// The hint sits 10 pixels right of the manage dialog's OK button,
								// and one padded line height plus 15 below its top.
								int[] bounds = arena.manageDialog.getParent().getOkBounds();
								hintPanel = new GuideHint(bounds[0] + bounds[2] + 10, bounds[1] + FontMetrics.paddedLineHeight + 15, petTrainRects[stage][2], 96, bounds, 2, petTrainTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 7: {
							HorseRideScreen arena = (HorseRideScreen) GameMain.windowStack.getWindow(57);
							if (hintPanel != null) {
								if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu != null
										&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() != MonsterTemplate.defaultTier) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu != null
									&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() != MonsterTemplate.defaultTier) {
								// Horse-menu row offset uses the same (height + 2) × id rule as
								// the popup menus. petTrainIds[7] is 0, so the first row is used.
								int[] bounds = arena.horseMenu.getBounds();
								bounds[1] += (bounds[3] + 2) * petTrainIds[stage];
								hintPanel = new GuideHint(DeviceEnv.screenWidth - petTrainRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, petTrainRects[stage][2], 96, bounds, 3, petTrainTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 8: {
							HorseRideScreen arena = (HorseRideScreen) GameMain.windowStack.getWindow(57);
							if (hintPanel != null) {
								// The last stage drops the pet checks and needs only the manage
								// dialog with no dye dialog, horse menu or connection, so it still
								// works after the mount state has changed.
								if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
										&& arena.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetTrainStage((byte) (GameGlobals.currentWorld.map.getPetTrainStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
									&& arena.uiState.connection == null) {
								int[] bounds = arena.manageDialog.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - petTrainRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, petTrainRects[stage][2], 128, bounds, 2, petTrainTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						default:
							break;
					}
				}
			} else if (GameGlobals.currentWorld.map.getPetTrainStage() < 9 && GameGlobals.currentWorld.focusId == petTrainIds[0]) {
				// The entry is gone while focusId still matches, so the guide is forced to its
				// done value 9.
				resetGuide();
				GameGlobals.currentWorld.map.setPetTrainStage((byte) 9);
			}
		}
		return handled;
	}

	/**
	 * Smelt has stages 0 to 7, and 8 means done. Stages 1 to 3 and 7 use the EquipmentScreen, and
	 * stages 4 to 6 use the SmeltPanel (window 64).
	 */
	private boolean updateSmeltGuide() {
		boolean handled = false;
		if (smeltIds != null) {
			if ((Quest) GameGlobals.currentWorld.entriesById.get(smeltIds[0]) != null) {
				// Stages 0 to 7 each have a case; 8 is the done value. Any active case returns
				// handled true, which blocks the guides after this one in update.
				byte stage = GameGlobals.currentWorld.map.getSmeltStage();
				if (stage < 8) {
					switch (stage) {
						case 0:
							if (hintPanel != null) {
								if (GameMain.windowStack.slots.size() > 3) {
									hintPanel = null;
								} else {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
									}
								}
							} else if (GameMain.windowStack.slots.size() <= 3 && Clock.elapsedMillis() - startTime > 800) {
								// Reached only when more than 800 ms have passed since startTime,
								// so the stage-0 bottom-menu hint never appears in the same frame
								// that the previous hint was cleared.
								GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
								if (scene != null) {
									int[] bounds = scene.bottomMenu.getItemBounds();
									bounds[0] = bounds[0];
									hintPanel = new GuideHint(bounds[0] + bounds[2], bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, smeltRects[stage][2], 4096, bounds, 3, smeltTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						case 1: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu == null
										&& equip.uiState.connection == null) {
									Vector entries = equip.itemPanel.itemGrid.list.items;
									int index = -1;
									for (int k = 0; k < entries.size(); k++) {
										// Searches for the first bag entry whose price equals
										// smeltIds[1]. That price is checked again in stages 2 and
										// 3 through smeltIds[stage - 1].
										if (((RewardInfo) entries.elementAt(k)).getPrice() == smeltIds[stage]) {
											index = k;
											break;
										}
									}
									if (index == -1) {
										hintPanel = null;
									} else {
										hintPanel.update();
										int originY = equip.itemPanel.itemGrid.list.y;
										hintBounds[1] = index / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
										}
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.popupMenu == null
									&& equip.uiState.connection == null) {
								Vector entries = equip.itemPanel.itemGrid.list.items;
								int index = -1;
								for (int k = 0; k < entries.size(); k++) {
									if (((RewardInfo) entries.elementAt(k)).getPrice() == smeltIds[stage]) {
										index = k;
										break;
									}
								}
								if (index != -1) {
									int[] bounds = new int[4];
									bounds[0] = equip.itemPanel.itemGrid.x + 10 + index % equip.itemPanel.itemGrid.list.columns * 45;
									int originY = equip.itemPanel.itemGrid.list.y;
									bounds[1] = index / equip.itemPanel.itemGrid.list.columns * 45 + originY;
									bounds[2] = 44;
									bounds[3] = 44;
									hintBounds = bounds;
									// Unlike the other grid stages, this hint is centred on the
									// screen in both axes: y = (screenHeight - cell height) >> 1.
									// Example: screen height 320 gives (320 - 44) >> 1 = 138.
									hintPanel = new GuideHint(DeviceEnv.screenWidth - smeltRects[stage][2] >> 1, DeviceEnv.screenHeight - hintBounds[3] >> 1, smeltRects[stage][2], 4, hintBounds, 3, smeltTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						}
						case 2: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu == null
										&& equip.uiState.connection == null) {
									if (equip.itemPanel.itemGrid.getSelectedItem() != null && equip.itemPanel.itemGrid.getSelectedItem().getPrice() == smeltIds[stage - 1]) {
										hintPanel.update();
										int originY = equip.itemPanel.itemGrid.list.y;
										hintBounds[1] = equip.itemPanel.itemGrid.list.selectedIndex / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
										}
									} else {
										hintPanel = null;
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.uiState.connection == null) {
								if (equip.itemPanel.itemGrid.getSelectedItem() != null && equip.itemPanel.itemGrid.getSelectedItem().getPrice() == smeltIds[stage - 1]) {
									if (equip.popupMenu != null) {
										// The popup is already open for the right item, so stage 2
										// is skipped straight to 3 without building a hint or
										// calling resetGuide.
										GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
									} else {
										int cursor = equip.itemPanel.itemGrid.list.selectedIndex;
										int[] bounds = new int[4];
										bounds[0] = equip.itemPanel.itemGrid.x + 10 + cursor % equip.itemPanel.itemGrid.list.columns * 45;
										int originY = equip.itemPanel.itemGrid.list.y;
										bounds[1] = cursor / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										bounds[2] = 44;
										bounds[3] = 44;
										hintBounds = bounds;
										hintPanel = new GuideHint(DeviceEnv.screenWidth - smeltRects[stage][2] >> 1, hintBounds[1] + hintBounds[3] + 5, smeltRects[stage][2], 96, hintBounds, 3, smeltTexts[stage], 16777215, false, false);
									}
								}
							}
							handled = true;
							break;
						}
						case 3: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu != null
										&& equip.uiState.connection == null) {
									// The hint stays only while popup id 4 is open and the
									// selection is still the smelt item. Any other popup, or a
									// changed selection, drops it.
									if (equip.popupMenu.id == 4 && equip.itemPanel.itemGrid.getSelectedItem() != null
											&& equip.itemPanel.itemGrid.getSelectedItem().getPrice() == smeltIds[stage - 1]) {
										hintPanel.update();
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
										}
									} else {
										hintPanel = null;
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.popupMenu != null
									&& equip.uiState.connection == null) {
								if (equip.popupMenu.id == 4 && equip.itemPanel.itemGrid.getSelectedItem() != null
										&& equip.itemPanel.itemGrid.getSelectedItem().getPrice() == smeltIds[stage - 1]) {
									int[] bounds = equip.popupMenu.getBounds();
									// smeltIds[3] is 3, so the target is the fourth popup row.
									// With row height 20 the offset is 3 × 22 = 66 pixels.
									bounds[1] += (bounds[3] + 2) * smeltIds[stage];
									hintPanel = new GuideHint(DeviceEnv.screenWidth - smeltRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, smeltRects[stage][2], 96, bounds, 3, smeltTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						}
						case 4: {
							SmeltPanel planPanel = (SmeltPanel) GameMain.windowStack.getWindow(64);
							if (hintPanel != null) {
								if (planPanel != null && planPanel.slotPanel != null && planPanel.pickerDialog == null
										&& planPanel.contextMenu == null && planPanel.uiState.connection == null) {
									// Scans slot views 0 to 4 and stops at the first one with a
									// null reward. allFilled stays true only if all five hold a
									// reward.
									boolean allFilled = true;
									for (int slot = 0; slot < 5; slot++) {
										if (((InventorySlotView) planPanel.slotPanel.getChildren()[slot]).reward == null) {
											allFilled = false;
											break;
										}
									}
									// Filling all five slots completes stage 4 without waiting for
									// the hint, because the player has already done what it asks.
									if (allFilled) {
										resetGuide();
										GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
									} else {
										hintPanel.update();
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
										}
									}
								} else {
									hintPanel = null;
								}
							} else if (planPanel != null && planPanel.slotPanel != null && planPanel.pickerDialog == null
									&& planPanel.contextMenu == null && planPanel.uiState.connection == null) {
								// The target is slot-panel child smeltIds[4] (6), read as a live
								// x, y, width and height rectangle. The hint sits at the child's
								// x, 5 pixels below it.
								int[] bounds = {planPanel.slotPanel.getChildren()[smeltIds[stage]].x, planPanel.slotPanel.getChildren()[smeltIds[stage]].y,
										planPanel.slotPanel.getChildren()[smeltIds[stage]].getWidth(), planPanel.slotPanel.getChildren()[smeltIds[stage]].getHeight()};
								hintPanel = new GuideHint(bounds[0], bounds[1] + bounds[3] + 5, smeltRects[stage][2], 32, bounds, 3, smeltTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 5: {
							SmeltPanel planPanel = (SmeltPanel) GameMain.windowStack.getWindow(64);
							if (hintPanel != null) {
								if (planPanel != null && planPanel.slotPanel != null && planPanel.pickerDialog == null
										&& planPanel.contextMenu == null && planPanel.uiState.connection == null) {
									boolean allFilled = true;
									for (int slot = 0; slot < 5; slot++) {
										if (((InventorySlotView) planPanel.slotPanel.getChildren()[slot]).reward == null) {
											allFilled = false;
											break;
										}
									}
									// Stage 5 needs all five slots filled. If one empties, the
									// hint is dropped, and the build branch builds it again only
									// once they are all filled.
									if (!allFilled) {
										hintPanel = null;
									} else {
										hintPanel.update();
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
										}
									}
								} else {
									hintPanel = null;
								}
							} else if (planPanel != null && planPanel.slotPanel != null && planPanel.pickerDialog == null
									&& planPanel.contextMenu == null && planPanel.uiState.connection == null) {
								boolean allFilled = true;
								for (int slot = 0; slot < 5; slot++) {
									if (((InventorySlotView) planPanel.slotPanel.getChildren()[slot]).reward == null) {
										allFilled = false;
										break;
									}
								}
								if (allFilled) {
									// The OK button of the slot panel's parent is the target, with
									// the hint 10 pixels to its right.
									int[] bounds = planPanel.slotPanel.getParent().getOkBounds();
									hintPanel = new GuideHint(bounds[0] + bounds[2] + 10, bounds[1] + FontMetrics.paddedLineHeight + 15, smeltRects[stage][2], 64, bounds, 2, smeltTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						}
						case 6: {
							SmeltPanel planPanel = (SmeltPanel) GameMain.windowStack.getWindow(64);
							if (hintPanel != null) {
								if (planPanel != null && planPanel.slotPanel != null && planPanel.pickerDialog == null
										&& planPanel.contextMenu == null && planPanel.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (planPanel != null && planPanel.slotPanel != null && planPanel.pickerDialog == null
									&& planPanel.contextMenu == null && planPanel.uiState.connection == null) {
								int[] bounds = planPanel.slotPanel.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - smeltRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, smeltRects[stage][2], 128, bounds, 2, smeltTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 7: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu == null
										&& equip.uiState.connection == null && GameMain.windowStack.getWindow(64) == null) {
									// Stage 7 requires window 64 to be closed, so the hint at the
									// bag's cancel button only appears after the smelt panel is
									// gone.
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setSmeltStage((byte) (GameGlobals.currentWorld.map.getSmeltStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.popupMenu == null
									&& equip.uiState.connection == null && GameMain.windowStack.getWindow(64) == null) {
								int[] bounds = equip.itemPanel.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - smeltRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, smeltRects[stage][2], 128, bounds, 2, smeltTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						default:
							break;
					}
				}
			} else if (GameGlobals.currentWorld.map.getSmeltStage() < 8 && GameGlobals.currentWorld.focusId == smeltIds[0]) {
				// The entry is gone and focusId still matches, so the guide is forced to its done
				// value 8.
				resetGuide();
				GameGlobals.currentWorld.map.setSmeltStage((byte) 8);
			}
		}
		return handled;
	}

	/**
	 * Clears the hint and its target and restarts the clock used by the 800 ms waits. Each
	 * hint-driven stage advance calls it before the stage increment. The direct advances taken
	 * while no hint exists skip it, so startTime keeps its older value there.
	 */
	private void resetGuide() {
		hintPanel = null;
		hintBounds = null;
		startTime = Clock.elapsedMillis();
	}

	/**
	 * Moves bounds, the attribute panel's first cell, to the row of the attribute that the
	 * player's profession raises. The cell number c comes from {0, 0, 2, 1} for professions 0 to
	 * 3; any other profession index would fall outside the array. The cell moves down c / 2 +
	 * c % 2 item heights and right c % 2 item widths. With c = 2 it moves one row down in the left
	 * column; with c = 1 one row down and one column right; with c = 0 it stays on the first cell.
	 */
	private static void toProfessionCell(int[] bounds) {
		int cell = new int[]{0, 0, 2, 1}[GameGlobals.currentWorld.getMaxHp()];
		bounds[1] += bounds[3] * (cell / 2 + cell % 2);
		bounds[0] += cell % 2 * bounds[2];
	}

	/**
	 * Star-up has stages 0 to 8, and 9 means done. Stages 1 to 3 and 8 use the EquipmentScreen,
	 * and stages 4 to 7 use the EquipUpgradeScreen (window 61).
	 */
	private boolean updateStarUpGuide() {
		boolean handled = false;
		if (starUpIds != null) {
			if ((Quest) GameGlobals.currentWorld.entriesById.get(starUpIds[0]) != null) {
				// Stages 0 to 8 each have a case; 9 is the done value.
				byte stage = GameGlobals.currentWorld.map.getStarUpStage();
				if (stage < 9) {
					switch (stage) {
						case 0:
							if (hintPanel != null) {
								if (GameMain.windowStack.slots.size() > 3) {
									hintPanel = null;
								} else {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
									}
								}
							} else if (GameMain.windowStack.slots.size() <= 3 && Clock.elapsedMillis() - startTime > 800) {
								GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
								if (scene != null) {
									int[] bounds = scene.bottomMenu.getItemBounds();
									bounds[0] = bounds[0];
									hintPanel = new GuideHint(bounds[0] + bounds[2], bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, starUpRects[stage][2], 4096, bounds, 3, starUpTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						case 1: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							// The window state is checked before the hint, so a missing or busy
							// bag screen drops any hint in the branch at the end of this case.
							if (equip != null && equip.itemPanel != null && equip.popupMenu == null
									&& equip.uiState.connection == null) {
								// Find the equipment item of the highest quality in the bag
								Vector entries = equip.itemPanel.itemGrid.list.items;
								int index = -1;
								// Qualities are tried from qualityNames.length - 1 down to 1;
								// quality 0 is never tried, and only items with getLevel() == 1
								// count. The outer loop stops once index is set. Example: with 5
								// names it checks 4, 3, 2, then 1, and the first match in bag
								// order wins within a quality.
								for (int quality = ItemData.qualityNames.length - 1; quality > 0 && index == -1; quality--) {
									for (int k = 0; k < entries.size(); k++) {
										RewardInfo item = (RewardInfo) entries.elementAt(k);
										if (item.getLevel() == 1 && item.getQuality() == quality) {
											index = k;
											break;
										}
									}
								}
								// With a hint showing, the search result decides whether it stays.
								// If no item qualifies any more, the hint is dropped.
								if (hintPanel != null) {
									if (index == -1) {
										hintPanel = null;
									} else {
										hintPanel.update();
										int originY = equip.itemPanel.itemGrid.list.y;
										hintBounds[1] = index / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
										}
									}
								} else if (index != -1) {
									int[] bounds = new int[4];
									bounds[0] = equip.itemPanel.itemGrid.x + 10 + index % equip.itemPanel.itemGrid.list.columns * 45;
									int originY = equip.itemPanel.itemGrid.list.y;
									bounds[1] = index / equip.itemPanel.itemGrid.list.columns * 45 + originY;
									bounds[2] = 44;
									bounds[3] = 44;
									hintBounds = bounds;
									hintPanel = new GuideHint(DeviceEnv.screenWidth - starUpRects[stage][2] >> 1, hintBounds[1] + hintBounds[3] + 5, starUpRects[stage][2], 4, hintBounds, 3, starUpTexts[stage], 16777215, false, false);
								}
							} else if (hintPanel != null) {
								// The bag screen is missing, has a popup open, or has a
								// connection, so the hint is dropped.
								hintPanel = null;
							}
							handled = true;
							break;
						}
						case 2: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu == null
										&& equip.uiState.connection == null) {
									// Unlike the smelt and pet stages, stage 2 does not match a
									// stored price. It accepts any selected item at level 1.
									if (equip.itemPanel.itemGrid.getSelectedItem() != null && equip.itemPanel.itemGrid.getSelectedItem().getLevel() == 1) {
										hintPanel.update();
										int originY = equip.itemPanel.itemGrid.list.y;
										hintBounds[1] = equip.itemPanel.itemGrid.list.selectedIndex / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
										}
									} else {
										hintPanel = null;
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.uiState.connection == null) {
								if (equip.itemPanel.itemGrid.getSelectedItem() != null && equip.itemPanel.itemGrid.getSelectedItem().getLevel() == 1) {
									if (equip.popupMenu != null) {
										// The popup is already open over a level-1 selection, so
										// the stage advances to 3 with no hint.
										GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
									} else {
										int cursor = equip.itemPanel.itemGrid.list.selectedIndex;
										int[] bounds = new int[4];
										bounds[0] = equip.itemPanel.itemGrid.x + 10 + cursor % equip.itemPanel.itemGrid.list.columns * 45;
										int originY = equip.itemPanel.itemGrid.list.y;
										bounds[1] = cursor / equip.itemPanel.itemGrid.list.columns * 45 + originY;
										bounds[2] = 44;
										bounds[3] = 44;
										hintBounds = bounds;
										hintPanel = new GuideHint(DeviceEnv.screenWidth - starUpRects[stage][2] >> 1, hintBounds[1] + hintBounds[3] + 5, starUpRects[stage][2], 96, hintBounds, 3, starUpTexts[stage], 16777215, false, false);
									}
								}
							}
							handled = true;
							break;
						}
						case 3: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu != null
										&& equip.uiState.connection == null) {
									if (equip.popupMenu.id == 4 && equip.itemPanel.itemGrid.getSelectedItem() != null
											&& equip.itemPanel.itemGrid.getSelectedItem().getLevel() == 1) {
										hintPanel.update();
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
										}
									} else {
										hintPanel = null;
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.popupMenu != null
									&& equip.uiState.connection == null) {
								if (equip.popupMenu.id == 4 && equip.itemPanel.itemGrid.getSelectedItem() != null
										&& equip.itemPanel.itemGrid.getSelectedItem().getLevel() == 1) {
									int[] bounds = equip.popupMenu.getBounds();
									// starUpIds[3] is 4, so the target is the fifth popup row,
									// (height + 2) × 4 pixels below the first.
									bounds[1] += (bounds[3] + 2) * starUpIds[stage];
									hintPanel = new GuideHint(DeviceEnv.screenWidth - starUpRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, starUpRects[stage][2], 96, bounds, 3, starUpTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						}
						case 4: {
							EquipUpgradeScreen starUp = (EquipUpgradeScreen) GameMain.windowStack.getWindow(61);
							if (hintPanel != null) {
								if (starUp != null && starUp.panel != null && starUp.picker == null && starUp.menu == null
										&& starUp.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (starUp != null && starUp.panel != null && starUp.picker == null && starUp.menu == null
									&& starUp.uiState.connection == null) {
								// The target is upgrade-panel child starUpIds[4] (1), with the
								// hint placed under it at the same x.
								int[] bounds = {starUp.panel.getChildren()[starUpIds[stage]].x, starUp.panel.getChildren()[starUpIds[stage]].y,
										starUp.panel.getChildren()[starUpIds[stage]].getWidth(), starUp.panel.getChildren()[starUpIds[stage]].getHeight()};
								hintPanel = new GuideHint(bounds[0], bounds[1] + bounds[3] + 5, starUpRects[stage][2], 32, bounds, 3, starUpTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 5: {
							EquipUpgradeScreen starUp = (EquipUpgradeScreen) GameMain.windowStack.getWindow(61);
							// Stage 5 runs only while the picker is open. The picker grid is
							// searched for the price in starUpIds[5], and index -1 means the item
							// is absent.
							if (starUp != null && starUp.panel != null && starUp.picker != null && starUp.menu == null
									&& starUp.uiState.connection == null) {
								Vector items = starUp.picker.itemGrid.items;
								int index = -1;
								for (int k = 0; k < items.size(); k++) {
									if (((RewardInfo) items.elementAt(k)).getPrice() == starUpIds[stage]) {
										index = k;
										break;
									}
								}
								// The keep-alive path does not re-aim this hint, so it stays where
								// it was built, and it is dropped once the item leaves the picker.
								if (hintPanel != null) {
									if (index == -1) {
										hintPanel = null;
									} else {
										hintPanel.update();
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
										}
									}
								} else if (index != -1) {
									int[] bounds = new int[4];
									// Picker cells step 48 pixels across and 46 down, starting 10
									// pixels in from picker x and 42 below picker y. Example:
									// index 5 with 4 columns gives column 1 and row 1, so the cell
									// is at (picker x + 58, picker y + 88).
									bounds[0] = starUp.picker.x + 10 + index % starUp.picker.itemGrid.columns * 48;
									int top = starUp.picker.y + 40 + 2;
									bounds[1] = index / starUp.picker.itemGrid.columns * 46 + top;
									bounds[2] = 44;
									bounds[3] = 44;
									hintPanel = new GuideHint(DeviceEnv.screenWidth - starUpRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, starUpRects[stage][2], 32, bounds, 3, starUpTexts[stage], 16777215, false, false);
								}
							} else if (hintPanel != null) {
								hintPanel = null;
							}
							handled = true;
							break;
						}
						case 6: {
							EquipUpgradeScreen starUp = (EquipUpgradeScreen) GameMain.windowStack.getWindow(61);
							if (starUp != null && starUp.panel != null && starUp.picker == null && starUp.menu == null
									&& starUp.uiState.connection == null) {
								// Both of the first two panel slots must hold a reward before the
								// hint at the OK button is shown or kept.
								boolean slotsFilled = ((InventorySlotView) starUp.panel.getChildren()[0]).reward != null
										&& ((InventorySlotView) starUp.panel.getChildren()[1]).reward != null;
								if (hintPanel != null) {
									if (!slotsFilled) {
										hintPanel = null;
									} else {
										hintPanel.update();
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
										}
									}
								} else if (slotsFilled) {
									// The hint sits 10 pixels right of the upgrade panel's OK
									// button.
									int[] bounds = starUp.panel.getParent().getOkBounds();
									hintPanel = new GuideHint(bounds[0] + bounds[2] + 10, bounds[1] + FontMetrics.paddedLineHeight + 15, starUpRects[stage][2], 64, bounds, 2, starUpTexts[stage], 16777215, false, false);
								}
							} else if (hintPanel != null) {
								hintPanel = null;
							}
							handled = true;
							break;
						}
						case 7: {
							EquipUpgradeScreen starUp = (EquipUpgradeScreen) GameMain.windowStack.getWindow(61);
							if (hintPanel != null) {
								if (starUp != null && starUp.panel != null && starUp.picker == null && starUp.menu == null
										&& starUp.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (starUp != null && starUp.panel != null && starUp.picker == null && starUp.menu == null
									&& starUp.uiState.connection == null) {
								int[] bounds = starUp.panel.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - starUpRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, starUpRects[stage][2], 128, bounds, 2, starUpTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 8: {
							EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
							if (hintPanel != null) {
								if (equip != null && equip.itemPanel != null && equip.popupMenu == null
										&& equip.uiState.connection == null) {
									// Stage 8 needs window 61 to be gone, so its hint at the bag's
									// cancel button waits until the upgrade screen has closed.
									if ((EquipUpgradeScreen) GameMain.windowStack.getWindow(61) != null) {
										hintPanel = null;
									} else {
										hintPanel.update();
										if (hintPanel.takeResult() == -3) {
											resetGuide();
											GameGlobals.currentWorld.map.setStarUpStage((byte) (GameGlobals.currentWorld.map.getStarUpStage() + 1));
										}
									}
								} else {
									hintPanel = null;
								}
							} else if (equip != null && equip.itemPanel != null && equip.popupMenu == null
									&& equip.uiState.connection == null && (EquipUpgradeScreen) GameMain.windowStack.getWindow(61) == null) {
								int[] bounds = equip.itemPanel.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - starUpRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, starUpRects[stage][2], 128, bounds, 2, starUpTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						default:
							break;
					}
				}
			} else if (GameGlobals.currentWorld.map.getStarUpStage() < 9 && GameGlobals.currentWorld.focusId == starUpIds[0]) {
				// The entry is gone and focusId still matches, so the guide is forced to its done
				// value 9.
				resetGuide();
				GameGlobals.currentWorld.map.setStarUpStage((byte) 9);
			}
		}
		return handled;
	}

	/**
	 * Pet feed has stages 0 to 4, and 5 means done. Stages 1 to 4 use the HorseRideScreen and need the
	 * selected mount at MonsterTemplate.defaultTier.
	 */
	private boolean updatePetFeedGuide() {
		boolean handled = false;
		if (petFeedIds != null) {
			if ((Quest) GameGlobals.currentWorld.entriesById.get(petFeedIds[0]) != null) {
				// Stages 0 to 4 each have a case; 5 is the done value.
				byte stage = GameGlobals.currentWorld.map.getPetFeedStage();
				if (stage < 5) {
					switch (stage) {
						case 0:
							if (hintPanel != null) {
								if (GameMain.windowStack.slots.size() > 3) {
									hintPanel = null;
								} else {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetFeedStage((byte) (GameGlobals.currentWorld.map.getPetFeedStage() + 1));
									}
								}
							} else if (GameMain.windowStack.slots.size() <= 3) {
								GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
								if (scene != null) {
									int[] bounds = scene.bottomMenu.getItemBounds();
									// Same bottom-menu item as pet-train stage 5: four item widths
									// to the right, with the hint ending 5 pixels to its left.
									bounds[0] += bounds[2] << 2;
									hintPanel = new GuideHint(bounds[0] - petFeedRects[stage][2] - 5, bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, petFeedRects[stage][2], 2048, bounds, 3, petFeedTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						case 1: {
							HorseRideScreen arena = (HorseRideScreen) GameMain.windowStack.getWindow(57);
							if (hintPanel != null) {
								// Stages 1 to 3 require the selected pet's tier to equal
								// MonsterTemplate.defaultTier. A mount at another tier drops the
								// hint and blocks the build.
								if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
										&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() == MonsterTemplate.defaultTier) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetFeedStage((byte) (GameGlobals.currentWorld.map.getPetFeedStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
									&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() == MonsterTemplate.defaultTier) {
								int[] bounds = arena.manageDialog.getParent().getOkBounds();
								hintPanel = new GuideHint(bounds[0] + bounds[2] + 10, bounds[1] + FontMetrics.paddedLineHeight + 15, petFeedRects[stage][2], 96, bounds, 2, petFeedTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 2: {
							HorseRideScreen arena = (HorseRideScreen) GameMain.windowStack.getWindow(57);
							if (hintPanel != null) {
								if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu != null
										&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() == MonsterTemplate.defaultTier) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetFeedStage((byte) (GameGlobals.currentWorld.map.getPetFeedStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu != null
									&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() == MonsterTemplate.defaultTier) {
								int[] bounds = arena.horseMenu.getBounds();
								// petFeedIds[2] is 1, so the target is the second horse-menu row,
								// (height + 2) pixels below the first.
								bounds[1] += (bounds[3] + 2) * petFeedIds[stage];
								hintPanel = new GuideHint(DeviceEnv.screenWidth - petFeedRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, petFeedRects[stage][2], 96, bounds, 3, petFeedTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 3: {
							HorseRideScreen arena = (HorseRideScreen) GameMain.windowStack.getWindow(57);
							if (hintPanel != null) {
								// This step waits on the confirm dialog, so it only goes on while one is open
								if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
										&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() == MonsterTemplate.defaultTier
										&& arena.uiState.connection != null) {
									// The hint is kept while a connection is open, the reverse of
									// most stages, and the stage moves on when takeResult returns
									// -3.
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetFeedStage((byte) (GameGlobals.currentWorld.map.getPetFeedStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
									&& arena.manageDialog.currentPet != null && arena.manageDialog.currentPet.getTier() == MonsterTemplate.defaultTier
									&& arena.uiState.connection != null) {
								// The OK button is looked up only when the connection is a
								// ButtonDialog. Any other connection leaves bounds null: no hint
								// this frame, and the check repeats next frame.
								ProcessSlot state = arena.uiState;
								// The target comes from getCancelBounds on the connection, and
								// only when the connection is a ButtonDialog. Any other connection
								// leaves bounds null, so no hint is built this frame and the check
								// runs again on the next one.
								int[] bounds = null;
								if (state.connection != null && state.connection instanceof ButtonDialog) {
									bounds = ((ButtonDialog) state.connection).getCancelBounds();
								}
								if (bounds != null) {
									// The hint is centred across the screen, 5 pixels below the
									// dialog button.
									hintPanel = new GuideHint(DeviceEnv.screenWidth - petFeedRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, petFeedRects[stage][2], 96, bounds, 0, petFeedTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						}
						case 4: {
							HorseRideScreen arena = (HorseRideScreen) GameMain.windowStack.getWindow(57);
							if (hintPanel != null) {
								// The final stage needs the manage dialog with nothing else open
								// and no connection, and it does not check the pet's tier.
								if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
										&& arena.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setPetFeedStage((byte) (GameGlobals.currentWorld.map.getPetFeedStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (arena != null && arena.manageDialog != null && arena.dyeDialog == null && arena.horseMenu == null
									&& arena.uiState.connection == null) {
								int[] bounds = arena.manageDialog.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - petFeedRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, petFeedRects[stage][2], 128, bounds, 2, petFeedTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						default:
							break;
					}
				}
			} else if (GameGlobals.currentWorld.map.getPetFeedStage() < 5 && GameGlobals.currentWorld.focusId == petFeedIds[0]) {
				// The entry is gone and focusId still matches, so the guide is forced to its done
				// value 5.
				resetGuide();
				GameGlobals.currentWorld.map.setPetFeedStage((byte) 5);
			}
		}
		return handled;
	}

	/**
	 * Hang setting has stages 0 to 8, and 9 means done. Stages 1, 2 and 8 use the SkillListScreen
	 * (window 66), and stages 3 to 7 use the ShortcutSettingsWindow (window 88).
	 */
	private boolean updateHangSetGuide() {
		boolean handled = false;
		if (hangSetIds != null) {
			if ((Quest) GameGlobals.currentWorld.entriesById.get(hangSetIds[0]) != null) {
				// Stages 0 to 8 each have a case; 9 is the done value.
				byte stage = GameGlobals.currentWorld.map.getHangSetStage();
				if (stage < 9) {
					switch (stage) {
						case 0:
							if (hintPanel != null) {
								if (GameMain.windowStack.slots.size() > 3) {
									hintPanel = null;
								} else {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								}
							} else if (GameMain.windowStack.slots.size() <= 3) {
								GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
								if (scene != null) {
									int[] bounds = scene.bottomMenu.getItemBounds();
									// The target is the fourth bottom-menu item (three widths
									// right). The hint's right edge touches that item's left edge
									// with no gap: x = item x - hint width.
									bounds[0] += bounds[2] * 3;
									// Example: item width 48 gives a target x of 144, so a
									// 130-pixel hint starts at 14.
									hintPanel = new GuideHint(bounds[0] - hangSetRects[stage][2], bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, hangSetRects[stage][2], 1048576, bounds, 3, hangSetTexts[stage], 16777215, false, false);
								}
							}
							handled = true;
							break;
						case 1: {
							SkillListScreen skillList = (SkillListScreen) GameMain.windowStack.getWindow(66);
							if (hintPanel != null) {
								if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog == null
										&& skillList.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog == null
									&& skillList.uiState.connection == null) {
								// The hint sits 5 pixels right of the skill list's OK button. It
								// needs the learn list open with no option dialog.
								int[] bounds = skillList.learnListMenu.getParent().getOkBounds();
								hintPanel = new GuideHint(bounds[0] + bounds[2] + 5, bounds[1] + FontMetrics.paddedLineHeight + 15, hangSetRects[stage][2], 64, bounds, 2, hangSetTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 2: {
							SkillListScreen skillList = (SkillListScreen) GameMain.windowStack.getWindow(66);
							if (hintPanel != null) {
								if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog != null
										&& skillList.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog != null
									&& skillList.uiState.connection == null) {
								int[] bounds = skillList.optionDialog.getBounds();
								// hangSetIds[2] is 1, so the target is the second option-dialog
								// row, (height + 2) pixels below the first.
								bounds[1] += (bounds[3] + 2) * hangSetIds[stage];
								hintPanel = new GuideHint(DeviceEnv.screenWidth - hangSetRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, hangSetRects[stage][2], 96, bounds, 3, hangSetTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 3: {
							ShortcutSettingsWindow settings = (ShortcutSettingsWindow) GameMain.windowStack.getWindow(88);
							if (hintPanel != null) {
								// Stage 3 depends on the settings view having child hangSetIds[3]
								// selected. Changing the selection drops the hint.
								if (settings != null && settings.settingsView != null && settings.settingsView.getSelected() == hangSetIds[stage]
										&& settings.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (settings != null && settings.settingsView != null && settings.settingsView.getSelected() == hangSetIds[stage]
									&& !((DropdownList) settings.settingsView.getChildren()[hangSetIds[stage]]).expanded
									&& settings.uiState.connection == null) {
								// The build also requires that dropdown to be collapsed, but the
								// keep-alive branch does not check this. A hint already showing
								// therefore survives the dropdown opening until its result
								// arrives.
								int[] bounds = settings.settingsView.getChildren()[hangSetIds[stage]].getBounds();
								hintPanel = new GuideHint(bounds[0], bounds[1] + bounds[3] + 5, hangSetRects[stage][2], 32, bounds, 1, hangSetTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 4: {
							ShortcutSettingsWindow settings = (ShortcutSettingsWindow) GameMain.windowStack.getWindow(88);
							if (hintPanel != null) {
								// Stage 4 requires the dropdown chosen in stage 3
								// (hangSetIds[stage - 1]) to be expanded. Collapsing it drops the
								// hint.
								if (settings != null && settings.settingsView != null && settings.settingsView.getSelected() == hangSetIds[stage - 1]
										&& ((DropdownList) settings.settingsView.getChildren()[hangSetIds[stage - 1]]).expanded
										&& settings.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (settings != null && settings.settingsView != null && settings.settingsView.getSelected() == hangSetIds[stage - 1]
									&& ((DropdownList) settings.settingsView.getChildren()[hangSetIds[stage - 1]]).expanded
									&& settings.uiState.connection == null) {
								int[] bounds = settings.settingsView.getChildren()[hangSetIds[stage - 1]].getBounds();
								// The row inside the open dropdown lies below the dropdown's own
								// box: y += box height + 1 + line height × hangSetIds[stage].
								// Example: height 20, line height 18 and id 1 give an offset of
								// 39, and the hint goes 5 pixels below that row.
								bounds[1] += bounds[3] + 1 + FontMetrics.paddedLineHeight * hangSetIds[stage];
								hintPanel = new GuideHint(bounds[0], bounds[1] + bounds[3] + 5, hangSetRects[stage][2], 32, bounds, 1, hangSetTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 5: {
							ShortcutSettingsWindow settings = (ShortcutSettingsWindow) GameMain.windowStack.getWindow(88);
							if (hintPanel != null) {
								// Keep-alive here needs only the selection, while the build also
								// needs the dropdown expanded. This lets the hint survive the
								// dropdown closing after the player picks a row.
								if (settings != null && settings.settingsView != null && settings.settingsView.getSelected() == hangSetIds[stage - 1]
										&& settings.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (settings != null && settings.settingsView != null && settings.settingsView.getSelected() == hangSetIds[stage - 1]
									&& ((DropdownList) settings.settingsView.getChildren()[hangSetIds[stage - 1]]).expanded
									&& settings.uiState.connection == null) {
								// The same row arithmetic as stage 4, using hangSetIds[5] for the
								// row count.
								int[] bounds = settings.settingsView.getChildren()[hangSetIds[stage - 1]].getBounds();
								bounds[1] += bounds[3] + 1 + FontMetrics.paddedLineHeight * hangSetIds[stage];
								hintPanel = new GuideHint(bounds[0], bounds[1] + bounds[3] + 5, hangSetRects[stage][2], 32, bounds, 1, hangSetTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 6: {
							ShortcutSettingsWindow settings = (ShortcutSettingsWindow) GameMain.windowStack.getWindow(88);
							if (hintPanel != null) {
								// Stages 6 and 7 need only the settings window, with its view
								// present and no connection.
								if (settings != null && settings.settingsView != null && settings.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (settings != null && settings.settingsView != null && settings.uiState.connection == null) {
								// The hint sits 5 pixels right of the settings OK button.
								int[] bounds = settings.settingsView.getParent().getOkBounds();
								hintPanel = new GuideHint(bounds[0] + bounds[2] + 5, bounds[1] + FontMetrics.paddedLineHeight + 15, hangSetRects[stage][2], 64, bounds, 2, hangSetTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 7: {
							ShortcutSettingsWindow settings = (ShortcutSettingsWindow) GameMain.windowStack.getWindow(88);
							if (hintPanel != null) {
								if (settings != null && settings.settingsView != null && settings.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (settings != null && settings.settingsView != null && settings.uiState.connection == null) {
								// The hint sits 5 pixels left of the settings cancel button.
								int[] bounds = settings.settingsView.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - hangSetRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, hangSetRects[stage][2], 128, bounds, 2, hangSetTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						case 8: {
							SkillListScreen skillList = (SkillListScreen) GameMain.windowStack.getWindow(66);
							if (hintPanel != null) {
								if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog == null
										&& skillList.uiState.connection == null) {
									hintPanel.update();
									if (hintPanel.takeResult() == -3) {
										resetGuide();
										GameGlobals.currentWorld.map.setHangSetStage((byte) (GameGlobals.currentWorld.map.getHangSetStage() + 1));
									}
								} else {
									hintPanel = null;
								}
							} else if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog == null
									&& skillList.uiState.connection == null) {
								// The last step points at the skill list's cancel button, with the
								// hint placed to its left.
								int[] bounds = skillList.learnListMenu.getParent().getCancelBounds();
								hintPanel = new GuideHint(bounds[0] - hangSetRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, hangSetRects[stage][2], 128, bounds, 2, hangSetTexts[stage], 16777215, false, false);
							}
							handled = true;
							break;
						}
						default:
							break;
					}
				}
			} else if (GameGlobals.currentWorld.map.getHangSetStage() < 9 && GameGlobals.currentWorld.focusId == hangSetIds[0]) {
				resetGuide();
				GameGlobals.currentWorld.map.setHangSetStage((byte) 9);
			}
		}
		return handled;
	}

	/**
	 * Seven-stage quest-taking guide; 7 is the done value. Stages 0, 1 and 4 show free-standing
	 * hints at fixed rects. Stages 2 and 5 point at a row of the window-24 button menu, stage 3 at
	 * the OK button of window 26, and stage 6 at the OK button of window 25. It never looks up the
	 * quest entry; it only compares focusId with questIds[0].
	 */
	private boolean updateMainGuide() {
		if (questIds == null) {
			return false;
		}
		// The focus test runs before the stage is read, and forcing the stage returns false. The
		// guides after this one in update still run on that frame.
		if (GameGlobals.currentWorld.map.getMainStage() < 7 && GameGlobals.currentWorld.focusId == questIds[0]) {
			resetGuide();
			GameGlobals.currentWorld.map.setMainStage((byte) 7);
			return false;
		}
		byte stage = GameGlobals.currentWorld.map.getMainStage();
		// Stage 7 or above means done, so the frame passes on to the next guide.
		if (stage >= 7) {
			return false;
		}
		switch (stage) {
			// These three stages share one body. They differ only in the rect and text chosen by
			// stage.
			case 0:
			case 1:
			case 4:
				if (hintPanel != null) {
					if (GameMain.windowStack.slots.size() > 3) {
						hintPanel = null;
					} else {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.map.setMainStage((byte) (GameGlobals.currentWorld.map.getMainStage() + 1));
						}
					}
				} else if (GameMain.windowStack.slots.size() <= 3 && Clock.elapsedMillis() - startTime > 800) {
					// The hint's x and y come straight from questRects, and DeviceEnv.viewport is
					// passed as its bounds. The last two flags are true only here. With the
					// onEnter values on a 240x320 screen and hudHeight 200, x = (240 - 200) >> 1 =
					// 20 and y = ((320 - 30) / 5) << 1 = 116.
					hintPanel = new GuideHint(questRects[stage][0], questRects[stage][1], questRects[stage][2], 32, DeviceEnv.viewport, -1, questTexts[stage], 16777215, true, true);
				}
				return true;
			case 2:
			case 5: {
				// Window 24 is cast to GatherModule. The hint needs its menu to be open.
				GatherModule dialogScreen = (GatherModule) GameMain.windowStack.getWindow(24);
				if (hintPanel != null) {
					if (dialogScreen != null && dialogScreen.menu != null) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.map.setMainStage((byte) (GameGlobals.currentWorld.map.getMainStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (dialogScreen != null && dialogScreen.menu != null) {
					// The target is the menu row given by questIds[stage], which is 0 for both
					// stage 2 and stage 5.
					int[] bounds = dialogScreen.menu.buttonMenu.itemBounds(questIds[stage]);
					hintPanel = new GuideHint(DeviceEnv.screenWidth - questRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, questRects[stage][2], 96, bounds, 3, questTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 3: {
				// Window 26 is cast to AcceptTaskScreen, and the hint needs its navigator.
				AcceptTaskScreen acceptScreen = (AcceptTaskScreen) GameMain.windowStack.getWindow(26);
				if (hintPanel != null) {
					if (acceptScreen != null && acceptScreen.navigator != null) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.map.setMainStage((byte) (GameGlobals.currentWorld.map.getMainStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (acceptScreen != null && acceptScreen.navigator != null) {
					int[] bounds = acceptScreen.navigator.getParent().getOkBounds();
					// The hint sits 10 pixels right of the navigator's OK button and two line
					// heights plus 15 above it. It is drawn with a different colour value than the
					// other hints.
					hintPanel = new GuideHint(bounds[0] + bounds[2] + 10, bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, questRects[stage][2], 64, bounds, 3, questTexts[stage], 16711680, false, false);
				}
				return true;
			}
			case 6: {
				// Window 25 is cast to TaskScreen. The final step needs its task panel.
				TaskScreen submitScreen = (TaskScreen) GameMain.windowStack.getWindow(25);
				if (hintPanel != null) {
					if (submitScreen != null && submitScreen.taskPanel != null) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.map.setMainStage((byte) (GameGlobals.currentWorld.getMap().getMainStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (submitScreen != null && submitScreen.taskPanel != null) {
					int[] bounds = submitScreen.taskPanel.getParent().getOkBounds();
					// The hint sits level with the OK button's top, 10 pixels to its right.
					hintPanel = new GuideHint(bounds[0] + bounds[2] + 10, bounds[1], questRects[stage][2], 64, bounds, 3, questTexts[stage], 16711680, false, false);
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * The skill bar guide has stages 0 to 7, and 8 means done. Stage 0 points at bottom-menu item
	 * 3. Stages 1, 2 and 7 use the SkillListScreen, and stages 3 to 6 use the SkillShortcutScreen
	 * (window 73).
	 */
	private boolean updateSkillBarGuide() {
		if (skillBarIds == null) {
			return false;
		}
		// When the quest entry is missing, the guide returns false. If focusId also matches, it is
		// first forced to its done value 8.
		if (GameGlobals.currentWorld.getEntry(skillBarIds[0]) == null) {
			if (GameGlobals.currentWorld.getMap().getSkillBarStage() < 8 && GameGlobals.currentWorld.focusId == skillBarIds[0]) {
				resetGuide();
				GameGlobals.currentWorld.getMap().setSkillBarStage((byte) 8);
			}
			return false;
		}
		byte stage = GameGlobals.currentWorld.getMap().getSkillBarStage();
		// Stage 8 or above means done.
		if (stage >= 8) {
			return false;
		}
		switch (stage) {
			case 0:
				if (hintPanel != null) {
					// This guide counts windows with windowStack.size(), where the methods above
					// read slots.size(). Either way the limit is three stacked windows.
					if (GameMain.windowStack.size() > 3) {
						hintPanel = null;
					} else {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillBarStage((byte) (GameGlobals.currentWorld.getMap().getSkillBarStage() + 1));
						}
					}
				} else if (GameMain.windowStack.size() <= 3) {
					GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
					if (scene != null) {
						int[] bounds = scene.bottomMenu.getItemBounds();
						// Stage 0 targets the fourth bottom-menu item, the same spot the hang-set
						// guide uses in its stage 0.
						bounds[0] += bounds[2] * 3;
						hintPanel = new GuideHint(bounds[0] - skillBarRects[stage][2], bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, skillBarRects[stage][2], 1048576, bounds, 3, skillBarTexts[stage], 16777215, false, false);
					}
				}
				return true;
			case 1: {
				SkillListScreen skillList = (SkillListScreen) GameMain.windowStack.getWindow(66);
				if (hintPanel != null) {
					// This guide tests for a connection with hasConnection(). The builds and
					// keep-alives require none to be open.
					if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog == null && !skillList.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillBarStage((byte) (GameGlobals.currentWorld.getMap().getSkillBarStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog == null && !skillList.uiState.hasConnection()) {
					int[] bounds = skillList.learnListMenu.getParent().getOkBounds();
					hintPanel = new GuideHint(bounds[0] + bounds[2] + 5, bounds[1] + FontMetrics.paddedLineHeight + 15, skillBarRects[stage][2], 64, bounds, 2, skillBarTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 2: {
				SkillListScreen skillList = (SkillListScreen) GameMain.windowStack.getWindow(66);
				if (hintPanel != null) {
					if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog != null && !skillList.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillBarStage((byte) (GameGlobals.currentWorld.getMap().getSkillBarStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog != null && !skillList.uiState.hasConnection()) {
					int[] bounds = skillList.optionDialog.getBounds();
					// skillBarIds[2] is 0, so the target is the first option-dialog row.
					bounds[1] += (bounds[3] + 2) * skillBarIds[stage];
					hintPanel = new GuideHint(DeviceEnv.screenWidth - skillBarRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, skillBarRects[stage][2], 96, bounds, 3, skillBarTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 3: {
				SkillShortcutScreen shortcuts = (SkillShortcutScreen) GameMain.windowStack.getWindow(73);
				if (hintPanel != null) {
					if (shortcuts != null && shortcuts.shortcutMenu != null && shortcuts.skillPicker == null && shortcuts.optionDialog == null
							&& !shortcuts.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillBarStage((byte) (GameGlobals.currentWorld.getMap().getSkillBarStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (shortcuts != null && shortcuts.shortcutMenu != null && shortcuts.skillPicker == null && shortcuts.optionDialog == null
						&& !shortcuts.uiState.hasConnection()) {
					// The target is shortcut-menu child skillBarIds[3] (0). The hint sits 5 pixels
					// to its right and 5 pixels above its top.
					int[] bounds = shortcuts.shortcutMenu.getChildren()[skillBarIds[stage]].getBounds();
					hintPanel = new GuideHint(bounds[0] + bounds[2] + 5, bounds[1] - 5, skillBarRects[stage][2], 32, bounds, 2, skillBarTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 4: {
				SkillShortcutScreen shortcuts = (SkillShortcutScreen) GameMain.windowStack.getWindow(73);
				if (hintPanel != null) {
					// Stage 4 is the only shortcut stage that needs the skill picker open. Stages
					// 3, 5 and 6 need it closed.
					if (shortcuts != null && shortcuts.shortcutMenu != null && shortcuts.skillPicker != null && shortcuts.optionDialog == null
							&& !shortcuts.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillBarStage((byte) (GameGlobals.currentWorld.getMap().getSkillBarStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (shortcuts != null && shortcuts.shortcutMenu != null && shortcuts.skillPicker != null && shortcuts.optionDialog == null
						&& !shortcuts.uiState.hasConnection()) {
					// The hint sits 5 pixels right of the picker's OK button.
					int[] bounds = shortcuts.skillPicker.getParent().getOkBounds();
					hintPanel = new GuideHint(bounds[0] + bounds[2] + 5, bounds[1] + FontMetrics.paddedLineHeight + 15, skillBarRects[stage][2], 64, bounds, 2, skillBarTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 5: {
				SkillShortcutScreen shortcuts = (SkillShortcutScreen) GameMain.windowStack.getWindow(73);
				if (hintPanel != null) {
					if (shortcuts != null && shortcuts.shortcutMenu != null && shortcuts.skillPicker == null && shortcuts.optionDialog == null
							&& !shortcuts.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillBarStage((byte) (GameGlobals.currentWorld.getMap().getSkillBarStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (shortcuts != null && shortcuts.shortcutMenu != null && shortcuts.skillPicker == null && shortcuts.optionDialog == null
						&& !shortcuts.uiState.hasConnection()) {
					// Once the picker closes, the target moves to the shortcut menu's own OK
					// button.
					int[] bounds = shortcuts.shortcutMenu.getParent().getOkBounds();
					hintPanel = new GuideHint(bounds[0] + bounds[2] + 5, bounds[1] + FontMetrics.paddedLineHeight + 15, skillBarRects[stage][2], 64, bounds, 2, skillBarTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 6: {
				SkillShortcutScreen shortcuts = (SkillShortcutScreen) GameMain.windowStack.getWindow(73);
				if (hintPanel != null) {
					if (shortcuts != null && shortcuts.shortcutMenu != null && shortcuts.skillPicker == null && shortcuts.optionDialog == null
							&& !shortcuts.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillBarStage((byte) (GameGlobals.currentWorld.getMap().getSkillBarStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (shortcuts != null && shortcuts.shortcutMenu != null && shortcuts.skillPicker == null && shortcuts.optionDialog == null
						&& !shortcuts.uiState.hasConnection()) {
					// Stage 6 points at the shortcut screen's cancel button, with the hint placed
					// to its left.
					int[] bounds = shortcuts.shortcutMenu.getParent().getCancelBounds();
					hintPanel = new GuideHint(bounds[0] - skillBarRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, skillBarRects[stage][2], 128, bounds, 2, skillBarTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 7: {
				SkillListScreen skillList = (SkillListScreen) GameMain.windowStack.getWindow(66);
				if (hintPanel != null) {
					if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog == null && !skillList.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillBarStage((byte) (GameGlobals.currentWorld.getMap().getSkillBarStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (skillList != null && skillList.learnListMenu != null && skillList.optionDialog == null && !skillList.uiState.hasConnection()) {
					// The final stage returns to the skill list's cancel button. It runs with the
					// same window checks as stage 1.
					int[] bounds = skillList.learnListMenu.getParent().getCancelBounds();
					hintPanel = new GuideHint(bounds[0] - skillBarRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, skillBarRects[stage][2], 128, bounds, 2, skillBarTexts[stage], 16777215, false, false);
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Single-stage guide pointing at window 5. It applies while that window's getState() is 2 and
	 * it has no connection. The stage moves to 1 when the hint's takeResult returns -3, or when
	 * the quest entry is missing and focusId still names it.
	 */
	private boolean updateAutoBattleGuide() {
		if (autoBattleIds == null) {
			return false;
		}
		if (GameGlobals.currentWorld.getEntry(autoBattleIds[0]) == null) {
			if (GameGlobals.currentWorld.getMap().getAutoBattleStage() <= 0 && GameGlobals.currentWorld.focusId == autoBattleIds[0]) {
				resetGuide();
				GameGlobals.currentWorld.getMap().setAutoBattleStage((byte) 1);
			}
			return false;
		}
		byte stage = GameGlobals.currentWorld.getMap().getAutoBattleStage();
		// Any positive stage means done. A negative stage reaches the switch but hits default and
		// returns false.
		if (stage > 0) {
			return false;
		}
		switch (stage) {
			case 0: {
				// Window 5 is cast to EquipEntity. Any state other than 2 drops the hint and
				// blocks its build.
				EquipEntity battle = (EquipEntity) GameMain.windowStack.getWindow(5);
				if (hintPanel != null) {
					if (battle != null && battle.getState() == 2 && !battle.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setAutoBattleStage((byte) (GameGlobals.currentWorld.getMap().getAutoBattleStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (battle != null && battle.getState() == 2 && !battle.uiState.hasConnection()) {
					int[] bounds = battle.getBounds();
					// The hint is centred under the window: x = window x + ((window width - hint
					// width) >> 1). Example: window (0, 200, 240, 40) with a 160-pixel hint gives
					// x = 40 and y = 245.
					hintPanel = new GuideHint(bounds[0] + (bounds[2] - autoBattleRects[stage][2] >> 1), bounds[1] + bounds[3] + 5, autoBattleRects[stage][2], 4, bounds, 0, autoBattleTexts[stage], 16777215, false, false);
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * The attribute guide has stages 0 to 5, and 6 means done. Stages 1 to 5 use the
	 * AttributePointPanel (window 12).
	 */
	private boolean updateAttrGuide() {
		if (attributeIds == null) {
			return false;
		}
		// Missing entry: returns false, and forces the done value 6 if focusId matches.
		if (GameGlobals.currentWorld.getEntry(attributeIds[0]) == null) {
			if (GameGlobals.currentWorld.getMap().getAttributeStage() < 6 && GameGlobals.currentWorld.focusId == attributeIds[0]) {
				resetGuide();
				GameGlobals.currentWorld.getMap().setAttributeStage((byte) 6);
			}
			return false;
		}
		byte stage = GameGlobals.currentWorld.getMap().getAttributeStage();
		// Stage 6 or above means done.
		if (stage >= 6) {
			return false;
		}
		switch (stage) {
			case 0:
				if (hintPanel != null) {
					if (GameMain.windowStack.size() > 3) {
						hintPanel = null;
					} else {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setAttributeStage((byte) (GameGlobals.currentWorld.getMap().getAttributeStage() + 1));
						}
					}
				} else if (GameMain.windowStack.size() <= 3 && Clock.elapsedMillis() - startTime > 800) {
					GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
					if (scene != null) {
						int[] bounds = scene.bottomMenu.getItemBounds();
						// Shifts the target two item widths right (bounds[2] << 1) to the third
						// bottom-menu item. The hint then starts at that item's right edge.
						bounds[0] += bounds[2] << 1;
						hintPanel = new GuideHint(bounds[0] + bounds[2], bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, attributeRects[stage][2], 32768, bounds, 3, attributeTexts[stage], 16777215, false, false);
					}
				}
				return true;
			case 1: {
				AttributePointPanel attributes = (AttributePointPanel) GameMain.windowStack.getWindow(12);
				if (hintPanel != null) {
					if (attributes != null && attributes.pointPanel != null && !attributes.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setAttributeStage((byte) (GameGlobals.currentWorld.getMap().getAttributeStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (attributes != null && attributes.pointPanel != null && !attributes.uiState.hasConnection()) {
					// The array literal is indexed at 0, so this compares 1 with getMaxHp(). When
					// they are equal, stage 1 is skipped straight to stage 2 with no hint and
					// without resetGuide.
					if ((new int[]{1, 3, 2, 0, 0})[0] == GameGlobals.currentWorld.getMaxHp()) {
						GameGlobals.currentWorld.getMap().setAttributeStage((byte) (GameGlobals.currentWorld.getMap().getAttributeStage() + 1));
					} else {
						// getLayout gives the first attribute cell. toProfessionCell then moves it
						// to the row and column for the getMaxHp() value.
						int[] bounds = attributes.pointPanel.getLayout();
						toProfessionCell(bounds);
						// The side depends on screen size. The hint goes left of the cell when
						// height > 240 and either width < 480 or height > 320; otherwise it goes
						// right. Examples: 240x320 puts it left, while 480x272 and 320x240 put it
						// right.
						hintPanel = new GuideHint(DeviceEnv.screenHeight > 240 && (DeviceEnv.screenWidth < 480 || DeviceEnv.screenHeight > 320)
								? bounds[0] - attributeRects[stage][2] - 5 : bounds[0] + bounds[2] + 5, bounds[1],
								attributeRects[stage][2], 4, bounds, 3, attributeTexts[stage], 16777215, false, false);
					}
				}
				return true;
			}
			case 2: {
				AttributePointPanel attributes = (AttributePointPanel) GameMain.windowStack.getWindow(12);
				if (hintPanel != null) {
					if (attributes != null && attributes.pointPanel != null && !attributes.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setAttributeStage((byte) (GameGlobals.currentWorld.getMap().getAttributeStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (attributes != null && attributes.pointPanel != null && !attributes.uiState.hasConnection()) {
					int[] bounds = attributes.pointPanel.getLayout();
					toProfessionCell(bounds);
					// Stage 2 targets the same cell and uses the same left/right rule as stage 1.
					// Only the flag value passed to GuideHint differs.
					hintPanel = new GuideHint(DeviceEnv.screenHeight > 240 && (DeviceEnv.screenWidth < 480 || DeviceEnv.screenHeight > 320)
							? bounds[0] - attributeRects[stage][2] - 5 : bounds[0] + bounds[2] + 5, bounds[1],
							attributeRects[stage][2], 16, bounds, 3, attributeTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 3: {
				AttributePointPanel attributes = (AttributePointPanel) GameMain.windowStack.getWindow(12);
				if (hintPanel != null) {
					if (attributes != null && attributes.pointPanel != null && !attributes.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setAttributeStage((byte) (GameGlobals.currentWorld.getMap().getAttributeStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (attributes != null && attributes.pointPanel != null && !attributes.uiState.hasConnection()) {
					// The hint sits 5 pixels right of the point panel's OK button.
					int[] bounds = attributes.pointPanel.getParent().getOkBounds();
					hintPanel = new GuideHint(bounds[0] + bounds[2] + 5, bounds[1] + FontMetrics.paddedLineHeight + 15, attributeRects[stage][2], 64, bounds, 2, attributeTexts[stage], 16777215, false, false);
				}
				return true;
			}
			case 4: {
				AttributePointPanel attributes = (AttributePointPanel) GameMain.windowStack.getWindow(12);
				if (hintPanel != null) {
					// This step waits on the confirm dialog, so it only goes on while one is open
					if (attributes != null && attributes.pointPanel != null && attributes.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setAttributeStage((byte) (GameGlobals.currentWorld.getMap().getAttributeStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (attributes != null && attributes.pointPanel != null && attributes.uiState.hasConnection()) {
					// As in pet-feed stage 3, the target comes from getCancelBounds only when the
					// connection is a ButtonDialog. Otherwise no hint is built this frame.
					ProcessSlot state = attributes.uiState;
					int[] bounds;
					if (state.connection != null && state.connection instanceof ButtonDialog) {
						bounds = ((ButtonDialog) state.connection).getCancelBounds();
					} else {
						bounds = null;
					}
					if (bounds != null) {
						hintPanel = new GuideHint(DeviceEnv.screenWidth - attributeRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, attributeRects[stage][2], 96, bounds, 0, attributeTexts[stage], 16777215, false, false);
					}
				}
				return true;
			}
			case 5: {
				AttributePointPanel attributes = (AttributePointPanel) GameMain.windowStack.getWindow(12);
				if (hintPanel != null) {
					if (attributes != null && attributes.pointPanel != null && !attributes.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setAttributeStage((byte) (GameGlobals.currentWorld.getMap().getAttributeStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (attributes != null && attributes.pointPanel != null && !attributes.uiState.hasConnection()) {
					// The final step points at the point panel's cancel button, with the hint
					// placed to its left.
					int[] bounds = attributes.pointPanel.getParent().getCancelBounds();
					hintPanel = new GuideHint(bounds[0] - attributeRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, attributeRects[stage][2], 128, bounds, 2, attributeTexts[stage], 16777215, false, false);
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Five-stage guide over the bag screen (window 8); 5 is the done value. Stage 1 finds a
	 * wearable item and records its price, stage 2 waits on that selection, stage 3 on popup 4,
	 * and stage 4 on the cancel button.
	 */
	private boolean updateEquipGuide() {
		if (equipIds == null) {
			return false;
		}
		// Missing entry: returns false, and forces the done value 5 if focusId matches.
		if (GameGlobals.currentWorld.getEntry(equipIds[0]) == null) {
			if (GameGlobals.currentWorld.getMap().getEquipStage() < 5 && GameGlobals.currentWorld.focusId == equipIds[0]) {
				resetGuide();
				GameGlobals.currentWorld.getMap().setEquipStage((byte) 5);
			}
			return false;
		}
		byte stage = GameGlobals.currentWorld.getMap().getEquipStage();
		if (stage >= 5) {
			return false;
		}
		switch (stage) {
			case 0:
				if (hintPanel != null) {
					if (GameMain.windowStack.size() > 3) {
						hintPanel = null;
					} else {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setEquipStage((byte) (GameGlobals.currentWorld.getMap().getEquipStage() + 1));
						}
					}
				} else if (GameMain.windowStack.size() <= 3 && Clock.elapsedMillis() - startTime > 800) {
					GameScene scene = (GameScene) GameMain.windowStack.getWindow(21);
					if (scene != null) {
						int[] bounds = scene.bottomMenu.getItemBounds();
						bounds[0] = bounds[0];
						hintPanel = new GuideHint(bounds[0] + bounds[2], bounds[1] - (FontMetrics.paddedLineHeight << 1) - 15, equipRects[stage][2], 4096, bounds, 3, equipTexts[stage], 16777215, false, false);
					}
				}
				return true;
			case 1: {
				EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
				if (equip != null && equip.itemPanel != null && equip.popupMenu == null && !equip.uiState.hasConnection()) {
					// Find the first equipment item the player's profession can wear and remember its id
					Vector entries = equip.itemPanel.itemGrid.getItems();
					int index = -1;
					// Picks the first bag entry with getType() == 5 that hasFlag accepts for
					// getMaxHp(). Its price is written into equipIds[1] on every frame this runs.
					// Example: if the first match costs 1001005, equipIds[1] becomes 1001005 and
					// stage 2 then waits for that item to be selected.
					for (int k = 0; k < entries.size(); k++) {
						RewardInfo item = (RewardInfo) entries.elementAt(k);
						if (item.getType() == 5 && item.hasFlag(GameGlobals.currentWorld.getMaxHp())) {
							equipIds[stage] = item.getPrice();
							index = k;
							break;
						}
					}
					if (hintPanel != null) {
						if (index == -1) {
							hintPanel = null;
						} else {
							hintPanel.update();
							// This re-aim uses the grid's getter methods, but the row arithmetic
							// is the same: row × 45 + origin y.
							int originY = equip.itemPanel.itemGrid.getGridOriginY();
							hintBounds[1] = index / equip.itemPanel.itemGrid.getColumns() * 45 + originY;
							if (hintPanel.takeResult() == -3) {
								resetGuide();
								GameGlobals.currentWorld.getMap().setEquipStage((byte) (GameGlobals.currentWorld.getMap().getEquipStage() + 1));
							}
						}
					} else if (index != -1) {
						int[] bounds = new int[4];
						bounds[0] = equip.itemPanel.itemGrid.x + 10 + index % equip.itemPanel.itemGrid.getColumns() * 45;
						int originY = equip.itemPanel.itemGrid.getGridOriginY();
						bounds[1] = index / equip.itemPanel.itemGrid.getColumns() * 45 + originY;
						bounds[2] = 44;
						bounds[3] = 44;
						hintBounds = bounds;
						hintPanel = new GuideHint(DeviceEnv.screenWidth - equipRects[stage][2] >> 1, hintBounds[1] + hintBounds[3] + 5, equipRects[stage][2], 4, hintBounds, 3, equipTexts[stage], 16777215, false, false);
					}
				} else if (hintPanel != null) {
					hintPanel = null;
				}
				return true;
			}
			case 2: {
				EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
				if (hintPanel != null) {
					if (equip != null && equip.itemPanel != null && equip.popupMenu == null && !equip.uiState.hasConnection()) {
						// The selection must still be the item recorded in stage 1 (equipIds[stage
						// - 1]). Selecting anything else drops the hint.
						if (equip.itemPanel.itemGrid.getSelectedItem() != null && equip.itemPanel.itemGrid.getSelectedItem().getPrice() == equipIds[stage - 1]) {
							hintPanel.update();
							int originY = equip.itemPanel.itemGrid.getGridOriginY();
							hintBounds[1] = equip.itemPanel.itemGrid.getSelectedIndex() / equip.itemPanel.itemGrid.getColumns() * 45 + originY;
							if (hintPanel.takeResult() == -3) {
								resetGuide();
								GameGlobals.currentWorld.getMap().setEquipStage((byte) (GameGlobals.currentWorld.getMap().getEquipStage() + 1));
							}
						} else {
							hintPanel = null;
						}
					} else {
						hintPanel = null;
					}
				} else if (equip != null && equip.itemPanel != null && !equip.uiState.hasConnection()) {
					if (equip.itemPanel.itemGrid.getSelectedItem() != null && equip.itemPanel.itemGrid.getSelectedItem().getPrice() == equipIds[stage - 1]) {
						if (equip.popupMenu != null) {
							// The popup is already open over the recorded item, so the stage
							// advances to 3 at once with no hint.
							GameGlobals.currentWorld.getMap().setEquipStage((byte) (GameGlobals.currentWorld.getMap().getEquipStage() + 1));
						} else {
							int cursor = equip.itemPanel.itemGrid.getSelectedIndex();
							int[] bounds = new int[4];
							bounds[0] = equip.itemPanel.itemGrid.x + 10 + cursor % equip.itemPanel.itemGrid.getColumns() * 45;
							int originY = equip.itemPanel.itemGrid.getGridOriginY();
							bounds[1] = cursor / equip.itemPanel.itemGrid.getColumns() * 45 + originY;
							bounds[2] = 44;
							bounds[3] = 44;
							hintBounds = bounds;
							hintPanel = new GuideHint(DeviceEnv.screenWidth - equipRects[stage][2] >> 1, hintBounds[1] + hintBounds[3] + 5, equipRects[stage][2], 96, hintBounds, 3, equipTexts[stage], 16777215, false, false);
						}
					}
				}
				return true;
			}
			case 3: {
				EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
				if (hintPanel != null) {
					if (equip != null && equip.itemPanel != null && equip.popupMenu != null && !equip.uiState.hasConnection()) {
						// Stage 3 checks the selected item again by type and flag rather than by
						// stored price, together with popup id 4.
						if (equip.popupMenu.getId() == 4 && equip.itemPanel.itemGrid.getSelectedItem() != null
								&& equip.itemPanel.itemGrid.getSelectedItem().getType() == 5
								&& equip.itemPanel.itemGrid.getSelectedItem().hasFlag(GameGlobals.currentWorld.getMaxHp())) {
							hintPanel.update();
							if (hintPanel.takeResult() == -3) {
								resetGuide();
								GameGlobals.currentWorld.getMap().setEquipStage((byte) (GameGlobals.currentWorld.getMap().getEquipStage() + 1));
							}
						} else {
							hintPanel = null;
						}
					} else {
						hintPanel = null;
					}
				} else if (equip != null && equip.itemPanel != null && equip.popupMenu != null && !equip.uiState.hasConnection()) {
					if (equip.popupMenu.getId() == 4 && equip.itemPanel.itemGrid.getSelectedItem() != null
							&& equip.itemPanel.itemGrid.getSelectedItem().getType() == 5
							&& equip.itemPanel.itemGrid.getSelectedItem().hasFlag(GameGlobals.currentWorld.getMaxHp())) {
						int[] bounds = equip.popupMenu.getBounds();
						// equipIds[3] is 0, so the target is the first popup row.
						bounds[1] += (bounds[3] + 2) * equipIds[stage];
						hintPanel = new GuideHint(DeviceEnv.screenWidth - equipRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, equipRects[stage][2], 96, bounds, 3, equipTexts[stage], 16777215, false, false);
					}
				}
				return true;
			}
			case 4: {
				EquipmentScreen equip = (EquipmentScreen) GameMain.windowStack.getWindow(8);
				if (hintPanel != null) {
					if (equip != null && equip.itemPanel != null && equip.popupMenu == null && !equip.uiState.hasConnection()) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setEquipStage((byte) (GameGlobals.currentWorld.getMap().getEquipStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (equip != null && equip.itemPanel != null && equip.popupMenu == null && !equip.uiState.hasConnection()) {
					// The final step points at the bag's cancel button, with the hint placed to
					// its left.
					int[] bounds = equip.itemPanel.getParent().getCancelBounds();
					hintPanel = new GuideHint(bounds[0] - equipRects[stage][2] - 5, bounds[1] + FontMetrics.paddedLineHeight + 15, equipRects[stage][2], 128, bounds, 2, equipTexts[stage], 16777215, false, false);
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Single-stage guide that points at row 1 of the window-24 button menu. It is done (stage 1)
	 * when the hint's takeResult returns -3, or when the quest entry is missing and focusId still
	 * names it.
	 */
	private boolean updateSkillLearnGuide() {
		if (skillLearnIds == null) {
			return false;
		}
		if (GameGlobals.currentWorld.getEntry(skillLearnIds[0]) == null) {
			if (GameGlobals.currentWorld.getMap().getSkillLearnStage() <= 0 && GameGlobals.currentWorld.focusId == skillLearnIds[0]) {
				resetGuide();
				GameGlobals.currentWorld.getMap().setSkillLearnStage((byte) 1);
			}
			return false;
		}
		byte stage = GameGlobals.currentWorld.getMap().getSkillLearnStage();
		// Any positive stage means done. A negative one falls to default and returns false.
		if (stage > 0) {
			return false;
		}
		switch (stage) {
			case 0: {
				GatherModule dialogScreen = (GatherModule) GameMain.windowStack.getWindow(24);
				if (hintPanel != null) {
					if (dialogScreen != null && dialogScreen.menu != null) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSkillLearnStage((byte) (GameGlobals.currentWorld.getMap().getSkillLearnStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (dialogScreen != null && dialogScreen.menu != null) {
					// The row is fixed at 1 here, not read from skillLearnIds.
					int[] bounds = dialogScreen.menu.buttonMenu.itemBounds(1);
					hintPanel = new GuideHint(DeviceEnv.screenWidth - skillLearnRects[stage][2] >> 1, bounds[1] + bounds[3] + 5, skillLearnRects[stage][2], 96, bounds, 3, skillLearnTexts[stage], 16777215, false, false);
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Single-stage guide over the task panel of window 25. It is done (stage 1) when the hint's
	 * takeResult returns -3, or when the entry is missing and focusId still names it.
	 */
	private boolean updateSelectItemGuide() {
		if (selectItemIds == null) {
			return false;
		}
		if (GameGlobals.currentWorld.getEntry(selectItemIds[0]) == null) {
			if (GameGlobals.currentWorld.getMap().getSelectItemStage() <= 0 && GameGlobals.currentWorld.focusId == selectItemIds[0]) {
				resetGuide();
				GameGlobals.currentWorld.getMap().setSelectItemStage((byte) 1);
			}
			return false;
		}
		byte stage = GameGlobals.currentWorld.getMap().getSelectItemStage();
		if (stage > 0) {
			return false;
		}
		switch (stage) {
			case 0: {
				TaskScreen submitScreen = (TaskScreen) GameMain.windowStack.getWindow(25);
				if (hintPanel != null) {
					if (submitScreen != null && submitScreen.taskPanel != null) {
						hintPanel.update();
						if (hintPanel.takeResult() == -3) {
							resetGuide();
							GameGlobals.currentWorld.getMap().setSelectItemStage((byte) (GameGlobals.currentWorld.getMap().getSelectItemStage() + 1));
						}
					} else {
						hintPanel = null;
					}
				} else if (submitScreen != null && submitScreen.taskPanel != null) {
					// The target is the rectangle from taskPanel.getBounds2().
					int[] bounds = submitScreen.taskPanel.getBounds2();
					// The hint's y is a fixed 49 pixels (44 + 5) below the target's top, rather
					// than computed from the target's height.
					hintPanel = new GuideHint(bounds[0], bounds[1] + 44 + 5, selectItemRects[stage][2], 16, bounds, 3, selectItemTexts[stage], 16777215, false, false);
				}
				return true;
			}
			default:
				return false;
		}
	}

	@Override
	public final void update() {
		// Once the map reports the tutorial inactive, the screen only marks itself completed.
		// While it is active, guides are stepped only on frames where GameGlobals.inBattle is true; other
		// frames do nothing.
		if (!GameGlobals.currentWorld.map.isBelowLimit()) {
			// The screen only flags itself finished here. The guide methods are not called on this
			// frame.
			this.uiState.finished = true;
		} else if (GameGlobals.inBattle) {
			// Short-circuit order sets the priority: each guide runs only when every earlier one
			// returned false. An active stage earlier in the chain therefore blocks all later
			// guides, even on frames where it shows no hint. The hang-set guide runs last, and its
			// result is not used.
			if (!this.updateMainGuide() && !this.updateSkillBarGuide() && !this.updateAutoBattleGuide()
					&& !this.updateAttrGuide() && !this.updateEquipGuide() && !this.updateSkillLearnGuide()
					&& !this.updateSelectItemGuide() && !this.updateGatherGuide() && !this.updatePetTrainGuide()
					&& !this.updateSmeltGuide() && !this.updateStarUpGuide() && !this.updatePetFeedGuide()) {
				this.updateHangSetGuide();
			}
		}
	}

	/**
	 * Packets are ignored; guide progress comes only from window state and hint results.
	 */
	@Override
	public final void onPacket(Packet pkt) {
	}

	@Override
	public final void onInput(ScreenGraphics g) {
		// Input goes only to the current hint; with no hint, it is ignored.
		if (this.hintPanel != null) {
			this.hintPanel.onInput(g);
		}
	}

	@Override
	public final void onTouch(int[] bounds) {
		// Touch bounds are forwarded to the current hint, if one exists.
		if (this.hintPanel != null) {
			this.hintPanel.onTouch(bounds);
		}
	}

	@Override
	public final void onEnter() {
		// Arrays are built only for guides not yet done. A guide left with null ids returns false
		// from its update method at once. Unassigned id slots default to 0 and unassigned texts to
		// null.
		if (GameGlobals.currentWorld.map.getMainStage() < 7) {
			this.questIds = new int[7];
			this.questRects = new int[7][3];
			this.questTexts = new String[7];
			this.questIds[0] = 1001;
			// The centred rect for the free-standing hints: x = (screenWidth - hudHeight) >> 1, y
			// = ((screenHeight - 30) / 5) << 1, width = hudHeight. Example: a 240x320 screen with
			// hudHeight 200 gives (20, 116, 200).
			this.questRects[0] = new int[]{DeviceEnv.screenWidth - DeviceEnv.hudHeight >> 1, (DeviceEnv.screenHeight - 30) / 5 << 1, DeviceEnv.hudHeight};
			this.questTexts[0] = "　欢迎来到梦幻学院，我们精心为你准备了新手礼包，已经放在你的背包中，请注意查收哦<c00FF00>（点击继续）</c>";
			this.questRects[1] = new int[]{DeviceEnv.screenWidth - DeviceEnv.hudHeight >> 1, (DeviceEnv.screenHeight - 30) / 5 << 1, DeviceEnv.hudHeight};
			this.questTexts[1] = "　<cFFFF00>黄色叹号</c>表示有任务可接，靠近头上有黄色叹号的人，<cFFFF00>点击</c>就可以接任务哦<c00FF00>（点击继续）</c>";
			this.questIds[2] = 0;
			// Fixed rects like this one are used only for their width, 160 here. Their x and y are
			// ignored, because these stages compute the position from a window's bounds.
			this.questRects[2] = new int[]{80, 240, 160};
			this.questTexts[2] = "选中<cFFFF00>新生报名</c>选项，点击<cFFFF00>红框</c>打开任务面板";
			this.questRects[3] = new int[]{80, 240, 130};
			this.questTexts[3] = "点击<cFFFF00>红框</c>接受任务";
			this.questRects[4] = new int[]{DeviceEnv.screenWidth - DeviceEnv.hudHeight >> 1, (DeviceEnv.screenHeight - 30) / 5 << 1, DeviceEnv.hudHeight};
			this.questTexts[4] = "　很好！头上有<cFFFF00>黄色问号</c>的人，表示可以找他交任务。<c00FF00>（点击继续）</c>";
			this.questIds[5] = 0;
			this.questRects[5] = new int[]{80, 240, 160};
			this.questTexts[5] = "选中<cFFFF00>新生报名(完成)</c>选项，点击<cFFFF00>红框</c>打开任务面板";
			this.questRects[6] = new int[]{80, 240, 130};
			this.questTexts[6] = "点击<cFFFF00>红框</c>提交任务";
		}

		// Each guide below uses the same pattern. The array length equals its done value, and the
		// arrays are built only while the stored stage is below it.
		if (GameGlobals.currentWorld.map.getSkillBarStage() < 8) {
			this.skillBarIds = new int[8];
			this.skillBarRects = new int[8][3];
			this.skillBarTexts = new String[8];
			this.skillBarIds[0] = 1005;
			this.skillBarRects[0] = new int[]{80, 240, 130};
			this.skillBarTexts[0] = "点击<cFFFF00>红框</c>打开<cFFFF00>技能列表</c>，设置技能快捷栏。";
			this.skillBarIds[1] = 66;
			this.skillBarRects[1] = new int[]{80, 240, 130};
			this.skillBarTexts[1] = "点击<cFFFF00>红框</c>弹出<cFFFF00>菜单</c>操作";
			this.skillBarIds[2] = 0;
			this.skillBarRects[2] = new int[]{80, 240, 160};
			this.skillBarTexts[2] = "选中<cFFFF00>技能设置</c>选项，点击<cFFFF00>红框</c>选择设置技能";
			this.skillBarIds[3] = 0;
			this.skillBarRects[3] = new int[]{80, 240, 160};
			this.skillBarTexts[3] = "选中要设置技能的位置格，点击<cFFFF00>红框</c>弹出<cFFFF00>选择技能</c>，选择要设置的技能";
			this.skillBarIds[4] = 0;
			this.skillBarRects[4] = new int[]{80, 240, 130};
			this.skillBarTexts[4] = "点击<cFFFF00>红框</c>来添加需要设置的技能";
			this.skillBarIds[5] = 73;
			this.skillBarRects[5] = new int[]{80, 240, 130};
			this.skillBarTexts[5] = "点击<cFFFF00>红框</c>全部保存设置好的技能";
			this.skillBarRects[6] = new int[]{80, 240, 130};
			this.skillBarTexts[6] = "点击<cFFFF00>红框</c>返回技能列表";
			this.skillBarIds[7] = 73;
			this.skillBarRects[7] = new int[]{80, 240, 130};
			this.skillBarTexts[7] = "点击<cFFFF00>红框</c>返回场景";
		}

		if (GameGlobals.currentWorld.map.getAutoBattleStage() <= 0) {
			this.autoBattleIds = new int[1];
			this.autoBattleRects = new int[1][3];
			this.autoBattleTexts = new String[1];
			this.autoBattleIds[0] = 1006;
			this.autoBattleRects[0] = new int[]{80, 240, 160};
			this.autoBattleTexts[0] = "点击<cFFFF00>红框</c>进行<cFFFF00>自动战斗</c>";
		}

		if (GameGlobals.currentWorld.map.getAttributeStage() < 6) {
			this.attributeIds = new int[6];
			this.attributeRects = new int[6][3];
			this.attributeTexts = new String[6];
			this.attributeIds[0] = 1010;
			this.attributeRects[0] = new int[]{80, 240, 130};
			this.attributeTexts[0] = "点击<cFFFF00>红框</c>打开<cFFFF00>属性</c>面板";
			this.attributeRects[1] = new int[]{80, 240, 160};
			this.attributeTexts[1] = "选中要加点的<cFFFF00>基础属性</c>项";
			this.attributeRects[2] = new int[]{80, 240, 130};
			this.attributeTexts[2] = "点击<cFF0000>加号</c>将可加点数增加到该属性";
			this.attributeRects[3] = new int[]{80, 240, 130};
			this.attributeTexts[3] = "点击<cFFFF00>红框</c>预览加点的属性变化";
			this.attributeRects[4] = new int[]{80, 240, 130};
			this.attributeTexts[4] = "点击<cFFFF00>红框</c>提交预览，完成加点";
			this.attributeRects[5] = new int[]{80, 240, 130};
			this.attributeTexts[5] = "点击<cFFFF00>红框</c>返回场景";
		}

		if (GameGlobals.currentWorld.map.getEquipStage() < 5) {
			this.equipIds = new int[5];
			this.equipRects = new int[5][3];
			this.equipTexts = new String[5];
			this.equipIds[0] = 1012;
			this.equipRects[0] = new int[]{80, 240, 140};
			this.equipTexts[0] = "点击<cFFFF00>红框</c>打开<cFFFF00>背包</c>，准备换装";
			// Seed price for stage 1. updateEquipGuide overwrites it with the price of the first
			// wearable item it finds in the bag.
			this.equipIds[1] = 1001001;
			this.equipRects[1] = new int[]{80, 240, 160};
			this.equipTexts[1] = "选中要穿上的<cFFFF00>装备物品</c>";
			this.equipIds[2] = 1001001;
			this.equipRects[2] = new int[]{80, 240, 160};
			this.equipTexts[2] = "点击<cFFFF00>红框</c>弹出<cFFFF00>菜单</c>进行操作";
			this.equipIds[3] = 0;
			this.equipRects[3] = new int[]{80, 240, 200};
			this.equipTexts[3] = "选中<cFFFF00>装备</c>选项，点击<cFFFF00>红框</c>选择装备换装";
			this.equipRects[4] = new int[]{80, 240, 130};
			this.equipTexts[4] = "点击<cFFFF00>红框</c>返回场景";
		}

		if (GameGlobals.currentWorld.map.getSkillLearnStage() <= 0) {
			this.skillLearnIds = new int[1];
			this.skillLearnRects = new int[1][3];
			this.skillLearnTexts = new String[1];
			this.skillLearnIds[0] = 1015;
			this.skillLearnRects[0] = new int[]{80, 240, 180};
			this.skillLearnTexts[0] = "选中<cFFFF00>技能学习</c>选项，点击<cFFFF00>红框</c>打开技能学习面板";
		}

		if (GameGlobals.currentWorld.map.getSelectItemStage() <= 0) {
			this.selectItemIds = new int[1];
			this.selectItemRects = new int[1][3];
			this.selectItemTexts = new String[1];
			this.selectItemIds[0] = 1017;
			this.selectItemRects[0] = new int[]{80, 240, 180};
			this.selectItemTexts[0] =
					"点击<cFFFF00>红框</c>将光标</c>移至想要的<cFFFF00>可选物品</c>上，再按<cFFFF00>完成</c>提交任务";
		}

		if (GameGlobals.currentWorld.map.getGatherStage() <= 0) {
			this.gatherIds = new int[1];
			this.gatherRects = new int[1][3];
			this.gatherTexts = new String[1];
			this.gatherIds[0] = 1021;
			this.gatherRects[0] = new int[]{80, 240, 160};
			this.gatherTexts[0] = "点击<cFFFF00>红框</c>进行<cFFFF00>采集</c>";
		}

		if (GameGlobals.currentWorld.map.getPetTrainStage() < 9) {
			this.petTrainIds = new int[9];
			this.petTrainRects = new int[9][3];
			this.petTrainTexts = new String[9];
			this.petTrainIds[0] = 1023;
			this.petTrainRects[0] = new int[]{80, 240, 160};
			this.petTrainTexts[0] = "点击<cFFFF00>红框</c>打开<cFFFF00>背包</c>来孵化宠物";
			// Price that stage 1 searches the bag for. The same value is also stored at index 2,
			// but stage 2 reads index 1 through stage - 1.
			this.petTrainIds[1] = 25000000;
			this.petTrainRects[1] = new int[]{80, 240, 130};
			this.petTrainTexts[1] = "选中要孵化的<cFFFF00>骑宠蛋</c>";
			this.petTrainIds[2] = 25000000;
			this.petTrainRects[2] = new int[]{80, 240, 220};
			this.petTrainTexts[2] = "点击<cFFFF00>红框</c>弹出<cFFFF00>菜单</c>，选择孵化";
			this.petTrainIds[3] = 0;
			this.petTrainRects[3] = new int[]{80, 240, 160};
			this.petTrainTexts[3] = "选中<cFFFF00>孵化</c>选项，点击<cFFFF00>红框</c>选择孵化骑宠";
			this.petTrainRects[4] = new int[]{80, 240, 130};
			this.petTrainTexts[4] = "点击<cFFFF00>红框</c>返回场景";
			this.petTrainIds[5] = 1023;
			this.petTrainRects[5] = new int[]{80, 240, 130};
			this.petTrainTexts[5] = "点击<cFFFF00>红框</c>打开<cFFFF00>骑宠管理</c>上骑骑宠";
			this.petTrainRects[6] = new int[]{80, 240, 180};
			this.petTrainTexts[6] = "选择列表中的骑宠，点击<cFFFF00>红框</c>弹出<cFFFF00>菜单</c>操作";
			this.petTrainIds[7] = 0;
			this.petTrainRects[7] = new int[]{80, 240, 200};
			this.petTrainTexts[7] = "选择骑宠上骑选项，点击<cFFFF00>红框</c>完成上骑操作";
			this.petTrainRects[8] = new int[]{80, 240, 130};
			this.petTrainTexts[8] = "点击<cFFFF00>红框</c>返回场景";
		}

		if (GameGlobals.currentWorld.map.getSmeltStage() < 8) {
			this.smeltIds = new int[8];
			this.smeltRects = new int[8][3];
			this.smeltTexts = new String[8];
			this.smeltIds[0] = 1032;
			this.smeltRects[0] = new int[]{80, 240, 140};
			this.smeltTexts[0] = "点击<cFFFF00>红框</c>打开<cFFFF00>背包</c>，准备熔炼";
			this.smeltIds[1] = 1031001;
			this.smeltRects[1] = new int[]{80, 240, 160};
			this.smeltTexts[1] = "选中要熔炼的<cFFFF00>装备物品</c>";
			this.smeltIds[2] = 1031001;
			this.smeltRects[2] = new int[]{80, 240, 220};
			this.smeltTexts[2] = "点击<cFFFF00>红框</c>弹出<cFFFF00>菜单</c>，选择熔炼";
			// Popup row offset for stage 3: 3 moves the target three rows down.
			this.smeltIds[3] = 3;
			this.smeltRects[3] = new int[]{80, 240, 200};
			this.smeltTexts[3] = "选中<cFFFF00>熔炼</c>选项，点击<cFFFF00>红框</c>选择熔炼，打开熔炼界面";
			// Slot-panel child index for the stage-4 target.
			this.smeltIds[4] = 6;
			this.smeltRects[4] = new int[]{80, 240, 130};
			this.smeltTexts[4] = "按<cFFFF00>自动放入</c>放入辅装备";
			this.smeltRects[5] = new int[]{80, 240, 130};
			this.smeltTexts[5] = "点击<cFFFF00>红框</c>开始熔炼";
			this.smeltRects[6] = new int[]{80, 240, 130};
			this.smeltTexts[6] = "点击<cFFFF00>红框</c>返回背包";
			this.smeltRects[7] = new int[]{80, 240, 130};
			this.smeltTexts[7] = "点击<cFFFF00>红框</c>返回场景";
		}

		if (GameGlobals.currentWorld.map.getStarUpStage() < 9) {
			this.starUpIds = new int[9];
			this.starUpRects = new int[9][3];
			this.starUpTexts = new String[9];
			this.starUpIds[0] = 1039;
			this.starUpRects[0] = new int[]{80, 240, 140};
			this.starUpTexts[0] = "点击<cFFFF00>红框</c>打开<cFFFF00>背包</c>，准备升星";
			this.starUpRects[1] = new int[]{80, 240, 160};
			this.starUpTexts[1] = "选中要升星的<cFFFF00>装备物品</c>";
			this.starUpRects[2] = new int[]{80, 240, 220};
			this.starUpTexts[2] = "点击<cFFFF00>红框</c>弹出<cFFFF00>菜单</c>，选择升星";
			this.starUpIds[3] = 4;
			this.starUpRects[3] = new int[]{80, 240, 200};
			this.starUpTexts[3] = "选中<cFFFF00>升星</c>选项，点击<cFFFF00>红框</c>选择升星，打开升星界面";
			// Upgrade-panel child index used as the stage-4 target.
			this.starUpIds[4] = 1;
			this.starUpRects[4] = new int[]{80, 240, 200};
			this.starUpTexts[4] = "选中左边物品格，点击<cFFFF00>红框</c>弹出<cFFFF00>背包</c>选择放入晶体";
			// Price that stage 5 searches the picker grid for.
			this.starUpIds[5] = 10010000;
			this.starUpRects[5] = new int[]{80, 240, 220};
			this.starUpTexts[5] =
					"选中强化晶体，点击<cFFFF00>红框</c>后输入数量3，再点<cFFFF00>确定</c>完成放入晶体";
			this.starUpRects[6] = new int[]{80, 240, 130};
			this.starUpTexts[6] = "点击<cFFFF00>红框</c>开始升星";
			this.starUpRects[7] = new int[]{80, 240, 130};
			this.starUpTexts[7] = "点击<cFFFF00>红框</c>返回背包";
			this.starUpRects[8] = new int[]{80, 240, 130};
			this.starUpTexts[8] = "点击<cFFFF00>红框</c>返回场景";
		}

		if (GameGlobals.currentWorld.map.getPetFeedStage() < 5) {
			this.petFeedIds = new int[5];
			this.petFeedRects = new int[5][3];
			this.petFeedTexts = new String[5];
			this.petFeedIds[0] = 1050;
			this.petFeedRects[0] = new int[]{80, 240, 160};
			this.petFeedTexts[0] = "点击<cFFFF00>红框</c>打开<cFFFF00>骑宠管理</c>进行骑宠喂养";
			this.petFeedRects[1] = new int[]{80, 240, 180};
			this.petFeedTexts[1] = "选择列表中的骑宠，点击<cFFFF00>红框</c>弹出<cFFFF00>菜单</c>操作";
			// Horse-menu row offset for stage 2: one row down.
			this.petFeedIds[2] = 1;
			this.petFeedRects[2] = new int[]{80, 240, 200};
			this.petFeedTexts[2] = "选择<cFFFF00>骑宠喂养</c>选项，点击<cFFFF00>红框</c>进行喂养操作";
			this.petFeedRects[3] = new int[]{80, 240, 160};
			this.petFeedTexts[3] = "点击<cFFFF00>红框</c>提交对话框，喂养骑宠";
			this.petFeedRects[4] = new int[]{80, 240, 130};
			this.petFeedTexts[4] = "点击<cFFFF00>红框</c>返回场景";
		}

		if (GameGlobals.currentWorld.map.getHangSetStage() < 9) {
			this.hangSetIds = new int[9];
			this.hangSetRects = new int[9][3];
			this.hangSetTexts = new String[9];
			this.hangSetIds[0] = 1057;
			this.hangSetRects[0] = new int[]{80, 240, 130};
			this.hangSetTexts[0] = "点击<cFFFF00>红框</c>打开<cFFFF00>技能列表</c>，设置技能快捷栏。";
			this.hangSetRects[1] = new int[]{80, 240, 130};
			this.hangSetTexts[1] = "点击<cFFFF00>红框</c>弹出<cFFFF00>菜单</c>操作";
			this.hangSetIds[2] = 1;
			this.hangSetRects[2] = new int[]{80, 240, 160};
			this.hangSetTexts[2] = "选中<cFFFF00>挂机设置</c>选项，点击<cFFFF00>红框</c>选择挂机设置";
			// Child index that stage 3 expects to be selected in the settings view. Stages 4 and 5
			// read it again through stage - 1, and their own slots give the dropdown row.
			this.hangSetIds[3] = 1;
			this.hangSetRects[3] = new int[]{80, 240, 130};
			this.hangSetTexts[3] = "点击<cFFFF00>红框</c>弹出<cFFFF00>下拉选项</c>，";
			this.hangSetIds[4] = 1;
			this.hangSetRects[4] = new int[]{80, 240, 130};
			this.hangSetTexts[4] = "选中<cFFFF00>开启</c>项";
			this.hangSetIds[5] = 1;
			this.hangSetRects[5] = new int[]{80, 240, 130};
			this.hangSetTexts[5] = "点击<cFFFF00>红框</c>选定开启项，启用打怪时自动补充";
			this.hangSetRects[6] = new int[]{80, 240, 130};
			this.hangSetTexts[6] = "点击<cFFFF00>红框</c>全部保存设置好的项目";
			this.hangSetRects[7] = new int[]{80, 240, 130};
			this.hangSetTexts[7] = "点击<cFFFF00>红框</c>返回技能列表";
			this.hangSetRects[8] = new int[]{80, 240, 130};
			this.hangSetTexts[8] = "点击<cFFFF00>红框</c>返回场景";
		}

		// Starts from the same empty state resetGuide produces, so the first stage-0 hint still
		// waits 800 ms where that wait applies.
		hintPanel = null;
		hintBounds = null;
		startTime = Clock.elapsedMillis();
	}

	@Override
	public final void onKey(int keycode) {
		// Key codes go only to the current hint; with no hint, they are dropped.
		if (hintPanel != null) {
			hintPanel.onKey(keycode);
		}
	}

	/**
	 * Nothing is torn down on exit. The arrays and any hint stay until the next onEnter rebuilds
	 * them.
	 */
	@Override
	public final void onExit() {
	}
}
