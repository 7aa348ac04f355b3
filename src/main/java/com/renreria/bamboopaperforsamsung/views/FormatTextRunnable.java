package com.renreria.bamboopaperforsamsung.views;

import android.text.Editable;

/**
 * Posted after each change, so line counts reflect the new layout. The watcher is detached while
 * it edits, so its own changes do not trigger it again.
 */
class FormatTextRunnable implements Runnable {

    private final Editable editable;
    final TextChangeWatcher watcher;

    FormatTextRunnable(TextChangeWatcher watcher, Editable editable) {
        this.watcher = watcher;
        this.editable = editable;
    }

    @Override
    public void run() {
        //Remove the listener while the text is changed.
        watcher.editView.removeTextChangedListener(watcher.editView.textWatcher);

        //If there are still more than 2 lines, and we have old text... replace the changed text with it.
        if (watcher.editView.getLineCount() > 2 && watcher.previousText != null) {
            // Puts the old text back over the inserted range [changeStart, changeStart +
            // changeCount).
            editable.replace(watcher.changeStart, watcher.changeStart + watcher.changeCount, watcher.previousText);
        }

        //If there are still more than 2 lines, delete the character before the cursor and check again.
        while (watcher.editView.getLineCount() > 2 && watcher.editView.getSelectionEnd() > 0) {
            // The selection end must stay above 0, which stops the loop at the start of the text.
            editable.replace(watcher.editView.getSelectionEnd() - 1, watcher.editView.getSelectionEnd(), "");
        }

        //Replace multiple empty spaces with a single one.
        for (int i = editable.length() - 1; i > 0; i--) {
            if (editable.charAt(i) == editable.charAt(i - 1) && editable.charAt(i) == ' ') {
                editable.delete(i - 1, i);
            }
        }

        //If the view scrolled horizontally, drop the last character and scroll back.
        if (watcher.editView.getScrollX() != 0) {
            editable.delete(editable.length() - 1, editable.length());
            watcher.editView.setScrollX(0);
        }

        //Re-add the listener.
        watcher.editView.addTextChangedListener(watcher.editView.textWatcher);
    }
}
