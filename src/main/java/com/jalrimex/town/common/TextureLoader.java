/*
 * Loads drawables, strings and GL textures by name, trying several sources in a fixed order and
 * falling back to a blank placeholder when they all fail. Images are tried first as bytes from
 * TownDatabaseHelper, then as a drawable resource named after the file without its extension, then
 * by file name from assets, and last as the blank image. Textures are first looked up in
 * TextureCache, and new ones are created through it. The static getters go through one instance
 * that createInstance must set first, or they throw NullPointerException.
 */
package com.jalrimex.town.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalrimex.town.R;
import com.jalrimex.town.data.TownDatabaseHelper;

import java.io.InputStream;

public class TextureLoader
{
	protected static TextureLoader instance;

	/**
	 * These Options are shared and only their inPreferredConfig is read; the decode methods copy
	 * it into a fresh Options so decoding never writes output fields into the shared objects.
	 */
	public static Options argb8888Options= new Options();
	static
	{
		argb8888Options.inPreferredConfig= Config.ARGB_8888;
	}
	public static Options argb4444Options= new Options();
	static
	{
		argb4444Options.inPreferredConfig= Config.ARGB_4444;
	}
	public static Options rgb565Options= new Options();
	static
	{
		rgb565Options.inPreferredConfig= Config.RGB_565;
	}
	/**
	 * Config restored after each texture creation; ARGB_4444 takes two bytes per pixel against
	 * four for ARGB_8888, at lower colour depth.
	 */
	public static Options defaultOptions= argb4444Options;

	protected TextureLoader()
	{
	}

	public static boolean createInstance()
	{
		instance= new TextureLoader();
		return true;
	}

	public static TextureLoader getInstance()
	{
		return instance;
	}

	public static Drawable getDrawable(Context context, String filename)
	{
		// Database and asset images are decoded as RGB_565 here, which keeps no alpha channel; the
		// resource drawable path ignores the options.
		return instance.loadDrawable(context, filename, rgb565Options);
	}

	public static String getString(Context context, String fn)
	{
		return instance.loadString(context, fn);
	}

	public static ReferencedTexture getTexture(Context context, String fn, Options options)
	{
		return instance.loadTexture(context, fn, options);
	}

	public static ReferencedTexture getTextureLowQuality(Context context, String fn)
	{
		return instance.loadTexture(context, fn, argb4444Options);
	}

	public Drawable toDrawable(Bitmap bitmap)
	{
		Drawable drawable= null;
		if(bitmap!=null)
		{
			drawable= new BitmapDrawable(bitmap);
		}
		return drawable;
	}

	public Drawable decodedDrawable(String filename, Options opts)
	{
		Drawable drawable= null;

		Bitmap bitmap= decodeBytes(filename, opts);
		if(bitmap!=null)
		{
			drawable= toDrawable(bitmap);
		}
		return drawable;
	}

	public Drawable loadDrawable(Context context, String filename, Options opts)
	{
		Drawable drawable= null;

		// Example: for 'house.png' this tries the database bytes for 'house.png', then the
		// drawable resource 'house', then the asset 'house.png', then R.drawable.blank.
		drawable= decodedDrawable(filename, opts);
		if(drawable==null)
		{
			int resid= getDrawableId(context, filename);
			drawable= resourceDrawable(context, resid, opts);
			if(drawable==null)
			{
				drawable= loadAssetDrawable(context, filename, opts);
				if(drawable==null)
				{
					resid= R.drawable.blank;
					drawable= resourceDrawable(context, resid, opts);
				}
			}
		}
		return drawable;
	}

	public String loadString(Context context, String key)
	{
		String string= null;

		// Strings follow the same order: the database default string for the key, then a string
		// resource of that name, then R.string.blank.
		string= decodeString(key);
		if(string==null)
		{
			int resid= getStringId(context, key);
			string= resourceString(context, resid);
			if(string==null)
			{
				resid= R.string.blank;
				string= resourceString(context, resid);
			}
		}
		return string;
	}

	public ReferencedTexture loadTexture(Context context, String fn, Options opts)
	{
		ReferencedTexture texture= null;

		// A cached texture is returned as is; this method does not call retain, so the reference
		// count is left to the caller.
		texture= TextureCache.getInstance().getTexture(fn);
		if(texture==null)
		{
			texture= loadEncodedTexture(fn, opts);
			if(texture==null)
			{
				int resid= getDrawableId(context, fn);
				texture= resourceTexture(context, fn, resid, opts);
				if(texture==null)
				{
					// This step reads the full file name through TextureCache.loadFromAssets.
					texture= loadResourceTexture(context, fn, opts);
					if(texture==null)
					{
						// 非表示画像を読み込む
						fn= "blank.png";
						// If even the placeholder fails to load, the method returns null.
						texture= loadResourceTexture(context, fn, opts);
						if(texture==null)
						{
							texture= null;
						}
					}
				}
			}
		}
		return texture;
	}

	public ReferencedTexture loadResourceTexture(Context context, String filename, Options opts)
	{
		ReferencedTexture texture= null;

		TextureCache textureCache= TextureCache.getInstance();
		try
		{
			// ビットマップ・テクスチャを生成し、テクスチャ・キャッシュに登録を行う
			ReferencedTexture.a(opts.inPreferredConfig);
			// An exception from loading jumps to the catch before the second ReferencedTexture.a
			// call runs.
			texture= textureCache.loadFromAssets(filename, filename);
			ReferencedTexture.a(defaultOptions.inPreferredConfig);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			texture= null;
		}
		return texture;
	}

	public int getDrawableId(Context context, String filename)
	{
		int id= 0;

		// 拡張子以外を取り出す
		String name= filename;
		// Only the last extension is cut, so 'map.tile.png' becomes 'map.tile'; a name without a
		// dot is used unchanged. getIdentifier returns 0 when no such drawable exists, and the
		// resource methods treat 0 as not found.
		if(filename.lastIndexOf('.')>=0)
		{
			name= filename.substring(0, filename.lastIndexOf('.'));
		}
		Resources res= context.getResources();
		id= res.getIdentifier(name, "drawable", context.getPackageName());
		return id;
	}

	public int getStringId(Context context, String key)
	{
		int id= 0;

		id= context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id;
	}

	public Bitmap decodeResource(Context context, int resId, Options opts)
	{
		Bitmap bitmap= null;

		Resources res= context.getResources();
		if(resId!=0)
		{
			try
			{
				Options nopts= new Options();
				nopts.inPreferredConfig= opts.inPreferredConfig;

				bitmap= BitmapFactory.decodeResource(res, resId, nopts);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	public Bitmap decodeAsset(Context context, String filename, Options opts)
	{
		Bitmap bitmap= null;

		Resources res= context.getResources();
		AssetManager as= res.getAssets();
		if(filename!=null)
		{
			try
			{
				Options nopts= new Options();
				nopts.inPreferredConfig= opts.inPreferredConfig;

				InputStream in= as.open(filename);
				bitmap= BitmapFactory.decodeStream(in, null, nopts);
				in.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				bitmap= null;
			}
		}
		return bitmap;
	}

	public Bitmap decodeBytes(String filename, Options opts)
	{
		Bitmap bitmap= null;

		byte[] bytes= TownDatabaseHelper.getImageBytes(filename);
		// Missing or empty bytes skip decoding, and decodeByteArray returns null for data it
		// cannot decode, which sends callers on to the next source.
		if(bytes!=null && bytes.length>0)
		{
			try
			{
				Options nopts= new Options();
				nopts.inPreferredConfig= opts.inPreferredConfig;

				bitmap= BitmapFactory.decodeByteArray(bytes, 0, bytes.length, nopts);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	public String decodeString(String filename)
	{
		String string= null;

		if(filename!=null)
		{
			try
			{
				string= TownDatabaseHelper.getDefaultString(filename);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return string;
	}

	public Drawable resourceDrawable(Context context, int resId, Options opts)
	{
		Drawable drawable= null;

		Resources res= context.getResources();
		if(resId!=0)
		{
			// Unlike the bitmap paths, opts is unused here and the resource is decoded with the
			// system's own settings.
			drawable= res.getDrawable(resId);
		}
		return drawable;
	}

	public String resourceString(Context context, int resId)
	{
		String string= null;

		if(resId!=0)
		{
			try
			{
				string= context.getString(resId);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return string;
	}

	public ReferencedTexture createTexture(String fn, Bitmap bitmap, Options opts)
	{
		ReferencedTexture texture= null;

		TextureCache textureCache= TextureCache.getInstance();

		if(bitmap!=null)
		{
			try
			{
				// The same config switch around the cache call as in loadResourceTexture, here
				// around TextureCache.putBitmap.
				ReferencedTexture.a(opts.inPreferredConfig);
				texture= textureCache.putBitmap(fn, bitmap);
				ReferencedTexture.a(defaultOptions.inPreferredConfig);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				texture= null;
			}
		}
		return texture;
	}

	public ReferencedTexture resourceTexture(Context context, String filename, int resId, Options opts)
	{
		ReferencedTexture texture= null;

		Bitmap bitmap= decodeResource(context, resId, opts);
		if(bitmap!=null)
		{
			texture= createTexture(filename, bitmap, opts);
		}
		return texture;
	}

	public ReferencedTexture loadEncodedTexture(String filename, Options opts)
	{
		ReferencedTexture texture= null;

		Bitmap bitmap= decodeBytes(filename, opts);
		if(bitmap!=null)
		{
			texture= createTexture(filename, bitmap, opts);
		}
		return texture;
	}

	public Drawable loadAssetDrawable(Context context, String filename, Options opts)
	{
		Drawable drawable= null;

		Bitmap bitmap= decodeAsset(context, filename, opts);
		if(bitmap!=null)
		{
			drawable= toDrawable(bitmap);
		}
		return drawable;
	}
}
