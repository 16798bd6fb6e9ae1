package renmelio.sdk.listener;

/**
 * Document browser callbacks. The container values are the 0 and 1 described below.
 */
public interface ITBUIDocBrowseModuleKitListener {
	void onCurrentThumbnailPageTitleChange(String title);

	void onCurrentDocumentsDelPermissionChanged(boolean hasPermission, boolean itemDelShown);

	/** 0 the documents are shown, 1 the pages of one document */
	void onCurrentDocumentContainerChanged(int container);

	void onCloseDocBrowse(int reason);
}
