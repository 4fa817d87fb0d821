/*
 * Backs a list of DiaItem rows for one day. Each row shows an image, a time range, a bell button
 * that toggles a wake-up alarm for that band, and a web button that opens the band's URL. Alarm
 * state lives in the "rabolagartijaPrefs" preferences: any value stored under the band ID marks an
 * alarm as set, and a value under the band ID plus "played" blocks the bell from toggling. getView
 * reads these keys to pick the bell icon. The bell's click handler rebuilds the same broadcast
 * PendingIntent both to schedule and to cancel, so a later cancel matches the alarm set earlier.
 */
package Adapters;

import Helper.DiaItem;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberix.Rabolagartija.R;
import com.elberix.Rabolagartija.Receiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DiaAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<DiaItem> dias = new ArrayList<DiaItem>();
	private SharedPreferences prefs;
	/**
	 * Day of the month the listed concerts belong to; the alarm uses it directly, or one more for
	 * early-morning slots.
	 */
	private int day;

	/**
	 * Child views of an inflated row, kept as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public Drawable drw;
		public ImageView img;
		public TextView hora;
		public ImageButton imgBtnAlar;
		public ImageButton imgBtnWeb;
	}
	
	public DiaAdapter(Context ctx, ArrayList<DiaItem> dias, int day){
		this.ctx = ctx;
		this.dias = dias;
		this.day = day;
		this.prefs = ctx.getSharedPreferences("rabolagartijaPrefs",Context.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		return dias.size();
	}

	@Override
	public DiaItem getItem(int position) {
		return dias.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final String bandID = dias.get(position).getBandID();
        // Only the presence of a string under the band ID counts; its value is never inspected.
        boolean alarm = prefs.getString(bandID, null) != null ;
        
        
		if (convertView == null) {
			convertView = vi.inflate(R.layout.dia_item, parent,false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.imgDia);
			holder.hora = (TextView) convertView.findViewById(R.id.txtHora);
			holder.imgBtnAlar = (ImageButton) convertView.findViewById(R.id.btnAlarm);
			holder.imgBtnWeb = (ImageButton) convertView.findViewById(R.id.btnWeb);			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.img.setImageDrawable(dias.get(position).getDrawable());
		holder.hora.setText(dias.get(position).getHora());
		
		
		// The icon is set on every bind, because a recycled row may still show the previous band's
		// bell.
		if(alarm)
			holder.imgBtnAlar.setImageResource(R.drawable.bellon);
		else
			holder.imgBtnAlar.setImageResource(R.drawable.belloff);
		
		
		// Listeners are replaced on each bind so that a recycled row acts on its current position.
		holder.imgBtnWeb.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				runUrl(dias.get(position).getURL());
			}
		});
		
		
		holder.imgBtnAlar.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				// Both keys are reread at click time rather than using the value captured at bind
				// time, since an earlier click may have changed them.
				boolean alarm = false;
				boolean playing = false;
				
				String bandID = dias.get(position).getBandID();
				alarm = (prefs.getString(bandID, null) != null);
				playing = (prefs.getString(bandID+"played", null) != null);
				
				
				// The start time is the text before the first "-", so "23:30-00:30" gives hours
				// "23" and minutes "30". A start without ":" throws
				// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
				String horaInicio = dias.get(position).getHora().split("-")[0];
				String horas = horaInicio.split(":")[0];
				String minutos = horaInicio.split(":")[1];
				Calendar cal = Calendar.getInstance(TimeZone.getDefault(),Locale.getDefault());
				
				//Los conciertos de madrugada son del dia siguiente
				int alarmDay = day;
				// For example, with day 15 an early-morning slot "01:00-02:00" gets an alarm on
				// day 16 at 01:00.
				if(dias.get(position).esMadrugada())
				{
					alarmDay++;
				}
				// Calendar is lenient by default, so day 31 plus one rolls over into the first day
				// of the following month instead of failing.
				cal.set(Calendar.DAY_OF_MONTH, alarmDay);
				cal.set(Calendar.MONTH, Calendar.AUGUST);
				cal.set(Calendar.YEAR, 2019);
				
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(horas));
				cal.set(Calendar.MINUTE, Integer.parseInt(minutos)); 
				// Only seconds are zeroed; the milliseconds left over from getInstance stay in the
				// trigger time.
				cal.set(Calendar.SECOND,0);
				//Creamos el recibidor para la alarma
				Intent intent = new Intent(ctx.getApplicationContext(),Receiver.class);
				String grupo = dias.get(position).getBandName();
				intent.putExtra("grupo", grupo);
				intent.putExtra("bandID", bandID);
				// Putting the intent's own URI, extras included, into its data makes each band's
				// intent distinct under filterEquals. With request code 0 always used, this gives
				// every band its own PendingIntent instead of one shared slot.
				intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(),0, intent,0);
				AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
				
				// The two branches are exclusive on alarm. When the played key is present neither
				// runs, and the click changes nothing.
				if(!alarm && !playing)
				{
					Toast.makeText(ctx, "Alarma creada para el concierto de "+grupo+" a las "+horas+":"+minutos, Toast.LENGTH_SHORT).show();
					// RTC_WAKEUP takes wall-clock time and wakes the device; a time already in the
					// past fires right away.
					alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pendingIntent);
					holder.imgBtnAlar.setImageResource(R.drawable.bellon);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(bandID, "1");
					// commit writes synchronously, so the key exists before any later bind reads
					// it.
					editor.commit();
				}
				
				if(alarm && !playing)
				{
					holder.imgBtnAlar.setImageResource(R.drawable.belloff);
					Toast.makeText(ctx, "Alarma eliminada para el concierto de "+grupo+" a las "+horas+":"+minutos, Toast.LENGTH_SHORT).show();
					alarmManager.cancel(pendingIntent);	
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove(bandID);
					editor.commit();
				}
			}
		});
		
		return convertView;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because ctx need not be an Activity. A URL that no app can
	 * handle makes startActivity throw ActivityNotFoundException.
	 */
	protected void runUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	
	//Para conocer los millis de una fecha
	public int getMillisFromDate(Date fecha)
	{
		// Returns the millisecond part (0 to 999) of the timestamp. For example, -1500 gives -500
		// here, and the correction turns it into 500.
		int milis = (int) (fecha.getTime() % 1000);
		return milis < 0 ? milis + 1000 : milis; //Ensuring a positive number mod 1000
	}

	
}
