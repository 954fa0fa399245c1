/*
 * Scene node that reads the GL frame buffer into a Bitmap the first time its b(GL10) hook runs. It
 * keeps that bitmap until takeBitmap hands it over or b() recycles it. createImage reads RGBA
 * pixels with glReadPixels and flips the rows vertically, because GL rows start at the bottom
 * while Bitmap rows start at the top.
 */
package com.jalrimex.town.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.jalrimex.town.debug.DebugLog;
import com.jalrimex.town.ui.SceneNode;

class ScreenShot extends SceneNode {
	protected Bitmap bitmap;
	protected boolean captured;
	
	public ScreenShot() {
	}
	
	 protected Bitmap createImage(GL10 gl, int x, int y, int w, int h) {
	        DebugLog.info("CreateScreenShot", "==createImage==");
	        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
	        // -- GLのFrame Bufferから画像データ取得
	        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
	        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);

	        Bitmap res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        res.copyPixelsFromBuffer(buf);
	        // -- 上下反転
	        int[] input = new int[w * h];
	        int[] output = new int[w * h];
	        res.getPixels(input, 0, w, x, y, w, h);
	        for (int sy = 0; sy < w; ++sy) {
	            for (int sx = 0; sx < h; ++sx) {
	                // Output row sx takes input row h - sx - 1: with h = 480, output row 0 comes
	                // from input row 479.
	                output[sx * w + sy] = input[(h - sx - 1) * w + sy];
	            }
	        }
	        res.setPixels(output, 0, w, x, y, w, h);
	        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 4);

	        return res;
	    }
	
	 @Override
	    public void b(GL10 gl) {
	    	if(captured == false){
	    		bitmap = captureFrame(gl);
	    		// captured stays true after takeBitmap, so the node grabs a frame only once.
	    		captured = true;
	    	}
	    }
	 
	 protected Bitmap captureFrame(GL10 gl){
		 a.a.j.e screenSize = Engine.getInstance().getScreenSize();
		 return createImage(gl, 0, 0, (int)screenSize.a, (int)screenSize.b);
	 }
	 
	 @Override
		public void b() {
			if(bitmap != null){
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
				bitmap = null;
			}
			super.b();
		}
	 	
	 	public boolean isCaptured(){
	 		return captured;
	 	}
	 	
	 	public Bitmap takeBitmap(){
	 		Bitmap bmp = bitmap;
	 		// Clearing the field hands ownership to the caller, so b() no longer recycles the
	 		// returned bitmap.
	 		bitmap = null;
	 		return bmp;
	 	}
}
