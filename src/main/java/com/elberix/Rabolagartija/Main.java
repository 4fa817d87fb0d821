/*
 * Hosts the navigation drawer and swaps content fragments in the content_frame container. onCreate
 * reads the firstRun flag, requests fine location, opens the database and runs a one-time upgrade,
 * wires drawer items to loadFragmentByPosition and shows position 0. drawerOpened mirrors the
 * drawer's state and is updated by the toggle callbacks, the home button and the menu key. While
 * firstRun is true the drawer is locked closed, and both the home button and the menu key leave it
 * alone.
 */
package com.elberix.Rabolagartija;

import Fragments.AboutFragment;
import Fragments.ComoLlegarFragment;
import Fragments.CuadrantesFragment;
import Fragments.MainFragment;
import Fragments.MapaFragment;
import Fragments.NewDiaFragment;
import Fragments.NewInfoFragment;
import Fragments.NoticiasFragment;
import Fragments.WeatherFragment;

import Helper.DatabaseHelper;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

public class Main extends AppCompatActivity {

	private DrawerLayout drawerLayout;
	/**
	 * Tracked by hand and not queried from the layout, so every code path that opens or closes the
	 * drawer must keep it in step.
	 */
	private boolean drawerOpened=false;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Section title shown in the action bar whenever the drawer closes.
	 */
	protected String tituloSeccion="Inicio";
	/**
	 * Read once in onCreate and not written by this class.
	 */
	private boolean firstRun;
	private DatabaseHelper dbHelper;
	/**
	 * Set to true by each position from 0 to 11 in loadFragmentByPosition, and it gates the
	 * fragment swap there.
	 */
	private boolean loadFragment;
	protected Fragment fragment;
	/**
	 * Fragment currently in content_frame, which is removed before the next one is added.
	 */
	protected Fragment lastfragment;
	private FragmentManager fragmentManager;
	/**
	 * Request code for the location permission request, and onRequestPermissionsResult does not
	 * check it.
	 */
	private final int PERMISSION_LOCATION=999;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
			
			SharedPreferences prefs = this.getSharedPreferences(
					  "rabolagartijaPrefs", Context.MODE_PRIVATE);
			// If the preference is missing, as on a fresh install, firstRun defaults to true.
			this.firstRun=prefs.getBoolean("firstRun", true);
	
			//Pedimos permiso para el acceso a la ubicación
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					PERMISSION_LOCATION);
			
			// This helper is later handed to NoticiasFragment through setDBHelper.
			this.dbHelper=new DatabaseHelper(this.getApplicationContext(), "DBim", null, 1);
			
			boolean upgraded=prefs.getBoolean("upgrade3", false);
			// The "upgrade3" flag makes upgrade(3) run once per install. It is saved only after
			// upgrade returns, so if upgrade throws the flag stays false and the upgrade is
			// retried on the next launch.
			if (!upgraded){
				this.dbHelper.upgrade(3);
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("upgrade3", true);
				editor.commit();
			}
			
			this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			
			NavigationView navView=(NavigationView) findViewById(R.id.navigation_view);
			navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
			{
				@Override
				public boolean onNavigationItemSelected(MenuItem menuitem) {
					
							// "Inicio" is matched by its title and the other items by their id. An
							// item that matches nothing loads no fragment but is still checked and
							// still sets the title.
							if (menuitem.getTitle().equals("Inicio")){
								loadFragmentByPosition(0);
							}
							else if (menuitem.getItemId() == R.id.drawer_day1 ) {
								loadFragmentByPosition(1);
							}
							else if (menuitem.getItemId() == R.id.drawer_day2 ) {
								loadFragmentByPosition(2);
							}
							else if (menuitem.getItemId() == R.id.drawer_day3 ) {
								loadFragmentByPosition(3);
							}
							else if (menuitem.getItemId() == R.id.drawer_day4 ) {
								loadFragmentByPosition(4);
							}
							else if (menuitem.getItemId() == R.id.drawer_Info ) {
								loadFragmentByPosition(5);
							}
							else if (menuitem.getItemId() == R.id.drawer_Directions ) {
								loadFragmentByPosition(6);
							}
							else if (menuitem.getItemId() == R.id.drawer_Place ) {
								loadFragmentByPosition(7);
							}
							else if (menuitem.getItemId() == R.id.drawer_Times ) {
								loadFragmentByPosition(8);
							}
							else if (menuitem.getItemId() == R.id.drawer_News ) {
								loadFragmentByPosition(9);
							}
							else if (menuitem.getItemId() == R.id.drawer_Weather ) {
								loadFragmentByPosition(10);
							}
							else if (menuitem.getItemId() == R.id.drawer_About ) {
								loadFragmentByPosition(11);
							}								
		
						//Guardamos el titulo para luego
						tituloSeccion=menuitem.getTitle().toString();
	
						menuitem.setChecked(true);
						
						drawerLayout.closeDrawers();
					
					return true;
				}
			});	
			
			
			// The overrides restore tituloSeccion or show the app name, and keep drawerOpened in
			// step with the real drawer state.
			drawerToggle = new  ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close)
			{
				public void onDrawerClosed(View view) 
				{
					super.onDrawerClosed(view);
					getSupportActionBar().setTitle(tituloSeccion);
					
					drawerOpened=false;
				}  
		
				public void onDrawerOpened(View view) 
				{
					super.onDrawerOpened(view);
					getSupportActionBar().setTitle(R.string.app_name);
		
					drawerOpened=true;
				}
			};
		
			drawerLayout.setDrawerListener(drawerToggle);
			
			if (firstRun){
				// Works together with the firstRun checks in the home and menu-key handlers to
				// keep navigation closed on first run.
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
			
			ActionBar actionBar = getSupportActionBar();
	        if (actionBar != null){
	    		actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
	    		actionBar.setDisplayHomeAsUpEnabled(true);
	        }
			
	        this.fragmentManager=this.getSupportFragmentManager();
	        // Picks up a fragment already in the container, for example one restored after
	        // recreation, so the first swap removes it and does not stack a second fragment on
	        // top.
	        this.lastfragment=this.fragmentManager.findFragmentById(R.id.content_frame);
	        
	        loadFragmentByPosition(0);
	        
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        		// During first run the home tap is still consumed by returning true, but the
	        		// drawer does not toggle.
	        		if (!this.firstRun){
	                    if (!drawerOpened){
	                    	drawerLayout.openDrawer(GravityCompat.START); 
	                    	drawerOpened=true;
	                    }
	                    else {
	                    	drawerLayout.closeDrawer(GravityCompat.START);
	                    	drawerOpened=false;
	                    }
	                }
	        		return true;
	        	default:
	        		return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		//Nada para hacer

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		
		if (!this.firstRun){
			// The menu key toggles the drawer, and the event still passes to super afterwards.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
		    	   if (drawerOpened) {
		    		   drawerLayout.closeDrawer(GravityCompat.START); 
		    		   drawerOpened=false;
		    	   } else {
		    		   drawerLayout.openDrawer(GravityCompat.START); 
		    		   drawerOpened=true;
		    	   }
		    }	
		}
		
		return super.onKeyUp(keyCode, msg);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Syncs the toggle indicator with the drawer state once the layout is restored.
		drawerToggle.syncState();
	}
	
	/**
	 * Maps positions 0 to 11 to a new fragment, configures it, then swaps it into content_frame.
	 * Day positions 1 to 4 map to "dia" 0 to 3 with different camping and acoustic flags. For
	 * example, position 3 gives setCampingAcoustic(true, true) and dia=2.
	 */
	protected void loadFragmentByPosition(int position){
        
        this.fragment=null;
        Bundle args = new Bundle();
        
		// The display is passed only to NoticiasFragment at position 9.
		Display display = ((WindowManager) getApplicationContext()
				  .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		switch (position){
			case 0:
				fragment=new MainFragment();	
				this.loadFragment=true;
				break;
			case 1:
				
				NewDiaFragment.countViews=2;
				NewDiaFragment fragment_day1 =new NewDiaFragment();
				fragment_day1.setCampingAcoustic(false, false);
				fragment_day1.setContext(this.getApplicationContext());
				fragment=fragment_day1;
				
				// Day 1 reuses the Bundle created above, while days 2 to 4 build a fresh one.
				args.putInt("dia", 0);
				fragment.setArguments(args);
				this.loadFragment=true;
				break;
				
			case 2:
				
				NewDiaFragment fragment_day2 =new NewDiaFragment();
				fragment_day2.setCampingAcoustic(true, false);
				fragment_day2.setContext(this.getApplicationContext());
				fragment=fragment_day2;
				
				args = new Bundle();
				args.putInt("dia", 1);
				fragment.setArguments(args);	
				this.loadFragment=true;
				
				break;
				
			case 3:
		
			
				NewDiaFragment fragment_day3 =new NewDiaFragment();
				fragment_day3.setCampingAcoustic(true, true);
				fragment_day3.setContext(this.getApplicationContext());
				fragment=fragment_day3;		
				
				args = new Bundle();
				args.putInt("dia", 2);
				fragment.setArguments(args);			
				this.loadFragment=true;
				
				break;
		
				
			case 4:
			
				
				NewDiaFragment fragment_day4 =new NewDiaFragment();
				fragment_day4.setCampingAcoustic(true, true);
				fragment_day4.setContext(this.getApplicationContext());
				fragment=fragment_day4;			
				
				args = new Bundle();
				args.putInt("dia", 3);
				fragment.setArguments(args);

				this.loadFragment=true;
				
				break;
				
			case 5:
				this.loadFragment=true;
				
				fragment=new NewInfoFragment();
							
				break;
				
			case 6:
				this.loadFragment=true;
				
				fragment=new ComoLlegarFragment();
							
				break;
				
			case 7:
				fragment=new MapaFragment();	
				this.loadFragment=true;
				break;
				
			case 8:
				fragment=new CuadrantesFragment();	
				this.loadFragment=true;
				break;
				
			case 9:
				
				NoticiasFragment fr=new NoticiasFragment();
				fr.setContext(this.getApplicationContext());
				fr.setDBHelper(this.dbHelper);
				fr.setDisplay(display);
				fragment=fr;
				this.loadFragment=true;
				
				break;
				
			case 10:
				fragment=new WeatherFragment();
		
				this.loadFragment=true;
				
				break;
				
			case 11:
				this.loadFragment=true;
				fragment=new AboutFragment();
			
				break;
		}

		//exchange fragment
		if (this.loadFragment){
			FragmentTransaction transaction=this.fragmentManager.beginTransaction();
			
			if (this.lastfragment!=null) {
				
				// Only fragments of the listed types are removed. A fragment of any other type
				// would stay under the new one.
				if ((this.lastfragment instanceof NewDiaFragment) || (this.lastfragment instanceof AboutFragment)
						||  (this.lastfragment instanceof NewInfoFragment) || (this.lastfragment instanceof ComoLlegarFragment) ||
						(this.lastfragment instanceof MapaFragment) || (this.lastfragment instanceof MainFragment) ||
						(this.lastfragment instanceof CuadrantesFragment) || (this.lastfragment instanceof NoticiasFragment) ||
						(this.lastfragment instanceof WeatherFragment))
					transaction.remove(this.lastfragment);
			}
			
			// Uses add and not replace, so the removal above is what clears the old content.
			transaction.add(R.id.content_frame, this.fragment);
		
			this.lastfragment=this.fragment;

			transaction.commit();
			// Runs the swap now instead of waiting for the queued commit.
			fragmentManager.executePendingTransactions();
			
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
	    // Back closes an open drawer and consumes the event. onDrawerClosed then resets
	    // drawerOpened. Otherwise default back handling applies.
	    if ((KeyEvent.KEYCODE_BACK) == keyCode) {
	    	if (drawerOpened) {
	    		this.drawerLayout.closeDrawer(GravityCompat.START);
	    		return true;
	    	}
	    	return super.onKeyDown(keyCode, ev);
	    }
	    return super.onKeyDown(keyCode, ev);
	}

}
