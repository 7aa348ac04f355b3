/*
 * Masked action holding a mode name; each tick posts a runnable to the UI thread that switches the
 * owner to that mode name.
 */
package com.renreria.bamboopaperforsamsung.actions;

public abstract class TextAction extends MaskedAction implements ActionMarker {

    private String name;

    /**
     * Leaves the name null until setName is called.
     */
    public TextAction(PageFlipController owner, int mask) {
        super(owner, mask);
    }

    public TextAction(PageFlipController owner, int mask, String modeName) {
        super(owner, mask);
        setName(modeName);
    }

    public String getName() {
        return name;
    }

    public void setName(String modeName) {
        name = modeName;
    }

    @Override
    public void onTick() {
        owner.getActivity().runOnUiThread(new TextActionRunnable(this));
    }
}
