/*
 * An empty interface that declares no methods for implementers.
 */
package com.tencent.temm.service.api.keystore;

public interface IKeyService {

}
