/*
 * Shows a fixed set of information pages in a ViewPager with a styled title strip, one
 * NInfoFragment per page, each told its index through a "position" argument. The page count comes
 * from the static countViews and the titles from titulos, so countViews must not exceed the six
 * titles. Call setContext before the view is created, because each page is handed that context.
 */
package Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberix.Rabolagartija.R;

public class NewInfoFragment extends Fragment {

    private Context context;
    /**
     * Static page count shared by all instances; getPageTitle indexes titulos with every position
     * below it.
     */
    public static int countViews = 6;
    private ViewPager mViewPager;
    private PagerTitleStrip titleStrip;

    public void setContext(Context cont) {
        this.context = cont;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_newinfo,container,false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v,savedInstance);
        mViewPager = (ViewPager)v.findViewById(R.id.pager);
        titleStrip = (PagerTitleStrip)v.findViewById(R.id.titleStrip);
        // The child fragment manager ties the pages to this fragment's lifetime.
        mViewPager.setAdapter(new InfoPagerManager(getChildFragmentManager()));
        titleStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        titleStrip.setBackgroundColor(Color.BLACK);
        titleStrip.setTextColor(Color.WHITE);
    }

    public class InfoPagerManager extends FragmentPagerAdapter {

        private int dia;
        private String[] titulos = {"ENTRADAS",
                "MENORES",
                "CAMPING Y PISCINA",
                "MAS INFO",
            "PRECIOS",
            "Movilidad reducida"};

        public InfoPagerManager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("position",position);
            NInfoFragment infoFragment = new NInfoFragment();
            infoFragment.setArguments(args);
            infoFragment.setContext(context);
            return infoFragment;
        }

        @Override
        public int getCount() {
            return countViews;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titulos[position];
        }
    }
}
