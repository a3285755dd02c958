/*
 * Empty interface that combines PayStateBase and PayStateMarker and adds no members.
 */
package com.baidu.poly3.pay.state;

public interface PayState extends PayStateBase, PayStateMarker {
}
