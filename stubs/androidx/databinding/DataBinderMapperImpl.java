// Stand-in for androidx.databinding.DataBinderMapperImpl, which the data binding compiler (not used
// here) generates in the app: the root mapper, holding the app module's mapper and its dependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * The mapper of the app's package (manifest package com.tencent.ioa), loaded by name.
     */
    public static final String APP_MAPPER = "com.tencent.ioa.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            // Loaded by name here; the generated class constructs the app mapper directly.
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("app data binder mapper missing: " + APP_MAPPER, e);
        }
    }
}
