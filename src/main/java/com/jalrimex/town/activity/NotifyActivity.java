/*
 * Opened by AlarmNotifyReceiver, it reads the alarm's notification, title and text from the intent
 * extras and passes them, with the notification's icon and content intent, to ep.a.
 */
package com.jalrimex.town.activity;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.jalrimex.town.d.ep;

/** アラームの通知用アクティビティ
 */
public class NotifyActivity extends Activity {
	/** 生成 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //NOTIFYDATAから通知情報を取り出す
        Intent intent = getIntent();
        // These keys match the extras the receiver copies across with putExtras.
        Notification notification = intent.getParcelableExtra("NOTIFYDATA");
        CharSequence title = intent.getCharSequenceExtra("NOTIFYTITLE");
        CharSequence msg = intent.getCharSequenceExtra("NOTIFYTEXT");
        //アイコン・タイトル・メッセージと通知のインテントを渡す
        ep.a(this, notification.icon, title, msg, notification.contentIntent);
	}
	
}
