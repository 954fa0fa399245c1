/*
 * Adds a reference count to a subclass of c, so that the superclass's a(GL10) runs only once no
 * holder remains, after which the object is removed from TextureCache. retain increments the
 * count, and each call to the overridden a(GL10) decrements it. forceDelete sets the count to zero
 * and takes the same release path at once.
 */
package com.jalrimex.town.common;

import javax.microedition.khronos.opengles.GL10;

import a.a.g.c;

import com.jalrimex.town.debug.DebugLog;

public class ReferencedTexture extends c
{
	private int refCount= 0;
	public String name= "";

	public ReferencedTexture()
	{
	}

	public void setName(String name)
	{
		this.name= name;
	}

	public void retainReference()
	{
		refCount++;
	}

	/**
	 * Accepts any c and ignores objects that are not ReferencedTexture, so callers need not check
	 * the type first.
	 */
	public static void retain(c texture)
	{
		if(texture!=null && texture instanceof ReferencedTexture)
		{
			ReferencedTexture texture2D= (ReferencedTexture)texture;
			texture2D.retainReference();
		}
	}

	@Override
	public void a(GL10 pGL)
	{
		// The count can go below zero; because the test is <= 0, an extra call with no matching
		// retain still releases when k() is true.
		refCount--;
		if(refCount<=0 && k())
		{
			DebugLog.warn("ReferencedTexture2D", "["+h()+":"+name+"] released.");
			super.a(pGL);
			TextureCache.getInstance().removeTexture(this);
		}
	}

	public void forceDelete(GL10 pGL)
	{
		refCount= 0;
		if(refCount<=0 && k())
		{
			DebugLog.warn("ReferencedTexture2D", "["+h()+":"+name+"] released.");
			super.a(pGL);
			TextureCache.getInstance().removeTexture(this);
		}
	}

	/**
	 * Dispatches to the overridden a(GL10), so on a ReferencedTexture this drops one reference
	 * rather than releasing outright.
	 */
	public static void release(c texture)
	{
		if(texture!=null && texture.k())
		{
			texture.a(a.a.f.b.d_2);
		}
	}

	public int getRefCount()
	{
		return refCount;
	}
}
