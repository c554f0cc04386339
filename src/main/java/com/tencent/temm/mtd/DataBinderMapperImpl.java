package com.tencent.temm.mtd;

/**
 * Mapper of the MTD module, which has no binding layouts: the same as its api module's mapper.
 */
public class DataBinderMapperImpl extends com.tencent.temm.mtd.api.DataBinderMapperImpl {
}
