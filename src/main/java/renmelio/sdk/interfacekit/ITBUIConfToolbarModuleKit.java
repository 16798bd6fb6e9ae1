/*
 * Marker type for the conference toolbar kit; it declares no members.
 */
package renmelio.sdk.interfacekit;

public interface ITBUIConfToolbarModuleKit {
}
