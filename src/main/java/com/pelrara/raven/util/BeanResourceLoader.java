package com.pelrara.raven.util;

import java.io.InputStream;
import java.net.URL;

final class BeanResourceLoader extends LFCResourceLoader {
    private Class c;

    protected BeanResourceLoader(Class c) {
        this.c = c;
    }

    /**
     * return a URL to the resource that is retrieved from the same directory
     * as the class utilizing this class.
     */
    public final URL getResource(String res) {
        return c.getResource(res);
    }


    /**
     * return an input stream to the resource that is retrieved from the same directory
     * that the class utilizing this class.
     */
    public final InputStream getResourceAsStream(String res) {
        return c.getResourceAsStream(res);
    }
}
