/* Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): told the page count once a document is shown. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
