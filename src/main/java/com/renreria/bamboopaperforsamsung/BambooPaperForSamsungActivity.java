package com.renreria.bamboopaperforsamsung;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.xmlpull.v1.XmlPullParser;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.actions.BackPageState;
import com.renreria.bamboopaperforsamsung.actions.CoverState;
import com.renreria.bamboopaperforsamsung.actions.PageController;
import com.renreria.bamboopaperforsamsung.actions.SplashScreenState;
import com.renreria.bamboopaperforsamsung.actions.ReadFragment;
import com.renreria.bamboopaperforsamsung.actions.TutorialVideoPlayer;
import com.renreria.bamboopaperforsamsung.analytics.Analytics;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.display.ResourceHolder;
import com.renreria.bamboopaperforsamsung.gesture.Gesture;
import com.renreria.bamboopaperforsamsung.gesture.GestureDispatcher;
import com.renreria.bamboopaperforsamsung.gesture.HoverDispatcher;
import com.renreria.bamboopaperforsamsung.gesture.MultiTouchDetector;
import com.renreria.bamboopaperforsamsung.gesture.ScaleGesture;
import com.renreria.bamboopaperforsamsung.gesture.SinglePointerGesture;
import com.renreria.bamboopaperforsamsung.gesture.TapGesture;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.gesture.TransformDetector;
import com.renreria.bamboopaperforsamsung.stroke.WritingTouchHandler;
import com.renreria.bamboopaperforsamsung.model.Book;
import com.renreria.bamboopaperforsamsung.model.Page;
import com.renreria.bamboopaperforsamsung.model.PaperType;
import com.renreria.bamboopaperforsamsung.model.PaperTypeList;
import com.renreria.bamboopaperforsamsung.model.TutorialPreferences;
import com.renreria.bamboopaperforsamsung.model.ToolSelector;
import com.renreria.bamboopaperforsamsung.pagecache.BookTask;
import com.renreria.bamboopaperforsamsung.pagecache.PageBitmapCache;
import com.renreria.bamboopaperforsamsung.pagecache.SqliteBookStore;
import com.renreria.bamboopaperforsamsung.util2.TimeUtils;
import com.renreria.bamboopaperforsamsung.views.BookSurface;
import com.renreria.bamboopaperforsamsung.views.TextInputView;
import com.renreria.bamboopaperforsamsung.views.ToolType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Main application activity, supposed to be used as root activity
 * in Bamboo Paper application stack.
 *
 */
public class BambooPaperForSamsungActivity extends Activity implements Releasable {
	/**
	 * True only when onCreate got no saved instance state, so a recreated activity sees false.
	 * This is separate from the stored "firstTimeRun" preference.
	 */
	private boolean firstRun;
	
	private boolean destroyed;

    private HashMap gestureHandlers;

	private GestureDispatcher gestureController;
	
	private HoverDispatcher hoverDispatcher;

	private DeviceProfile deviceProfile;

	private ModeManager stateController;
	
	private Book book;
	
	private SqliteBookStore pageStore;
	
	private PageBitmapCache pageCache;
	
	private ExecutorService executor;
	
	private PaperTypeList paperTypeList;
	
	private ToolSelector toolSelector;
	
	private TutorialPreferences preferencesStore;
	
	ObjectAnimator labelAnimator;
	
	/**
	 * Set by onKeyLongPress so the key-up that follows is not handled a second time as a short
	 * press. onKeyUp clears it.
	 */
	private boolean longPressed;
	
	/**
	 * Becomes true in enterBook. After that, initialize and enterBook both do nothing.
	 */
	private boolean ready = false;
	/**
	 * Context name for the splash screen state.
	 */
	public static final EditorContext splashScreenState = new EditorContext("SPLASH_SCREEN_STATE", R.id.splash_overlay);

	/**
	 * Context name for bookview displaying the book's cover.
	 */
    public static final EditorContext coverPageState = new EditorContext("COVER_PAGE_STATE", R.id.cover_overlay_container);
    /**
     * Context name for reading state.
     */
    public static final EditorContext readState = new EditorContext("READ_STATE", R.id.read_mode_overlay_container);
    /**
     * Context name for writing state.
     */
    public static final EditorContext writeState = new EditorContext("WRITE_STATE", R.id.write_mode_overlay_container);
    /**
     * Context name for back page state.
     */
    public static final EditorContext backPageState = new EditorContext("BACK_PAGE_STATE", R.id.back_page_overlay_container);
    
    /**
     * Wraps the window's original callback. It is installed in initialize and dropped in release,
     * which leaves the window with no callback.
     */
    private TouchInterceptCallback overlayCallback;
	
    private void applyTypefaces() {
    	TextView title, date, pageNum, lastModified;
		
    	title = (TextView)findViewById(R.id.book_title);
    	title.setTypeface(Typeface.create("roboto", Typeface.NORMAL));
    	date = (TextView)findViewById(R.id.book_last_modified_date);
    	date.setTypeface(Typeface.create("roboto", Typeface.NORMAL));
		pageNum = (TextView)findViewById(R.id.page_number);
		pageNum.setTypeface(Typeface.create("roboto", Typeface.NORMAL));
		lastModified = (TextView)findViewById(R.id.page_last_modified_date);
		lastModified.setTypeface(Typeface.create("roboto", Typeface.NORMAL));
	}

	/**
	 * Takes the first start tag that has at least five attributes and a "code" equal to the
	 * locale's country. Any exception ends the scan, and the default links from string resources
	 * are kept.
	 */
	private void setupInfoPage() {
	    String country, faqUrl = null, mailUrl = null, renreriaUrl = null, url;
        boolean hasCountry = false;
        TextView link;
        XmlResourceParser xml;
        Resources res;
        
        res = this.getResources();
        xml = res.getXml(R.xml.countryinfo);
        country = Locale.getDefault().getCountry();
        
        try {
        	// Only the first matching entry is used. The loop stops there or at the end of the
        	// document.
        	do {
        		if (xml.next() == XmlPullParser.END_DOCUMENT) break;
        		// 5 = the number of attributes we expect to find in an entry in our xml data file;
	            if ((xml.getEventType() == XmlPullParser.START_TAG && xml.getAttributeCount() >= 5 &&
			            xml.getAttributeValue(null, "code").equals(country))) {
			            faqUrl = xml.getAttributeValue(null, "faqUrl");
			            mailUrl = xml.getAttributeValue(null, "mailUrl");
			            renreriaUrl = xml.getAttributeValue(null, "renreriaURL");
			            hasCountry = true;
			            
			            break;
	            }
        	} while (xml.getEventType() != XmlPullParser.END_DOCUMENT);
        } catch (Exception e) {
        }
        xml.close();
        
        link = (TextView) findViewById(R.id.info_page_write_to_us_link);
		url = res.getString(R.string.info_page_contact_link);
		// The mail link gets a "mailto:" prefix. The FAQ link below uses its URL as it is.
		link.setText(Html.fromHtml(hasCountry ? replaceLinkUrl(url, "mailto:" + mailUrl) : url));
		link.setMovementMethod(LinkMovementMethod.getInstance());
		
		link = (TextView) findViewById(R.id.info_page_faq_link);
		url = this.getResources().getString(R.string.info_page_faq_link);
		link.setText(Html.fromHtml(hasCountry ? replaceLinkUrl(url, faqUrl) : url));
		link.setMovementMethod(LinkMovementMethod.getInstance());
		
		url = this.getResources().getString(R.string.info_page_renreria_logo_url);
		ImageView renreriaLogo = (ImageView)findViewById(R.id.info_page_renreria_logo);
		// The logo gets the URL only as its content description, not as a clickable link.
		renreriaLogo.setContentDescription(hasCountry ? renreriaUrl : url);
    }
    
	private void setupTitle() {
		TextInputView title;
		String name;
		
		title = (TextInputView) findViewById(R.id.book_title);
		name = getBook().getTitle();
		name = name.trim();
		// A title that is empty after trimming shows the default title resource instead.
		title.setText(name.length() < 1 ? getResources().getString(R.string.default_book_title) : name);
	}

	/**
	 * Rewrites every href in the template to url. Unquoted values are replaced first, then quoted
	 * values that end at '>', e.g. <a href="x"> becomes <a href="url">. url is used as a
	 * replaceAll replacement, where '$' and '\' have special meaning.
	 */
	private static String replaceLinkUrl(String template, String url) {
		return template.replaceAll("href=[^\"^>]+", "href=" + url).replaceAll("href=\"[^\"^>]+\">", "href=\"" + url + "\">");
	}
	
	/**
	 * Returns false before initialize and after release, because stateController is null then.
	 * BACK goes to dispatchBackKey. MENU is handled only on devices with a permanent menu key. All
	 * other keys are unhandled.
	 */
	private boolean handleKey(int keyCode, KeyEvent event, boolean longPress) {
		ViewConfiguration config;
		boolean result;
		
		result = this.stateController != null;

		if (result)
		    if (keyCode == KeyEvent.KEYCODE_BACK)
		        result = this.stateController.dispatchBackKey(longPress);
		    else if (keyCode == KeyEvent.KEYCODE_MENU) {
		    	config = ViewConfiguration.get(this);
	            result = config.hasPermanentMenuKey() && this.stateController.dispatchMenuKey(longPress);
		    } else
			    result = false;
	
		return result;
	}

	private void logApplicationStart() {
		Log.d("ACTIVITY", "onApplicationStart()");
	}

	private void shutdownApplication() {
		Log.d("ACTIVITY", "onApplicationFinish()");
		this.getBookSurface().releaseTextures();
	}

	/**
	 * Each handler is stored under its own class, so getGesture(X.class) returns that single
	 * instance.
	 */
	private void initGestures() {
		WritingTouchHandler writing;
		
		gestureHandlers = new HashMap();
		
		writing = new WritingTouchHandler(6);
        writing.setEnabled(true);
        writing.attachActivity(this);
        gestureHandlers.put(WritingTouchHandler.class, writing);
        gestureHandlers.put(TransformDetector.class, new TransformDetector(5));
        gestureHandlers.put(ScaleGesture.class, new ScaleGesture(4));
        gestureHandlers.put(TapHoldGesture.class, new TapHoldGesture(3));
        gestureHandlers.put(SinglePointerGesture.class, new SinglePointerGesture(2));
        gestureHandlers.put(TapGesture.class, new TapGesture(1));
        gestureHandlers.put(MultiTouchDetector.class, new MultiTouchDetector(0));

        gestureController = new GestureDispatcher(this);
        // HashMap.values() has no defined order, so addGesture does not receive the handlers in
        // the order they are listed above.
        for (Gesture gesture : (Collection<Gesture>) gestureHandlers.values()) {
            gestureController.addGesture(gesture);
        }

		hoverDispatcher = new HoverDispatcher();
	}

	/**
	 * False on the very first launch, because markHasRun runs only after initialize. It is
	 * true on every later launch, once a book has been stored.
	 */
	private boolean hasRunBefore() {
		return getPreferences(MODE_PRIVATE).getBoolean("firstTimeRun", false);
	}

	private void markHasRun() {
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putBoolean("firstTimeRun", true);
		// commit writes synchronously, so the flag is stored before onCreate continues.
		editor.commit();
	}

	/**
	 * start and changeMode look modes up by these EditorContext names. The strings passed to them
	 * must match exactly.
	 */
	private void registerStates() {
		stateController.addMode(new SplashScreenState(splashScreenState));
		stateController.addMode(new CoverState(coverPageState));
		stateController.addMode(new ReadFragment(readState));
		stateController.addMode(new PageController(writeState));
		stateController.addMode(new BackPageState(backPageState));
	}

	/**
	 * Retrieves gesture instance registered under given class key.
	 *
	 * @param key the class type of gesture to retrieve
	 * @return instance of gesture with given key, <b>null</b> if the gesture is not registered
	 */
	public Gesture getGesture(Class key) {
		return (Gesture) gestureHandlers.get(key);
	}
	
	/**
	 * Retrieves the object managing all touch input dispatching. 
	 * @return the gesture input controller.
	 */
	public GestureDispatcher getGestureController() {
		return this.gestureController;
	}

	/**
	 * Makes the label visible and starts its animation, optionally after a delay.
     * @param initialDelay delay in milliseconds after which animation should start
	 */
	public void showLabel(long initialDelay) {
		View target = findViewById(R.id.renreria_label);
		
		// Only INVISIBLE is turned into VISIBLE. A GONE label stays gone.
		if (target.getVisibility() == View.INVISIBLE)
			target.setVisibility(View.VISIBLE);
		// The delayed start is posted on the label view, so it runs on the UI thread.
		if (initialDelay > 0)
			target.postDelayed(new LabelAnimationStarter(this), initialDelay);
		else
            labelAnimator.start();
	}

	/**
	 * Queues arbitrary asynchronous task for execution at the object's underlying thread.
	 *
	 * @param task instance of BookTask to process
	 */
	public void submitTask(BookTask task) {
		// The executor has a single thread, so tasks run one at a time in submission order. It
		// exists only after initialize.
		executor.submit(task);
	}

	/**
	 * Shows the tutorial player with the given code set as its finish callback.
	 * @param runnable the code to enqueue
	 */
	public void showTutorialVideo(Runnable runnable) {
		// The runnable does not run now. It runs when the tutorial player finishes.
		TutorialVideoPlayer player = TutorialVideoPlayer.getInstance(this);

		player.setFinishCallback(runnable);
		player.show();
	}

	/**
	 * Opens url in application capable of handling it.
	 * @param url url that will be opened
	 */
	public void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
	}
	
	public void setInterceptEnabled(boolean enable) {
		overlayCallback.setInterceptEnabled(enable);
	}

	public HoverDispatcher getHoverDispatcher() {
		return hoverDispatcher;
	}
	
	/**
	 * Like setInterceptEnabled above, this forwards to the callback's method of the same name.
	 */
	public void setOverlayEnabled(boolean enable) {
		overlayCallback.setOverlayEnabled(enable);
	}
	
	/**
	 * Reports the activity's readiness. Activity is ready after the book has been entered.
	 * @return <b>true</b> when the book has been entered, false otherwise
	 */
	public boolean isReady() {
		return this.ready;
	}
	
	/**
	 * Sets up the activity's components unless the activity is already ready.
	 */
	public void initialize() {
		if (!isReady()) {
			this.setupInfoPage();
			this.pageStore = new SqliteBookStore(this);
			// On later launches the first stored book is loaded. On the first launch a 30-page
			// book is built and saved.
			if (this.hasRunBefore()) {
				book = pageStore.loadBooks()[0];
			} else {
				int pageCount = 30;
				Page[] pages = new Page[pageCount];
				
				book = new Book();
				
				// The first six pages show the bundled guide images.
				for (int i = 0; i < pageCount; i++) {
					// For i from 0 to 5 this gives guide:page_1.png through guide:page_6.png.
					// Pages 7 to 30 are blank.
					if (i < 6) {
						pages[i] = new Page(-1L, Uri.parse("guide:page_" + (i + 1) + ".png"), TimeUtils.nowSeconds());
					} else {
						pages[i] = new Page();
						pages[i].setLastModifiedDate(TimeUtils.nowSeconds());
					}
					book.addPage(pages[i]);
				}
				book.setCoverColor(this.getResources().getColor(R.color.cover_color_blue));
				book.setPaperType(this.getResources().getInteger(R.integer.book_defaultPaperType));
				book.setTitle(this.getResources().getString(R.string.default_book_title));
				// The book is saved before the PageBitmapCache below is built over it.
				pageStore.saveBookAndPages(book, pages);
			}
			
			this.preferencesStore = new TutorialPreferences(this.getPreferences(MODE_PRIVATE));
			this.toolSelector = new ToolSelector(ToolType.values());
			
			paperTypeList = new PaperTypeList(PaperType.fromResources(this.getResources()));

			this.pageCache = new PageBitmapCache(this, book);
			this.executor = Executors.newSingleThreadExecutor();
			this.deviceProfile = DeviceProfileFactory.createDeviceProfile();
            this.stateController = new ModeManager(this);

            registerStates();
			// This must run after setContentView, so the wrapper receives the window's real
			// callback.
			overlayCallback = new TouchInterceptCallback(this, this.getWindow().getCallback());
			getWindow().setCallback(overlayCallback);
			
			// Gestures must exist before anything calls getGesture. setOverlayEnabled needs the
			// overlayCallback set just above.
			this.initGestures();
			this.setOverlayEnabled(false);
			
			final View view = this.findViewById(R.id.renreria_label);
            // showLabel and hideLabel depend on this animator. It is null before initialize and
            // after release.
            labelAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.toggle_label);
            labelAnimator.setTarget(view);
            applyTypefaces();
            setupTitle();
            this.pageCache.requestLoad();
            
            // The activity always starts in splash. enterBook later moves it to the cover or read
            // mode.
            getStateController().start("SPLASH_SCREEN_STATE");
        }
    }
    		
	/**
	 * Performs all disposing operations within this activity.
	 */
	@Override
	public void release() {
		// Only the first call releases anything. Afterwards the released fields are null, so their
		// getters return null.
		if (!destroyed) {
			// Saves still queued (the page drawing of a pause in writing) finish before the page
			// cache and the store they write through are released.
			executor.shutdown();
			try {
				executor.awaitTermination(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Log.e("ACTIVITY", "interrupted while saving", e);
			}
			stateController.release();
			stateController = null;
			
			gestureController.release();
			gestureController = null;
			
			pageCache.release();
			pageCache = null;
			
			pageStore.release();
			pageStore = null;
			
			overlayCallback.release();
			overlayCallback = null;
			// The window callback is cleared only after the wrapper has been released.
			getWindow().setCallback(null);
			
			this.getBookSurface().release();
			
			this.labelAnimator = null;
            this.destroyed = true;
		}
	}
	
	public PageBitmapCache getPageCache() {
		return this.pageCache;
	}

	/**
	 * Retrieves local implementation of SQL based storage for working with
	 * persisting book data.
	 * 
	 * @return reference to internal storage backend implementation
	 */
	public SqliteBookStore getPageStore() {
		return this.pageStore;
	}

	/**
	 * Dispatcher object used to manage high-level application states.
	 * 
	 * @return instance of ModeManager used to manage states transition
	 */
	public ModeManager getStateController() {
		return this.stateController;
	}

	/**
	 * An object exposing application's defaults according to the running device
	 * parameters.
	 * 
	 * @return current device parameters
	 */
	public DeviceProfile getDeviceProfile() {
		return this.deviceProfile;
	}

	public ViewFlipper getOverlayFlipper() {
		return (ViewFlipper) findViewById(R.id.overlayFlipper);
	}

	public BookSurface getBookSurface() {
		return (BookSurface) findViewById(R.id.openGlView);
	}

	/**
	 * Returns the book which content is currently displayed.
	 * 
	 * @return Book object representing currently rendered book contents.
	 */
	public Book getBook() {
		return this.book;
	}
	
	public ToolSelector getToolSelector() {
		return this.toolSelector;
	}

	/**
	 * Enters the book; switches to cover state on first run, to read state otherwise.
	 */
	public void enterBook() {
		// Here firstRun means this instance had no saved state, not that this is the first
		// install. Only the first call changes mode.
		if (!isReady()) {
			if (this.isFirstRun())
				getStateController().changeMode("COVER_PAGE_STATE");
			else
				getStateController().changeMode("READ_STATE");
			this.ready = true;	
		}
	}

	/**
	 * Called on the UI thread once the book's GL surface exists: the splash gives way to the book.
	 */
	public void onGlSurfaceCreated() {
		enterBook();
	}

	/**
	 * The book starts to open, so the cover label fades out.
	 */
	public void onBookOpening() {
		hideLabel();
	}

	/**
	 * The book ended up closed again, so the cover label is shown.
	 */
	public void onBookClosed() {
		showLabelImmediately();
	}

	public void setToolbarVisible(boolean visible) {
		if (getActionBar() != null) {
			if (visible)
				getActionBar().show();
			else
				getActionBar().hide();
		}
	}

	/**
	 * Stroke input settings (distance range, size tolerance, stylus and finger switches) come from
	 * the device profile.
	 */
	public DeviceProfile getInputSettings() {
		return this.deviceProfile;
	}

	/**
	 * Reverses renreria label animation for view fade out; animates to invisible state from displayed.
	 */
	public void hideLabel() {
		labelAnimator.reverse();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("ACTIVITY", "onCreate()");
		// Dispatched before initialize, so only components registered earlier in this process get
		// RESTORE_STATE.
		LifecycleComponent.dispatchLifecycle(LifecycleComponent.RESTORE_STATE);

        // Must be set before initialize and any enterBook call reads it.
        firstRun = savedInstanceState == null;
		super.onCreate(savedInstanceState);
		
		// Attached before the layout is inflated.
		PageMetrics.attach(getApplicationContext());
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo meminf = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(meminf);
		
		setContentView(R.layout.main);
		initialize();
		
		// This runs after initialize, so the check inside initialize sees the value left by the
		// previous launch.
		markHasRun();
		
		if (isFirstRun()) {
			logApplicationStart();
		}
    }
	
	@Override
    protected void onDestroy() {
    	Log.d("ACTIVITY", "onDestroy()");

		// Resources are released only when finishing. A destroy for recreation skips release but
		// still saves component state below; it only ends the executor, once the saves still queued
		// are written through the page cache that saving state releases.
		if (isFinishing()) {
			shutdownApplication();
			release();
		} else {
			executor.shutdown();
			try {
				executor.awaitTermination(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Log.e("ACTIVITY", "interrupted while saving", e);
			}
		}
    	
    	// Besides saving state, this also drops components that were built with the no-argument
    	// constructor.
    	LifecycleComponent.dispatchLifecycle(LifecycleComponent.SAVE_STATE);
    	ResourceHolder.attach(null);
    	super.onDestroy();
    }
  
	@Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        longPressed = true;
        return handleKey(keyCode, event, true) ? true : super.onKeyLongPress(keyCode, event);
    }
    
    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A key-up that follows a long press is not handled again. The flag is reset for the next
        // key.
        if (!longPressed && handleKey(keyCode, event, false))
            return true;
        longPressed = false;
        return super.onKeyUp(keyCode, event);
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
    protected void onPause() {
    	// Outside write mode the book is saved on every pause.
    	this.getBookSurface().pauseSmoothing();
    	LifecycleComponent.dispatchLifecycle(LifecycleComponent.PAUSE);
    	super.onPause();
		BaseMode mode = stateController.getCurrentMode();
		mode.pause();
        if (mode.getModeName() != "WRITE_STATE") {
			pageStore.saveBook(this.book);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);	
    }

    @Override
    protected void onPostResume() {
    	Log.d("ACTIVITY", "onPostResume()");

        super.onPostResume();
    }

    @Override
    protected void onRestart() {
    	Log.d("ACTIVITY", "onRestart()");
    	super.onRestart();
    }

    @Override
    protected void onResume() {
    	// Reads the current mode, so this requires initialize to have run.
    	Log.d("ACTIVITY", "onResume() current page=" + getBookSurface().getCurrentPageIndex() + "; stateController=" + getStateController().getCurrentMode().getModeName());
    	this.getBookSurface().resumeSmoothing();
    	LifecycleComponent.dispatchLifecycle(LifecycleComponent.READY);
        super.onResume();
        getStateController().getCurrentMode().resume();
    }

    @Override
    protected void onStart() {
    	super.onStart();
        Analytics.start(this);
    }

    @Override
    protected void onStop() {
        Analytics.stop(this);
        super.onStop();
    }
    
    /**
     * Retrieves the object that animates showing or hiding renreria label.
     * @return provider of label animation
     */
    public ObjectAnimator getLabelAnimator() {
    	return labelAnimator;
    }

    /**
     * Makes label immediately appear on screen.
     */
	public void showLabelImmediately() {
		this.showLabel(0L);
	}
	
	/**
	 * Retrieves object which contains information about paper types available to select.
	 * @return collection of paper types
	 */
	public PaperTypeList getPaperTypeList() {
		return paperTypeList;
	}
	
	public boolean isFirstRun() {
		return firstRun;
	}

    public TutorialPreferences getPreferencesStore() {
        return preferencesStore;
    }
}
