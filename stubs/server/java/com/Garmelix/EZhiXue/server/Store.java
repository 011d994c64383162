// Campus-server stand-in: the in-memory store behind the routes (collections of records, sessions,
// uploaded files), loaded from stubs/server/seed.json and every stubs/server/seed-*.json beside it.
// A picture that a seed names under /upload/ but that was never uploaded is a small generated grey PNG,
// a video an MP4 of no length.
package com.Garmelix.EZhiXue.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Each collection is a list of records (String-keyed maps whose values are strings, lists or
 * maps) with a string "id". Numbers in the seed are kept as text, as the app's beans read them.
 * Every method is synchronized, so tests may read while the server writes.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The /upload/ pictures and videos the seed files name. */
    private final Set<String> seedFiles = new HashSet<>();

    /** Loads seed.json and the seed-*.json files of its folder, in name order. */
    public static Store load(File seed) throws IOException {
        Store store = new Store();
        store.read(seed);
        File[] more = seed.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.startsWith("seed-") && n.endsWith(".json"));
        if (more != null) {
            Arrays.sort(more);
            for (File f : more) {
                store.read(f);
            }
        }
        return store;
    }

    private void read(File f) throws IOException {
        String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        Matcher named = Pattern.compile("/upload/[^\",]+\\.(?i:png|jpe?g|gif|mp4)").matcher(json);
        while (named.find()) {
            seedFiles.add(named.group());
        }
        Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(json,
                new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() { }.getType());
        for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
            for (Map<String, Object> rec : e.getValue()) {
                insert(e.getKey(), (Map<String, Object>) text(rec));
            }
        }
    }

    /** Gson reads numbers as doubles; the beans want text like "3". */
    private static Object text(Object v) {
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                m.put(e.getKey(), text(e.getValue()));
            }
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                l.add(text(o));
            }
            return l;
        }
        return v;
    }

    /** The live records of a collection (an empty list is created for a new name). */
    public synchronized List<Map<String, Object>> all(String coll) {
        return data.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    public synchronized Map<String, Object> get(String coll, String id) {
        return find(coll, "id", id);
    }

    /** The first record whose field equals value, or null. */
    public synchronized Map<String, Object> find(String coll, String field, String value) {
        for (Map<String, Object> rec : all(coll)) {
            if (value != null && value.equals(String.valueOf(rec.get(field)))) {
                return rec;
            }
        }
        return null;
    }

    /** Stores the record, giving it the next free numeric id unless it has one. */
    public synchronized Map<String, Object> insert(String coll, Map<String, Object> rec) {
        if (rec.get("id") == null) {
            long max = 0;
            for (Map<String, Object> r : all(coll)) {
                try {
                    max = Math.max(max, Long.parseLong(String.valueOf(r.get("id"))));
                } catch (NumberFormatException ignored) {
                }
            }
            rec.put("id", String.valueOf(max + 1));
        }
        all(coll).add(rec);
        return rec;
    }

    public synchronized boolean remove(String coll, String id) {
        return all(coll).remove(get(coll, id));
    }

    /** Adds a home-feed message for a user, pointing at a record that homeLiveInfo will show. */
    public synchronized Map<String, Object> push(String toUserId, Map<String, Object> from, String title,
                                                 String className, String messageType, String coll, String linkedId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("accept_person", toUserId);
        p.put("message_title", title);
        p.put("message_type", messageType);
        p.put("class_name", className);
        p.put("linked_coll", coll);
        p.put("linked_id", linkedId);
        p.put("create_user", from == null ? "" : from.get("id"));
        p.put("createName", from == null ? "" : from.get("name"));
        p.put("create_date", String.valueOf(System.currentTimeMillis()));
        p.put("read_flag", "0");
        p.put("pressSign", "0");
        p.put("pageSign", "0");
        return insert("pushes", p);
    }

    /** Opens a session for the user and returns its token. */
    public synchronized String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** The user record of a live session, or null for an unknown token. */
    public synchronized Map<String, Object> user(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : get("users", id);
    }

    /** Ends every session, as the server does when they time out. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public synchronized byte[] file(String path) throws IOException {
        if (files.containsKey(path) || !seedFiles.contains(path)) {
            return files.get(path);
        }
        if (path.toLowerCase().endsWith(".mp4")) {
            // an MP4 file's type box (ISO base media, brand isom): a video of no length
            files.put(path, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        } else {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            files.put(path, png.toByteArray());
        }
        return files.get(path);
    }
}
