/*
 * Edits the book title in place, limited to two lines. A touch while enabled makes the field
 * focusable, and focus changes start and finish editing. The back key drops focus, and pausing
 * finishes editing. startEditing widens the field and leaves fullscreen so the keyboard can show.
 * finishEditing trims the text, substitutes a default title when it is blank, stores the title in
 * the book, shrinks the width back to the content, hides the keyboard and restores fullscreen.
 */
package com.renreria.bamboopaperforsamsung.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.BambooPaperForSamsungActivity;
import com.renreria.bamboopaperforsamsung.LifecycleComponent;

public class TextInputView extends EditText {

    public boolean enabled = true;
    private LifecycleComponent callback = new TextInputCallback(this);
    /**
     * Package-visible so FormatTextRunnable can detach and reattach it around its own edits.
     */
    TextWatcher textWatcher = new TextChangeWatcher(this);

    public TextInputView(final Context context) {
        super(context);
        init();
    }

    public TextInputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // Text wraps instead of scrolling sideways; FormatTextRunnable drops a character if the
        // view still scrolls horizontally.
        setHorizontallyScrolling(false);

        // The tighter spacing and bottom padding apply only on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setLineSpacing(0, 0.88f);
            setPadding(0, 0, 0, 10);
        }

        setMaxLines(2);
        setMinLines(1);
        this.setOnFocusChangeListener(new FocusChangeListener(this));
        this.setOnTouchListener(new TouchListener(this));

        // The multi-line flag lets the title wrap onto its second line, and no-suggestions turns
        // off suggestions.
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        this.addTextChangedListener(textWatcher);
    }

    private BambooPaperForSamsungActivity getBambooActivity() {
        return (BambooPaperForSamsungActivity) getContext();
    }

    private Window getHostWindow() {
        return ((Activity) getContext()).getWindow();
    }

    public void finishEditing() {
        // The field stays unfocusable until the next touch makes it focusable in touch mode again.
        this.setFocusable(false);
        this.setMinLines(1);
        final String strip = getText().toString().trim();

        // For example, "  My Book  " becomes "My Book", while blank text becomes the default
        // title. The book then stores the text actually shown.
        setText((strip.equalsIgnoreCase("") ? getResources().getString(R.string.default_book_title) : strip));
        // The context must be BambooPaperForSamsungActivity, or this cast throws
        // ClassCastException.
        getBambooActivity().getBook().setTitle(getText().toString());
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        getHostWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getHostWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getHostWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void startEditing() {
        final ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = this.getResources().getDimensionPixelSize(R.dimen.cover_overlay_width);
        setLayoutParams(params);
        this.setMinLines(2);

        // Leaves fullscreen only when the window is in fullscreen; otherwise it just asks for the
        // keyboard.
        if ((this.getHostWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            this.getHostWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getHostWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getHostWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        boolean onKeyResult = super.onKeyPreIme(keyCode, event);
        // Consumes back so it ends editing instead of propagating. If the field had focus,
        // clearFocus reaches FocusChangeListener, which finishes editing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setFocusable(false);
            this.clearFocus();
            onKeyResult = true;
        }
        return onKeyResult;
    }
}
