/*
 * Supplies an image id and receives the file path that resolves it.
 */
package unnamed;

public interface ImageCallback
{
      int getImageId();
      
      boolean onImageLoaded(String path);
}
