/*
 * Lets the player pick one of three professions: three slot widgets sit in equal thirds across the
 * top, and a description of the selected profession is drawn in a panel beneath them. Key input
 * moves the selection and wraps around at the ends. Each frame, update compares the group's
 * selection with lastSelected and rebuilds the description text only when the selection changes.
 * Professions are numbered 1 to 3, so selection index i maps to profession i + 1.
 */
package unnamed;

import android.graphics.Rect;

import com.valvatix.college.android.R;

public final class ClassSelectPage extends FocusGroup
{

    private RichText skillText;
    private int lastSelected;
    private Image backgroundImage;

    public ClassSelectPage(FormWindow window)
    {
        super(window);
        backgroundImage = ImageManager.loadBitmap(R.drawable.ui_widget_back);

        // Each slot is centered in its third of the page. In landscape a 120-wide slot gets offset
        // (width / 3 - 120) >> 1, so for width 480 the slots start at x + 20, x + 180 and x + 340.
        // Portrait uses 72, giving x + 4, x + 84 and x + 164 for width 240.
        children = new ToggleWidget[3];

        if(DeviceEnv.screenWidth > DeviceEnv.screenHeight)
        {
            children[0] = new InventorySlotView(1, BattleUnit.professionNames[1],
                    x + ((width / 3 - 120) >> 1), y + 5, true, 0);
            children[1] = new InventorySlotView(2, BattleUnit.professionNames[2],
                    x + ((width / 3 - 120) >> 1) + width / 3, y + 5, true, 0);
            children[2] = new InventorySlotView(3, BattleUnit.professionNames[3],
                    x + ((width / 3 - 120) >> 1) + (width << 1) / 3, y + 5, true, 0);
        }
        else
        {
            children[0] = new InventorySlotView(1, BattleUnit.professionNames[1],
                    x + ((width / 3 - 72) >> 1), y + 5, true, 1);
            children[1] = new InventorySlotView(2, BattleUnit.professionNames[2],
                    x + ((width / 3 - 72) >> 1) + width / 3, y + 5, true, 1);
            children[2] = new InventorySlotView(3, BattleUnit.professionNames[3],
                    x + ((width / 3 - 72) >> 1) + (width << 1) / 3, y + 5, true, 1);
        }

        // lastSelected starts at 0, so the first profession's text is built before the first
        // update runs.
        showSkill(lastSelected + 1);
    }

    /**
     * Builds skillText wrapped to width - 20. Any value outside 1 to 3 leaves the previous text in
     * place.
     */
    private void showSkill(int profession)
    {
    	switch(profession)
    	{
    	case 1:
    		skillText = new RichText(BattleUnit.professionNames[profession] + "："  + "前期该职业技能防御很高。后期分为“坦克”和“狂战”两个方向，“坦克”继续增 "
    				+ "高防御，并拥有一定的治疗能力和群体光环能力；“狂战”则会提高攻击力，更拥有燃烧生命值换来可怕"
    				+ "攻击力的变态技能", width - 20, 0);
    		
    		break;
    
    	case 2:
    		skillText = new RichText(BattleUnit.professionNames[profession] + "：" + "前期该职业技能防御较弱，适合群攻。后期分"
    				+ "为“光明”和“黑暗”两个方向，“光明 ”拥有强大的"
    				+ "治疗能力和驱散不良状态的法术，更有复活战友的逆天"
    				+ "技能；“黑暗”拥有强大的黑暗魔法，可以控制、石化"
    				+ "、毒化对手及强大的群攻能力", width - 20, 0);
    		
    		break;
    		
    	case 3:
    		skillText = new RichText(BattleUnit.professionNames[profession] + "："  + "前期该职业技能攻击和防御比较均衡。后期分"
    				+ "为“刺杀”和“猎杀”两个方向。“刺杀 ”拥有极高的"
    				+ "暴击和出手速度，一对一的单挑中非常可怕；“猎杀”"
    				+ "则拥有强大的控制类技能 ，先控后杀，也是很可怕的杀手", width - 20, 0);
    		
    		break;
    		
    	default:
    			break;
    	}

    }

    @Override
    public final void update()
    {
        super.update();
        int selected;
        if((selected = this.getSelected()) != this.lastSelected)
        {
            this.showSkill((this.lastSelected = selected) + 1);
        }
    }

    @Override
    public final void onInput(ScreenGraphics graphics)
    {
    	// The panel spans from the bottom of the slot row to the page bottom. children[2] is used
    	// for the row's bottom because all three slots share one y.
    	graphics.drawImageInRect(this.backgroundImage, new Rect(this.x, this.children[2].y + this.children[2].getHeight(), this.x + this.width, this.y + this.height));
    	
    	if(skillText != null)
    	{
        skillText.drawWithColor(graphics, x + 10, this.children[2].y + this.children[2].getHeight() + 10, 0x00FFFFFF);
    	}
        super.onInput(graphics);
    }

    @Override
    public final void onKey(int key)
    {
        if(this.enabled)
        {
            super.onKey(key);
            // Runs after super.onKey. Bit 8 steps the selection back and bit 16 steps it forward,
            // each wrapping at the ends, so from index 0 bit 8 goes to 2 and from 2 bit 16 goes to
            // 0.
            if((key & 8) != 0)
            {
                if(this.getSelected() > 0)
                {
                    this.setSelected(this.getSelected() - 1);
                }
                else
                {
                    this.setSelected(this.children.length - 1);
                }
            }
            else if((key & 16) != 0)
            {
                if(this.getSelected() < this.children.length - 1)
                {
                    this.setSelected(this.getSelected() + 1);
                }
                else
                {
                    this.setSelected(0);
                }
            }
        }
    }
}
