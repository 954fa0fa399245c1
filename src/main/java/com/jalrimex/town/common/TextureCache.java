/*
 * Caches ReferencedTexture objects by name through weak references, in one lazily created
 * instance. putBitmap and loadFromAssets hand back the cached texture while it is still reachable
 * and its h() is positive. Otherwise they build a new one from a copied Bitmap or a decoded asset
 * and register it under the name. Because only weak references are held, a texture stays cached
 * only while some caller keeps a strong reference to it; releaseAll force-deletes the live ones
 * and empties the map.
 */
package com.jalrimex.town.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrimex.town.debug.DebugLog;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 共用テクスチャリソース管理用クラス.
 */
public class TextureCache
{
	/** v-- Instance(s) --v **/
	protected static TextureCache instance;

	/**
	 * インスタンス生成.
	 */
	protected TextureCache() {
		synchronized(TextureCache.class) {
			textures = new HashMap(10);
		}
	}

	/**
	 * インスタンスの取得.
	 * @return	インスタンス
	 */
	static public TextureCache getInstance() {
		// Creation and return both happen under the class lock, so concurrent first calls share
		// one instance.
		synchronized(TextureCache.class) {
			if(instance==null) {
				instance = new TextureCache();
			}
			return instance;
		}
	}
	/** ^-- Instance(s) --^ **/

	/** v-- Bitmap cache(s) --v **/
	protected HashMap textures;

	/**
	 * テクスチャの取得.
	 * @param name	テクスチャ名
	 * @return	ReferencedTexture instance.
	 */
	public synchronized ReferencedTexture getTexture(String name) {
		if(textures.containsKey(name)) {
			WeakReference ref = (WeakReference)textures.get(name);
			ReferencedTexture texture = (ReferencedTexture)ref.get();
			// A collected reference, or a texture whose h() is not positive, reads as a miss and
			// yields null; the stale entry stays in the map until a put under that name or
			// releaseAll.
			if(texture!=null)
				if(texture.h()>0)
					return texture;
		}
		return null;
	}

	/**
	 * テクスチャの登録.
	 * @param name		テクスチャ名
	 * @param bitmap	Bitmap object
	 * @return	ReferencedTexture instance.
	 */
	public synchronized ReferencedTexture putBitmap(final String name, Bitmap bitmap) {
		WeakReference ref = (WeakReference)textures.get(name);
		ReferencedTexture texture=null;
		if(ref!=null)
			texture = (ReferencedTexture)ref.get();
		// A null name never matches an entry, so each call with null builds a new texture that is
		// named null and never registered.
		if(name==null || texture==null || texture.h()<=0) {
			// テクスチャの削除
			if(texture!=null) {
				removeTexture(texture);
			}
			//テクスチャの読み込み、登録.
			if(bitmap==null) {
				texture = null;
			} else {
				texture = new ReferencedTexture();
				//テクスチャ読込.
				try {
					// The texture gets an immutable copy, so the caller keeps ownership of the
					// passed Bitmap and may recycle it.
					texture.setBitmap(bitmap.copy(bitmap.getConfig(), false));
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception yields null and registers nothing.
					texture = null;
				}
				//テクスチャの登録
				if(texture!=null) {
					if(name!=null)
						textures.put(name, new WeakReference(texture));
					texture.setName(name);
				}
			}
		}
		return texture;
	}

	/**
	 * テクスチャの読み込み.
	 * @param id		テクスチャ名
	 * @param path		テクスチャアセットパス
	 * @return	ReferencedTexture instance.
	 */
	public synchronized ReferencedTexture loadFromAssets(final String id, String path) {
		WeakReference ref = (WeakReference)textures.get(id);
		ReferencedTexture texture=null;
		if(ref!=null)
			texture = (ReferencedTexture)ref.get();
		if(id==null || texture==null || texture.h()<=0) {
			// テクスチャの削除
			if(texture!=null) {
				removeTexture(texture);
			}
			//テクスチャの読み込み、登録.
			if(path==null) {
				texture = null;
			} else {
				texture = new ReferencedTexture();
				//テクスチャ読込.
				try {
					// The asset is opened through the Activity returned by a.a.f.b.f().b(), the
					// same call Engine.getActivity makes.
					InputStream is = a.a.f.b.f().b().getAssets().open(path);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = texture.getConfig();
					Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
					is.close();
					texture.setBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					texture = null;
				}
				//テクスチャの登録
				if(texture!=null) {
					if(id!=null)
						textures.put(id, new WeakReference(texture));
					texture.setName(id);
				}
			}
		}
		return texture;
	}

	/**
	 * 指定テクスチャの削除.
	 * @param texture	テクスチャ
	 */
	public synchronized void removeTexture(ReferencedTexture texture) {
		while(textures.containsValue(texture)) {
			textures.values().remove(texture);
		}
	}

	/**
	 * 保持しているテクスチャの解放.
	 */
	public synchronized void releaseAll() {
		Iterator iterator = textures.values().iterator();
		while(iterator.hasNext()) {
			WeakReference ref = (WeakReference) iterator.next();
			ReferencedTexture texture = (ReferencedTexture)ref.get();
			if(texture!=null) {
				// Live textures are force-deleted even if callers still hold them; collected ones
				// are simply dropped with the map.
				texture.forceDelete(a.a.f.b.d_2);
				ref.clear();
			}
		}
		textures.clear();
	}

	/**
	 * デバッグ表示.
	 */
	public synchronized void dumpInfo() {
		final String TAG = "TextureCache";
		DebugLog.warn(TAG, "----------------------------------------------------------------");
		DebugLog.warn(TAG, "printTextureInfo() - begin.");
		//texture info.
		Iterator iterator = textures.values().iterator();
		while(iterator.hasNext()) {
			WeakReference ref = (WeakReference) iterator.next();
			ReferencedTexture texture = (ReferencedTexture)ref.get();
			if(texture!=null) {
				DebugLog.warn(TAG, "["+texture.h()+":"+texture.name+"] "+texture.getRefCount()+" referenced.");
			}
		}
		DebugLog.warn(TAG, "printTextureInfo() - finish.");
		DebugLog.warn(TAG, "----------------------------------------------------------------");
	}

	/** ^-- Bitmap cache(s) --^ **/
}
