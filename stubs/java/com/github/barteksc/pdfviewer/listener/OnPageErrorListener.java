/* Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): told when a page cannot be shown. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
