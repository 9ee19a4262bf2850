// Page side of the quleduo:// bridge; the shell runs it once the game page has loaded.
// Lines are joined without line breaks when read, so every statement ends with ';' or a brace.
(function () {
    if (window.XiYouJavascriptBridge) {
        return;
    }
    var sendQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);

    function queueMessage(message) {
        sendQueue.push(message);
        messagingIframe.src = 'quleduo://__QUEUE_MESSAGE__/';
    }

    function send(data, responseCallback) {
        var message = {data: typeof data === 'string' ? data : JSON.stringify(data)};
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        queueMessage(message);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function _fetchQueue() {
        var messageQueueString = JSON.stringify(sendQueue);
        sendQueue = [];
        messagingIframe.src = 'quleduo://return/_fetchQueue/' + encodeURIComponent(messageQueueString);
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            delete responseCallbacks[message.responseId];
            if (responseCallback) {
                responseCallback(message.responseData);
            }
            return;
        }
        var handler = messageHandlers[message.handlerName];
        if (!handler) {
            return;
        }
        handler(message.data, function (responseData) {
            if (message.callbackId) {
                queueMessage({responseId: message.callbackId, responseData: responseData});
            }
        });
    }

    window.XiYouJavascriptBridge = {
        send: send,
        registerHandler: registerHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('XiYouJavascriptBridgeReady');
    readyEvent.bridge = window.XiYouJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
