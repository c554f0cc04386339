package scanmodel;

import java.io.Serializable;

/**
 * The settings the MTD home page is opened with (key_jump_param / "key_ScanConfig").
 */
public class ScanSettings implements Serializable {
}
