package jv.object;

/**
 * Debug output: warnings, errors and messages are printed to standard error.
 */
public final class PsDebug {
	private PsDebug() {}
	/** Print a warning. */
	public static void warning(String msg) {
		System.err.println("Warning: " + msg);
	}
	/** Print an error. */
	public static void error(String msg) {
		System.err.println("Error: " + msg);
	}
	/** Print an error raised by the given object. */
	public static void error(String msg, Object sender) {
		error((sender == null ? "" : sender.getClass().getName() + ": ") + msg);
	}
	/** Print a message. */
	public static void message(String msg) {
		System.err.println(msg);
	}
}
