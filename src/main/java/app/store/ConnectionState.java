package app.store;

/**
 * 连接状态枚举类
 */
public enum ConnectionState {
    /**
     * Ordinals follow declaration order, so inserting or reordering constants shifts them.
     */
    INIT,              // 初始状态
    CONNECTING,        // 连接中
    CONNECT_SUCCESS,   // 连接成功
    RUNNING,           // 运行中
    ERROR,             // 错误状态
    DISCONNECTING,     // 断开连接中
    DISCONNECTED,      // 断开连接
    LOADING            // 加载中
}
