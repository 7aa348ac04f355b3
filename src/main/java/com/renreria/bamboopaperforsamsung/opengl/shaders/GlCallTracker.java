/*
 * Gives the shader classes a shared helper that drains the GL error flag and counts calls, plus
 * program linking through GlHelper.linkProgram.
 */
package com.renreria.bamboopaperforsamsung.opengl.shaders;

import android.opengl.GLES20;

import com.renreria.bamboopaperforsamsung.GlHelper;

public abstract class GlCallTracker
{
		public static int checkGlError( int errorCount, Class reportingObject)
		{
			return checkGlErrorLabeled(errorCount, reportingObject, "");
		}

		/**
		 * Clears the pending GL error flag and returns the incremented call counter.
		 */
		public static int checkGlErrorLabeled( int errorCount,  Class reportingObject,  String label)
		{
			// Reads and clears one pending GL error flag and discards its value.
			GLES20.glGetError();

			// Example: passing 0 returns 1, so chained calls count how many checks ran.
			return ++errorCount;

		}

		public static int compileProgram( String vertexSource, String fragmentSource)
		{
			return 	GlHelper.linkProgram(vertexSource, fragmentSource);
		}
	}
