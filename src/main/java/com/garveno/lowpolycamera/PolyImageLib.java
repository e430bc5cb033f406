/*
 * Declares static native entry points with no Java-side state. MainActivity calls the getters,
 * setters and toggles straight from its channel handler.
 */
package com.garveno.lowpolycamera;

public class PolyImageLib
{
	/**
	 * onCreate calls this with the data folder path, which ends in a file separator.
	 */
	public static native boolean InitLibrary(String dataFolderPath);
	public static native boolean InitOpenGLES();
	public static native void DisposeOpenGLES();
	public static native boolean RenderEffect(String fxName, float param1, float param2, float param3, float param4);
	public static native boolean RenderFilter(String fxName, float param1, float param2, float param3, float param4);
	public static native boolean RenderEffectAndExport(String fxName, float param1, float param2, float param3, float param4);
	public static native boolean SetRenderingViewport(int width, int height);
	public static native boolean SetExportSurfaceDimension(int width, int height);
	public static native boolean SetImageFromFile(String imageUrl, String fxName, int blocksX, int maxTris, float originFract, float sliderPrecise, float MeshDetail, float MeshRegularity);
	/**
	 * Takes raw bytes with their width and height, the same three values the setNativeImage2
	 * branch puts in its job.
	 */
	public static native boolean SetImageFromFile2(byte[] fileContent,int w, int h);
	public static native boolean IsFilterActive();

	/**
	 * MainActivity calls none of these three directly; its computeMesh and updateMesh branches
	 * only queue jobs of the matching type.
	 */
	public static native boolean ComputeMeshPrepare();
	public static native boolean ComputeMesh();
	public static native boolean UpdateMesh();

	/**
	 * Each image byte getter fills an array allocated by the caller. MainActivity sizes it from
	 * the matching width and height getters and answers through result.a when the getter returns
	 * false.
	 */
	public static native boolean GetOriginalImageByte(byte[] pixelData);
	public static native int GetOriginalImageWidth();
	public static native int GetOriginalImageHeight();
	public static native boolean GetResampledImageByte(byte[] pixelData);
	public static native int GetResampledImageWidth();
	public static native int GetResampledImageHeight();
	public static native boolean GetRenderedImageByte(byte[] pixelData);
	public static native int GetRenderedImageWidth();
	public static native int GetRenderedImageHeight();
	public static native boolean GetExportedImageByte(byte[] pixelData);
	public static native int GetExportedImageWidth();
	public static native int GetExportedImageHeight();
	public static native boolean GetFilterImageByte(byte[] pixelData);
	public static native int GetFilterImageWidth();
	public static native int GetFilterImageHeight();
	/**
	 * The mask image has no size getters here; MainActivity sizes its buffer from the resampled
	 * image.
	 */
	public static native boolean GetMaskImageByte(byte[] pixelData);
	public static native boolean SetMask(byte[] mask);
	/**
	 * MainActivity passes the caller's mask array to GetMask and sends that same array back.
	 */
	public static native boolean GetMask(byte[] mask);
	public static native void ResetFilter();

	public static native int GetTriangleCount();
	/**
	 * These setters are called from the channel handler at once, not through the worker queue.
	 */
	public static native void SetMaxError(float value);
	public static native void SetDetailBoost(float value);
	public static native void SetRegularity(float value);
	public static native void SetStartingSubdivision(int value);

	/**
	 * A null array from GetMeshVerts or GetMeshTris goes to result.a in MainActivity.
	 */
	public static native double[] GetMeshVerts();
	public static native boolean IsComputingMesh();
	public static native int[] GetMeshTris();

	public static native void SetWireframe(boolean value);
	public static native void SetFaceDetection(boolean value);
	public static native void SetFastMode(boolean value);
	public static native boolean IsOpenGLESInitialized();
	public static native boolean SaveExportedImage(String path);
	public static native void ResetPolyImage();
}
