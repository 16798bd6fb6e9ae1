/*
 * Marker type for the shared-screen kit; it declares no members.
 */
package renmelio.sdk.interfacekit;

public interface ITBUIASModuleKit {
}
