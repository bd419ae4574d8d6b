package app.optional.im;

import java.util.List;

public class CollectionUtils {
    /**
     * Joins the items' strings with the separator, e.g. [12, 34] and "," give "12,34".
     */
    public static String join(List<?> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
