/*
 * PolyException subtype whose single constructor takes only a message.
 */
package com.baidu.poly3.error;

public class PolySimpleException extends PolyException {
    public PolySimpleException(String message) {
        super(message);
    }
}
