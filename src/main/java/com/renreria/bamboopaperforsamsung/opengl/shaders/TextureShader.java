/*
 * Draws a textured quad with each texel written out unchanged, using a program that init compiles
 * and whose static locations draw reads. init needs a current GL context and must come before
 * draw. draw selects blending, uploads the projection, points the position and UV attributes into
 * one interleaved buffer, binds the texture on unit 1 and draws six vertices.
 */
package com.renreria.bamboopaperforsamsung.opengl.shaders;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class TextureShader extends GlCallTracker
{


	/**
	 * Stays -1 until init runs, and it is shared by every caller.
	 */
	public static int program = -1;
	public static int uProjection;
	public static int aPosition;
	public static int uTexture;
	public static int aUvCoords;

	/**
	 * Compiles the shader program and looks up its attribute and uniform locations.
	 */
	public static void init() {


		int error = checkGlErrorLabeled(0, TextureShader.class, "init");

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

				"varying vec2 transformedUVCoords;" +
				"uniform sampler2D\ttexture;" +

				"void main()" +
				"{" +
				" vec4 tex;" +
				"  gl_FragColor = texture2D(texture, transformedUVCoords);" +

				"}"
		);
		error = checkGlErrorLabeled(error, TextureShader.class, "init");

		aPosition = GLES20.glGetAttribLocation(program, "position");
		error = checkGlErrorLabeled(error, TextureShader.class, "init");

		aUvCoords = GLES20.glGetAttribLocation(program, "uvCoords");
		error = checkGlErrorLabeled(error, TextureShader.class, "init");

		uTexture = GLES20.glGetUniformLocation(program, "texture");
		error = checkGlErrorLabeled(error, TextureShader.class, "init");
		uProjection = GLES20.glGetUniformLocation(program, "projection");
		error = checkGlErrorLabeled(error, TextureShader.class, "init");
	}

	public static void draw( FloatBuffer projection, int texture,  FloatBuffer buffer, int blendSrc, int blendDst)
	{
		int error = checkGlError(0, TextureShader.class);

		GLES20.glUseProgram(program);
		error = checkGlError(error, TextureShader.class);
		// A blendSrc of -1 disables blending and leaves blendDst unused. For example, GL_ONE with
		// GL_ONE_MINUS_SRC_ALPHA blends the quad over what is already drawn.
		if (blendSrc==-1)
		{
			GLES20.glDisable(GLES20.GL_BLEND);
			error = checkGlErrorLabeled(error, TextureShader.class, "no blending");
		}
		else
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			error = checkGlErrorLabeled(error, TextureShader.class, "blending");

			GLES20.glBlendFunc(blendSrc, blendDst);
			error = checkGlErrorLabeled(error, TextureShader.class, "blending");

		}

		// Rewound so that GL reads the 16 matrix floats from the start.
		projection.position(0);
		GLES20.glUniformMatrix4fv(uProjection, 1, false, projection);
		error= checkGlError(error, TextureShader.class);

		buffer.position(0);
		// This pointer takes three floats of each 5-float vertex, with a stride of 20 bytes. The
		// vec4 position gets w = 1.
		GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 5 * Float.BYTES, buffer);
		error= checkGlError(error, TextureShader.class);
		GLES20.glEnableVertexAttribArray(aPosition);
		error= checkGlError(error, TextureShader.class);

		// Offset 3 puts the UV pointer on the first u. The buffer must hold six vertices, which is
		// 30 floats.
		buffer.position(3);
		GLES20.glVertexAttribPointer(aUvCoords, 2, GLES20.GL_FLOAT, false, 5 * Float.BYTES, buffer);
		error= checkGlError(error, TextureShader.class);
		GLES20.glEnableVertexAttribArray(aUvCoords);
		error= checkGlError(error, TextureShader.class);

		// The unit chosen here and the 1 given to the sampler below must stay equal.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		error= checkGlError(error, TextureShader.class);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		error= checkGlError(error, TextureShader.class);

		GLES20.glUniform1i(uTexture, 1);
		error= checkGlError(error, TextureShader.class);

		// Six vertices make two triangles, drawn without an index buffer.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3 * 2);
		error= checkGlError(error, TextureShader.class);
	}
}
