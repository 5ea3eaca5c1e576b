package netscape.javascript;

import java.applet.Applet;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Stand-in for the browser's JSObject: a JavaScript object of the page that hosts an applet, as
 * the browser's Java plug-in handed it to the applet. No browser hosts the applet here, so the
 * window of an applet is a JavaScript engine (Rhino) that has run the scripts of the applet's
 * page, its document base. The window holds window, document and document.frames (the windows
 * of the page's frame and iframe pages); the page's functions and variables live on it between
 * calls. Only the members the library calls are here.
 */
public class JSObject {
    private static final Pattern SCRIPT =
        Pattern.compile("<script([^>]*)>(.*?)</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern FRAME =
        Pattern.compile("<i?frame\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC =
        Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']*)", Pattern.CASE_INSENSITIVE);

    /** One window per applet, as a page has one window. */
    private static final Map sm_windows = Collections.synchronizedMap(new WeakHashMap());

    private final Scriptable m_object;

    private JSObject(Scriptable object) {
        m_object = object;
    }

    public static JSObject getWindow(Applet applet) {
        JSObject window = (JSObject)sm_windows.get(applet);
        if (window == null) {
            try {
                window = new JSObject(loadWindow(applet.getDocumentBase()));
            }
            catch (Exception e) {
                throw new RuntimeException("cannot load the page " + applet.getDocumentBase(), e);
            }
            sm_windows.put(applet, window);
        }
        return window;
    }

    private static Scriptable loadWindow(URL page) throws Exception {
        String html = read(page);
        Context cx = Context.enter();
        try {
            ScriptableObject window = cx.initStandardObjects();
            Scriptable document = cx.newObject(window);
            window.put("window", window, window);
            window.put("document", window, document);

            Vector frames = new Vector();
            for (Matcher m = FRAME.matcher(html); m.find(); ) {
                frames.addElement(loadWindow(new URL(page, m.group(1))));
            }
            document.put("frames", document, cx.newArray(window, frames.toArray()));

            for (Matcher m = SCRIPT.matcher(html); m.find(); ) {
                Matcher src = SRC.matcher(m.group(1));
                URL from = src.find() ? new URL(page, src.group(1)) : page;
                String code = (from == page) ? m.group(2) : read(from);
                cx.evaluateString(window, code, from.toString(), 1, null);
            }
            return window;
        }
        finally {
            Context.exit();
        }
    }

    private static String read(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        finally {
            in.close();
        }
    }

    /** JavaScript objects come back as JSObjects, undefined as null, strings as Strings. */
    private static Object toJava(Object value) {
        if (value == null || value == Undefined.instance || value == Scriptable.NOT_FOUND) {
            return null;
        }
        if (value instanceof Wrapper) {
            return ((Wrapper)value).unwrap();
        }
        if (value instanceof Scriptable) {
            return new JSObject((Scriptable)value);
        }
        return (value instanceof CharSequence) ? value.toString() : value;
    }

    public Object call(String methodName, Object[] args) {
        Context cx = Context.enter();
        try {
            Object[] jsArgs = (args == null) ? new Object[0] : new Object[args.length];
            for (int i = 0; i < jsArgs.length; i++) {
                jsArgs[i] = Context.javaToJS(args[i], m_object);
            }
            return toJava(ScriptableObject.callMethod(cx, m_object, methodName, jsArgs));
        }
        finally {
            Context.exit();
        }
    }

    public Object eval(String s) {
        Context cx = Context.enter();
        try {
            return toJava(cx.evaluateString(m_object, s, "eval", 1, null));
        }
        finally {
            Context.exit();
        }
    }

    public Object getMember(String name) {
        return toJava(ScriptableObject.getProperty(m_object, name));
    }

    public Object getSlot(int index) {
        return toJava(ScriptableObject.getProperty(m_object, index));
    }
}
