/*
 * Displays one section of an information screen, chosen by the integer "position" from the
 * arguments. onCreateView binds six text views, fills the accommodation text from an HTML string
 * resource and enables link tapping on four of them. setVisibleElements then makes the selected
 * view visible.
 */
package Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberix.Rabolagartija.R;

public class NInfoFragment extends Fragment {

    private int position;
    private TextView campText;
    private TextView poolTxt, taquillasTxt, movRedTxt, alojamientoTxt,leyendicasTxt;
    private Context ctx;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.position = args.getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_info, container, false);
        campText = view.findViewById(R.id.campText);
        poolTxt = view.findViewById(R.id.poolTxt);
        taquillasTxt = view.findViewById(R.id.taquillasTxt);
        movRedTxt = view.findViewById(R.id.movRedTxt);
        alojamientoTxt = view.findViewById(R.id.alojamientoTxt);
        // Html.fromHtml turns the markup in the string resource into styled text, whose links
        // become spans that LinkMovementMethod can open.
        alojamientoTxt.setText(Html.fromHtml(getString(R.string.desc_alojamiento)));
        leyendicasTxt = view.findViewById(R.id.leyendicasTxt);
        // LinkMovementMethod makes link spans in these four views respond to taps; campText and
        // movRedTxt do not get it.
        poolTxt.setMovementMethod(LinkMovementMethod.getInstance());
        taquillasTxt.setMovementMethod(LinkMovementMethod.getInstance());
        leyendicasTxt.setMovementMethod(LinkMovementMethod.getInstance());
        alojamientoTxt.setMovementMethod(LinkMovementMethod.getInstance());
        setVisibleElements();
        return view;
    }

    private void setVisibleElements() {
        // Only the matched view is switched to VISIBLE; the others keep the visibility the layout
        // gives them, and a position outside 0 to 5 changes nothing.
        switch (position){
            case 0:
                campText.setVisibility(View.VISIBLE);
                break;
            case 1:
                poolTxt.setVisibility(View.VISIBLE);
                break;
            case 2:
                taquillasTxt.setVisibility(View.VISIBLE);
                break;
            case 3:
                leyendicasTxt.setVisibility(View.VISIBLE);
                break;
            case 4:
                alojamientoTxt.setVisibility(View.VISIBLE);
                break;
            case 5:
                movRedTxt.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setContext(Context context){
        ctx = context;
    }
}
