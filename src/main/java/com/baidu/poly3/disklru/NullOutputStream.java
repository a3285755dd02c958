/*
 * Output stream that silently discards every byte written to it.
 */
package com.baidu.poly3.disklru;

import java.io.OutputStream;

class NullOutputStream extends OutputStream {
    @Override
    public void write(int out) {
    }
}
