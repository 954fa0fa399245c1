/*
 * Holds the device's display metrics and visible window frame in static fields, together with a
 * base resolution, current, that the scale factors are computed against. updateMetrics must run
 * first, from an Activity, to fill in pixel sizes and densities and to set current.
 * updateVisibleFrame records the part of the window left uncovered by system decorations.
 * computeScaleX and computeScaleY divide the real screen size by the base size, and their fit
 * variants take the smaller of the two factors so content keeps its aspect ratio.
 */
package com.jalrimex.town.common;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.jalrimex.town.debug.DebugLog;

/** 画面サイズの管理
 * 
 */
public class ScreenSize
{
	public int width;
	public int height;
	public static int screenWidth;
	public static int screenHeight;
	public static int visibleLeft;
	public static int visibleTop;
	public static int visibleRight;
	public static int visibleBottom;
	/**
	 * Preset base resolutions given as width then height; any of them can be passed to
	 * updateMetrics as current.
	 */
	public static final ScreenSize SIZE_320X240= new ScreenSize(320, 240);
	public static final ScreenSize SIZE_480X320= new ScreenSize(480, 320);
	public static final ScreenSize SIZE_800X480= new ScreenSize(800, 480);
	public static final ScreenSize SIZE_854X480= new ScreenSize(854, 480);
	public static final ScreenSize SIZE_960X480= new ScreenSize(960, 480);
	public static final ScreenSize SIZE_960X540= new ScreenSize(960, 540);
	public static final ScreenSize SIZE_960X640= new ScreenSize(960, 640);
	public static final ScreenSize SIZE_1024X480= new ScreenSize(1024, 480);
	public static final ScreenSize SIZE_1024X600= new ScreenSize(1024, 600);
	public static final ScreenSize SIZE_1024X768= new ScreenSize(1024, 768);
	public static final ScreenSize SIZE_1280X720= new ScreenSize(1280, 720);
	public static final ScreenSize SIZE_1280X768= new ScreenSize(1280, 768);
	public static final ScreenSize SIZE_1280X800= new ScreenSize(1280, 800);
	/**
	 * Base resolution for the scale computations; while it is null both compute methods return 1.
	 */
	public static ScreenSize current;
	public static float density;
	public static int densityDpi;
	public static float scaledDensity;
	public static float xdpi;
	public static float ydpi;

	/** 画面サイズを取得・記録する
	 * 
	 * @param activity 現在のアクティビティ
	 * @param current 現在のサイズ
	 */
	public static void updateMetrics(Activity activity, ScreenSize current)
	{
		// Sizes come from the default display as it is at this moment, so a rotated screen is seen
		// only after another call.
		DisplayMetrics dm= new DisplayMetrics();
		Display display= activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		density= dm.density;
		densityDpi= dm.densityDpi;
		scaledDensity= dm.scaledDensity;
		screenWidth= dm.widthPixels;
		screenHeight= dm.heightPixels;
		xdpi= dm.xdpi;
		ydpi= dm.ydpi;
		DebugLog.info("Screen", "------------------------------------------------");
		DebugLog.info("Screen", "DisplayMetrics");
		DebugLog.info("Screen", "  density      : "+density);
		DebugLog.info("Screen", "  densityDpi   : "+densityDpi);
		DebugLog.info("Screen", "  scaledDensity: "+scaledDensity);
		DebugLog.info("Screen", "  widthPixels  : "+screenWidth);
		DebugLog.info("Screen", "  heightPixels : "+screenHeight);
		DebugLog.info("Screen", "  xdpi         : "+xdpi);
		DebugLog.info("Screen", "  ydpi         : "+ydpi);
		DebugLog.info("Screen", "------------------------------------------------");

		ScreenSize.current= current;
	}

	public static void updateVisibleFrame(View view)
	{
		if(view!=null)
		{
			Rect visible= new Rect();
			// The frame is in screen coordinates and excludes areas covered by system bars or the
			// soft keyboard; a null view resets all four bounds to zero.
			view.getWindowVisibleDisplayFrame(visible);
			visibleLeft= visible.left;
			visibleTop= visible.top;
			visibleRight= visible.right;
			visibleBottom= visible.bottom;
		}
		else
		{
			visibleLeft= 0;
			visibleTop= 0;
			visibleRight= 0;
			visibleBottom= 0;
		}
	}

	/** 画面解像度コンストラクタ
	 * 
	 * @param width 画面幅
	 * @param height 画面高
	 */
	public ScreenSize(int width, int height)
	{
		this.width= width;
		this.height= height;
	}

	/** 幅を取得する
	 *
	 * @return 幅
	 */
	public int getWidth()
	{
		return width;
	}

	/** 高さを取得する
	 * 
	 * @return 高さ
	 */
	public int getHeight()
	{
		return height;
	}

	public static float computeScaleX(boolean fit)
	{
		float scaleX= 1.f;

		if(current==null)
		{
			scaleX= 1.f;
		}
		else
		{
			int bw= current.getWidth();
			int bh= current.getHeight();
			int sw= screenWidth;
			int sh= screenHeight;
			// Example: base 800x480 on a 1280x720 screen gives scaleX 1.6 and scaleY 1.5; with fit
			// this returns 1.5, without fit it returns 1.6.
			scaleX= (float)sw/(float)bw;
			float scaleY= (float)sh/(float)bh;
			if(fit)
			{
				scaleX= Math.min(scaleX, scaleY);
			}
		}
		return scaleX;
	}

	public static float getFitScaleX()
	{
		return computeScaleX(true);
	}

	public static float computeScaleY(boolean fit)
	{
		float scaleY= 1.f;

		if(current==null)
		{
			scaleY= 1.f;
		}
		else
		{
			int bw= current.getWidth();
			int bh= current.getHeight();
			int sw= screenWidth;
			int sh= screenHeight;
			// Works out the same pair as computeScaleX, so with fit both methods return the same
			// value.
			float scaleX= (float)sw/(float)bw;
			scaleY= (float)sh/(float)bh;
			if(fit)
			{
				scaleY= Math.min(scaleX, scaleY);
			}
		}
		return scaleY;
	}

	public static float getFitScaleY()
	{
		return computeScaleY(true);
	}

	public static float getScreenWidthF()
	{
		return getScreenWidth();
	}

	public static float getScreenHeightF()
	{
		return getScreenHeight();
	}

	/**
	 * Returns a constant zero, so callers that add this offset leave content unshifted.
	 */
	public static float getOffsetX()
	{
		return 0.f;
	}

	public static float getOffsetY()
	{
		return 0.f;
	}

	public static float getDensity()
	{
		return density;
	}

	public static int getScreenWidth()
	{
		return screenWidth;
	}

	public static int getScreenHeight()
	{
		return screenHeight;
	}

	public static int getVisibleRight()
	{
		return visibleRight;
	}

	public static int getVisibleBottom()
	{
		return visibleBottom;
	}
}
