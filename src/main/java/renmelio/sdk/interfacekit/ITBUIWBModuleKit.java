/*
 * Whiteboard kit: it sets where the view goes and adds a page.
 */
package renmelio.sdk.interfacekit;

import android.view.ViewGroup;

public interface ITBUIWBModuleKit {
	void setWhiteBoardViewParentView(ViewGroup parent);

	int addNewWhiteBoardPage();
}
