/*
 * Shows a timed tip text and an animation that is loaded on demand. update drops the tip once
 * expireTime passes, keeps requesting the asset until its sprite exists, and then releases it by
 * name after its deadline. Time checks compare differences against zero.
 */
package unnamed;

/**
 * 定时显示提示文本与动画的组件
 */
public final class TimedEffectPanel extends Component{
	
	  @Override
	  public final void update(){
	    int curTime = Clock.elapsedMillis();
	    if (curTime - this.expireTime >= 0) {
	      this.tipText = null;
	    }
	    if (this.asset != null) {
	      if (this.asset.sprite == null) {
	         ImageManager.requestImage(this.asset);
	      }else if (curTime - this.asset.deadline >= 0) {
	        ImageManager.release(this.asset.assetName);
	        this.asset = null;
	      }
	    }
	  }

	  @Override
	  public final void onInput(ScreenGraphics g){
	    if ((this.asset != null) && (this.asset.sprite != null)) {
	      this.asset.sprite.nextFrame();
	      AnimationCursor tmpTile = this.asset.sprite;
	      tmpTile.draw(g, tmpTile.stride, tmpTile.limit);
	    }
	    if (this.tipText != null)
	      this.tipText.drawAligned(g, this.x, this.y, 16777215, 0, 1);
	  }
	  public PendingAsset asset;//待显示的动画资源
	  public RichText tipText;//提示文本
	  public int expireTime;//提示文本的过期时间
}
