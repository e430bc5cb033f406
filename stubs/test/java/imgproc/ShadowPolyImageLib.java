/*
 * Static fields hold a single image state for all callers: setImage clears everything through
 * ResetPolyImage, then decodes the file or bytes with ImageIO, and every later step reads that
 * original. ComputeMesh and UpdateMesh both lay a regular grid over the original's pixel size,
 * treating a startingSubdivision below 1 as 1, so n = 2 gives 9 vertices stored as x,y pairs and 8
 * triangles. RenderEffect and RenderFilter point their image at the original, and
 * RenderEffectAndExport then scales it by nearest pixel to the export size, keeping its own size
 * while that is unset. The pixel getters write each image as three bytes a pixel, and the mask,
 * one byte per original pixel, is copied in and out.
 */
package imgproc;

import com.garveno.lowpolycamera.PolyImageLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * Stand-in for the native library "imgproc", the app's renderer and image engine, which is not
 * rebuilt here: a Robolectric shadow of PolyImageLib, registered in robolectric.properties. It keeps
 * one image state as the library does, but does not resample, and draws no effect or filter: the
 * resampled, rendered and filter images are the original. Its mesh is a grid of
 * subdivision x subdivision cells, two triangles a cell.
 */
@Implements(PolyImageLib.class)
public class ShadowPolyImageLib {
    private static BufferedImage original;
    private static BufferedImage rendered;
    private static BufferedImage filter;
    private static BufferedImage exported;
    private static byte[] mask;
    private static double[] meshVerts;
    private static int[] meshTris;
    private static volatile boolean computingMesh;
    private static boolean filterActive;
    private static boolean openGLESInitialized;
    private static int exportWidth;
    private static int exportHeight;
    private static int viewportWidth;
    private static int viewportHeight;
    private static int startingSubdivision = 1;
    private static float maxError;
    private static float detailBoost;
    private static float regularity;
    private static boolean wireframe;
    private static boolean faceDetection;
    private static boolean fastMode;

    @Implementation
    protected static boolean InitLibrary(String dataFolderPath) {
        return new File(dataFolderPath).isDirectory();
    }

    @Implementation
    protected static boolean InitOpenGLES() {
        openGLESInitialized = true;
        return true;
    }

    @Implementation
    protected static void DisposeOpenGLES() {
        openGLESInitialized = false;
    }

    @Implementation
    protected static boolean IsOpenGLESInitialized() {
        return openGLESInitialized;
    }

    @Implementation
    protected static boolean SetRenderingViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        return true;
    }

    @Implementation
    protected static boolean SetExportSurfaceDimension(int width, int height) {
        exportWidth = width;
        exportHeight = height;
        return true;
    }

    @Implementation
    protected static boolean SetImageFromFile(String imageUrl, String fxName, int blocksX, int maxTris, float originFract, float sliderPrecise, float MeshDetail, float MeshRegularity) {
        try (InputStream in = new FileInputStream(imageUrl)) {
            return setImage(in);
        } catch (IOException ex) {
            return false;
        }
    }

    @Implementation
    protected static boolean SetImageFromFile2(byte[] fileContent, int w, int h) {
        return setImage(new ByteArrayInputStream(fileContent));
    }

    private static boolean setImage(InputStream in) {
        ResetPolyImage();
        try {
            original = ImageIO.read(in);
        } catch (IOException ex) {
            original = null;
        }
        return original != null;
    }

    @Implementation
    protected static void ResetPolyImage() {
        original = null;
        rendered = null;
        filter = null;
        exported = null;
        mask = null;
        meshVerts = null;
        meshTris = null;
        filterActive = false;
        exportWidth = 0;
        exportHeight = 0;
    }

    @Implementation
    protected static void SetStartingSubdivision(int value) {
        startingSubdivision = value;
    }

    @Implementation
    protected static void SetMaxError(float value) {
        maxError = value;
    }

    @Implementation
    protected static void SetDetailBoost(float value) {
        detailBoost = value;
    }

    @Implementation
    protected static void SetRegularity(float value) {
        regularity = value;
    }

    @Implementation
    protected static void SetWireframe(boolean value) {
        wireframe = value;
    }

    @Implementation
    protected static void SetFaceDetection(boolean value) {
        faceDetection = value;
    }

    @Implementation
    protected static void SetFastMode(boolean value) {
        fastMode = value;
    }

    @Implementation
    protected static boolean ComputeMeshPrepare() {
        return original != null;
    }

    @Implementation
    protected static boolean ComputeMesh() {
        return makeGridMesh();
    }

    @Implementation
    protected static boolean UpdateMesh() {
        return makeGridMesh();
    }

    private static boolean makeGridMesh() {
        if (original == null) {
            return false;
        }
        computingMesh = true;
        int n = Math.max(1, startingSubdivision);
        double[] verts = new double[(n + 1) * (n + 1) * 2];
        for (int row = 0; row <= n; row++) {
            for (int col = 0; col <= n; col++) {
                int v = row * (n + 1) + col;
                verts[2 * v] = (double) col * original.getWidth() / n;
                verts[2 * v + 1] = (double) row * original.getHeight() / n;
            }
        }
        int[] tris = new int[n * n * 6];
        int t = 0;
        for (int row = 0; row < n; row++) {
            for (int col = 0; col < n; col++) {
                int topLeft = row * (n + 1) + col;
                int bottomLeft = topLeft + n + 1;
                tris[t++] = topLeft;
                tris[t++] = topLeft + 1;
                tris[t++] = bottomLeft;
                tris[t++] = topLeft + 1;
                tris[t++] = bottomLeft + 1;
                tris[t++] = bottomLeft;
            }
        }
        meshVerts = verts;
        meshTris = tris;
        computingMesh = false;
        return true;
    }

    @Implementation
    protected static boolean IsComputingMesh() {
        return computingMesh;
    }

    @Implementation
    protected static double[] GetMeshVerts() {
        return meshVerts;
    }

    @Implementation
    protected static int[] GetMeshTris() {
        return meshTris;
    }

    @Implementation
    protected static int GetTriangleCount() {
        return meshTris == null ? 0 : meshTris.length / 3;
    }

    @Implementation
    protected static boolean RenderEffect(String fxName, float param1, float param2, float param3, float param4) {
        rendered = original;
        return rendered != null;
    }

    @Implementation
    protected static boolean RenderFilter(String fxName, float param1, float param2, float param3, float param4) {
        filter = original;
        filterActive = filter != null;
        return filterActive;
    }

    @Implementation
    protected static boolean IsFilterActive() {
        return filterActive;
    }

    @Implementation
    protected static void ResetFilter() {
        filter = null;
        filterActive = false;
    }

    @Implementation
    protected static boolean RenderEffectAndExport(String fxName, float param1, float param2, float param3, float param4) {
        if (!RenderEffect(fxName, param1, param2, param3, param4)) {
            return false;
        }
        int w = exportWidth > 0 ? exportWidth : rendered.getWidth();
        int h = exportHeight > 0 ? exportHeight : rendered.getHeight();
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                scaled.setRGB(x, y, rendered.getRGB(x * rendered.getWidth() / w, y * rendered.getHeight() / h));
            }
        }
        exported = scaled;
        return true;
    }

    @Implementation
    protected static boolean SaveExportedImage(String path) {
        if (exported == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return ImageIO.write(exported, "png", out);
        } catch (IOException ex) {
            return false;
        }
    }

    @Implementation
    protected static boolean SetMask(byte[] newMask) {
        if (original == null || newMask.length != original.getWidth() * original.getHeight()) {
            return false;
        }
        mask = newMask.clone();
        return true;
    }

    @Implementation
    protected static boolean GetMask(byte[] dest) {
        if (mask == null) {
            return false;
        }
        System.arraycopy(mask, 0, dest, 0, Math.min(mask.length, dest.length));
        return true;
    }

    @Implementation
    protected static boolean GetMaskImageByte(byte[] pixelData) {
        if (mask == null) {
            return false;
        }
        for (int i = 0; i < mask.length; i++) {
            pixelData[3 * i] = mask[i];
            pixelData[3 * i + 1] = mask[i];
            pixelData[3 * i + 2] = mask[i];
        }
        return true;
    }

    /** Writes the image's pixels as RGB, rows one after another; false when there is none. */
    private static boolean writeRgb(BufferedImage image, byte[] pixelData) {
        if (image == null) {
            return false;
        }
        int i = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                pixelData[i++] = (byte) (rgb >> 16);
                pixelData[i++] = (byte) (rgb >> 8);
                pixelData[i++] = (byte) rgb;
            }
        }
        return true;
    }

    private static int width(BufferedImage image) {
        return image == null ? 0 : image.getWidth();
    }

    private static int height(BufferedImage image) {
        return image == null ? 0 : image.getHeight();
    }

    @Implementation
    protected static boolean GetOriginalImageByte(byte[] pixelData) {
        return writeRgb(original, pixelData);
    }

    @Implementation
    protected static int GetOriginalImageWidth() {
        return width(original);
    }

    @Implementation
    protected static int GetOriginalImageHeight() {
        return height(original);
    }

    @Implementation
    protected static boolean GetResampledImageByte(byte[] pixelData) {
        return writeRgb(original, pixelData);
    }

    @Implementation
    protected static int GetResampledImageWidth() {
        return width(original);
    }

    @Implementation
    protected static int GetResampledImageHeight() {
        return height(original);
    }

    @Implementation
    protected static boolean GetRenderedImageByte(byte[] pixelData) {
        return writeRgb(rendered, pixelData);
    }

    @Implementation
    protected static int GetRenderedImageWidth() {
        return width(rendered);
    }

    @Implementation
    protected static int GetRenderedImageHeight() {
        return height(rendered);
    }

    @Implementation
    protected static boolean GetExportedImageByte(byte[] pixelData) {
        return writeRgb(exported, pixelData);
    }

    @Implementation
    protected static int GetExportedImageWidth() {
        return width(exported);
    }

    @Implementation
    protected static int GetExportedImageHeight() {
        return height(exported);
    }

    @Implementation
    protected static boolean GetFilterImageByte(byte[] pixelData) {
        return writeRgb(filter, pixelData);
    }

    @Implementation
    protected static int GetFilterImageWidth() {
        return width(filter);
    }

    @Implementation
    protected static int GetFilterImageHeight() {
        return height(filter);
    }
}
