/*
 * Callbacks for a toolbar's host: a clicked item view and an integer status.
 */
package renmelio.sdk.listener;

import android.view.View;

public interface ITBUIAntToolbarModuleKitListener {
	void ITBUIAntToolbarModuleKitListener_ItemClick(View item);

	void ITBUIAntToolbarModuleKitListener_ToolbarStatus(int status);
}
