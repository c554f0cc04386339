/*
 * Process-wide map from a URL to the certificate hash expected there.
 */
package app.quavalix;

import java.util.HashMap;
import java.util.Map;

public class CertCache {
  public static Map<String, CachedCert> cache = new HashMap<>();
}
