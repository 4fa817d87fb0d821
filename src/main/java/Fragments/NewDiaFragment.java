/*
 * Shows one day's stages in a ViewPager with a styled title strip, one DiaFragment page per stage,
 * and optionally a floating button that jumps between page 0 and page 3. The host must call
 * setContext and setCampingAcoustic, and supply a "dia" argument, before the view is built,
 * because onViewCreated reads them once to build DiasPagerAdapter. The adapter constructor writes
 * the static countViews, which both its getCount and the later fab check read, so the page count
 * is shared by every instance of this class. atHome tracks which group of pages is showing and is
 * updated by both the page listener and checkFab.
 */
package Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

public class NewDiaFragment extends Fragment {

    private ViewPager mViewPager;
    private FloatingActionButton fab;
    /**
     * Static, so a value set by one adapter is seen by all instances; it is the pager's page count
     * and decides whether the fab is shown.
     */
    public static int countViews = 3;
    private boolean hasAcoustic;
    private boolean hasCamping;
    /**
     * True while pages 0 to 2 are showing; it decides which icon the fab shows and which way
     * checkFab jumps next.
     */
    private boolean atHome = true;
    private Context context;

    /**
     * Must be called before onViewCreated, because the adapter reads hasCamping and hasAcoustic
     * only once there.
     */
    public void setCampingAcoustic(boolean camping, boolean acoustic) {
        hasAcoustic = false;
        hasCamping = camping;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newdia,container,false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v,savedInstance);
        Bundle bundle = getArguments();
        // getArguments() must carry an int "dia"; with no arguments set, the bundle is null and
        // this throws.
        int dia = bundle.getInt("dia");
        mViewPager = (ViewPager)v.findViewById(R.id.pager);
        PagerTitleStrip pagerTitleStrip = (PagerTitleStrip) v.findViewById(R.id.titleStrip);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        // Uses the child fragment manager, so the page fragments belong to this fragment and go
        // away with it.
        mViewPager.setAdapter(new DiasPagerAdapter(getChildFragmentManager(), dia, hasCamping, hasAcoustic));
        pagerTitleStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        pagerTitleStrip.setBackgroundColor(Color.BLACK);
        pagerTitleStrip.setTextColor(Color.WHITE);
        // Reads countViews after the adapter constructor above has set it. Only with more than
        // three pages are the page listener and click handler attached; otherwise the fab is
        // hidden.
        if (countViews > 3) {
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Pages 3 and up count as away from home and show ic_home, while pages 0 to 2
                    // show ic_tent. For example, swiping to position 3 sets atHome to false.
                    if (position > 2) {
                        atHome = false;
                        // The getDrawable overload that takes a theme exists from API 21, and
                        // older devices use the single-argument form. context must already be set
                        // through setContext, or getTheme throws.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_home, context.getTheme()));
                        } else {
                            fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
                        }
                    } else {
                        atHome = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_tent, context.getTheme()));
                        } else {
                            fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_tent));
                        }
                    }
                }
            });

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFab();
                }
            });
        }
        else {
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between page 3 and page 0 with smooth scrolling and sets atHome and the icon to
     * match the target page. setCurrentItem also fires onPageSelected, which sets the same state
     * again.
     */
    public void checkFab() {
        if (atHome) {
            mViewPager.setCurrentItem(3,true);
            atHome = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_home,context.getTheme()));
            } else {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
            }
        } else {
            mViewPager.setCurrentItem(0,true);
            atHome = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_tent,context.getTheme()));
            } else {
                fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_tent));
            }
        }
    }

    /**
     * Builds one DiaFragment per stage for the given day and takes page titles from escenarios.
     */
    public class DiasPagerAdapter extends FragmentPagerAdapter {

        private int dia;
        private String[] escenarios = {"CAMARÓN/ROCKBERTO",
                                        "CAPARRILLA"};

        public DiasPagerAdapter(FragmentManager fm, int i, boolean camping, boolean acoustic) {
            super(fm);
            dia = i;

            // Every branch sets countViews to 2 with the same two titles. Nothing is assigned only
            // when neither flag is set and countViews is already 2, and then the field's initial
            // titles, which are identical, stay.
            if (acoustic && camping) {
                countViews = 2;
                escenarios = new String[]{"CAMARÓN/ROCKBERTO",
                        "CAPARRILLA"};
            }
            else if (camping && !acoustic) {
                countViews = 2;
                escenarios = new String[]{"CAMARÓN/ROCKBERTO",
                        "CAPARRILLA"};
            }
            else if (acoustic && !camping) {
                countViews = 2;
                escenarios = new String[] {"CAMARÓN/ROCKBERTO",
                        "CAPARRILLA"};
            }
            else if (acoustic || camping || countViews != 2) {
                countViews = 2;
                escenarios = new String[]{"CAMARÓN/ROCKBERTO",
                        "CAPARRILLA"};
            }
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putInt("dia",dia);
            args.putInt("escenario", position);
            DiaFragment diaFragment = new DiaFragment();
            diaFragment.setArguments(args);
            diaFragment.setContext(context);
            return diaFragment;
        }

        @Override
        public int getCount() {
            return countViews;
        }

        @Override
        public CharSequence getPageTitle(int position) {
                return escenarios[position];
        }
    }

    /**
     * Supplies the theme for the fab icons and is handed to every DiaFragment page, so set it
     * before the view is created.
     */
    public void setContext(Context cont) {
        this.context = cont;
    }
}
