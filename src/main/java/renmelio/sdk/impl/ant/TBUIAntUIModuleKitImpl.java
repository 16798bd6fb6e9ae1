package renmelio.sdk.impl.ant;

import renmelio.sdk.interfacekit.ITBUIASModuleKit;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIDSModuleKit;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.interfacekit.ITBUIWBModuleKit;

/**
 * Holds the annotation kits: whiteboard, document sharing, application sharing, document browser
 * and annotation toolbar. A getter with no kit behind it returns null.
 */
public class TBUIAntUIModuleKitImpl {

	public ITBUIWBModuleKit getWbUIModuleKit() {
		return null;
	}

	public ITBUIDSModuleKit getDsUIModuleKit() {
		return null;
	}

	public ITBUIASModuleKit getAsUIModuleKit() {
		return null;
	}

	public ITBUIDocBrowseModuleKit getDocBrowseModuleKit() {
		return null;
	}

	public ITBUIAntToolbarModuleKit getAntToolbarModuleKit() {
		return null;
	}
}
