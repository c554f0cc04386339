/*
 * Locates and reads configuration files kept in a config folder inside the app's internal files
 * directory. Each file begins with a 24-byte header that is parsed into a ConfigFileHeader. Unless
 * only the header is wanted, the rest of the file is decrypted with XxTeaCipher into
 * ConfigFile.data. readConfigFile resolves bare file names against getConfigDir, which creates the
 * folder on first use.
 */
package configstore;

import android.content.Context;

import com.tencent.temm.mtd.util.ConfigFileHeader;
import com.tencent.tmf.cipher.api.XxTeaCipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.util2.FileUtils;

public class ConfigFileStore {
    public static String getConfigDir(Context context) {
        File configDir = new File(
                context.getFilesDir().getAbsolutePath()
                        + File.separator
                        + "config");
        if (!configDir.exists() || !configDir.isDirectory()) {
            configDir.mkdirs();
        }
        return configDir.getAbsolutePath();
    }

    public static ConfigFile readConfigFile(Context context, String path, boolean headerOnly) {
        // A bare name such as 12.dat is looked up in the config folder; a path containing a
        // separator is used as given.
        if (!path.contains(File.separator)) {
            path = getConfigDir(context) + File.separator + path;
        }
        File file = new File(path);
        ConfigFile configFile = new ConfigFile();
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // Header: 4-byte version, 4-byte timestamp and 16-byte MD5, followed by the encrypted body
            ConfigFileHeader configFileHeader = new ConfigFileHeader();
            byte[] versionBytes = new byte[4];
            byte[] timestampBytes = new byte[4];
            byte[] md5Bytes = new byte[16];
            // If the file ends before a field is filled, the unread bytes stay zero and that field
            // decodes as 0.
            fileInputStream.read(versionBytes, 0, 4);
            configFileHeader.version = FileUtils.bytesToInt(versionBytes);
            fileInputStream.read(timestampBytes, 0, 4);
            configFileHeader.timestamp = FileUtils.bytesToInt(timestampBytes);
            fileInputStream.read(md5Bytes, 0, 16);
            configFileHeader.md5Bin = md5Bytes;
            // The file id is the numeric part of the file name before ".dat"
            String name = new File(path).getName();
            int i = 0;
            try {
                // 12.dat gives id 12. A name without .dat, or with a non-numeric prefix, throws
                // inside this try and leaves the id at 0.
                i = Integer.parseInt(name.substring(0, name.lastIndexOf(".dat")));
            } catch (Exception ignored) {
            }
            configFileHeader.fileId = i;
            configFile.header = configFileHeader;
            // With headerOnly, the body is neither read nor decrypted and data stays null.
            if (!headerOnly) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                byte[] decryptV2 = XxTeaCipher.decryptV2(byteArrayOutputStream.toByteArray(), null);
                // A failed decryption makes the whole result null, even though the header was
                // read.
                if (decryptV2 == null) {
                    try {
                        fileInputStream.close();
                        byteArrayOutputStream.close();
                    } catch (Exception ignored) {
                    }
                    return null;
                }
                configFile.data = decryptV2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                    return null;
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception ignored) {
                    return null;
                }
            }
            return configFile;
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                    return null;
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception ignored) {
                    return null;
                }
            }
            throw th;
        }
        // Normal path: the streams are closed and the result is returned, or null if a close
        // fails.
        try {
            fileInputStream.close();
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
            return configFile;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * data is null after a header-only read or when the body was never reached.
     */
    public static class ConfigFile {
        public ConfigFileHeader header;
        public byte[] data;
    }

}
