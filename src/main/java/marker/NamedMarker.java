/*
 * A token compared by identity, since equals is not overridden: two markers with the same name are
 * distinct but print the same.
 */
package marker;

/**
 * A unique token that prints as its name.
 */
public final class NamedMarker {
    private final String name;

    public NamedMarker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
