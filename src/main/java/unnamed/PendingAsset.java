/*
 * Image-load callback carrying an id and a duration. Once the named tile loads, it builds an
 * animation at the screen centre and turns deadline from a duration into an absolute time; if
 * loading fails, sprite stays null.
 */
package unnamed;

/**
 * 加载完成后在屏幕中央显示的动画资源
 */
public final class PendingAsset  implements ImageCallback{
	public PendingAsset(int id,int newTime){
		this.assetId = id;
	    this.deadline = newTime;
	}
	
	@Override
	public final int getImageId(){
		return this.assetId;
	}
	
	@Override
	public final boolean onImageLoaded(String imageName) {
	    this.resource = ImageManager.loadTile(imageName);
	    if (this.resource != null){
	      this.sprite = new AnimationCursor(this.resource, 0, DeviceEnv.screenWidth >> 1, DeviceEnv.screenHeight >> 1, true);
	      this.assetName = imageName;
	      this.deadline = (Clock.elapsedMillis() + this.deadline);
	    }
	    return true;
	}
	
	private int assetId;
	  private SimpleSprite resource;
	  AnimationCursor sprite;
	  String assetName;
	  int deadline;
}
