/*
 * Shows news items from an RSS feed in a ListView with pull-to-refresh and keeps a copy in the
 * SQLite table Noticias for offline use. Each load, whether from creation or a swipe, goes through
 * initWebView. With a connection, ReadRssAsync parses the feed off the main thread into four
 * parallel lists, then on the main thread stores items whose title is not yet in the table and
 * shows the list. Without one, loadFromDB fills the lists from the table instead. setContext,
 * setDBHelper and setDisplay must be called before the view is created, and onPause, onResume and
 * onDestroy cancel or restart a running download.
 */
package Fragments;

import Adapters.NoticiasAdapter;

import Helper.DatabaseHelper;

import Util.NetUtil;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.elberix.Rabolagartija.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NoticiasFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	
	private NoticiasAdapter adapter;
	private Context ctx;
	private NoticiasFragment fragment;
	private Display display;
	private ListView listaNoticias;
	/**
	 * These are parallel lists: index i in each belongs to the same news item, which is why each
	 * consumer first checks that their sizes match.
	 */
	private ArrayList<String> headlines = new ArrayList<String>();
	private ArrayList<String> descriptions = new ArrayList<String>();
	private ArrayList<String> links = new ArrayList<String>();
	private ArrayList<String> dates = new ArrayList<String>();
	private SwipeRefreshLayout swipeLayout;
	private static String urlRSS = "http://festival-news.example/feeds/posts/default?alt=rss";
    private ReadRssAsync rssTask;
    private DatabaseHelper dbHelper;
  	
  	@Override
  	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {   
		View v = inflater.inflate(R.layout.fragment_noticias,container,false);
		listaNoticias = (ListView) v.findViewById(R.id.listaNoticias);
		// Keeps this instance, with its lists and task, across configuration changes; onCreateView
		// still runs again and starts a new load.
		setRetainInstance(true);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
										 android.R.color.holo_green_light,
										 android.R.color.holo_orange_light,
										 android.R.color.holo_red_light);

		// Kept because NoticiasAdapter is given the fragment itself.
		fragment = this;
		initWebView();
		return v;
	}

    /**
     * Scans every row and compares NoticiaID, which holds the item title, with id, returning true
     * at the first match and false for an empty table. It opens and closes the database on each
     * call, and onPostExecute calls it once per feed item on the main thread.
     */
    public boolean locate(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM Noticias",null);
        boolean check = false;
        if (c.moveToFirst()) {
            do {
                String clave = c.getString(c.getColumnIndex("NoticiaID"));
                if (clave.equals(id)) {
                    check = true;
                    break;
                }
            }while (c.moveToNext());
        }

        c.close();
        db.close();
        return check;
    }
	
	public void initWebView() {
		/* Desplaza el indicador de recarga bajo la barra de accion */
		TypedValue tv = new TypedValue();
		// The theme attribute resolves to a dimension resource id, which getDimensionPixelSize
		// turns into the pixel offset.
		getActivity().getTheme().resolveAttribute(android.support.design.R.attr.actionBarSize, tv, true);
		swipeLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(tv.resourceId));
		// The spinner stays on until onPostExecute or loadFromDB turns it off.
		swipeLayout.setRefreshing(true);
		if (NetUtil.hasNet(ctx)) {
			Toast.makeText(ctx,"cargando...",Toast.LENGTH_LONG).show();
			rssTask = new ReadRssAsync();
			// The task is kept in rssTask so the lifecycle methods can cancel or restart it.
			rssTask.execute(urlRSS);
		}
		else {
			loadFromDB();
		}
	}

    public void setDBHelper (DatabaseHelper db) {
        this.dbHelper = db;
    }

    /**
     * Reads the stored news newest first by Fecha, which holds the epoch milliseconds written in
     * onPostExecute. The lists are replaced only when at least one row exists, so an empty table
     * leaves whatever was shown before. dates is emptied but not refilled, since the adapter does
     * not take it.
     */
    private void loadFromDB() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM Noticias ORDER BY Fecha DESC",null);

        if (c.moveToFirst()) {
            // carga de la base de datos

            headlines = new ArrayList<String>();
            descriptions = new ArrayList<String>();
            links = new ArrayList<String>();
            dates = new ArrayList<String>();

            do {
                String id = c.getString(c.getColumnIndex("NoticiaID"));
                String desc = c.getString(c.getColumnIndex("Descripcion"));
                String link = c.getString(c.getColumnIndex("Link"));
                headlines.add(id);
                descriptions.add(desc);
                links.add(link);
            } while (c.moveToNext());

            try {
                if (headlines.size() == descriptions.size() &&
                        headlines.size() == links.size() &&
                        descriptions.size() == links.size()) {
                    adapter = new NoticiasAdapter(fragment,getActivity(),ctx,display,headlines,descriptions,links);
                    listaNoticias.setAdapter(adapter);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Stops the spinner whether or not any rows were found.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        c.close();
        db.close();
    }
		
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	@Override
	public void onRefresh () {
        initWebView();
	}

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) also interrupts the download thread. A cancelled AsyncTask skips
        // onPostExecute, so nothing from it is stored or shown.
        if (rssTask != null && rssTask.getStatus() != AsyncTask.Status.FINISHED){
            rssTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a task cancelled in onPause triggers a reload, so the first resume after creation
        // does not load a second time.
        if (rssTask != null && rssTask.isCancelled()) {
            initWebView();
        }
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the spinner and cancels any task so no more work runs for this fragment;
        // cancelling a finished task has no effect.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        if (rssTask != null) {
            rssTask.cancel(true);
        }
    }

	public void setContext(Context context) {
		this.ctx = context;
	}

    public void setDisplay(Display display) { this.display = display; }
	
	/**
	 * Downloads and parses the feed in doInBackground, then stores and displays it in
	 * onPostExecute. err carries any failure from the background step to the main thread.
	 */
	class ReadRssAsync extends AsyncTask<String, Void, Void> {
		
		private boolean err;

		@Override
		protected Void doInBackground(String... param) {
			// Fresh lists on each run keep items from an earlier load out. These are the
			// fragment's own fields, filled here from the background thread.
			headlines = new ArrayList<String>();
			descriptions = new ArrayList<String>();
			links = new ArrayList<String>();
			dates = new ArrayList<String>();
			try {
				URL url = new URL(param[0]);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false);
				XmlPullParser parser = factory.newPullParser();
				InputStream stream = getInputStream(url);
				if (stream != null) {
					parser.setInput(stream, "UTF-8");
					// Tags count only inside an item, so the channel's own title, link and
					// description are skipped.
					boolean	insideItem = false;
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {							
							if (parser.getName().equalsIgnoreCase("item")) {
								insideItem = true;
							}
							else if (parser.getName().equalsIgnoreCase("title")) {
								if (insideItem) {
									String noticia = new String(parser.nextText().getBytes(),"UTF-8");
									headlines.add(noticia);
								}
							}
							else if (parser.getName().equalsIgnoreCase("PubDate")) {
								if (insideItem) {
									String date = new String(parser.nextText().getBytes(),"UTF-8");
									dates.add(date);
								}
							}
							else if (parser.getName().equalsIgnoreCase("description")) {
								if (insideItem) {
									String descripcion = parser.nextText();
									if (descripcion != null) {
										if (descripcion.indexOf("<object") != -1) {
											try {
												String objectTag = descripcion.substring(descripcion.indexOf("<object"),descripcion.indexOf("</object>"));
												String dataAttribute = objectTag.substring(objectTag.indexOf("data"),objectTag.indexOf("style")-1);	
												String videoId = dataAttribute.substring(dataAttribute.lastIndexOf("/")+1,dataAttribute.indexOf("?"));
												String iframe = " <iframe class=\"youtube-player\" type=\"text/html\" width=\"640\" height=\"385\" src=\"http://www.youtube.com/embed/" + videoId + "\" frameborder=\"0\"></body></html>";
												descripcion = descripcion.replace(objectTag, iframe);
											} catch (IndexOutOfBoundsException e) {
												e.printStackTrace();
											}
										}
										String noticia = new String(descripcion.getBytes(), "UTF-8");
										descriptions.add(noticia);
									} else {
										// A null text still adds an entry, so descriptions stays
										// aligned with headlines and links.
										descriptions.add("");
									}
								}
							}
							else if (parser.getName().equalsIgnoreCase("link")) {
								if (insideItem) {
									String link = parser.nextText();
									links.add(link);
								}
							}
						}
						else if (eventType == XmlPullParser.END_TAG) {
							if (parser.getName().equalsIgnoreCase("item")) {
								insideItem = false;
							}
						}
						// Moves to the next parser event; the loop ends at END_DOCUMENT.
						eventType = parser.next();
					}
					stream.close();
				}
				else {					
					// getInputStream returns null when the connection fails, and that counts as an
					// error.
					err = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				err = true;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				err = true;
			} catch (IOException e) {
				e.printStackTrace();
				err = true;
			} catch (Exception e) {
                e.printStackTrace();
                err = true;
            }
			return null;
		}
		
		/**
		 * Runs on the main thread. When parsing succeeded, each item that locate does not find is
		 * inserted with its pubDate converted to epoch milliseconds, and then the list adapter is
		 * rebuilt from the parsed lists. A failure while storing sets err, but the list is still
		 * shown.
		 */
		protected void onPostExecute(Void v) {
            if (!err) {
                try {
                    // dates is not part of this check. If it is shorter, dates.get throws, the
                    // catch sets err, and any rows inserted before that stay in the table.
                    if (headlines.size() == descriptions.size() &&
                            headlines.size() == links.size() &&
                            descriptions.size() == links.size()) {
                        for (int i = 0; i < headlines.size(); i++) {
                            String id = headlines.get(i);
                            String desc = descriptions.get(i);
                            String link = links.get(i);
                            // The pattern matches RSS pubDate text: day name, day, month, year,
                            // time and zone offset. The English locale lets day and month names
                            // parse on any device, and a ParseException falls to the generic
                            // catch.
                            SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                            Date date = formatter.parse(dates.get(i));
                            String fecha = date.getTime() + "";

                            // The title is the key, so an item already stored under the same title
                            // is skipped.
                            if (!locate(id)) {
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("NoticiaID", id);
                                values.put("Descripcion", desc);
                                values.put("Link", link);
                                values.put("Fecha", fecha);
                                db.insert("Noticias", null, values);
                                db.close();
                            }
                        }
                    }
                } catch(IndexOutOfBoundsException e) {
                    err = true;
                } catch(Exception e) {
                    err = true;
                }

                try {
                    if (headlines.size() == descriptions.size() &&
                            headlines.size() == links.size() &&
                            descriptions.size() == links.size()) {
                        adapter = new NoticiasAdapter(fragment, getActivity(), ctx, display, headlines, descriptions, links);
                        listaNoticias.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // Only the spinner is stopped here; the previously set adapter stays in place.
                    swipeLayout.setRefreshing(false);
                }
            }
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
            // err can come from the download or from storing, and one short toast covers both.
            if (err) {
                Toast.makeText(ctx, "error de conexion", Toast.LENGTH_SHORT).show();
            }
		}
		
		/**
		 * Returns null instead of throwing so doInBackground can mark the run as failed.
		 */
		public InputStream getInputStream (URL url) {			
			try {
				return url.openConnection().getInputStream();
			} catch(IOException e) {
				e.printStackTrace();
				return null;
			}			
		}
	}
}
