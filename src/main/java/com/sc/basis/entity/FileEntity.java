package com.sc.basis.entity;

/**
 * The record that SystemFindFile fills: name, absolute path in url, lowercase extension, type "1"
 * or "3", byte size and formatted time.
 */
public class FileEntity {
    public String name, time, type, url, imagetype;
    public long size;
}
