package app.ngn;

import app.log.LogFileHelper;
import com.tencent.ngn.NGNCore;

/**
 * Satisfies LogFileHelper.NgnLogSource; the core argument is not kept.
 */
public class NgnCoreAdapter implements LogFileHelper.NgnLogSource {

    public NgnCoreAdapter(NGNCore core) {
    }

}
