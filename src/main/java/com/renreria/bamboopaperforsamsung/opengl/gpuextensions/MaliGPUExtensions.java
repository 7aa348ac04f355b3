/*
 * Loads a Mali GLES library and a native helper when the class initializes, and exposes one native
 * multisample framebuffer-attachment call. A failed load is only printed.
 */
package com.renreria.bamboopaperforsamsung.opengl.gpuextensions;

public class MaliGPUExtensions {

    static{
        try{
            System.load("/system/lib/egl/libGLESv2_mali.so");
            System.loadLibrary("maligpu");
        }catch(Throwable e){
            e.printStackTrace();
        }
    }


    public native void glFramebufferTexture2DMultisampleEXT(int target, int attachment, int textarget, int texture, int level, int samples);
}
