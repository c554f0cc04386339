package wifiscan;

import app.animation.g;

import java.util.ArrayList;
import java.util.List;

import z.i;
import z.j;

/**
 * Process-wide list of pending scan tasks. ScanCollector reuses unfinished entries from it and
 * removes entries when it stops early.
 */
public class ScanSession implements g {
    public static ScanSession instance;
    public List results;

    @Override
    public z.a_2 a() {
        // a() and c() read element 0, so they throw on an empty list.
        if (((i0.a_2) this.results.get(0)).d()) {
            return new j(this.results);
        }
        return new i(this.results);
    }

    @Override
    public List b() {
        return this.results;
    }

    @Override
    public boolean c() {
        return this.results.size() == 1 && ((i0.a_2) this.results.get(0)).d();
    }

    public ScanSession() {
        this.results = new ArrayList();
    }

    public ScanSession(List list) {
        this.results = list;
    }

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public static synchronized ScanSession getInstance() {
        ScanSession scanSession;
        synchronized (ScanSession.class) {
            if (instance == null) {
                instance = new ScanSession();
            }
            scanSession = instance;
        }
        return scanSession;
    }
}
