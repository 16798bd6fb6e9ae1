/*
 * Marker type for a kit; it declares no members.
 */
package renmelio.sdk.interfacekit;

public interface ITBUIVideoScanerModuleKit {
}
