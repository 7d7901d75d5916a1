/*
 * Hosts an editable HTML page in a WebView and drives it with scripts. Each Java call becomes a
 * script passed to exec, which queues it until the page loads and then runs scripts in order. The
 * page calls back through the object registered as RE, whose methods move to the main thread,
 * update the cached HTML and notify the listeners. Inserting an image takes three calls in order:
 * prepareImageInsert saves the caret, insertImage places the image there, and afterImageInserted
 * adds a break and reports the HTML.
 */
package com.zalranor.detective.view.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A WYSIWYG HTML editor: an editable page in a WebView, driven by the browser's editing commands
 * (bold, italic, underline, undo, redo, images). The page reports its HTML on every change and
 * the styles at the caret whenever the selection moves.
 */
public class RichEditor extends WebView {

    public enum DecorationType {
        BOLD, ITALIC, UNDERLINE
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnDecorationChangeListener {
        void onStateChangeListener(String text, List<DecorationType> types);
    }

    /**
     * state() sends the active styles as upper-case names joined by commas, e.g. "BOLD,UNDERLINE",
     * which match DecorationType. The page's setHtml reports through onText itself, since
     * assigning innerHTML raises no input event.
     */
    private static final String PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
            + "<style>body{margin:0;} #editor{outline:none;min-height:100%;word-wrap:break-word;} img{max-width:100%;}"
            + " #editor:empty:before{content:attr(placeholder);opacity:0.5;}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var editor=document.getElementById('editor');var savedRange=null;"
            + "function state(){var s=[];['bold','italic','underline'].forEach(function(c){if(document.queryCommandState(c))s.push(c.toUpperCase());});RE.onState(editor.innerHTML,s.join(','));}"
            + "editor.addEventListener('input',function(){RE.onText(editor.innerHTML);state();});"
            + "document.addEventListener('selectionchange',state);"
            + "function saveRange(){var sel=window.getSelection();if(sel.rangeCount>0)savedRange=sel.getRangeAt(0);}"
            + "function restoreRange(){editor.focus();if(savedRange){var sel=window.getSelection();sel.removeAllRanges();sel.addRange(savedRange);}}"
            + "function setHtml(h){editor.innerHTML=h;RE.onText(editor.innerHTML);}"
            + "</script></body></html>";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Scripts issued before the page finishes loading; onPageFinished runs them in order and then
     * drops them.
     */
    private final List<String> pending = new ArrayList<>();
    private boolean loaded;
    /**
     * Last known HTML. setHtml sets it at once; onText reports set it later through the
     * main-thread handler, so it can trail what was just typed.
     */
    private String contents = "";
    private OnTextChangeListener textChangeListener;
    private OnDecorationChangeListener decorationChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // A JavaScript interface takes effect for the page loaded next, so it is added before
        // loadDataWithBaseURL.
        addJavascriptInterface(new Bridge(), "RE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                for (String js : pending) {
                    evaluateJavascript(js, null);
                }
                pending.clear();
            }
        });
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    private void exec(String js) {
        if (loaded) {
            evaluateJavascript(js, null);
        } else {
            pending.add(js);
        }
    }

    private static String quote(String text) {
        // JSONObject.quote yields a double-quoted, escaped string literal that JavaScript accepts;
        // null is quoted as an empty string.
        return JSONObject.quote(text == null ? "" : text);
    }

    private static String cssColor(int color) {
        // Alpha goes from 0..255 to 0..1, e.g. 0x80FF0000 becomes rgba(255,0,0,0.5019608).
        return "rgba(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + (Color.alpha(color) / 255f) + ")";
    }

    public void initEditor() {
        exec("editor.focus();");
    }

    public String getHtml() {
        return contents;
    }

    public void setHtml(String html) {
        contents = html == null ? "" : html;
        exec("setHtml(" + quote(contents) + ");");
    }

    public void setPlaceholder(String placeholder) {
        exec("editor.setAttribute('placeholder'," + quote(placeholder) + ");");
    }

    public void setEditorBackgroundColor(int color) {
        // The view's own background shows until the page is loaded and styled; both are set so
        // they match.
        setBackgroundColor(color);
        exec("document.body.style.backgroundColor='" + cssColor(color) + "';");
    }

    public void setEditorFontColor(int color) {
        exec("editor.style.color='" + cssColor(color) + "';");
    }

    public void setEditorFontSize(int px) {
        exec("editor.style.fontSize='" + px + "px';");
    }

    public void toggleBold() {
        // state() runs after the command so the decoration listener hears the new style at once.
        exec("document.execCommand('bold',false,null);state();");
    }

    public void toggleItalic() {
        exec("document.execCommand('italic',false,null);state();");
    }

    public void toggleUnderline() {
        exec("document.execCommand('underline',false,null);state();");
    }

    public void undo() {
        exec("document.execCommand('undo',false,null);");
    }

    public void redo() {
        exec("document.execCommand('redo',false,null);");
    }

    /**
     * Keeps the caret, so an image picked on another screen goes where the caret was.
     */
    public void prepareImageInsert() {
        exec("saveRange();");
    }

    public void insertImage(String url, String alt) {
        // Restoring the saved range first puts the image where the caret was; the script joins the
        // quoted url and alt into the tag.
        exec("restoreRange();document.execCommand('insertHTML',false,'<img src=\"'+" + quote(url) + "+'\" alt=\"'+" + quote(alt) + "+'\">');");
    }

    public void afterImageInserted() {
        // The HTML is reported explicitly after the break is added, and the caret after it is
        // saved for the next insert.
        exec("document.execCommand('insertHTML',false,'<br>');saveRange();RE.onText(editor.innerHTML);");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationChangeListener listener) {
        decorationChangeListener = listener;
    }

    private class Bridge {
        @JavascriptInterface
        public void onText(final String html) {
            // Bridge methods are called off the main thread, so each result is posted to the main
            // looper before it touches fields or listeners.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    contents = html;
                    if (textChangeListener != null) {
                        textChangeListener.onTextChange(html);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onState(final String html, final String states) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (decorationChangeListener == null) {
                        return;
                    }
                    List<DecorationType> types = new ArrayList<>();
                    // An empty state string splits into one empty name, which is skipped, leaving
                    // an empty list.
                    for (String name : states.split(",")) {
                        if (!name.isEmpty()) {
                            types.add(DecorationType.valueOf(name));
                        }
                    }
                    decorationChangeListener.onStateChangeListener(html, types);
                }
            });
        }
    }
}
