package com.tencent.rmonitor.fd.hook;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

/**
 * Stand-in for RMonitor's fd-open hook (com.tencent.rmonitor.fd.hook): the native hook that records
 * where each fd was opened is absent, so a(path) writes each open fd of this process with its target
 * (from /proc/self/fd), without stacks; false when that cannot be read or written.
 */
public class FdOpenStackManager {

    public static boolean a(String path) {
        File[] fds = new File("/proc/self/fd").listFiles();
        if (fds == null) {
            return false;
        }
        try (PrintWriter out = new PrintWriter(path)) {
            for (File fd : fds) {
                String target;
                try {
                    target = Files.readSymbolicLink(fd.toPath()).toString();
                } catch (IOException | UnsupportedOperationException e) {
                    target = "?";
                }
                out.println(fd.getName() + " -> " + target);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
