/*
 * Caches decoded graphics under reference counts and maps numeric image ids to files, asking the
 * server when a file is missing. Each load method returns the cached entry for its key and adds a
 * reference. On a miss it reads and decodes the resource and stores it with one reference. release
 * takes a reference away and evicts at zero, also dropping id mappings that point at the evicted
 * file. requestImage and completeRequest form a request and reply pair, with the callback parked
 * in between. drawImage keeps a separate icon table that nothing here releases.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ImageManager {
	/**
	 * Icon ids asked of the server and not yet delivered; its size limits how many requests
	 * drawImage sends.
	 */
	private static Hashtable pendingSprites = new Hashtable();
	/**
	 * Icon sprites keyed by Integer id, filled by drawImage and putSprite and never removed in
	 * this class.
	 */
	private static Hashtable spriteCache = new Hashtable();
	/**
	 * One waiting callback per image id, held between requestImage and completeRequest.
	 */
	private static Hashtable pendingRequests = new Hashtable();
	/**
	 * Integer image id to the filename holding it, so repeated requests skip loading and the
	 * network.
	 */
	private static Hashtable idToFilename = new Hashtable();

	/**
	 * Filename, or resource id as decimal text, to CacheEntry; shared by every load method, so
	 * each key holds one object type.
	 */
	private static Hashtable entryCache = new Hashtable();

	/**
	 * 从资源文件加载图形数据
	 * @param filename 文件
	 */
	public static CompressedSprite loadImage(String filename) {
		CacheEntry cache = (CacheEntry) entryCache.get(filename);
		if (cache == null) {
			// The path gets a leading slash but the key stays the name as given, so "a.apg" and
			// "/a.apg" read the same resource yet cache as two entries.
			byte[] data = ResourceLoader.loadResource(filename.startsWith("/") ? filename : new StringBuffer().append("/").append(filename).toString());
			if (data == null) {
				return null;
			}
			CompressedSprite sprite = new CompressedSprite(data);
			sprite.cacheKey = filename;

			CacheEntry e2 = new CacheEntry();
			e2.value = sprite;
			e2.refCount += 1;
			entryCache.put(filename, e2);

			return (CompressedSprite) e2.value;
		}
		cache.refCount += 1;
		Object obj = cache.value;
		// A hit returns the object only when it has the type this method builds, so a key first
		// loaded by another load method yields null here.
		if (!(obj instanceof CompressedSprite)) {
			return null;
		}
		return (CompressedSprite) obj;
	}

	/**
	 * 从资源文件加载图形数据
	 * @param filename 文件
	 */
	public static SimpleSprite loadTile(String filename) {
		CacheEntry cache = (CacheEntry) entryCache.get(filename);
		if (cache == null) {
			byte[] data = ResourceLoader.loadResource(filename.startsWith("/") ? filename : new StringBuffer().append("/").append(filename).toString());
			if (data == null) {
				return null;
			}
			SimpleSprite sprite = new SimpleSprite(data);
			sprite.cacheKey = filename;

			CacheEntry e2 = new CacheEntry();
			e2.value = sprite;
			e2.refCount += 1;
			entryCache.put(filename, e2);

			return (SimpleSprite) e2.value;
		}
		cache.refCount += 1;
		Object obj = cache.value;
		if (!(obj instanceof SimpleSprite)) {
			return null;
		}
		return (SimpleSprite) obj;
	}

	/**
	 * 从资源文件加载图形数据
	 * @param filename 文件
	 */
	public static SpriteSheet loadSprite(String filename) {
		CacheEntry cache = (CacheEntry) entryCache.get(filename);
		if (cache == null) {
			// Unlike loadImage and loadTile, a slash is always prepended, even to a name that
			// already starts with one.
			byte[] data = ResourceLoader.loadResource(new StringBuffer().append("/").append(filename).toString());
			if (data == null) {
				return null;
			}
			try {
				SpriteSheet sprite = new SpriteSheet(new ByteArrayInputStream(data));
				// Frames are built once at load, so cached sheets draw prepared bitmaps instead of
				// decoding pixels on each draw.
				sprite.buildFrames();

				CacheEntry e2 = new CacheEntry();
				e2.value = sprite;
				e2.refCount += 1;
				entryCache.put(filename, e2);

				return (SpriteSheet) e2.value;
			} catch (Exception e) {
				return null;
			}
		}
		cache.refCount += 1;
		Object obj = cache.value;
		if (!(obj instanceof SpriteSheet)) {
			return null;
		}
		return (SpriteSheet) obj;
	}

	/**
	 * 从资源文件加载图片数据
	 * @param resid 资源id
	 * @return 加载的图片数据，如果未找到就返回null
	 */
	public static Image loadBitmap(int resid) {
		// Resource ids are cached under their decimal text, so id 42 shares the key "42" with a
		// file named 42 loaded by the other methods.
		CacheEntry cache = (CacheEntry) entryCache.get(resid + "");
		if (cache == null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeResource(GameActivity.instance.getResources(), resid);
				if (bitmap == null) throw new NullPointerException();
				byte[] chunk = bitmap.getNinePatchChunk();
			    // Only nine-patch resources are accepted; a plain bitmap, like a failed decode,
			    // ends in the catch and returns null.
			    if (!NinePatch.isNinePatchChunk(chunk)) throw new NullPointerException();
			    NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			    
				Image image = new BitmapImage(bitmap, patch);

				CacheEntry e2 = new CacheEntry();
				e2.value = image;
				e2.refCount += 1;
				entryCache.put(resid + "", e2);

				return (Image) e2.value;
			} catch (Exception e) {
				return null;
			}
		}
		cache.refCount += 1;
		Object obj = cache.value;
		if (!(obj instanceof Image)) {
			return null;
		}
		return (Image) obj;
	}
	
	/**
	 * 从资源文件加载图片数据
	 * @param filename 文件名
	 * @return 加载的图片数据
	 */
	public static Image loadBitmapFile(String filename) {
		CacheEntry cache = (CacheEntry) entryCache.get(filename);
		if (cache == null) {
			byte[] data = ResourceLoader.loadResource(new StringBuffer().append("/").append(filename).toString());
			if (data == null) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
			// Unlike loadBitmap, this decode failure is not caught here and reaches the caller as
			// a NullPointerException.
			if (bitmap == null) throw new NullPointerException();
			Image image = new BitmapImage(bitmap);

			CacheEntry e2 = new CacheEntry();
			e2.value = image;
			e2.refCount += 1;
			entryCache.put(filename, e2);

			return (Image) e2.value;
		}
		cache.refCount += 1;
		Object obj = cache.value;
		if (!(obj instanceof Image)) {
			return null;
		}
		return (Image) obj;
	}
	
	/**
	 * 清空缓存列表
	 */
	public static void clearCache() {
		// Pending requests and the icon sprite table are left as they are.
		entryCache.clear();
		idToFilename.clear();
	}

	public static void requestImage(ImageCallback callback)
	{
		Integer imageId = new Integer(callback.getImageId());
		String path = (String)idToFilename.get(imageId);
		// A known mapping answers at once. Otherwise, while a request for this id is pending,
		// later callbacks are dropped, because pendingRequests keeps only the first.
		if (path != null)
			callback.onImageLoaded(path);
		else
			if (pendingRequests.get(imageId) == null)
			{
				// Local files are named after the id, so id 123 tries "123.apg".
				String filename = imageId + ".apg";
				Object bool;
				// MonsterTemplate callbacks get the file decoded as a CompressedSprite, all others
				// as a SimpleSprite; the result is only checked for null.
				if (callback instanceof MonsterTemplate)
					bool = loadImage(filename);
				else
					bool = loadTile(filename);
				if (bool != null) {
					callback.onImageLoaded(filename);
					// release returns the reference this check took, so the entry stays cached
					// only if onImageLoaded took its own. The mapping is stored after release
					// because an eviction there would remove it.
					release(filename);
					idToFilename.put(imageId, filename);
				} else {
					// On a miss the id is sent to the server and the callback waits in
					// pendingRequests until completeRequest runs for the same id.
					Packet packet = new Packet((byte)17, (byte)22);
					packet.writeInt(imageId.intValue());
					int serial = NetworkManager.send(packet);
					pendingRequests.put(imageId, callback);
					String message = new StringBuffer().append("info: request image imageid=").append(imageId).append(", serial=").append(serial).toString();
				}
			}
	}

	public static void completeRequest(int imageId, String filename) {
		Integer key = new Integer(imageId);
		Object callbackObj = pendingRequests.get(key);
		if (callbackObj != null) {
			if (callbackObj instanceof ImageCallback) {
				ImageCallback callback = (ImageCallback) callbackObj;
				callback.onImageLoaded(filename);
			}
		}
		// The mapping is stored even when no callback waited, so later requestImage calls for this
		// id resolve at once.
		idToFilename.put(key, filename);
		pendingRequests.remove(key);
	}

	/**
	 * 释放一个指定的图像
	 * @param filename 文件名
	 */
	public static void release(String filename) {
		Object obj = entryCache.get(filename);
		// Releasing an unknown or already evicted name does nothing.
		if (obj == null) {
			return;
		}

		CacheEntry entry = (CacheEntry) obj;

		entry.refCount -= 1;
		if (entry.refCount <= 0) {
			entryCache.remove(filename);

			// Every id mapped to this file is dropped too, so a later requestImage loads or
			// requests it again instead of returning a name whose entry is gone.
			Enumeration keyIter = idToFilename.keys();
			while (keyIter.hasMoreElements()) {
				Object key = keyIter.nextElement();
				String s = (String) idToFilename.get(key);
				if (filename.equals(s)) {
					idToFilename.remove(key);
				}
			}
			String message = new StringBuffer().append("info: image manager filename=").append(filename).append(" removed").toString();
		}
	}
	
	public static void putSprite(SpriteSheet sprite, int resId)
	{
		// Clearing the pending mark lets drawImage request this id again; the int key is boxed to
		// the same Integer key drawImage looks up.
		pendingSprites.remove(new Integer(resId));
		spriteCache.put(resId, sprite);
	}

	public static void drawImage(ScreenGraphics game, int x, int y, int resid) {
		if (resid != -1)
		{
			Integer resId = new Integer(resid);
			SpriteSheet bitmap = (SpriteSheet)spriteCache.get(resId);
			// Icons are centred in a 24-pixel cell at (24 - width) >> 1, so a frame 16 wide is
			// drawn 4 pixels right of x and one 30 wide 3 pixels left.
			if (bitmap != null)
				bitmap.drawFrame(game, 0, x + (24 - bitmap.getWidth(0) >> 1), y + (24 - bitmap.getHeight(0) >> 1), 0);
			else
				if (pendingSprites.get(resId) == null)
				{
					byte[] data_buffer = (byte[])null;
					// Local icon files are named "/i_<id>.pmg"; a readable one is cached and drawn
					// at once.
					String dataPath = new StringBuffer().append("/i_").append(resId).append(".pmg").toString();
					if ((data_buffer = ResourceLoader.loadResource(dataPath)) != null)
					{
						try
						{
							SpriteSheet sprite = new SpriteSheet(new ByteArrayInputStream(data_buffer));
							sprite.buildFrames();
							pendingSprites.remove(resId);
							spriteCache.put(resId, sprite);
							sprite.drawFrame(game, 0, x + (24 - sprite.getWidth(0) >> 1), y + (24 - sprite.getHeight(0) >> 1), 0);
							return;
						}
						catch (IOException e)
						{
						}
					}
					// A missing or unreadable file leads to a server request only while at most 16
					// ids are pending, so at most 17 are outstanding. Past that the icon is
					// skipped and tried again on a later call.
					if (pendingSprites.size() <= 16)
					{
						Packet packet = new Packet((byte)18, (byte)32);
						packet.writeInt(resid);
						NetworkManager.send(packet);
						pendingSprites.put(resId, resId);
					}
				}
		}
	}

	/**
	 * Evicts the entry at once, whatever its reference count, and drops the id mappings to it the
	 * same way release does at zero.
	 */
	public static void removeFile(String filename) {
		Object obj = entryCache.get(filename);
		if (obj == null) {
			return;
		}
		entryCache.remove(filename);

		Enumeration enf = idToFilename.keys();
		while (enf.hasMoreElements()) {
			Object key = enf.nextElement();
			String s = (String) idToFilename.get(key);
			if (filename.equals(s)) {
				idToFilename.remove(key);
			}
		}
		String message = new StringBuffer().append("info: image manager filename=").append(filename).append(" removed").toString();
	}
}
