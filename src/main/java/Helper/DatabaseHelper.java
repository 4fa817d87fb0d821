/*
 * Creates and changes the local SQLite schema. onCreate builds the news table, and upgrade(int)
 * applies the change for the given version on a writable database and then closes it; onUpgrade
 * makes no changes.
 */
package Helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The version argument is not passed on; the helper always opens the database at version
		// 2.
		super(context, name, factory, 2);
	}
	@Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL("PRAGMA ENCODING= \"UTF-8\"");
        db.execSQL("CREATE TABLE IF NOT EXISTS Noticias(NoticiaID VARCHAR PRIMARY KEY,Descripcion TEXT,Link VARCHAR(255))");

    }
    /**
     * Versions other than 2 and 3 change nothing but still open and close the database.
     */
    public void upgrade(int version){
    	SQLiteDatabase db = this.getWritableDatabase();
    	if(version == 2){
    		db.execSQL("CREATE TABLE IF NOT EXISTS Tweets(tweetID INTEGER PRIMARY KEY AUTOINCREMENT,user TEXT,content TEXT,profile TEXT)");
    	}
    	else if(version == 3){
			db.execSQL("PRAGMA ENCODING= \"UTF-8\"");
			// Dropping the table discards every stored row before the table is recreated with a
			// timestamp column that defaults to the insert time.
			db.execSQL("DROP TABLE Noticias");

			db.execSQL("CREATE TABLE IF NOT EXISTS Noticias(NoticiaID VARCHAR PRIMARY KEY,Descripcion TEXT,Link VARCHAR(255), Fecha datetime default current_timestamp)");
		}
    	db.close();
    }
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
	
	
	
}
