/*
 * Module init, create and join take JSON setting strings, and most calls return an int result; two
 * setters take the conference and sync listeners.
 */
package renmelio.sdk.interfacekit;

import renmelio.sdk.listener.ITBUIConfModuleListener;
import renmelio.sdk.listener.ITBUIConfSYNCListener;

/**
 * Conference control: module init, create, join, leave and close.
 */
public interface ITBUIConfModuleKit {
	int initModule(String json);

	int unInitModule();

	void setConfUIListener(ITBUIConfModuleListener listener);

	void setConfUISYNCListener(ITBUIConfSYNCListener listener);

	int createConf(String json);

	int joinConf(String json);

	int leaveConf(boolean bClose);
}
