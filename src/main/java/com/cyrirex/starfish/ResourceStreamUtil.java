/*
 * Opens a named resource, first through Class.getResourceAsStream, which resolves plain names
 * against this package, then through the class loader from the classpath root; gives null if both
 * miss.
 */
package com.cyrirex.starfish;

import java.io.InputStream;

public class ResourceStreamUtil
{
    public static InputStream getResourceAsStream(String name)
    {
        InputStream is = ResourceStreamUtil.class.getResourceAsStream(name);

        if (is != null)
        {
            return is;
        }

        return ResourceStreamUtil.class.getClassLoader().getResourceAsStream(name);
    }
}
