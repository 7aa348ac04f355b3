package com.renreria.bamboopaperforsamsung.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import app.math.geometry.MutablePoint;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.QuadCoords;
import com.renreria.bamboopaperforsamsung.curl.AnimatedCurlPage;
import com.renreria.bamboopaperforsamsung.curl.CurlPage;
import com.renreria.bamboopaperforsamsung.curl.CurlPageFactory;
import com.renreria.bamboopaperforsamsung.curl.AnimatedCurlPageFactory;
import com.renreria.bamboopaperforsamsung.curl.MeshDrawable;
import com.renreria.bamboopaperforsamsung.curl.TexturedDrawableFactory;
import com.renreria.bamboopaperforsamsung.curl.MathUtil;
import com.renreria.bamboopaperforsamsung.curl.TexturedDrawable;
import com.renreria.bamboopaperforsamsung.display.PageMetrics;
import com.renreria.bamboopaperforsamsung.gesture.TapHoldGesture;
import com.renreria.bamboopaperforsamsung.motion2.ActionListener;
import com.renreria.bamboopaperforsamsung.motion2.GeometryUtil;
import com.renreria.bamboopaperforsamsung.motion2.SceneRenderer;
import com.renreria.bamboopaperforsamsung.motion2.Validator;
import com.renreria.bamboopaperforsamsung.motion2.ValidatorCallback;
import com.renreria.bamboopaperforsamsung.opengl.renderer.book.BookRenderer;
import com.renreria.bamboopaperforsamsung.opengl.renderer.book.PagesRenderer;
import com.renreria.bamboopaperforsamsung.opengl.renderer.book.StrokeRenderer;
import com.renreria.bamboopaperforsamsung.opengl.renderer.book.TextureAnimationRenderer;
import com.renreria.bamboopaperforsamsung.opengl.scene.BitmapItem;
import com.renreria.bamboopaperforsamsung.opengl.scene.ColorItem;
import com.renreria.bamboopaperforsamsung.opengl.scene.ItemGroup;
import com.renreria.bamboopaperforsamsung.opengl.scene.NumberedItem;
import com.renreria.bamboopaperforsamsung.opengl.scene.UriItem;
import com.renreria.bamboopaperforsamsung.pagecache.PageBitmapCache;
import com.renreria.bamboopaperforsamsung.smoothing.Smoothing;
import com.renreria.bamboopaperforsamsung.smoothing.SmoothingThread;
import com.renreria.bamboopaperforsamsung.smoothing.TouchPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The book view. In reading mode the current page (or the cover) is shown as a texture, page flips
 * curl a page over the scene, and in writing mode strokes go through the smoothing thread to the
 * stroke renderer. Page states: 1 lies flat, 2 is flipped up over the top edge.
 */
public class BookSurface extends GLBaseSurface {

    static final String MODE_PAGES = "RENDER_MODE_PAGES";
    static final String MODE_WRITING = "RENDER_MODE_WRITING";
    static final String MODE_TEXTURING = "RENDER_MODE_TEXTURING";
    private static final int FLAT = 1;
    private static final int FLIPPED = 2;
    /** World units (page heights) per second. */
    private static final float FLIP_SPEED = 2.5f;
    private static final long ZOOM_DURATION = 240;

    private static final ActionListener NO_LISTENER = new ActionListener() {
        public void onActionStep(int count) {
        }

        public void onActionFinished() {
        }

        public void onPageDeleted() {
        }
    };

    ProgressCallback scaleAnimationListener;
    float scale = 1f;
    RectF coverHeader;
    RectF bookBounds;
    PageInfo currentPageInfo;
    Map<MeshDrawable, PageInfo> pageByEntity = new HashMap<MeshDrawable, PageInfo>();
    Map<PageInfo, String> pageTextureKeys = new HashMap<PageInfo, String>();
    Map<String, ItemGroup> sceneByTextureKey = new HashMap<String, ItemGroup>();
    List<PageTurn> flippingPages = new ArrayList<PageTurn>();
    PageTurn deletePageFlip;
    ActionListener flipAnimationListener = NO_LISTENER;
    BookRenderer renderer;
    SceneRenderer sceneFactory;

    private PagesRenderer pagesRenderer;
    private StrokeRenderer strokeRenderer;
    private TextureAnimationRenderer textureRenderer;
    private SmoothingThread smoothingThread;
    private Smoothing spareSmoothing;
    private volatile boolean surfaceReady;
    private boolean writing;
    private ToolType tool = ToolType.TOOL_PEN;
    private int toolColor = 0xFF000000;
    private int currentPageIndex;
    private int pageCount;
    private int coverColor;
    private int paperTypeResourceId = R.drawable.img_paper;
    private float zoomTarget = 1f;
    private ItemGroup writingGroup;

    private volatile PageTurn currentTurn;
    private CurlPage flipPage;
    private MeshDrawable staticPage;
    private int flipDirection;
    private boolean dragging;

    public BookSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);

        HashMap factories = new HashMap();
        factories.put(CurlPage.class, new CurlPageFactory());
        factories.put(AnimatedCurlPage.class, new AnimatedCurlPageFactory());
        factories.put(TexturedDrawable.class, new TexturedDrawableFactory());
        sceneFactory = new SceneRenderer(factories);
        sceneFactory.setScreenSize(getViewportWidth(), getViewportHeight());
        resetSceneBounds();
        MathUtil.setScene(sceneFactory);
        CurlPage.setFlipSpeed(FLIP_SPEED);
        CurlPage.setReturnSpeed(FLIP_SPEED);
        CurlPage.setSnapSpeed(FLIP_SPEED);

        coverHeader = new RectF(0, 0, getViewportWidth(), getViewportHeight());
        bookBounds = new RectF();
        setPaperScale(bookBounds, 1f);

        smoothingThread = new SmoothingThread(this);
        smoothingThread.start();
    }

    /**
     * The renderer reads the activity's device profile, which exists only after the layout is
     * inflated, so it is installed here, before the surface is created.
     */
    @Override
    protected void onAttachedToWindow() {
        if (renderer == null) {
            renderer = new BookRenderer(this);
            pagesRenderer = new PagesRenderer(MODE_PAGES, sceneFactory);
            strokeRenderer = new StrokeRenderer(MODE_WRITING);
            textureRenderer = new TextureAnimationRenderer(MODE_TEXTURING);
            renderer.addRenderer(pagesRenderer, 0);
            renderer.addRenderer(strokeRenderer, 1);
            renderer.addRenderer(textureRenderer, 2);
            strokeRenderer.setBrushTextureId(ToolType.TOOL_ERASER.getIconRes());
            renderer.changeRenderer(MODE_TEXTURING);
            setRenderer(renderer);
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
        super.onAttachedToWindow();
    }

    public BambooPaperForSamsungActivity getActivity() {
        return (BambooPaperForSamsungActivity) getContext();
    }

    public int getViewportWidth() {
        return PageMetrics.getViewWidth();
    }

    public int getViewportHeight() {
        return PageMetrics.getViewHeight();
    }

    // ---- the book scene

    public void setPages(int current, PageInfo info, int count) {
        currentPageIndex = current;
        pageCount = count;
        setCurrentPageInfo(info);
        showCurrent();
    }

    public void initialize(int current, PageInfo info, int count) {
        setPages(current, info, count);
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    public void setCoverColor(int color) {
        coverColor = color;
        refreshCoverSprites();
    }

    public void setPaperTypeResourceId(int drawableId) {
        paperTypeResourceId = drawableId;
        clearPageTextures();
        showCurrent();
    }

    public void setPageInfo(PageInfo info) {
        setCurrentPageInfo(info);
        showCurrent();
    }

    public void commit() {
        showCurrent();
    }

    public void endTransition() {
        showCurrent();
        setRenderModeIdle();
    }

    /**
     * Enters writing on the given page: its drawing goes into the drawings texture and the stroke
     * renderer takes over.
     */
    public void setCurrentPage(PageInfo page) {
        setCurrentPageInfo(page);
        if (renderer == null) {
            return;
        }
        strokeRenderer.clearHistory();
        Uri uri = page.getUri() == PageBitmapCache.EMPTY_URI ? null : page.getUri();
        if (surfaceReady) {
            queueEvent(new Runnable() {
                public void run() {
                    renderer.clearPageCache();
                }
            });
        }
        renderer.setPendingTask(new UriItem(getActivity(), uri, 0, 0, getViewportWidth(), getViewportHeight(), 0, false));
        showCurrent();
    }

    /**
     * A page bitmap arrived in the cache: stale textures of that page go, and the page shown is
     * rebuilt with it.
     */
    public void loadPageUri(Uri uri) {
        RemovePageRunnable remove = new RemovePageRunnable(this);
        remove.setUri(uri);
        if (surfaceReady) {
            queueEvent(remove);
        }
        if (currentPageInfo != null && uri.equals(currentPageInfo.getUri())) {
            if (writing && renderer != null) {
                renderer.setPendingTask(new UriItem(getActivity(), uri, 0, 0, getViewportWidth(), getViewportHeight(), 0, false));
            }
            showCurrent();
        }
        requestRedraw();
    }

    /**
     * Called on the GL thread once every sub renderer is initialised.
     */
    public void clearPageBitmap() {
        surfaceReady = true;
        renderer.clearPageCache();
    }

    // ---- page flips

    public void beginForward(PageInfo page, TapHoldGesture g) {
        beginDrag(page, FLIPPED, g);
    }

    public void beginBackward(PageInfo page, TapHoldGesture g) {
        beginDrag(page, FLAT, g);
    }

    /**
     * The finger is lifted (TouchAction.onUpdate / onCancel): a state equal to the flip's direction
     * turns the page, the opposite one lets it fall back.
     */
    public void updateFlip(int state, TapHoldGesture g) {
        if (!dragging) {
            return;
        }
        dragging = false;
        boolean turned = state == flipDirection;
        int next = turned ? flipDirection : GeometryUtil.opposite(flipDirection);
        if (currentTurn != null) {
            currentTurn.setEnd(g.getCurrentX(), g.getCurrentY());
        }
        if (flipPage == null) {
            finishLater(turned);
            return;
        }
        flipPage.setPagePool(poolFor(turned));
        // The GL thread draws the curl under the sprites' lock: its tween is started under it too.
        synchronized (sceneFactory.getSprites()) {
            flipPage.finishDrag(new MutablePoint(g.getCurrentX(), g.getCurrentY()), next, null);
        }
    }

    /**
     * The page follows the finger (TouchAction.onEnd, called on every move of the drag).
     */
    public void endFlip(TapHoldGesture g) {
        if (dragging && flipPage != null) {
            synchronized (sceneFactory.getSprites()) {
                flipPage.dragTo(new MutablePoint(g.getCurrentX(), g.getCurrentY()));
            }
        }
    }

    public void cancelFlip(TapHoldGesture g) {
        endFlip(g);
    }

    public void startFlip(PageInfo page, TapHoldGesture g, boolean drag) {
        if (drag) {
            beginDrag(page, FLIPPED, g);
        } else {
            animateFlip(page, FLIPPED, g.getCurrentX(), g.getCurrentY());
        }
    }

    public void startBackFlip(PageInfo page, TapHoldGesture g, boolean drag) {
        if (drag) {
            beginDrag(page, FLAT, g);
        } else {
            animateFlip(page, FLAT, g.getCurrentX(), g.getCurrentY());
        }
    }

    /**
     * Tap flips: the page turns on its own from the tapped point (the tap actions have no later
     * gesture callback to end a finger-following drag).
     */
    public void dragForward(PageInfo page, TapHoldGesture g) {
        animateFlip(page, FLIPPED, g.getCurrentX(), g.getCurrentY());
    }

    public void dragBackward(PageInfo page, TapHoldGesture g) {
        animateFlip(page, FLAT, g.getCurrentX(), g.getCurrentY());
    }

    /**
     * A flip thrown with an initial velocity and acceleration.
     */
    public void startFlip(PageInfo page, int toState, int x, int y, boolean animate, float velocity, float acceleration) {
        prepareTurn(page, toState, x, y, animate);
        if (flipPage == null) {
            finishLater(true);
            return;
        }
        flipPage.setPagePool(poolFor(true));
        synchronized (sceneFactory.getSprites()) {
            flipPage.animateToWithCurve(new MutablePoint(x, y), toState, velocity, acceleration);
        }
    }

    /**
     * Length of the running flip's path, in pixels.
     */
    public float getFlipTweenTrajectoryLength() {
        if (flipPage == null || flipPage.getAnimation() == null) {
            return 0;
        }
        return Math.abs(flipPage.getAnimation().getDistance()) / sceneFactory.scaleValue(1);
    }

    public void flipTo(PageInfo page, TapHoldGesture g) {
        dropPage(page, g.getCurrentX(), g.getCurrentY());
    }

    /**
     * Shows the page without a flip, for example behind a dialog; resetState shows the current one
     * again.
     */
    public void flipTo(PageInfo page) {
        showStatic(page);
    }

    public void resetState() {
        showCurrent();
    }

    /**
     * Flips to the page from the given point: from the lower half the current page turns up, from
     * the upper half the page comes down.
     */
    public void dropPage(PageInfo page, float x, float y) {
        int direction = y < getPaperTop() + PageMetrics.getPaperHeight() * 0.5f ? FLAT : FLIPPED;
        animateFlip(page, direction, x, y);
    }

    /**
     * Deletes the current page: it turns up and away, showing the given page beneath. The end is
     * reported through onPageDeleted.
     */
    public void deletePage(PageInfo next) {
        animateFlip(next, FLIPPED, getViewportWidth() * 0.8f, getPaperTop() + PageMetrics.getPaperHeight());
    }

    public void setFlipAnimationListener(ActionListener listener) {
        flipAnimationListener = listener != null ? listener : NO_LISTENER;
    }

    /**
     * End of a texture animation, on the GL thread.
     */
    public void finishFlip() {
        post(new UpdateRunnable(this));
    }

    private void beginDrag(PageInfo page, int direction, TapHoldGesture g) {
        prepareTurn(page, direction, g.getCurrentX(), g.getCurrentY(), false);
        dragging = true;
        if (flipPage != null) {
            synchronized (sceneFactory.getSprites()) {
                flipPage.beginFlip(new MutablePoint(g.getCurrentX(), g.getCurrentY()), GeometryUtil.opposite(direction));
            }
        }
    }

    private void animateFlip(PageInfo page, int direction, float x, float y) {
        prepareTurn(page, direction, x, y, true);
        if (flipPage == null) {
            finishLater(true);
            return;
        }
        flipPage.setPagePool(poolFor(true));
        synchronized (sceneFactory.getSprites()) {
            flipPage.animateTo(new MutablePoint(x, y), direction, FLIP_SPEED / sceneFactory.scaleValue(1));
        }
    }

    /**
     * Builds the flip scene: background, book body, the page beneath and the curling page. Turning
     * up (2), the current page curls away from the target; coming down (1), the target curls over
     * the current page. The sprites join the scene on the GL thread, before the next frame.
     */
    private void prepareTurn(PageInfo target, int direction, float x, float y, boolean animate) {
        final PageTurn turn = PageTurn.create(target, direction, x, y, animate);
        currentTurn = turn;
        deletePageFlip = turn;
        flipDirection = direction;
        dragging = false;
        flipPage = null;
        staticPage = null;
        if (!surfaceReady) {
            return;
        }
        final PageInfo moving = direction == FLIPPED ? currentPageInfo : target;
        final PageInfo under = direction == FLIPPED ? target : currentPageInfo;
        final ItemGroup movingGroup = buildGroup(moving, "flip_front");
        final ItemGroup underGroup = buildGroup(under, "flip_under");
        final ItemGroup backGroup = buildGroup(null, "flip_back");

        float left = getPaperLeft(), top = getPaperTop();
        float w = PageMetrics.getPaperWidth(), h = PageMetrics.getPaperHeight();
        final List<MeshDrawable> sprites = new ArrayList<MeshDrawable>();
        sprites.add(createStatic("background", 0, 0, 0f, getViewportWidth(), getViewportHeight()));
        sprites.add(createStatic("flip_back", left, top, 0.1f, w, h));
        final MeshDrawable beneath = createStatic("flip_under", left, top, 0.2f, w, h);
        sprites.add(beneath);
        final CurlPage curl = (CurlPage) sceneFactory.createSprite(CurlPage.class, left, top, 0.3f, w, h, false);
        curl.setFrontTextureKey("flip_front");
        curl.setBackTextureKey("flip_back");
        sprites.add(curl);
        Collections.sort(sprites, new ItemComparator(this));
        flipPage = curl;
        staticPage = beneath;

        queueEvent(new Runnable() {
            public void run() {
                if (currentTurn != turn) {
                    return;
                }
                pagesRenderer.addPendingPage("background", new NumberedItem(R.drawable.bg_application, 0, 0, getViewportWidth(), getViewportHeight(), 0, false));
                pagesRenderer.addPendingRender("flip_front", movingGroup);
                pagesRenderer.addPendingRender("flip_under", underGroup);
                pagesRenderer.addPendingRender("flip_back", backGroup);
                synchronized (sceneFactory.getSprites()) {
                    sceneFactory.getSprites().clear();
                    sceneFactory.getSprites().addAll(sprites);
                    pageByEntity.clear();
                    pageByEntity.put(curl, moving);
                    pageByEntity.put(beneath, under);
                    flippingPages.add(turn);
                }
                switchTo(MODE_PAGES);
                setRenderMode(RENDERMODE_CONTINUOUSLY);
            }
        });
    }

    private MeshDrawable createStatic(String key, float x, float y, float z, float w, float h) {
        TexturedDrawable sprite = (TexturedDrawable) sceneFactory.createSprite(TexturedDrawable.class, x, y, z, w, h, false);
        sprite.setTextureName(key);
        return sprite;
    }

    /**
     * Turning up, the page beneath becomes current; coming down, the curling page does. The pool
     * is called on the tween's timer thread, so every ending runs on the UI thread.
     */
    private ValidatorCallback poolFor(boolean turned) {
        if (!turned) {
            return new TaskFinishedListener(this);
        }
        if (flipDirection == FLAT) {
            return new TaskDoneListener(this);
        }
        final PageDeleteListener ending = new PageDeleteListener(this);
        return new ValidatorCallback() {
            public void accept(final Validator r) {
                post(new Runnable() {
                    public void run() {
                        if (r == flipPage) {
                            ending.accept(r);
                        }
                    }
                });
            }
        };
    }

    private void finishLater(final boolean turned) {
        post(new Runnable() {
            public void run() {
                finishTurn(turned);
            }
        });
    }

    private void finishTurn(boolean turned) {
        PageTurn turn = currentTurn;
        if (turned && turn != null) {
            setCurrentPageInfo(turn.pageInfo);
        }
        if (turn != null) {
            new PageRecycleRunnable(this, turn).run();
        }
        setRenderModeIdle();
        resetCurrentPage(this, currentPageInfo);
        if (turned) {
            flipAnimationListener.onActionStep(1);
        }
        flipAnimationListener.onActionFinished();
    }

    static void runTask(BookSurface surface, Validator r, int kind) {
        surface.post(new PageLoadRunnable(surface, r, kind));
    }

    /**
     * A page left over from an earlier flip ends nothing.
     */
    static void onTaskDone(BookSurface surface, Validator r) {
        if (r == surface.flipPage) {
            surface.finishTurn(true);
        }
    }

    static void onTaskFinished(BookSurface surface, Validator r) {
        if (r == surface.flipPage) {
            surface.finishTurn(false);
        }
    }

    static void recyclePage(BookSurface surface, PageTurn turn) {
        synchronized (surface.sceneFactory.getSprites()) {
            surface.flippingPages.remove(turn);
        }
    }

    static void resetCurrentPage(BookSurface surface, PageInfo info) {
        surface.currentTurn = null;
        surface.dropSprites();
        surface.setCurrentPageInfo(info);
        surface.showCurrent();
    }

    static void activatePage(BookSurface surface, int index, PageInfo info, boolean animate) {
        surface.resetSceneBounds();
        surface.currentPageIndex = index;
        surface.setCurrentPageInfo(info);
        surface.showCurrent();
    }

    static void removePageEntry(BookSurface surface, PageInfo info, MeshDrawable entity) {
        surface.pageByEntity.remove(entity);
        surface.pageTextureKeys.remove(info);
    }

    static void releaseScene(BookSurface surface, String key, ItemGroup group) {
        surface.sceneByTextureKey.remove(key);
    }

    void setCurrentPageInfo(PageInfo info) {
        currentPageInfo = info;
        if (info != null && info.getPageNumber() > 0) {
            currentPageIndex = info.getPageNumber() - 1;
        }
    }

    MeshDrawable getStaticPage() {
        return staticPage;
    }

    private void dropSprites() {
        synchronized (sceneFactory.getSprites()) {
            sceneFactory.getSprites().clear();
            pageByEntity.clear();
        }
        flipPage = null;
        staticPage = null;
    }

    // ---- what is shown

    /**
     * Writing shows the page in the stroke renderer, anything else the page or cover as a texture.
     */
    private void showCurrent() {
        if (writing) {
            if (renderer == null) {
                return;
            }
            writingGroup = buildGroup(null, "writing");
            strokeRenderer.setPreview(writingGroup, quadFor(scale), 1f);
            switchTo(MODE_WRITING);
            requestRedraw();
        } else {
            showStatic(currentPageInfo);
        }
    }

    private void showStatic(PageInfo info) {
        if (renderer == null || info == null) {
            return;
        }
        switchTo(MODE_TEXTURING);
        textureRenderer.drawTexture(buildGroup(info, "static"), quadFor(scale));
        setRenderModeIdle();
    }

    /**
     * The page beneath a flip is dropped before leaving the pages renderer, and a stroke in progress
     * is released before leaving the stroke renderer, as the composite refuses to switch away from
     * a locked renderer.
     */
    private void switchTo(String name) {
        if (!MODE_PAGES.equals(name) && pagesRenderer.isLocked()) {
            dropSprites();
        }
        if (!MODE_WRITING.equals(name)) {
            strokeRenderer.unlockRenderer();
        }
        renderer.changeRenderer(name);
    }

    /**
     * A page as a group of items in paper coordinates: the cover in its colour, or the paper with
     * the page's drawing, each with the page's overlay bitmap on top. A null page is bare paper.
     */
    private ItemGroup buildGroup(PageInfo info, String key) {
        int w = PageMetrics.getPaperWidth(), h = PageMetrics.getPaperHeight();
        ItemGroup group = new ItemGroup();
        if (info != null && info.getUri() == null && info.getPageNumber() == 0) {
            ColorItem cover = new ColorItem(R.drawable.img_paper, 0, 0, w, h, 0, false);
            cover.setIdCached(R.drawable.img_paper, true);
            cover.setLayer(R.drawable.img_paper);
            cover.setColorIndex(coverColor);
            group.addItem("cover", cover);
        } else {
            group.addItem("paper", new NumberedItem(paperTypeResourceId, 0, 0, w, h, 0, false));
            Bitmap drawing = info != null && info.getUri() != null ? getActivity().getPageCache().getBitmap(info.getUri()) : null;
            if (drawing != null) {
                group.addItem("drawing", new BitmapItem(key + "_drawing", drawing, 0, 0, w, h, 1, false));
            }
        }
        if (info != null && info.getBitmap() != null) {
            Bitmap overlay = info.getBitmap();
            group.addItem("overlay", new BitmapItem(key + "_overlay", overlay, 0, 0, overlay.getWidth(), overlay.getHeight(), 2, false));
        }
        synchronized (sceneFactory.getSprites()) {
            sceneByTextureKey.put(key, group);
            if (info != null) {
                pageTextureKeys.put(info, key);
            }
        }
        return group;
    }

    /**
     * The paper texture drawn at the given zoom, centred horizontally below the flip page top.
     */
    private QuadCoords quadFor(float s) {
        float w = PageMetrics.getPaperWidth(), h = PageMetrics.getPaperHeight();
        float left = getViewportWidth() * 0.5f - w * s * 0.5f;
        return new QuadCoords(0, 0, w, h, left, getPaperTop(), left + w * s, getPaperTop() + h * s);
    }

    private float getPaperLeft() {
        return PageMetrics.getLeftMargin();
    }

    private float getPaperTop() {
        return PageMetrics.getFlipPageTop();
    }

    /**
     * The frustum is that of a sprite covering the whole view.
     */
    private void resetSceneBounds() {
        sceneFactory.setViewportFor(sceneFactory.createSprite(TexturedDrawable.class, 0, 0, 0, getViewportWidth(), getViewportHeight(), false));
    }

    // ---- zoom between reading and writing

    public void setScaleAnimationListener(ProgressCallback listener) {
        scaleAnimationListener = listener;
    }

    /**
     * Animates the page to the given zoom; at the end the listener gets exactly that scale.
     */
    public void setScale(float target) {
        zoomTarget = target;
        if (!surfaceReady) {
            post(new UpdateRunnable(this));
            return;
        }
        ItemGroup group = writing ? buildGroup(null, "writing") : buildGroup(currentPageInfo, "static");
        QuadCoords to = quadFor(target);
        switchTo(MODE_TEXTURING);
        textureRenderer.drawTexture(group, quadFor(scale));
        textureRenderer.start(group, quadFor(scale), to, to, ZOOM_DURATION, 16);
    }

    public void resetView() {
        sceneFactory.setOffset(0, 0);
    }

    void applyTexturingModeFinal() {
        scale = zoomTarget;
        new AnimationRunnable(this).run();
        showCurrent();
    }

    RectF getEditBookBounds() {
        float w = getViewportWidth() / scale, h = getViewportHeight() / scale;
        float cx = getViewportWidth() * 0.5f, cy = getViewportHeight() * 0.5f;
        return new RectF(cx - w * 0.5f, cy - h * 0.5f, cx + w * 0.5f, cy + h * 0.5f);
    }

    void clearPageTextures() {
        synchronized (sceneFactory.getSprites()) {
            pageTextureKeys.clear();
            sceneByTextureKey.clear();
        }
    }

    void setPaperScale(RectF bounds, float s) {
        QuadCoords quad = quadFor(s);
        bounds.set(quad.getLeft(), quad.getTop(), quad.getRight(), quad.getBottom());
    }

    /**
     * The cover texture is composed again in the current cover colour.
     */
    void refreshCoverSprites() {
        if (!writing && currentPageInfo != null && currentPageInfo.getUri() == null) {
            showStatic(currentPageInfo);
        }
    }

    void requestRedraw() {
        if (renderer != null) {
            requestRender();
        }
    }

    void drawFrame() {
        requestRedraw();
    }

    void setRenderModeIdle() {
        if (renderer != null) {
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
    }

    // ---- writing

    public void enable() {
        writing = true;
    }

    public void disable() {
        writing = false;
    }

    public boolean isHistoryMode() {
        return writing;
    }

    /**
     * Never null: until the smoothing thread has made its own, an idle one stands in.
     */
    public Smoothing getSmoothing() {
        Smoothing smoothing = smoothingThread.getSmoothing();
        if (smoothing != null) {
            return smoothing;
        }
        if (spareSmoothing == null) {
            spareSmoothing = new Smoothing(getViewportWidth(), getViewportHeight());
        }
        return spareSmoothing;
    }

    public void queueStroke(TouchPoint point) {
        smoothingThread.queueStroke(point);
    }

    /**
     * The GL thread keeps running: pausing modes still read the page drawing from it.
     */
    public void pauseSmoothing() {
        smoothingThread.pause();
    }

    public void resumeSmoothing() {
        smoothingThread.unpause();
    }

    public boolean isSmoothingActive() {
        return getActivity().getDeviceProfile().isSmoothing();
    }

    public ToolType getTool() {
        return tool;
    }

    public void setTool(ToolType tool) {
        this.tool = tool;
        if (strokeRenderer != null) {
            strokeRenderer.setToolChanged();
        }
    }

    public int getToolColor() {
        return toolColor;
    }

    public void setToolColor(int color) {
        toolColor = color;
    }

    public int getMaxHistorySize() {
        return 8;
    }

    public int getHistoryPosition() {
        return strokeRenderer != null ? strokeRenderer.getHistoryIndex() : 0;
    }

    public int getHistorySize() {
        return strokeRenderer != null ? strokeRenderer.getHistorySize() : 0;
    }

    public void setHistoryPosition(int position) {
        strokeRenderer.undoTo(position);
    }

    public void reset() {
        strokeRenderer.reset();
    }

    public void redraw() {
        if (surfaceReady) {
            queueEvent(new Runnable() {
                public void run() {
                    strokeRenderer.redraw();
                }
            });
        }
        requestRedraw();
    }

    public void resume() {
        showCurrent();
    }

    public void setDimmed(boolean request, float alpha) {
        if (writingGroup != null) {
            strokeRenderer.setPressure(request, alpha);
        }
    }

    public void advance(long time) {
        strokeRenderer.beginStroke(time);
    }

    /**
     * A new screen-size bitmap with the page's drawing, read from the GL thread's next frame. Not
     * to be called on the GL thread.
     */
    public Bitmap getPageDrawing() {
        Bitmap bitmap = Bitmap.createBitmap(getViewportWidth(), getViewportHeight(), Bitmap.Config.ARGB_8888);
        if (surfaceReady) {
            renderer.readPixels(bitmap);
        }
        return bitmap;
    }

    // ---- lifecycle

    public void release() {
        smoothingThread.release();
    }

    public void releaseTextures() {
        GlHelper.clearTextureCache();
        CurlPageFactory.resetInitialized();
    }
}
