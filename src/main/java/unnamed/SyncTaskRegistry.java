package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The mail jobs that are queued or running, by task id. */
public class SyncTaskRegistry {
    private static final List<Integer> tasks = new ArrayList<Integer>();

    static synchronized void add(int taskId) {
        tasks.add(taskId);
    }

    static synchronized void remove(int taskId) {
        tasks.remove(Integer.valueOf(taskId));
    }

    public static synchronized List<Integer> getTasks() {
        return new ArrayList<Integer>(tasks);
    }
}
