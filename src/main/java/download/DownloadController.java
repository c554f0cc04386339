/*
 * Downloads a page's file by handing the url and content disposition to DownloadUtils with the
 * application context. The reported length is not used, and the download folder reported is the
 * public Downloads directory.
 */
package download;

import android.os.Environment;

import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.sysweb.api.controller.IDownloadController;

import util.DownloadUtils;

/**
 * SysWeb's default download controller: the system DownloadManager saves into Downloads.
 */
public class DownloadController implements IDownloadController {

    @Override
    public String downloadDir() {
        // The directory is looked up again on each call.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    @Override
    public void download(String url, String contentDisposition, long length) {
        DownloadUtils.startDownload(ContextHolder.appContext, url, contentDisposition);
    }

    /**
     * Downloads run in the system DownloadManager, apart from the page's lifecycle.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
