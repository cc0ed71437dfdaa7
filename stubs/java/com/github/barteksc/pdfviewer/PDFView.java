/*
 * Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer; its native PDFium can't
 * run here, nor does the framework's PdfRenderer): shows each page of a PDF file plainly, one under
 * the other, as a white view with its number; the pages are the file's /Type /Page objects.
 * pageCount is the number of pages of the document shown (0 when none).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * fromUri hands the Uri to a Configurator, whose load reads the file at once on the calling
 * thread, fills this layout and sets pageCount; recycle clears both again.
 */
public class PDFView extends LinearLayout {
    private boolean recycled = true;
    public int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        removeAllViews();
        pageCount = 0;
        recycled = true;
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {
        private final Uri uri;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        /**
         * The handle, antialiasing and spacing are all ignored in this stub; the library applies
         * them to the view.
         */
        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            recycled = false;
            pageCount = 0;
            try {
                String pdf = new String(Files.readAllBytes(new File(uri.getPath()).toPath()), StandardCharsets.ISO_8859_1);
                for (Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(pdf); m.find(); pageCount++) {
                    TextView view = new TextView(getContext());
                    view.setBackgroundColor(Color.WHITE);
                    view.setGravity(Gravity.CENTER);
                    view.setText(String.valueOf(pageCount + 1));
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            } catch (Exception e) {
                // Here a failure to read the file goes to onPageError, whereas the library reports
                // load failures through onError.
                if (onPageError != null) onPageError.onPageError(pageCount, e);
                return;
            }
            if (onLoad != null) onLoad.loadComplete(pageCount);
        }
    }
}
