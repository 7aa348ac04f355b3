/*
 * Each frame it turns queued scene items into textures, then renders queued item groups into
 * per-key textures through the owning BookRenderer, and finally binds the screen framebuffer for
 * the scene renderer. The queues are concurrent maps, so other threads can add entries while the
 * rendering thread drains them. The texture id map goes to every drawable factory at surface
 * creation, so their ids come from the map the queues fill. It reports itself locked while the
 * scene holds four or more sprites.
 */
package com.renreria.bamboopaperforsamsung.opengl.renderer.book;

import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;
import com.renreria.bamboopaperforsamsung.curl.DrawableFactory;
import com.renreria.bamboopaperforsamsung.motion2.SceneRenderer;
import com.renreria.bamboopaperforsamsung.opengl.renderer.CompositeRenderer;
import com.renreria.bamboopaperforsamsung.opengl.renderer.SubRenderer;
import com.renreria.bamboopaperforsamsung.opengl.scene.ItemGroup;
import com.renreria.bamboopaperforsamsung.opengl.scene.SceneItem;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PagesRenderer extends SubRenderer {
	
	public PagesRenderer(String name, SceneRenderer renderTarget) {
		super(name);
		this.renderTarget = renderTarget;
	}

	private SceneRenderer renderTarget;

	private HashMap meshBuffers = new HashMap();
	private HashMap textureIds = new HashMap();
	private ConcurrentHashMap pendingPages = new ConcurrentHashMap();
	private ConcurrentHashMap pendingRenders = new ConcurrentHashMap();
	private CapabilityProvider targetTexture;
	private int[] pendingIndices;

	/**
	 * Each queued item is drawn once, its texture index is stored under its key, and it is
	 * dequeued unless a newer item was queued under that key meanwhile. An IOException ends the
	 * loop, and the remaining entries stay queued for the next draw.
	 */
	private void loadPages(){
		try {
			Enumeration e = pendingPages.keys();
			while (e.hasMoreElements()){
				String pageKey = (String)e.nextElement();
				SceneItem page = (SceneItem)pendingPages.get(pageKey);
				textureIds.put(pageKey, page.draw(getOwner()).getIndex());
				pendingPages.remove(pageKey, page);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * A key without a texture gets a blank one sized to its group, reused later and shared with
	 * loadPages under that key; the conditional remove keeps a newer group queued.
	 */
	private void renderPages(){
		Enumeration e = pendingRenders.keys();
		while (e.hasMoreElements()){
			String pageKey = (String)e.nextElement();
			ItemGroup itemGroup = (ItemGroup)pendingRenders.get(pageKey);
			int tex;
			if(!textureIds.containsKey(pageKey)){
				tex = GlHelper.createBlankTexture((int)itemGroup.getWidth(), (int)itemGroup.getHeight(), 0, getOwnerRenderer().getTargetTexture().isEnabled());
				textureIds.put(pageKey, tex);
			} else {
				tex = (Integer)textureIds.get(pageKey);
			}
			getOwnerRenderer().renderGroup(itemGroup, getOwnerRenderer().getViewportHeight(), tex);
			pendingRenders.remove(pageKey, itemGroup);
		}
	}
	
	/**
	 * The capability snapshot is taken once here and stays null without an owner or device
	 * profile.
	 */
	public void setOwner(CompositeRenderer owner){
		
		super.setOwner(owner);
		if(getOwner() != null && getOwner().getContext() != null){
			targetTexture = getOwner().getContext().snapshot(true, getOwner().getContext().isSelected());
		}		
	}
	
	public void addPendingRender(String name, ItemGroup group){
		pendingRenders.put(name, group);
	}
	
	public void addPendingPage(String name, SceneItem task){
		pendingPages.put(name, task);
	}
	
	public void setPendingIndices(int[] pageIndices) {
		pendingIndices = pageIndices;		
	}
	
	public BookRenderer getOwnerRenderer(){
		return (BookRenderer)getOwner();
	}
	
	@Override
	public void draw(GL10 gl) {
		loadPages();
		renderPages();
		// Group rendering leaves the temp framebuffer bound, so the screen is bound first.
		GlHelper.bindScreenFramebuffer();
		renderTarget.draw();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		for(DrawableFactory builder : (Collection<DrawableFactory>) renderTarget.getFactories()){
			builder.setBufferCache(meshBuffers);
			builder.setTextureIds(textureIds);
			builder.init();			
		}
	}
	
	@Override
	public CapabilityProvider getTargetTexture() {
		return targetTexture;
	}
	
	/**
	 * One-shot: the stored ids are returned once, then cleared.
	 */
	@Override
	public int[] getPendingIndices() {
		int[] indices = pendingIndices;
		pendingIndices = null;
		return indices;
	}

	/**
	 * Replaces the lock flag, so lock and unlock have no effect; changeRenderer throws while four
	 * or more sprites remain.
	 */
	@Override
	public boolean isLocked() {
		synchronized (renderTarget.getSprites()) {
			return renderTarget.getSprites().size() >= 4;
		}
	}
}
