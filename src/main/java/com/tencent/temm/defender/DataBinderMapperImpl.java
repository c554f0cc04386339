package com.tencent.temm.defender;

/**
 * Mapper of the defender module, which has no binding layouts: the same as its api module's mapper.
 */
public class DataBinderMapperImpl extends com.tencent.temm.defender.api.DataBinderMapperImpl {
}
