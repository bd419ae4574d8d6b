// Stand-in for the IM SDK's block list page.
package app.optional.im;

import java.util.List;

public class RawBlockListResult {
    public boolean hasMore;
    public long nextCursor;
    public List<RawBlockUser> users;
}
