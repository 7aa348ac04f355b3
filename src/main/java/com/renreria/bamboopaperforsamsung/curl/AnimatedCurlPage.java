/*
 * Draws a curled page whose cylinder line and radius come from an ArcLayout that follows a tween,
 * not from the pen tracker, and feeds them to the shader inputs that CurlPage sets up.
 * startEdgeAnimation lays ownAnimation out over the page bounds and plays it. Each draw then
 * updates the layout from the running tween and uploads its line and scale. Once the line passes
 * the threshold point, the finished flag stops drawing for good.
 */
package com.renreria.bamboopaperforsamsung.curl;

import android.opengl.GLES20;

import app.math.geometry.Line;
import app.math.geometry.MutablePoint;
import com.renreria.bamboopaperforsamsung.GlHelper;

import com.renreria.bamboopaperforsamsung.motion.PenTracker;
import com.renreria.bamboopaperforsamsung.tween.PathTween;

public class AnimatedCurlPage extends CurlPage{
	/**
	 * Must be assigned before draw runs with a tween, because draw reads it without a null check.
	 * Nothing in this class sets it.
	 */
	MutablePoint threshold;
	private ArcLayout edgeHelper=new ArcLayout(this);
	/**
	 * Set once the curl passes threshold and never cleared here, so every later draw call returns
	 * at once.
	 */
	boolean finished=false;
	

	public AnimatedCurlPage(PenTracker tracker) {
		super(tracker);
	}

	/**
	 * Converts degrees to radians; for example, 90 gives 1.5707964.
	 */
	static float toRadians(float value) {
		return value/180f*3.1415927f;
	}

	@Override
	public void draw() {
		if (animation==null || finished)
			return;
		
		edgeHelper.update(animation);
		Line temp=edgeHelper.tempPath;
		// The layout's scale replaces whatever radius the tracker last produced, so this page's
		// curl size follows the tween alone.
		radius=edgeHelper.scale;
					
		// threshold must be non-null here. Drawing stops when the line's y at threshold x exceeds
		// threshold y and the distance plus a 0.035 margin reaches the radius.
		if (temp.interpolate(threshold.getX())>threshold.getY()
			 && PathTween.getDistanceFunction().distanceToLine(temp,threshold)+0.035f>=radius	){
			finished=true;
			return;
		}			

		coefA=temp.getA();
		coefB=temp.getB();
		coefC=temp.getC();

		// Keeps coefB nonzero, so the slope -coefA/coefB on the sign line never divides by zero.
		coefA=clampMagnitude(coefA);
		coefB=clampMagnitude(coefB);
		
		sign=-coefA/coefB>0 ? 1:0;

		GLES20.glUseProgram(programHandle);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, MathUtil.projectionMatrix(),0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (Integer) textureIds.get(frontTextureKey));
		GLES20.glUniform1i(frontSamplerHandle, 1);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, (Integer) textureIds.get(backTextureKey));
		GLES20.glUniform1i(backSamplerHandle, 2);
		// A transparency of 0 keeps the shader's alpha at 1 for the whole page.
		GLES20.glVertexAttrib1f(transparencyHandle,0);
		GLES20.glVertexAttrib4f(cylinderHandle, coefA, coefB, coefC, radius);
		GLES20.glVertexAttrib1f(this.directionHandle, sign);
		
		GLES20.glVertexAttrib1f(pageZHandle, getDepth());

		//Contain texture and mesh
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		
		GLES20.glFrontFace(GLES20.GL_CW);
		GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indexBuffer.limit(),GLES20.GL_UNSIGNED_SHORT, indexBuffer);

		GLES20.glDisableVertexAttribArray(texCoordHandle);
		GLES20.glDisableVertexAttribArray(positionHandle);

		GlHelper.checkError("Page draw error");	
	}
	
	
	/**
	 * layout must fill ownAnimation before it is played. playAnimation throws if this page already
	 * holds a tween.
	 */
	public void startEdgeAnimation() {
		edgeHelper.layout(ownAnimation, getBounds());
		playAnimation(ownAnimation);
	}
}
