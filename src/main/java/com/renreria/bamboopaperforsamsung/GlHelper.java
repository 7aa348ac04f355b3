package com.renreria.bamboopaperforsamsung;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;
import com.renreria.bamboopaperforsamsung.opengl.QuadRect;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Textures are cached by location string: a file path, a resource id as decimal text, or a
 * generated "ogl_" name. Clearing the cache deletes no GL object.
 */
public class GlHelper {
	private static ConcurrentHashMap textureCache = new ConcurrentHashMap();
	public static String TEXTURE_NAME_PREFIX = "ogl_";
	public static int SOURCE_RESOURCE = 0;
	public static int SOURCE_BYTES = 2;
	public static int SOURCE_FILE = 1;
	
	
	/**
	 * Creates a blank texture of a given size and fills it with color specified.
	 * @return
	 * 		The texture id, or 0 if no texture was created.
	 */
	public static int createBlankTexture(int width, int height, int color, boolean clamped) {
		QuadRect texture = createTexture(null, width, height, color, null, clamped);
		
		if ( texture != null ) {
			return texture.getIndex();
		} else {
			return 0;
		}
	}

	/**
     * @return
     * 		Returns the object id if the shader is valid, otherwise returns 0.
     */
    public static int compileShader(String vertexShaderCode, int type) {
    	int[] statusValue = new int[1];
    	int shader = GLES20.glCreateShader(type);
    	GLES20.glShaderSource(shader, vertexShaderCode);
    	GLES20.glCompileShader(shader);

    	GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, statusValue, 0);

    	if (statusValue[0] == 0) {
    		GLES20.glDeleteShader(shader);
    		return 0;
    	}
    	return shader;
    }

    /**
     * @return
     * 		An object id that represents the shader program, or 0 if there is any error during shader compilation
     * 		or program linking.
     */
    public static int linkProgram(String vertexShaderCode, String fragmentShaderCode) {
    	int statusValue[] = new int[1];
    	int programId = 0;

    	int vertexShader = compileShader(vertexShaderCode, GLES20.GL_VERTEX_SHADER);
    	int fragmentShader = 0;
    	if (vertexShader != 0) {
    		fragmentShader = compileShader(fragmentShaderCode, GLES20.GL_FRAGMENT_SHADER);
    		if (fragmentShader != 0) {
 
    			programId = GLES20.glCreateProgram();
    			GLES20.glAttachShader(programId, vertexShader);
    			GLES20.glAttachShader(programId, fragmentShader);
    			GLES20.glLinkProgram(programId);
    			GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, statusValue, 0);
 
    			// A failed link deletes the program and yields 0. The shaders are deleted either way.
    			if (statusValue[0] <= 0) {
    				GLES20.glDeleteProgram(programId);
    				GLES20.glDeleteShader(vertexShader);
    				GLES20.glDeleteShader(fragmentShader);
    				programId = 0;
    			} else {
    				GLES20.glDeleteShader(vertexShader);
    				GLES20.glDeleteShader(fragmentShader);
    			}
    		} else {
    			GLES20.glDeleteShader(vertexShader);
    		}
    	}
    	return programId;
    }

    public static QuadRect loadTexture(Resources resources, int resourceId, CapabilityProvider capability) throws FileNotFoundException {
    	
    	// The capability's selected state turns mip maps on and its enabled state turns edge
    	// clamping on.
    	return loadTextureFromSource(resources, Integer.toString(resourceId), SOURCE_RESOURCE, false, capability.isSelected(), capability.isEnabled());
    }

    /**
     * @return
     * 		Returns null if the bitmap could not be decoded.
     * @throws FileNotFoundException 
     */
    public static QuadRect loadTexture(Resources resources, int resourceId, boolean generateMipMaps) throws FileNotFoundException {
    	return loadTexture(resources, Integer.toString(resourceId), SOURCE_RESOURCE, false, generateMipMaps);
    }

    public static QuadRect loadTexture(Resources resources, String textureLocation, int sourceType, boolean forceLoad, boolean generateMipMaps) throws FileNotFoundException {
    	return loadTextureFromSource(resources, textureLocation, sourceType, forceLoad, generateMipMaps, false);
    }
    
    public static QuadRect loadTextureFromSource(Resources resources, String textureLocation, int sourceType, boolean forceLoad, boolean generateMipMaps, boolean clamped) throws FileNotFoundException {
    	int tries = 0;
    	QuadRect rect = null;
    	
    	// A cached texture is returned as is unless forceLoad asks to decode and upload again.
    	if ( !textureCache.containsKey(textureLocation) || forceLoad ) {
	    	Bitmap bm = null;
	
	    	// Each failed pass is retried, up to ten; after OutOfMemoryError with a garbage collection
	    	// and a 500 ms pause first.
	    	while ( tries < 10 && bm == null ) {
		    	try {
		    		if ( sourceType == SOURCE_FILE ) {
		    			FileInputStream fis = new FileInputStream(textureLocation);
		    			try {
		    				bm = BitmapFactory.decodeStream(fis);
		    			} finally {
		    				try { fis.close(); } catch (IOException e) {}
		    			}
		    		} else if ( sourceType == SOURCE_RESOURCE ) {
		    			BitmapFactory.Options options = new BitmapFactory.Options();
		    			// Keeps the resource's pixel size instead of scaling it to screen density.
		    			options.inScaled = false;
		    			// The resource id travels as a string so it can serve as the cache key; it
		    			// is parsed back here.
		    			bm = BitmapFactory.decodeResource(resources, Integer.valueOf(textureLocation), options);
		    		}
		    		// A pass that decodes nothing (not a bitmap, or an unknown source) counts as failed too.
		    		if ( bm == null ) tries++;
		    	} catch ( OutOfMemoryError oom ) {
		    		tries++;
		    		System.gc();
		    		
		    		try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		    	}
	    	}
	    	
	    	// If the bitmap was decoded, upload it and add it to the cache
	    	if ( tries != 10 ) rect = uploadBitmap(textureLocation, bm, forceLoad, generateMipMaps, true, clamped);
    	} else {
    		rect = (QuadRect) textureCache.get(textureLocation);
    	}
    	
    	// Null when all ten decode attempts failed; nothing is cached then.
    	return rect;
    }
    
    public static QuadRect getTexture(String textureLocation) {
    	return (QuadRect)textureCache.get(textureLocation);
    }
    
    public static QuadRect createTexture(String textureLocation, int width, int height, boolean clamped) {
    	return createTexture(textureLocation, width, height, 0, null, clamped);
    }

    /**
     * Creates a Gl Texture of the given size, filled with a color or with the given bytes, and caches it.
     * 
     * @param textureLocation
     * 		The cache key of the texture; if null, a name is built from the texture id.
     * @param clamped
     * 		Whether the texture is clamped to its edges.
     * @return
     * 		Returns null if no valid texture id was generated, otherwise the created texture
     */
    public static QuadRect createTexture(String textureLocation, int width, int height, int fillColor, byte[] bytes, boolean clamped) {
    	// Four bytes per RGBA pixel, so a 256 x 256 texture takes 262,144 bytes.
    	int size = width * height;
    	IntBuffer buff = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    	ByteBuffer byteBuffer = null; 
    	
    	// A new direct buffer starts zeroed, so a fill color of 0 skips the loop and gives
    	// all-zero pixels.
    	if ( bytes == null ) {
	    	// Fill buffer with blank color
	    	if ( fillColor != 0 ) {
	    		buff.position(0);
		    	// Each color int is written in native byte order, so the bytes GL reads as R, G,
		    	// B, A follow the platform's int layout.
		    	try { for(int i = 0; i < size; i++) buff.put(fillColor); }
		    	catch(BufferOverflowException ex) { 
		    		Logger.log(GlHelper.class, "GenerateTexture / BufferOverflowException"); 
		    		throw new RuntimeException(ex);
		    	}
	    	}
	    	
	    	buff.position(0);
    	} else {
    		byteBuffer = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder());
    		byteBuffer.position(0);
    		// Throws BufferOverflowException if bytes holds more than width * height * 4 entries.
    		// A shorter array leaves the remaining pixels zero.
    		byteBuffer.put(bytes);
    		byteBuffer.position(0);
    	}
    	
    	int[] tex = new int[1];
    	GLES20.glGenTextures(1, tex, 0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
    	
    	if ( bytes == null )
    		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buff);
    	else
    		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
    	
		// Set up texture unit
    	if ( clamped ) {
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    	}

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		QuadRect rect = null;
		
		// Only provide quad rect for valid textures
		if ( tex[0] > 0 ) {
			// Without a location the cache key is the prefix plus the id, e.g. "ogl_7" for texture
			// 7.
			String name = textureLocation == null ? TEXTURE_NAME_PREFIX + tex[0] : textureLocation;			
	    	rect = new QuadRect(tex[0], width, height);
	    	textureCache.put(name, rect);
		}

    	buff.clear();
    	
    	return rect;
    }

    public static QuadRect uploadBitmap(String textureLocation, Bitmap bmp, boolean forceLoad, boolean useMipMaps) {
    	return uploadBitmap(textureLocation, bmp, forceLoad, useMipMaps, false);
    }

    public static QuadRect uploadBitmap(String textureLocation, Bitmap bmp, boolean forceLoad, boolean useMipMaps, boolean recycle) {
    	return uploadBitmap(textureLocation, bmp, forceLoad, useMipMaps, recycle, false);
    }
    
    /**
     * Uploads a bitmap as Gl Texture and caches it under the given location.
     * 
     * @param textureLocation
     * 		The cache key of the texture, for now a filename or a resource id.
     * @param forceLoad
     * 		Whether a cached texture of that location is replaced; its texture id is reused.
     * @param useMipMaps
     * 		Whether mip maps should be generated.
     * @return
     * 		Returns the cached or newly created texture
     */
    public static QuadRect uploadBitmap(String textureLocation, Bitmap bmp, boolean forceLoad, boolean useMipMaps, boolean recycle, boolean clamped) {
    	QuadRect rect = null;
    	int id = 0;
    	int[] tex = new int[1];
    	
    	// On forceLoad the cached entry is dropped but its texture id is kept, so the new pixels
    	// land in the same GL texture.
    	if ( textureCache.containsKey(textureLocation) && forceLoad ) {
			rect = (QuadRect) textureCache.get(textureLocation);
			textureCache.remove(textureLocation);
			id = rect.getIndex();
    	}

    	if ( !textureCache.containsKey(textureLocation) ) {
    		int width;
    		int height;
    		try {
	    		// Reuse the id of a replaced texture, otherwise generate a new one
	    		if ( id == 0 ) {
	    			GLES20.glGenTextures(1, tex, 0);
	    			id = tex[0];
	    		}
	
	        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
	    		// Set up texture unit
	        	if ( clamped ) {	        		
	    			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	    			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	        	}
	        	
	        	if ( useMipMaps ) {
	        		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	        		// This min filter needs the levels built by glGenerateMipmap after the upload
	        		// below.
	        		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
	        	} else {
	        		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
	        	}
	    		    		
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
				
	        	if ( useMipMaps ) GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	        	
				width = bmp.getWidth();
				height = bmp.getHeight();
			} catch(Exception ex) {
				Logger.log(GlHelper.class, "Exception.loadTexure: " + ex.toString() + " msg=" + ex.getMessage() + " loc msg=" + ex.getLocalizedMessage());
				ex.printStackTrace();
				throw new RuntimeException("fatal error");
			} finally {
				// With recycle set, the caller cannot use the bitmap after this call, whether or
				// not the upload succeeded.
				if ( recycle ) try { bmp.recycle(); } catch (Exception ex2) {}
			}
	
			if (id <= 0) {
				Logger.log(GlHelper.class, "opengl error, loadTexure for textureLocation " + textureLocation + " : " + id);
				throw new RuntimeException("fatal error");
			}

			rect = new QuadRect(id, width, height);
	        textureCache.put(textureLocation, rect);
    	} else {
			rect = (QuadRect) textureCache.get(textureLocation);
    	}
    	
    	return rect;
    }
    
    public static void bindScreenFramebuffer() {
    	// Framebuffer 0 is the default one, drawn to the screen.
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}
    
    public static void bindFramebuffer(int fbId) {
    	GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbId);
    }

	// OpenGL orthographic projection matrix
    public static float[] orthographicMatrix(float left, float right, float bottom, float top, float near, float far) {
    	// Column-major, with the translation in the last four entries. For left 0 and right 800,
    	// the x scale is 2 / 800 = 0.0025 and the x offset is -1, mapping 0 to -1 and 800 to 1.
    	// Equal bounds divide by zero.
    	return new float[] {
    		2 / (right - left), 0, 0, 0,
    		0, 2 / (top - bottom), 0, 0,
    		0, 0, -2 / (far - near), 0,
    		-(right + left) / (right - left), -(top + bottom) / (top - bottom), -(far + near) / (far - near), 1,
    	};
    }
    
    /**
     * Channels are scaled to 0..1; e.g. 255 becomes 1.0 and 128 about 0.502. Alpha is passed
     * through unchanged.
     */
    public static float[] colorToFloats(int color, float alpha) {
    	float[] output = new float[] { Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, alpha };
    	
    	for(int i = 0; i < output.length; i++) {
    	}
    	
    	return output;
    }

	public static int createFramebuffer(String textureLocation) {
    	int[] id = new int[1];
		GLES20.glGenFramebuffers(1, id, 0);
		return id[0];
	}
	
	/**
	 * Only forgets the cached entries; no GL texture is deleted here.
	 */
	public static void clearTextureCache() {
		textureCache.clear();
	}

	public static int getUniformLocation(int programId, String name) {
		return GLES20.glGetUniformLocation(programId, name);
	}

	public static int getAttribLocation(int programId, String name) {
		return GLES20.glGetAttribLocation(programId, name);
	}

	/**
	 * Reads the GL error flag, which clears it, and logs it with the message when set.
	 */
	public static void checkError(String message) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Logger.log(GlHelper.class, message + ": glError " + error);
		}
	}
}
