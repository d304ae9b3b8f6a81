// Stand-in for ARanger's IPC failure (com.taobao.aranger.exception.IPCException).
package com.taobao.aranger.exception;

public class IPCException extends Exception {
    public IPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
