/*
 * Runs read mode for an open notebook. It decides which actions and buttons are enabled, and it
 * renders pages with their number, count and date overlay into bitmaps for page flips. It also
 * hands off to write mode or to the cover. createPageStates builds the states and tap targets,
 * applyFlipTargets lays out their touch regions, and computeFlags decides on each call which of
 * them are active. onEnter must run before hideControls or showControls, because it loads the fade
 * animators. The overlay bitmaps and canvas are shared by every render.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.EditorContext;
import com.renreria.bamboopaperforsamsung.ModeEvent;
import com.renreria.bamboopaperforsamsung.ModeResult;
import com.renreria.bamboopaperforsamsung.gesture.DifferenceRegion;
import com.renreria.bamboopaperforsamsung.gesture.PinchGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.InvertedRegion;
import com.renreria.bamboopaperforsamsung.gesture.RegionedGestureListener;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.menu.MenuItem;
import com.renreria.bamboopaperforsamsung.menu.OptionsDialog;
import com.renreria.bamboopaperforsamsung.views.PageInfo;
import com.renreria.bamboopaperforsamsung.views.ProgressCallback;

import java.text.MessageFormat;
import java.util.Objects;

public class ReadFragment extends PageFlipController implements ProgressCallback
{
	/**
	 * Each flag takes a bit from nextFlagBit. computeFlags ORs them into the mask that enables the
	 * matching actions and buttons.
	 */
	static final int flagDeletePage = nextFlagBit();

	static final int flagAddPage = markFlag(nextFlagBit(), 2);

	static final int flagWritable = nextFlagBit();

	static final int flagCloseBook = markFlag(nextFlagBit(), 1);

	static final int flagShare = nextFlagBit();

	static final int flagPinchZoom = nextFlagBit();

	private Animator buttonFadeIn;

	BaseDragAction pinchZoomState;

	AlertDialog.Builder dialogBuilder;

	private OptionsDialog overlayMenu;

	private MenuItem closeNotebookItem;

	private MenuItem startWritingItem;

	boolean showingTitle;

	private MaskedAction readPageAction;

	MaskedAction coverPageAction;

	private GestureRegion writeAction;

	MaskedAction zoomInAction;

	MaskedAction deletePageAction;

	/**
	 * Render cache indexed by page number modulo its length. Pages 1 and 7 both land in slot 1, so
	 * rendering page 7 clears and reuses the bitmap handed out for page 1.
	 */
	private Bitmap[] pageBitmaps = new Bitmap[6];

	/**
	 * Its limit, 1.1627f, is the progress value onProgress compares against to switch into write
	 * mode.
	 */
	private PinchGestureListener zoomListener = new ReadZoomListener(this, this, 1.0f, 1.1627f);

	/**
	 * Shared drawing target: getPageBitmap points it at a slot bitmap, and renderPage then draws
	 * the overlay into it.
	 */
	private Canvas canvas;

	Animator buttonFadeOut;

	ButtonStateUpdater stateUpdater = new ButtonStateUpdater(this);

	ExportAvailability exportAvailability = new ExportAvailability(this, -1);

	private final ViewAction shareButtonAction = new ExportClickListener(this, this, flagShare, R.id.share_button);

	private Runnable buttonsVisibilityRunnable = new ButtonsVisibilityRunnable(this);

	public ReadFragment(final EditorContext context)
	{
		super(context);
		this.registerGesture(ScaleGesture.class, this.zoomListener);

		this.canvas = new Canvas();
	}

	/**
	 * Builds an export image. Cover or title pages start from the decoded export paper resource;
	 * other pages start from a blank screen-sized ARGB bitmap. The paper pattern, then the
	 * content, then the logo are drawn on top in that order. inMutable is set because a Canvas can
	 * only draw into a mutable bitmap, and inScaled is off so resources keep their pixel size.
	 */
	private Bitmap composePage(final Bitmap content, final boolean isCoverOrTitle, final boolean renderPaperType,
			final boolean renderLogo)
	{
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		opts.inMutable = true;

		final DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		final Bitmap result = isCoverOrTitle ?
				BitmapFactory.decodeResource(this.getResources(), R.drawable.img_paper_export, opts)
				: Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);

		// Every layer gets the same screen density, so drawBitmap copies them pixel for pixel
		// instead of rescaling between densities.
		result.setDensity(metrics.densityDpi);

		final Canvas localCanvas = new Canvas(result);

		if (renderPaperType)
		{
			final Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), this.getActivity().getPaperTypeList()
					.getPaperType(this.getBook().getPaperTypeId()).getResourceId(), opts);
			if (bmp != null)
			{
				bmp.setDensity(metrics.densityDpi);
				localCanvas.drawBitmap(bmp, 0, 0, null);
			}
		}

		if (content != null)
		{
			content.setDensity(metrics.densityDpi);
			localCanvas.drawBitmap(content, 0, 0, null);
		}
		if (renderLogo)
		{
			final Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_logo_export, opts);
			bmp.setDensity(metrics.densityDpi);
			// Centres the logo horizontally and puts its top 1.5 logo heights above the bottom
			// edge. On a 1000 px tall page with a 100 px logo it spans 850 to 950, leaving a
			// half-logo gap below.
			localCanvas.drawBitmap(bmp, result.getWidth() / 2 - bmp.getWidth() / 2, result.getHeight() - bmp.getHeight()
					* 1.5f, null);
		}
		return result;
	}

	static Bitmap composeExportPage(final ReadFragment fragment, final Bitmap content, final boolean isCoverOrTitle,
			final boolean renderPaperType, final boolean renderLogo)
	{
		return fragment.composePage(content, isCoverOrTitle, renderPaperType, renderLogo);
	}

	/**
	 * A null view means the whole page container is searched.
	 */
	private TextView findPageNumberView(final View view)
	{
		final View ov = view == null ? this.getPageContainer() : view;
		return (TextView) ov.findViewById(R.id.page_number);
	}

	/**
	 * The fields are written before the updater is posted, so the UI-thread run applies the values
	 * from this call.
	 */
	private void postStateUpdate(final boolean hasMultiplePages, final boolean canAddPage, final boolean canShare)
	{
		this.stateUpdater.deletePageEnabled = hasMultiplePages;
		this.stateUpdater.addPageEnabled = canAddPage;
		this.stateUpdater.shareEnabled = canShare;

		this.getActivity().runOnUiThread(this.stateUpdater);
	}

	/**
	 * Created once with the dialog theme and kept, so buttons set on it by DeletePageListener
	 * carry over to later dialogs.
	 */
	final AlertDialog.Builder getDialogBuilder()
	{
		if (this.dialogBuilder == null)
		{
			this.dialogBuilder = new AlertDialog.Builder(this.getActivity(), R.style.dialog_theme);
			this.dialogBuilder.setCancelable(true);
		}
		return this.dialogBuilder;
	}

	/**
	 * Builds the menu together with its two items, so the items exist whenever the menu does.
	 */
	private OptionsDialog getOverlayMenu()
	{
		if (this.overlayMenu == null)
		{
			this.initMenuItems();
		}
		return this.overlayMenu;
	}

	private void initMenuItems()
	{
		this.overlayMenu = new ReadMenuDialog(this, this.getActivity());
		this.closeNotebookItem = new CloseNotebookMenuItem(this, this.getResources().getString(R.string.read_menu_item_close_notebook));
		this.startWritingItem = new StartWritingMenuItem(this, this.getResources().getString(R.string.read_menu_item_start_writing));
	}

	final String getExportProgressText()
	{
		return MessageFormat.format(this.getResources().getString(R.string.export_exporting_page_progress),
				this.increment(this.getCurrentPage()));
	}

	final ViewGroup getOverlayButtons()
	{
		return (ViewGroup) this.getPageContainer().findViewById(R.id.read_page_overlay_buttons);
	}

	final ImageButton getDeletePageButton()
	{
		return (ImageButton) this.getActivity().findViewById(R.id.delete_page_button);
	}

	final ImageButton getAddPageButton()
	{
		return (ImageButton) this.getActivity().findViewById(R.id.add_page_button);
	}

	final ImageButton getShareButton()
	{
		return (ImageButton) this.getActivity().findViewById(R.id.share_button);
	}

	private ViewGroup getPageOverlay()
	{
		return (ViewGroup) this.getPageContainer().findViewById(R.id.read_mode_page_overlay);
	}

	/**
	 * Asks the back page state, with the event flag set, for the PageInfo shown when flipping past
	 * the last page. getCoverPageState does the same for the cover before the first page.
	 */
	final PageInfo getBackPageState()
	{
		final ModeEvent event = this.createEvent();
		event.setFlag(true);
		return this.requestResult("BACK_PAGE_STATE", event).getView();
	}

	final PageInfo getCoverPageState()
	{
		final ModeEvent event = this.createEvent();
		event.setFlag(true);
		return this.requestResult("COVER_PAGE_STATE", event).getView();
	}

	final void hideOverlay()
	{
		this.getPageOverlay().setVisibility(View.INVISIBLE);
	}

	final void showPageOverlay()
	{
		this.getPageOverlay().setVisibility(View.VISIBLE);
		this.getPageOverlay().setVisibility(View.INVISIBLE);
	}

	private TextView findPageCountView(final View view)
	{
		final View ov = view == null ? this.getPageContainer() : view;
		return (TextView) ov.findViewById(R.id.page_count);
	}

	private void setShowingTitle(final boolean flag)
	{
		this.showingTitle = flag;
		this.getActivity().runOnUiThread(this.buttonsVisibilityRunnable);
	}

	/**
	 * Fills the page overlay with this page's number, the total page count and its last-modified
	 * date. It then lays the overlay out at its exact layout size and draws it into the cache slot
	 * for that page.
	 */
	private Bitmap renderPage(final int page)
	{
		final ViewGroup view = this.getPageOverlay();

		this.findPageCountView(view).setText(Integer.toString(this.getPageCount()));
		this.findPageNumberView(view).setText(Integer.toString(this.increment(page)));

		((TextView) view.findViewById(R.id.page_last_modified_date)).setText(formatDate(this.getBook().getPage(page).getLastModified()));

		view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		// Must come after measure and layout: getPageBitmap sizes a new slot bitmap from the
		// overlay's measured width and height, which only measure sets.
		final Bitmap bmp = this.getPageBitmap(page);
		view.draw(this.canvas);
		return bmp;
	}

	private Bitmap getPageBitmap(final int requestedPage)
	{
		final int slot = requestedPage % this.pageBitmaps.length;

		Bitmap bmp = this.pageBitmaps[slot];
		// A new slot gets a bitmap of the overlay's current size. A reused slot is cleared to
		// transparent so the previous page's drawing does not show through.
		if (bmp == null)
		{
			final View view = this.getPageOverlay();

			bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			this.pageBitmaps[slot] = bmp;

			this.canvas.setBitmap(bmp);
		}
		else
		{
			this.canvas.setBitmap(bmp);
			this.canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		}
		return bmp;
	}

	/**
	 * Hides the controls through the base class, skipping the fade that this class's hideControls
	 * runs.
	 */
	static void hideControlsImmediately(final ReadFragment fragment)
	{
		fragment.superHideControls();
	}

	@Override
	public void pause()
	{
		super.pause();
		this.setShowingTitle(false);
	}

	@Override
	public void resume()
	{
		// The toolbar is hidden on the UI thread before the base resume runs, and showingTitle is
		// set again afterwards.
		this.getActivity().runOnUiThread(new HideToolbarRunnable(this));
		super.resume();
		this.setShowingTitle(true);
	}

	@Override
	public void hideControls()
	{
		// Fades out only from fully visible, and showControls fades in only from fully hidden, so
		// a fade already under way is not restarted. buttonFadeOut and buttonFadeIn must already
		// be loaded by onEnter.
		if (this.getOverlayButtons().getAlpha() == 1f)
		{
			this.buttonFadeOut.addListener(new FinishAnimationListener(this));
			this.buttonFadeOut.start();
		}
	}

	@Override
	public void showControls()
	{
		super.showControls();
		if (this.getOverlayButtons().getAlpha() == 0f)
		{
			this.buttonFadeIn.start();
		}
	}

	/**
	 * Called with the book surface's scale progress, because onEnter registers this fragment as
	 * its scale animation listener. A progress equal to the zoom listener's limit switches to
	 * write mode for the current page. Any other value brings back the controls and the page
	 * overlay.
	 */
	@Override
	public void onProgress(final float progress)
	{
		this.attachGesturesExcept(null);

		if (this.getCurrentFlag() == flagWritable)
		{
			this.getActiveState().cancel();
			this.setState(null);
		}

		if (progress == 1.1627f)
		{
			final ModeEvent event = new ModeEvent();
			event.setFlag(true);

			// The write state's PageInfo gets this page's URI before the mode changes. The book
			// surface then shows that PageInfo.
			final PageInfo info = this.requestResult("WRITE_STATE", event).getView();
			info.setUri(this.createView().getUri());

			this.requestMode("WRITE_STATE");
			this.getBookSurface().setCurrentPage(info);
		}
		else
		{
			this.showControls();
			this.getPageOverlay().setVisibility(View.INVISIBLE);
			this.showPageOverlay();
		}
	}

	@Override
	protected void applyFlipTargets(final int bottom, final int top)
	{
		super.applyFlipTargets(bottom, top);

		final RegionedGestureListener.RectangularRegion topRegion = (RegionedGestureListener.RectangularRegion) this.gestureRegions.getRegion(top);
		final RegionedGestureListener.RectangularRegion bottomRegion = (RegionedGestureListener.RectangularRegion) this.gestureRegions.getRegion(bottom);

		// The gap between the two flip regions, from the bottom of the top region to the top of
		// the bottom region. The zoom-in gesture and the write touch both use this gap.
		final RegionedGestureListener.RectangularRegion between = this.gestureRegions.new RectangularRegion();
		between.left = bottomRegion.left;
		between.right = bottomRegion.right;
		between.top = topRegion.bottom;
		between.bottom = bottomRegion.top;

		this.zoomInAction.pointerId = this.gestureRegions.addRegion(between);

		// The full page area, from the top of the top region to the bottom of the bottom region.
		final RegionedGestureListener.RectangularRegion pageArea = this.gestureRegions.new RectangularRegion();
		pageArea.top = topRegion.top;
		pageArea.bottom = bottomRegion.bottom;
		pageArea.left = bottomRegion.left;
		pageArea.right = bottomRegion.right;

		final View buttons = this.getActivity().findViewById(R.id.read_page_overlay_buttons);
		final RegionedGestureListener.ViewRegion vr = this.gestureRegions.new ViewRegion(buttons);
		// The cover action's region is everything outside the page area except the overlay
		// buttons. Touches beside the page reach coverPageAction, while touches on the buttons are
		// left out.
		final InvertedRegion ir = new InvertedRegion(Objects.requireNonNull(this.gestureRegions), pageArea);
		final DifferenceRegion dr = new DifferenceRegion(Objects.requireNonNull(this.gestureRegions), ir, vr);

		this.coverPageAction.pointerId = this.gestureRegions.addRegion(dr);
		this.writeAction.pointerId = this.gestureRegions.addDragRegion(between);
	}

	@Override
	public void onResult(final ModeResult result)
	{
	}

	@Override
	protected boolean tryStartFlip(final TapHoldGesture evt, final int regionId)
	{
		// The overlay is hidden only when the base class accepted the gesture. tryStartTapFlip and
		// dispatchGesture follow the same rule.
		final boolean handled = super.tryStartFlip(evt, regionId);
		if (handled)
		{
			this.hideOverlay();
		}
		return handled;
	}

	@Override
	public boolean onBackKey(final boolean enable)
	{
		// Back starts closing the book only when the cover action is enabled and no state is
		// active. The key is always reported as consumed, even when nothing happens.
		if (this.coverPageAction != null && this.coverPageAction.isEnabled() && this.getCurrentState() == null)
		{
			this.setState(this.coverPageAction);
			this.coverPageAction.onTrigger(null);
		}
		return true;
	}

	@Override
	public void onFinish()
	{}

	@Override
	public void onLayoutChanged(final int flags, final int gestureKinds)
	{
		super.onLayoutChanged(flags, gestureKinds);

		this.postStateUpdate(this.hasMultiplePages(), this.hasAllFlags(flagAddPage, flags), this.exportAvailability.hasExportItems());
		this.pinchZoomState.updateByMask(flags);
	}

	@Override
	public boolean onMenuKey(final boolean flag)
	{
		// Called only for its lazy setup; the field is used directly afterwards. The menu is
		// rebuilt and shown only when no flag is active, and the method returns false either way.
		this.getOverlayMenu();

		if (this.getCurrentFlag() == 0)
		{
			this.overlayMenu.clearItems();

			this.overlayMenu.addItem(this.startWritingItem);
			this.overlayMenu.addItem(this.closeNotebookItem);

			this.overlayMenu.show();
		}
		return false;
	}

	@Override
	protected void goToPage(final int page)
	{
		super.goToPage(page);

		if (this.getActivity().getOverlayFlipper() != null)
		{
			this.findPageNumberView(null).setText(Integer.toString(this.increment(page)));
		}
	}

	@Override
	public void onEnter(final String state)
	{
		this.showCurrentPage();
		this.getPageOverlay().setVisibility(View.INVISIBLE);

		this.getBookSurface().setScaleAnimationListener(this);

		super.onEnter(state);

		this.getActivity().findViewById(R.id.renreria_label);
		// Coming from the splash screen, except on first run, the book surface is set up with this
		// book's cover colour, paper type, current page and page count.
		if (!this.getActivity().isFirstRun() && state == "SPLASH_SCREEN_STATE")
		{
			this.getBookSurface().setCoverColor(this.getBook().getCoverColor());
			this.getBookSurface().setPaperTypeResourceId(this.getActivity().getPaperTypeList().getPaperType(this.getBook().getPaperTypeId()).getResourceId());
			this.getBookSurface().initialize(this.getCurrentPage(), this.createView(), this.getPageCount());
		}

		this.setShowingTitle(true);

		final ViewGroup buttons = this.getOverlayButtons();
		// Loaded once and aimed at the overlay buttons. They must exist before showControls below,
		// which may start buttonFadeIn.
		if (this.buttonFadeOut == null)
		{
			this.buttonFadeOut = AnimatorInflater.loadAnimator(this.getActivity(), R.animator.read_mode_buttons_fade_out);
			this.buttonFadeOut.setTarget(buttons);
		}
		if (this.buttonFadeIn == null)
		{
			this.buttonFadeIn = AnimatorInflater.loadAnimator(this.getActivity(), R.animator.read_mode_buttons_fade_in);
			this.buttonFadeIn.setTarget(buttons);
		}

		this.showControls();
	}

	@Override
	protected boolean tryStartTapFlip(final TapHoldGesture evt, final int regionId)
	{
		final boolean handled = super.tryStartTapFlip(evt, regionId);
		if (handled)
		{
			this.hideOverlay();
		}
		return handled;
	}

	@Override
	public void release()
	{
		// Recycles each cached page bitmap that is not already recycled, then releases the share
		// button action.
		for (final Bitmap bitmap : this.pageBitmaps)
		{
			if (bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}
		}
		this.shareButtonAction.release();
	}

	@Override
	protected boolean dispatchGesture(final TapHoldGesture evt, final int regionId)
	{
		final boolean handled = super.dispatchGesture(evt, regionId);
		if (handled)
		{
			this.hideOverlay();
		}
		return handled;
	}

	@Override
	public void onLeave()
	{
		super.onLeave();

		this.getBookSurface().setScaleAnimationListener(null);
		this.hideControls();
	}

	@Override
	public PageInfo createView()
	{
		final int pageNumber = this.increment(this.getCurrentPage());
		return new PageInfo(this.getActivity().getBook().getPage(this.getCurrentPage()).getUri(), this.captureBitmap(), pageNumber,
				pageNumber);
	}

	/**
	 * Returns 0 when hasFlag accepts the current flag or when the overlay menu is showing. With
	 * the write flag or a set tap state, every flag is cleared. Any other non-zero flag keeps the
	 * base flags. getOverlayMenu creates the menu on its first call, including a call from here.
	 */
	@Override
	protected int computeFlags()
	{
		int result = 0;
		int flags = super.computeFlags();

		final int flag = this.getCurrentFlag();

		if (!this.hasFlag(flag))
		{
			// With no flag active, all read actions are enabled. Add-page is added only when a
			// page can be added, and the delete action only when there are several pages.
			if (flag == 0)
			{
				flags |= flagWritable;
				flags |= flagCloseBook;
				flags |= ReadFragment.flagPinchZoom;

				if (this.canAddPage())
				{
					flags |= flagAddPage;
				}

				if (this.hasMultiplePages())
				{
					flags |= flagDeletePage;
				}
				flags |= flagShare;
			}
			else
			{
				if (flag == flagWritable || this.getTapState() != null)
				{
					flags = 0;
				}
			}

			if (!this.getOverlayMenu().isShowing())
			{
				result = flags;
			}
		}
		return result;
	}

	/**
	 * Builds the read-mode states and tap targets. The cover, page and zoom-in actions go to the
	 * overlay states, the write zoom goes to the forward states, and the share, delete and add
	 * buttons become tap targets. deletePageAction is kept only as a field, which the confirm
	 * dialog triggers.
	 */
	@Override
	protected void createPageStates()
	{
		super.createPageStates();

		this.coverPageAction = new CloseBookAction(this, this, flagCloseBook, "COVER_PAGE_STATE");
		this.overlayStates.add(this.coverPageAction);
		this.readPageAction = new ShowPageAction(this, this, FLIP_FORWARD_PAGE);
		this.overlayStates.add(this.readPageAction);

		this.zoomInAction = new ZoomInAction(this, this, flagWritable);
		this.zoomInAction.activeFlags = 18;
		this.overlayStates.add(this.zoomInAction);

		this.deletePageAction = new DeletePageAction(this, this, flagDeletePage);
		this.addTapTarget(this.shareButtonAction);

		this.writeAction = new ZoomStateAction(this, this, flagWritable, -1);
		this.forwardStates.add(this.writeAction);

		this.addTapTarget(new DeletePageListener(this, this, flagDeletePage, R.id.delete_page_button));
		this.addTapTarget(new AddPageListener(this, this, flagAddPage, R.id.add_page_button));

		this.pinchZoomState = new BaseDragAction(this, flagPinchZoom);
	}

	/**
	 * The surface revealed when flipping forward: the back page state on the last page, otherwise
	 * the next page rendered with its own number. With 5 pages, current page 4 gives the back page
	 * state. getBackSurface mirrors this, using the cover on page 0.
	 */
	@Override
	protected PageInfo getFrontSurface()
	{
		return this.getCurrentPage() == this.getPageCount() - 1 ?
				this.getBackPageState() :
				new PageInfo(this.getActivity().getBook().getPage(this.getCurrentPage() + 1).getUri(), this.renderPage(this
						.getCurrentPage() + 1), this.increment(this.getCurrentPage() + 1), this.increment(this
						.getCurrentPage() + 1));
	}

	@Override
	protected PageInfo getBackSurface()
	{
		return this.getCurrentPage() == 0 ?
				this.getCoverPageState() :
				new PageInfo(this.getActivity().getBook().getPage(this.getCurrentPage() - 1).getUri(), this.renderPage(this
						.getCurrentPage() - 1), this.increment(this.getCurrentPage() - 1), this.increment(this.getCurrentPage() - 1));
	}

	/**
	 * Renders into the current page's cache slot, so any later render of a page sharing that slot
	 * overwrites the result.
	 */
	@Override
	public Bitmap captureBitmap()
	{
		return this.renderPage(this.getCurrentPage());
	}

	private void superHideControls()
	{
		super.hideControls();
	}
}
