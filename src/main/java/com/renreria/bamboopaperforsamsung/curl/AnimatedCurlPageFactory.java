package com.renreria.bamboopaperforsamsung.curl;

public class AnimatedCurlPageFactory extends CurlPageFactory {
    @Override
    protected CurlPage newCurlPage() {
        // Every page this factory makes is an AnimatedCurlPage bound to the factory's tracker.
        return new AnimatedCurlPage(this.tracker);
    }
}
