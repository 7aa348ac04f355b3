/*
 * Scene item whose key is the decimal string of an integer id. The key names a resource loaded as
 * a texture, with the reload flag taken from isUpdateNeeded and other flags taken from the
 * renderer's target texture.
 */
package com.renreria.bamboopaperforsamsung.opengl.scene;

import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;
import com.renreria.bamboopaperforsamsung.opengl.QuadRect;
import com.renreria.bamboopaperforsamsung.opengl.renderer.CompositeRenderer;

import java.io.FileNotFoundException;

public class NumberedItem extends SceneItem {
	public NumberedItem(int id, float left, float top, float right, float bottom, int zByte, boolean reusable) {
        super(Integer.toString(id), left, top, right, bottom, zByte, reusable);
    }		

	@Override
	protected QuadRect createTexture(CompositeRenderer renderer) throws FileNotFoundException {
		CapabilityProvider target = renderer.getTargetTexture();
		return GlHelper.loadTextureFromSource(renderer.getResources(), getKey(), GlHelper.SOURCE_RESOURCE, isUpdateNeeded(), target.isSelected(), target.isEnabled());
	}

    public void setId(int id) {
        setKey(Integer.toString(id));
    }

	public int getId() {
		// Parses the key back into a number. This works only while the key holds digits; any other
		// key throws NumberFormatException.
		return Integer.parseInt(getKey());
	}
}
