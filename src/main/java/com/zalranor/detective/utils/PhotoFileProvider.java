/*
 * Inherits every behaviour of FileProvider unchanged and adds no members.
 */
package com.zalranor.detective.utils;

import androidx.core.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
