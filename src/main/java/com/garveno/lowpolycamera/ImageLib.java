/*
 * Native declarations with no Java bodies: each call runs in the native library, which must
 * already be loaded, or it fails with UnsatisfiedLinkError. Every method answers a boolean to its
 * caller.
 */
package com.garveno.lowpolycamera;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * JNI bindings of the effects side of the native library; MainActivity's static initializer loads
 * it, as for PolyImageLib.
 */
public class ImageLib
{
	public static native boolean InitializeLibrary(Context context, String dataFolderPath);
	public static native boolean TestCallback();
	/**
	 * Unpacks path + archiveName into destPath.
	 */
	public static native boolean DecodeAssets(String path, String archiveName, String destPath);
	/**
	 * A null image applies the effect to the image that PolyImageLib holds.
	 */
	public static native boolean ApplyEffect(Bitmap image, String fxName, String fxCat, float param1, float param2, float param3, float param4);
}
