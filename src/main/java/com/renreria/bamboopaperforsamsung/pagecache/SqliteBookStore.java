/*
 * Stores Book and Page objects in the SQLite database named book, at schema version 2, and reads
 * them all back. The database opens lazily on first use and stays open until release. Each write
 * runs in one transaction. saveBookAndPages inserts or updates the book row, then each given page,
 * and writes new database ids back into the objects. Page order lives in index_in_book, which is
 * shifted to open a gap on insert and to close it on delete.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.renreria.bamboopaperforsamsung.Releasable;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.Page;

public class SqliteBookStore implements Releasable {

    static final String TAG = SqliteBookStore.class.getSimpleName();

    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    /**
     * The position comes from the book's list, so the page must already be in the book; otherwise
     * index_in_book is stored as -1.
     */
    private ContentValues pageValues(Page page, Book book) {
        ContentValues values = new ContentValues(4);
        if (page.getUri() != null) {
            values.put("uri", page.getUri().toString());
        }
        else {
            values.putNull("uri");
        }
        values.put("index_in_book", book.indexOfPage(page));
        values.put("last_modified_date", page.getLastModifiedDate());
        values.put("book_id", book.getId());
        return values;
    }

    private void shiftPageIndexes(Book book, Page page, boolean forward, int indexInBook) {
        // Adds 1 (forward) or subtracts 1 from every stored page of the book at or after
        // indexInBook.
        String sql = String.format("UPDATE page SET index_in_book = index_in_book+(%d) WHERE book_id=? AND index_in_book>=?",
                forward ? 1 : -1);
        db.execSQL(sql, new Object[]{book.getId(), indexInBook});
    }

    private ContentValues bookValues(Book book) {
        ContentValues values = new ContentValues(2);
        values.put("current_page_index", book.getCurrentPageIndex());
        values.put("last_modified_date", book.getLastModifiedDate());
        values.put("cover_color", book.getCoverColor());
        values.put("paper_type", book.getPaperTypeId());
        values.put("title", book.getTitle());
        return values;
    }

    /**
     * The first call opens the writable database, which runs onCreate or onUpgrade when needed.
     */
    private void ensureOpen() {
        if (db == null) {
            db = helper.getWritableDatabase();
        }
    }

    public void saveBook(Book book) {
        // A null page array skips the page loop, so only the book row is written.
        saveBookAndPages(book, (Page[]) null);
    }

    public void deletePage(Book book, Page page, int indexInBook) {
        ensureOpen();
        db.beginTransaction();
        try {
            // Shifting comes before the delete, so the deleted row also moves down, then is
            // removed. For example, deleting index 1 from rows 0..3 gives 0, 0 (deleted), 1, 2,
            // which leaves 0, 1, 2.
            shiftPageIndexes(book, page, false, indexInBook);
            db.delete("page", "id=?", new String[] {Long.toString(page.getId())});
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    public void saveBookAndPages(Book book, Page... allPages) {
        ensureOpen();
        db.beginTransaction();
        try {
            ContentValues values = bookValues(book);
            // A negative id means unsaved. insert returns the new row id, or -1 on failure, and
            // that value is stored as is.
            if (book.getId() < 0) {
                long id = db.insert("book", null, values);
                book.setId(id);
            }
            else {
                String[] args = new String[] {Long.toString(book.getId())};
                db.update("book", values, "id=?", args);
            }

            // Pages are written in array order, and each takes its index from the book's current
            // list.
            if (allPages != null) {
                for (Page page : allPages) {
                    ContentValues pageValues = pageValues(page, book);
                    if (page.getId() < 0) {
                        // Opens a gap before inserting. For example, a new page at index 1 of a
                        // book stored as 0..2 moves rows 1 and 2 to 2 and 3, then takes index 1.
                        shiftPageIndexes(book, page, true, pageValues.getAsInteger("index_in_book"));
                        page.setId(db.insert("page", null, pageValues));
                    }
                    else {
                        String[] args = new String[] {Long.toString(page.getId())};
                        db.update("page", pageValues, "id=?", args);
                    }
                }
            }

            // Without this call endTransaction rolls back, so an exception earlier undoes the book
            // write and every page write.
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    public void save(Book book, Page page) {
        saveBookAndPages(book, page);
    }

    public void savePage(Book book, Page page) {
        saveBookAndPages(book, page);
    }

    public void addPage(Book book) {
        saveBook(book);
    }

    public Book[] loadBooks() {
        ensureOpen();
        // Each book row found here then runs its own page query.
        Cursor booksCursor = db.query("book", null, null, null, null, null, null);
        Book[] result = new Book[booksCursor.getCount()];
        while (booksCursor.moveToNext()) {
            long id = booksCursor.getLong(booksCursor.getColumnIndex("id"));
            int currentPageIndex = booksCursor.getInt(booksCursor.getColumnIndex("current_page_index"));
            long lastModifiedDate = booksCursor.getLong(booksCursor.getColumnIndex("last_modified_date"));
            int coverColor = booksCursor.getInt(booksCursor.getColumnIndex("cover_color"));
            int paperType = booksCursor.getInt(booksCursor.getColumnIndex("paper_type"));
            String title = booksCursor.getString(booksCursor.getColumnIndex("title"));

            String[] args = new String[] {Long.toString(id)};
            // Sorted by index_in_book, so each cursor position becomes the page's index in the
            // loaded array.
            Cursor pagesCursor = db.query("page", null, "book_id=?", args, null, null, "index_in_book");
            Page[] allPages = new Page[pagesCursor.getCount()];
            while (pagesCursor.moveToNext()) {
                long pageId = pagesCursor.getLong(pagesCursor.getColumnIndex("id"));
                String uriString = pagesCursor.getString(pagesCursor.getColumnIndex("uri"));
                // A NULL uri column loads as a null Uri.
                Uri uri = uriString == null ? null : Uri.parse(uriString);
                long pageLastModifiedDate = pagesCursor.getLong(pagesCursor.getColumnIndex("last_modified_date"));
                allPages[pagesCursor.getPosition()] = new Page(pageId, uri, pageLastModifiedDate);
            }
            pagesCursor.close();

            Book book = new Book(id, allPages, currentPageIndex, lastModifiedDate, coverColor, paperType, title);
            result[booksCursor.getPosition()] = book;
        }
        booksCursor.close();
        return result;
    }

    @Override
    public void release() {
        // Acts only when a database was opened, and closes the helper too; a second release does
        // nothing.
        if (db != null) {
            db.close();
            db = null;

            helper.close();
        }
    }

    public SqliteBookStore(Context context) {
        // Version 2 matches the schema with the title column, so a version 1 file is upgraded by
        // DatabaseOpenHelper. The same context serves as both the helper context and the resource
        // context.
        helper = new DatabaseOpenHelper(this, context, "book", null, 2, context);
    }
}
