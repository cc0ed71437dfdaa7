/*
 * Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer; its native PDFium can't
 * run here): shows each page of a PDF file, rendered with the framework's PdfRenderer, one under
 * the other. pageCount is the number of pages of the document shown (0 when none).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;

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
            int page = 0;
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY))) {
                pageCount = renderer.getPageCount();
                for (; page < pageCount; page++) {
                    try (PdfRenderer.Page p = renderer.openPage(page)) {
                        Bitmap bitmap = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView view = new ImageView(getContext());
                        view.setAdjustViewBounds(true);
                        view.setImageBitmap(bitmap);
                        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                }
            } catch (Exception | LinkageError e) {
                if (onPageError != null) onPageError.onPageError(page, e);
                return;
            }
            if (onLoad != null) onLoad.loadComplete(pageCount);
        }
    }
}
