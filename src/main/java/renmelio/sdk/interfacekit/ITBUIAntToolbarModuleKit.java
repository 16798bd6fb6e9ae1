/*
 * Annotation toolbar: createItems builds the items picked by a bit mask, and the setters take a
 * pen colour by 1-based index and a pen width.
 */
package renmelio.sdk.interfacekit;

import android.widget.TextView;

import java.util.List;

import renmelio.sdk.listener.ITBUIAntToolbarModuleKitListener;

public interface ITBUIAntToolbarModuleKit {
	List<TextView> createItems(int flag);

	void setAntToolbarModuleKitListener(ITBUIAntToolbarModuleKitListener listener);

	/** index 1 red, 2 blue, 3 black, 4 yellow, 5 green */
	int getStrokeColor(int index);

	void setStrokeColor(int index);

	void setStrokeWidth(int width);
}
