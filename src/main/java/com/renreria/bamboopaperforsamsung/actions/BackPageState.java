/*
 * Controls the book's last, informational page, which can flip back toward the cover or the
 * reading state but never forward. Its front and back flip surfaces are requested by name from the
 * COVER_PAGE_STATE and READ_STATE states. Its texts stay transparent on screen and become opaque
 * only while a bitmap is captured. A region covering everything outside the page area is bound to
 * the cover action. The back key also triggers the cover action when no state is active.
 */
package com.renreria.bamboopaperforsamsung.actions;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.EditorContext;
import com.renreria.bamboopaperforsamsung.ModeEvent;
import com.renreria.bamboopaperforsamsung.gesture.InvertedRegion;
import com.renreria.bamboopaperforsamsung.gesture.RegionedGestureListener.RectangularRegion;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

import java.util.Objects;

public class BackPageState extends PageFlipController {

    private static final int coverId = markFlag(nextFlagBit(), 1);
    private View.OnClickListener blogClickListener;
    /**
     * Page index remembered when the page is entered from another state, before it jumps to the
     * last page.
     */
    int savedPage;
    /**
     * Set in createPageStates; applyFlipTargets and onBackKey dereference it, so createPageStates
     * must run before either of them.
     */
    private TextAction coverAction;

    public BackPageState(EditorContext context) {
        super(context);
        blogClickListener = new BlogLinkClickListener(this);
    }
    
    /**
     * Walks the hierarchy under group recursively and sets alpha on each TextView that is not a
     * Button. Button extends TextView, so this exclusion keeps buttons visible while the texts
     * fade.
     */
    private void setTextAlpha(ViewGroup group, float alpha) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup)
                setTextAlpha((ViewGroup) view, alpha);
            else
                if ((view instanceof TextView) && !(view instanceof Button))
                    view.setAlpha(alpha);
        }
    }
    
    private void showTexts() {
        setTextAlpha(this.getPageContainer(), 1.0F);
        getPageContainer().findViewById(R.id.info_page_video_drawing).setVisibility(View.VISIBLE);
    }
    
    private void hideTexts() {
        setTextAlpha(this.getPageContainer(), 0.0F);
        // INVISIBLE hides the video drawing but keeps its layout space, so toggling it does not
        // shift other views.
        getPageContainer().findViewById(R.id.info_page_video_drawing).setVisibility(View.INVISIBLE);
    }
    
    private Button getVisitBlogButton() {
        // Looks the button up in the whole activity hierarchy, not only in the page container.
        return (Button) this.getActivity().findViewById(R.id.info_page_visit_blog_button);
    }

    @Override
    protected void applyFlipTargets(int targetBack, int targetFront) {
        super.applyFlipTargets(targetBack, targetFront);

        // Both regions are cast to RectangularRegion, so these targets must be rectangular regions
        // or the cast throws.
        RectangularRegion frontRegion = (RectangularRegion)gestureRegions.getRegion(targetFront);
        RectangularRegion backRegion = (RectangularRegion)gestureRegions.getRegion(targetBack);

        // The rectangle runs from the front region's top to the back region's bottom, across the
        // back region's width. E.g. front top 100, back bottom 900, back left 40 and right 760
        // give x 40..760 by y 100..900.
        RectangularRegion inputRegion = Objects.requireNonNull(gestureRegions).new RectangularRegion();
        inputRegion.top = frontRegion.top;
        inputRegion.bottom = backRegion.bottom;
        inputRegion.left = backRegion.left;
        inputRegion.right = backRegion.right;
        InvertedRegion outsideRegion = new InvertedRegion(Objects.requireNonNull(gestureRegions), inputRegion);

        // The id of the region outside that rectangle becomes the cover action's pointer id, so
        // touches outside the pages match coverAction.
        coverAction.pointerId = gestureRegions.addRegion(outsideRegion);
    }

    @Override
    public boolean onBackKey(boolean showCover) {
        // With no active state, the cover action becomes the state and runs with a null gesture;
        // the key is reported as handled in every case.
        if (getCurrentState() == null) {
            setState(coverAction);
            coverAction.onTrigger(null);
        }

        return true;
    }

    @Override
    public void onEnter(String previousState) {
        showCurrentPage();

        // A null previous state keeps the current page; entering from another state saves the page
        // and moves to index page count minus one.
        if (previousState != null) {
            savedPage = super.getCurrentPage();
            goToPage(getPageCount() - 1);
        }

        super.onEnter(previousState);
        // The book-closed callback is skipped only when coming back from the cover state; a null
        // previous state still triggers it.
        if (!"COVER_PAGE_STATE".equals(previousState))
            getActivity().onBookClosed();
        showPages();
    }

    @Override
    public void release() {
    }

    @Override
    public void onLeave() {
        hidePages();
        super.onLeave();
    }

    @Override
    public PageInfo createView() {
        // captureBitmap briefly shows the texts, so the image includes them. Both page numbers are
        // increment of getCurrentPage, which here is the page count.
        Bitmap bitmap = this.captureBitmap();
        return new PageInfo(null, bitmap, increment(this.getCurrentPage()), increment(this.getCurrentPage()));
    }

    @Override
    public void setupGestures() {
        super.setupGestures();

        hideTexts();

        getVisitBlogButton().setOnClickListener(blogClickListener);

        ImageView renreriaLogo = (ImageView)getPageContainer().findViewById(R.id.info_page_renreria_logo);
        renreriaLogo.setOnClickListener(new ShareClickListener(this, renreriaLogo));
    }

    @Override
    protected int getAllFlags() {
        return coverId;
    }

    @Override
    protected int computeFlags() {
        // While the current flag is 0, the tap, cover and back-cover flip flags are all enabled
        // together; any other value enables none.
        return (this.getCurrentFlag() == 0) ? (PageFlipController.FLAG_TAP | coverId | PageFlipController.FLIP_BACK_COVER) : 0;
    }

    @Override
    protected int getMaxFlags() {
        return 6;
    }

    @Override
    protected void createPageStates() {
        // Both read states are registered with coverId. The cover action is also kept in a field
        // for onBackKey and applyFlipTargets. The tap target is tied to the video button id.
        forwardStates.add(new ReadPageState(this, this, coverId, 1));
        overlayStates.add(new ReadStateAction(this, this, coverId));

        coverAction = new CoverStateAction(this, this, FLIP_BACK_COVER, "COVER_PAGE_STATE");
        overlayStates.add(coverAction);

        addTapTarget(new DismissHandler(this, this, FLAG_TAP, R.id.info_page_video_button));
    }

    /**
     * As the final page it always reports a previous page and never a next one.
     */
    @Override
    protected boolean hasPrevious() {
        return true;
    }

    @Override
    protected boolean hasNext() {
        return false;
    }

    @Override
    public int getCurrentPage() {
        // Returns the page count, one past the last index; onEnter reads the base value through
        // super instead.
        return getPageCount();
    }

    @Override
    protected PageInfo getFrontSurface() {
        ModeEvent event = createEvent();
        // Each surface is requested with the flag set on a fresh event: the front from the cover
        // state, the back from the read state.
        event.setFlag(true);

        return requestResult("COVER_PAGE_STATE", event).getView();
    }

    @Override
    protected PageInfo getBackSurface() {
        ModeEvent event = createEvent();
        event.setFlag(true);

        return requestResult("READ_STATE", event).getView();
    }

    @Override
    public Bitmap captureBitmap() {
        // Texts are opaque only for the duration of the base capture and are hidden again
        // afterward.
        showTexts();
        Bitmap bitmap = super.captureBitmap();
        hideTexts();
        return bitmap;
    }
}
