/*
 * Single-method callback that takes a File and returns a boolean outcome.
 */
package com.zalranor.detective.utils.audio2;

import java.io.File;

public interface FileFilter {

	public boolean accept(File file);
}
