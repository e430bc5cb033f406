/*
 * Starts MainActivity under Robolectric and drives its method channel through DartSide, with the
 * ImageLib and PolyImageLib shadows answering the native calls. start builds a resumed activity
 * and takes the DartExecutor its engine holds. stop destroys the activity unless a test already
 * did, then joins the worker thread so queued jobs end before the next test. call waits until
 * hasJobs answers false, so a reply or getter read afterward sees finished jobs; tests that must
 * see a job still pending use DartSide.send. Photos come from png, a gradient whose pixels can be
 * recomputed from their coordinates, which is what assertPixel checks.
 */
package com.garveno.lowpolycamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dart.DartSide;
import dart.DartSide.Reply;

import io.flutter.embedding.engine.DartExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/** The jobs of ../shared/JOBS.md, sent on the channel as the Dart side sends them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterward; it holds the photos, the
     * pipe and the exports.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Lets stop tear down the same activity that start set up, and lets tests run its lifecycle
     * steps themselves.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Every call in these tests goes through this executor, so it must be the one held by the
     * activity's engine.
     */
    private DartExecutor messenger;

    @Before
    public void start() {
        // setup runs create through resume, so the engine exists and the channel handler is set
        // before any test sends.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // h() on the engine gives its DartExecutor, and h() on that executor returns the same
        // object.
        messenger = controller.get().getFlutterEngine().h().h();
    }

    @After
    public void stop() throws InterruptedException {
        // Skipped when a test has already destroyed the activity, so its lifecycle is not run a
        // second time.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Waits up to 10 seconds for the worker so its jobs do not run into the next test; join
        // with a timeout does not fail if the thread is still alive.
        controller.get().workerThread.join(10000);
    }

    /**
     * Pairs alternating keys and values: call("m", "width", 3, "height", 2) sends {width=3,
     * height=2}. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
     * ClassCastException. The reply comes back only after hasJobs answers false.
     */
    private Reply call(String method, Object... keysAndValues) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return DartSide.call(messenger, method, args);
    }

    /** A PNG whose pixel (x, y) is RGB (10x, 20y, 200). */
    private static byte[] png(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Tests keep to small sizes: past x = 25 or y = 12 the value 10x or 20y no longer
                // fits in 8 bits and spills into the next channel.
                image.setRGB(x, y, (10 * x) << 16 | (20 * y) << 8 | 200);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels equal the computed ones exactly.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void loadPhoto(int w, int h) throws Exception {
        // The shadow decodes the bytes and does not read width or height, so these only have to
        // reach the call.
        assertEquals(true, call("setNativeImage2", "width", w, "height", h, "binary_data", png(w, h)).value);
    }

    private static void assertPixel(byte[] rgb, int w, int x, int y) {
        // Row-major RGB index: for w = 3, pixel (2, 1) starts at (1*3+2)*3 = 15. The expected
        // bytes use the same byte casts as png.
        int i = (y * w + x) * 3;
        assertArrayEquals(new byte[] {(byte) (10 * x), (byte) (20 * y), (byte) 200}, new byte[] {rgb[i], rgb[i + 1], rgb[i + 2]});
    }

    @Test
    public void startInstallsTheDataArchiveOncePerVersion() throws InterruptedException {
        // start has already run the install, so these checks read its result.
        File data = new File(controller.get().getFilesDir(), "lowpoly_data");
        assertTrue(new File(data, "readme.txt").isFile());
        assertFalse(new File(data, "lowpoly_data.zip").exists());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        // Version 1.0 with code 1 is what the first install records under these keys.
        assertEquals(1, prefs.getInt("app_version_major", -1));
        assertEquals(0, prefs.getInt("app_version_minor", -1));
        assertEquals(1, prefs.getInt("app_version_code", -1));

        // The stored version already matches, so the second activity does not reinstall and
        // readme.txt stays missing.
        new File(data, "readme.txt").delete();
        // join without a timeout, so the check below sees the worker's finished state.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get().workerThread.join();
        assertFalse(new File(data, "readme.txt").exists());

        // Clearing the stored version forces an install on the next start, and DeepFilesActivity
        // makes that install fail.
        prefs.edit().clear().commit();
        Robolectric.buildActivity(DeepFilesActivity.class).setup().pause().stop().destroy().get().workerThread.join();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error copying assets (0)"));
        // The failed install leaves app_version_code unset, so it is not recorded as done.
        assertEquals(-1, prefs.getInt("app_version_code", -1));
    }

    /** Its data folder can be made, but the archive's path in it is too long to open. */
    public static class DeepFilesActivity extends MainActivity {
        @Override
        public File getFilesDir() {
            StringBuilder path = new StringBuilder(super.getFilesDir().getPath());
            // Adds 200-character levels until the path is at least 3800 long, then pads a last
            // name so the folder path is exactly 4070 characters. Adding /lowpoly_data (13) gives
            // 4083, which can be made, but adding /lowpoly_data.zip (17) gives 4100, past Linux's
            // 4096-byte path limit.
            while (path.length() < 3800) {
                path.append('/').append("d".repeat(200));
            }
            path.append('/');
            path.append("d".repeat(4070 - path.length()));
            File dir = new File(path.toString());
            dir.mkdirs();
            return dir;
        }
    }

    @Test
    public void testPlatformChannelAnswersItsPayload() throws Exception {
        // The exact bytes check that byte[] values reach the reply unchanged inside a map.
        Map<?, ?> payload = (Map<?, ?>) call("testPlatformChannel").value;
        assertArrayEquals(new byte[] {0, 1, 2}, (byte[]) payload.get("data1"));
        assertArrayEquals(new byte[] {3, 4, 5, 6, 7}, (byte[]) payload.get("data2"));
    }

    @Test
    public void photoLoadsFromAPathOrFromBytes() throws Exception {
        File photo = tmp.newFile("photo.png");
        Files.write(photo.toPath(), png(3, 2));
        // This is the path route: the worker reads the file that setNativeImage names.
        assertEquals(true, call("setNativeImage", "image_path", photo.getPath()).value);
        assertEquals(3, call("getOriginalImageWidth").value);
        assertEquals(2, call("getOriginalImageHeight").value);
        // (2, 1) is the last pixel of the 3x2 photo, at index 15 of the 18-byte buffer, expected
        // RGB (20, 20, 200).
        assertPixel((byte[]) call("getOriginalImage").value, 3, 2, 1);

        // A second load replaces the first. The shadow's resampled image is the original, so its
        // size and pixel (4, 3), RGB (40, 60, 200), come straight from the 5x4 png.
        loadPhoto(5, 4);
        assertEquals(5, call("getResampledImageWidth").value);
        assertEquals(4, call("getResampledImageHeight").value);
        assertPixel((byte[]) call("getResampledImage").value, 5, 4, 3);
    }

    @Test
    public void queuedCallAnswersAtOnceAndHasJobsHoldsUntilItHasRun() throws Exception {
        File pipe = new File(tmp.getRoot(), "pipe.png");
        // A named pipe blocks its reader until a writer opens it, so the load job stays pending
        // while the next assertions run; mkfifo needs a Unix-like host.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        Map<String, Object> args = new HashMap<>();
        args.put("image_path", pipe.getPath());
        // send, not call: call would poll hasJobs forever, because nothing has written to the pipe
        // yet. The true reply shows the queued call answers before its job runs.
        assertEquals(true, DartSide.send(messenger, "setNativeImage", args).value);
        assertEquals(true, DartSide.send(messenger, "hasJobs", new HashMap<>()).value);

        // Opening the pipe for writing unblocks the reader, and closing it ends the stream so
        // ImageIO can finish decoding.
        try (OutputStream out = new FileOutputStream(pipe)) {
            out.write(png(3, 2));
        }
        // Polls until the load job is done, so the width below comes from the loaded image.
        call("hasJobs");
        assertEquals(3, call("getOriginalImageWidth").value);
    }

    @Test
    public void meshSettingsAreTaken() throws Exception {
        // Each setter answers true; the shadow stores the values, and nothing here reads them
        // back.
        assertEquals(true, call("setMaxError", "value", 0.1).value);
        assertEquals(true, call("setDetailBoost", "value", 0.5).value);
        assertEquals(true, call("setRegularity", "value", 0.7).value);
        assertEquals(true, call("setStartingSubdivision", "value", 2).value);
    }

    @Test
    public void meshIsComputedAndUpdated() throws Exception {
        loadPhoto(4, 2);
        // Subdivision 1 gives the shadow's grid one cell spanning the 4x2 photo: corner vertices
        // (0,0), (4,0), (0,2), (4,2) as x, y pairs.
        call("setStartingSubdivision", "value", 1);
        assertEquals(true, call("computeMesh").value);
        // call has waited for the compute job to finish, so the mesh is no longer computing.
        assertEquals(false, call("isComputingMesh").value);
        assertArrayEquals(new double[] {0, 0, 4, 0, 0, 2, 4, 2}, (double[]) call("getMeshVerts").value, 0);
        // Two triangles per cell: top-left, top-right, bottom-left, then top-right, bottom-right,
        // bottom-left.
        assertArrayEquals(new int[] {0, 1, 2, 1, 3, 2}, (int[]) call("getMeshTris").value);

        // Subdivision 3 gives 3 x 3 cells with two triangles each, so 18 triangles.
        call("setStartingSubdivision", "value", 3);
        assertEquals(true, call("updateMesh").value);
        assertEquals(18, call("getTriangleCount").value);
    }

    @Test
    public void effectRendersOnTheInitialisedSurface() throws Exception {
        loadPhoto(3, 2);
        assertEquals(true, call("initOpenGLES").value);
        assertEquals(true, call("isOpenGLESInitialized").value);
        // The 300x200 viewport differs from the 3x2 photo, but the rendered image keeps the
        // photo's size because the shadow's render copies the original.
        assertEquals(true, call("setRenderingViewport", "width", 300, "height", 200).value);
        assertEquals(true, call("setWireframe", "value", true).value);
        assertEquals(true, call("setFaceDetection", "value", false).value);
        assertEquals(true, call("setFastMode", "value", true).value);
        // The four params are sent as Doubles. Any effect name works, since the shadow draws no
        // effect.
        assertEquals(true, call("renderEffect", "effect_id", "fx", "param0", 0.1, "param1", 0.2, "param2", 0.3, "param3", 0.4).value);
        assertEquals(3, call("getRenderedImageWidth").value);
        assertEquals(2, call("getRenderedImageHeight").value);
        // In a 3-wide buffer, (1, 1) starts at index 12 and reads RGB (10, 20, 200).
        assertPixel((byte[]) call("getRenderedImage").value, 3, 1, 1);
    }

    @Test
    public void quickEffectAnswersWhatTheLibraryDid() throws Exception {
        // With no photo loaded, ApplyEffect reaches the shadow's RenderEffect, which has no
        // original to render, so the reply is false.
        assertEquals(false, call("setEffect", "fxCat", "cat", "fxName", "fx").value);
        loadPhoto(3, 2);
        // After loading, the same call renders, so the rendered size follows the 3x2 photo.
        assertEquals(true, call("setEffect", "fxCat", "cat", "fxName", "fx").value);
        assertEquals(3, call("getRenderedImageWidth").value);
    }

    @Test
    public void filterRendersUntilReset() throws Exception {
        loadPhoto(3, 2);
        // The shadow's filter image is the original, so its size is 3x2 and (2, 1) reads (20, 20,
        // 200).
        call("renderFilter", "effect_id", "fx", "param0", 0.1, "param1", 0.2, "param2", 0.3, "param3", 0.4);
        assertEquals(true, call("isFilterActive").value);
        assertEquals(3, call("getFilterImageWidth").value);
        assertEquals(2, call("getFilterImageHeight").value);
        assertPixel((byte[]) call("getFilterImage").value, 3, 2, 1);
        // Reset clears both the filter image and the active flag.
        assertEquals(true, call("resetFilter").value);
        assertEquals(false, call("isFilterActive").value);
    }

    @Test
    public void exportRendersAtTheSurfaceSizeAndSaves() throws Exception {
        loadPhoto(3, 2);
        // The 6x4 export surface doubles the 3x2 photo. The shadow scales by nearest neighbour,
        // taking source pixel (x*3/6, y*2/4).
        call("setExportSurfaceDimension", "width", 6, "height", 4);
        call("renderEffectAndExport", "effect_id", "fx", "param0", 0.1, "param1", 0.2, "param2", 0.3, "param3", 0.4);
        assertEquals(6, call("getExportedImageWidth").value);
        assertEquals(4, call("getExportedImageHeight").value);
        byte[] exported = (byte[]) call("getExportedImage").value;
        // Green of exported pixel (5, 3) is at (3*6+5)*3+1 = 70. That pixel maps to source (15/6,
        // 6/4) = (2, 1), whose green is 20*1 = 20.
        assertEquals(20, exported[(3 * 6 + 5) * 3 + 1]);

        File saved = new File(tmp.getRoot(), "export.png");
        assertEquals(true, call("saveExportedImage", "path", saved.getPath()).value);
        // The saved PNG keeps the exported width of 6, not the photo's 3.
        assertEquals(6, ImageIO.read(saved).getWidth());
    }

    @Test
    public void maskIsSetAndReadBack() throws Exception {
        loadPhoto(3, 2);
        // One mask byte per pixel of the 3x2 photo; any other length is refused, as
        // saveAndMaskFailuresAnswerErrors checks.
        assertEquals(true, call("setMask", "mask", new byte[] {0, 1, 2, 3, 4, 5}).value);
        byte[] mask = new byte[6];
        // getMask fills the array it is given and replies with it. assertSame holds because this
        // channel hands objects through without encoding them.
        assertSame(mask, call("getMask", "mask", mask).value);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5}, mask);
        byte[] maskImage = (byte[]) call("getMaskImage").value;
        // The mask image repeats each mask byte in all three channels, so the last pixel, 5, fills
        // indexes 15 to 17.
        assertArrayEquals(new byte[] {5, 5, 5}, new byte[] {maskImage[15], maskImage[16], maskImage[17]});
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        assertTrue(call("noSuchMethod").notImplemented);
    }

    @Test
    public void destroyEndsTheWorkerAndDisposesTheSurface() throws Exception {
        call("initOpenGLES");
        // Pausing and resuming keeps the worker alive; only destroy ends it.
        controller.pause().resume();
        assertTrue(controller.get().workerThread.isAlive());
        controller.pause().stop().destroy();
        controller.get().workerThread.join(5000);
        assertFalse(controller.get().workerThread.isAlive());
        // send skips call's hasJobs polling. The false reply shows that destroy disposed the
        // surface that initOpenGLES set up.
        assertEquals(false, DartSide.send(messenger, "isOpenGLESInitialized", new HashMap<>()).value);
    }

    @Test
    public void setNativeImage2WithoutBytesQueuesNothing() throws Exception {
        // Without binary_data the call answers false at once, and the hasJobs check shows no job
        // was queued.
        Reply reply = DartSide.send(messenger, "setNativeImage2", new HashMap<>(Map.of("width", 3, "height", 2)));
        assertEquals(false, reply.value);
        assertEquals(false, DartSide.send(messenger, "hasJobs", new HashMap<>()).value);
    }

    @Test
    public void missingImagesAndMeshAnswerErrors() throws Exception {
        // With no photo loaded, every image getter answers the Unavailable error code. The
        // getter's name is the assertion message, so a failure names it.
        for (String getter : new String[] {"getOriginalImage", "getResampledImage", "getRenderedImage", "getExportedImage", "getFilterImage", "getMaskImage"}) {
            assertEquals(getter, "Unavailable", call(getter).errorCode);
        }
        assertEquals("null verts array", call("getMeshVerts").errorMessage);
        assertEquals("null tris array", call("getMeshTris").errorMessage);
    }

    @Test
    public void saveAndMaskFailuresAnswerErrors() throws Exception {
        // The message names the argument that is missing.
        assertEquals("Parameter path not found", call("saveExportedImage").errorMessage);
        loadPhoto(3, 2);
        call("renderEffectAndExport", "effect_id", "fx", "param0", 0.1, "param1", 0.2, "param2", 0.3, "param3", 0.4);
        // A folder that does not exist under the temp root makes the file write fail, and the
        // error quotes the path.
        String unwritable = tmp.getRoot() + "/missing/export.png";
        assertEquals("Failed to save image " + unwritable, call("saveExportedImage", "path", unwritable).errorMessage);
        // Five bytes for a six-pixel photo: the shadow refuses any length other than width x
        // height.
        assertEquals("Can't set mask image", call("setMask", "mask", new byte[5]).errorMessage);
    }

    @Test
    public void newerVersionComparesMajorMinorThenBuild() {
        // Compares major, then minor, then build. With true as the second argument, a difference
        // in build alone does not count (2.3.10 against 2.3.9 gives false), and an equal version
        // is not newer.
        assertTrue(version(2, 0, 1).isNewerThan(version(1, 9, 9), false));
        assertFalse(version(1, 9, 9).isNewerThan(version(2, 0, 1), false));
        assertTrue(version(2, 3, 1).isNewerThan(version(2, 2, 9), false));
        assertFalse(version(2, 2, 9).isNewerThan(version(2, 3, 1), false));
        assertTrue(version(2, 3, 10).isNewerThan(version(2, 3, 9), false));
        assertFalse(version(2, 3, 10).isNewerThan(version(2, 3, 9), true));
        assertFalse(version(2, 3, 9).isNewerThan(version(2, 3, 9), false));
    }

    private static AppVersion version(int major, int minor, int build) {
        // Sets only the three fields these comparisons use.
        AppVersion version = new AppVersion();
        version.major = major;
        version.minor = minor;
        version.versionCode = build;
        return version;
    }
}
