/*
 * Holds one device's rendering and stroke-input settings, which DeviceProfileFactory fills in and
 * the activity reads. It also answers the CapabilityProvider questions: isSupported reports Mali
 * detection, isEnabled the cache flag and isSelected the strict-mode flag. detectGpu needs a live
 * GL context and can switch Mali support on. snapshot derives a copy with its own cache and strict
 * flags, while its Mali answer still reads this profile.
 */
package com.renreria.bamboopaperforsamsung;

import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;
import com.renreria.bamboopaperforsamsung.opengl.gpuextensions.MaliGPUExtensions;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviceProfile implements CapabilityProvider {
    private String deviceModel;
    
    /**
     * These defaults are what the "default" profile keeps on devices the factory does not match.
     */
    private boolean lowPower          = false;
    private boolean maliEnabled       = false;
    private boolean cacheEnabled      = true;
    private boolean dirtyRegions      = false;
    private boolean smoothing         = true;
    private boolean strictMode        = false;

    private float minStrokeWidth      = 20.0f;
    private float maxStrokeWidth      = 40.0f;
    private float smoothingFactor     = 0.3f;

    private MaliGPUExtensions maliExtensions;
    
    private static String maliVendor = "mali";

    public DeviceProfile(String deviceModel) {
        this.deviceModel = deviceModel;
    }
    
    /**
     * The snapshot's constructor copies this profile's flags, then the two arguments replace them.
     * isSupported stays tied to this live profile, so later Mali detection shows through.
     */
    public CapabilityProvider snapshot(boolean enabled, boolean selected) {
    	DeviceProfileSnapshot snapshot = new DeviceProfileSnapshot(this, this);
    	snapshot.cacheEnabled = enabled;
    	snapshot.strictMode = selected;
    	return snapshot;
    }
    
    public void setMinStrokeWidth(float minStrokeWidth) {
        this.minStrokeWidth = minStrokeWidth;
    }

    /**
     * Must run on the GL thread with a current context. It only ever turns Mali on; a non-Mali
     * renderer leaves the earlier setting unchanged.
     */
    public void detectGpu(GL10 gl, EGLConfig config) {
        // Enable Mali extensions when the renderer is a Mali GPU
        String vendor = "";
        // A null renderer string leaves vendor empty, which fails the prefix test below.
        if (gl.glGetString(GL10.GL_RENDERER) != null) {
            vendor = gl.glGetString(GL10.GL_RENDERER);
        }

        // Lowercasing lets any capitalisation of the renderer name match the prefix.
        vendor = vendor.toLowerCase();

        if (vendor.startsWith(maliVendor)) {
            setMaliEnabled(true);
        }
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }

    public boolean isLowPower() {
        return lowPower;
    }

    public void setMaxStrokeWidth(float maxStrokeWidth) {
        this.maxStrokeWidth = maxStrokeWidth;
    }

    /**
     * The extensions object exists exactly while Mali is enabled; otherwise getMaliExtensions
     * returns null.
     */
    public void setMaliEnabled(boolean maliEnabled) {
        this.maliEnabled = maliEnabled;
        if (maliEnabled) {
            this.maliExtensions = new MaliGPUExtensions();
        } else {
            this.maliExtensions = null;
        }
    }

    @Override
	public boolean isSupported() {
		return maliEnabled;
	}
    
    public void setSmoothingFactor(float smoothingFactor) {
        this.smoothingFactor = smoothingFactor;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Override
	public boolean isEnabled() {
		return cacheEnabled;
	}
    
    public void setDirtyRegions(boolean dirtyRegions) {
        this.dirtyRegions = dirtyRegions;
    }

    public boolean isSmoothing() {
        return smoothing;
    }

    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    @Override
	public boolean isSelected() {
		return strictMode;
	}
    
    public MaliGPUExtensions getMaliExtensions() {
        return maliExtensions;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * The min and max distance getters return the stroke-width bounds, and getSizeTolerance
     * returns the smoothing factor. For example, the factory sets 1.0 to 30.0 on GT-N7000.
     */
    public float getMinDistance() {
        return minStrokeWidth;
    }

    public float getMaxDistance() {
        return maxStrokeWidth;
    }

    public float getSizeTolerance() {
        return smoothingFactor;
    }

    /**
     * Stylus and finger both draw on every device.
     */
    public boolean isStylusEnabled() {
        return true;
    }

    public boolean isFingerEnabled() {
        return true;
    }
}
