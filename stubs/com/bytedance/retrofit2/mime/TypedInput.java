// Stand-in for an outside HTTP library's readable body.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    InputStream in() throws IOException;
}
