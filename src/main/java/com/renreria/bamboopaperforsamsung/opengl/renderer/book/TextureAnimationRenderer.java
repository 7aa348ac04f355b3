package com.renreria.bamboopaperforsamsung.opengl.renderer.book;

import android.opengl.GLES20;

import com.renreria.bamboopaperforsamsung.QuadCoords;
import com.renreria.bamboopaperforsamsung.GlHelper;
import com.renreria.bamboopaperforsamsung.opengl.scene.ItemGroup;
import com.renreria.bamboopaperforsamsung.opengl.renderer.SubRenderer;
import com.renreria.bamboopaperforsamsung.smoothing.ClipRect;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the {@link #curve} item group over the book background
 * and animates it by moving two corners of its quad.
 * 
 * The animation runs in two phases: a forward phase towards
 * {@link #nextQuad}, then a backward phase towards {@link #targetQuad}.
 * Each phase interpolates the corners by {@link #stepA},
 * {@link #stepB}, {@link #stepC} and {@link #stepD} once per frame.
 * When the backward phase ends, the surface is told that the flip
 * is finished.
 */
public class TextureAnimationRenderer extends SubRenderer {

	private ItemGroup curve;

	private int currentStep=0;
	
	private int backgroundTexture;
	private int tempTexture;
	private int fr0Texture;
	private int fr0Framebuffer;
	private int tempFramebuffer;
	private FloatBuffer verticalFlippedBuffer;

	private FloatBuffer projectionBuffer;

	private FloatBuffer sendToScreenBuffer;

	/* current vertex buffer */
	private QuadCoords startQuad;
	/* start quad passed to start() */
	private QuadCoords endQuad;
	/* quad reached by the forward animation */
	private QuadCoords nextQuad;
	/* quad reached by the backward animation */
	private QuadCoords targetQuad;

	/* forward animation duration */
	private long durationIn;
	/* backward animation duration */
	private long durationOut;

	/* interpolation step */
	private float stepA, stepB, stepC, stepD;
	/* number of on draw steps */
	private int stepCount;
	
	/* animation types */
	private int STATE_FORWARD=0;
	private int STATE_BACKWARD=1;
	private int STATE_NONE=-1;

	/* current animation type */
	private int state=STATE_NONE;

	public TextureAnimationRenderer(String tag) {
		super(tag);
	}

	@Override
	public void onSizeChanged(GL10 unused, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		// Shared textures, framebuffers and buffers are looked up by name on the owning
		// BookRenderer, so draw needs this to have run first.
		backgroundTexture = getRenderer().getIntParam("TEXTURE_BOOK_BACKGROUND");
		tempTexture = getRenderer().getIntParam("TEXTURE_TEMP");
		fr0Texture = getRenderer().getIntParam("TEXTURE_FR0");
		fr0Framebuffer= getRenderer().getIntParam("FRAMEBUFFER_FR0");
		tempFramebuffer= getRenderer().getIntParam("FRAMEBUFFER_TEMP");

		verticalFlippedBuffer = getRenderer().getBufferParam("BUFFER_VERTEX_VERTICAL_FLIPPED");
		projectionBuffer = getRenderer().getBufferParam("BUFFER_PROJECTION_MATRIX");

		sendToScreenBuffer = getRenderer().getBufferParam("BUFFER_VERTEX_SEND_TO_SCREEN");
	}

	private void drawBuffer(int textureIndex, FloatBuffer vertexBuffer,
			int mode) {
		getRenderer().drawTextureBuffer(textureIndex, projectionBuffer, vertexBuffer, mode);
	}

	@Override
	public void onFrameEnd() {
	}

	@Override
	public void clearScreen() {
		// This only sets the clear colour, transparent black; it clears nothing.
		GLES20.glClearColor(0, 0, 0, 0);
	}

	/**
	 * Only corners 2 and 3 move; corners 0 and 1 stay fixed. Each step is the corner distance
	 * split over stepCount frames: x2 going from 100 to 260 over 10 steps gives stepA = 16.
	 * stepCount must be set before this call.
	 */
	private void computeStep(QuadCoords from, QuadCoords to) {
		
		stepA= (to.getX2()-from.getX2())/stepCount;
		stepB= (to.getY2()-from.getY2())/stepCount;
		
		stepC= (to.getX3()-from.getX3())/stepCount;
		stepD= (to.getY3()-from.getY3())/stepCount;
	}
	
	/**
	 * Start animation.
	 * 
	 * @param hint hint texture to render
	 * @param from start vertex buffer
	 * @param to end vertex buffer (used for backward animation)
	 * @param predicted predicted vertex buffer (used for forward animation)
	 * @param durationIn duration of forward animation
	 * @param durationOut duration of backward animation
	 */
	public void start(ItemGroup hint, QuadCoords from,
			QuadCoords to, QuadCoords predicted, long durationIn,
			long durationOut) {
		lock();
		// startQuad is only assigned in drawTexture, so drawTexture must have run before start, or
		// this call fails on a null quad.
		startQuad.copyFrom(from);

		this.curve = hint;
		this.endQuad = from;
		this.targetQuad=to;
		this.nextQuad = predicted;
		this.durationIn = durationIn;
		this.durationOut = durationOut;
		// The integer division truncates: 400 gives 25 steps, 250 gives 15.
		stepCount= (int)(durationIn/16);

		computeStep(startQuad, nextQuad);
		currentStep=0;
		state= STATE_FORWARD;
		requestRedraw();
	}


	/**
	 * Draws full {@link #curve} texture on screen in background.
	 * @param quad vertex buffer
	 */
	public boolean drawTexture(ItemGroup hint, QuadCoords quad) {
		// Refused while an animation runs: the stack trace is logged, nothing is thrown, and false
		// is returned.
		if (state!=STATE_NONE) {
			new RuntimeException("autoscale... drawtexture").printStackTrace();
			return false;
		}
		this.curve= hint;
		// The caller's object is kept, not copied here; the animation later moves its corners in
		// place with setCoords.
		this.startQuad= quad;

		requestRedraw();
		return true;		
	}

	
	@Override
	public void draw(GL10 gl10) {
		
		// Nothing is drawn until drawTexture or start supplies a group.
		if (curve==null) {
			return;
		}
		
		// Static frame: the group is rendered into tempTexture, laid over the background in fr0,
		// and fr0 is then sent to the screen.
		if (state==STATE_NONE) {
			getRenderer().renderGroupToTexture(curve, tempTexture);
			GlHelper.bindFramebuffer(fr0Framebuffer);
			drawBuffer(backgroundTexture, verticalFlippedBuffer, 0);
			FloatBuffer buffer= ClipRect.createNamedQuad(startQuad.getX0(), startQuad.getY0(),
					startQuad.getX1(), startQuad.getY1(),
					startQuad.getX2(), startQuad.getY2(),
					startQuad.getX3(), startQuad.getY3(),
					getRenderer().getViewportWidth(), getRenderer().getViewportHeight(), "texture renderer, textureVertexBuffer");
			
			drawBuffer(tempTexture, buffer, 2);
			ClipRect.readBuffer(buffer, "COMPOSITE: texturevertexbuffer: ");
			
			GlHelper.bindScreenFramebuffer();
			drawBuffer(fr0Texture, sendToScreenBuffer, 0);
			ClipRect.readBuffer(sendToScreenBuffer, "COMPOSITE: vertexBufferSendToScreen: ");
		} else {
			getRenderer().renderGroupToTexture(curve, tempTexture);

			//draw background
			GlHelper.bindFramebuffer(fr0Framebuffer);
			drawBuffer(backgroundTexture, verticalFlippedBuffer, 0);

			//draw new background
			FloatBuffer buffer= ClipRect.createNamedQuad(startQuad.getX0(), startQuad.getY0(),
					startQuad.getX1(), startQuad.getY1(),
					startQuad.getX2(), startQuad.getY2(),
					startQuad.getX3(), startQuad.getY3(),
					getRenderer().getViewportWidth(), getRenderer().getViewportHeight(), "texture renderer, textureVertexBuffer");


			//advance the quad by one interpolation step
			startQuad.setCoords(
					startQuad.getX2()+ stepA,
					startQuad.getY2()+ stepB,
					startQuad.getX3()+ stepC,
					startQuad.getY3()+ stepD);

			// The buffer was built before the quad advanced, so each frame shows the previous
			// position: the last backward frame is one step short of targetQuad, while startQuad
			// itself ends on targetQuad, up to float rounding.
			drawBuffer(tempTexture, buffer, 2);
			ClipRect.readBuffer(buffer, "COMPOSITE: texturevertexbuffer: ");

			GlHelper.bindScreenFramebuffer();
			drawBuffer(fr0Texture, sendToScreenBuffer, 0);
			ClipRect.readBuffer(sendToScreenBuffer, "COMPOSITE: vertexBufferSendToScreen: ");
	
			currentStep++;
			if (currentStep==stepCount && state== STATE_FORWARD) {
				//switch to animate out mode
				stepCount=(int)(durationOut/16);
				// Steps are recomputed from where the quad actually stopped, so rounding left from
				// the forward phase does not carry into the backward phase.
				computeStep(startQuad, targetQuad);
				currentStep=0;
				state= STATE_BACKWARD;
			} else
				if (currentStep==stepCount && state== STATE_BACKWARD) {
					// The state is reset before finishFlip, so a drawTexture call made from it is
					// accepted rather than rejected.
					state= STATE_NONE;
					// Releases the lock taken in start.
					unlock();
					getRenderer().getSurface().finishFlip();
				}
			// Frames keep coming only while a phase is running.
			if (state!=STATE_NONE) requestRedraw();
		}
	}

	/**
	 * The owner must be a BookRenderer, or this cast throws ClassCastException.
	 */
	public BookRenderer getRenderer() {
		return (BookRenderer) getOwner();
	}
}
