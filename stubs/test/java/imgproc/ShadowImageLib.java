package imgproc;

import android.content.Context;
import android.graphics.Bitmap;

import com.garveno.lowpolycamera.DebugLog;
import com.garveno.lowpolycamera.ImageLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the effects side of the native library "imgproc", which is not rebuilt here: a
 * Robolectric shadow of ImageLib, registered in robolectric.properties beside ShadowPolyImageLib,
 * whose image state it shares.
 */
@Implements(ImageLib.class)
public class ShadowImageLib {
    private static String dataFolderPath;

    @Implementation
    protected static boolean InitializeLibrary(Context context, String path) {
        dataFolderPath = path;
        return true;
    }

    /** Calls back into the app's Java, as the native callback does, and answers that it did. */
    @Implementation
    protected static boolean TestCallback() {
        DebugLog.log("ImageLib.TestCallback()", "called from native code");
        return true;
    }

    @Implementation
    protected static boolean DecodeAssets(String path, String archiveName, String destPath) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path + archiveName))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File out = new File(destPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** The image argument is not read: the app passes null, meaning the loaded image. */
    @Implementation
    protected static boolean ApplyEffect(Bitmap image, String fxName, String fxCat, float param1, float param2, float param3, float param4) {
        return ShadowPolyImageLib.RenderEffect(fxName, param1, param2, param3, param4);
    }
}
