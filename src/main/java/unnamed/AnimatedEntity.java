/*
 * Keeps one entity's main animation cursor and swaps it when an image finishes loading.
 * onImageLoaded builds a cursor over the loaded tile at the entity's position, carries over the
 * old cursor's draw offset and frame, and releases the old sequence. play releases the cursor and
 * clears spriteLoaded so the next load starts fresh. getPosition, getHeight and getEndTime read
 * the current frame's data, with fixed fallbacks while no cursor is held.
 */
package unnamed;

public abstract class AnimatedEntity extends GameObject implements ImageCallback {
    public boolean spriteLoaded;
    public int animationIndex;
    public int frameIndex;
    public int paletteIndex;

    @Override
    public final boolean onImageLoaded(String imageName) {
        SimpleSprite animation = ImageManager.loadTile(imageName);
        if (animation != null) {
            AnimationCursor newSprite = new AnimationCursor(animation, layer, posX, posY, true);
            if (paletteIndex != 0) {
                newSprite.sequence.setFrame(paletteIndex);
            }
            if (mainSprite != null) {
                // stride and limit are the draw coordinates, so the new cursor appears where the
                // old one did.
                newSprite.stride = mainSprite.stride;
                newSprite.limit = mainSprite.limit;

                // keep the current frame if the new sprite has it
                if (mainSprite.frame < newSprite.sequence.getSequenceCount()) {
                    newSprite.frame = mainSprite.frame;
                    newSprite.index = 0;
                }
                AnimationCursor oldSprite = mainSprite;
                // The old sequence is released only after its stride, limit and frame have been
                // copied.
                oldSprite.sequence.release();
                oldSprite.sequence = null;
                mainSprite = null;
            }
            mainSprite = newSprite;
            spriteLoaded = true;
        }
        // Returns true whether or not the tile loaded; on a null tile the current cursor stays.
        return true;
    }

    @Override
    public final int[] getPosition() {
        int[] bounds;
        if (mainSprite == null) {
            // Without a cursor, a 32 by 16 box whose corner is 16 px left of and above the
            // position: posX 100, posY 80 gives {84, 64, 32, 16}.
            bounds = new int[]{posX - 16, posY - 16, 32, 16};
        } else {
            // An index of -1 is read as entry 0 of the frame.
            bounds = mainSprite.sequence.getFrameBounds(mainSprite.frame, mainSprite.index == -1 ? 0 : mainSprite.index);
            bounds[0] += posX;
            bounds[1] += posY;
        }
        return bounds;
    }

    @Override
    public final void play() {
        if (spriteLoaded && mainSprite != null) {
            AnimationCursor oldSprite = mainSprite;
            oldSprite.sequence.release();
            oldSprite.sequence = null;
        }
        spriteLoaded = false;
        mainSprite = null;
    }

    @Override
    public final int getHeight() {
        return mainSprite != null ? mainSprite.sequence.getFrameAttr(mainSprite.frame, 0) : 0;
    }

    public final int getEndTime() {
        return mainSprite == null ? 0 : mainSprite.sequence.getFrameFlag(mainSprite.frame);
    }

    @Override
    public final int getImageId() {
        return frameIndex;
    }

}
