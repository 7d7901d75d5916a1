/*
 * A single-method callback that delivers the selected image as a string.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist

interface ImagePickListener{
    fun onImageSelected(image:String)
}
