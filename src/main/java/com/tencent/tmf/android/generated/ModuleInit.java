/*
 * Calls init on each of eleven module classes in a fixed sequence. TApplication.init invokes this
 * by reflection once per process, after binding RemoteConnectService and injecting the service
 * center into ServiceManager. Anything these calls register therefore exists before the module
 * list is sorted and its modules are constructed.
 */
package com.tencent.tmf.android.generated;

import com.tencent.tmf.android.generated.module.ModuleInit_2b28cf9cde91041ba250aed1b237b1d2;
import com.tencent.tmf.android.generated.module.ModuleInit_56b5a7587b47c6de112293cec023b0e8;
import com.tencent.tmf.android.generated.module.ModuleInit_6bf9f8e29a7a39f648bd8c89bb186b0;
import com.tencent.tmf.android.generated.module.ModuleInit_80179b9b59baa66fc7cb1f700fbe5bc1;
import com.tencent.tmf.android.generated.module.ModuleInit_8df350c9f5b81d16ba592b67318544f4;
import com.tencent.tmf.android.generated.module.ModuleInit_8e55920694fe8d5a57e5e4f090cad571;
import com.tencent.tmf.android.generated.module.ModuleInit_a47f3fbf35d454d7aa2a1254fa274e1a;
import com.tencent.tmf.android.generated.module.ModuleInit_bc8974b0b78d6d1ca1d007cb3427642f;
import com.tencent.tmf.android.generated.module.ModuleInit_cba19802ca9a38e8d7491eb32fed0d43;
import com.tencent.tmf.android.generated.module.ModuleInit_d86096fe4ccc77e255ca1018600806a3;
import com.tencent.tmf.android.generated.module.ModuleInit_ecf639286b46dabc35d2ba709c6a2a0f;

public class ModuleInit {
    /**
     * Order is the statement order; if one init throws, the later ones are skipped and the
     * exception reaches TApplication.init wrapped in InvocationTargetException, where it is
     * printed and startup continues.
     */
    public static void init() {
        ModuleInit_cba19802ca9a38e8d7491eb32fed0d43.init();
        ModuleInit_8e55920694fe8d5a57e5e4f090cad571.init();
        ModuleInit_2b28cf9cde91041ba250aed1b237b1d2.init();
        ModuleInit_a47f3fbf35d454d7aa2a1254fa274e1a.init();
        ModuleInit_d86096fe4ccc77e255ca1018600806a3.init();
        ModuleInit_80179b9b59baa66fc7cb1f700fbe5bc1.init();
        ModuleInit_8df350c9f5b81d16ba592b67318544f4.init();
        ModuleInit_ecf639286b46dabc35d2ba709c6a2a0f.init();
        ModuleInit_56b5a7587b47c6de112293cec023b0e8.init();
        ModuleInit_6bf9f8e29a7a39f648bd8c89bb186b0.init();
        ModuleInit_bc8974b0b78d6d1ca1d007cb3427642f.init();
    }
}
