/*
 * Reads an integer system property by calling android.os.SystemProperties.getInt(String, int)
 * through reflection, loading the class with the context's class loader. An
 * IllegalArgumentException propagates; any other exception, such as a missing class or method or a
 * refused access, returns the default.
 */
package com.renreria.bamboopaperforsamsung.views;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertiesUtil {

    public static Integer getSystemPropertyInt(Context ctx, String name, int defaultvalue) {
        Integer ret = defaultvalue;
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, int.class};
            Method sysPropInt = SystemProperties.getMethod("getInt", paramTypes);

            //Parameters
            Object[] params = new Object[2];
            params[0] = new String(name);
            params[1] = new Integer(defaultvalue);
            // getInt is static, so reflection ignores the class object passed as the receiver.
            ret = (Integer) sysPropInt.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = defaultvalue;
        }
        return ret;
    }
}
