package garvotra.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies data files into a project's directory.
 */
public class FileCopy {

	/**
	 * Copies src into destDir under its own name, replacing a file there. Copying a file onto
	 * itself leaves it as it is.
	 * @return the copy
	 */
	public static File copy(File src, File destDir) throws IOException {
		File dest = new File(destDir, src.getName());
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return dest;
	}
}
