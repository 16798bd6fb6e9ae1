/*
 * Reports whether the document count is empty; TBConfSDKPlus shows or hides the document container
 * from it.
 */
package tb.tbconfsdkuikit.listener.doc;

public interface ITBPDocStateListener {
    void OnDocumentCountStateChange(boolean IsDocumentCountNull);
}
