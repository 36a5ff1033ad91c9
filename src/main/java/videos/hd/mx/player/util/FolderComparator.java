package videos.hd.mx.player.util;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders folder maps by the number stored under a key, largest first when the order is "dsc".
 */
public class FolderComparator implements Comparator<HashMap<String, String>> {

    private final String key;
    private final String order;

    public FolderComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
        int result = Long.compare(Long.parseLong(first.get(key)), Long.parseLong(second.get(key)));
        return "dsc".equals(order) ? -result : result;
    }
}
