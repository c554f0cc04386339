/*
 * Enumerates where a configuration load came from: local storage or the server.
 */
package app.config;

/**
 * 配置获取的来源，目前支持来自本地或服务端
 */
public interface ConfigSource {
    enum LoadMode {
        /**
         * 本次获取配置的来源是本地
         */
        FROM_LOCAL,

        /**
         * 本次获取配置的来源是服务端
         */
        FROM_SERVICE
    }
}
