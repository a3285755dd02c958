/*
 * Empty interface with no members; PayState extends it alongside PayStateBase.
 */
package com.baidu.poly3.pay.state;

public interface PayStateMarker {
}
