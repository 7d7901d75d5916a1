/*
 * Plays a file as a VoiceManager sound effect under the fixed type id given at construction;
 * accept() plays it once without looping, and a null file returns false.
 */
package com.zalranor.detective.utils.audio2;

import com.zalranor.detective.utils.audio3.VoiceManager;

import java.io.File;

public class TypedFileFilter implements FileFilter {

	private int type;

	public TypedFileFilter(int type) {
		this.type = type;
	}

	@Override
	public boolean accept(File file) {
		return acceptFile(file,false);
	}

	public boolean acceptFile(File file, boolean loop){
		if(file != null) {
			String path = file.getAbsolutePath();
			return VoiceManager.getInstance().playSoundEffect(type,path,loop);
		}else {
			return false;
		}
	}


}
