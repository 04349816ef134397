/*
 * Writes and reads ints and BigIntegers on streams in a length-prefixed layout and wraps any
 * IOException in TCException; reads must follow the same order as the writes.
 */
package com.jaltenia.sdk.mobilecert.util;

import com.jaltenia.sdk.mobilecert.exp.TCException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * 门限密钥序列化：int 为 4 字节大端，BigInteger 为 4 字节长度加补码字节
 */
public class SerializerUtils {

    public static void writeIntTo(OutputStream out, int value) {
        try {
            new DataOutputStream(out).writeInt(value);
        } catch (IOException e) {
            throw new TCException(e);
        }
    }

    public static int readIntFrom(InputStream in) {
        try {
            // DataInputStream adds no buffer, so wrapping the stream afresh on each call loses no
            // bytes between calls.
            return new DataInputStream(in).readInt();
        } catch (IOException e) {
            throw new TCException(e);
        }
    }

    public static void writeBigIntTo(OutputStream out, BigInteger value) {
        // toByteArray keeps a sign byte: 255 becomes 00 FF and is written as 00 00 00 02 00 FF.
        byte[] bytes = value.toByteArray();
        writeIntTo(out, bytes.length);
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new TCException(e);
        }
    }

    public static BigInteger readBigIntFrom(InputStream in) {
        byte[] bytes = new byte[readIntFrom(in)];
        try {
            // A stream that ends early throws EOFException, which is wrapped like any other read
            // failure.
            new DataInputStream(in).readFully(bytes);
        } catch (IOException e) {
            throw new TCException(e);
        }
        return new BigInteger(bytes);
    }
}
