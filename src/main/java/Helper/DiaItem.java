/*
 * Holds display data for one band entry: a drawable, a URL, time text, a band id and name, a
 * madrugada flag, a day number and an alarm flag. Every value except the alarm flag is fixed at
 * construction.
 */
package Helper;

import android.graphics.drawable.Drawable;

public class DiaItem {
	private Drawable drawable;
	private String url,hora,band_id,bandName;
	/**
	 * This is the only field a setter changes after construction, and it starts false.
	 */
	private boolean hasAlarm=false;
    private boolean madrugada = false;
	/**
	 * The shorter constructors leave dia at 0; only the seven-argument constructor sets it.
	 */
	public DiaItem(Drawable drawable, String url, String hora,String band_id,String bandName){
		this.drawable = drawable;
		this.url = url;
		this.hora = hora;
		this.band_id = band_id;
		this.bandName = bandName;
        // The five-argument form always sets madrugada to false, so esMadrugada() returns false
        // for such items.
        this.madrugada = false;
	}
	public DiaItem(Drawable drawable, String url, String hora,String band_id,String bandName,boolean madrugada){
		this.drawable = drawable;
		this.url = url;
		this.hora = hora;
		this.band_id = band_id;
		this.bandName = bandName;
        this.madrugada = madrugada;
	}
    public DiaItem(Drawable drawable, String url, String hora,String band_id,String bandName,boolean madrugada,int dia){
        this.drawable = drawable;
        this.url = url;
        this.hora = hora;
        this.band_id = band_id;
        this.bandName = bandName;
        this.madrugada = madrugada;
        this.dia = dia;
    }
	public String getBandID(){
		return band_id;
	}
	public String getHora(){
		return hora;
	}
	public String getURL(){
		return url;
	}
	public Drawable getDrawable(){
		return drawable;
	}
	public void setAlarm(boolean value){
		this.hasAlarm = value;
	}
	public boolean getAlarm(){
		return this.hasAlarm;
	}
	public String getBandName(){
		return bandName;
	}
    public boolean esMadrugada(){
        return madrugada;
    }
    private int dia;
    public int getDia(){ return dia;}
}
