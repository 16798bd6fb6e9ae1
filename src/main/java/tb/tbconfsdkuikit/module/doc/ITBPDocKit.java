/*
 * Declares document operations: attaching the document view to a parent, listening for changes in
 * document count, and adding a whiteboard page.
 */
package tb.tbconfsdkuikit.module.doc;

import android.view.ViewGroup;

import tb.tbconfsdkuikit.listener.doc.ITBPDocStateListener;

public interface ITBPDocKit {
    void setDocParent(final ViewGroup rootView);
    void setOnDocumentCountStateChangeListener(ITBPDocStateListener listener);
    int addNewWhiteBoardPage();
}
