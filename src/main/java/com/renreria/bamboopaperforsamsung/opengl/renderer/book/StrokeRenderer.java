/*
 * Draws pen, marker and eraser strokes from the surface's smoothing queue into offscreen textures,
 * merges them with the committed drawings and the paper mask into the fr0 texture, and shows fr0
 * on screen. Callers on other threads set flags through the public methods (setPressure,
 * setPreview, reset, requestClear, seekHistory, beginStroke), and the next draw call acts on them.
 * Each draw either copies a history snapshot back into the drawings texture, or runs the clear,
 * writing-preview and stroke steps in that order. History is a fixed pool of textures that hold
 * copies of the drawings texture. historyKeys lists them oldest first, and historyIndex marks the
 * current one. onSurfaceCreated must run initialize before draw does any work.
 */
package com.renreria.bamboopaperforsamsung.opengl.renderer.book;

import android.opengl.GLES20;

import com.renreria.bamboopaper.R;
import com.renreria.bamboopaperforsamsung.QuadCoords;
import com.renreria.bamboopaperforsamsung.GlErrorChecker;
import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.opengl.QuadRect;
import com.renreria.bamboopaperforsamsung.opengl.scene.ItemGroup;
import com.renreria.bamboopaperforsamsung.opengl.renderer.SubRenderer;
import com.renreria.bamboopaperforsamsung.opengl.shaders.AlphaTextureShader;
import com.renreria.bamboopaperforsamsung.opengl.shaders.FilterShader;
import com.renreria.bamboopaperforsamsung.opengl.shaders.PointShader;
import com.renreria.bamboopaperforsamsung.opengl.shaders.TextureShader;
import com.renreria.bamboopaperforsamsung.smoothing.ClipRect;
import com.renreria.bamboopaperforsamsung.views.BookSurface;
import com.renreria.bamboopaperforsamsung.views.ToolType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws scene and smoothed stroke geometry to internal textures.
 */
public class StrokeRenderer extends SubRenderer {

	/**
	 * Set in initialize. Supplies the viewport size, the tool, the tool colour, the history depth
	 * and the smoothing queue, so nearly every method needs initialize to have run first.
	 */
	private BookSurface surface;
	
	/* textures with pen stroke preview */
	int curveTexture, curvePrelimTexture;
	
	/* committed drawings */
	int drawingsTexture;
	
	int scratchTexture;
	
	/* white fill texture and temporary texture */	
	int whiteTexture;
	int tempTexture;
	
	/* texture sent to screen */
	int fr0Texture;
	
	/* paper background texture */
	int backgroundTexture;

	/* bottom paper mask */
	int maskTexture;
	
	/* vertex buffers */
	
	FloatBuffer tempVertexBuffer;
	/**
	 * Full-viewport quads from the owner: defaultVertexBuffer is used for whole-texture copies,
	 * and verticalFlippedBuffer becomes displayBuffer for output to the screen.
	 */
	FloatBuffer defaultVertexBuffer, verticalFlippedBuffer;
	/**
	 * Places the paper mask along the bottom. It stays null if the mask image fails to load.
	 */
	FloatBuffer maskBuffer;
	FloatBuffer writingBuffer;
	
	/**
	 * After initialize this holds the owner's shared "BUFFER_PROJECTION_MATRIX" buffer, and every
	 * shader draw in this class receives it.
	 */
	private FloatBuffer projectionBuffer;

	/* stored history versions of drawings texture */
	private int[] historyTextures;
	
	/* framebuffers used to render textures */	
	int curveFramebuffer, curvePrelimFramebuffer, tempFramebuffer, fr0Framebuffer,
		drawingsFramebuffer, freeFramebuffer;

	/**
	 * Bound to whiteTexture. Once drawWriting has run, whiteTexture holds the page background plus
	 * the writing preview rather than plain white.
	 */
	int whiteFramebuffer;

	FloatBuffer flipBuffer;

	FloatBuffer displayBuffer;

	/**
	 * Opens buffers and framebuffers and initializes point and texture shaders.
	 */
	private void initialize() {
		// The surface is set before the guard, so it is available even on a repeated call. The
		// guard plus markFinished makes the GL setup run once, and draw does nothing until then.
		surface= getRenderer().getSurface();
		if (isFinished()) return;

		// The first drawStrokeStep after setup then copies the whole drawings texture instead of
		// only the clip.
		fullRedraw = true;
		
		curveClip.invalidate();

		//keep variable resets at the beginning of initialize method
		GlErrorChecker.checkGlError(glCallCounter++, "init", 0);
		
		tempVertexBuffer= getOwner().getBufferParam("BUFFER_VERTEX_TEMPTEXTURE");
				
		float[] projection = GlHelper.orthographicMatrix(0.0f, surface.getViewportWidth(),surface.getViewportHeight(), 0.0f, 0.0f,1.0f);
		projectionBuffer = ByteBuffer.allocateDirect(projection.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		projectionBuffer.put(projection).position(0);
		projectionBuffer= getOwner().getBufferParam("BUFFER_PROJECTION_MATRIX");

		GlErrorChecker.checkGlError(glCallCounter++, "init", 1);

		GLES20.glGenFramebuffers(7, framebufferIds, 0);
		// Curve, prelim and white framebuffers are created and owned here. The temp, fr0, drawings
		// and free framebuffers come from the owner, and TextureAnimationRenderer also draws into
		// the temp and fr0 ones.
		curveFramebuffer = GlHelper.createFramebuffer("frCurrentCurve");
		curvePrelimFramebuffer = GlHelper.createFramebuffer("frCurrentCurveAndPrelim");

		tempFramebuffer = getRenderer().getIntParam("FRAMEBUFFER_TEMP");
		
		whiteFramebuffer = GlHelper.createFramebuffer("writing background");
		
		fr0Framebuffer= getRenderer().getIntParam("FRAMEBUFFER_FR0");
		
		drawingsFramebuffer = getRenderer().getIntParam("FRAMEBUFFER_DRAWINGS");
		
		freeFramebuffer = getRenderer().getIntParam("FRAMEBUFFER_FREE");

		// One blank viewport-sized texture per allowed history entry, so undo depth can never
		// exceed getMaxHistorySize.
		historyTextures = new int[surface.getMaxHistorySize()];
		for (int i = 0; i < historyTextures.length; i++) {
			historyTextures[i] = GlHelper.createBlankTexture(surface.getViewportWidth(), surface.getViewportHeight(), 0, getRenderer().getTargetTexture().isClamped());
		}

		whiteTexture= GlHelper.createBlankTexture(surface.getViewportWidth(), surface.getViewportHeight(), 0xFFFFFF, getRenderer().getContext().isClamped());
		tempTexture= getRenderer().getIntParam("TEXTURE_TEMP");
		fr0Texture= getRenderer().getIntParam("TEXTURE_FR0");

		drawingsTexture = getRenderer().getIntParam("TEXTURE_DRAWINGS");
		
		backgroundTexture= getRenderer().getIntParam("TEXTURE_BOOK_BACKGROUND");
		
		curveTexture = GlHelper.createBlankTexture(surface.getViewportWidth(),
				surface.getViewportHeight(), 0, getRenderer().getContext().isClamped());

		curvePrelimTexture = GlHelper.createBlankTexture(surface.getViewportWidth(),
				surface.getViewportHeight(), 0, getRenderer().getContext().isClamped());
		
		scratchTexture= GlHelper.createBlankTexture(surface.getViewportWidth(),
				surface.getViewportHeight(), 0, getRenderer().getContext().isClamped());
		
		// Attaching the textures makes draws into these framebuffers land in the textures that
		// drawBuffer later samples.
		getRenderer().bindFramebufferTexture(curveFramebuffer, curveTexture);
		getRenderer().bindFramebufferTexture(curvePrelimFramebuffer, curvePrelimTexture);
		
		getRenderer().bindFramebufferTexture(whiteFramebuffer, whiteTexture);
		
		PointShader.init();
		AlphaTextureShader.init();
		FilterShader.init();

		defaultVertexBuffer= getRenderer().getBufferParam("BUFFER_VERTEX_DEFAULT");
		verticalFlippedBuffer = getRenderer().getBufferParam("BUFFER_VERTEX_VERTICAL_FLIPPED");
		flipBuffer= getRenderer().getBufferParam("BUFFER_VERTEX_VERTICAL_FLIPPED");
		displayBuffer= getRenderer().getBufferParam("BUFFER_VERTEX_SEND_TO_SCREEN");
		displayBuffer= verticalFlippedBuffer;

		// Sized to the viewport. drawStrokeStep grows it by curveClip every frame, so it covers
		// the whole stroke when finishStroke commits it.
		strokeClip= new ClipRect(surface.getViewportWidth(), surface.getViewportHeight());

		//load bottom texture mask
		QuadRect maskRect=null;
		try {
			maskRect= GlHelper.loadTexture(getRenderer().getResources(), R.drawable.img_paper_mask, false);
			maskTexture= maskRect.getIndex();
			// Source rectangle is the whole mask image; the destination spans the viewport width
			// from y=1 to y=1+mask height.
			maskBuffer=ClipRect.createNamedQuad(0, 0, maskRect.getWidth(), maskRect.getHeight(),
					0, 1, 
					getRenderer().getViewportWidth(), 1+maskRect.getHeight(), 
					maskRect.getWidth(), maskRect.getHeight(), 
					"bottom mask: ");					
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		markFinished();
	}

	
	public StrokeRenderer(String tag) {
		super(tag);
	}

	/**
	 * Opacity for the drawings in drawWriting. A value of 1 is a plain blend, and drawWriting puts
	 * it back to 1 after each use.
	 */
	private float pressure;
	/**
	 * Set by seekHistory. The next draw then restores that snapshot instead of processing strokes.
	 */
	private boolean historyPending= false;
	private QuadRect brushRect;
	private long strokeStart;
	private long lastStrokeTime;
	private int brushTextureId;
	
	/**
	 * While true, the next drawStrokeStep locks the renderer and composes the full drawings
	 * texture. resetState, reset and initialize set it again.
	 */
	private boolean fullRedraw = true;
	/**
	 * Kept until setToolChanged has marked it invalid and a full-redraw frame begins, so a tool
	 * change only takes effect between strokes.
	 */
	private ToolType cachedTool;
	private int toolTextureId;
	private boolean clearRequested = false;
	private boolean writeRequested= false;
	private boolean clearBuffersRequested= false;
	private boolean strokeActive=false;
	
	/**
	 * Last vertex read by drawEraser, four floats per point. [0] and [1] are the position and [3]
	 * scales the brush size.
	 */
	private float[] eraserPoint= new float[4];
	FloatBuffer eraserBuffer;
	
	private ItemGroup previewGroup;
	
	/**
	 * Dirty area of the current stroke buffers. drawSmoothedStroke grows it each frame from the
	 * smoothing clip rect.
	 */
	private ClipRect curveClip= new ClipRect();
	
	private boolean hasEraserSegment;
	
	@Override
	public void onSizeChanged(GL10 unused, int width, int height) {
	}

	@Override
	public void onFrameStart() {
	}

	@Override
	public void onFrameEnd() {
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		initialize();
	}

	@Override
	public void clearScreen() {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glClearColor(0, 0, 0, 0);
	}

	private int glCallCounter=0;

	private ClipRect strokeClip;

	private int[] framebufferIds= new int[7];

	/**
	 * Holds Integer texture ids from historyTextures. Entries after historyIndex are redo states.
	 * Every remove call uses an int position, not a value.
	 */
	private ArrayList historyKeys= new ArrayList();
	private int historyIndex=0;
	private QuadCoords pendingQuad= new QuadCoords();
	
	/**
	 * Mode 1 depends on the tool: pen blends premultiplied over; marker blends at 0.28 alpha under
	 * existing pixels (ONE_MINUS_DST_ALPHA, ONE); eraser cuts the destination where the source is
	 * opaque. With another tool, mode 1 draws nothing. Mode 2 is premultiplied over, mode 3 is the
	 * cut, and any other mode passes -1 for both factors.
	 */
	private void drawBuffer(int textureIndex, FloatBuffer vertexBuffer, int mode) {
		if (mode==1) {
			if (getTool()==ToolType.TOOL_PEN)
				TextureShader.draw(projectionBuffer, textureIndex, vertexBuffer, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			else
				if (getTool()==ToolType.TOOL_MARKER)
					AlphaTextureShader.draw(projectionBuffer, textureIndex, vertexBuffer, 0.28f, GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ONE);
				else 
					if (getTool()==ToolType.TOOL_ERASER) {
						AlphaTextureShader.draw(projectionBuffer, textureIndex, vertexBuffer, 1, GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					}
		} else
			if (mode==2) {
				TextureShader.draw(projectionBuffer, textureIndex, vertexBuffer, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);				
			} else
				if (mode==3) {
					AlphaTextureShader.draw(projectionBuffer, textureIndex, vertexBuffer, 1, GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);				
				} else
					TextureShader.draw(projectionBuffer, textureIndex, vertexBuffer, -1, -1);
	}

	/**
	 * These are compared with the result of smoothing consume(). A MODE_ERASE result makes draw
	 * commit the stroke, and MODE_ERASE_SEGMENT right after a MODE_DRAW frame counts as a segment
	 * end.
	 */
	private final int MODE_DRAW=0, MODE_ERASE=1;
	private final int MODE_ERASE_SEGMENT = -3;
	private boolean toolCacheInvalid;
	
	@Override
	public void draw(GL10 gl) {
		
		// Drops the cached tool only at the start of a full redraw and only after setToolChanged.
		if (fullRedraw) {
			resetToolCache();
		}
		
		if (isFinished()) {
			
			// Restore frame: copy the snapshot into the drawings texture, rebuild fr0 and show it,
			// with no stroke work this frame.
			if (historyPending) {
				restoreHistory();
				drawStatic();
			} else {
				// The buffer clear and the writing preview refresh fr0 first. applyPendingClear
				// can then wipe everything, and in that case resetState drops this frame's stroke
				// data.
				clearBuffers();
				drawWriting();

				boolean cleared= applyPendingClear();
				surface.getSmoothing().setMargin(getTool().getHeight());
				
				int state= surface.getSmoothing().consume();
				// Example: a previous state of 0 followed by -3 gives true, and a state of 1 gives
				// false.
				segmentEnded= state==MODE_DRAW || (lastMode==MODE_DRAW && state==MODE_ERASE_SEGMENT);
				
				lastMode=state;
				hasEraserSegment=false;
				
				if (!cleared) {
					if (lastMode == MODE_DRAW || lastMode == MODE_ERASE) {
						drawSmoothedStroke(gl);
						// drawSmoothedStroke leaves curvePrelimFramebuffer bound, so the preview
						// points land only in the prelim texture.
						if (surface.getSmoothing().getSecondaryCount()>-1) drawPreview(gl);
						
						drawStrokeStep();						
						
						if (lastMode == MODE_ERASE) {
							// finishStroke always returns true, so every commit pushes a history
							// entry.
							boolean clear = finishStroke();
							if (clear) pushHistory();
							hasEraserSegment=false;
						}
					}
					// After a commit, resetState has already cleared strokeActive, so this returns
					// at once. Otherwise it runs whenever beginStroke has marked a stroke active.
					processStrokeEnd(lastMode== MODE_ERASE);
				} else resetState();
				

				GlHelper.bindScreenFramebuffer();
				drawBuffer(fr0Texture, this.displayBuffer, 0);
				// The eraser cursor goes straight to the screen and not into fr0, so it is gone on
				// the next frame.
				if (hasEraserSegment) {
					brushRect= loadBrushTexture();
					drawBuffer(brushRect.getIndex(), eraserBuffer, 2);
				}
				
				// Stores the first snapshot so that undo always has a base state.
				if (historyKeys.size() == 0) pushHistory();
			}
		}
	}

	private boolean segmentEnded=false;
	private int lastMode=-1;
	
	/**
	 * Drops redo entries, evicts the oldest entry when the pool is full, then copies drawings into
	 * a free texture. Example with pool [a,b,c]: keys [a,b,c] at index 2 lose a, findFreeSlot
	 * returns a, and the keys become [b,c,a] at index 2.
	 */
	private void pushHistory() {
		synchronized(historyKeys) {

			//drop history entries after the current index
			while (historyKeys.size() > historyIndex + 1) {
				historyKeys.remove(historyKeys.size()-1);
			}
			if (historyKeys.size()==historyTextures.length) {
				historyKeys.remove(0);
			}

			int slot= findFreeSlot();

			getRenderer().bindFramebuffer(freeFramebuffer, slot);
			drawBuffer(drawingsTexture, defaultVertexBuffer, 0);
			historyKeys.add(slot);
			historyIndex = historyKeys.size() - 1;
		}
	}

	/**
	 * Finds a history texture that is not stored or lies after the
	 * current history index; -1 if there is none.
	 */
	public int findFreeSlot() {
		for (int i = 0; i < historyTextures.length; i++) {
			int index= historyKeys.indexOf(historyTextures[i]);
			if (index==-1 || index>historyIndex) {
				return historyTextures[i];
			}
		}

		return -1;
	}

	/**
	 * Loads the brush image once and caches it. If loading fails, the previous value, possibly
	 * null, is returned.
	 */
	private QuadRect loadBrushTexture() {
		try {
			if (brushRect==null) brushRect= GlHelper.loadTexture(getOwner().getResources(), brushTextureId, getRenderer().getTargetTexture().isMipMapped());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return brushRect;
	}	

	private void drawSmoothedStroke(GL10 gl) {

		FloatBuffer buffer= surface.getSmoothing().getVertexBufferA();
		int count= surface.getSmoothing().getCountA();
		
		ClipRect rect= surface.getSmoothing().getClipRect();
		
		// curveTexture is not cleared here, so each frame's points add to the stroke drawn so far.
		curveClip.unionWith(rect);
		//draw first buffer to curve framebuffer
		GlHelper.bindFramebuffer(curveFramebuffer);
		drawStrokeBuffer(gl, buffer, 0, count);
		
		//draw eraser and curve texture to curvePrelimFramebuffer
		GlHelper.bindFramebuffer(curvePrelimFramebuffer);

		drawEraser();
		// The prelim texture is rebuilt from the committed curve within the clip before the
		// preview points are added.
		drawBuffer(curveTexture, curveClip.getBuffer(), 0);
	}	

	private void drawPreview(GL10 gl) {
		
		int index= surface.getSmoothing().getSecondaryCount();
		if (index>-1) {

			int size= surface.getSmoothing().getCountB();
			FloatBuffer buffer= surface.getSmoothing().getVertexBufferB();

			// Draws at most 100 points of buffer B.
			drawStrokeBuffer(gl, buffer, 0, Math.min(100, size));
		}
	}

	/**
	 * The next draw then runs drawWriting with this pressure.
	 */
	public void setPressure(boolean request, float pressure) {
		this.pressure = pressure;
		writeRequested=true;
		if (request) requestRedraw();
	}

	public void resetToolCache() {
		if (toolCacheInvalid) cachedTool= null;
	}
	
	public void setBrushTextureId(int texture) {
		this.brushTextureId = texture;
	}
	/**
	 * getTool sets this back to -1 when the tool changes, which forces the icon to reload.
	 */
	public int getToolTextureId() {
		if (toolTextureId==-1) {
			try {
				toolTextureId = GlHelper.loadTexture(getRenderer().getResources(), getTool().getIconRes(), getRenderer().getTargetTexture()).getIndex();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return toolTextureId;
	}

	/**
	 * Passes clear=false, so redo entries survive the undo.
	 */
	public void undoTo(int index) {
		seekHistory(index, false, true);
	}

	@Override
	public void redraw() {
		// Cancels any pending work, rebuilds fr0 from the drawings and shows it.
		resetState();
		drawOverlay();
		drawStatic();
	}

	public void unlockRenderer() {
		unlock();
	}
	
	/**
	 * Repeated calls while a stroke is active are ignored. The smoothing start time is kept for
	 * the check in processStrokeEnd.
	 */
	public void beginStroke(long time) {
		if (strokeActive) {
			return;
		}
		
		lastStrokeTime=time;
		
		strokeStart= surface.getSmoothing().getStrokeStartTime();

		strokeActive= true;
		requestRedraw();
	}

	/**
	 * The next draw clears all buffers, pushes a blank snapshot and drops this frame's stroke.
	 */
	public void reset() {
		clearRequested = true;
		historyPending = false;
		fullRedraw = true;
		writeRequested = false;
		clearBuffersRequested = false;
		segmentEnded = false;
		strokeActive = false; 

		hasEraserSegment=false;
		
		requestRedraw();
	}

	private void restoreHistory() {
		if (historyPending) {
			synchronized (historyKeys) {
				// An index past the end only clears the flag and draws nothing.
				if (historyIndex >= historyKeys.size()) {
					historyPending = false;
					return;
				} else {

					int textureId = (Integer) historyKeys.get(historyIndex);
					GlHelper.bindFramebuffer(drawingsFramebuffer);
					drawBuffer(textureId, defaultVertexBuffer, 0);

				}
			}
			drawOverlay();
			historyPending = false;
		}
	}

	/**
	 * Clears the stroke buffers and the temp buffer but keeps the drawings, then rebuilds fr0.
	 */
	private void clearBuffers() {
		if (clearBuffersRequested) {
	
			GlHelper.bindFramebuffer(curveFramebuffer);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GlHelper.bindFramebuffer(curvePrelimFramebuffer);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GlHelper.bindFramebuffer(tempFramebuffer);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			
			drawOverlay();
			
			clearBuffersRequested = false;
		}
	}

	public void requestClear() {
		clearBuffersRequested = true;
	}
	
	/**
	 * Unlike clearBuffers, this also wipes the drawings and pushes the blank page, so undo can
	 * return to the state before the clear.
	 */
	private boolean applyPendingClear() {
		if (clearRequested) {
			GlHelper.bindFramebuffer(curveFramebuffer);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GlHelper.bindFramebuffer(curvePrelimFramebuffer);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GlHelper.bindFramebuffer(tempFramebuffer);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GlHelper.bindFramebuffer(drawingsFramebuffer);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			
			pushHistory();
			
			drawOverlay();
			
			clearRequested = false;
			
			return true;
		}
		return false;
	}	

	public void seekHistory(int slot, boolean clear, boolean request) {
		// A slot outside [0, size) is ignored. For example, seekHistory(-1, ...) from
		// processStrokeEnd at index 0 does nothing.
		if (slot < historyKeys.size() && slot>=0) {
			historyIndex = slot;
			if (clear) {
				synchronized (historyKeys) {
					while (historyKeys.size() > historyIndex + 1) {
						historyKeys.remove(historyKeys.size() - 1);
					}
				}
			}
			historyPending = true;
			if (request) requestRedraw();
		}
	}	

	public void drawStatic() {
		GlHelper.bindScreenFramebuffer();
		drawBuffer(fr0Texture, this.displayBuffer, 0);
	}
	
	/**
	 * The textures are kept, and findFreeSlot reuses them.
	 */
	public void clearHistory() {
		historyIndex=0;
		historyKeys.clear();
	}

	/**
	 * Rebuilds fr0 as a white or background base with the drawings blended over it.
	 */
	public void drawOverlay() {
		GlHelper.bindFramebuffer(fr0Framebuffer);
		drawBuffer(whiteTexture, defaultVertexBuffer, 0);
		drawBuffer(drawingsTexture, defaultVertexBuffer, 2);
	}	
	
	private void drawEraser() {
		if (getTool()!= ToolType.TOOL_ERASER) return;
		
		FloatBuffer buffer=null;
		
		int index=-1;
		// Uses the last point of buffer B when it has any, otherwise the last point of buffer A.
		if (surface.getSmoothing().getCountB()>0) {
			index= surface.getSmoothing().getCountB();
			buffer= surface.getSmoothing().getVertexBufferB();
		} else
			if (surface.getSmoothing().getCountA()>0) {
				index= surface.getSmoothing().getCountA();
				buffer= surface.getSmoothing().getVertexBufferA();
			}
		
		if (index>0) {
			//use the last point of the buffer
			index--;
			buffer.position(index*4);
			buffer.get(eraserPoint, 0, 4);
				
			// Example: width 10, height 40 and [3]=0.5 give a size of 10+0.5*30=25.
			float size= getTool().getWidth()+eraserPoint[3]*(getTool().getHeight()-getTool().getWidth());

			brushRect= loadBrushTexture();
			float x1= brushRect.originX(eraserPoint[0], size);
			float y1= getRenderer().flipY(brushRect.originY(eraserPoint[1], size));
			float x2= brushRect.originX(eraserPoint[0], size)+size;
			float y2= getRenderer().flipY(size+brushRect.originY(eraserPoint[1], size));
			
			
			eraserBuffer= ClipRect.fillQuad(eraserBuffer, 0, 0, brushRect.getWidth(), brushRect.getHeight(), x1, y1, x2, y2, brushRect.getWidth(), brushRect.getHeight(), "eraser: ");
			hasEraserSegment= true;
		}
	}
	
	/**
	 * The pen's size and alpha curves depend on whether smoothing is active. The marker and eraser
	 * each use a fixed pair of curves.
	 */
	public void drawStrokeBuffer(GL10 gl, FloatBuffer vertexFloatArray, int mode, int bufferSize) {

		if (getTool()==ToolType.TOOL_PEN) {
			if (surface.isSmoothingActive()) {
				PointShader.drawPoints(gl, projectionBuffer,
						getToolTextureId(), vertexFloatArray,
						mode, bufferSize, surface.getToolColor(),
						getTool().getWidth(), getTool().getHeight(), getTool().getAlpha(),
						PointShader.SIZE_MODE_Z_SQUARED, PointShader.ALPHA_MODE_Z_SQUARED);
			} else {            
				PointShader.drawPoints(gl, projectionBuffer,
						getToolTextureId(), vertexFloatArray,
						mode, bufferSize, surface.getToolColor(),
						getTool().getWidth(), getTool().getHeight(), getTool().getAlpha(),
						PointShader.SIZE_MODE_A_LINEAR, PointShader.ALPHA_MODE_A_SQUARED);
			}      
	
		} else
			if (getTool()==ToolType.TOOL_MARKER) {
				PointShader.drawPoints(gl, projectionBuffer,
						getToolTextureId(), vertexFloatArray,
						mode, bufferSize, surface.getToolColor(),
						getTool().getWidth(), getTool().getHeight(), getTool().getAlpha(),
						PointShader.SIZE_MODE_Z_SQUARED, PointShader.ALPHA_MODE_Z_SQUARED);
			} else //stroke eraser
				if (getTool()==ToolType.TOOL_ERASER) {
					
					PointShader.drawPoints(gl, projectionBuffer,
							getToolTextureId(), vertexFloatArray,
							mode, bufferSize, surface.getToolColor(),
							getTool().getWidth(), getTool().getHeight(), getTool().getAlpha(),
							PointShader.SIZE_MODE_A_LINEAR, PointShader.ALPHA_MODE_NONE);
				}
	}

	/**
	 * Composes drawings, the prelim curve and the mask in the temp buffer, then copies only the
	 * clip area into fr0 over the base.
	 */
	private void drawStrokeStep() {
		
		//compose drawings, preview curve and mask in temp framebuffer
		GlHelper.bindFramebuffer(tempFramebuffer);
		
		if (fullRedraw) {
			// Balanced by the unlock in resetState.
			lock();

			drawBuffer(drawingsTexture, defaultVertexBuffer, 0);
		} else {
			drawBuffer(drawingsTexture, curveClip.getBuffer(), 0);
		}
		
		if (getTool()==ToolType.TOOL_PEN) {
			drawBuffer(curvePrelimTexture, curveClip.getBuffer(), 2);			
		} else {
			drawBuffer(curvePrelimTexture, curveClip.getBuffer(), 1);			
		}
		drawBuffer(maskTexture, maskBuffer, 3);

		GlHelper.bindFramebuffer(fr0Framebuffer);
		drawBuffer(whiteTexture, curveClip.getBuffer(), 0);
		drawBuffer(tempTexture, curveClip.getBuffer(), 2);
		
		if (fullRedraw) fullRedraw= false;

		strokeClip.unionWith(curveClip);
	}

	private boolean finishStroke() {
		// Requires that drawSmoothedStroke has grown curveClip during this stroke.
		if (!curveClip.isValid()) {
			throw new RuntimeException("process stroke end: invalid rect!");
		}
			
		GlHelper.bindFramebuffer(drawingsFramebuffer);
		if (getTool()==ToolType.TOOL_PEN) {
			// Commits curveTexture without the preview points, over the whole stroke area, and
			// then reapplies the mask cut.
			drawBuffer(curveTexture, strokeClip.getBuffer(), 2);
		} else {
			drawBuffer(curveTexture, strokeClip.getBuffer(), 1);
		}
		drawBuffer(maskTexture, maskBuffer, 3);

		GlHelper.bindFramebuffer(curveFramebuffer);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GlHelper.bindFramebuffer(curvePrelimFramebuffer);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	
		GlHelper.bindFramebuffer(fr0Framebuffer);
		drawBuffer(whiteTexture, strokeClip.getBuffer(), 0);			
		drawBuffer(drawingsTexture, strokeClip.getBuffer(), 2);
		
		resetState();
		
		return true;
	}

	
	private boolean processStrokeEnd(boolean endStroke) {
		
		if (!strokeActive) return false;
		
		//transparent
		GlHelper.bindFramebuffer(curveFramebuffer);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		GlHelper.bindFramebuffer(curvePrelimFramebuffer);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		long startTime= surface.getSmoothing().getStrokeStartTime();
		long endTime= surface.getSmoothing().getStrokeEndTime();

		// Example: with strokeStart=100, start=100 and end=150, the second clause holds and
		// history steps back one. With strokeStart=250, start=200 and end=150, both clauses fail,
		// so fr0 is only rebuilt.
		if ((strokeStart<startTime && strokeStart<=endTime) || (strokeStart>=startTime && startTime<=endTime)) {
			seekHistory(getHistoryIndex()-1, true, false);
			restoreHistory();
		} else {
			drawOverlay();
		}
				
		resetState();
		return true;
	}

	public int getHistoryIndex() {
		return historyIndex;
	}

	public int getHistorySize() {
		return historyKeys.size();
	}

	/**
	 * Also cancels the smoothing stroke and invalidates both clips, so the next stroke starts from
	 * an empty area with a full redraw.
	 */
	public void resetState() {
		//clear smoothing queue and first/second buffer
		strokeActive=false;
		historyPending= false;
		writeRequested= false;
		clearRequested= false;
		surface.getSmoothing().cancelStroke();
		fullRedraw= true;
		//reset stroke clip
		strokeClip.invalidate();
		curveClip.invalidate();
		
		unlock();
	}

	public void setPreview(ItemGroup g, QuadCoords quad,
			float pressure) {
		this.previewGroup= g;
		// Copies the quad, so later changes to the caller's object have no effect.
		this.pendingQuad.copyFrom(quad);
		this.pressure= pressure;
		writeRequested= true;
	}

	private void drawWriting() {
		if (writeRequested) {
			// This overwrites the shared temp texture. drawStrokeStep refills it later in the same
			// frame.
			getRenderer().buildCompositeTexture(previewGroup, null, tempTexture);
			
			GlHelper.bindFramebuffer(whiteFramebuffer);
			
			// The X2/Y2 and X3/Y3 corners are flipped by the viewport height, and X0..Y1 are
			// passed unchanged.
			writingBuffer= ClipRect.fillQuad(writingBuffer, pendingQuad.getX0(), pendingQuad.getY0(), pendingQuad.getX1(), pendingQuad.getY1(), pendingQuad.getX2(), getRenderer().getViewportHeight()-pendingQuad.getY2(), pendingQuad.getX3(), getRenderer().getViewportHeight()-pendingQuad.getY3(), getRenderer().getViewportWidth(), getRenderer().getViewportHeight(), "writing renderer, textureVertexBuffer");
			
			//clear with default vertex buffer
			drawBuffer(backgroundTexture, defaultVertexBuffer, 0);

			//draw buffer to framebuffer
			drawBuffer(tempTexture, writingBuffer, 2);

			GlHelper.bindFramebuffer(fr0Framebuffer);

			drawBuffer(whiteTexture, defaultVertexBuffer, 0);

			// Example: a pressure of 0.5 draws the drawings at half opacity through drawAlpha.
			if (pressure==1) {
				drawBuffer(drawingsTexture, defaultVertexBuffer, 2);
			} else
				getRenderer().drawAlpha(drawingsTexture, projectionBuffer, defaultVertexBuffer, pressure);
			pressure=1;

			writeRequested= false;
		}
	}	

	public void setToolChanged() {
		toolCacheInvalid=true;
	}
	
	/**
	 * Reading surface.getTool again also forces getToolTextureId to reload the icon.
	 */
	public ToolType getTool() {
		if (cachedTool==null) {
			toolCacheInvalid=false;
			cachedTool = surface.getTool();
			toolTextureId= -1;
		}
		return cachedTool;
	}	
	
	public BookRenderer getRenderer() {
		return (BookRenderer) getOwner();
	}
}
