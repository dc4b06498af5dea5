// Stand-in for AndroidPdfViewer (not served here): told when a document has been loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
