// Stand-in for the recorder SDK's exception of the same name (checked).
package com.icatch.wificam.customer.exception;

public class IchNotSupportedException extends Exception {
    public IchNotSupportedException() {
    }
}
