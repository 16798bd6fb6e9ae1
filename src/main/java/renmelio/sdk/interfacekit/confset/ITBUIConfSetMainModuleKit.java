/*
 * Conference settings kit: it builds its items from a Context and hands out two views.
 */
package renmelio.sdk.interfacekit.confset;

import android.content.Context;
import android.view.View;

public interface ITBUIConfSetMainModuleKit {
	View getLocalVideoQualityChangeView();

	View getConfSyncChangeView();

	void createItems(Context con);
}
