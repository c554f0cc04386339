/*
 * Carries one downloadable package's metadata and turns it into what a downloader needs: a local
 * file name, an ordered list of (primary, backup) URL pairs to try, and whether the current time
 * falls in the allowed daily window. All three read only the public fields, and getUrlPairs uses
 * hasUrl to return an empty list when there is nothing to fetch.
 */
package download2;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.tmf.android.application.ContextHolder;

import app.update2.PrefsUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedList;

public class DownloadInfo implements Serializable {
    public String key;
    public String sha1;
    public String md5;
    public int versionCode;
    public String extra;
    public String description;
    public int minVersion;

    /**
     * isInTimeWindow builds the window start from startHour and endMinute, and its end from
     * endHour and endMinuteValue.
     */
    public int startHour;
    public int endHour;
    public int endMinute;
    public int endMinuteValue;

    public String url;
    public String backupUrl;
    public String cdnUrl;
    public String cdnBackupUrl;
    public String directUrl;
    public String directName;

    public int urlMode;
    public boolean directOnly;
    public String directVersion;

    /**
     * Update policy: updateType "1" automatic or "2" scheduled, timeType 1 daily, 2 weekly or 3
     * monthly, upgradeDay the day of week (0 Sunday) or of month.
     */
    public String updateType;
    public int timeType;
    public int upgradeDay;

    /**
     * Local path of the downloaded package.
     */
    public String savePath;


    /**
     * Takes the last path segment of url after cutting any query. For example, a/pkg.dat?v=2
     * becomes pkg.dat and then pkg.zip, since every .dat in the name is replaced. A url ending in
     * / or containing no / yields nothing and falls back to packageName_key, with .zip or .apk
     * chosen by a stored preference.
     */
    public String getFileName() {
        String urlFileName = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                String str = url;
                if (!TextUtils.isEmpty(str)) {
                    int pos = str.indexOf('?');
                    if (pos > 0) {
                        str = str.substring(0, pos);
                    }
                    // 获取最后一段
                    int index = str.lastIndexOf('/');
                    if (index >= 0 && index < str.length() - 1) {
                        urlFileName = str.substring(index + 1);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // url是.dat结尾的，文件名改为.zip结尾
        if (urlFileName != null) {
            return urlFileName.endsWith(".dat") ? urlFileName.replace(".dat", ".zip") : urlFileName;
        }

        // 如果实在获取不了文件名称就使用自己命名
        StringBuilder sb = new StringBuilder();
        sb.append(ContextHolder.application.getPackageName());
        sb.append("_");
        sb.append(key);
        if (PrefsUtil.getBoolean("KEY_need_unzip_complete_download")) {
            sb.append(".zip");
        } else {
            sb.append(".apk");
        }
        return sb.toString();
    }

    /**
     * When url is set, the order depends on urlMode: 1 gives url only, 2 gives cdnUrl then url, 3
     * gives url then cdnUrl, 0 gives cdnUrl only, and any other value gives an empty list; each
     * pair carries its backup. directOnly returns the single (directUrl, directName) pair, and an
     * empty url returns only the CDN pair whatever the mode.
     */
    public LinkedList<Pair<String, String>> getUrlPairs() {
        LinkedList<Pair<String, String>> urls = new LinkedList<>();
        if (!hasUrl()) {
            return urls;
        }
        if (directOnly) {
            urls.add(Pair.create(directUrl, directName));
            return urls;
        }
        if (TextUtils.isEmpty(url)) {
            urls.add(Pair.create(cdnUrl, cdnBackupUrl));
            return urls;
        }
        switch (urlMode) {
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    urls.offer(Pair.create(url, backupUrl));
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(cdnUrl)) {
                    urls.offer(Pair.create(cdnUrl, cdnBackupUrl));
                }
                if (!TextUtils.isEmpty(url)) {
                    urls.offer(Pair.create(url, backupUrl));
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(url)) {
                    urls.offer(Pair.create(url, backupUrl));
                }
                if (!TextUtils.isEmpty(cdnUrl)) {
                    urls.offer(Pair.create(cdnUrl, cdnBackupUrl));
                }
                break;
            case 0:
                if (!TextUtils.isEmpty(cdnUrl)) {
                    urls.offer(Pair.create(cdnUrl, cdnBackupUrl));
                }
                break;
            default:
                break;
        }
        return urls;
    }

    /**
     * Compares at minute resolution with the end excluded. A window of 9:30 to 18:00 gives a start
     * of 34200000 ms and an end of 64800000 ms, so 17:59 is inside and 18:00 is not. An end of 0
     * is read as 23:59, which is 86340000 ms.
     */
    public boolean isInTimeWindow() {
        long startTime = startHour * 3600000L + endMinute * 60000L;
        long endTime = endHour * 3600000L + endMinuteValue * 60000L;
        if (endTime == 0) {
            endTime = 86340000;
        }
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 3600000L + calendar.get(Calendar.MINUTE) * 60000L;
        return currentTime >= startTime && currentTime < endTime;
    }

    public boolean hasUrl() {
        if (directOnly) {
            return !TextUtils.isEmpty(directUrl);
        }
        return !TextUtils.isEmpty(cdnUrl) || !TextUtils.isEmpty(url);
    }

}
