/*
 * Checks that a GUID saved to the secondary file is read back when the primary file holds bytes
 * that do not decode.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.tencent.tmf.android.application.TApplicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The GUID copy on external storage, written and read with the console request encoding
 * (CommonUtils.compressAndEncrypt / decryptAndInflate).
 */
@RunWith(TApplicationTest.Runner.class)
public class GuidManagerTest {

    @Test
    public void savedGuidIsReadBackPastAFileThatDoesNotDecode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up mounted external storage and the write permission that file access there needs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        GuidManager manager = GuidManager.GuidManagerHolder.instance;
        File primary = new File(manager.primaryGuidFile);
        File secondary = new File(manager.secondaryGuidFile);
        // Creates both folders so the writes below can succeed.
        primary.getParentFile().mkdirs();
        secondary.getParentFile().mkdirs();
        // Plain text in the primary file makes its read fail to decode.
        Files.write(primary.toPath(), "not the encoding".getBytes(StandardCharsets.UTF_8));

        manager.saveGuidToFile("3f2a-guid-01", secondary);

        // The read falls past the primary file to the secondary one and returns the GUID in upper
        // case, as the expected value shows.
        assertEquals("3F2A-GUID-01", manager.readGuidFromSdCard());
    }
}
