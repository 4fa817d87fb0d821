/*
 * Static helpers used across the app. They strip HTML tags and extract a heading or first
 * paragraph, URL-encode text, open a prefilled tweet in an installed Twitter app, and map a band
 * name to its drawable resource. Each method is independent and keeps no state.
 */
package Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.Toast;

import com.elberix.Rabolagartija.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Misc {
    /**
     * The non-greedy pattern removes each tag separately, so "<b>hi</b> there" becomes "hi there".
     * Because "." does not match line breaks, a tag split across lines is left in place.
     */
    public static String removeHTMLTags(String input){
        return input.replaceAll("<.*?>","");
    }
    /**
     * UTF-8 is always supported, so the checked exception is only rethrown unchecked. Spaces
     * encode as "+", "#" as "%23" and a newline as "%0A".
     */
    public static String urlEncode(String uri) {
        try {
            return URLEncoder.encode(uri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("URLEncoder.encode() failed for " + uri);
        }
    }
    /**
     * Prefers the first h2 block and otherwise uses the first paragraph. "<div><p class='x'>Hola
     * <b>mundo</b></p>" yields the substring "<p class='x'>Hola <b>mundo</b>", which becomes "Hola
     * mundo". The input must contain the chosen opening tag followed by its closing tag, or
     * substring throws StringIndexOutOfBoundsException.
     */
    public static String getH2orFirstP(String input){
        if(input.indexOf("<h2") == -1)
            return removeHTMLTags(input.substring(input.indexOf("<p"),input.indexOf("</p>")));
        else{
            return removeHTMLTags(input.substring(input.indexOf("<h2"),input.indexOf("</h2>")));
        }
    }
    /**
     * The lint suppression covers the locale-default toLowerCase call below.
     */
    @SuppressLint("DefaultLocale")
    public static void ShareTwitter(String title,String link,final Activity context){
        // The whole text is encoded as one query value. A title "Cartel" with link "abc" becomes
        // "%23Rabolagartija+Cartel%0Ainfo%3Aabc".
        String tweetUrl = String.format(
                "https://twitter.com/intent/tweet?text=%s",
                urlEncode("#Rabolagartija " + title + "\ninfo:" + link));
        Uri uri = Uri.parse(tweetUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean found=false;
        PackageManager manager = context.getPackageManager();
        // Lists every activity that can view the tweet URL, including browsers; only those whose
        // package starts with the Twitter prefix are used.
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        for (final ResolveInfo info : infos) {
            // The loop does not stop at the first match, so when several packages match, the last
            // one listed becomes the intent's target.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
                found=true;
            }
        }


        // With no matching app, no browser fallback is started; only the toast is shown.
        if (found)
        {
            // Adding a new task flag lets the activity start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else{
            // Posting to the UI thread lets the toast be shown even when this method is called
            // from a background thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), "Twitter no esta instalado", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Maps a band name to its drawable by exact, case-sensitive comparison against a fixed chain
     * of names. Each branch loads the resource with ResourcesCompat and no theme. An unmatched
     * name returns null, and a null bandName throws NullPointerException at the first equals call.
     */
    public static Drawable getDrawableFromBand(Context ctx,String bandName){
        Drawable draw = null;
        if(bandName.equals("Morat")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1mora, null);
        }
        else if(bandName.equals("Natos Y Waor")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1nato, null);
        }
        else if(bandName.equals("Dubioza Kolektiv")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1dubi, null);
        }
        else if(bandName.equals("Green Valley")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1gree, null);
        }
        else if(bandName.equals("Talco")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1talc, null);
        }
        else if(bandName.equals("El Niño De La Hipoteca")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1elni, null);
        }
        else if(bandName.equals("Buhos")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1buho, null);
        }
        else if(bandName.equals("Trenenda Jauría")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1trem, null);
        }
        else if(bandName.equals("Itaca Band")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1itac, null);
        }
        else if(bandName.equals("Anita Kuruba")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1anit, null);
        }
        else if(bandName.equals("Roots Crew")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d1root, null);
        }
        else if(bandName.equals("La Pegatina")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2lape, null);
        }
        else if(bandName.equals("Gogol Bordello")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2gogo, null);
        }
        else if(bandName.equals("SFDK")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2sfdk, null);
        }
        else if(bandName.equals("Boikot")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2boik, null);
        }
        else if(bandName.equals("Narco")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2narc, null);
        }
        else if(bandName.equals("Iseo And Dodosound")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2iseo, null);
        }
        else if(bandName.equals("Los De Marras")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2losd, null);
        }
        else if(bandName.equals("Auxili")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2auxi, null);
        }
        else if(bandName.equals("Iratxo")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2irat, null);
        }
        else if(bandName.equals("Chiki Lora")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2chik, null);
        }
        else if(bandName.equals("DJ Set")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d2djse, null);
        }
        else if(bandName.equals("Rozalén")){
            // Names with accents must match character for character, so "Rozalén" matches but
            // "Rozalen" does not.
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3roza, null);
        }
        else if(bandName.equals("Juanito Makandé")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3juan, null);
        }
        else if(bandName.equals("La M.O.D.A.")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3lamo, null);
        }
        else if(bandName.equals("Zoo")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3zoo, null);
        }
        else if(bandName.equals("La Excepción")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3laex, null);
        }
        else if(bandName.equals("Los Caligaris")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3losc, null);
        }
        else if(bandName.equals("Benito Kamelas")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3beni, null);
        }
        else if(bandName.equals("Mafalda")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3mafa, null);
        }
        else if(bandName.equals("Jenny & The Mexicats")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3jenn, null);
        }
        else if(bandName.equals("Ebri Knight")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3ebri, null);
        }
        else if(bandName.equals("Pandemonium")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.d3pand, null);
        }
        else if(bandName.equals("Alademoska")){
            // The chain has no final else branch; the first equal name wins and later branches are
            // skipped.
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.calad, null);
        }
        else if(bandName.equals("Balkan Bomba")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cbalk, null);
        }
        else if(bandName.equals("Combo Calada")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.ccomb, null);
        }
        else if(bandName.equals("El Chamuyo")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.celch, null);
        }
        else if(bandName.equals("El Kamión De La Basura")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.celka, null);
        }
        else if(bandName.equals("El Niño De Albayzín")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.celni, null);
        }
        else if(bandName.equals("El Quinto Carajillo")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.celqu, null);
        }
        else if(bandName.equals("El Sombrero Del Abuelo")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.celso, null);
        }
        else if(bandName.equals("Exceso")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cexce, null);
        }
        else if(bandName.equals("Funkiwis")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cfunk, null);
        }
        else if(bandName.equals("Gybsy Y Gatos Rumberos")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cgyps, null);
        }
        else if(bandName.equals("Huracán Romántica")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.chura, null);
        }
        else if(bandName.equals("Jamones Con Tacones")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cjamo, null);
        }
        else if(bandName.equals("Kanela En Rama")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.ckane, null);
        }
        else if(bandName.equals("Kulto Kultivo")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.ckult, null);
        }
        else if(bandName.equals("La Tribu29")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.clatr, null);
        }
        else if(bandName.equals("Limando")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.clima, null);
        }
        else if(bandName.equals("Pedrá")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cpedra, null);
        }
        else if(bandName.equals("Pedro Pastor")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cpedro, null);
        }
        else if(bandName.equals("Poncho K")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cponc, null);
        }
        else if(bandName.equals("Punkalorro")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cpunk, null);
        }
        else if(bandName.equals("Sandra Bernardo")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.csand, null);
        }
        else if(bandName.equals("Técanela")){
            draw = ResourcesCompat.getDrawable(ctx.getResources(),R.drawable.cteca, null);
        }
        // Null here means no branch matched, so callers must handle a missing image.
        return draw;
    }


}
