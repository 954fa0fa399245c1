/*
 * Handles an alarm broadcast that carries a Notification in NOTIFYDATA, an ID and a NOTIFYTYPE bit
 * mask. Bit 1 posts the notification under that ID. Bit 2 then opens NotifyActivity with all the
 * extras, unless this app's process is already in the foreground, which ends the work before the
 * activity step.
 */
package com.jalrimex.town.system;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrimex.town.activity.NotifyActivity;

//ブロードキャストレシーバ
public class AlarmNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Notification n;      //通知
        Intent intentCmd;    //インテント
        PendingIntent sender;//ペンディングインテント
        ActivityManager am;  //アクティビティ・マネージャ
        int idno, type;

        //通知データ取り出し--IDと種別
        idno = intent.getIntExtra("NOTIFYID", 1);
        type = intent.getIntExtra("NOTIFYTYPE", 0);
        n = intent.getParcelableExtra("NOTIFYDATA");
        if(n != null){
	    	// NotificationManagerを取得
    		if((type & 1) != 0){
    			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    		// 通知
	    		nm.notify(idno, n);
    		}

    		//アプリ起動チェック--前面で起動しているならそのまま終わり
    		am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    		for (RunningAppProcessInfo process : am.getRunningAppProcesses()) {
    		    // アプリ起動しているかチェック
    			if(process.processName.equals(context.getPackageName())){
    		        // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; returning here skips
    		        // only the bit 2 launch, since any bit 1 notification is already posted.
    		        if(process.importance == 100){
    		        	//アプリが前面で動いているならアクティビティ起動は不要
    		        	return;
    		        }
    			}
    		}

    		if((type & 2) != 0){
    			//通知用のアクティビティを起動
    			intentCmd = new Intent(context.getApplicationContext(), NotifyActivity.class);
    			intentCmd.putExtras(intent);
    			// Needed because the start comes from a receiver context, which has no task of its
    			// own.
    			intentCmd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			sender = PendingIntent.getActivity(context, 0, intentCmd, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    			try {
    				sender.send();
    			}
    			catch(Exception e){}
    		}
        }
    }    
}
