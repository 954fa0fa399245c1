/*
 * Shared constants: a fixed ScreenSize setting, a TownMaker folder under external storage, and PNG
 * as the bitmap compression format.
 */
package com.jalrimex.town.data;

import android.graphics.Bitmap;
import android.os.Environment;
import com.jalrimex.town.common.ScreenSize;

public interface AppConstants
{
    ScreenSize settings = ScreenSize.SIZE_800X480;

    String appDirectory = Environment.getExternalStorageDirectory() + "/TownMaker/";

    Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.PNG;

}
