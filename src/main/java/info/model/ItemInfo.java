/*
 * Plain holder for a titled text item and its level; title and content default to empty strings.
 */
package info.model;

public class ItemInfo {
    public String title = "";
    public String content = "";
    public int level;
}
