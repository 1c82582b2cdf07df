/*
 * Supplies one constant absolute directory path, returned unchanged on every call.
 */
package garvotra.util;

public class Properties {
	public final static String getIconsPath(){
		return "/Users/jdoe/Documents/PhD/software/garvotra/pic/icons";
	}
}
