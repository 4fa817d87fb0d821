/*
 * Forwards an alarm broadcast to AlarmService, copying the "grupo" and "bandID" extras into the
 * service intent unchanged.
 */
package com.elberix.Rabolagartija;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
	   	 String grupo=intent.getStringExtra("grupo");		   	
	   	 String band_id=intent.getStringExtra("bandID");	
         	
		 Intent i=new Intent(context, AlarmService.class);
		 i.putExtra("grupo", grupo);
		 i.putExtra("bandID", band_id);
		
		 context.startService(i);
	}
}
