/*
 * The SQLiteOpenHelper for the book store. It creates the book and page tables plus an index on
 * page order, and it upgrades schema version 1 by adding the title column. Both paths use the
 * localized default title string as the column default. It holds two contexts: one passed to the
 * superclass and one used only for resource lookups.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renreria.bamboopaper.R;

class DatabaseOpenHelper extends SQLiteOpenHelper {

    private final Context context;
    final SqliteBookStore store;

    DatabaseOpenHelper(SqliteBookStore store, Context contextForOpenHelper, String databaseName, SQLiteDatabase.CursorFactory cursorFactory,
                       int databaseVersion, Context context) {
        super(contextForOpenHelper, databaseName, cursorFactory, databaseVersion);
        this.store = store;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The default title is spliced into the SQL inside single quotes, so the string must
        // contain no single quote.
        String sql = "CREATE TABLE book(id INTEGER PRIMARY KEY ASC AUTOINCREMENT, "
                + "current_page_index INTEGER NOT NULL, "
                + "last_modified_date INTEGER NOT NULL,"
                + "cover_color INTEGER NOT NULL,"
                + "paper_type INTEGER NOT NULL, "
                + "title TEXT NOT NULL DEFAULT '" + context.getResources().getString(R.string.default_book_title) + "')";
        sqLiteDatabase.execSQL(sql);
        // index_in_book holds a page's zero-based position in its book; SqliteBookStore shifts it
        // when pages are inserted or deleted.
        sql = "CREATE TABLE page(id INTEGER PRIMARY KEY ASC AUTOINCREMENT, "
                + "uri TEXT, "
                + "index_in_book INTEGER NOT NULL, "
                + "last_modified_date INTEGER NOT NULL, "
                + "book_id INTEGER NOT NULL, "
                + "FOREIGN KEY(book_id) REFERENCES book(id));";
        sqLiteDatabase.execSQL(sql);
        sql = "CREATE INDEX page_index_in_book_idx ON page (index_in_book ASC);";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs; the schema is left unchanged.
        Log.e(SqliteBookStore.TAG, String.format("Unexpected database downgrade from verion %s to version %s.", oldVersion, newVersion));

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(SqliteBookStore.TAG, String.format("Unexpected database upgrade from verion %s to version %s.", oldVersion, newVersion));

        // Case 1 has no break and falls into default; moving from version 1 adds the title column,
        // and any other old version changes nothing.
        switch (oldVersion) {
            case 1:
                // SQLite fills existing rows of the new NOT NULL column with its default, so old
                // books get the default title.
                String sql = "ALTER TABLE book ADD COLUMN title TEXT NOT NULL DEFAULT '" + context.getResources().getString(R.string.default_book_title) + "'";
                db.execSQL(sql);

                Log.e(SqliteBookStore.TAG, "VERSION UPDATED TO 2");
            default:
                break;
        }



    }
}
