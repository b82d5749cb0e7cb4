/*
 * Lists the player's pets with one row per mount slot and maps the selected row back to a pet. The
 * constructor copies GameGlobals.currentWorld.portals into pets once, so the list does not follow
 * later changes. selectedPet checks the list's selection against that copy.
 */
package unnamed;

public final class PetListPanel extends FocusGroup
{
    private MonsterTemplate[] pets;
    public SelectorWidget petList;
    
    // 显示宠物列表
    public PetListPanel(FormWindow formWindow) {
        super(formWindow);
        // Height is rounded down to whole padded lines plus 2: a height of 100 with 20 px lines
        // gives 98/20 = 4 lines, which is 82 px.
        this.petList = new SelectorWidget(x, y, width, (height - 2) / FontMetrics.paddedLineHeight * FontMetrics.paddedLineHeight + 2);
        this.petList.setItemsWithWidths(((String[])null), new int[] { 0 });
        this.children = new ToggleWidget[] { petList };
        final PlayerCharacter currentWorld = GameGlobals.currentWorld;
        final MonsterTemplate[] pets = new MonsterTemplate[currentWorld.portals.size()];
        currentWorld.portals.copyInto(pets);
        this.pets = pets;
        // Rows past the pet count show 空; pets beyond mountSlots get no row.
        for (int i = 0; i < GameGlobals.currentWorld.mountSlots; ++i) { // 按宠物栏上限填充列表
            if (i < this.pets.length)
                this.petList.setItems(new String[] { this.pets[i].getDescription() });
            else
                this.petList.setItems(new String[] { "空" });
        }
        this.petList.selectItem(0);
    }

    // 当前选中的宠物
    public final MonsterTemplate selectedPet() {
        // Returns null for empty-slot rows, when nothing is selected, and when the index runs past
        // the copied array.
        return (this.pets != null && this.petList.itemList.selected < this.pets.length && this.petList.itemList.selected >= 0) ? this.pets[petList.itemList.selected] : null;
    }
}
