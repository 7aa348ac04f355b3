/*
 * Page controller for the closed notebook's cover. It registers the actions that open the book,
 * turn to the back page and show the properties dialog, and it renders the cover into a bitmap for
 * the book surface. The cover's child views are normally kept at alpha 0. To render,
 * renderCoverBitmap restores their saved alphas, captures the container into a cached bitmap and
 * hides them again. Title editing is driven by the title touch, focus and gesture listeners. It
 * sets titleEditing, which forces re-rendering and switches off all flags in computeFlags.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.EditorContext;
import com.renreria.bamboopaperforsamsung.ModeEvent;
import com.renreria.bamboopaperforsamsung.gesture.PinchGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.GestureListener;
import com.renreria.bamboopaperforsamsung.gesture.GestureTargetListener;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;
import com.renreria.bamboopaperforsamsung.menu.MenuItem;
import com.renreria.bamboopaperforsamsung.menu.OptionsDialog;
import com.renreria.bamboopaperforsamsung.views.PageInfo;
import com.renreria.bamboopaperforsamsung.views.TextInputView;

public class CoverState extends PageFlipController {

	/**
	 * COVER_FLAGS and READ_FLAGS are both built with markFlag(..., 2), while PROPERTIES_FLAGS is a
	 * plain next bit. computeFlags combines all three when the cover is idle, but getAllFlags
	 * leaves PROPERTIES_FLAGS out.
	 */
	static final int COVER_FLAGS = markFlag(nextFlagBit(), 2);
	static final int READ_FLAGS = markFlag(nextFlagBit(), 2);
	static final int PROPERTIES_FLAGS = nextFlagBit();

	TextAction readState;
	TextAction backPageState;

	private TextInputView titleView;

	private OptionsDialog coverMenu;
	private MenuItem introVideoItem;
	private MenuItem notebookTypeItem;
	/**
	 * Maps a view id to that view's last nonzero alpha. hidePages fills it and setChildAlphas
	 * reads it. A view with no saved entry comes back at alpha 1.
	 */
	private SparseArray childAlphas = new SparseArray();
	private Bitmap cachedBitmap;
	/**
	 * It starts at -1 and cachedBitmap starts null, so the first render always draws.
	 */
	private long lastModified = -1;

	private PinchGestureListener gestureListener = new CoverGestureCallback(this);

	public CoverState(EditorContext context) {
		super(context);
		registerGesture(ScaleGesture.class, gestureListener);
	}

	@Override
	protected void createPageStates() {
		// READ_STATE is registered twice with the same READ_FLAGS: once as a forward transition
		// with scope 2, and once as an overlay switch.
		ReadStateTransition readTransition = new ReadStateTransition(this, this, READ_FLAGS, 2,
				"READ_STATE");
		forwardStates.add(readTransition);
		readState = new ReadStateSwitch(this, this, READ_FLAGS, "READ_STATE");
		readState.activeFlags |= 8;
		overlayStates.add(readState);

		backPageState = new BackPageStateSwitch(this, this, COVER_FLAGS,
				"BACK_PAGE_STATE");
		overlayStates.add(backPageState);

		// The properties button joins as a tap target bound to the book_properties_button view id.
		addTapTarget((new BookPropertiesButton(this, PROPERTIES_FLAGS,
				R.id.book_properties_button)));
	}

	final View getRenreriaLabel() {
		return getActivity().findViewById(R.id.renreria_label);
	}

	final TextInputView getTitleView() {
		if (titleView == null) {
			titleView = (TextInputView) getPageContainer().findViewById(
					R.id.book_title);
		}
		return titleView;
	}

	final OptionsDialog getCoverMenu() {
		if (coverMenu == null) {
			initCoverMenu();
		}
		return coverMenu;
	}

	/**
	 * The items are created once together with the menu, and onMenuKey re-adds them on every show.
	 */
	private void initCoverMenu() {
		this.coverMenu = new CoverMenuController(this, getActivity());
		this.introVideoItem = new IntroVideoMenuItem(this, getResources()
				.getString(R.string.cover_menu_item_intro_video));
		this.notebookTypeItem = new NotebookTypeMenuItem(this,
				getResources().getString(R.string.cover_menu_item_notebook_type));
	}

	/**
	 * Gives TitleFocusListener access to the private builder, so it can render with reset false
	 * and leave the title's alpha as it is.
	 */
	static PageInfo createCoverItemFor(CoverState state, boolean reset) {
		return state.createCoverItem(reset);
	}

	private PageInfo createCoverItem(boolean reset) {
		return new PageInfo(null, renderCoverBitmap(reset), 0,
				getBook().getLastModified());
	}

	private Bitmap renderCoverBitmap(boolean reset) {
		// Re-render only while editing the title or when the page has changed.
		if (titleEditing || cachedBitmap == null
				|| lastModified != getBook().getLastModified()) {
			// Recorded before drawing, so the next call with an unchanged book and no title
			// editing reuses this bitmap.
			lastModified = getBook().getLastModified();
			setChildAlphas(reset);
			TextView lastModifiedLabel = (TextView) getPageContainer()
					.findViewById(R.id.book_last_modified_date);
			lastModifiedLabel.setText(formatDate(lastModified));
			TextInputView titleView = getTitleView();
			// The scroll is reset so the captured title shows its start rather than wherever
			// editing left it.
			titleView.setScrollY(0);
			titleView.setScrollX(0);

			// Calls the superclass directly, because this class's own captureBitmap leads back
			// into this method.
			cachedBitmap = super.captureBitmap();
			// Hiding straight after capture keeps the live children invisible and also re-saves
			// the alphas that were just restored.
			hidePages();
		}

		return cachedBitmap;
	}

	/**
	 * With reset false the title keeps its current alpha, so a hidden title is captured hidden.
	 * Every other child returns to its saved alpha, or 1.
	 */
	private void setChildAlphas(boolean reset) {
		ViewGroup container = getPageContainer();
		for (int n = 0; n < container.getChildCount(); n++) {
			View child = container.getChildAt(n);
			Float alpha = (Float) childAlphas.get(child.getId());
			if (child.getId() == R.id.book_title && !reset) {
				continue;
			}
			child.setAlpha(alpha != null ? alpha : 1f);
		}
	}

	/**
	 * Views without an id are hidden but never recorded, so they later come back at 1. Views
	 * already at 0 are not saved, so a second call keeps the earlier alpha rather than overwriting
	 * it with 0.
	 */
	@Override
	public void hidePages() {
		ViewGroup container = getPageContainer();
		for (int n = 0; n < container.getChildCount(); n++) {
			View child = container.getChildAt(n);
			// Remember visible alphas so they can be restored later.
			if (child.getId() != View.NO_ID && child.getAlpha() != 0f) {
				childAlphas.put(child.getId(), child.getAlpha());
			}
			child.setAlpha(0f);
		}
	}

	@Override
	public void showPages() {
		setChildAlphas(true);
	}

	@Override
	public boolean onMenuKey(boolean value) {
		// Called only to build the menu and its items, which the lines below then reach through
		// the fields.
		getCoverMenu();

		// The menu opens only when no flag is active and the title is not being edited. The key is
		// never reported as handled.
		if (getCurrentFlag() == 0 && !titleEditing) {
			coverMenu.clearItems();
			coverMenu.addItem(notebookTypeItem);
			coverMenu.addItem(introVideoItem);
			coverMenu.show();
		}
		return false;
	}

	@Override
	public void onEnter(String previousState) {
		super.onEnter(previousState);
		showCurrentPage();
		// Coming from the splash screen, the surface is loaded with the book's color, paper
		// resource and cover page. Any previous state except the back page tells the activity the
		// book was closed.
		if ("SPLASH_SCREEN_STATE".equals(previousState)) {
			getBookSurface().setCoverColor(getBook().getCoverColor());
			getBookSurface().setPaperTypeResourceId(
					getActivity()
							.getPaperTypeList()
							.findPaperType(
									getBook().getPaperTypeId())
							.getBookResourceId());
			getBookSurface().setPages(getCurrentPage(), createView(),
					getPageCount());
		} else if (!"BACK_PAGE_STATE".equals(previousState)) {
			getActivity().onBookClosed();
		}
		// Attached while this state is active. onLeave removes the label and focus
		// listeners.
		getRenreriaLabel().setOnTouchListener(renreriaLabelTouchListener);
		getTitleView().setOnFocusChangeListener(titleFocusListener);
		getTitleView().setOnTouchListener(titleTouchListener);
	}

	@Override
	public void release() {
		// The bitmap is recycled and the field cleared, so the next render draws a fresh one
		// instead of returning a recycled bitmap.
		childAlphas.clear();
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}

	@Override
	public void onLeave() {
		super.onLeave();
		getRenreriaLabel().setOnTouchListener(null);
		getTitleView().setOnFocusChangeListener(null);
	}

	View.OnTouchListener renreriaLabelTouchListener = new RenreriaLabelTouchListener(this);

	/**
	 * Set from the moment the title is touched or gains focus until TitleRestoreRunnable finishes.
	 * While it is set, every render redraws and computeFlags returns 0.
	 */
	boolean titleEditing = false;
	View.OnTouchListener titleTouchListener = new TitleTouchListener(this);

	private View.OnFocusChangeListener titleFocusListener = new TitleFocusListener(this);

	/**
	 * Swapped in for tap-hold gestures while the title is edited, then replaced by gestureRegions
	 * afterwards.
	 */
	GestureTargetListener titleGestureListener = new TitleGestureListener(this);

	@Override
	public PageInfo createView() {
		return createCoverItem(true);
	}

	@Override
	protected void setupGestures() {
		super.setupGestures();
		// After the gestures are set up, the children are hidden, so the cover is shown only
		// through its bitmap.
		hidePages();
	}

	@Override
	protected int getAllFlags() {
		return READ_FLAGS | COVER_FLAGS;
	}

	@Override
	protected int computeFlags() {
		// The cover actions are offered only when idle, meaning no active flag, no title editing
		// and a closed menu. Otherwise 0 disables them all. This also builds the menu on first
		// call.
		if (getCurrentFlag() == 0 && !titleEditing && !getCoverMenu().isShowing()) {
			return READ_FLAGS | COVER_FLAGS | PROPERTIES_FLAGS;
		} else {
			return 0;
		}
	}

	@Override
	protected int getMaxFlags() {
		return 6;
	}

	/**
	 * The cover is page 0 and has nothing before it.
	 */
	@Override
	protected boolean hasPrevious() {
		return false;
	}

	@Override
	public int getCurrentPage() {
		return 0;
	}

	@Override
	protected PageInfo getFrontSurface() {
		// Both surfaces come from asking the named state for its view, using an event with its
		// flag set.
		ModeEvent request = createEvent();
		request.setFlag(true);
		return requestResult("READ_STATE", request).getView();
	}

	@Override
	protected PageInfo getBackSurface() {
		ModeEvent request = createEvent();
		request.setFlag(true);
		return requestResult("BACK_PAGE_STATE", request).getView();
	}

	@Override
	public Bitmap captureBitmap() {
		return renderCoverBitmap(true);
	}
}
