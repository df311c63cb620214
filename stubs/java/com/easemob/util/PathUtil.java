// Stand-in for Easemob's PathUtil, which isn't served: per-user folders for chat media under the
// app's files dir (<files>/<appKey>/<user>/{voice,image,video,file}).
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();
	private File voicePath, imagePath, videoPath, filePath;

	public static PathUtil getInstance() {
		return instance;
	}

	public void initDirs(String appKey, String user, Context context) {
		File root = new File(new File(context.getFilesDir(), appKey), user);
		voicePath = mkdir(root, "voice");
		imagePath = mkdir(root, "image");
		videoPath = mkdir(root, "video");
		filePath = mkdir(root, "file");
	}

	private static File mkdir(File root, String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}

	public File getVoicePath() {
		return voicePath;
	}

	public File getImagePath() {
		return imagePath;
	}

	public File getVideoPath() {
		return videoPath;
	}

	public File getFilePath() {
		return filePath;
	}
}
