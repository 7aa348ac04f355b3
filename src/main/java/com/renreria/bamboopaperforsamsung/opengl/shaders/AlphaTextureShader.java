/*
 * Compiles a textured-quad program whose output is the sampled texel times a uniform alpha. init
 * stores the program and its locations in static fields, so it must run with the GL context
 * current before draw. draw sets blending and uniforms, points two attributes into one interleaved
 * vertex buffer, binds the texture on unit 1 and draws six vertices.
 */
package com.renreria.bamboopaperforsamsung.opengl.shaders;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class AlphaTextureShader extends GlCallTracker
{


	/**
	 * Stays -1 until init runs. The program and the location fields below are static, so one init
	 * serves every draw.
	 */
	public static int program = -1;
	public static int uProjection;
	public static int aPosition;
	public static int uTexture;
	public static int aUvCoords, uAlpha;

	/**
	 * Compiles the shader program and looks up its attribute and uniform locations.
	 */
	public static void init() {


		int error = checkGlErrorLabeled(0, AlphaTextureShader.class, "init");

		// All four channels, color included, are scaled by alpha, so an alpha of 0.5 turns an
		// opaque white texel into (0.5, 0.5, 0.5, 0.5).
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
				"uniform float \t\talpha;" +

				"void main()" +
				"{" +
				" vec4 tex;" +
				"  tex = texture2D(texture, transformedUVCoords);" +
				"  gl_FragColor = tex * alpha;" +

				"}"
		);
		error = checkGlErrorLabeled(error, AlphaTextureShader.class, "init");

		aPosition = GLES20.glGetAttribLocation(program, "position");
		error = checkGlErrorLabeled(error, AlphaTextureShader.class, "init");

		aUvCoords = GLES20.glGetAttribLocation(program, "uvCoords");
		error = checkGlErrorLabeled(error, AlphaTextureShader.class, "init");

		uTexture = GLES20.glGetUniformLocation(program, "texture");
		error = checkGlErrorLabeled(error, AlphaTextureShader.class, "init");
		uProjection = GLES20.glGetUniformLocation(program, "projection");
		error = checkGlErrorLabeled(error, AlphaTextureShader.class, "init");
		uAlpha = GLES20.glGetUniformLocation(program, "alpha");
		error = checkGlErrorLabeled(error, AlphaTextureShader.class, "init");
	}

	public static void draw( FloatBuffer projection, int texture,  FloatBuffer buffer, float alpha, int blendSrc, int blendDst)
	{
		GLES20.glUseProgram(program);

		int error = checkGlError(0, AlphaTextureShader.class);

		// Passing -1 as blendSrc turns blending off, and blendDst is then ignored. Any other value
		// goes straight to glBlendFunc together with blendDst.
		if (blendSrc==-1)
		{
			GLES20.glDisable(GLES20.GL_BLEND);
			error = checkGlErrorLabeled(error, AlphaTextureShader.class, "no blending");
		}
		else
		{
			GLES20.glEnable(GLES20.GL_BLEND);
			error = checkGlErrorLabeled(error, AlphaTextureShader.class, "blending");

			GLES20.glBlendFunc(blendSrc, blendDst);
			error = checkGlErrorLabeled(error, AlphaTextureShader.class, "blending");

		}

		GLES20.glUniform1f(uAlpha, alpha);
		error = checkGlError(error, AlphaTextureShader.class);

		// Rewound because GL reads the 16 matrix floats from the buffer's current position.
		projection.position(0);
		GLES20.glUniformMatrix4fv(uProjection, 1, false, projection);
		error = checkGlError(error, AlphaTextureShader.class);


		buffer.position(0);
		// Each vertex is 5 floats, x y z then u v, so the stride is 20 bytes. The shader's vec4
		// position gets w = 1 because only 3 components are supplied.
		GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 5 * Float.BYTES, buffer);
		error = checkGlError(error, AlphaTextureShader.class);

		GLES20.glEnableVertexAttribArray(aPosition);
		error = checkGlError(error, AlphaTextureShader.class);


		// Moving to float 3 makes the UV pointer start at the first u. The shared 20-byte stride
		// then reaches each later vertex's u and v.
		buffer.position(3);
		GLES20.glVertexAttribPointer(aUvCoords, 2, GLES20.GL_FLOAT, false, 5 * Float.BYTES, buffer);
		error = checkGlError(error, AlphaTextureShader.class);

		GLES20.glEnableVertexAttribArray(aUvCoords);
		error = checkGlError(error, AlphaTextureShader.class);

		// Unit 1 here must match the value 1 given to the sampler uniform below.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		error = checkGlError(error, AlphaTextureShader.class);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		error = checkGlError(error, AlphaTextureShader.class);

		GLES20.glUniform1i(uTexture, 1);
		error = checkGlError(error, AlphaTextureShader.class);

		// Six vertices form two triangles, so buffer needs at least 30 floats.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3 * 2);
		error = checkGlError(error, AlphaTextureShader.class);
	}
}
