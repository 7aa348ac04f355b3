/*
 * Draws a run of 4-float points as textured point sprites whose size and alpha can follow each
 * point's third or fourth float. init compiles the program and stores its locations in static
 * fields, so it must run with a current GL context before drawPoints. drawPoints uploads the
 * uniforms, points the position attribute at the buffer, binds the texture on unit 0, sets
 * blending and draws the chosen range. The mode constants select shader branches by their value.
 */
package com.renreria.bamboopaperforsamsung.opengl.shaders;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PointShader extends GlCallTracker
{
	/**
	 * Values 0 to 4 match the size branches in the vertex shader. No branch tests 5 or 6, so those
	 * values leave gl_PointSize unwritten.
	 */
	public static int SIZE_MODE_NONE = 0;
	public static int SIZE_MODE_Z_SQUARED = 1;
	public static int SIZE_MODE_A_SQUARED = 2;
	public static int SIZE_MODE_Z_LINEAR = 3;
	public static int SIZE_MODE_A_LINEAR = 4;
	public static int SIZE_MODE_RESERVED_5 = 5;
	public static int SIZE_MODE_RESERVED_6 = 6;

	/**
	 * The alpha modes use the same numbering, and modes 5 and 6 leave calculatedAlpha unwritten.
	 */
	public static int ALPHA_MODE_NONE = 0;
	public static int ALPHA_MODE_Z_SQUARED = 1;
	public static int ALPHA_MODE_A_SQUARED = 2;
	public static int ALPHA_MODE_Z_LINEAR = 3;
	public static int ALPHA_MODE_A_LINEAR = 4;
	public static int ALPHA_MODE_RESERVED_5 = 5;
	public static int ALPHA_MODE_RESERVED_6 = 6;


	/**
	 * Stays -1 until init runs. The location fields are shared by every drawPoints call.
	 */
	public static int program = -1;
	public static int uProjection;
	public static int aPosition;
	public static int uPointSize;
	public static int uMaxPointSize;
	public static int uTexture;
	public static int uColor;
	public static int uAlpha;
	public static int uSizeMode;
	public static int uAlphaMode;

	/**
	 * Compiles the shader program and looks up its attribute and uniform locations.
	 */
	public static void init()
	{
		int error = checkGlErrorLabeled(0, PointShader.class, "init");

		// Size mode 0 keeps pointSize. The squared modes grow toward maxPointSize by the
		// coefficient squared, and the linear modes by the coefficient itself. Example: with
		// pointSize 4, maxPointSize 12 and z 0.5, mode 1 gives 6 and mode 3 gives 8. For alpha,
		// mode 1 with alpha 0.2 and z 0.5 gives 0.2 + 0.25 × 0.8 = 0.4, while mode 3 gives 0.5 and
		// ignores the alpha uniform. Only x and y reach gl_Position.
		program = compileProgram(
				// vertex shader
				"uniform \tmat4 \tprojection;" +
				"attribute \tvec4 \tposition;" +
				"uniform \tfloat \tpointSize;" +
				"uniform \tint \tsizeCalculationMode;" +
				"uniform \tint \talphaCalculationMode;" +
				"uniform \tfloat \tmaxPointSize;" +
				"uniform \tfloat   alpha;" +

				"varying \tfloat   calculatedAlpha;" +

				"void main() {" +
				"float   sizeCoeff;" +
				"float   alphaCoeff;" +

				"if (sizeCalculationMode==0){" +
				"  sizeCoeff = 0.0;" +
				"  gl_PointSize = pointSize + (maxPointSize-pointSize)*sizeCoeff*sizeCoeff;" +
				"} else if (sizeCalculationMode==1){" +
				"  sizeCoeff = position.z;" +
				"  gl_PointSize = pointSize + (maxPointSize-pointSize)*sizeCoeff*sizeCoeff;" +
				"} else if (sizeCalculationMode==2){" +
				"  sizeCoeff = position.a;" +
				"  gl_PointSize = pointSize + (maxPointSize-pointSize)*sizeCoeff*sizeCoeff;" +

				"} else if (sizeCalculationMode==3){" +
				"  sizeCoeff = position.z;" +
				"  gl_PointSize = pointSize + (maxPointSize-pointSize)*sizeCoeff;" +
				"} else if (sizeCalculationMode==4){" +
				"  sizeCoeff = position.a;" +
				"  gl_PointSize = pointSize + (maxPointSize-pointSize)*sizeCoeff;" +
				"}" +

				"if (alphaCalculationMode==0){" +
				"  calculatedAlpha = alpha;" +
				"} else if (alphaCalculationMode==1){" +
				"  alphaCoeff = position.z;" +
				"  calculatedAlpha = (alpha + (alphaCoeff*alphaCoeff)*(1.0-alpha));" +
				"} else if (alphaCalculationMode==2){" +
				"  alphaCoeff = position.a;" +
				"  calculatedAlpha = (alpha + (alphaCoeff*alphaCoeff)*(1.0-alpha));" +

				"} else if (alphaCalculationMode==3){" +
				"  alphaCoeff = position.z;" +
				"  calculatedAlpha = alphaCoeff;" +
				"} else if (alphaCalculationMode==4){" +
				"  alphaCoeff = position.a;" +
				"  calculatedAlpha = alphaCoeff;" +
				"}" +


				"gl_Position = projection * vec4 (position.x, position.y, 0, 1);" +
				"}",
				// fragment shader
				"precision \tmediump \tfloat;" +
				"uniform \tsampler2D \ttexture;" +
				"uniform \tvec3 \t\tcolor;" +
				"varying \tfloat   \tcalculatedAlpha;" +

				"void main() {" +
				"vec4 texcolor = texture2D(texture, gl_PointCoord);" +
				"gl_FragColor = vec4(color, 1) * texcolor.a * calculatedAlpha;" +
				"}"
		);
		error = checkGlErrorLabeled(error, PointShader.class, "init");

		// Only position is an attribute here; the other lookups are uniforms. GL returns -1 for a
		// name the compiler does not keep.
		aPosition = GLES20.glGetAttribLocation(program, "position");
		error = checkGlErrorLabeled(error, PointShader.class, "init");

		uTexture = GLES20.glGetUniformLocation(program, "texture");
		error = checkGlErrorLabeled(error, PointShader.class, "init");
		uProjection = GLES20.glGetUniformLocation(program, "projection");
		error = checkGlErrorLabeled(error, PointShader.class, "init");
		uPointSize = GLES20.glGetUniformLocation(program, "pointSize");
		error = checkGlErrorLabeled(error, PointShader.class, "init");
		uMaxPointSize = GLES20.glGetUniformLocation(program, "maxPointSize");
		error = checkGlErrorLabeled(error, PointShader.class, "init");
		uAlpha = GLES20.glGetUniformLocation(program, "alpha");
		error = checkGlErrorLabeled(error, PointShader.class, "init");
		uColor = GLES20.glGetUniformLocation(program, "color");
		error = checkGlErrorLabeled(error, PointShader.class, "init");
		uSizeMode = GLES20.glGetUniformLocation(program, "sizeCalculationMode");
		error = checkGlErrorLabeled(error, PointShader.class, "init");
		uAlphaMode = GLES20.glGetUniformLocation(program, "alphaCalculationMode");
		error = checkGlErrorLabeled(error, PointShader.class, "init");
	}

	/**
	 * Hook called before the vertex pointer is set; currently does nothing.
	 * @param vertexBuffer
	 * @param startingOffset
	 * @param length
	 */
	public static void bindPoints( FloatBuffer vertexBuffer,  int startingOffset,
				       int length)
	{
	}

	/**
	 * Draws the points as textured point sprites
	 * @param projection
	 * @param texture
	 * @param buffer vertex data, 4 floats per point
	 * @param length number of points to draw
	 * @param color uniform
	 * @param alpha uniform
	 */
	public static void
	drawPoints(GL10 gl, FloatBuffer projection, int texture, FloatBuffer buffer, int startingOffset, int length, int color, float pointSize, float maxPointSize, float alpha, int sizeCalculationMode, int alphaCalculationMode) {
		int error = checkGlError(0, PointShader.class);

		GLES20.glUseProgram(program);
		error = checkGlError(error, PointShader.class);

		projection.position(0);
		// Rewound because GL reads the matrix from the buffer's current position.
		GLES20.glUniformMatrix4fv(uProjection, 1, false, projection);
		error = checkGlError(error, PointShader.class);

		GLES20.glUniform1f(uPointSize, pointSize);
		error = checkGlError(error, PointShader.class);

		GLES20.glUniform1f(uMaxPointSize, maxPointSize);
		error = checkGlError(error, PointShader.class);

		GLES20.glUniform1f(uAlpha, alpha);
		error = checkGlError(error, PointShader.class);

		GLES20.glUniform1i(uSizeMode, sizeCalculationMode);
		error = checkGlError(error, PointShader.class);

		GLES20.glUniform1i(uAlphaMode, alphaCalculationMode);
		error = checkGlError(error, PointShader.class);

		GLES20.glEnableVertexAttribArray(aPosition);
		error = checkGlError(error, PointShader.class);

		bindPoints(buffer, startingOffset, length);

		// Stride 0 means the points are tightly packed at 4 floats each, read from float 0.
		// startingOffset is applied by glDrawArrays, so a startingOffset of 10 and a length of 5
		// draw points 10 to 14, which are floats 40 to 59.
		buffer.position(0);
		GLES20.glVertexAttribPointer(aPosition, 4, GLES20.GL_FLOAT, false, 0, buffer);
		error = checkGlError(error, PointShader.class);

		// Set the active texture unit to texture unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		error = checkGlError(error, PointShader.class);

		// Bind the texture to this unit.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		error = checkGlError(error, PointShader.class);

		// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
		GLES20.glUniform1i(uTexture, 0);
		error = checkGlError(error, PointShader.class);

		// The fragment output has its rgb scaled by the same texture alpha times calculatedAlpha
		// as its alpha. That is the premultiplied form that the GL_ONE source factor expects.
		GLES20.glEnable(GLES20.GL_BLEND);
		error = checkGlError(error, PointShader.class);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		error = checkGlError(error, PointShader.class);

		// Only the rgb channels are used, each divided by 255, so a red byte of 255 gives 1.0 and
		// 128 gives about 0.502. The color's own alpha byte is ignored here.
		GLES20.glUniform3f(uColor, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
		error = checkGlError(error, PointShader.class);

		// GL_POINTS rasterizes each vertex as a sprite sampled with gl_PointCoord, so the
		// texture's alpha channel shapes each sprite.
		GLES20.glDrawArrays(GLES20.GL_POINTS, startingOffset, length);
		error = checkGlError(error, PointShader.class);
	}
}
