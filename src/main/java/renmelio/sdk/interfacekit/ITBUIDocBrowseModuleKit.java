/*
 * Document browser: it is placed in a FrameLayout with a column count, shows either all documents
 * or the current document's pages, and reports through two listeners.
 */
package renmelio.sdk.interfacekit;

import android.widget.FrameLayout;

import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

public interface ITBUIDocBrowseModuleKit {
	void setDocsBrowseParentView(FrameLayout parent, int columns);

	void setDocBrowseModuleKitListener(ITBUIDocBrowseModuleKitListener listener);

	void setDocBrowseThumbnailItemListener(ITBUIDocBrowseThumbnailItemListener listener);

	void showAllDocuments();

	void showCurrentDocumentPages();

	void delDocuments();
}
