package rule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.model.DataBatch;
import app.model2.KeyCount;
import app.obnenia.ObneNiaDumpResult;

/**
 * Stand-in for RMonitor's dump rule (decompiled package "rule"): counts the entries of a dump's
 * payload list by the key the rule draws from each.
 */
public class DumpRule {
    public final String name;
    public final Function<Object, String> key;

    public DumpRule(String name, Function<Object, String> key) {
        this.name = name;
        this.key = key;
    }

    /** The batch of counts, or null when the dump has no list. */
    public DataBatch toBatch(ObneNiaDumpResult result) {
        if (!(result.payload instanceof List)) {
            return null;
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object entry : (List<?>) result.payload) {
            counts.merge(key.apply(entry), 1, Integer::sum);
        }
        DataBatch batch = new DataBatch(name);
        batch.items = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            batch.items.add(new KeyCount(e.getKey(), e.getValue()));
        }
        return batch;
    }
}
