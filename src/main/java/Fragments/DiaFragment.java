/*
 * Builds a list of timed DiaItem entries for one of three preset day tables and shows it in a
 * ListView. The owner sets the day selector and stage index through setArguments, and the Context
 * through setContext, before the view is created. onCreateView then inflates the layout, stores
 * the ListView and calls createDias, which reaches setEscenario. setEscenario swaps the selector
 * 0, 1 or 2 for 15, 16 or 17 and builds a two-row table for that day. It then copies the row
 * chosen by escenario into a list and hands it, the Context and the new day value to DiaAdapter.
 */
package Fragments;

import Adapters.DiaAdapter;

import Helper.DiaItem;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elberix.Rabolagartija.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every entry is hard-coded in setEscenario, so changing what a day shows means editing those
 * arrays.
 */
public class DiaFragment extends Fragment {

    /**
     * Holds the selector 0 to 2 read from the arguments until setEscenario runs, then the value 15
     * to 17 that is passed to DiaAdapter.
     */
    private int dia;
    /**
     * Row index into dias; each table has exactly two rows, so only 0 and 1 are valid, and any
     * other value throws ArrayIndexOutOfBoundsException when the list is built.
     */
    private int escenario;
    /**
     * Assigned in onCreateView before createDias, because setEscenario calls setAdapter on it.
     */
    private ListView lista;
    /**
     * Per-day table where row 0 has 11 entries and row 1 has 8; stays null if the selector matched
     * no case.
     */
    private DiaItem[][] dias;
    /**
     * Fixed-size view over the selected row, as returned by Arrays.asList; it is not handed to the
     * adapter directly.
     */
    private List<DiaItem> listaDia;
    /**
     * Set only through setContext and passed unchanged to DiaAdapter; null unless setContext ran
     * first.
     */
    private Context ctx;

    /**
     * Both values are read at the moment the arguments are set, so the bundle must be non-null
     * here; a missing key reads as 0, which selects the first day and stage 0.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.dia = args.getInt("dia");
        this.escenario = args.getInt("escenario");
    }

    /**
     * Inflates without attaching to container, since the fragment's host adds the returned view,
     * and fills the list before returning so it already has its adapter when shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dia, container, false);
        lista = view.findViewById(R.id.listDias);
        createDias();
        return view;
    }

    /**
     * Only forwards to setEscenario, where all building happens.
     */
    private void createDias(){
        setEscenario();
    }

    /**
     * The switch also rewrites dia, so a second run after the view is recreated finds 15, 16 or
     * 17, matches no case, and rebinds the table left in dias by the first run.
     */
    private void setEscenario() {
        switch (dia){
            case 0:
                // Replaces the selector with 15 before the table is built; this value, not 0,
                // reaches DiaAdapter.
                this.dia = 15;
                // Each DiaItem takes a drawable, a link, a start-end time range, a key string
                // equal to the drawable's resource name, a display name and, for some entries, a
                // trailing true. Row 0 slots run back to back (17:20-18:10, then 18:10-19:10),
                // while row 1 leaves 25-minute gaps (18:50 to 19:15). In row 0 the last four
                // entries pass true, in row 1 the last three, each starting at or after 00:25.
                // Loading drawables through getResources needs the fragment attached, which holds
                // during onCreateView.
                this.dias = new DiaItem[][]{
                        {
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1anit, null), "http://youtu.be/2y_9uwCwMhQ/", "17:20-18:10", "d1anit", "Anita Kuruba"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1trem, null),"http://youtu.be/Cg2Zi5dR-Ls/","18:10-19:10","d1trem","Tremenda Jaurría"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1buho, null),"http://youtu.be/uKQlPO3wY0E/","19:10-20:10","d1buho","Buhos"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1talc, null),"http://youtu.be/3SgcaZCLJFk/","20:10-21:10","d1talc","Talco"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1dubi, null),"http://youtu.be/0a5BJxrarL0/","21:10-22:20","d1dubi","Dubioza Kolektiv"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1mora, null),"http://youtu.be/szeA9tvItJY/","22:20-23:40","d1mora","Morat"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1nato, null),"http://youtu.be/GL_BaF283TM/","23:40-01:00","d1nato","Natos Y Waor"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1gree, null),"http://youtu.be/ZC99cWY5u4Y/","01:00-02:10","d1gree","Green Valley", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1elni, null),"http://youtu.be/N3-LOY6qCqI/","02:10-03:10","d1elni","El Niño De La Hipoteca", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1itac, null),"http://youtu.be/52yBgL3Ca0w/","03:10-04:10","d1itac","Itaca Band", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d1root, null),"http://youtu.be/_sjGWYqPp0c/","04:10-05:00","d1root","Roots Crew", true),
                        },
                        {
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cpunk, null),"http://youtu.be/m8av9rwVcd0/","18:00-18:50","cpunk","Punkalorro"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cexce, null),"http://youtu.be/plIgLHdBtaA/","19:15-20:05","cexce","Exceso"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cteca, null),"http://youtu.be/-1gYGz8bGSM/","20:30-21:20","cteca","TéCanela"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cpedro, null),"http://youtu.be/v7uATm0p1Hs/","21:45-22:35","cpedro","Pedro Pastor"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.calad, null),"http://youtu.be/IMuqNqVnegE/","23:00-00:00","calad","Alademoska"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cfunk, null),"http://youtu.be/3mf7W3evWbY/","00:25-01:25","cfunk","Funkiwis",true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.ckult, null),"http://youtu.be/MxveIUUa50A/","01:50-02:45","ckult","Kulto Kultibo",true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.clima, null),"http://youtu.be/OJsjGlYjYyA/","03:10-04:00","clima","Limando",true),
                        },
                };
                break;
            case 1:
                // Same shape as the first day, with 11 entries in row 0 and 8 in row 1, and the
                // selector becoming 16.
                this.dia = 16;
                this.dias = new DiaItem[][]{
                        {
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2chik, null),"http://youtu.be/hypmpZdI-sM/","17:20-18:10","d2chik","Chiki Lora"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2irat, null),"http://youtu.be/Tlr-TSNFjMM/","18:10-19:10","d2irat","Iratxo"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2losd, null),"http://youtu.be/Iu1bKskocNQ/","19:10-20:10","d2losd","Los De Marras"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2iseo, null),"http://youtu.be/a43R3iw0mUg/","20:10-21:10","d2iseo","Iseo & Dodosound"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2boik, null),"http://youtu.be/5zInfvKxtWc/","21:10-22:20","d2boik","Boikot"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2gogo, null),"http://youtu.be/aKpgb2WrGo0/","22:20-23:40","d2gogo","Gogol Bordello"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2lape, null),"http://youtu.be/EoD4zkM24tU/","23:40-01:00","d2lape","La Pegatina"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2sfdk, null),"http://youtu.be/-1XG0bj8HIM/","01:00-02:10","d2sfdk","SFDK", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2narc, null),"http://youtu.be/_zCDRctlDLY/","02:10-03:10","d2narc","Narco", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2auxi, null),"http://youtu.be/HRIS4CscTNo/","03:10-04:10","d2auxi","Auxili", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d2bass, null),"http://www.facebook.com/Spain.BassGame/videos/2838005249574181/","04:10-05:00","d2bass","Bass Game", true),
                        },
                        {
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.ckane, null),"http://youtu.be/k0fuYY8Nd7M/","18:00-18:50","ckane","Kanela En Rama"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cbalk, null),"http://youtu.be/64THKGUR_8s/","19:15-20:05","cbalk","Balkan Bomba"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.celka, null),"http://youtu.be/r_Ka-pC72bs/","20:30-21:20","celka","El Kamión De La Basura"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.chura, null),"http://youtu.be/-R_hVmU9BoY/","21:45-22:35","chura","Huracán Romántica"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cponc, null),"http://youtu.be/E1CNI8O9fPg/","23:00-00:00","cponc","Poncho K"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cvali, null),"http://youtu.be/o49ruW_TbjM/","00:25-01:25","cvali","Valira",true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.ccomb, null),"http://youtu.be/vg-qljc4NJk/","01:50-02:45","ccomb","Combo Calada",true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cpedra, null),"http://youtu.be/O4VqVpvzA0Q/","03:10-04:00","cpedra","Pedrá Tributo a Extremoduro",true),
                        },

                };
                break;
            case 2:
                // Third table of the same shape, with the selector becoming 17.
                this.dia = 17;
                this. dias = new DiaItem[][]{
                        {
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3ebri, null), "http://youtu.be/Fpl5UYZ64i0/", "17:20-18:10", "d3ebri", "Ebri Knight"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3jenn, null),"http://youtu.be/Dlx7kOqRa9M/","18:10-19:10","d3jenn","Jenny & The Mexicats"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3losc, null),"http://youtu.be/G_DaBauexmc/","19:10-20:10","d3losc","Los Caligaris"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3beni, null),"http://youtu.be/ZFo7rG1ac64/","20:10-21:10","d3beni","Benito Kamelas"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3lamo, null),"http://youtu.be/6MS3Sp2A9cU/","21:10-22:20","d3lamo","La M.O.D.A."),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3roza, null),"http://youtu.be/gYyKuLV8A_c/","22:20-23:40","d3roza","Rozalén"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3juan, null),"http://youtu.be/qAYeiORdM_A/","23:40-01:00","d3juan","Juanito Makandé"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3zoo, null),"http://youtu.be/nJ73_eRyvSI/","01:00-02:10","d3zoo","Zoo", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3laex, null),"http://youtu.be/sijzrxKOS0w/","02:10-03:10","d3laex","La Excepción", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3mafa, null),"http://youtu.be/tHVJX7UHNMs/","03:10-04:10","d3mafa","Mafalda", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.d3pand, null),"http://youtu.be/W7rS65-MnxY/","04:10-05:00","d3pand","Pandemonium", true),
                        },
                        {
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.celch, null),"http://youtu.be/X6o3774LqY0/","18:00-18:50","celch","El Chamuyo"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cjamo, null),"http://youtu.be/3yptl46ggK8/","19:15-20:05","cjamo","Jamones Con Tacones"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.clatr, null),"http://youtu.be/tumrJc3HIpc/","20:30-21:20","clatr","La Tribu29"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.celni, null),"http://youtu.be/IzfwUMnP2xU/","21:45-22:35","celni","El Niño Del Alabycín"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.celso, null),"http://youtu.be/Y8gAcB29x4g/","23:00-00:00","celso","El Sombrero Del Abuelo"),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.csand, null),"http://youtu.be/GsYxxP2OpiI/","00:25-01:25","csand","Sandra Bernardo", true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.cgyps, null),"http://youtu.be/aNed1sRxH10/","01:50-02:45","cgyps","Gypsy y los Gatos Rumberos",true),
                                new DiaItem(ResourcesCompat.getDrawable(getResources(), R.drawable.celqu, null),"http://youtu.be/jtlUNN3rQMM/","03:10-04:00","celqu","El Quinto Carajillo", true),
                        },
                };
                break;
        }

        // dias is null only when the selector matched no case on a first run, so an out-of-range
        // day leaves the list without an adapter instead of failing.
        if(dias != null) {
            // Arrays.asList wraps the row without copying, giving a fixed-size list backed by the
            // array.
            listaDia = Arrays.asList(dias[escenario]);
            // The copy gives the adapter its own resizable list, so changes made through it do not
            // reach the table and add or remove calls do not throw UnsupportedOperationException.
            ArrayList<DiaItem> list = new ArrayList<>(listaDia);
            // Passes dia after the switch rewrote it, so the adapter receives 15, 16 or 17.
            DiaAdapter dadapter = new DiaAdapter(ctx, list, dia);
            // Replaces any adapter the list already had.
            lista.setAdapter(dadapter);
        }
    }

    /**
     * Must be called before the view is created for the adapter to receive a non-null context;
     * there is no fallback to getContext().
     */
    public void setContext(Context context){
        ctx = context;
    }
}
