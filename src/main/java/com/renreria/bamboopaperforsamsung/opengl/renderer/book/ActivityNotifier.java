package com.renreria.bamboopaperforsamsung.opengl.renderer.book;

/**
 * Posted to the UI thread so the activity hears about surface creation outside the GL thread.
 */
class ActivityNotifier implements Runnable {
	final BookRenderer surface;
	
	ActivityNotifier(BookRenderer surface){
		this.surface = surface;
	}
	
	@Override
	public void run() {
		surface.getSurface().getActivity().onGlSurfaceCreated();		
	}

}
