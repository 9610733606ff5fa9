// Stand-in for the PDF viewer library's com.github.barteksc.pdfviewer.listener.OnRenderListener
// (the library is not served by any public registry in the version the app calls).
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    /** Once per load, after the document is opened; the sizes are the first page's, in points. */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
