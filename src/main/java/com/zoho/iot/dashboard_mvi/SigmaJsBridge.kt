/*
 * Holds a JavaScript snippet for injection into a WebView page, linking that page's scripts with a
 * native object exposed as SigmaApiBridge. Native code pushes data by calling
 * window.__sigmaBridgeReceive, which parses string payloads as JSON and re-dispatches them as a
 * sigmaBridgeData DOM event. In the other direction, postMessage events from the page's own
 * iframes go to SigmaApiBridge.onEvent, and the returned JSON is posted back to the sending frame,
 * tagged with the message's callId. A window flag makes repeated injection a no-op.
 */
package com.zoho.iot.dashboard_mvi

/**
 * On first install the script calls onEvent with getMeta and an empty object, so the native
 * handler sees that event even before any iframe message arrives. Messages that are not JSON or
 * lack event_type are dropped silently. A reply is posted only when onEvent returns a non-empty
 * string, and only to the sender's origin. A reply string that is not valid JSON is discarded
 * without notice.
 */
object SigmaJsBridge {
    /**
        For JavaScript inside WebView <-> WebView COMMUNICATION BRIDGE
        PROPAGATING VALUES FROM JAVASCRIPT TO SIGMA AND SIGMA TO JAVASCRIPT
     */
    const val COMM_BRIDGE = """
(function(){
    if (window.__sigmaBridgeInstalled) return;
    window.__sigmaBridgeInstalled = true;

    // Android -> JS: receive data pushed from native
    window.__sigmaBridgeReceive = function(type, data) {
        console.log('[SigmaBridge] Received from Android: type=' + type);
        try {
            var parsed = (typeof data === 'string') ? JSON.parse(data) : data;
            var event = new CustomEvent('sigmaBridgeData', {
                detail: { type: type, data: parsed }
            });
            window.dispatchEvent(event);
        } catch(e) {
            console.error('[SigmaBridge] Error processing Android data: ' + e.message);
        }
    };

    // A message counts only when it comes from an iframe of this page, from the page's own origin
    // or the origin the page loaded in that iframe
    function isFromOwnFrame(event) {
        var frames = document.getElementsByTagName('iframe');
        for (var i = 0; i < frames.length; i++) {
            if (frames[i].contentWindow === event.source) {
                try {
                    return event.origin === window.location.origin
                        || new URL(frames[i].src, window.location.href).origin === event.origin;
                } catch(e) { return false; }
            }
        }
        return false;
    }

    // JS -> Android: catch postMessage from sigma iframe
    window.addEventListener('message', function(event) {
        try {
            if (!isFromOwnFrame(event)) return;
            var msg = event.data;
            if (typeof msg === 'string') {
                try { msg = JSON.parse(msg); } catch(e) { return; }
            }
            if (!msg || !msg.event_type) return;

            console.log('[SigmaBridge] postMessage intercepted: ' + msg.event_type);

            if (typeof SigmaApiBridge !== 'undefined') {
                var responseStr = SigmaApiBridge.onEvent(
                    msg.event_type,
                    JSON.stringify(msg)
                );
                console.log('[SigmaBridge] Android response: ' + responseStr);

                if (event.source && responseStr) {
                    try {
                        event.source.postMessage({
                            type: 'sigmaBridgeResponse',
                            callId: msg.callId || '',
                            data: JSON.parse(responseStr)
                        }, event.origin);
                    } catch(e) {}
                }
            }
        } catch(e) {
            console.error('[SigmaBridge] postMessage handler error: ' + e.message);
        }
    }, false);

    // Self-test: verify bridge is connected
    if (typeof SigmaApiBridge !== 'undefined') {
        console.log('[SigmaBridge] Bridge installed. Testing onEvent...');
        var testResult = SigmaApiBridge.onEvent('getMeta', '{}');
        console.log('[SigmaBridge] getMeta test result: ' + testResult);
    } else {
        console.warn('[SigmaBridge] SigmaApiBridge NOT available in JS context');
    }

    console.log('[SigmaBridge] Communication bridge installed successfully');
})();
"""

}
