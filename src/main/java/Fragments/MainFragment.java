/*
 * Shows a one-time notice on the main screen until the user confirms it. onCreateView reads a
 * "firstRun" flag from the app's private preferences, defaulting to true, and shows or hides the
 * notice layout. The confirm button stores false and restarts the Main activity, so the screen is
 * rebuilt without the notice.
 */
package Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elberix.Rabolagartija.Main;
import com.elberix.Rabolagartija.R;

public class MainFragment extends Fragment {

    private boolean firstRun;
    private LinearLayout firstRunLayout;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        prefs = getActivity().getApplicationContext().getSharedPreferences("rabolagartijaPrefs", Context.MODE_PRIVATE);
        firstRun = prefs.getBoolean("firstRun",true);
        firstRunLayout = view.findViewById(R.id.firstRun);
        Button understood = view.findViewById(R.id.btnUnderstood);
        if(firstRun){
            firstRunLayout.setVisibility(View.VISIBLE);
            // The listener is attached only on first run; on later runs the button sits inside the
            // hidden layout.
            understood.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean("firstRun",false);
                    // commit writes synchronously, so the flag is stored before the new activity
                    // reads it.
                    ed.commit();
                    Intent main = new Intent(getActivity().getApplicationContext(),Main.class);
                    startActivity(main);
                    // Finishing the current activity keeps it from staying in the back stack
                    // behind the restarted one.
                    getActivity().finish();
                }
            });
        }else{
            firstRunLayout.setVisibility(View.GONE);
        }
        return view;
    }
}
