package com.renreria.bamboopaperforsamsung.opengl.renderer;

import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * One drawing mode managed by CompositeRenderer. Only draw must be implemented; the other hooks do
 * nothing by default.
 */
public abstract class SubRenderer {
	private boolean finished = false; // should the renderer finish as soon is done
	private String name;
	private CompositeRenderer owner; // the composite renderer owning this sub renderer
	private int order; // the order of rendering
	private boolean locked; // the sub renderer hogs the drawing stage, the composite will not switch to another sub renderer until it's done
	
	public SubRenderer(String name){
		// Order 0 by default; CompositeRenderer.addRenderer overwrites it.
		this(name, 0);
	}
	
	public SubRenderer(String name, int order){
		this.name = name;
		this.order = order;
		this.locked = false;
	}
	
	public int getOrder(){
		return order;
	}
	
	public void setOrder(int order){
		this.order = order;
	}
	
	public void setOwner(CompositeRenderer owner){
		this.owner = owner;
	}

	public abstract void draw(GL10 gl); // draw a frame
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
	}
	
	public void onSizeChanged(GL10 gl, int width, int height) {
		
	}
	
	
	public CompositeRenderer getOwner(){ // get the owning composite renderer
		return owner;
	}
	
	/**
	 * Needs an owner, which CompositeRenderer.addRenderer sets.
	 */
	public void requestRedraw(){ // request a redraw event
		owner.requestRender();
	}
	
	public void markFinished(){ // mark the renderer (so it knows to exit as soon as possible)
		finished = true;
	}
	
	public String getName(){
		return name;
	}
	
	public boolean isFinished(){
		return finished;
	}

	public void onActivate() { // on renderer becomes active
		
	}
	
	public void onDeactivate() { // on renderer becomes inactive
		
	}
	
	public void onAdded() { // on renderer is added to the composite renderer
		
	}
	
	public void onSwitchedOut(){ // on switched out
		
	}
	
	public void onFrameStart() { // before a frame is drawn
		
	}
	
	public void onFrameEnd() { // after a frame is drawn
		
	}
	
	public void clearScreen() { // set up the screen clearing state
		
	}
	
	public void redraw() { // draw everything again on the next frame
		
	}
	
	protected void lock(){ // mark the renderer as locked
		locked = true;
	}
	
	protected void unlock(){ // unmark
		locked = false;
	}	
	
	/**
	 * While this returns true, CompositeRenderer.changeRenderer throws instead of switching away.
	 * Subclasses may override it.
	 */
	public boolean isLocked(){ // is the renderer locked?
		return locked;
	}

	/**
	 * Falls back to the owner's device profile, so the owner must already be set.
	 */
	public CapabilityProvider getTargetTexture() {
		return getOwner().getContext();
	}

	/**
	 * null means there are no indices to reload.
	 */
	public int[] getPendingIndices() {
		return null;
	}
}
