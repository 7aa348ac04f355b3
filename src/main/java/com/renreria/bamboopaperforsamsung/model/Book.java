/*
 * A mutable in-memory notebook: an ordered page list, a current-page index, cover colour, paper
 * type id, title and a last-modified time in seconds. The no-argument constructor creates an
 * unsaved, empty book. The other constructors take values as loaded from storage and chain, each
 * one adding fields. Several methods are plain aliases of others.
 */
package com.renreria.bamboopaperforsamsung.model;

import com.renreria.bamboopaperforsamsung.util2.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Book {
    private long id;
    private ArrayList pages;
    private int currentPageIndex;
    private long lastModifiedDate;
    private int coverColor;
    private int paperType;
    private String title;

    public Book() {
        currentPageIndex = 0;
        // An id of -1 marks a book not yet stored; SqliteBookStore inserts such a book and writes
        // back the generated row id.
        id = -1;
        pages = new ArrayList();
        lastModifiedDate = TimeUtils.nowSeconds();
    }

    /**
     * With this constructor coverColor and paperType stay 0 and title stays null.
     */
    public Book(long id, Page[] allPages, int currentPageIndex, long lastModifiedDate) {
        this.id = id;
        // Copies into a new ArrayList so that insert and remove work; the list from Arrays.asList
        // alone is fixed-size.
        this.pages = new ArrayList(Arrays.asList(allPages));
        // Not checked against the page count; getCurrentPage throws IndexOutOfBoundsException when
        // it is out of range.
        this.currentPageIndex = currentPageIndex;
        this.lastModifiedDate = lastModifiedDate;
    }

    public Book(long id, Page[] allPages, int currentPageIndex, long lastModifiedDate, int coverColor, int paperType) {
        this(id, allPages, currentPageIndex, lastModifiedDate);
        this.paperType = paperType;
        this.coverColor = coverColor;
    }

    public Book(long id, Page[] allPages, int currentPageIndex, long lastModifiedDate, int coverColor, int paperType,
                String title) {
        this(id, allPages, currentPageIndex, lastModifiedDate, coverColor, paperType);
        this.title = title;
    }

    /**
     * Relies on Page.equals, which Page does not override, so this matches the same instance only
     * and returns -1 when the page is absent.
     */
    public int indexOfPage(Page page) {
        return pages.indexOf(page);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * index may equal the page count to append; a larger value throws. Later pages move up one,
     * and currentPageIndex is not adjusted.
     */
    public void insertPage(Page page, int index) {
        pages.add(index, page);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void addPage(Page page) {
        pages.add(page);
    }

    public Page getPage(int pageIndex) {
        return (Page) pages.get(pageIndex);
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Later pages move down one; currentPageIndex is left unchanged.
     */
    public Page removePage(int pageIndex) {
        return (Page) pages.remove(pageIndex);
    }

    public Page getCurrentPage() {
        return getPage(currentPageIndex);
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public int getPageCount() {
        return pages.size();
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
    }

    public int getPaperTypeId() {
        return paperType;
    }

    public int getCoverColor() {
        return coverColor;
    }

    public String getTitle() {
        return title;
    }

    public int getCurrentIndex() {
        return getCurrentPageIndex();
    }

    public int size() {
        return getPageCount();
    }

    public void setPaperTypeId(int paperType) {
        setPaperType(paperType);
    }

    public long getLastModified() {
        return getLastModifiedDate();
    }
}
