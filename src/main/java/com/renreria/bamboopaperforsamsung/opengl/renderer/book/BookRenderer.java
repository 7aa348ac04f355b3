/*
 * Adds the book view's shared GL state to the composite renderer: onInitHook creates a viewport
 * projection, blank textures, framebuffers and vertex buffers and publishes them under string
 * keys. Helpers attach a framebuffer and texture pair through bindFramebuffer, which records it,
 * then draw through the texture, alpha or filter shaders. renderGroup and buildCompositeTexture
 * draw a group's visible items into a texture through the temp framebuffer. Other threads hand
 * work to the rendering thread through two slots checked in onBeforeDraw: one pending SceneItem
 * and a blocking pixel read.
 */
package com.renreria.bamboopaperforsamsung.opengl.renderer.book;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.QuadCoords;
import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;
import com.renreria.bamboopaperforsamsung.opengl.QuadRect;
import com.renreria.bamboopaperforsamsung.opengl.shaders.AlphaTextureShader;
import com.renreria.bamboopaperforsamsung.opengl.shaders.FilterShader;
import com.renreria.bamboopaperforsamsung.opengl.shaders.TextureShader;
import com.renreria.bamboopaperforsamsung.opengl.renderer.CompositeRenderer;
import com.renreria.bamboopaperforsamsung.opengl.renderer.SubRenderer;
import com.renreria.bamboopaperforsamsung.opengl.scene.ItemGroup;
import com.renreria.bamboopaperforsamsung.opengl.scene.SceneItem;
import com.renreria.bamboopaperforsamsung.smoothing.ClipRect;
import com.renreria.bamboopaperforsamsung.views.BookSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BookRenderer extends CompositeRenderer {

	private FloatBuffer projectionBuffer;
	private FloatBuffer tempVertexBuffer;
	/**
	 * boundTexture and currentFramebuffer hold the last pair attached through bindFramebuffer,
	 * which renderQuad restores; GlHelper.bindFramebuffer calls leave them unchanged.
	 */
	private int boundTexture;
	private int currentFramebuffer;
	private int tempTexture;
	private int frTempFramebuffer;
	private int freeFramebuffer;
	private int drawingsFramebuffer;
	private int drawingsTexture;
	/**
	 * Sized once to width*height*4 RGBA bytes at init, e.g. 1280x800 gives 4,096,000 bytes, and
	 * shared by every read.
	 */
	private ByteBuffer pixelBuffer;
	private volatile boolean readRequested = false;
	private Object readLock = new Object();
	private Bitmap bitmap;
	private HashMap cachedPages = new HashMap();
	private String pageKey;
	/**
	 * A single slot: a second setPendingTask before the next frame replaces the first task.
	 */
	private SceneItem pendingTask;

	private volatile boolean taskPending = false;
	
	private int[] pageIndices;
	
	public BookRenderer(BookSurface surface) {
		super(surface, surface.getActivity().getDeviceProfile());
	}

	/**
	 * Does nothing unless setPageIndices supplied ids. Each id is loaded as a texture, then each
	 * sub renderer is asked for its own pending ids, which load against that renderer's capability
	 * provider. A failing id is printed and skipped, and pageIndices is cleared so this runs once.
	 * It runs inside onInitHook, before any sub renderer's onSurfaceCreated.
	 */
	private void unloadPendingPages() {
		if(pageIndices != null){

			for(int i=0; i<pageIndices.length; i++){
				try {
					GlHelper.loadTexture(getResources(), pageIndices[i], false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			
			ArrayList renderers =  (ArrayList)getRenderers();
			for(Object r: renderers){
				SubRenderer renderer = (SubRenderer)r;
				int[] pendingIndices = renderer.getPendingIndices(); // the subrenderers will give their own numbers, if available
				if(pendingIndices != null){
					CapabilityProvider targetCapProv = renderer.getTargetTexture();
					for(int j=0;j<pendingIndices.length;j++){
						try {
							GlHelper.loadTexture(getResources(), pendingIndices[j], targetCapProv);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			pageIndices = null;
		}
	}

	/**
	 * Converts between top-down and bottom-up y: with height 800, y 100 maps to 700 and back.
	 */
	public float flipY(float y) {
		return getViewportHeight() - y;
	}

	/**
	 * Blocks until the rendering thread's onBeforeDraw has read the drawings framebuffer, so it
	 * must not run on that thread, and it waits while no renderer is active. The returned buffer
	 * is the shared pixelBuffer, with rows bottom first as GL reads them.
	 */
	public ByteBuffer readPixels(Bitmap bitmap) {
		try {
			synchronized (readLock) {
				// Set under the lock and waited on in a loop, so a frame that reads before this
				// thread waits is not missed.
				readRequested = true;
				requestRender();
				while (readRequested) readLock.wait();
				if(bitmap != null){
					bitmap.copyPixelsFromBuffer(pixelBuffer);					
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return pixelBuffer;
	}

	public void bindFramebufferTexture(int fb, int tex) {
		bindFramebuffer(fb, tex);
	}

	/**
	 * Draws with alpha a using premultiplied blending (GL_ONE, GL_ONE_MINUS_SRC_ALPHA).
	 */
	public void drawAlpha(int texture, FloatBuffer projectionBuffer,
			FloatBuffer vertexBuffer, float a) {
		AlphaTextureShader.draw(projectionBuffer, texture, vertexBuffer, a, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	// blend mode 2 blends with (GL_ONE, GL_ONE_MINUS_SRC_ALPHA), any other value passes -1 to use the shader's default
	public void drawTextureBuffer(int texture, FloatBuffer projectionBuffer,
			FloatBuffer vertexBuffer, int blendMode) {
		if(blendMode == 2){
			TextureShader.draw(projectionBuffer, texture, vertexBuffer, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		} else {
			TextureShader.draw(projectionBuffer, texture, vertexBuffer, -1, -1);
		}
	}

	/**
	 * Same blend rule as drawTextureBuffer: 2 selects premultiplied blending, anything else passes
	 * -1 for the shader default.
	 */
	public void drawFilteredBuffer(int texture, FloatBuffer projectionBuffer,
			FloatBuffer vertexBuffer, int color, float animProgress, int blendMode) {
		if(blendMode == 2){
			FilterShader.drawFilteredScaled(projectionBuffer, texture, vertexBuffer,
					color, animProgress, GLES20.GL_ONE,
					GLES20.GL_ONE_MINUS_SRC_ALPHA);	
		} else {
			FilterShader.drawFilteredScaled(projectionBuffer, texture, vertexBuffer,
					color, animProgress, -1, -1);
		}
	}
	
	public void drawFilteredBuffer(int texture, FloatBuffer projectionBuffer,
			FloatBuffer vertexBuffer, int color, int blendMode) {
		drawFilteredBuffer(texture, projectionBuffer, vertexBuffer, color, 1.0f, blendMode);
	}

	/**
	 * Draws onto the quad's own texture: the free framebuffer gets it attached, the viewport
	 * shrinks to the quad and a projection is built for that size on every call. The stroke is
	 * drawn with filter as its colour and default blending, then target over it premultiplied.
	 * Afterwards the viewport returns to the full view and the recorded pair is bound again.
	 */
	public void renderQuad(QuadRect quad, int target, int stroke,
			FloatBuffer source, int filter) {
		System.currentTimeMillis();
		int prev = currentFramebuffer;
		int lastTarget = boundTexture;

		// Only a stack trace is printed when the drawings texture was bound; drawing still goes
		// ahead.
		if(lastTarget == drawingsTexture ){
			(new RuntimeException()).printStackTrace();
		}
		bindFramebufferTexture(freeFramebuffer, quad.getIndex());
		GLES20.glViewport(0, 0, quad.getWidth(), quad.getHeight());

		float[] p = GlHelper.orthographicMatrix(0, quad.getWidth(), quad.getHeight(), 0,
				0, 1);
		FloatBuffer proj = ByteBuffer.allocateDirect(p.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		proj.put(p).position(0);
		drawFilteredBuffer(stroke, proj, source, filter, 0);
		drawTextureBuffer(target, proj, source, 2);

		// reset the old scale
		GLES20.glViewport(0, 0, getViewportWidth(), getViewportHeight());
		bindFramebufferTexture(prev, lastTarget);
	}

	/**
	 * Clears targetTexture to the transparent clear colour, then draws each visible item
	 * premultiplied with the full-viewport projection, flipping destination y against
	 * viewportHeight. Items whose draw returns null or throws IOException are skipped, and the
	 * group stays locked while iterating.
	 */
	public void renderGroup(ItemGroup itemGroup, float viewportHeight,
			int targetTexture) {
		FloatBuffer buffer = null;
		bindFramebufferTexture(frTempFramebuffer, targetTexture);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		synchronized (itemGroup) {
			for (SceneItem item : (ArrayList<SceneItem>) itemGroup.getItems()) {
				if (!item.isVisible()) {
					continue;
				}
				QuadRect quad = null;
				try {
					quad = item.draw(this);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (quad == null) {
					continue;
				}
				// Example with quad height 100, clipTop 0, clipBottom 80, viewportHeight 800, item
				// top 100, bottom 300: reusable reads source rows 20..100 into y 500..700,
				// otherwise rows 0..80 go to y 700..500.
				if(item.isReusable()){ // if it's reusable, then we need to flip it
					buffer = ClipRect.fillQuad(buffer, item.clipLeft(0), quad.getHeight()
							- item.clipBottom(quad.getHeight()), item.clipRight(quad.getWidth()),
							quad.getHeight() - item.clipTop(0), item.getLeft(), viewportHeight
							- item.getBottom(), item.getRight(), viewportHeight
							- item.getTop(), quad.getWidth(), quad.getHeight(),
							"inverted subtexture buffer");					
				} else  {
					buffer = ClipRect.fillQuad(buffer, item.clipLeft(0), item.clipTop(0),
						item.clipRight(quad.getWidth()), item.clipBottom(quad.getHeight()), item.getLeft(), viewportHeight
						- item.getTop(), item.getRight(), viewportHeight
						- item.getBottom(), quad.getWidth(), quad.getHeight(),
						"subtexture buffer");	
				}
				
				
				drawTextureBuffer(quad.getIndex(), projectionBuffer, buffer, 2);
			}

		}

		// Restores the init attachment of the temp texture on the temp framebuffer.
		if (targetTexture != tempTexture) {
			bindFramebufferTexture(frTempFramebuffer, tempTexture);
		}
	}
	
	public void renderGroupToTexture(ItemGroup compositeGroup, int compositeTexture) {
		buildCompositeTexture(compositeGroup, null, compositeTexture);	
	}
	
	/**
	 * Like renderGroup, but destination y is not flipped. A scaled item is drawn with its scale
	 * as alpha, others with premultiplied blending. Throws for the drawings texture or a
	 * null group.
	 */
	public void buildCompositeTexture(ItemGroup compositeGroup, QuadCoords targetCoords, int compositeTexture) {
		if(compositeTexture == drawingsTexture){
			throw new RuntimeException("buildCompositeTextureInOglTexture/ target texture is texDrawings! Force exception!");
		}
		if(compositeGroup == null){
			throw new RuntimeException("BookRenderer.buildCompositeTextureInOglTexture: compositeTexture is null");
		}
		FloatBuffer buffer = null;
		bindFramebufferTexture(frTempFramebuffer, compositeTexture);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (compositeGroup) {

			for (SceneItem item : (ArrayList<SceneItem>) compositeGroup.getItems()) {
				if (!item.isVisible()) {
					continue;
				}
				QuadRect quad = null;
				try {
					quad = item.draw(this);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (quad == null) {
					continue;
				}

				// Destination edges are not flipped here; a reusable item only swaps bottom and
				// top to match its inverted source rows.
				if(item.isReusable()){ // if it's reusable, then we need to flip it
					buffer = ClipRect.fillQuad(buffer, item.clipLeft(0), quad.getHeight()
							- item.clipBottom(quad.getHeight()), item.clipRight(quad.getWidth()),
							quad.getHeight() - item.clipTop(0), item.getLeft(), item.getBottom(), 
							item.getRight(),item.getTop(), quad.getWidth(), quad.getHeight(),
							"inverted subtexture buffer");
				} else {
					buffer = ClipRect.fillQuad(buffer, item.clipLeft(0), item.clipTop(0),
							item.clipRight(quad.getWidth()), item.clipBottom(quad.getHeight()), item.getLeft(), 
							item.getTop(), item.getRight(), item.getBottom(), quad.getWidth(), quad.getHeight(),
							"subtexture buffer");
				}
				if (item.isScaled()) {
					drawAlpha(quad.getIndex(), projectionBuffer, buffer, item.getScale());
				} else {
					drawTextureBuffer(quad.getIndex(), projectionBuffer, buffer, 2);
				}
			}
		}
		

		// The mapping for targetCoords, measured against the full viewport, goes to
		// tempVertexBuffer, published as BUFFER_VERTEX_TEMPTEXTURE; the return value is not kept
		// and nothing is drawn with it here.
		if(targetCoords != null){
			ClipRect.fillQuad(tempVertexBuffer, 
					targetCoords.getSourceLeft(),
					targetCoords.getSourceTop(),
					targetCoords.getSourceRight(),
					targetCoords.getSourceBottom(),
					targetCoords.getLeft(),
					targetCoords.getTop(),
					targetCoords.getRight(),
					targetCoords.getBottom(),
					getViewportWidth(), getViewportHeight(),
					"build composite texture");		
		}

		if (compositeTexture != tempTexture) {
			bindFramebufferTexture(frTempFramebuffer, tempTexture);
		}		
	}


	/**
	 * pendingTask is written before the volatile flag, so a rendering thread that sees taskPending
	 * true also sees this task.
	 */
	public void setPendingTask(SceneItem task){
		pendingTask = task;
		taskPending = true;
		requestRender();
	}
	

	/**
	 * The init hook, sub renderer setup and after-init all finish before the activity is told on
	 * the UI thread.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		getSurface().getActivity().runOnUiThread(new ActivityNotifier(this));			
	}

	public void setPageIndices(int[] pageIndices) {
		this.pageIndices = pageIndices;		
	}

	/**
	 * Attaches texture as colour attachment 0. When the current capability provider reports
	 * support, the device profile's extension attach with 1 sample replaces the plain one, so the
	 * path can differ with the drawing or active renderer.
	 */
	public void bindFramebuffer(int framebuffer, int texture) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
				framebuffer);
		if(getTargetTexture().isSupported()){
			getContext().getMaliExtensions().glFramebufferTexture2DMultisampleEXT(
					GLES20.GL_FRAMEBUFFER,
					GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
					texture, 0, 1);					
		} else {
			GLES20.glFramebufferTexture2D(
					GLES20.GL_FRAMEBUFFER,
					GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
					texture, 0);										
		}

		currentFramebuffer = framebuffer;
		boundTexture = texture;
	}

	/**
	 * Runs at the start of each drawn frame. The task flag is cleared before drawing, so a task
	 * set meanwhile runs next frame, and one failing with IOException is dropped. The read leaves
	 * the drawings framebuffer bound, then clears the flag and notifies under readLock to wake
	 * readPixels.
	 */
	protected void onBeforeDraw(GL10 gl) {
		if(taskPending){
			taskPending = false;
			try {
				pendingTask.draw(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (readRequested) {
			GlHelper.bindFramebuffer(drawingsFramebuffer);
			pixelBuffer.position(0);
			GLES20.glReadPixels(0, 0, getViewportWidth(), getViewportHeight(),
					GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
			synchronized (readLock) {
				readRequested = false;
				readLock.notify();
			}
		}
	}
	

	protected void onSizeChangedHook(GL10 gl, int width, int height) {
		super.onSizeChangedHook(gl, width, height);
	}
	

	/**
	 * GPU detection runs before any texture is created with the profile's isEnabled flag.
	 * Everything here is sized to the viewport at this moment, and onSizeChangedHook does not
	 * rebuild it.
	 */
	protected void onInitHook(GL10 gl, EGLConfig config) {
		getContext().detectGpu(gl, config);
		TextureShader.init();
		int w = getViewportWidth();
		int h = getViewportHeight();
		GLES20.glViewport(0, 0, w, h);
		float[] projMatrix = GlHelper.orthographicMatrix(0, w, h, 0, 0, 1);
		projectionBuffer = ByteBuffer.allocateDirect(projMatrix.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		projectionBuffer.put(projMatrix).position(0);

		// If the background fails to load, 0 is published as TEXTURE_BOOK_BACKGROUND.
		int background = 0;
		tempTexture = GlHelper.createBlankTexture(w, h, 0, getContext().isEnabled());
		try {
			background = GlHelper.loadTexture(getResources(),
					R.drawable.bg_application, false).getIndex();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int fr0 = GlHelper.createBlankTexture(w, h, 0, getContext().isEnabled());
		drawingsTexture = GlHelper.createBlankTexture(w, h, 0, getContext().isEnabled());
		pageKey = GlHelper.TEXTURE_NAME_PREFIX + drawingsTexture;
		bitmap = Bitmap.createBitmap(getViewportWidth(), getViewportHeight(),
				Bitmap.Config.ARGB_8888);
		pixelBuffer = ByteBuffer.allocateDirect(w * h * 4).order(
				ByteOrder.nativeOrder());

		// create default variables
		final float left = 0;
		final float top = 0;
		final float right = w;
		final float bottom = h;

		// 6 vertices of 5 floats, 120 bytes, zeroed until buildCompositeTexture fills it.
		tempVertexBuffer = ByteBuffer.allocateDirect(6 * 5 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		tempVertexBuffer.put(new float[6*5]).position(0);
		
		// Two triangles covering 0..w by 0..h, each vertex as x, y, z, u, v, with v 1 on the top
		// edge and 0 on the bottom.
		float[] positionArray = new float[] { 
				right, top, 0.0f, 1.0f, 1.0f, 
				left, top, 0.0f, 0.0f, 1.0f,
				left, bottom, 0.0f, 0.0f, 0.0f, 
				right, top, 0.0f, 1.0f, 1.0f,
				left, bottom, 0.0f, 0.0f, 0.0f, right, bottom, 0.0f, 1.0f, 0.0f };

		FloatBuffer defaultQuad = ByteBuffer
				.allocateDirect(positionArray.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		defaultQuad.put(positionArray).position(0);

		// bufferSendToScreen
		FloatBuffer bufferSendToScreen = ClipRect.createNamedQuad(left, top, right, bottom, 0, 0, w, h, w, h, "viewport");
		FloatBuffer bufferVerticalFlipped = ClipRect.createNamedQuad(left, top, right, bottom, 0, h, w, 0, w, h, "viewportFlipped");
		
		// Creating Framebuffers
		frTempFramebuffer = GlHelper.createFramebuffer("frTemp");
		setIntParam("FRAMEBUFFER_TEMP",
				frTempFramebuffer);

		setIntParam("FRAMEBUFFER_FR0",
				GlHelper.createFramebuffer("fr0"));

		drawingsFramebuffer = GlHelper.createFramebuffer("drawings");
		setIntParam("FRAMEBUFFER_DRAWINGS",
				drawingsFramebuffer);

		// This framebuffer gets no texture here; renderQuad attaches one per call.
		freeFramebuffer = GlHelper.createFramebuffer("frFree");
		setIntParam("FRAMEBUFFER_FREE",
				freeFramebuffer);

		// Creating Textures
		setIntParam("TEXTURE_TEMP", tempTexture);
		setIntParam("TEXTURE_BOOK_BACKGROUND", background);
		setIntParam("TEXTURE_FR0", fr0);
		setIntParam("TEXTURE_DRAWINGS", drawingsTexture);

		// Creating Buffers
		setBufferParam("BUFFER_VERTEX_DEFAULT", defaultQuad);
		setBufferParam("BUFFER_PROJECTION_MATRIX", projectionBuffer);
		setBufferParam("BUFFER_VERTEX_SEND_TO_SCREEN", bufferSendToScreen);
		setBufferParam("BUFFER_VERTEX_VERTICAL_FLIPPED", bufferVerticalFlipped);
		setBufferParam("BUFFER_VERTEX_TEMPTEXTURE", tempVertexBuffer);

		// bind drawing framebuffers with textures
		bindFramebufferTexture(getIntParam("FRAMEBUFFER_TEMP"),
				getIntParam("TEXTURE_TEMP"));
		bindFramebufferTexture(getIntParam("FRAMEBUFFER_FR0"),
				getIntParam("TEXTURE_FR0"));
		bindFramebufferTexture(getIntParam("FRAMEBUFFER_DRAWINGS"),
				getIntParam("TEXTURE_DRAWINGS"));

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glClearColor(0, 0, 0, 0);
		
		unloadPendingPages();

	}

	
	protected void onAfterInit(GL10 gl, EGLConfig config) {
		super.onAfterInit(gl, config);
		getSurface().clearPageBitmap();
	}
	
	public BookSurface getSurface(){
		return (BookSurface)getView();
	}
	public HashMap getCachedPages() {
		return cachedPages;
	}
	
	public String getPageKey() {
		return pageKey;
	}

	/**
	 * Storing null marks the entry cleared, so repeated calls skip the upload. The upload writes
	 * the bitmap made in onInitHook into the drawings texture and leaves that texture bound.
	 */
	public void clearPageCache() { // reset the page bitmap
		// skip if the entry is already cleared
		if(!cachedPages.containsKey(pageKey) || cachedPages.get(pageKey) != null){
			cachedPages.put(pageKey, null); // clear the cached entry
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, drawingsTexture);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		}
	}

	public int getViewportWidth() {
		return getSurface().getViewportWidth();
	}

	public int getViewportHeight() {
		return getSurface().getViewportHeight();
	}

}
