/*
 * Filename filter accepting names ending in .mng or .MNG; mixed case such as .Mng is rejected.
 */
package Tools;

import java.io.File;
import java.io.FilenameFilter;

class MNGFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		if (name.endsWith(".mng") || name.endsWith(".MNG")) {
			return true;
		}
		return false;
	}
}
