package com.garveno.lowpolycamera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// AssetInstaller
// Install application assets

public class AssetInstaller {
	private Activity activity;
	private String dataPath;	
	
	/**
	 * Copies only the asset named "lowpoly_data.zip" from the assets root into path. The name is
	 * appended straight to path, so path must end with a separator. Returns false when the
	 * asset list cannot be read or the archive cannot be copied.
	 */
	private boolean copyAssetsToDirectory(String path)
	{
		AssetManager assetMgr = activity.getAssets();

		// Get all files in the assets folder.
		String[] assets = null;
		try {
			assets = assetMgr.list("");
		} catch (IOException ex) {
			Log.e("tag", "Failed to get asset file list.", ex);
			return false;
		}
		byte[] buffer = new byte[2048];

		for (String filename : assets) {
			// only the data archive is copied
			if (filename.equals("lowpoly_data.zip")) {
				DebugLog.log("asset file ", filename);
				try (InputStream in = assetMgr.open(filename);
					 OutputStream out = new FileOutputStream(path + filename)) {
					copyStream(in, out, buffer);
					out.flush();
				} catch (IOException ex) {
					DebugLog.log("copyAssetsToDirectory3", "Failed to copy asset file: " + filename +" exception : "+IoUtils.stackTraceToString(ex));
					return false;
				}
				DebugLog.log("copyAssetsToDirectory3", " file "+filename+" copied");
			}
		}

		return true;
	}
	
	
	public AssetInstaller(Activity activity) {
		this.activity = activity;

		File dir = activity.getFilesDir ();
		String data_path = "";

		// When internal storage is not writable the path stays empty; installAssets works out the
		// path again itself.
		if (dir.canWrite ())
			data_path = dir.getAbsolutePath() + File.separator + activity.getResources().getString(R.string.data_folder) + File.separator;
		setDataPath(data_path);
	}

	private void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	private void  copyStream(InputStream is, OutputStream os, byte[] buffer) throws IOException {
		int count = 0;
		// The last chunk may be partial, so only count bytes are written; read returns -1 at end
		// of stream.
		while((count = is.read(buffer)) != -1) {
			os.write(buffer,0,count);
		}
	}


	public String getDataPath() { return dataPath; }

	/**
	 * Order matters: wipe the folder, recreate it, copy the archive, unpack it in place, delete
	 * it, then save the version. Every failure returns before the version is saved, so
	 * needsInstall stays true and the next call runs the whole install again.
	 */
	public boolean installAssets()
	{
		String data_path = "";

		// app needs to be installed?
		if (needsInstall() == false) {
			DebugLog.log("Setup.InstallApp()", "Assets already installed");
			return true;
		}
		DebugLog.log("Setup.InstallApp()", "installing assets...");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);



		File dir = activity.getFilesDir ();
		if (dir.canWrite ())
			data_path = dir.getAbsolutePath() + File.separator + activity.getResources().getString(R.string.data_folder) + File.separator;
		else {
			Toast.makeText(activity, "Error copying assets (2) - " + getDataPath(), Toast.LENGTH_LONG).show();
			return false; // can't write on internal storage
		}


		setDataPath(data_path);

		// clear out existing directory
		File datadir = new File(getDataPath());
		// Clearing first keeps files from an earlier install from remaining beside the new ones.
		if (datadir.exists()) {
			IoUtils.deleteRecursively(datadir);
		}

		// create empty directory
		if (datadir.mkdirs() == false) {
			Toast.makeText(activity, "Error copying assets (1) - " + getDataPath(), Toast.LENGTH_LONG).show();
			return false; // can't create the directory
		}

		// copy assets
		if (copyAssetsToDirectory(getDataPath()) == false) {
			Toast.makeText(activity, "Error copying assets (0) - " + getDataPath(), Toast.LENGTH_LONG).show();
			return false; // can't copy the assets to the directory
		}

		// decode the needed assets
		if (ImageLib.DecodeAssets(getDataPath(), "lowpoly_data.zip", getDataPath()) == false) {
			Toast.makeText(activity, "Error copying assets (3) - " + getDataPath(), Toast.LENGTH_LONG).show();
			return false; // can't unpack the archive
		}

		// delete the archive
		File zip_file = new File(getDataPath() + File.separator + "lowpoly_data.zip");
		IoUtils.deleteRecursively(zip_file);


		// get installed version
		AppVersion installed_version = AppVersionHelper.loadSavedVersion(activity);
		// Version numbers are written only when major, minor or version code differ, and commit
		// writes them before returning.
		AppVersion app_version = AppVersionHelper.readPackageVersion(activity);
		// update installed version
		if ((app_version.major != installed_version.major)
				||
				(app_version.minor != installed_version.minor)
				||
				(app_version.versionCode != installed_version.versionCode)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("app_version_minor", app_version.minor);
			editor.putInt("app_version_major", app_version.major);
			editor.putInt("app_version_code", app_version.versionCode);

			editor.commit();
		}

		// installation complete
		return true;
	}


	public boolean needsInstall() {
		AppVersion installed_version = AppVersionHelper.loadSavedVersion(activity);
		AppVersion app_version = AppVersionHelper.readPackageVersion(activity);

		return app_version.isNewerThan(installed_version, true);
	}



}
