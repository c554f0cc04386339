/*
 * Delayed task that encodes its string and writes it to the manager's cacheFile, only when
 * external storage is mounted and write permission is granted; an empty string or an empty
 * encoding result writes nothing.
 */
package app.bootstrap;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.tmf.android.application.ContextHolder;

import java.io.File;

import app.netutil.CommonUtils;
import app.util2.FileUtils;

public class GuidSdCardWriter implements java.lang.Runnable
{
  public final GuidManager manager;
  public final java.lang.String guid;
  
  public GuidSdCardWriter(final GuidManager manager, java.lang.String str) {
    this.manager = manager;
    this.guid = str;
  }
  
  @Override
  public void run() {
    // Any exception from the checks, encoding or writing is swallowed so it cannot escape into the
    // worker thread's looper.
    try {
      boolean isExternalStorageMounted = FileUtils.isExternalStorageMounted();
      boolean hasWritePermission = isExternalStorageMounted && (ContextCompat.checkSelfPermission(ContextHolder.b, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
      if (isExternalStorageMounted && hasWritePermission && !TextUtils.isEmpty(guid)){
        String encrypted = CommonUtils.compressAndEncrypt(guid.getBytes());
        if (TextUtils.isEmpty(encrypted)) {
            return;
        }
        FileUtils.writeBytesToFile(new File(manager.cacheFile), encrypted.getBytes(), false);
      }
      return;
    } catch (Exception e) {
      //consume
    }
  }
}
