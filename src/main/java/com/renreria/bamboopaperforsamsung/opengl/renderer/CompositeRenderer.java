/*
 * Hosts named sub renderers and forwards the GL surface callbacks to them, but only the active one
 * draws each frame. Surface creation and size changes reach every sub renderer in ascending render
 * order, after the hooks that subclasses override. changeRenderer deactivates the old renderer at
 * once and leaves the switched-out and activate calls to the next onDrawFrame. Both methods
 * synchronize on this object, so a switch never lands mid-frame. Integer and buffer parameters
 * stored by key let subclasses publish shared GL resources to the sub renderers.
 */
package com.renreria.bamboopaperforsamsung.opengl.renderer;

import android.content.res.Resources;

import com.renreria.bamboopaperforsamsung.DeviceProfile;
import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;
import com.renreria.bamboopaperforsamsung.views.GLBaseSurface;
import com.renreria.bamboopaperforsamsung.views.GlRenderer;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CompositeRenderer implements GlRenderer {

    private SubRenderer activeRenderer = null; // currently active renderer (can change from the outside)
    private SubRenderer currentRenderer = null; // renderer currently being executed

	private SubRenderer previousRenderer = null; // last active renderer
	private boolean switchPending = false; // was a changeRenderer activity request issued?
	
	private GLBaseSurface surface; // The OpenGL surface
	private DeviceProfile context;
	
	/**
	 * Null until the first addRenderer call, so a renderer must be added before the surface
	 * callbacks iterate it; each add replaces it with a newly sorted list.
	 */
	private ArrayList renderers; // all the sub renderers, sorted by render order
	private long lastFrameTime;
		
	/**
	 * Also serves as the lock guarding renderers between addRenderer and the surface callbacks.
	 */
	private HashMap renderersByName = new HashMap(); // List containing all the sub renderers with renderer name keys
		
	private HashMap intParams = new HashMap(); // list containing integer values addressed by their string keys.
	private HashMap bufferParams = new HashMap(); // List containing buffer fields addressable by their string keys.
    private RenderOrderComparator renderOrder = new RenderOrderComparator(); // this is the comparator to sort the renderers by render order
    
    public CompositeRenderer(GLBaseSurface surface, DeviceProfile context) {
    	super();
    	this.surface = surface;
    	this.context = context;
    }
    
    /**
     * Returns -1 for a missing key, so only hasIntParam can tell a stored -1 from an absent key.
     */
    public int getIntParam(String key) {
    	if(hasIntParam(key)){
    		return (Integer)intParams.get(key);
    	}
    	return -1;
    }
	
    public DeviceProfile getContext(){
    	return context;
    }
    
    /**
     * A name already present replaces the earlier renderer in both the map and the sorted list.
     * The given order overrides the constructor's, and onAdded runs only after the owner and order
     * are set.
     */
    public void addRenderer(SubRenderer renderer, int renderOrder){
    	synchronized(renderersByName){
    		renderersByName.put(renderer.getName(), renderer);
    		renderer.setOwner(this);
    		renderer.setOrder(renderOrder);
    		this.renderers = new ArrayList(renderersByName.values());
    		Collections.sort(this.renderers, this.renderOrder);
    		renderer.onAdded();
    	}
    }
    
    public void setIntParam(String key, int value){
    	intParams.put(key, value);
    }
    
    public void setBufferParam(String key, Buffer buffer){
    	bufferParams.put(key, buffer);
    }
    
    int frameCount = 0;
	
	/**
	 * Runs on the rendering thread. With no active renderer nothing is throttled, hooked or drawn.
	 * currentRenderer is set only for the duration of a frame, so getTargetTexture reports the
	 * drawing renderer during it.
	 */
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		frameCount++;
		if(activeRenderer != null){
			currentRenderer = activeRenderer;
			throttleFrame();

			// The old renderer is switched out before onBeforeDraw and the new one activated after
			// it, so the subclass hook runs between the two.
			if(switchPending && previousRenderer != currentRenderer){ // out with the old...
				if(previousRenderer != null){
					previousRenderer.onSwitchedOut();
				}
			}
	        onBeforeDraw(gl);
			
			if(switchPending){ // ...and in with the new
				currentRenderer.onActivate();
				switchPending = false;
			}
			currentRenderer.draw(gl);
		}
		currentRenderer = null;
	}
	
	
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        onSizeChangedHook(gl, width, height);
    	synchronized(renderersByName){
	    	for(SubRenderer renderer : (ArrayList<SubRenderer>)renderers){
	    		renderer.onSizeChanged(gl, width, height);
	    	}   	
    	}
    }

    /**
     * onInitHook runs before any sub renderer's onSurfaceCreated, so parameters it publishes exist
     * when sub renderers set up; the screen framebuffer is bound last.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	onInitHook(gl, config);
    	synchronized(renderersByName){
	    	for(SubRenderer renderer : (ArrayList<SubRenderer>)renderers){
	    		renderer.onSurfaceCreated(gl, config);
	    	}
    	}

    	onAfterInit(gl, config);
		GlHelper.bindScreenFramebuffer();
    }

	protected void onBeforeDraw(GL10 gl) {        
    }
    
	protected void onSizeChangedHook(GL10 gl, int width, int height) {
		
	}

	protected void onInitHook(GL10 gl, EGLConfig config) {

    }
    
    public boolean hasIntParam(String key) {
    	return intParams.containsKey(key);
    }
    
    /**
     * The cast means a non-float Buffer stored under the key throws ClassCastException here; a
     * missing key gives null.
     */
    public FloatBuffer getBufferParam(String key) {
    	return (FloatBuffer) bufferParams.get(key);
    } 

    public void requestRender(){
    	surface.requestRender();
    }

	protected void onAfterInit(GL10 gl, EGLConfig config) {
		
	}    
	
	public Resources getResources(){
		return surface.getResources();
	}
	
	/**
	 * Unknown names and the already active renderer are ignored, and a locked active renderer
	 * makes this throw before anything changes. Otherwise onDeactivate runs at once on the calling
	 * thread.
	 */
	public synchronized void changeRenderer(String rendererName){
		SubRenderer renderer = (SubRenderer)renderersByName.get(rendererName);
		if(renderer != null){
	        if(renderer != activeRenderer){            
	        	if(activeRenderer != null){
	        		if(activeRenderer.isLocked()){
	        			throw new RuntimeException("CompositeRenderer.changeRenderer: the current sub renderer (" + activeRenderer.getName() + ") has locked itself. Composite renderer can not deactivate it until it's done. Composite renderer tries to activate "  + rendererName + ".");
	        		}
		            // if there is an active renderer
		            activeRenderer.onDeactivate();
	        	}
	        	switchPending = true; // we do the swapping in the next draw cycle
	        	previousRenderer = activeRenderer;
	            activeRenderer = renderer;
	        }
		}
    }
    
    /**
     * Spaces frames about 16 ms apart: 10 ms since the last frame gives delay 6 and a 6 ms sleep,
     * 20 ms gives -4 and none. The first frame never sleeps, and an interrupt is printed and
     * ignored.
     */
    public void throttleFrame(){
	    try {
			long delay = 16 - (System.currentTimeMillis() - lastFrameTime);
			if(lastFrameTime > 0 && delay > 0 && delay < 16){
				Thread.sleep(delay);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	    lastFrameTime = System.currentTimeMillis();
	}
	
	public GLBaseSurface getView(){
		return surface;
	}
	
	/**
	 * Outside a frame the active renderer decides; with none active, the device profile itself is
	 * the provider.
	 */
	public CapabilityProvider getTargetTexture(){
		if(currentRenderer != null){
			return currentRenderer.getTargetTexture();
		} else {
			if(activeRenderer != null){
				return activeRenderer.getTargetTexture();	
			} else {
				return getContext();
			}			
		}
	}

	public String getActiveName() {
		return activeRenderer != null ? activeRenderer.getName() : "";
	}

	protected ArrayList getRenderers() {
		return renderers;
	}
}
