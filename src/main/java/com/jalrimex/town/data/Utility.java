/*
 * Static helpers shared across the app: text measuring and formatting (byte width, durations,
 * separators, timestamps, CSV ints, JSON escaping), Base64 and bitmap decoding, bitmap saving and
 * recycling, music volume, and view tree scaling and teardown. No state is kept between calls
 * except the shared bitmapOptions and the recursionDepth counter that scaleView moves. The view
 * methods change views, so they belong on the UI thread.
 */
package com.jalrimex.town.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrimex.town.common.ScreenSize;
import com.jalrimex.town.debug.DebugLog;

import net.iharder.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Utility
{
	/**
	 * Nesting level of the current scaleView recursion; it is raised before each child call and
	 * lowered after, so it returns to its prior value when a call completes normally.
	 */
	private static int recursionDepth = 0;

	/**
	 * Returns 0 to max - 1 from a fresh Random each call; nextInt throws IllegalArgumentException
	 * when max is 0 or negative.
	 */
	public static int randomInt(int max)
	{
		Random r = new Random();

		return r.nextInt(max);
	}

	/**
	 * Counts a length in which control and ASCII chars up to '~', the yen sign, the overline and
	 * half-width katakana U+FF61 to U+FF9F count 1, and every other char counts 2. For example,
	 * "aｱ漢" gives 1 + 1 + 2 = 4, and a character outside the BMP is two chars, so it counts 4.
	 */
	public static int byteLength(String s)
	{
		int length = 0;

		for (int i = 0; i < s.length(); ++i)
		{
			char c = s.charAt(i);

			if (c <= '~' || c == '\u00a5' || c == '\u203e' || (c >= '\uff61' && c <= '\uff9f'))
			{
				length += 1;
			}
			else
			{
				length += 2;
			}
		}
		return length;
	}

	/**
	 * For example, clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0; when min exceeds max, the
	 * result is always max.
	 */
	public static long clamp(long x, long min, long max)
	{
        return Math.min(Math.max(x, min), max);
	}

	/**
	 * Any exception is printed and null is returned, and BitmapFactory itself returns null for
	 * bytes it cannot decode; either way the elapsed milliseconds are logged.
	 */
	public static Bitmap decodeBase64Bitmap(String base64, int flg, BitmapFactory.Options options)
	{
		byte[] decoded = new byte[0];
		Bitmap bitmap = null;

		final long start = System.currentTimeMillis();

		try
		{
			decoded = Base64.decode(base64, flg);
			bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length, options);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		final long end = System.currentTimeMillis();

		DebugLog.info("Utility", "convertBase64ToBitmap() : elapsed = " + (end - start));

		return bitmap;
	}

	/**
	 * Uses the URL-safe Base64 alphabet with caller-supplied options.
	 */
	public static Bitmap decodeBase64BitmapDefault(String base64, BitmapFactory.Options options)
	{
		return decodeBase64Bitmap(base64, Base64.URL_SAFE, options);
	}

	/**
	 * Uses the URL-safe alphabet with the single shared bitmapOptions object.
	 */
	public static Bitmap decodeBase64BitmapPreset(String base64)
	{
		return decodeBase64Bitmap(base64, Base64.URL_SAFE, bitmapOptions);
	}

	/**
	 * Current time as 14 digits, year down to second, in the default time zone.
	 */
	public static String currentTimestamp()
	{
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

		return format.format(date);
	}

	/**
	 * Turns seconds into HH:MM:SS, clamping negatives to 0. Hours do not wrap, so 90061 gives
	 * 25:01:01, and hours past 99 get three digits.
	 */
	public static String formatDuration(long duration)
	{
		duration = (duration < 0) ? 0 : duration;

		long hh = (duration / 3600);
		long mm = (duration / 60) % 60;
		long ss = (duration % 60);

		String strHour   = Long.toString(hh);
		String strMinute = Long.toString(mm);
		String strSecond = Long.toString(ss);

		while (strHour.length() < 2)   strHour   = "0" + strHour;
		while (strMinute.length() < 2) strMinute = "0" + strMinute;
		while (strSecond.length() < 2) strSecond = "0" + strSecond;

		final String text = strHour + ":" + strMinute + ":" + strSecond;

		return text;
	}

	/**
	 * Includes only the fields whose tokens "HH", "mm" or "ss" appear in pattern; their order and
	 * any other characters in pattern are ignored, and larger units are never folded into smaller
	 * ones. For 3725 seconds, "mm:ss" gives "02:05" because the hour is dropped, "HH:ss" gives
	 * "01:05", and a pattern with no token gives an empty string.
	 */
	public static String formatDurationPattern(long duration, String pattern)
	{
		duration = (duration < 0) ? 0 : duration;

		long hh = (duration / 3600);
		long mm = (duration / 60) % 60;
		long ss = (duration % 60);

		String strHour   = Long.toString(hh);
		String strMinute = Long.toString(mm);
		String strSecond = Long.toString(ss);

		while (strHour.length() < 2)   strHour   = "0" + strHour;
		while (strMinute.length() < 2) strMinute = "0" + strMinute;
		while (strSecond.length() < 2) strSecond = "0" + strSecond;

		int indexS = pattern.indexOf("ss");

		if (indexS != -1)
		{
			if ("".length() != 0) strSecond += ":" + "";
		}
		else
		{
			strSecond = "";
		}

		int indexM = pattern.indexOf("mm");

		if (indexM != -1)
		{
			if (strSecond.length() != 0) strMinute += ":" + strSecond;
		}
		else
		{
			strMinute = strSecond;
		}

		int indexH = pattern.indexOf("HH");

		if (indexH != -1)
		{
			if (strMinute.length() != 0) strHour += ":" + strMinute;
		}
		else
		{
			strHour = strMinute;
		}

		return strHour;
	}

	/**
	 * Inserts a comma every digit characters from the right; digit must be positive or the
	 * division throws. For 1234567 with digit 3, there are (7 - 1) / 3 = 2 slots: the first pass
	 * cuts at 4 to give "1234,567", and the second cuts at 8 - 7 = 1 to give "1,234,567".
	 */
	public static String formatWithSeparators(long number, int digit)
	{
		String orig   = java.lang.Long.toString(number);
		String result = orig;

		int length = orig.length();
		int slots  = ((length - 1) / digit);

		// 挿入済みのカンマ (i 個) の分だけ位置をずらす
		for (int i = 0; i < slots; ++i)
		{
			String front = result.substring(0, result.length() - (digit * (i + 1) + i));
			String back  = result.substring(result.length() - (digit * (i + 1) + i), result.length());

			result = front + "," + back;
		}

		return result;
	}

	/**
	 * Null or empty input gives an empty array, and "3,5,8" gives {3, 5, 8}. Integer.valueOf
	 * throws NumberFormatException for spaces or blanks, as in "1, 2" or ",1", but split drops
	 * trailing empties, so "1,2," gives {1, 2}.
	 */
	public static int[] parseIntArray(String csv)
	{
		int[] result = new int[0];

		if (csv == null || csv.length() == 0)
		{
			return result;
		}

		String[] split = csv.split(",");

		result = new int[split.length];

		for (int i = 0; i < split.length; ++i)
		{
			result[i] = Integer.valueOf(split[i]);
		}

		return result;
	}

	/**
	 * Inverse of parseIntArray: {3, 5, 8} becomes "3,5,8", and an empty array becomes "".
	 */
	public static String joinInts(int[] values)
	{
		StringBuilder csv = new StringBuilder("");

		for (int i = 0; i < values.length; ++i)
		{
			if (i > 0) csv.append(",");

			csv.append(values[i]);
		}

		return csv.toString();
	}

	/**
	 * Returns null, after printing the stack trace, if decoding throws.
	 */
	public static byte[] decodeBase64(String base64, int flags)
	{
		byte[] result = null;

		try
		{
			result = Base64.decode(base64, flags);
		}
		catch (Exception e)
        {
			e.printStackTrace();
		}

        return result;
	}

	public static byte[] decodeBase64UrlSafe(String base64)
	{
		return decodeBase64(base64, Base64.URL_SAFE);
	}

	public static void setMusicVolume(Context context, int volume, int flags)
	{
		int streamType = AudioManager.STREAM_MUSIC;

		AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		manager.setStreamVolume(streamType, volume, flags);
	}

	/**
	 * Null or already recycled bitmaps are skipped, so repeated calls do no harm. The logged size
	 * is row bytes times height, for example 400 * 100 = 40000.
	 */
	public static void recycleBitmap(Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			int rowBytes = bitmap.getRowBytes();
			int height   = bitmap.getHeight();
			int bytes    = rowBytes * height;

			DebugLog.info("Utility", "destroyBitmap() : " + bytes + " bytes.");

            bitmap.recycle();
		}
	}

	/**
	 * Backslashes are doubled before quotes get a backslash, so the backslashes added for quotes
	 * are not doubled again. No other character, control characters included, is changed, and null
	 * comes back as null.
	 */
	public static String escapeJsonString(String string)
	{
		if (string != null)
		{
			string = string.replace("\\", "\\\\");
			string = string.replace("\"", "\\\"");
		}

		return string;
	}

	/**
	 * Recursively detaches listeners and drawables from the view and all its descendants.
	 * AdapterView is left out of listener clearing because it throws on setOnClickListener, and
	 * drawable callbacks are cleared before the drawables are removed.
	 */
	public static void releaseView(View view)
	{
		if ((view instanceof AdapterView<?>) == false)
		{
			view.setOnKeyListener(null);
			view.setOnClickListener(null);
			view.setOnTouchListener(null);
			view.setOnLongClickListener(null);
			view.setOnFocusChangeListener(null);
			view.setOnCreateContextMenuListener(null);
		}

		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
			view.setBackgroundDrawable(null);
		}

		if (view instanceof ImageView)
		{
			ImageView imageView = (ImageView)view;

			if (imageView.getDrawable() != null)
			{
				imageView.getDrawable().setCallback(null);
				imageView.setImageDrawable(null);
			}
		}

		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;

			for (int i = 0; i < group.getChildCount(); ++i)
			{
				View child = group.getChildAt(i);

				releaseView(child);
			}
		}
	}

	/**
	 * Multiplies fixed sizes, padding, margins and text size across the tree, truncating to int,
	 * so a width of 33 at 1.5 becomes 49. Calling it twice scales twice, and padding and margins
	 * change only when layout params exist.
	 */
	public static void scaleView(View view, float baseScaleX, float baseScaleY)
	{
		if (view.getLayoutParams() != null)
		{
			// MATCH_PARENT / WRAP_CONTENT (負の値) はそのまま
			if (view.getLayoutParams().width > 0)
			{
				int originalWidth = view.getLayoutParams().width;
				int scaledWidth   = (int)(originalWidth * baseScaleX);

				view.getLayoutParams().width = scaledWidth;
			}

			if (view.getLayoutParams().height > 0)
			{
				int originalHeight = view.getLayoutParams().height;
				int scaledHeight   = (int)(originalHeight * baseScaleY);

				view.getLayoutParams().height = scaledHeight;
			}

			int paddingL = view.getPaddingLeft();
			int paddingT = view.getPaddingTop();
			int paddingR = view.getPaddingRight();
			int paddingB = view.getPaddingBottom();

			view.setPadding((int)(paddingL * baseScaleX), (int)(paddingT * baseScaleY), (int)(paddingR * baseScaleX), (int)(paddingB * baseScaleY));

			// ビューに付加されたマージンを更新

			if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
			{
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();

				int marginL = layoutParams.leftMargin;
				int marginT = layoutParams.topMargin;
				int marginR = layoutParams.rightMargin;
				int marginB = layoutParams.bottomMargin;

				layoutParams.leftMargin   = (int)(marginL * baseScaleX);
				layoutParams.topMargin    = (int)(marginT * baseScaleY);
				layoutParams.rightMargin  = (int)(marginR * baseScaleX);
				layoutParams.bottomMargin = (int)(marginB * baseScaleY);
			}
		}

		if (view instanceof TextView)
		{
			TextView textView = (TextView)view;

			// setTextScaleX sets rather than multiplies, so X 1.5 with Y 1.0 keeps the text size
			// and replaces any earlier scale with 1.5.
			float originalTextSize  = textView.getTextSize();

			// フォントサイズは縦のスケーリングに応じて拡縮
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize * baseScaleY);

			// スケールが縦横で異なった場合は各文字の幅もスケーリング
			textView.setTextScaleX(baseScaleX / baseScaleY);
		}

		view.requestLayout();

		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;

			for (int i = 0; i < group.getChildCount(); ++i)
			{
				View child = group.getChildAt(i);

				++recursionDepth;
				scaleView(child, baseScaleX, baseScaleY);
				--recursionDepth;
			}
		}
	}

	/**
	 * Filled once in the static block at class load: 4444 pixels, purgeable and input-shareable,
	 * with density scaling off so bitmaps keep their encoded size.
	 */
	private static final BitmapFactory.Options bitmapOptions;

	static
	{
		bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
		bitmapOptions.inPurgeable       = true;
		bitmapOptions.inInputShareable  = true;
		bitmapOptions.inScaled          = false;
	}

	/**
	 * Returns true only after compressing and closing finish without an exception. mkdir makes
	 * only the last directory level, and a path without '/' makes the substring throw, which
	 * returns false.
	 */
	public static boolean saveBitmap2(String newPath, Bitmap newBitmap, Bitmap.CompressFormat compressFormat, int quality)
	{
		boolean status = false;

		DebugLog.debug("Utility", "saveBitmap(" + newPath + ")");

		FileOutputStream fos = null;

		try
		{
			File file = new File(newPath.substring(0, newPath.lastIndexOf('/')));
			if (!file.exists()) file.mkdir();
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return status;
		}

		try
		{
			fos = new FileOutputStream(newPath);

			newBitmap.compress(compressFormat, quality, fos);

			fos.close();

			status = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			// A close error here is ignored, since false is returned anyway.
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e2)
				{
					// do nothing;
				}
			}
		}

		return status;
	}

	public static void fitImageToLayout(ImageView imageView)
	{
		Utility.scaleImageToFit(imageView, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
	}

    /**
     * Sizes the view's layout to the largest box with the drawable's aspect ratio that fits in w
     * by h, so the drawable must not be null. For example, 200x100 at density 2 gives 100x50; in
     * 80x80 the scales are 0.8 and 1.6, the smaller wins, and the view becomes 80x40, which FIT_XY
     * then fills exactly.
     */
    public static void scaleImageToFit(ImageView imageView, int w, int h)
    {
		int drawableWidth  = (int)(imageView.getDrawable().getIntrinsicWidth()  / ScreenSize.getDensity());
		int drawableHeight = (int)(imageView.getDrawable().getIntrinsicHeight() / ScreenSize.getDensity());

		float scaleW = (float)w / (float)drawableWidth;
		float scaleH = (float)h / (float)drawableHeight;

		float baseScale = Math.min(scaleW, scaleH);

		int newWidth  = (int)(drawableWidth  * baseScale);
		int newHeight = (int)(drawableHeight * baseScale);

		imageView.getLayoutParams().width  = newWidth;
		imageView.getLayoutParams().height = newHeight;

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

	/**
	 * The timestamp is in seconds and is multiplied to milliseconds for Date; negatives clamp to
	 * the epoch, and formatting uses the default time zone.
	 */
	public static String formatUnixTime(long timestamp, String format)
	{
		timestamp = (timestamp < 0) ? 0 : timestamp;

		Date date = new Date(timestamp * 1000);

		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.format(date);
	}
}
