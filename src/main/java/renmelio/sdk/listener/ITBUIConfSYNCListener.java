/*
 * Asks the UI to show a module, with synchronisation and document-closing flags.
 */
package renmelio.sdk.listener;

public interface ITBUIConfSYNCListener {
	void TbConfNotification_showModule(int moduleType, boolean hasSynchr, boolean closeAllDocs);
}
