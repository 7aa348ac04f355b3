/*
 * Draws a textured quad with each texel multiplied channel by channel by a four-float filter
 * uniform. init must run with a current GL context first, and it fills the static program and
 * location fields. drawFilteredScaled turns a packed color plus alpha into four floats through
 * GlHelper.colorToFloats and hands them to drawFiltered. drawFiltered sets blending, the filter
 * and the projection, points the interleaved attributes, binds the texture on unit 1 and draws six
 * vertices.
 */
package com.renreria.bamboopaperforsamsung.opengl.shaders;

import android.opengl.GLES20;

import com.renreria.bamboopaperforsamsung.GlHelper;

import java.nio.FloatBuffer;

public class FilterShader extends GlCallTracker
{


	/**
	 * Stays -1 until init runs, and it is shared by every caller.
	 */
	public static int program = -1;
	public static int uProjection;
	public static int aPosition;
	public static int uTexture;
	public static int aUvCoords, uFilter;

	/**
	 * Compiles the shader program and looks up its attribute and uniform locations.
	 */
	public static void init() {


		int error = checkGlErrorLabeled(0, FilterShader.class, "init");

		// Example: a filter of (1, 0.5, 0, 1) turns a texel of (0.8, 0.8, 0.8, 1) into (0.8, 0.4,
		// 0, 1).
		program = compileProgram(
				// vertex shader
				"attribute vec4 position;" +

				"uniform \tmat4 projection;" +
				"attribute \tvec2 uvCoords;" +
				"varying \tvec2 transformedUVCoords;" +

				"void main()" +
				"{" +
				"gl_Position = projection * position;" +
				"transformedUVCoords = uvCoords;" +

				"}",



				// fragment shader
				"precision mediump float;" +

				"varying vec2 \t\ttransformedUVCoords;" +
				"uniform sampler2D\ttexture;" +
				"uniform vec4 \t\tfilter;" +

				"void main()" +
				"{" +
				" vec4 tex;" +
				"  tex = texture2D(texture, transformedUVCoords);" +
				"  gl_FragColor = tex * filter;" +

				"}"
		);
		error = checkGlErrorLabeled(error, FilterShader.class, "init");

		aPosition = GLES20.glGetAttribLocation(program, "position");
		error = checkGlErrorLabeled(error, FilterShader.class, "init");

		aUvCoords = GLES20.glGetAttribLocation(program, "uvCoords");
		error = checkGlErrorLabeled(error, FilterShader.class, "init");

		uTexture = GLES20.glGetUniformLocation(program, "texture");
		error = checkGlErrorLabeled(error, FilterShader.class, "init");
		uProjection = GLES20.glGetUniformLocation(program, "projection");
		error = checkGlErrorLabeled(error, FilterShader.class, "init");
		uFilter = GLES20.glGetUniformLocation(program, "filter");
		error = checkGlErrorLabeled(error, FilterShader.class, "init");
	}


	public static void drawFiltered( FloatBuffer projection, int texture,  FloatBuffer buffer, float r, float g, float b, float a, int blendSrc, int blendDst)
	{
		GLES20.glUseProgram(program);

		// A blendSrc of -1 disables blending. Otherwise both factors go to glBlendFunc.
		if (blendSrc==-1)
		{
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		else
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(blendSrc, blendDst);
		}

		GLES20.glUniform4f(uFilter, r, g, b, a);

		projection.position(0);
		GLES20.glUniformMatrix4fv(uProjection, 1, false, projection);

		// Vertices are 5 floats, x y z u v, with a 20-byte stride. The buffer is repositioned to 0
		// and then to 3 so that each pointer starts at its own field, and six vertices need 30
		// floats.
		buffer.position(0);
		GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 5 * Float.BYTES, buffer);
		GLES20.glEnableVertexAttribArray(aPosition);
		buffer.position(3);
		GLES20.glVertexAttribPointer(aUvCoords, 2, GLES20.GL_FLOAT, false, 5 * Float.BYTES, buffer);
		GLES20.glEnableVertexAttribArray(aUvCoords);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(uTexture, 1);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3 * 2);
	}

	/**
	 * Draws with a filter computed from the given color and alpha
	 */
	public static void drawFilteredScaled( FloatBuffer projection, int texture,  FloatBuffer buffer, int color, float a, int blendSrc, int blendDst)
	{
		// The four results are used in order as r, g, b and a.
		float[] scolor = GlHelper.colorToFloats(color, a);
		drawFiltered(projection, texture, buffer, scolor[0], scolor[1], scolor[2], scolor[3], blendSrc, blendDst);
	}
}
