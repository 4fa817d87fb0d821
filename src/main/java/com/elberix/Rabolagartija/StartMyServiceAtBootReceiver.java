/*
 * Re-arms performance alarms for favourite bands when a broadcast arrives. onReceive reads the
 * app's private preferences. For each entry of the fixed bands table that is marked favourite but
 * not played, it calls setAlarms, which turns the entry's day and start time into an August 2019
 * local time and registers it with AlarmManager. createPendingIntent builds the AlarmService
 * intent that each alarm fires, and cancelAlarms rebuilds that intent for every index to clear all
 * alarms. The static methods identify a band only by its index into bands, so the table's order
 * must stay the same between scheduling and cancelling.
 */
package com.elberix.Rabolagartija;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver
{
    /**
     * Assigned on each onReceive call and read only there, so setAlarms and cancelAlarms do not
     * depend on it having been set.
     */
    private static SharedPreferences prefs;

    /**
     * Each entry's getHora() must read HH:MM-HH:MM and its getDia() must be an August date. The
     * index of an entry is the only link between the static methods, so inserting or reordering
     * entries changes which band an index names.
     */
    private static Helper.DiaItem[] bands;

    static {
        // Built once when the class loads, so setAlarms and cancelAlarms can be called from
        // elsewhere without onReceive having run.
        bands = new Helper.DiaItem[]{
                new Helper.DiaItem(null, "http://youtu.be/2y_9uwCwMhQ/", "17:20-18:10", "d1anit", "Anita Kuruba", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/Cg2Zi5dR-Ls/", "18:10-19:10", "d1trem", "Tremenda Jauría", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/uKQlPO3wY0E/", "19:10-20:10", "d1buho", "Buhos", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/3SgcaZCLJFk/", "20:10-21:10", "d1talc", "Talco", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/0a5BJxrarL0/", "21:10-22:20", "d1dubi", "Dubioza Kolektiv", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/szeA9tvItJY/", "22:20-23:40", "d1mora", "Morat", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/GL_BaF283TM/", "23:40-01:00", "d1nato", "Natos Y Waor", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/ZC99cWY5u4Y/", "01:00-02:10", "d1gree", "Green Valley", true, 15),
                new Helper.DiaItem(null, "http://youtu.be/N3-LOY6qCqI/", "02:10-03:10", "d1elni", "El Niño De La Hipoteca", true, 15),
                new Helper.DiaItem(null, "http://youtu.be/52yBgL3Ca0w/", "03:10-04:10", "d1itac", "Itaca Band", true, 15),
                new Helper.DiaItem(null, "http://youtu.be/_sjGWYqPp0c/", "04:10-05:00", "d1root", "Roots Crew", true, 15),
                new Helper.DiaItem(null, "http://youtu.be/m8av9rwVcd0/", "18:00-18:50", "cpunk", "Punkalorro", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/plIgLHdBtaA/", "19:15-20:05", "cexce", "Exceso", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/-1gYGz8bGSM/", "20:30-21:20", "cteca", "TéCanela", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/v7uATm0p1Hs/", "21:45-22:35", "cpedro", "Pedro Pastor", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/IMuqNqVnegE/", "23:00-00:00", "calad", "Alademoska", false, 15),
                new Helper.DiaItem(null, "http://youtu.be/3mf7W3evWbY/", "00:25-01:25", "cfunk", "Funkiwis", true, 15),
                new Helper.DiaItem(null, "http://youtu.be/MxveIUUa50A/", "01:50-02:45", "ckult", "Kulto Kultibo", true, 15),
                new Helper.DiaItem(null, "http://youtu.be/OJsjGlYjYyA/", "03:10-04:00", "clima", "Limando", true, 15),
                new Helper.DiaItem(null, "http://youtu.be/hypmpZdI-sM/", "17:20-18:10", "d2chik", "Chiki Lora", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/Tlr-TSNFjMM/", "18:10-19:10", "d2irat", "Iratxo", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/Iu1bKskocNQ/", "19:10-20:10", "d2losd", "Los De Marras", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/a43R3iw0mUg/", "20:10-21:10", "d2iseo", "Iseo & Dodosound", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/5zInfvKxtWc/", "21:10-22:20", "d2boik", "Boikot", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/aKpgb2WrGo0/", "22:20-23:40", "d2gogo", "Gogol Bordello", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/EoD4zkM24tU/", "23:40-01:00", "d2lape", "La Pegatina", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/-1XG0bj8HIM/", "01:00-02:10", "d2sfdk", "SFDK", true, 16),
                new Helper.DiaItem(null, "http://youtu.be/_zCDRctlDLY/", "02:10-03:10", "d2narc", "Narco", true, 16),
                new Helper.DiaItem(null, "http://youtu.be/HRIS4CscTNo/", "03:10-04:10", "d2auxi", "Auxili", true, 16),
                new Helper.DiaItem(null, "http://www.facebook.com/Spain.BassGame/videos/2838005249574181/", "04:10-05:00", "d2bass", "Bass Game", true, 16),
                new Helper.DiaItem(null, "http://youtu.be/k0fuYY8Nd7M/", "18:00-18:50", "ckane", "Kanela En Rama", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/64THKGUR_8s/", "19:15-20:05", "cbalk", "Balkan Bomba", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/r_Ka-pC72bs/", "20:30-21:20", "celka", "El Camión De La Basura", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/-R_hVmU9BoY/", "21:45-22:35", "chura", "Huracán Romántica", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/E1CNI8O9fPg/", "23:00-00:00", "cponc", "Poncho K", false, 16),
                new Helper.DiaItem(null, "http://youtu.be/o49ruW_TbjM/", "00:25-01:25", "cvali", "Valira", true, 16),
                new Helper.DiaItem(null, "http://youtu.be/vg-qljc4NJk/", "01:50-02:45", "ccomb", "Combo Calada", true, 16),
                new Helper.DiaItem(null, "http://youtu.be/O4VqVpvzA0Q/", "03:10-04:00", "cpedra", "Pedrá Tributo a Extremoduro", true, 16),
                new Helper.DiaItem(null, "http://youtu.be/Fpl5UYZ64i0/", "17:20-18:10", "d3ebri", "Ebri Knight", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/Dlx7kOqRa9M/", "18:10-19:10", "d3jenn", "Jenny & The Mexicats", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/G_DaBauexmc/", "19:10-20:10", "d3losc", "Los Caligaris", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/ZFo7rG1ac64/", "20:10-21:10", "d3beni", "Benito Kamelas", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/6MS3Sp2A9cU/", "21:10-22:20", "d3lamo", "La M.O.D.A.", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/gYyKuLV8A_c/", "22:20-23:40", "d3roza", "Rozalén", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/qAYeiORdM_A/", "23:40-01:00", "d3juan", "Juanito Makandé", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/nJ73_eRyvSI/", "01:00-02:10", "d3zoo", "Zoo", true, 17),
                new Helper.DiaItem(null, "http://youtu.be/sijzrxKOS0w/", "02:10-03:10", "d3laex", "La Excepción", true, 17),
                new Helper.DiaItem(null, "http://youtu.be/tHVJX7UHNMs/", "03:10-04:10", "d3mafa", "Mafalda", true, 17),
                new Helper.DiaItem(null, "http://youtu.be/W7rS65-MnxY/", "04:10-05:00", "d3pand", "Pandemonium", true, 17),
                new Helper.DiaItem(null, "http://youtu.be/X6o3774LqY0/", "18:00-18:50", "celch", "El Chamuyo", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/3yptl46ggK8/", "19:15-20:05", "cjamo", "Jamones Con Tacones", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/tumrJc3HIpc/", "20:30-21:20", "clatr", "La Tribu29", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/IzfwUMnP2xU/", "21:45-22:35", "celni", "El Niño Del Alabycín", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/Y8gAcB29x4g/", "23:00-00:00", "celso", "El Sombrero Del Abuelo", false, 17),
                new Helper.DiaItem(null, "http://youtu.be/GsYxxP2OpiI/", "00:25-01:25", "csand", "Sandra Bernardo", true, 17),
                new Helper.DiaItem(null, "http://youtu.be/aNed1sRxH10/", "01:50-02:45", "cgyps", "Gypsy y los Gatos Rumberos", true, 17),
                new Helper.DiaItem(null, "http://youtu.be/jtlUNN3rQMM/", "03:10-04:00", "celqu", "El Quinto Carajillo", true, 17)
        };}

    public void onReceive(Context context, Intent intent)
    {

        //first initialize prefs here.
        //if a band ID is stored as favourite and its alarm has not played yet, start its alarm in class AlarmService.
        //otherwise, start nothing.
        //this is only for the case when a resuming is needed after reboot.
        prefs = context.getSharedPreferences("rabolagartijaPrefs", Context.MODE_PRIVATE);
        for (int i = 0; i < bands.length; i++)
        {
            // Any stored string counts as favourite; only its presence matters, not its value. For
            // example, ID d1talc is favourite whenever key d1talc holds a string.
            boolean favourite = prefs.getString(bands[i].getBandID(), null) != null;
            // The played flag is the band ID with the suffix played, e.g. key d1talcplayed. Once
            // that key is present, the band is not rescheduled here even if it is still a
            // favourite.
            boolean played = prefs.getString(bands[i].getBandID()+"played", null) != null;
            if (favourite && !played)
            {
                // The array index is passed, so setAlarms and createPendingIntent must read the
                // same bands array.
                setAlarms(context,i);
            }
        }
    }

    /**
     * Schedules one alarm for bands[i]. i must be a valid index into bands. Calling it again for
     * the same band replaces that band's pending alarm rather than adding a second one.
     */
    public static void setAlarms(Context context, int i)
    {
        int dia = bands[i].getDia();
        // Only the start half of the slot is used. For "23:40-01:00" this gives "23:40", which the
        // next lines split into "23" and "40". A start without ':' would throw when index 1 is
        // read.
        String horaInicio = bands[i].getHora().split("-")[0];
        String hor = horaInicio.split(":")[0];
        String min = horaInicio.split(":")[1];
        // Starts from the current moment in the device's default zone, so the fields set below are
        // read as local wall-clock time there.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        int hour = Integer.parseInt(hor);
        int minute = Integer.parseInt(min);
        // Slots flagged as madrugada start after midnight, so they fall on the next calendar day.
        // For example, "01:00-02:10" with dia 15 is set for 16 August 2019 at 01:00, not 15
        // August.
        cal.set(Calendar.DATE, bands[i].esMadrugada() ? dia + 1 : dia);
        // Month and year are fixed, so dia must be a valid August date. For example, dia 17 on a
        // madrugada slot becomes 18 August.
        cal.set(Calendar.MONTH, Calendar.AUGUST);
        cal.set(Calendar.YEAR, 2019);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        PendingIntent pendingIntent = createPendingIntent(context, i);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP compares the trigger with wall-clock time and wakes the device when that time
        // comes. Alarms do not survive a reboot, which is why onReceive has to schedule them
        // again.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    /**
     * setAlarms and cancelAlarms both call this with the same index, and the two must build equal
     * intents so that a cancel matches the scheduled alarm.
     */
    private static PendingIntent createPendingIntent(Context context, int index)
    {

        Intent i = new Intent(context, AlarmService.class);
        i.putExtra("grupo", bands[index].getBandName());
        i.putExtra("bandID", bands[index].getBandID());
        // Android ignores extras when it compares intents, so with request code 0 every band would
        // otherwise share one PendingIntent. Using the intent's own URI as its data gives each
        // band a distinct data value, because that URI encodes the extras.
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for an equal intent and refreshes
        // its extras. AlarmManager.set then replaces the earlier alarm for that PendingIntent, so
        // scheduling one band twice leaves a single alarm.
        return PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Clears the alarm of every entry, favourite or not. Preferences are left as they are, so a
     * later onReceive schedules unplayed favourites again.
     */
    public static void cancelAlarms(Context context)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < bands.length; i++)
        {
            // getService without FLAG_NO_CREATE returns a PendingIntent, so cancel never receives
            // null here. Cancelling a band that has no alarm leaves the other bands' alarms in
            // place.
            am.cancel(createPendingIntent(context, i));
        }
    }
}
