package renmelio.sdk.interfacekit;

/**
 * The getter and setter share a name, and true means muted in both.
 */
public interface ITBAudioModuleKit {
	/** true while the microphone is muted */
	boolean audioInputDeviceMute();

	void audioInputDeviceMute(boolean bMute);
}
