// Stand-in for an outside HTTP library's request under construction, handed to the pre-request hook.
package com.bytedance.retrofit2;

public class RequestBuilder {
}
