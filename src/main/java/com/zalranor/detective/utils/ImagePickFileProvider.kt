package com.zalranor.detective.utils

import androidx.core.content.FileProvider

/**
 * Custom FileProvider for image pick
 */
class ImagePickFileProvider : FileProvider() {

}
