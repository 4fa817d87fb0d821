/*
 * Shows a local HTML map page in a WebView, with built-in zoom controls enabled so the user can
 * enlarge it.
 */
package Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elberix.Rabolagartija.R;

public class MapaFragment extends Fragment {

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.mapalugar, container, false);
        WebView mapa = view.findViewById(R.id.webMapaLugar);
        mapa.getSettings().setBuiltInZoomControls(true);
        mapa.loadUrl("file:///android_asset/mapa.html");
        return view;
    }
}
