/*
 * Turns a map of string keys to counts into KeyCount entries sorted by count, highest first; a
 * null map gives an empty list.
 */
package util.sort;

import app.model2.KeyCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MapSorter {


    public static List<KeyCount> sortByValueDesc(Map<String,Integer> map) {
        List<KeyCount> kcs = new ArrayList<>();
        if (map != null) {
            for (String key : map.keySet()) {
                KeyCount kc = new KeyCount(key, map.get(key));
                kcs.add(kc);
            }

            Collections.sort(kcs, new Comparator<KeyCount>() {
                @Override
                public int compare(KeyCount o1, KeyCount o2) {
                    // Subtraction order sorts descending: counts 5 and 3 give 3 - 5 = -2, so 5
                    // comes first. Equal counts keep the map's iteration order because
                    // Collections.sort is stable.
                    return o2.count - o1.count;
                }
            });
        }

        return kcs;
    }
}
