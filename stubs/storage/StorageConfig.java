package storage;

/** Stand-in for the Pandora privacy SDK's storage setting (storage.StorageConfig): "mmkv" or "sp". */
public class StorageConfig {
    public static volatile String storageType = "sp";
}
