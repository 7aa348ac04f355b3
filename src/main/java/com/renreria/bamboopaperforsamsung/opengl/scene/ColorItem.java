/*
 * Scene item named by a number. In cached mode it builds its texture by having the book renderer
 * draw the numbered source texture, a layer texture and the current color index into a texture
 * stored under a per-id COLOR_ key. When not cached it loads the source texture directly, as its
 * parent does. The cached texture is rebuilt when it is missing, when the item is dirty or always
 * redrawn, or after the color index changes.
 */
package com.renreria.bamboopaperforsamsung.opengl.scene;

import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;
import com.renreria.bamboopaperforsamsung.opengl.QuadRect;
import com.renreria.bamboopaperforsamsung.opengl.renderer.CompositeRenderer;
import com.renreria.bamboopaperforsamsung.opengl.renderer.book.BookRenderer;
import com.renreria.bamboopaperforsamsung.smoothing.ClipRect;

import java.io.FileNotFoundException;
import java.nio.FloatBuffer;

/**
 * Scene item whose texture can be cached as a combination of a layer texture and a source texture.
 */
public class ColorItem extends NumberedItem {
	private int colorIndex;
	private boolean cached;
	private String colorKey;
	/**
	 * Set by setColorIndex and cleared only after a cached render, so a change made while uncached
	 * is still applied on the next cached draw.
	 */
	private boolean colorIndexChanged;
	/**
	 * Layer number whose decimal string names the layer texture resource.
	 */
	private int layer;
	
	public int getColorIndex() {
		return colorIndex;
	}

	public ColorItem(int id, float left, float top, float right, float bottom, int zByte, boolean reusable) {
		super(id, left, top, right, bottom, zByte, reusable);
		colorKey = "COLOR_" + Integer.toString(id);        
	}		
	
	@Override
	protected QuadRect createTexture(CompositeRenderer renderer) throws FileNotFoundException {
		// Requires a BookRenderer; any other renderer throws ClassCastException.
		BookRenderer bookRenderer = (BookRenderer) renderer;
		CapabilityProvider target = renderer.getTargetTexture();
		QuadRect result;
		if(cached) {
			result = GlHelper.getTexture(colorKey);
			if(result == null || isUpdateNeeded() || colorIndexChanged) {
		        QuadRect layer = GlHelper.loadTexture(renderer.getResources(), Integer.toString(getLayer()), GlHelper.SOURCE_RESOURCE, false, target.isSelected());			
		        QuadRect source = GlHelper.loadTextureFromSource(renderer.getResources(), getKey(), GlHelper.SOURCE_RESOURCE, false, target.isSelected(), target.isEnabled());
		        int width = source.getWidth(); 
		        int height = source.getHeight();
		        // The quad spans the whole source in both texture and position space. For example,
		        // a 64x32 source maps texture 0..64 x 0..32 onto positions 0..64 x 0..32.
		        FloatBuffer vertices = ClipRect.createQuad(0f, 0f, width, height, 0f, 0f, width, height, width, height);					        
		        // The target texture is created only on the first build, sized from the source at
		        // that time; later rebuilds draw into the same texture.
		        if(result == null) {
		        	result = GlHelper.createTexture(colorKey, width, height, target.isEnabled());
		        }
				
				bookRenderer.renderQuad(result, source.getIndex(), layer.getIndex(), vertices, colorIndex);
				colorIndexChanged = false;				
				
			}
		} else {
			result = GlHelper.loadTextureFromSource(renderer.getResources(), getKey(), GlHelper.SOURCE_RESOURCE, isUpdateNeeded(), target.isSelected(), target.isEnabled());
		}
		return result;
	}

    @Override
    public void setId(int id) {
        // A plain setId always switches caching off; use setIdCached to keep it on.
        setIdCached(id, false);
    }

    public void setIdCached(int id, boolean cached) {
        this.cached = cached;
        // The COLOR_ key follows the id, so each id looks up its own cached texture.
        colorKey = "COLOR_" + Integer.toString(id);
        super.setId(id);
    }

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public void setColorIndex(int colorIndex) {
		// Only a real change sets the flag, so setting the same index again causes no re-render.
		if(this.colorIndex != colorIndex) {
			this.colorIndex = colorIndex;
			colorIndexChanged = true;
		}
	}

	public boolean isCached() {
		return cached;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int order) {
		this.layer = order;
	}
}
