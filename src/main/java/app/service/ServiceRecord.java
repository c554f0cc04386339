/*
 * Per-service entry that ServiceCenter keeps under its class-plus-process key; serviceObjects
 * caches, for each interface, the object getService hands out.
 */
package app.service;

import java.util.HashMap;

/**
 * 接口对应的实例
 *
 */
public class ServiceRecord {

    public ServiceRecord() {
    }

    public ServiceRecord(String processName, Class serviceClass) {
        this.processName = processName;
        this.serviceClass = serviceClass;
    }

    public String processName = null;

    public Class serviceClass = null;

    public Object serviceObject = null;

    public HashMap<Class, Object> serviceObjects = new HashMap<>();
}
