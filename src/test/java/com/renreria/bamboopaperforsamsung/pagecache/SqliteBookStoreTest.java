/*
 * Saves a book with three pages through one SqliteBookStore, then makes the edits the app makes
 * later and saves the inserted page. It loads the book back through a second store on the same
 * application after the first is released. The checks cover title, cover colour, paper type,
 * current index, page order by id and page uris.
 */
package com.renreria.bamboopaperforsamsung.pagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteBookStoreTest {

    @Test
    public void bookIsStoredChangedAndLoadedBack() {
        SqliteBookStore store = new SqliteBookStore(RuntimeEnvironment.getApplication());
        Book book = new Book();
        book.setTitle("Notes");
        Page[] pages = {new Page(), new Page(), new Page()};
        pages[0].setUri(Uri.parse("guide:page_1.png"));
        for (Page page : pages) {
            book.addPage(page);
        }
        // The ids compared at the end are read from these same page objects after saving.
        store.saveBookAndPages(book, pages);

        // Changes as the cover dialog, the title editor and "add page" make them.
        book.setTitle("Sketches");
        book.setCoverColor(0xff3366cc);
        book.setPaperTypeId(2);
        Page inserted = new Page();
        inserted.setUri(Uri.parse("page:drawing_7.png"));
        // Index 1 puts the new page between pages[0] and pages[1], giving the order checked at the
        // end.
        book.insertPage(inserted, 1);
        book.setCurrentPageIndex(1);
        store.savePage(book, inserted);
        // No other call stores the title, cover colour or paper type, yet the reload below expects
        // them.
        store.addPage(book);
        store.release();

        SqliteBookStore reopened = new SqliteBookStore(RuntimeEnvironment.getApplication());
        Book[] loaded = reopened.loadBooks();
        reopened.release();
        assertEquals(1, loaded.length);
        Book back = loaded[0];
        assertEquals("Sketches", back.getTitle());
        assertEquals(0xff3366cc, back.getCoverColor());
        assertEquals(2, back.getPaperTypeId());
        assertEquals(1, back.getCurrentIndex());
        assertEquals(4, back.size());
        // The inserted page sits in the middle and the following pages moved up by one.
        long[] ids = {pages[0].getId(), inserted.getId(), pages[1].getId(), pages[2].getId()};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], back.getPage(i).getId());
        }
        assertEquals(Uri.parse("guide:page_1.png"), back.getPage(0).getUri());
        assertEquals(Uri.parse("page:drawing_7.png"), back.getPage(1).getUri());
        // pages[2] never had a uri set, so none comes back.
        assertNull(back.getPage(3).getUri());
    }
}
