/*
 * Base game state; each new widget registers a fresh WidgetState in GameActivity.widgets, which
 * must exist first.
 */
package unnamed;

public abstract class Widget extends GameState {

    public int zOrder;
    
    public Widget()
    {
    	GameActivity.widgets.put(this, new WidgetState());
    }
    
    @Override
    public void render(ScreenGraphics scrGraphics){
    	
    }
}
