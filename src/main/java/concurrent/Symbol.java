/*
 * Named marker object. equals and hashCode come from Object, so two symbols with the same name
 * still differ.
 */
package concurrent;

/**
 * A named marker object, compared by identity; its name is what it prints.
 */
public final class Symbol {
    public final String symbol;

    public Symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
