/*
 * Static helpers for files, packaged assets, JSON and zip archives that mostly report failure
 * through a return value (false, null, an empty array or an empty string); addFileToZip and
 * checkFile throw instead. readAssetFile has copyAssetIfAbsent place the asset under the app's
 * internal files directory and then reads that copy. Both methods are synchronized on the class,
 * so concurrent asset copies and reads run one at a time. zipFiles opens the archive and lets
 * addFileToZip walk each path recursively.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import text.StringBuilders;

public class FileUtils {

    /**
     * Little-endian: b[0] is the lowest byte, so {0x01, 0, 0, 0} gives 1 and {0, 0x01, 0, 0} gives
     * 256. A set top bit in b[3] makes the result negative, and any length other than 4 gives 0.
     */
    public static int bytesToInt(byte[] b) {
        if (b.length != 4) return 0;
        return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24);
    }

    /**
     * A directory is copied by recursing into each child with a same-named target inside dest. A
     * source that is neither a file nor a directory, such as a missing path, copies nothing.
     */
    public static boolean copyFileOrDirectory(File source, File dest) {
        if (source.isFile()) {
            InputStream is = null;
            OutputStream os = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                dest.createNewFile();
                is = new FileInputStream(source);
                os = new FileOutputStream(dest);
                bis = new BufferedInputStream(is);
                bos = new BufferedOutputStream(os);
                byte data[] = new byte[8192];
                int len = 0;
                while ((len = bis.read(data)) != -1) {
                    bos.write(data, 0, len);
                }
                bos.flush();
            } catch (Exception e) {
                // Copy failures are ignored; the method still reports success
            } finally {
                try {
                    // Each close has its own try so that one failing close does not skip the
                    // others.
                    if (bis != null) bis.close();
                } catch (Exception ex) {
                }
                try {
                    if (bos != null) bos.close();
                } catch (Exception ex) {
                }
                try {
                    if (is != null) is.close();
                } catch (Exception ex) {
                }
                try {
                    if (os != null) os.close();
                } catch (Exception ex) {

                }
            }
        } else if (source.isDirectory()) {
            File[] subFiles = source.listFiles();
            // dest is created before the children so that the recursive calls have a parent to
            // write into. listFiles gives null when the directory cannot be listed, which leaves
            // dest empty.
            dest.mkdirs();
            if (subFiles != null) {
                for (int i = 0; i < subFiles.length; i++) {
                    File src = subFiles[i];
                    File newDest = new File(dest.getAbsoluteFile() + File.separator + subFiles[i].getName());
                    copyFileOrDirectory(src.getAbsoluteFile(), newDest);
                }
            }
        }
        return true;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. A null or
     * missing entry gives false. A directory gives true even if part of it remains, while a plain
     * file reports its own delete result.
     */
    public static boolean deleteRecursively(File entry) {
        if (entry == null || !entry.exists()) {
            return false;
        }
        if (entry.isDirectory()) {
            File[] files = entry.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
            entry.delete();
            return true;
        } else {
            return entry.delete();
        }
    }

    /**
     * Returns the absolute path of the copy in the internal files directory, or an empty string
     * when the asset cannot be opened or written. An existing file at that path is returned as is,
     * without comparing its content.
     */
    public static synchronized String copyAssetIfAbsent(Context context, String assetName, String hash) {
        final String destFileRoot = context.getFilesDir().toString();
        File destFolder = new File(destFileRoot);
        if (!destFolder.exists() || !destFolder.isDirectory()) {
            destFolder.mkdirs();
        }
        final String destPath = destFileRoot + File.separator + assetName;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            File destFile = new File(destPath);
            if (destFile.exists()) {
                return destPath;
            }
            deleteRecursively(destFile);
            is = context.getResources().getAssets().open(assetName, AssetManager.ACCESS_RANDOM);
            fos = new FileOutputStream(destFile);
            final byte[] data = new byte[8192];
            int len = 0;
            while ((len = is.read(data)) > 0) {
                fos.write(data, 0, len);
            }
            // force(true) pushes the content to storage before the path is handed out.
            fos.getChannel().force(true);
            fos.flush();
            return destPath;
        } catch (Throwable e) {
            // Removes a partially written copy so that the existence check does not accept it on
            // the next call.
            new File(destPath).delete();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {

            }
        }
        return "";
    }

    /**
     * The first call also writes the copy. A copy that cannot be found or opened gives an empty
     * array; a read that fails midway gives null, because readStreamToBytes reports that with
     * null.
     */
    public static synchronized byte[] readAssetFile(Context context, String fileName) {
        String file = copyAssetIfAbsent(context, fileName, null);

        File f = new File(file);
        if (!f.exists()) {
            return new byte[0];
        }

        FileInputStream fis = null;
        byte[] data = null;
        try {
            fis = new FileInputStream(f);
            data = readStreamToBytes(fis);
        } catch (IOException e) {
            data = new byte[0];
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static File getExternalFilesDirectory(Context context) {
        return context.getApplicationContext().getExternalFilesDir("");
    }

    /**
     * Null when the text is not a JSON array. Elements that are not objects are skipped, so
     * [{"a":1}, 5] gives a one-element list. Each object goes back to text and through
     * parseJsonToMap, so nested objects and arrays stay as org.json values.
     */
    public static List parseJsonArrayToMaps(String jsonString) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                Map map = parseJsonToMap(jsonObject.toString());
                if (map != null) {
                    list.add(map);
                }
            }
        }
        return list;
    }

    /**
     * Copies only the top-level keys into a HashMap; null when the text is not a JSON object.
     */
    public static Map parseJsonToMap(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Iterator keysIterator = jsonObject.keys();
        Map map = new HashMap();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            Object value = jsonObject.opt(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }


    /**
     * Only MEDIA_MOUNTED counts; a read-only mount is a different state and gives false, as does
     * any exception.
     */
    public static boolean isExternalStorageMounted() {
        try {
            String state = Environment.getExternalStorageState();
            if (state == null) return false;
            return state.equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads to the end without closing the stream, which stays owned by the caller; returns null
     * on an I/O error.
     */
    public static byte[] readStreamToBytes(InputStream is) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Opens and closes the file itself. Any failure, including a missing file, yields an empty
     * array, indistinguishable from an empty file.
     */
    public static byte[] readFileToBytes(File file) {
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            byteArrayOutputStream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = bufferedInputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        } finally {
            try {
                if (byteArrayOutputStream != null) byteArrayOutputStream.close();
            } catch (IOException e) {
            }
            try {
                if (bufferedInputStream != null) bufferedInputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Never null: empty input and unparsable text both give an empty JSONObject.
     */
    public static JSONObject parseJsonObject(String string) {
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(string)) {
            return result;
        }
        try {
            result = new JSONObject(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String trimString(String str) {
        if (str != null) {
            return str.trim();
        }
        return null;
    }

    /**
     * Creates missing parent directories and the file, then appends or overwrites as append says.
     * Returns false for null bytes or any failure.
     */
    public static boolean writeBytesToFile(File file, byte[] bytes, boolean append) {
        if (bytes == null) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        boolean result = false;
        try {
            if (!file.exists()) {
                file.getAbsoluteFile().getParentFile().mkdirs();
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file, append);
            fileOutputStream.write(bytes);
            result = true;
        } catch (Throwable e) {

        } finally {
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e) {
            }
        }
        return result;
    }


    /**
     * Each level of directory adds its name and a separator to parentPath. For example, a
     * directory logs holding a.txt, started with an empty prefix, yields logs/a.txt on Android.
     * Errors propagate, and the caller owns and closes zipoutputstream.
     */
    public static void addFileToZip(File file, String parentPath, ZipOutputStream zipoutputstream) throws Exception {
        File[] subFiles = null;
        if (file.isFile()) {
            // A 10 MiB buffer (10240 * 1024 bytes), allocated again for every file visited.
            byte[] buffer = new byte[10240 * 1024];
            FileInputStream fileinputstream = null;
            ZipEntry zipentry = new ZipEntry(StringBuilders.newBuilderWith(parentPath).append(file.getName()).toString());
            fileinputstream = new FileInputStream(file);
            try {
                zipoutputstream.putNextEntry(zipentry);
                int len = 0;
                while ((len = fileinputstream.read(buffer)) != -1) {
                    zipoutputstream.write(buffer, 0, len);
                }
                zipoutputstream.closeEntry();
            } finally {
                fileinputstream.close();
            }
        } else {
            subFiles = file.listFiles();
            // An empty directory gets its own entry ending in a separator so that it survives in
            // the archive; a non-empty one appears only through its children.
            if (subFiles.length <= 0) {
                ZipEntry zipentry = new ZipEntry(StringBuilders.newBuilderWith(parentPath).append(file.getName()).append(File.separator).toString());

                zipoutputstream.putNextEntry(zipentry);
                zipoutputstream.closeEntry();
            }

            for (int i = 0; i < subFiles.length; i++)
                addFileToZip(subFiles[i], StringBuilders.newBuilderWith(parentPath).append(file.getName()).append(File.separator).toString(), zipoutputstream);
        }
    }


    /**
     * True when the file starts with the ELF magic, as the system's own binaries do (a binary
     * replaced by a script does not).
     */
    public static boolean checkFile(String path) throws IOException {
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            // A file shorter than four bytes gives false; a missing or unreadable file throws
            // instead.
            return in.read(head) == 4 && head[0] == 0x7F && head[1] == 'E' && head[2] == 'L' && head[3] == 'F';
        }
    }

    /**
     * Zips the files and directories into zipPath; with nested, each entry keeps the name of the
     * directory it comes from; the zip's folder is made when missing. False when one of them cannot
     * be read or written.
     */
    public static boolean zipFiles(List<String> paths, String zipPath, boolean nested) {
        // FileOutputStream does not create missing directories.
        new File(zipPath).getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : paths) {
                File file = new File(path);
                // With nested, /data/logs/a.txt is stored as logs/a.txt, otherwise as a.txt.
                String parent = nested && file.getParentFile() != null ? file.getParentFile().getName() + File.separator : "";
                addFileToZip(file, parent, zip);
            }
            return true;
        } catch (Exception e) {
            android.util.Log.e("FileUtils", "zipFiles " + zipPath + ": " + e);
            return false;
        }
    }
}
