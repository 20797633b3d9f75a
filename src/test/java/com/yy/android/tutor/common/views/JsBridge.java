package com.yy.android.tutor.common.views;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a page's call of a JavaScript bridge, e.g. {@code cd.close()} or
 * {@code ui.control('{"control":4}')}, on the object the screen registered under that name with
 * addJavascriptInterface. Robolectric's WebView runs no JavaScript, so tests and the start command
 * call the bridges this way. As in a real WebView, only methods marked @JavascriptInterface can be
 * called; the arguments are JavaScript string literals.
 */
public final class JsBridge {
    private static final Pattern CALL = Pattern.compile("\\s*(?:javascript:)?(?:window\\.)?(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*");
    private static final Pattern ARG = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'|\"((?:[^\"\\\\]|\\\\.)*)\"");

    private JsBridge() {
    }

    /** Runs the call and returns what the bridge method returned (null for void). */
    public static Object call(WebView webView, String expression) throws Exception {
        Matcher m = CALL.matcher(expression);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a bridge call: " + expression);
        }
        Object bridge = shadowOf(webView).getJavascriptInterface(m.group(1));
        if (bridge == null) {
            throw new IllegalStateException("no bridge " + m.group(1));
        }
        List<String> args = new ArrayList<>();
        Matcher a = ARG.matcher(m.group(3));
        while (a.find()) {
            String s = a.group(1) != null ? a.group(1) : a.group(2);
            args.add(s.replaceAll("\\\\(.)", "$1"));
        }
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(m.group(2)) && method.getParameterCount() == args.size()
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                return method.invoke(bridge, args.toArray());
            }
        }
        throw new NoSuchMethodException(m.group(1) + "." + m.group(2) + " is not callable from a page");
    }
}
