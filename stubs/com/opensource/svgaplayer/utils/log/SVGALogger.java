// Stand-in for SVGAPlayer's SVGALogger (the library is not served): switches the parser's error log.
package com.opensource.svgaplayer.utils.log;

public class SVGALogger {
    public static final SVGALogger INSTANCE = new SVGALogger();

    private boolean logEnabled = true;

    public SVGALogger setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
