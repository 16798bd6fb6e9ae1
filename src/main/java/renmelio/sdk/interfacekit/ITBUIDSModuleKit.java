/*
 * Marker type for a kit; TBUIAntUIModuleKitImpl returns null for it.
 */
package renmelio.sdk.interfacekit;

public interface ITBUIDSModuleKit {
}
