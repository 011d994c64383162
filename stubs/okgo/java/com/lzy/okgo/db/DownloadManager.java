// Stand-in for OkGo 3 (com.lzy.okgo.db.DownloadManager): the table of saved download records, kept in memory by tag.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Records here last only while the process runs, whereas OkGo's DownloadManager keeps them in
     * its SQLite database so they outlive a restart.
     */
    private final Map<String, Progress> table = new LinkedHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void replace(Progress progress) {
        table.put(progress.tag, progress);
    }

    public synchronized Progress get(String tag) {
        return table.get(tag);
    }

    public synchronized void delete(String tag) {
        table.remove(tag);
    }

    /** Records not yet finished, in the order they were saved. */
    public synchronized List<Progress> getDownloading() {
        List<Progress> list = new ArrayList<>();
        for (Progress p : table.values()) {
            if (p.status != Progress.FINISH) list.add(p);
        }
        return list;
    }

    public synchronized List<Progress> getFinished() {
        List<Progress> list = new ArrayList<>();
        for (Progress p : table.values()) {
            if (p.status == Progress.FINISH) list.add(p);
        }
        return list;
    }
}
