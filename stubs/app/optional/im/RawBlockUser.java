// Stand-in for the IM SDK's blocked user entry.
package app.optional.im;

public class RawBlockUser {
    public long createTime;
    public long userId;
}
