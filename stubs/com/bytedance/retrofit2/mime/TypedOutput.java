// Stand-in for an outside HTTP library's body to send.
package com.bytedance.retrofit2.mime;

public interface TypedOutput {
    String mimeType();

    byte[] getBytes();
}
