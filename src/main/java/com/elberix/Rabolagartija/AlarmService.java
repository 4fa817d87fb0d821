/*
 * Posts an alarm notification for one band and then stops. The band name ("grupo") and tag
 * ("bandID") come from the start intent, which Receiver forwards from its broadcast. Tapping the
 * notification brings Main to the front. The service records in shared preferences that this
 * band's alarm has played.
 */
package com.elberix.Rabolagartija;

import Util.Misc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class AlarmService extends Service {

	private NotificationManager mManager;
	private SharedPreferences prefs;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The notification id is always 0, so the bandID tag is what tells notifications apart. A
		// second alarm for the same band replaces the first, while alarms for different bands
		// appear side by side.
		int id = 0;
		
		String grupo = intent.getStringExtra("grupo");
		String bandID = intent.getStringExtra("bandID");
		
		mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent i = new Intent(getApplicationContext(), Main.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Every alarm uses request code 0 with FLAG_UPDATE_CURRENT, so all of them share one
        // PendingIntent whose extras are refreshed by the latest call.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

    	// Builds a resource URI to the app's raw alarm sound from the package name and the
    	// resource id.
    	String sound="android.resource://"+getPackageName()+"/"+R.raw.alarma;
    	Uri uri = Uri.parse(sound);
    	
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.large_icon);
        
        Drawable drawable=Misc.getDrawableFromBand(getApplicationContext(), grupo);
        Bitmap bitmap;
        // The band's drawable is used only as the Wear background, and a null drawable skips the
        // extender.
        if (drawable !=null) {
        	bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
        	bitmap = null;
        }
        
		NotificationCompat.Builder builder = new 
			NotificationCompat.Builder(this);
		builder.setColor(Color.BLACK);
		builder.setContentIntent(pendingIntent)
			.setSmallIcon(getNotificationIcon())
			.setContentTitle("Alarma")
			.setContentText(grupo+" A punto de tocar!!")
			.setTicker(grupo+" A punto de tocar!!")
			.setLargeIcon(icon)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setLights(Color.WHITE,300,1000)
			.setSound(uri);
		
		// Extend notification on Android Wear
		if (bitmap != null) {
			builder.extend(new NotificationCompat.WearableExtender()
					.setBackground(bitmap));
		}


		Notification notification=builder.build();
		notification.sound = uri;
		
	    mManager.notify(bandID, id, notification );

		// Marks the band as played under the key bandID + "played" with value "1", so bandID "12"
		// gives the key "12played". commit() writes to storage before returning.
		this.prefs = getApplicationContext().getSharedPreferences("rabolagartijaPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(bandID+"played", "1");
		editor.commit();
			
		// Stops right after posting, so every start delivers a single notification and leaves no
		// running service behind.
		this.stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private int getNotificationIcon() {
		// On Lollipop and later the small icon is ic_stat_name; older versions use the launcher
		// icon.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.ic_stat_name : R.drawable.ic_launcher;
	}

}
