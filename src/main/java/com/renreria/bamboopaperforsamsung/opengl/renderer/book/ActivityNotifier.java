/*
 * Posted to the UI thread after GL setup, it tells the surface's activity the surface exists.
 */
package com.renreria.bamboopaperforsamsung.opengl.renderer.book;

class ActivityNotifier implements Runnable {
	final BookRenderer renderer;
	
	ActivityNotifier(BookRenderer renderer){
		this.renderer = renderer;
	}
	
	@Override
	public void run() {
		renderer.getSurface().getActivity().onGlSurfaceCreated();		
	}

}
