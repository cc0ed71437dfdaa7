/* Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer): the scroll handle (none is used). */
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
