/*
 * Gives the Swing icons used by dialogs and colour swatches. Image icons are read from PNG files
 * under Properties.getIconsPath(), with one folder per size constant. Each call first looks in
 * imageIconsCache under the name joined to the size.
 */
package garvotra.gui;

import java.awt.Color;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import garvotra.util.Properties;

public class IconUtils
{
	public static final String TINY = "tiny";
	public static final String SMALL = "small";
	public static final String MEDIUM = "medium";
	public static final String LARGE = "large";

	private static Map<String, Icon> imageIconsCache = new Hashtable<String, Icon>();

	public static Icon getImageIcon(String name, String size)
	{
		Icon ret = imageIconsCache.get(name+size);

		if(ret != null)
		{
			return ret;
		}

		// Example: name "dialog-error" with size LARGE gives the path <icons
		// path>/large/dialog-error.png, using the platform separator.
		ret = new ImageIcon(Properties.getIconsPath() + File.separator + size + File.separator + name + ".png");
		return ret;
	}

	public static Icon getColorIcon(Color color, int width, int height)
	{
		return new ColorIcon(color, width, height);
	}

	public static Icon getDialogInformation()
	{
		return getImageIcon("dialog-information", LARGE);
	}

	public static Icon getDialogWarning()
	{
		return getImageIcon("dialog-warning", LARGE);
	}

	public static Icon getDialogError()
	{
		return getImageIcon("dialog-error", LARGE);
	}

	public static Icon getDialogQuestion()
	{
		return getImageIcon("dialog-question", LARGE);
	}
}
