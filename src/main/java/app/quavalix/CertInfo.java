/*
 * Result of one fetch: the URL plus parallel Base64 and SHA-1 lists for the served chain.
 */
package app.quavalix;

import java.util.List;

public class CertInfo {
  public String url;
  public List<String> certBase64List;
  public List<String> certSha1List;
}
