// Stand-in for Cordova 2.x's cordova.js: cordova.exec goes to the native bridge that CordovaWebView
// adds (_cordovaNative); the answer comes back through cordova.callbackFromNative.
var cordova = {
    callbackId: 0,
    callbacks: {},
    exec: function (success, fail, service, action, args) {
        var id = service + cordova.callbackId++;
        cordova.callbacks[id] = { success: success, fail: fail };
        _cordovaNative.exec(service, action, id, JSON.stringify(args || []));
    },
    callbackFromNative: function (id, isSuccess, status, message, keepCallback) {
        var callback = cordova.callbacks[id];
        if (!callback) {
            return;
        }
        var f = isSuccess ? callback.success : callback.fail;
        if (f) {
            f(message);
        }
        if (!keepCallback) {
            delete cordova.callbacks[id];
        }
    }
};
