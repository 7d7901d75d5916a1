package com.zalranor.detective.model.callback;

/**
 * Handed with a downloaded apk to the installer.
 */
public interface InstallCallback {
}
