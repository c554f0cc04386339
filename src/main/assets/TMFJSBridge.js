/*
 * TMFJSBridge: the page side of the JS bridge (injected by JsBridgeController.initJSBridge).
 * Page to native: TMFJSBridge.invoke(funcName, params, callback) sends
 *   prompt("tmfbridge:" + {"funcName":..., "params":{...}, "callbackId":"n"}), read by AbsSafeWebChromeClient.
 * Native to page: handleMessageFromTcs('sys:init', {"logType":...}) and
 *   handleMessageFromTcs('sys:callback', {"callbackId":"n", "ret":0, "errMsg":"", "data":"<json>"}) from CallbackH5;
 *   events arrive as DOM events whose .tmf holds their params (TMFJSBridge.on).
 * No line comments: the script is loaded as one javascript: URL.
 */
(function () {
    if (window.TMFJSBridge) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    var logType = 'none';

    function log(text) {
        if (logType === 'console') {
            console.log('[TMFJSBridge] ' + text);
        }
    }

    window.TMFJSBridge = {
        invoke: function (funcName, params, callback) {
            var callbackId = String(nextId++);
            if (typeof callback === 'function') {
                callbacks[callbackId] = callback;
            }
            log('invoke ' + funcName);
            prompt('tmfbridge:' + JSON.stringify({funcName: funcName, params: params || {}, callbackId: callbackId}));
        },
        on: function (eventName, listener) {
            document.addEventListener(eventName, function (event) {
                listener(event.tmf);
            });
        }
    };

    window.handleMessageFromTcs = function (type, message) {
        if (type === 'sys:init') {
            logType = message && message.logType;
            log('ready');
            var ready = document.createEvent('Event');
            ready.initEvent('TMFJSBridgeReady');
            document.dispatchEvent(ready);
        } else if (type === 'sys:callback') {
            var callback = callbacks[message.callbackId];
            delete callbacks[message.callbackId];
            var data = message.data;
            try {
                data = JSON.parse(data);
            } catch (e) {
                log('data is not JSON');
            }
            if (callback) {
                callback({ret: message.ret, errMsg: message.errMsg, data: data});
            }
        }
    };
})();
