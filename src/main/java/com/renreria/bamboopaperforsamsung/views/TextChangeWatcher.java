package com.renreria.bamboopaperforsamsung.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Records what each edit replaced (start, old text, inserted length) so FormatTextRunnable can
 * undo it. afterTextChanged posts that work instead of running it inline, so it runs after the
 * current edit is done.
 */
class TextChangeWatcher implements TextWatcher {

    final TextInputView editView;
    int changeStart;
    int changeCount;
    CharSequence previousText;

    TextChangeWatcher(TextInputView view) {
        this.editView = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        editView.refreshDrawableState();
        editView.post(new FormatTextRunnable(this, s));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        //Only save edit text if the boundary of max lines is not reached.
        previousText = s.subSequence(start, start + count);
        this.changeStart = start;
        // Old text is kept only when the field was within two lines before the edit; otherwise no
        // rollback text exists.
        if (editView.getLineCount() > 2) {
            previousText = null;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The inserted length, together with changeStart, marks the span of new text that a
        // rollback replaces.
        this.changeCount = count;
    }
}
