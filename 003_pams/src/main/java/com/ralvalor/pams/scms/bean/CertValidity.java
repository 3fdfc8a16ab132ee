/*
 * Immutable pair of validity dates read from a certificate, with a readable range produced by
 * toString.
 */
package com.ralvalor.pams.scms.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 证书有效期：起（notBefore）止（notAfter）
 */
public class CertValidity {

    private final Date start;

    private final Date end;

    public CertValidity(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    @Override
    public String toString() {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone, and both dates must be non-null for format to succeed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(start) + " ~ " + format.format(end);
    }
}
