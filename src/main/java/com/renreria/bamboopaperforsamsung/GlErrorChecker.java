package com.renreria.bamboopaperforsamsung;

import android.opengl.GLES20;

/**
 * Utility class to help library debugging.
 *
 */
public class GlErrorChecker {
	private static long startTime = 0;
	private static long totalTime = 0;
	private static long frameCount = 0;
	private static int logLevel = 10;
	
	public static void checkGlError(int glOperation, String glFunction, int glLine) {
		checkGlError(glOperation, glFunction, glLine, "");
	}
		
	/**
    * Reads and discards the last GL error flag.
    *
    *  @param glOperation result of the OpenGL call to check.
    *  @param glFunction name of the OpenGL call to check.
    *  @param glLine line number of the previous call.
    *  @param glMsg extra message.
    */
    public static void checkGlError(int glOperation, String glFunction, int glLine, String glMsg) {
    	// Reads one error flag, which clears it. The arguments are ignored and nothing is
    	// reported. This needs a current GL context on the calling thread.
    	GLES20.glGetError();
    }
}
