/*
 * Holds the expected SHA-1 hex digest for one URL's certificate.
 */
package app.quavalix;

public class CachedCert {
  public String certHash;
}
