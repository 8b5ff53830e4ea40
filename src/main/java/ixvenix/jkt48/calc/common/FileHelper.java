/*
 * Copies bundled assets into the app's private files/sounds folder, checks whether a sound entry
 * already exists there, and extracts zip archives into it. All writes go under the path taken from
 * getFilesDir in the constructor. Every copy runs through copyFile, which streams in 1 KB chunks
 * and leaves closing to the caller.
 */
package ixvenix.jkt48.calc.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {

	private String FOLDER_PATH;
	private Context context;

	public FileHelper(Context context) {
		this.context = context;
		FOLDER_PATH = context.getFilesDir().getAbsolutePath();
	}
	
	public void copyDirectory(String folderName) {

		AssetManager assetManager = context.getAssets();
		String[] files = null;
		try {
			files = assetManager.list(folderName);
			for(String filename : files) {
				InputStream in = null;
				OutputStream out = null;
				// Each asset lands at files/sounds/<folderName>/<name>; for example, folder voice
				// with file a.mp3 gives files/sounds/voice/a.mp3. If the folder cannot be created,
				// that file is skipped.
				File folder = new File(FOLDER_PATH + "/sounds/",folderName);
				boolean success = true;
				if (!folder.exists()) {
					success = folder.mkdirs();
				}
				if (success) {
					// a failing file is logged and the rest are still copied
					try {
						in = assetManager.open(folderName+"/"+filename);
						out = new FileOutputStream(FOLDER_PATH + "/sounds/"+folderName+"/"+filename);
						copyFile(in, out);
						in.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// read returns -1 at the end of the stream, or at the end of the current entry for a
		// ZipInputStream, so unzip can reuse this loop for each entry.
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}
	
	public void copySingleFile(String fileName) {
		AssetManager assetManager = context.getAssets();
		InputStream in = null;
		OutputStream out = null;
		String newFileName = null;
		File folder = new File(FOLDER_PATH + "/sounds/");
		boolean success = true;
		if (!folder.exists()) {
			success = folder.mkdirs();
		}
		if (success) {
			try {
				in = assetManager.open(fileName);
				// Only files/sounds is created here, so an asset name with a folder part needs
				// that subfolder to exist already.
				newFileName = FOLDER_PATH + "/sounds/" + fileName;
				out = new FileOutputStream(newFileName);

				copyFile(in, out);
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isAlreadyDownload(Context ctx, String title) {
		// True for any existing file or folder with that name, even an empty one.
		File folder = new File(ctx.getFilesDir().getAbsolutePath() + "/sounds/", title);
		return folder.exists();
	}

	/**
	 * Unpacks the zip's files into files/sounds/<directory>, flat, and deletes the zip.
	 */
	public void unzip(String zipPath, String directory) throws IOException {
		File folder = new File(FOLDER_PATH + "/sounds/", directory);
		folder.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// Only the last part of the entry name is kept; for example, entry a/b.ogg is
					// written as b.ogg, so entries with the same name overwrite each other.
					OutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()));
					copyFile(in, out);
					out.close();
				}
			}
		} finally {
			in.close();
		}
		// Reached only when every entry was extracted, because an IOException skips the delete.
		new File(zipPath).delete();
	}

}
