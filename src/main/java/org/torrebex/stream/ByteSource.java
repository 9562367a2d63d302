package org.torrebex.stream;

/**
 * byte[]数组的封装
 */
public interface ByteSource {
    /**
     * 返回数据
     * 
     * @throws BinaryException
     */
    public byte[] getData() throws BinaryException;

    /**
     * 偏移量
     */
    public int getOffset();

    /**
     * 数组长度
     * 
     * @throws BinaryException
     */
    public int getLength() throws BinaryException;

    /**
     * 数据版本号
     */
    public int getVersion();

    /**
     * 数据标示
     */
    public int getFlags();

    /**
     * Like getData and getLength, this may throw BinaryException.
     */
    public byte[] getPayload() throws BinaryException;
}
